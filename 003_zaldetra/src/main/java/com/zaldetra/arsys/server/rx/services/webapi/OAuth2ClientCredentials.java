package com.zaldetra.arsys.server.rx.services.webapi;

/**
 * Reactive Authentication Framework support to provide OAuth2 client credential
 * specific parameters
 * 
 */
public class OAuth2ClientCredentials extends OAuth2AuthenticationType {

	public static final String REDIRECT_URI = "redirectUri";
	public static final String TOKEN_FETCH_MECHANISM = "tokenFetchMechanism";
	/**
	 * Values for fetchTokenMechanism.
	 */
	public static final int SEND_CRED_VIA_BASIC_AUTH = 0;
	public static final int SEND_CRED_VIA_FORM_POST = 1;

	/** url which follows OAuth login flow */
	private String redirectUri;

	/** How to invoke OAuth server to fetch the token  0 = basic authorization enabled, 1 = FORM post enabled **/
	private int fetchTokenMechanism = SEND_CRED_VIA_BASIC_AUTH;

	/**
	 * The type of access requested on behalf of the authenticated user, based
	 * on what is being accessed
	 */
	private String scope;

	/**
	 * redirectUri and scope stay null until their setters are called. The fetch mechanism stays
	 * basic authorization until then.
	 */
	public OAuth2ClientCredentials( String userName, String password, String tokenPath) {
		super(userName, password,tokenPath);
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public int getFetchTokenMechanism() {
		return fetchTokenMechanism;
	}

	/**
	 * Stores any int without checking it against SEND_CRED_VIA_BASIC_AUTH or
	 * SEND_CRED_VIA_FORM_POST.
	 */
	public void setFetchTokenMechanism(int invokeMechanism) {
		this.fetchTokenMechanism = invokeMechanism;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

}
