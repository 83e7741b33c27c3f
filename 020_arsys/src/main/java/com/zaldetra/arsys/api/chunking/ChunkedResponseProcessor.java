package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.utils.StringByteUtil;

import org.apache.log4j.Logger;

/**
 * Base class for processing chunked responses
 */
abstract class ChunkedResponseProcessor extends CompressedOutputProcessor {

	private static Logger logger4 = Logger
			.getLogger(ChunkedResponseProcessor.class);

	byte[] chunkData;
	private int headerLength;

	/**
	 * Concatenate chunks of data for single procedure. It is subclasses
	 * responsibility to extract the data and post process the results.
	 * 
	 * @param context
	 *            Server user
	 * @param response
	 *            Response from the server.
	 * @throws ARException
	 */
	@Override
	public void processResponse(ARServerUser context, ArRpcXdrOut response)
			throws ARException {

		super.processResponse(context, response);

		// Extract the data
		byte[] data = extractChunkData(response);

		// A chunk with no data leaves the collected buffer unchanged.
		if (data == null) {
			return;
		}

		logger4.debug("retrieveChunkingData: received data len= " + data.length);

		// The header is removed only from the first chunk that has data; later chunks are appended
		// whole. For example, with an 8-byte header, a 1000-byte first chunk keeps 992 bytes, and
		// a 500-byte second chunk brings the total to 1492.
		if (chunkData == null) {
			int headerLen = getHeaderLength();

			chunkData = StringByteUtil.getByteArrays(data, headerLen,
					data.length - headerLen);
			logger4.debug("retrieveChunkingData: headerLen=" + headerLen
					+ " buffer len=" + chunkData.length);
		} else {
			chunkData = StringByteUtil.concatenateByteArrays(chunkData, data);
			logger4.debug("retrieveChunkingData: concatenated buffer len="
					+ chunkData.length);
		}
	}

	/**
	 * Decompress the data if necessary and call the finishResult method to set
	 * the remaining data into the result.
	 * 
	 * @param out
	 *            the result that may receive the data
	 * @throws ARException
	 */
	@Override
	public void postProcess(ArRpcXdrOut out) throws ARException {

		// The chunks are joined before they are inflated, so the chunks together form one
		// compressed stream.
		if (isCompressed()) {
			if (chunkData != null) {
				logger4.debug("postProcess: compressed data, len="
						+ chunkData.length);
			}
			// If no data arrived, chunkData stays null.
			chunkData = inflate(chunkData);
			if (chunkData != null) {
				logger4.debug("postProcess: decompressed data, len="
						+ chunkData.length);
			}
		}

		// finishResult runs even when no data arrived.
		finishResult(out);
	}

	/**
	 * Subclass must implement it to set the remaining data into the result.
	 * 
	 * @param message
	 *            the completed response object
	 */
	abstract void finishResult(ArRpcXdrOut message);

	/**
	 * Extract the data from the response
	 * 
	 * @param message
	 *            the completed response
	 * @return array of data extracted from message
	 */
	abstract byte[] extractChunkData(ArRpcXdrOut message);

	/**
	 * Get the length of the header to be stripped from the data
	 * 
	 * @return global part header length
	 */
	int getHeaderLength() {
		return headerLength;
	}

	/**
	 * Set the length of the header data
	 * 
	 * @param length
	 *            the length of the header data
	 */
	void setHeaderLength(int length) {
		headerLength = length;
	}
}
