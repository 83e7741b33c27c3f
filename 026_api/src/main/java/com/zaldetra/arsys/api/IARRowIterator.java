package com.zaldetra.arsys.api;

/**
 * Receives the entries of a query one at a time, as they are read, instead of as one list.
 */
public interface IARRowIterator {

	/**
	 * Called for every entry read.
	 *
	 * @param entry the entry
	 */
	void iteratorCallback(Entry entry) throws ARException;
}
