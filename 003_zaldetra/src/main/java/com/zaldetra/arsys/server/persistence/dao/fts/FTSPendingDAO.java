/*
 * Declares the data-access operations on pending full-text-search task rows, which are stored in
 * the FT_PENDING table and carried as FTSPendingEntity objects. Rows are addressed by server name
 * and sequence number, by schema id, or by entry id with an index server name.
 * FTSPendingDAOFactory supplies the implementation, either the generic FTSPendingDAOImpl or its
 * PostgreSQL subclass. Every method except getFTPendingSchemaIdByType declares ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.fts;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.persistence.FTSPendingEntity;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FTSPendingDAO
{

/**
 * In the PostgreSQL implementation, a row that collides with an existing pending task is dropped
 * without an error.
 */
public void create(FTSPendingEntity ftspending) throws ARException;
	
	public void set(FTSPendingEntity ftspending) throws ARException;
	
	public void setServerName(String oldServerName, String newServerName) throws ARException;
	
	public List<FTSPendingEntity> getByServerName(String serverName) throws ARException;
	
	public List<FTSPendingEntity> getByUpdateTime(int updateTime) throws ARException;
		
	public int getLastSeqNumber(String serverName) throws ARException;
	
	public void delete() throws ARException;

	/**
	 * Narrower than the no-argument delete above, it filters by server, a sequence-number bound
	 * and a schema type string.
	 */
	public void delete(String serverName, int maxSeqNum, String ftSchemaType) throws ARException;
	
	public void deleteBySchemaId(int schemaId, String indexServerName) throws ARException;
	
	public void deleteByEntryId(String entryId, String indexServerName) throws ARException;
	
	public Map<Integer, List<Field>> getFTSFields(Set<Integer> formIds) throws ARException;
	
	public Set<Integer> getFTSForms() throws ARException;

	public int getNonRecoveryRowCount(String serverName) throws ARException;

	public int getReindexTaskCountByServerName(String serverName) throws ARException;

	/**
	 * Takes the same filters as getFTPendingByStateCount plus serverSeqNum and maxEntriesPerBatch,
	 * so the count can size the work that this method fetches batch by batch.
	 */
	public List<FTSPendingEntity> getFTPendingByState(EnumSet<FTSConstants.FTSPendingStatus> taskStatus,
																		int serverSeqNum,
																		int maxEntriesPerBatch,
																		String serverName,
																		long staleTaskTimeMillis,
																		Map<String, Long> creationTimes,
																		Set<Integer> skippedSchemasIds,
																		long controlRecordId) throws ARException;

	/**
	 * Has the same parameter list as getFTSPending.
	 */
	FTSPendingEntity getFTPendingByEntryId(String entryId, int schemaId, String serverName)
		throws ARException;


	public int getFTPendingByStateCount(EnumSet<FTSConstants.FTSPendingStatus> taskStatus,
																		String serverName,
																		long staleTaskTimeMillis,
																		Map<String, Long> creationTimes,
																		Set<Integer> skippedSchemaIds,
																		long controlRecordId) throws ARException;

	/**
	 * The columns argument picks which FTSPendingColumns are written, and the returned int is a
	 * row count.
	 */
	public int updateFTPending(FTSPendingEntity ftPending, FTSConstants.FTSPendingColumns columns) throws ARException;

	public Set<Integer> getFormIdsWithFieldProperties(Set<ObjectPropertyName> excludeProperties) throws ARException;

	public void cleanupFTPending(String serverName) throws ARException;

	/**
	 * The field, schema and entry variants share formId, entryId and indexServerName; the entry
	 * variant takes an indexerEnabled flag in place of serverSeqNum.
	 */
	public void cleanupUnrequiredTasksForFields(int formId, String entryId, int serverSeqNum, String indexServerName) throws ARException;

	public void cleanupUnrequiredTasksForSchema(int formId, String entryId, int serverSeqNum, String indexServerName) throws ARException;

	public void cleanupUnrequiredTasksForEntry(int formId, String entryId, String indexServerName, boolean indexerEnabled) throws ARException;

	Map<Integer, Integer> getIndexingSchemasWithServerCount() throws ARException;

	List<String> getAllServerNames() throws ARException;

	/**
	 * The latest update time of the ft_pending rows of each server, keyed by server name.
	 */
	Map<String, Long> getServerMaxTime() throws ARException;

	/**
	 * Unlike the other methods, this one declares no checked exception and takes the task status
	 * as a plain int rather than an FTSPendingStatus set.
	 */
	FTSPendingEntity getFTPendingSchemaIdByType(List<FTSActionType> types, String ftsIndexServerName, int taskStatus);

	FTSPendingEntity getFTSPending(String entryId, int schemaId, String serverName)  throws ARException;

}
