package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arcompress.ARDecompressor;
import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.util.zip.DataFormatException;

import org.apache.log4j.Logger;

/**
 * Processor for compressed output
 */
abstract class CompressedOutputProcessor extends AbstractChunkProcessor
		implements OutputChunkProcessor {

	private static Logger logger = Logger
			.getLogger(ChunkedResponseProcessor.class);

	/**
	 * Set the done flag when the server reports the last chunk.
	 * 
	 * @param arContext
	 * @param resultObject
	 * @throws ARException
	 */
	public void processResponse(ARServerUser arContext,
			ArRpcXdrOut resultObject) throws ARException {

		ArRpcControlStruct control = resultObject.getControl();

		// Only the value 1 sets done, and it is never reset here.
		if (control.getDone().value == 1) {
			setDone(true);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.chunking.OutputChunkProcessor#postProcess(com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut)
	 */
	public void postProcess(ArRpcXdrOut out) throws ARException {
		// default do nothing
	}

	/**
	 * Uncompress an array of bytes using the AR compression pattern.
	 * 
	 * @param compressedData
	 *            bytes in compressed format
	 * @return the uncompressed bytes
	 * @throws ARException
	 */
	byte[] inflate(byte[] compressedData) throws ARException {
		byte[] uncompressedData = null;

		// A null input gives a null result without creating a decompressor.
		if (compressedData != null) {

			ARDecompressor decomp = new ARDecompressor();
			decomp.setInput(compressedData);

			try {
				uncompressedData = decomp.inflate();
			} catch (DataFormatException e) {
				logger.error("inflateBytes: received DataFormatException: "
						+ e.getMessage());
				// Malformed compressed data is reported as an ARException.
				throw new ARException(2, 160, e.getMessage());
			} finally {
				// end is called on both success and failure.
				decomp.end();
				decomp = null;
			}
		}
		return uncompressedData;
	}
}
