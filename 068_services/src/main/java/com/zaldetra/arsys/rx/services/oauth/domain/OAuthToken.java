/*
 * Carries OAuth configuration for an external service as a Jackson-mapped bean of four properties.
 */
package com.zaldetra.arsys.rx.services.oauth.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OAuthToken {
	
	/**
	 * Defaults to false until setConfigured runs.
	 */
	private boolean configured;
	private String authorizeURL;
	/**
	 * Jackson reads and writes this property under the JSON key grant_type rather than grantType;
	 * the annotations on the field, getter and setter keep that name the same in both directions.
	 */
	@JsonProperty( "grant_type" )
	private String grantType;
	private String resourceServer;
	
	public boolean isConfigured() {
		return configured;
	}
	public void setConfigured(boolean configured) {
		this.configured = configured;
	}
	public String getAuthorizeURL() {
		return authorizeURL;
	}
	public void setAuthorizeURL(String authorizeURL) {
		this.authorizeURL = authorizeURL;
	}
	public @JsonProperty( "grant_type" ) String getGrantType() {
		return grantType;
	}
	@JsonProperty( "grant_type" ) public void setGrantType(String grantType) {
		this.grantType = grantType;
	}
	public String getResourceServer() {
		return resourceServer;
	}
	public void setResourceServer(String resourceServer) {
		this.resourceServer = resourceServer;
	}
	

}
