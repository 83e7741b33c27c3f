package com.zaldetra.arsys.server.domain.export;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Interface which exposes exporter functionality.
 *
 * @param <T>
 *            type of object that the exporter exports
 */
public interface Exporter<T> {

	/**
	 * Export object of the specified type
	 * @param item item of <T> type that should be exported
	 * @return output of export
	 */
	public byte[] export(T item) throws ARException;

}
