/*
 * Checked exception for Elasticsearch failures that can carry a RestErrorResponse, which
 * getGatewayError returns; the first two constructors leave it null.
 */
package com.zaldetra.arsys.server.es.client;

public class ElasticsearchException extends Exception {

	private static final long serialVersionUID = -2467218797780618187L;
	
	RestErrorResponse error;

	public ElasticsearchException(String msg) {
		super(msg);
	}

	public ElasticsearchException(String msg, Throwable e) {
		super(msg, e);
	}

	public ElasticsearchException(String msg, Throwable e, RestErrorResponse error) {
		super(msg, e);
		this.error=error;
	}

	/**
	 * Takes its message from the response, so r must not be null.
	 */
	public ElasticsearchException(RestErrorResponse r) {
		super(r.getMessage());
		this.error = r;
	}

	public RestErrorResponse getGatewayError(){
		return error;
	}

}
