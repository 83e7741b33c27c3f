/*
 * Token-based client credentials settings: a token path, a redirect URI, a scope, an authorization
 * server endpoint and an int mechanism code that is compared against the two constants below.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

public class OAuth2ClientCredentials extends TokenBasedAuthenticationType {
	
	/**
	 * These are the codes for tokenFetchMechanism; the constructor starts it at 0, which equals
	 * SEND_CRED_VIA_BASIC_AUTH.
	 */
	public static final int SEND_CRED_VIA_BASIC_AUTH = 0;
	public static final int SEND_CRED_VIA_FORM_POST = 1;
	private String tokenPath;
	private int tokenFetchMechanism;
	private String redirectUri;
	private String scope;
	private String authServerEndpoint;

	/**
	 * Only the token path comes from arguments; redirect URI, scope and endpoint stay null until
	 * their setters run.
	 */
	public OAuth2ClientCredentials(String userName, String credentials, String tokenPath) {
		super(userName, credentials);
		this.tokenPath = tokenPath;
		this.tokenFetchMechanism = 0;
	}
	
	public OAuth2ClientCredentials() {
		this(null, null, null);
	}

	public String getTokenPath() {
		return tokenPath;
	}

	public void setTokenPath(String tokenPath) {
		this.tokenPath = tokenPath;
	}

	public int getTokenFetchMechanism() {
		return tokenFetchMechanism;
	}

	/**
	 * Accepts any int; nothing here checks it against the two constants.
	 */
	public void setTokenFetchMechanism(int tokenFetchMechanism) {
		this.tokenFetchMechanism = tokenFetchMechanism;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
	

	public String getAuthServerEndpoint() {
		return authServerEndpoint;
	}

	public void setAuthServerEndpoint(String authServerEndpoint) {
		this.authServerEndpoint = authServerEndpoint;
	}

}
