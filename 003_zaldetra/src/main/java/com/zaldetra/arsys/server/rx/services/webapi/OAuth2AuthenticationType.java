package com.zaldetra.arsys.server.rx.services.webapi;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Specific credentials properties required for OAuth2 authentication type
 * 
 */
public abstract class OAuth2AuthenticationType extends TokenBasedAuthenticationType{

	public static final String TOKEN_PATH = "tokenPath";
	public static final String SCOPE = "scope";
	public static final String AUTH_SERVER_ENDPOINT = "authServerEndpoint";
	public static final String ADDITIONAL_FORM_PARAMS = "additionalFormParams";
	public static final String SCOPE_OPENID = "openid";
	
	/**
	 * Token retrieval path for the OAuth authentication server. This is
	 * relative path of the authentication server. ex : /oauth/token
	 */
	protected String tokenPath;

	/**
	 * HTTP or HTTPS URL pointing to the OAuth server from which the token will
	 * be retrieved. Authentication server end point.
	 */
	protected String authServerEndpoint;

	/** Additional HTML form parameters for token fetch request. */
	protected ConcurrentMap<String, String> additionalFormParams;

	/**
	 * The form parameter map is created here, so addFormParam and getAdditionalFormParams never
	 * see a null map.
	 */
	public OAuth2AuthenticationType(String userName, String password, String tokenPath) {
		super(userName, password);
		additionalFormParams = new ConcurrentHashMap<>();
		this.tokenPath = tokenPath;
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

	@Override
	public String getAuthHeader() {
		return null;
	}
	
	@Override
	public String getAuthHeader(String encryptedToken) {		
		return Utils.getBearerTokenHeader(Utils.decryptToken(encryptedToken));
	}

	/**
	 * Returns the live map, not a copy, so changes made through it are kept.
	 */
	public ConcurrentMap<String, String> getAdditionalFormParams() {
		return additionalFormParams;
	}

	/**
	 * Add key-value parameter to the http form as name-value pair.
	 * 
	 * @param key
	 * @param value
	 */
	public void addFormParam(String key, String value) {
		// ConcurrentHashMap rejects null keys and values with a NullPointerException. A repeated
		// key replaces the earlier value.
		additionalFormParams.put(key, value);
	}

}
