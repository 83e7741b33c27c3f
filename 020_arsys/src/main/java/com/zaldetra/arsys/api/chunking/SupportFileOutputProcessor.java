/*
 * Writes a chunked support-file response straight to disk. Each processResponse call lets the
 * superclass record the done flag, then appends that chunk's bytes to the file named by setPath.
 * The file is opened on the first non-empty chunk and kept open across calls, so close must be
 * called after the last chunk to flush and release it.
 */
package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arrpc.ArGetSupportFile12Out;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Processor for ARGetSupportFile
 */
class SupportFileOutputProcessor extends CompressedOutputProcessor {

	private static Logger logger5 = Logger.getLogger(SupportFileOutputProcessor.class);

	private String outputPath;
	private FileOutputStream outputStream = null;

	public SupportFileOutputProcessor() {
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.chunking.AbstractChunkProcessor#setPath(java.lang.Object)
	 */
	@Override
	public void setPath(Object path) {
		outputPath = (String) path;
		logger5.debug("Support File output path is " + outputPath);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.chunking.OutputChunkProcessor#processResponse(com.zaldetra.arsys.api.ARServerUser, com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut)
	 */
	@Override
	public void processResponse(ARServerUser arContext, ArRpcXdrOut out)
			throws ARException {
		// check if the data is done
		super.processResponse(arContext, out);

		byte[] outputBuffer = ((ArGetSupportFile12Out) out).getOutputBuf();
		// Empty chunks are skipped; if no chunk carries data, no file is created at all.
		if ((outputBuffer == null) || (outputBuffer.length == 0)) {
			return;
		}
		try {
			if (outputStream == null) {
				outputStream = new FileOutputStream(outputPath);
			}
			outputStream.write(outputBuffer);
		} catch (IOException e) {
			// Open and write failures become an ARException with code 301.
			throw new ARException(2, 301,
					e.getLocalizedMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.chunking.AbstractChunkProcessor#close()
	 */
	@Override
	public void close() {
		// There is nothing to release when no data chunk ever arrived.
		if (outputStream != null) {
			try {
				outputStream.flush();
				outputStream.close();
			} catch (IOException ex) {
				logger5.info("Cannot close the input stream for the support file " + outputPath);
			}
		}
	}

}
