package com.zaldetra.arsys.server.domain.cognitive;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where and as whom the server calls a summarization service: its endpoint URL and the user and
 * password it authenticates with. Read from the JSON of the summarization endpoint setting, with
 * the keys endpoint, username and password.
 */
public class SummarizationEndpointConfiguration implements Serializable {

	@JsonProperty("endpoint")
	private String endpoint;

	@JsonProperty("username")
	private String username;

	@JsonProperty("password")
	private String password;

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** The password is left out. */
	@Override
	public String toString() {
		return "SummarizationEndpointConfiguration [endpoint=" + endpoint + ", username=" + username + "]";
	}
}
