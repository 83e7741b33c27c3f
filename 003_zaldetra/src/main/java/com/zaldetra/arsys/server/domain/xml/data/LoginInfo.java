package com.zaldetra.arsys.server.domain.xml.data;

/**
 * The login that an XML document built for a web service call carries: user name, password and
 * the password's type (plain text or digest, as the service's security header names it). Filled
 * in while the document is generated.
 */
public class LoginInfo {

	private String userName;

	private String password;

	private String passwordType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordType() {
		return passwordType;
	}

	public void setPasswordType(String passwordType) {
		this.passwordType = passwordType;
	}

	/** The password is left out. */
	@Override
	public String toString() {
		return "LoginInfo [userName=" + userName + ", passwordType=" + passwordType + "]";
	}
}
