package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

/**
 * This interface extracts the functionality for workflow read operations.
 * This is specifically needed to allow the workflow Metadata Query service to query 
 * for metadata referencing a particular workflow.
 */
public interface WorkflowDAO extends MetadataDAO {
	
	/**
	 * Do the Full text Search(FTS) query translation and execute it to get list of locators for this workflow object
	 * @throws ARException
	 */
	public List<MetadataDefLocator> getSearchMetadata(long sessionId, int operation, int[] targetObjectIds) throws ARException;
	
	/**
	 * Do the Full text Search(FTS) query translation and execute it to get list of locators for this workflow object
	 * Apply qualifier to filter the returned set of locators.
	 * @throws ARException
	 */
	public List<MetadataDefLocator> getSearchMetadata(long sessionId, int operation, int[] targetObjectIds, Qualification qualification) throws ARException;

}
