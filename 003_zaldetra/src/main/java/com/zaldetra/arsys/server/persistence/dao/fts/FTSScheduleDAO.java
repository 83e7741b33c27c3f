/*
 * Declares create, update, lookup and delete of FTSScheduleEntity rows, keyed by index server name
 * and schema id; FTSScheduleDAOImpl is the JPA implementation.
 */
package com.zaldetra.arsys.server.persistence.dao.fts;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.FTSScheduleEntity;

import java.util.List;

public interface FTSScheduleDAO
{
	public void create(FTSScheduleEntity ftsScheduleEntity) throws ARException;

	public void set(FTSScheduleEntity ftsScheduleEntity) throws ARException;
		
	public FTSScheduleEntity get(String indexServerName, int schemaId) throws ARException;
	
	/**
	 * Returns every schedule row for one index server.
	 */
	public List<FTSScheduleEntity> get(String indexServerName) throws ARException;
	
	public void delete(String indexServerName, int schemaId) throws ARException;
}
