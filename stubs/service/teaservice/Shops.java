/* Part of the web service stand-in (see Service): adding and editing shops (Shop/addshop, Shop/updateshop). */
package teaservice;

class Shops {

	static void register(final Service s) {
	}
}
