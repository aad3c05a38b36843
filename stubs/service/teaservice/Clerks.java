/* Part of the web service stand-in (see Service): clerks (Man/*). */
package teaservice;

class Clerks {

	static void register(final Service s) {
	}
}
