package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Date;

/**
 * Interface definition for JMX bean for server relationship indexing status. This bean uses
 * {@link MetadataRelationshipRepository} for indexing relationships
 *
 */
public interface MetadataRelationshipsJmxMBean {
	
	/**
	 * Returns status message describing indexing progress
	 * @return status message
	 */
	String getStatusMsg();

	/**
	 * Start reindexing object relationships asynchronously
	 * @return true if indexing started successfully, false if indexing was already in progress.
	 */
	boolean reindexMetadataRelationships() throws ARException;

	/**
	 * @return date and time when last indexing was started
	 */
	Date getLastIndexingStartTime();

	/**
	 * @return date and time when last indexing was completed or null if indexing didn't finish or wasn't run yet
	 */
	Date getLastIndexingEndTime();

}
