/* Part of the web service stand-in (see Service): settings (Vip/updateviplevel, User/edituser goods_alert and feed, System/softupdate, Active/getactivelist). */
package teaservice;

class Settings {

	static void register(final Service s) {
	}
}
