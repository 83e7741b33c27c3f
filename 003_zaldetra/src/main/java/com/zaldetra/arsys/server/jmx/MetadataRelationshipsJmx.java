/*
 * Exposes the metadata relationship indexing state over JMX by delegating to the repository given
 * to the constructor. All three reads go through getIndexingStatus. Reindexing is handed to the
 * repository's asynchronous reindex, and its boolean result is passed through unchanged.
 */
package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;

import java.util.Date;

public class MetadataRelationshipsJmx implements MetadataRelationshipsJmxMBean {

	private MetadataRelationshipRepository relationshipRepository;

	public MetadataRelationshipsJmx(MetadataRelationshipRepository relationshipRepository) {
		this.relationshipRepository = relationshipRepository;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.jmx.MetadataRelationshipsJmxMBean#
	 * getStatusMsg()
	 */
	@Override
	public String getStatusMsg() {
		return relationshipRepository.getIndexingStatus().getMessageStatus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.jmx.MetadataRelationshipsJmxMBean#
	 * reindexMetadataRelationships()
	 */
	@Override
	public boolean reindexMetadataRelationships() throws ARException {
		return relationshipRepository.reindexRelationshipsAsynch();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.jmx.MetadataRelationshipsJmxMBean#
	 * getLastIndexingStartTime()
	 */
	@Override
	public Date getLastIndexingStartTime() {
		// Wraps the millisecond start time without checks, so a start time of 0 yields a Date at
		// the epoch.
		return new Date(relationshipRepository.getIndexingStatus().getIndexStartTimeMS());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.jmx.MetadataRelationshipsJmxMBean#
	 * getLastIndexingEndTime()
	 */
	@Override
	public Date getLastIndexingEndTime() {
		Date ret = null;
		long endTime = relationshipRepository.getIndexingStatus().getIndexEndTimeMS();
		// An end time of zero or less is reported as null rather than as a date.
		if (endTime > 0) {
			ret = new Date(endTime);
		}
		return ret;
	}

}
