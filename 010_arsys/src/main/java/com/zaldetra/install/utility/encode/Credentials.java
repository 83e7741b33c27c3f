package com.zaldetra.install.utility.encode;

/**
 * A user name and password pair for a database or server login. The password is not printed.
 */
public class Credentials {

	private final String userName;
	private final String password;

	public Credentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String toString() {
		return "user " + userName + ", password ****";
	}
}
