/*
 * Holds credentials and a login path for JWT login. It turns a stored encrypted token into an
 * AR-JWT Authorization header value.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

public class RemedyAuthenticationType extends TokenBasedAuthenticationType{

	public static final String LOGIN_PATH = "loginPath";
	public static final String DEFAULT_LOGIN_PATH = "/api/jwt/login";
	
	private String loginPath = DEFAULT_LOGIN_PATH;

	public RemedyAuthenticationType(String userName, String password, String loginPath) {
		super(userName, password);
		// A null or empty loginPath falls back to "/api/jwt/login". setLoginPath does no such
		// check.
		loginPath = (loginPath == null||loginPath.isEmpty())? DEFAULT_LOGIN_PATH : loginPath; 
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
		// The argument is decrypted first, so a null token gives "AR-JWT null".
		return Utils.getArJwtTokenHeader(Utils.decryptToken(bearerToken));
	}

}
