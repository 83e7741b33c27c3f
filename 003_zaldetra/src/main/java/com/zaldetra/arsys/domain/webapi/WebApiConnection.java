/*
 * Describes a connection to a remote HTTP endpoint that is stored as an entry: host name, port, a
 * secure flag, and an authentication type with free-form JSON details. A URI is derived from the
 * secure flag, host and port. AuthType gives each kind a fixed integer code. findByCode turns a
 * stored code back into the enum by a linear scan and returns null when no constant has that code.
 */
package com.zaldetra.arsys.domain.webapi;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public interface WebApiConnection extends EntryBackedObject {

	public static String HTTP = "HTTP";
	public static String HTTPS = "HTTPS";
	
	/**
	 * Types of authentication that are supported by a WebAPI connection. 
	 */
	public enum AuthType {
		/**
		 * Codes are not contiguous: 5 through 9 have no constant, so findByCode(7) returns null.
		 */
		BASIC_AUTH(0), OAUTH2_CC(1), RSSO(2), CUSTOM(3), APIKEY(4), IS_NATIVE(10), REMEDY(11), 
		RSSO_OAUTH_TOKEN_EXCHANGE(12);
		
		private int code;
		
		private AuthType(int authTypeCode) {
			code = authTypeCode;
		}

		public int getCode() {
			return code;
		}

		public static AuthType findByCode(int code) {
		      for (AuthType v : values()) {
		         if (v.getCode() == code) {
		            return v;
		         }
		      }
		      return null;
		   }
	}
		
	public String getHostName();

    public int getPort();

    public boolean isSecure();

    public AuthType getAuthType();
    
    public JsonNode getAuthTypeDetails();

    public void setName(String name);
    
    public void setHostName(String hostname);

    public void setPort(int port);

    public void setSecure(boolean secureFlag);

    public void setAuthType(AuthType authType);
    
    public void setAuthTypeDetails(JsonNode authTypeDetails);

    public URI getUri() throws MalformedURLException, URISyntaxException;
}
