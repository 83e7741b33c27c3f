package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Credential of a Microsoft cognitive service, kept as JSON in the cognitive service
 * configuration: the subscription key, the URL that issues access tokens and the URL of the
 * service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MicrosoftServiceCredential {

	private String apiKey;

	private String authURL;

	private String serviceURL;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getAuthURL() {
		return authURL;
	}

	public void setAuthURL(String authURL) {
		this.authURL = authURL;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
}
