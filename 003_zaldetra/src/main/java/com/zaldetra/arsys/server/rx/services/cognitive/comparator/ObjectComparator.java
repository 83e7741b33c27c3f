package com.zaldetra.arsys.server.rx.services.cognitive.comparator;

/**
 * Compare definition change
 *
 * @param <T> - compared class object type
 * @param <R> - return type of compare method
 */
public interface ObjectComparator<T, R> {

	/**
	 * Generates what is changed between base resource and working resource.
	 * 
	 * @param baseList
	 * @param workingList
	 * @return the changed resources (modified, created, or deleted)
	 */
	public R compare(T baseList, T workingList );
	
}
