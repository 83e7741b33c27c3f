package com.zaldetra.arsys.server.rx.services.webapi;

import java.util.Set;

/**
 * Authentication type containing parameters specific to RSSO OAuth Token Exchange authentication.
 *
 */
public class OAuthTokenExchangeAuthenticationType extends RSSOAuthenticationType {

	public static final String RESOURCES = "resources";
	
	/**
	 * Identifies a security token explicitly presented by the requester as
	 * representing where the requester might authenticate or be authorized to
	 * use a resource indicated by a URI in the resources parameter.
	 */
	private String subjectToken;

	/**
	 * Set of values specify the resources where the requested security token is
	 * intended to be used. within an allowed domain.
	 */
	private Set<String> tokenResources;
	
	/**
	 * The resources set is kept by reference, not copied, and may be null. subjectToken stays null
	 * until it is set.
	 */
	public OAuthTokenExchangeAuthenticationType(String userName, String password, String tokenPath,Set<String> resources) {
		super(userName, password, tokenPath);
		tokenResources = resources;
	}

	public String getSubjectToken() {
		return subjectToken;
	}

	public void setSubjectToken(String subjectToken) {
		this.subjectToken = subjectToken;
	}

	/**
	 * Returns the stored set itself, so changes made through it alter this object.
	 */
	public Set<String> getResources() {
		return tokenResources;
	}

	public void setResources(Set<String> resources) {
		this.tokenResources = resources;
	}
	
}
