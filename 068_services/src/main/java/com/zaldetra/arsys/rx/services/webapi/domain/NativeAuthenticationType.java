/*
 * Token-based authentication that also carries a login path, which falls back to
 * DEFAULT_LOGIN_PATH when none is given.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

public class NativeAuthenticationType extends TokenBasedAuthenticationType {

	public static final String DEFAULT_LOGIN_PATH = "/api/rx/authentication/loginrequest";
	private String loginPath;

	public NativeAuthenticationType(String username, String credentials, String loginPath) {
		super(username, credentials);
		setLoginPath(loginPath);
	}

	public NativeAuthenticationType(String username, String credentials) {
		this(username, credentials, null);
	}

	public NativeAuthenticationType() {
		this(null, null, null);
	}

	public String getLoginPath() {
		return loginPath;
	}

	public void setLoginPath(String loginPath) {
		// Every constructor routes through here, so getLoginPath never returns null; for example,
		// setLoginPath("") stores DEFAULT_LOGIN_PATH.
		this.loginPath = (null == loginPath || loginPath.isEmpty()) ? DEFAULT_LOGIN_PATH : loginPath;
	}

}
