package com.zaldetra.arsys.api.chunking;

/**
 * Interface for all chunk processors.
 */
public interface ChunkProcessor {

	/**
	 * Determine if this is the first chunk.
	 * 
	 * @return true if exactly one chunk has been counted
	 */
	boolean isFirstChunk();
	
	/**
	 * Determine if more chunks are outstanding.
	 * 
	 * @return true if there are more chunks
	 */
	boolean hasMoreChunks();

	/**
	 * Indicate that another chunk was processed
	 */
	void incrementChunkCount();

	/**
	 * Get the number of chunks processed
	 * 
	 * @return number of chunks processed to date.
	 */
	int getChunkCount();

	/**
	 * Set the number of chunks processed
	 * 
	 * @param count
	 */
	void setChunkCount(int count);

	/**
	 * Associate a file or folder path with the processor.
	 * 
	 * @param path
	 *            file or folder path to save ( or retrieve data ) from
	 */
	void setPath(Object path);

	/**
	 * Close the processor and release its resources
	 */
	void close();
}
