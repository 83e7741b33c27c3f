package com.zaldetra.arsys.server.jmx;

import java.util.SortedSet;

/**
 * <p>ServerStatisticsMBean interface.</p>
 *
 */
public interface ServerStatisticsMBean {
	
	/**
	 * <p>getStatistics.</p>
	 *
	 * @return a {@link java.util.SortedSet} object.
	 */
	public SortedSet<String> getStatistics();
	
	

}
