package com.zaldetra.arsys.api.chunking;

/**
 * Chunking support for an operation whose response contains a compressed buffer.
 */
public class ChunkedRequestProcessor extends StatusBufferResponse {

	/**
	 * Internal use only -- Chunking is supported for operations that generate
	 * large amounts of data or receive it.
	 */
	protected ChunkedRequestProcessor() {
		super();
		// No header is stripped, so the whole first chunk counts as compressed data.
		setCompressed(true);
		setHeaderLength(0);
	}

}
