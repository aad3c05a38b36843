/* Part of the web service stand-in (see Service): registering an account and resetting a password (Sms/*, User/register, User/forgetpwd). */
package teaservice;

class AccountsRegister {

	static void register(final Service s) {
	}
}
