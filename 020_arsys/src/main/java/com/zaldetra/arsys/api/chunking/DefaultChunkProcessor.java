package com.zaldetra.arsys.api.chunking;

/**
 * Chunking support for a generic operation whose output contains a compressed
 * buffer.
 */
public class DefaultChunkProcessor extends StatusBufferResponse {

	/**
	 * Internal use only -- Chunking is supported for operations that generate
	 * large amounts of data or receive it.
	 */
	protected DefaultChunkProcessor() {
		super();
		// No header is stripped, so the whole first chunk counts as compressed data.
		setCompressed(true);
		setHeaderLength(0);
	}

}
