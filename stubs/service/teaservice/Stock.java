/* Part of the web service stand-in (see Service): stock (Stock/getstocklist). */
package teaservice;

class Stock {

	static void register(final Service s) {
	}
}
