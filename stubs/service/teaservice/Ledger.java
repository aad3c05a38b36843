/* Part of the web service stand-in (see Service): the ledger and expenses (Out/*). */
package teaservice;

class Ledger {

	static void register(final Service s) {
	}
}
