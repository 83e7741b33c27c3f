package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;

/**
 * 
 * Interface for chunking input processor
 */
public interface InputChunkProcessor extends ChunkProcessor {

	/**
	 * Prepare the next chunk to send to the server.
	 * 
	 * @param chunkSize
	 *            maximum size in bytes
	 * @param request
	 *            request to the server
	 * @throws ARException
	 */
	public void prepareChunk(int chunkSize, ArRpcXdrIn request)
			throws ARException;
}
