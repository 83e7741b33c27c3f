/*
 * Holds two lists of key and value pairs, HTTP headers and query parameters, as authentication
 * settings. The constructor replaces null lists with empty ones, so the add methods work on a
 * fresh instance. The setters store whatever they are given, including null.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

import java.util.ArrayList;
import java.util.List;

public class DefaultAuthenticationType extends AuthenticationType {

	private List<KeyValueNode> httpHeaders;
	private List<KeyValueNode> queryParams;


	public DefaultAuthenticationType(List<KeyValueNode> httpHeaders, List<KeyValueNode> queryParams) {
		super();
		this.httpHeaders = (null == httpHeaders) ? new ArrayList<>() : httpHeaders;
		this.queryParams = (null == queryParams) ? new ArrayList<>() : queryParams;
	}

	public DefaultAuthenticationType() {
		this(null, null);
	}

	public List<KeyValueNode> getHttpHeaders() {
		return httpHeaders;
	}

	public void setHttpHeaders(List<KeyValueNode> httpHeaders) {
		this.httpHeaders = httpHeaders;
	}
	
	/**
	 * Drops the header without notice if setHttpHeaders stored null; no list is created here.
	 */
	public void addHttpHeader(KeyValueNode httpHeader) {
		if (null != httpHeaders) {
			this.httpHeaders.add(httpHeader);
		}
	}

	public List<KeyValueNode> getQueryParams() {
		return queryParams;
	}

	public void setQueryParams(List<KeyValueNode> queryParams) {
		this.queryParams = queryParams;
	}
	
	/**
	 * Same rule as addHttpHeader: after setQueryParams(null), the parameter is discarded.
	 */
	public void addQueryParams(KeyValueNode queryParam) {
		if (null != queryParams) {
			this.queryParams.add(queryParam);
		}
	}


	/**
	 * Builds a separate node; it joins neither list until passed to addHttpHeader or
	 * addQueryParams.
	 */
	public KeyValueNode createKeyValueNode(String key, String value) {
		return new KeyValueNode(key, value);
	}


	/**
	 * Plain key and value holder; the no-argument constructor leaves both null until the setters
	 * fill them.
	 */
	public static class KeyValueNode {
		private String key;
		private String value;

		public KeyValueNode() {
		};

		public KeyValueNode(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

}
