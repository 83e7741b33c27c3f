/*
 * Declares the persistence operations for two kinds of full-text-search records. Schedules are
 * keyed by index server name and schema id. Pending tasks are keyed by owning server name,
 * sequence number and index server name. Callers pass domain objects in and get domain objects
 * back, and no persistence entity type appears in these signatures. Beyond plain create, set, get
 * and delete, the pending-task methods cover counting, bulk deletion, handing tasks from one
 * server name to another, and state-filtered selection. Every method except
 * getFTPendingSchemaIdByType declares ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.fts.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.FTSSchedule;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.util.FTSConstants;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FTSDAOManager {

    public void create(FTSSchedule ftsSchedule) throws ARException;

    public void set(FTSSchedule ftsSchedule) throws ARException;

    public void deleteFTSchedule(String indexServerName, int schemaId) throws ARException;

    public FTSSchedule get(String indexServerName, int schemaId) throws ARException;

    public List<FTSSchedule> get(String indexServerName) throws ARException;

    public void create(FTSPending ftsPending) throws ARException;

    public void set(FTSPending ftsPending) throws ARException;

    /**
     * Uses the same three-part key that delete takes. The implementation shown returns null
     * instead of throwing when the row is missing.
     */
    public FTSPending get(String currentServerName, int seqNumber, String indexServerName) throws ARException;

    public int getLastSeqNumber(String serverName) throws ARException;

    /**
     * The implementation shown hands both names, in this order, to one pending-DAO call.
     */
    public void setServerName(String previousOwnerServer, String newOwner) throws ARException;

    public void delete(String prevServer, int seqNumber, String indexServerName) throws ARException;

    public void deleteBySchemaId(int formId, String indexServerName) throws ARException;

    public void deleteByEntryId(String entryId, String indexServerName) throws ARException;

    public List<FTSPending> getByServerName(String serverName) throws ARException;

    public List<FTSPending> getByUpdateTime(int updateTime) throws ARException;

    public int getNonRecoveryRowCount(String index_server_name) throws ARException;
    
    public int getReindexTaskCountByServerName(String index_server_name) throws ARException;

    public Map<Integer, List<Field>> getFTSFields(Set<Integer> formsId) throws ARException;

    public Set<Integer> getFormsWithIndexedFields() throws ARException;

    /**
     * Takes the same filters as getFTPendingByStateRowCount, plus threadNum and
     * taskDistributionGroupCount. The implementation shown forwards all eight arguments unchanged
     * and may return null.
     */
    public List<FTSPending> getFTPendingByState(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, int threadNum,
            int taskDistributionGroupCount, String indexServerName, long uptoTime,
            Map<String, Long> latestUtmOfLastPickedTaskPerSearcher, Set<Integer> formIdsToExcludeFromSchedule, long nextReturnTaskTime)  throws ARException;
    
    public FTSPending getFTPendingByEntryId(String indexServerName, int schemaId, String entryId)  throws ARException;
    
    /**
     * Unlike getFTPendingByState, this takes no threadNum or taskDistributionGroupCount.
     */
    public int getFTPendingByStateRowCount(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, String indexServerName, long uptoTime, Map<String, Long> latestUtmOfLastPickedTaskPerSearcher,
            Set<Integer> formIdsToExcludeFromSchedule, long nextReturnTaskTime) throws ARException;

    public int updateFTPending(FTSPending ftPending, FTSConstants.FTSPendingColumns columnToUpdate)  throws ARException;

    public Set<Integer> getFormIdsWithFieldProperties(Set<ObjectPropertyName> propToSearchSet)  throws ARException;

    public Map<Integer, Integer> getIndexingSchemasWithServerCount() throws ARException;

    public void cleanupUnrequiredTasksForSchema(int schemaId, String indexServerName, int fieldId,
            String operationType) throws ARException;

    public void cleanupUnrequiredTasksForFields(int schemaId, String indexServerName, int fieldId,
            String operationType) throws ARException;

    public void cleanupUnrequiredTasksForEntry(int schemaId, String entryId, String indexServerName,
            boolean clonedFlag) throws ARException;

    public void cleanupFTPending(String indexServerName) throws ARException;
    
    public List<String> getAllServerNames()  throws ARException;

    public Map<String, Long> getServerMaxTime() throws ARException;
    
    /**
     * Unlike every other method here, this declares no checked exception, so an implementation
     * cannot throw ARException from it.
     */
    public FTSPending getFTPendingSchemaIdByType(List<FTSActionType> actionTypes, String indexServerName, int schemaId);
}
