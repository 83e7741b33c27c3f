/*
 * Compresses an import buffer once and then hands it out in slices, one per prepareChunk call,
 * setting the request's done flag on the last slice. Compression runs only while the chunk count
 * is exactly 1, so the count has to be incremented before each call.
 */
package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arcompress.ARCompressor;
import com.zaldetra.arsys.arrpc.ArImport14In;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;

import java.nio.ByteBuffer;

/**
 * Import buffer chunking for ar14in objects.
 */
class ImportBufferCompressor extends AbstractChunkProcessor implements
		InputChunkProcessor {

	private int compressedLength;
	private ByteBuffer compressedBuffer;

	protected ImportBufferCompressor() {

	}

	public void prepareChunk(int maxChunkSize, ArRpcXdrIn request)
			throws ARException {

		ArImport14In extRequest = (ArImport14In) request;

		byte[] importBuf = extRequest.getImportBuf();
		if ((importBuf == null) || (importBuf.length == 0)) {
			// nothing to do
			return;
		}

		int chunkSize = 0;

		// reduce the chunk size by 500.
		int subSize = maxChunkSize - 500;

		byte[] chunk = null;

		if (this.isFirstChunk()) {
			// compress the buffer.
			ARCompressor compressor = new ARCompressor();
			compressor.setInput(importBuf);
			byte[] compressed = compressor.deflate();
			compressedLength = compressed.length;

			// Slices hold at most maxChunkSize minus 500 bytes. With 1500 the limit is 1000, so
			// 2500 compressed bytes go out as 1000, 1000 and a final 500 that is flagged done.
			if (compressedLength <= subSize) {
				chunk = compressed;
				applyDoneFlag(true, request.getControl());
			} else {
				applyDoneFlag(false, request.getControl());
				compressedBuffer = ByteBuffer.allocate(compressed.length);
				compressedBuffer.put(compressed);
				compressedBuffer.position(0);
			}
		}
		if (chunk == null) {
			if (compressedLength <= subSize) {
				chunkSize = compressedLength;
				applyDoneFlag(true, request.getControl());
			} else {
				chunkSize = subSize;
			}
			chunk = new byte[chunkSize];
			compressedBuffer.get(chunk, 0, chunk.length);
		}
		extRequest.setImportBuf(chunk);
		// Tracks the compressed bytes still unsent; a buffer that fit in one chunk brings this to
		// zero.
		compressedLength -= chunk.length;
	}
}
