package com.zaldetra.arsys.api.chunking;

/**
 * Tells which API procedures take part in chunked transfers, from the procedure lists that
 * ChunkProcessorFactory keeps.
 */
public final class ChunkingSupport {

	private ChunkingSupport() {
	}

	/**
	 * Whether the server may split the response of a procedure into chunks, so that a request
	 * for it should carry the client's maximum response size.
	 *
	 * @param procedure API procedure identifier
	 * @return true when the procedure's response may arrive in chunks
	 */
	public static boolean supportsChunking(int procedure) {
		return ChunkProcessorFactory.isOutputChunked(procedure);
	}

	/**
	 * Whether the client may send the request data of a procedure in chunks.
	 *
	 * @param procedure API procedure identifier
	 * @return true when the procedure's request may be sent in chunks
	 */
	public static boolean isInputChunked(int procedure) {
		return ChunkProcessorFactory.isInputChunked(procedure);
	}
}
