/* Part of the web service stand-in (see Service): members (Vip/getviplist, addvip, editvip). */
package teaservice;

class Vips {

	static void register(final Service s) {
	}
}
