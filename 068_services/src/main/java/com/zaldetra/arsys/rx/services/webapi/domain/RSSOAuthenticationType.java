/*
 * Token-based settings holding a token path, an authorization server endpoint and a login name.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

public class RSSOAuthenticationType extends TokenBasedAuthenticationType {
	
	/**
	 * Has no setter, so within this class only the three-argument constructor sets it; the
	 * no-argument constructor leaves it null.
	 */
	private String tokenPath;
	private String authServerEndpoint;
	private String loginName;

	public RSSOAuthenticationType(String userName, String credentials, String tokenPath) {
		super(userName, credentials);
		this.tokenPath = tokenPath;
	}
	
	public RSSOAuthenticationType() {
		this(null, null, null);
	}

	public String getTokenPath() {
		return tokenPath;
	}

	public String getAuthServerEndpoint() {
		return authServerEndpoint;
	}

	public void setAuthServerEndpoint(String authServerEndpoint) {
		this.authServerEndpoint = authServerEndpoint;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

}
