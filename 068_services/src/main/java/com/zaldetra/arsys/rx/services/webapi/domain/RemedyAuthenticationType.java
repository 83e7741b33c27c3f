/*
 * Token-based authentication with a login path that falls back to DEFAULT_LOGIN_PATH when none is
 * given.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

public class RemedyAuthenticationType extends TokenBasedAuthenticationType {

	public static final String DEFAULT_LOGIN_PATH = "/api/jwt/login";
	private String loginPath;

	public RemedyAuthenticationType(String username, String credentials, String loginPath) {
		super(username, credentials);
		setLoginPath(loginPath);
	}

	public RemedyAuthenticationType(String username, String credentials) {
		this(username, credentials, null);
	}

	public RemedyAuthenticationType() {
		this(null, null, null);
	}

	public String getLoginPath() {
		return loginPath;
	}

	public void setLoginPath(String loginPath) {
		// A null or empty argument becomes the default; for example, the two-argument constructor
		// passes null, so "/api/jwt/login" is stored.
		this.loginPath = (null == loginPath || loginPath.isEmpty()) ? DEFAULT_LOGIN_PATH : loginPath;
	}

}
