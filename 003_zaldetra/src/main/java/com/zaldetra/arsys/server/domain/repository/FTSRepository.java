/*
 * Declares storage for full-text-search state: cached per-form index information keyed by mount
 * point and schema id, pending indexing rows keyed by server name, schema id and entry id, and
 * per-form scan times. The pending rows can be created, queried by state, update time or server,
 * updated, counted and deleted one at a time or in bulk. Only proceedIfFTSCacheLoadedOrTimeOut,
 * createFTSPending, getAllServerNames, getServerMaxTime and getFTPendingSchemaIdByType declare no
 * ARException.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.util.FTSConstants;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FTSRepository
{
    /**
     * Looks up the cached form info by filesystem mount point and int schema id.
     */
    FTSFormInfo getFTSFormInfo(final String fsMountPoint, final int schemaId) throws ARException;

    void setFTSFormInfo(final FTSFormInfo fi) throws ARException;

    void deleteFTSFormInfo(final Form form) throws ARException;

    FTSFormInfo rebuildAndUpdateFTSCache(String mountPoint, final Form form) throws ARException;

    /**
     * Takes a mount point, an int, a chunk size and a boolean flag for a background preload.
     */
    void preloadFTSCacheInBackgroundThread(String mountPoint, final int i, final int chunkSize, final boolean noOfMFSManageEntries) throws ARException;

    void proceedIfFTSCacheLoadedOrTimeOut();

    void flushFTSCache() throws ARException;

    Collection<FTSFormInfo> getAllFTSFormInfos(final String serverName) throws ARException;

    /**
     * Reports its outcome as a boolean instead of through ARException, and takes join form and
     * entry ids as strings.
     */
    boolean createFTSPending(
        final String serverName,
        final int schemaId,
        final String formName,
        final String entryId,
        final int seqNum,
        final FTSActionType actionType,
        final int fieldId,
        final String joinFormIds,
        boolean isJoinForm,
        final String joinEntryIds);

    List<FTSPending> getFTSPendingByServerName(final String serverName) throws ARException;

    int getFTSPendingReindexingTaskCount(final String serverName) throws ARException;

    List<FTSPending> getFTSPendingByUpdateTime(final int limit) throws ARException;

    int getNonRecoveryRowCount(final String serverName) throws ARException;

    /**
     * Filters by a set of pending-status values with offset and limit paging, an id string, server
     * and per-schema scan-time bounds and a set of schema ids.
     */
    List<FTSPending> getFTPendingByState(final EnumSet<FTSConstants.FTSPendingStatus> stateClauses,
                                         final int offset, final int limit, String ids, long maxServerScanTime,
                                         Map<String, Long> schemaScanTimeMap, Set<Integer> schemaIDs, long maxSchemaScanTime) throws ARException;

    int getFTPendingByStateRowCount(EnumSet<FTSConstants.FTSPendingStatus> stateClauses, String serverName, long maxServerScanTime) throws ARException;

    /**
     * Adds the per-schema scan-time map, schema id set and schema time bound to the three-argument
     * count.
     */
    int getFTPendingByStateRowCount(EnumSet<FTSConstants.FTSPendingStatus> stateClauses, final String serverName, long maxServerScanTime,
                                    Map<String, Long> schemaScanTimeMap, Set<Integer> schemaIDs, long maxSchemaScanTime) throws ARException;

    int getLastSeqNumber(String serverName) throws ARException;

    void updateFTSPending(FTSPending fullTextIndex) throws ARException;

    void updateServerName(String originalServerName, String newServerName) throws ARException;

    /**
     * Updates by a chosen pending column and returns an int.
     */
    int updateFTPending(FTSPending fullTextIndex, FTSConstants.FTSPendingColumns id) throws ARException;

    void deleteFTSPending(String serverName, int schemaId, String entryId) throws ARException;

    void deleteFTSPendingBySchemaId(final int schemaId, String serverName) throws ARException;

    void deleteFTSPendingByEntryId(String serverName, String entryId) throws ARException;

    void deleteFTSPendingInBulk(List<FTSPending> list) throws ARException;

    /**
     * Adds an explicit list of indexed field ids to the two-argument rebuild; buildFTSFormInfo
     * takes the same arguments.
     */
    FTSFormInfo rebuildAndUpdateFTSCache(String mountPoint, final Form form, List<Integer> indexedFieldsList) throws ARException;

    FTSFormInfo buildFTSFormInfo(String mountPoint, final Form form, List<Integer> indexedFieldsList) throws ARException;

    boolean isMFSAllowedConsideringOverlayHierarchy(Form form) throws ARException;

    /**
     * Scan times are written, read and deleted by the same mount-point and schema-id pair, with an
     * int start time.
     */
    void updateFtsScanTime(String mountPoint, int schemaId, int startTime) throws ARException;

    int getFtsScanTime(String mountPoint, int schemaId) throws ARException;

    void deleteFtsScanTime(String mountPoint, int schemaId) throws ARException;

    void cleanupUnrequiredTasksForSchema(int schemaId, String serverName, int executionId, String formName) throws ARException;

    void cleanupFTPending(String serverName) throws ARException;

    void cleanupUnrequiredTasksForFields(int schemaId, String serverName, int executionId, String formName) throws ARException;

    Map<Integer,Integer> getIndexingSchemasWithServerCount() throws ARException;

    public void cleanupUnrequiredTasksForEntry(int schemaId, String entryId, String formName, boolean updateFormName) throws ARException;

    List<String> getAllServerNames();

    /**
     * The latest ft_pending update time of each server, keyed by server name; null when the
     * lookup fails.
     */
    Map<String, Long> getServerMaxTime();

    FTSPending getFTSPending(String serverName, int schemaId, String entryId) throws ARException;

    /**
     * Finds a pending row by a list of action types, an entry id and a schema id, and declares no
     * exception.
     */
    FTSPending getFTPendingSchemaIdByType(List<FTSActionType> actionTypeList, String entryId, int schemaID);
}
