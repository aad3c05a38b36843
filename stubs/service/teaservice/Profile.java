/* Part of the web service stand-in (see Service): the host's profile edits (User/edituser head, host_company, password) and notices. */
package teaservice;

class Profile {

	static void register(final Service s) {
	}
}
