/*
 * Holds the login path and credentials for the native token login, and builds an AR-JWT
 * Authorization header value from a stored encrypted token.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

public class NativeAuthenticationType extends TokenBasedAuthenticationType{

	public static final String LOGIN_PATH = "loginPath";
	public static final String DEFAULT_LOGIN_PATH = "/api/rx/authentication/loginrequest";
	
	private String loginPath = DEFAULT_LOGIN_PATH;

	public NativeAuthenticationType(String userName, String password, String loginPath) {
		super(userName, password);
		// A null or empty loginPath is stored as given and replaces the default.
		this.loginPath = loginPath;
	}

	public String getLoginPath() {
		return loginPath;
	}

	public void setLoginPath(String loginPath) {
		this.loginPath = loginPath;
	}

	@Override
	public String getAuthHeader() {
		// Returns null because a header can only be built from a token.
		return null;
	}

	@Override
	public String getAuthHeader(String bearerToken) {
		// The argument must be in the encrypted form made by Utils.encryptToken; it is decrypted,
		// then prefixed with "AR-JWT ".
		return Utils.getArJwtTokenHeader(Utils.decryptToken(bearerToken));
	}

}
