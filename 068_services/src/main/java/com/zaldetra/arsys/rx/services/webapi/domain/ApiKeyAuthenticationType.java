package com.zaldetra.arsys.rx.services.webapi.domain;

/**
 * Authentication of a web API connection by an API key, sent with each request.
 */
public class ApiKeyAuthenticationType extends AuthenticationType {

	public ApiKeyAuthenticationType() {
	}
}
