/*
 * Holds a Firebase short-link domain and web API key; the constructor takes the domain first and
 * the key second.
 */
package com.zaldetra.arsys.server.rx.services.firebase;

public class FirebaseConfigurationSetting {
	private String apiKey;
	private String domain;

	public FirebaseConfigurationSetting(String domain,String apiKey) {
		this.apiKey = apiKey;
		this.domain = domain;
	}
	
	public String getApiKey() {
		return apiKey;
	}

	public String getDomain() {
		return domain;
	}

}
