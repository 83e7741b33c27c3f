package com.zaldetra.arsys.domain.oauth;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * Represents a OAuth Configuration. This interface pairs the methods used for a OAuth configuration entry in the AR System
 * Runtime framework.
 */
public interface OAuthConfiguration extends EntryBackedObject {
    /**
     * Fixed prompt texts, one each for the client ID, client secret, API authorization endpoint
     * and resource server settings.
     */
    public static final String OAUTH_SERVICE_CLIENT_ID_EXPORT_VALUE = "<Please enter valid configuration for Client ID>";
    public static final String OAUTH_SERVICE_CLIENT_SECRET_EXPORT_VALUE = "<Please enter valid configuration for Client Secret>";
    public static final String OAUTH_SERVICE_API_AUTHORIZATION_ENDPOINT_EXPORT_VALUE = "<Please enter valid configuration for OAuth API Authorization end point>";
    public static final String OAUTH_SERVICE_RESOURCE_SERVER_EXPORT_VALUE = "<Please enter valid configuration for Resource Server>";
    
    /**
     * Get the OAuth Service client ID
     * 
     * @return the client ID
     */
    public String getClientId();

    /**
     * Get the OAuth Service client secret
     * 
     * @return the client secret
     */
    public String getClientSecret();

    /**
     * Get the OAuth Service API authorization endpoint
     * 
     * @return the OAuth Service API authorization endpoint
     */
    public String getApiAuthorizationEndPoint();

    /**
     * Get the OAuth Service Resource id
     * 
     * @return the OAuth Service id
     */
    public String getRxBundleId();

    /**
     * Get the OAuth Provider
     * 
     * @return the OAuth Provider
     */
    public String getOAuthProvider();

    /**
     * Get the OAuth Resource Server
     * 
     * @return the Resource Server name
     */
    public String getResourceServer();

    /**
     * Get the Grant type used in OAuth
     * 
     * @return the grant type
     */
    public GrantType getGrantType();

    /**
     * Possible grant types used in OAuth authentication
     */
    public enum GrantType {
    	
        /**
         * JWT grant type used in OAuth authentication
         * Prefix String : "urn:ietf:params:oauth:grant-type:jwt-bearer"
         * 
         */
        JWT_BEARER ("urn:ietf:params:oauth:grant-type:jwt-bearer", 0),
        
        /**
         * Authorization Code grant type used in OAuth authentication
         * Prefix String : "authorization_code"
         * 
         */
        AUTHORIZATION_CODE ("authorization_code", 1);
        
        /**
         * The grant_type string sent for this grant, for example "authorization_code".
         */
        private String value;
    	/**
    	 * Numeric code used by fromId; each constant needs its own id because fromId returns the
    	 * first match.
    	 */
    	private int id;
        
        private GrantType(String value, int id) {
        	this.value = value;
        	this.id = id;
        }
        
        public String getStringValue() { return this.value; }
        
        public int getId() { return this.id; }
        
        /**
         * Looks up a grant type by its numeric code, for example 1 gives AUTHORIZATION_CODE. An
         * unknown code returns null rather than throwing, so callers must check for null.
         */
        public static GrantType fromId(int id) {
        	for (GrantType type : GrantType.values()) {
        		if (type.getId() == id) {
        			return type;
        		}
        	}
        	return null;
        }
        
  }
}
