package com.zaldetra.arsys.api.chunking;

/**
 * Chunking for a compressed response whose data starts with an 8-byte header.
 */
class ChunkedListProcessor extends StatusBufferResponse {

	/**
	 * Internal use only -- Chunking is supported for operations that generate
	 * large amounts of data or receive it.
	 */
	protected ChunkedListProcessor() {
		super();
		setCompressed(true);
		// The first 8 bytes of the first data chunk are dropped as a header before the rest is
		// decompressed.
		setHeaderLength(8);
	}

}
