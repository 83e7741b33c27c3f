package com.zaldetra.arsys.server.es.client;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Error body of an Elasticsearch REST response: the error object (its type and reason, and the
 * root causes) and the HTTP status.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestErrorResponse {

	@JsonProperty("error")
	private Map<String, Object> error;

	@JsonProperty("status")
	private int status;

	public Map<String, Object> getError() {
		return error;
	}

	public void setError(Map<String, Object> error) {
		this.error = error;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the reason of the error, else its type, else an empty string
	 */
	@JsonIgnore
	public String getMessage() {
		if (error == null) {
			return "";
		}
		Object reason = error.get("reason");
		if (reason != null) {
			return reason.toString();
		}
		Object type = error.get("type");
		return type != null ? type.toString() : "";
	}
}
