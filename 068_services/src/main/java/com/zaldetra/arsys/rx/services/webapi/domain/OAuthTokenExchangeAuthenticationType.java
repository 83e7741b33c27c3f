package com.zaldetra.arsys.rx.services.webapi.domain;

/**
 * Authentication of a web API connection by an OAuth token that the single sign-on server gives in
 * exchange for the user's own token.
 */
public class OAuthTokenExchangeAuthenticationType extends RSSOAuthenticationType {

	public OAuthTokenExchangeAuthenticationType(String userName, String credentials, String tokenPath) {
		super(userName, credentials, tokenPath);
	}

	public OAuthTokenExchangeAuthenticationType() {
		this(null, null, null);
	}
}
