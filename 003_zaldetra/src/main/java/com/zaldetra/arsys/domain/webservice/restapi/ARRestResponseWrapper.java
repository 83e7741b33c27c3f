/*
 * Holds the outcome of an outgoing REST call: the status code, body and headers are set once in
 * the constructor, and isSuccess classifies the status.
 */
package com.zaldetra.arsys.domain.webservice.restapi;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * The answer to an outgoing REST call: its HTTP status, headers and body. A 2xx status is a
 * success.
 */
public class ARRestResponseWrapper implements Serializable {

	private static final long serialVersionUID = -2617303393406150743L;

	private final int statusCode;

	private final String responseBody;

	private final Map<String, String> headers;

	public ARRestResponseWrapper(int statusCode, String responseBody, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.responseBody = responseBody;
		// A null map becomes the shared empty map, so getHeaders never returns null. Any other map
		// is kept as given, not copied.
		this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public boolean isSuccess() {
		// Only 200 to 299 count as success: 204 passes, but 199 and 300 do not.
		return statusCode >= 200 && statusCode < 300;
	}

	@Override
	public String toString() {
		// Only the status is printed; the body and headers are left out.
		return "ARRestResponseWrapper [statusCode=" + statusCode + "]";
	}
}
