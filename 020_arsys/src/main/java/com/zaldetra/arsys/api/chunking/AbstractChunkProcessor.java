package com.zaldetra.arsys.api.chunking;

import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;

import java.nio.ByteBuffer;

/**
 * Base class for all Chunking. It implements ChunkProcessor as subclass must be a
 * chunk processor.
 */
abstract class AbstractChunkProcessor implements ChunkProcessor {
	private int chunkCount = 0;
	private boolean compressed = false;
	private String path;
	private boolean done;
	protected ByteBuffer byteBuffer;
	protected byte[] bytes;

	public boolean isFirstChunk() {
		// The caller must call incrementChunkCount before preparing each chunk, or the first chunk
		// is not recognised.
		return (this.chunkCount == 1);
	}

	public boolean hasMoreChunks() {
		return !isDone();
	}

	public void incrementChunkCount() {
		this.chunkCount++;
	}

	protected boolean isSingleChunk() {
		// True only when the first chunk was also the last.
		return ((this.chunkCount == 1) && done);
	}

	public int getChunkCount() {
		return this.chunkCount;
	}

	public void setChunkCount(int value) {
		this.chunkCount = value;
	}

	protected String getPath() {
		return this.path;
	}

	/**
	 * Called with a String, this overload stores the path; the Object overload below is the one
	 * subclasses override.
	 */
	public void setPath(String value) {
		this.path = value;
	}

	protected void setCompressed(boolean value) {
		this.compressed = value;
	}

	protected boolean isDone() {
		return this.done;
	}

	protected void setDone(boolean value) {
		this.done = value;
	}

	/**
	 * Apply the flag to the control struct
	 * 
	 * @param done
	 *            should more chunks be sent
	 * @param controlStruct
	 *            control structure
	 */
	void applyDoneFlag(boolean done, ArRpcControlStruct controlStruct) {
		// Keeps the local done state and the flag sent to the server in step.
		setDone(done);
		ArBoolean doneFlag = null;
		if (done) {
			doneFlag = new ArBoolean((byte) 1);
		} else {
			doneFlag = new ArBoolean((byte) 0);
		}
		controlStruct.setDone(doneFlag);
	}

	protected boolean isCompressed() {
		return compressed;
	}

	public void setPath(Object path) {
		// override to do something if interested
	}

	public void close() {
		// override to do something if interested
	}

}
