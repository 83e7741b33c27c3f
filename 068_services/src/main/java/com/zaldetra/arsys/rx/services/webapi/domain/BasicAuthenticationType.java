/*
 * Credentials-based authentication that adds no fields; the no-argument constructor hands a null
 * username and null credentials to the parent.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

public class BasicAuthenticationType extends CredentialsAuthenticationType {

	public BasicAuthenticationType(String username, String credentials) {
		super(username, credentials);
	}

	public BasicAuthenticationType() {
		this(null, null);
	}

}
