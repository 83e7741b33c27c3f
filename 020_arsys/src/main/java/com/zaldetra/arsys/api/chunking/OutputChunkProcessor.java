package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

/**
 * 
 * Interface for chunking processor
 */
public interface OutputChunkProcessor extends ChunkProcessor {

	/**
	 * Process a response from the server.
	 * 
	 * @param arContext
	 *            Server user
	 * @param response
	 *            Response from the server
	 * @throws ARException
	 */
	public void processResponse(ARServerUser arContext, ArRpcXdrOut response)
			throws ARException;

	/**
	 * Complete the response once all chunks have been received.
	 * 
	 * @param out
	 *            the response that may receive the result
	 * @throws ARException
	 */
	public void postProcess(ArRpcXdrOut out) throws ARException;

}
