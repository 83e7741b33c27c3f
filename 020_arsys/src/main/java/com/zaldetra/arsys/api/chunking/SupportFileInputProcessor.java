/*
 * Streams a file to the server in slices. The first prepareChunk call opens the file named by
 * setPath and records its length, and each call reads the next slice into the request's import
 * buffer. The done flag is cleared when the file is opened and set on the call whose slice reaches
 * the end. close releases both streams.
 */
package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.ArSetCreateSupportFile12In;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Input processor that sends a support file to the server in chunks.
 */
class SupportFileInputProcessor extends AbstractChunkProcessor implements
		InputChunkProcessor {

	private static Logger logger = Logger
			.getLogger(SupportFileInputProcessor.class);

	private String filePath;
	private BufferedInputStream bufferedInput;
	private FileInputStream fileInput;
	/**
	 * Bytes not yet sent; set from the file length on the first call and reduced by each slice.
	 */
	private long remainingLength;

	public SupportFileInputProcessor() {

	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.chunking.AbstractChunkProcessor#setPath(java.lang.Object)
	 */
	@Override
	public void setPath(Object path) {
		filePath = (String) path;
		logger.debug("Support File output path is " + filePath);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.chunking.InputChunkProcessor#prepareChunk(int, com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn)
	 */
	public void prepareChunk(int maxChunkSize, ArRpcXdrIn request)
			throws ARException {

		// reduce the chunk size by 500.
		int subSize = maxChunkSize - 500;

		int chunkSize = 0;

		byte[] chunk = null;
		try {
			// A null stream marks the first call, so setPath must already have been called by this
			// point.
			if (bufferedInput == null) {
				File file = new File(filePath);
				remainingLength = file.length();
				fileInput = new FileInputStream(file);
				bufferedInput = new BufferedInputStream(fileInput);
				applyDoneFlag(false, request.getControl());
			}

			// With a maxChunkSize of 1000 the limit is 500, so a 1200-byte file goes out as 500,
			// 500 and a final 200 flagged done.
			if (remainingLength <= subSize) {
				applyDoneFlag(true, request.getControl());
				chunkSize = (int) remainingLength;
			} else {
				chunkSize = subSize;
			}

			chunk = new byte[chunkSize];

			bufferedInput.read(chunk, 0, chunkSize);
		} catch (IOException ex) {
			// Open and read failures surface as an ARException with code 295.
			throw new ARException(2, 295, ex.getLocalizedMessage());
		}
		// set the next chunk
		ArSetCreateSupportFile12In extRequest = (ArSetCreateSupportFile12In) request;
		extRequest.setImportBuf(chunk);
		remainingLength -= chunkSize;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.chunking.AbstractChunkProcessor#close()
	 */
	@Override
	public void close() {
		if (bufferedInput != null) {
			try {
				bufferedInput.close();
				fileInput.close();
			} catch (IOException ex) {
				logger.info("Cannot close the input stream for the support file " + filePath);
			}
		}
	}
}
