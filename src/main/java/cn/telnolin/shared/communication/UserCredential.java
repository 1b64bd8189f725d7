/*
 * Immutable pair of an account and a password. Both are set once in the constructor and only read
 * back through final getters.
 */
package cn.telnolin.shared.communication;

/**
 * The account and password the user signed in with; used for HTTP Basic authentication.
 */
public class UserCredential {

	private final String account;
	private final String password;

	public UserCredential(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public final String getAccount() {
		return account;
	}

	public final String getPassword() {
		return password;
	}
}
