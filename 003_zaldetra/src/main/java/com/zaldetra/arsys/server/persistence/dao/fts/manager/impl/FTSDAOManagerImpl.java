/*
 * Implements the manager by sending pending-task calls to FTSPendingDAO and schedule calls to
 * FTSScheduleDAO. Both DAOs are supplied once through the constructor. Its own logic is limited to
 * converting between domain objects and persistence entities in each direction, and to turning a
 * not-found failure on two single-row pending lookups into a null result. List reads convert
 * entities in the order the DAO returns them. Its only fields are the two final DAO references.
 */
package com.zaldetra.arsys.server.persistence.dao.fts.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.FTSSchedule;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.persistence.FTSPendingEntity;
import com.zaldetra.arsys.server.persistence.FTSScheduleEntity;
import com.zaldetra.arsys.server.persistence.dao.fts.FTSPendingDAO;
import com.zaldetra.arsys.server.persistence.dao.fts.FTSScheduleDAO;
import com.zaldetra.arsys.server.persistence.dao.fts.manager.FTSDAOManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FTSDAOManagerImpl implements FTSDAOManager {

    /**
     * Backs every FTSPending method, and also the field and form lookups, the server-name list and
     * the per-server maximum times.
     */
    private final FTSPendingDAO ftsPendingDAO;
    /**
     * Used only by the five FTSSchedule methods: create, set, deleteFTSchedule and both get
     * overloads.
     */
    private final FTSScheduleDAO ftsScheduleDAO;

    /**
     * The pending DAO comes first and the schedule DAO second. Neither is null-checked, so a null
     * DAO shows up only as a NullPointerException on first use.
     */
    public FTSDAOManagerImpl(FTSPendingDAO ftsPendingDAO, FTSScheduleDAO ftsScheduleDAO) {
        this.ftsScheduleDAO = ftsScheduleDAO;
        this.ftsPendingDAO = ftsPendingDAO;
    }

    @Override
    public int getLastSeqNumber(String serverName) throws ARException {
        return ftsPendingDAO.getLastSeqNumber(serverName);
    }

    @Override
    public void create(FTSPending ftsPending) throws ARException {
        // Converting first means a count set on a task whose action type is not SCHEMA_REINDEX
        // never reaches the DAO. The same holds for set and updateFTPending.
        FTSPendingEntity fTSPendingEntity = convertToEntity(ftsPending);
        ftsPendingDAO.create(fTSPendingEntity);
    }

    @Override
    public void set(FTSPending ftsPending) throws ARException {
        FTSPendingEntity fTSPendingEntity = convertToEntity(ftsPending);
        ftsPendingDAO.set(fTSPendingEntity);
    }

    @Override
    public void delete(String prevServer, int seqNumber, String indexServerName) throws ARException {
        ftsPendingDAO.delete(prevServer, seqNumber, indexServerName);
    }

    @Override
    public FTSPending get(String currentServerName, int seqNumber, String indexServerName) throws ARException {
        // Starts as null so that a swallowed not-found exception falls through to the null return
        // below.
        FTSPendingEntity fTSPendingEntity = null;
        try {
            fTSPendingEntity = ftsPendingDAO.getFTSPending(currentServerName, seqNumber, indexServerName);
        } catch (ARException ex) {
            //If not found return null object otherwise exception it out
            if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
                throw ex;
            }
        }
        // A missing row reaches this point either because the DAO returned null or because the
        // exception was swallowed above. Either way the caller gets null.
        if (fTSPendingEntity == null) {
            return null;
        }
        return convertFromEntity(fTSPendingEntity);
    }

    @Override
    public void deleteBySchemaId(int formId, String indexServerName) throws ARException {
        ftsPendingDAO.deleteBySchemaId(formId, indexServerName);
    }

    @Override
    public void deleteByEntryId(String entryId, String indexServerName) throws ARException {
        ftsPendingDAO.deleteByEntryId(entryId, indexServerName);
    }

    @Override
    public void setServerName(String previousOwnerServer, String newOwner) throws ARException {
        ftsPendingDAO.setServerName(previousOwnerServer, newOwner);
    }

    @Override
    public List<FTSPending> getByServerName(String serverName) throws ARException {
        List<FTSPendingEntity> fTSPendingEntityList = ftsPendingDAO.getByServerName(serverName);

        // A null DAO result is passed through as null, while an empty DAO list becomes a new empty
        // ArrayList. Callers therefore have to check for both.
        if (fTSPendingEntityList == null) {
            return null;
        }

        final List<FTSPending> fTSPendingList = new ArrayList<FTSPending>();
        for (FTSPendingEntity pendingEntity : fTSPendingEntityList) {
            fTSPendingList.add(convertFromEntity(pendingEntity));
        }
        return fTSPendingList;
    }

    @Override
    public List<FTSPending> getByUpdateTime(int updateTime) throws ARException {
        List<FTSPendingEntity> fTSPendingEntityList = ftsPendingDAO.getByUpdateTime(updateTime);

        if (fTSPendingEntityList == null) {
            return null;
        }

        final List<FTSPending> fTSPendingList = new ArrayList<FTSPending>();
        for (FTSPendingEntity pendingEntity : fTSPendingEntityList) {
            fTSPendingList.add(convertFromEntity(pendingEntity));
        }
        return fTSPendingList;
    }

    @Override
    public int getNonRecoveryRowCount(String index_server_name) throws ARException {
        return ftsPendingDAO.getNonRecoveryRowCount(index_server_name);
    }
    
    @Override
    public int getReindexTaskCountByServerName(String indexServerName) throws ARException {
        return ftsPendingDAO.getReindexTaskCountByServerName(indexServerName);
    }

    @Override
    public List<FTSPending> getFTPendingByState(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, int threadNum,
            int taskDistributionGroupCount, String indexServerName, long uptoTime,
            Map<String, Long> latestUtmOfLastPickedTaskPerSearcher, Set<Integer> formIdsToExcludeFromSchedule, long nextReturnTaskTime)  throws ARException {
        // The arguments are forwarded positionally with no validation. For example, a threadNum
        // outside the range of taskDistributionGroupCount is left for the DAO to handle.
        List<FTSPendingEntity> fTSPendingEntityList = ftsPendingDAO.getFTPendingByState(ftPendingStates, threadNum,
                taskDistributionGroupCount, indexServerName, uptoTime, latestUtmOfLastPickedTaskPerSearcher, formIdsToExcludeFromSchedule, nextReturnTaskTime);

        if (fTSPendingEntityList == null) {
            return null;
        }

        final List<FTSPending> fTSPendingList = new ArrayList<FTSPending>();
        for (FTSPendingEntity pendingEntity : fTSPendingEntityList) {
            fTSPendingList.add(convertFromEntity(pendingEntity));
        }
        return fTSPendingList;
    }

    @Override
    public FTSPending getFTPendingByEntryId(String indexServerName, int sechemId, String entryId)  throws ARException{
        FTSPendingEntity fTSPendingEntity = null;
        try {
            fTSPendingEntity = ftsPendingDAO.getFTPendingByEntryId(indexServerName, sechemId, entryId);
        } catch (ARException ex) {
            //If not found return null object otherwise exception it out
            if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
                throw ex;
            }
        }
        if (fTSPendingEntity == null) {
            return null;
        }

        return convertFromEntity(fTSPendingEntity);
    }

    @Override
    public Map<Integer, Integer> getIndexingSchemasWithServerCount() throws ARException {
        return ftsPendingDAO.getIndexingSchemasWithServerCount();

    }

    @Override
    public void cleanupUnrequiredTasksForSchema(int schemaId, String indexServerName, int operationId, String operationName) throws ARException {
        ftsPendingDAO.cleanupUnrequiredTasksForSchema(schemaId, indexServerName, operationId, operationName);

    }

    @Override
    public void cleanupUnrequiredTasksForFields(int schemaId, String indexServerName, int fieldIdToExclude, String operationName) throws ARException {
        ftsPendingDAO.cleanupUnrequiredTasksForFields(schemaId, indexServerName, fieldIdToExclude, operationName);

    }

    @Override
    public void cleanupUnrequiredTasksForEntry(int schemaId, String entryId, String indexServerName, boolean clonedFlag) throws ARException {
        ftsPendingDAO.cleanupUnrequiredTasksForEntry(schemaId, entryId, indexServerName, clonedFlag);

    }

    @Override
    public void cleanupFTPending(String indexServerName) throws ARException {
        ftsPendingDAO.cleanupFTPending(indexServerName);
    }

    @Override
    public int getFTPendingByStateRowCount(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, String indexServerName, long uptoTime,
            Map<String, Long> latestUtmOfLastPickedTaskPerSearcher, Set<Integer> formIdsToExcludeFromSchedule, long nextReturnTaskTime) throws ARException {
        // The interface method name maps to the DAO's getFTPendingByStateCount, and the six
        // filters are passed in the same order.
        return ftsPendingDAO.getFTPendingByStateCount(ftPendingStates, indexServerName, uptoTime, latestUtmOfLastPickedTaskPerSearcher,
                formIdsToExcludeFromSchedule, nextReturnTaskTime);

    }

    /**
     * The sequence number, server name and index server name go through the constructor. The
     * remaining fields are set afterwards.
     */
    private FTSPending convertFromEntity(FTSPendingEntity entity) {
        FTSPending ret = new FTSPending(entity.getSeqNum(), entity.getServerName(), entity.getIndexServerName());
        ret.setSchemaId(entity.getSchemaId());
        ret.setFieldId(entity.getFieldId());
        ret.setEntryId(entity.getEntryId());
        // The stored operation type is passed through Math.abs before the lookup. A stored -3 and
        // a stored 3 therefore both resolve to FTSActionType.get(3).
        ret.setFTSActionType(FTSActionType.get(Math.abs(entity.getOperationType())));
        ret.setUpdateTime(entity.getUpdateTime());
        ret.setRecordDataSetId(entity.getRecordDataSetId());
        // The count is copied whatever the action type. This differs from convertToEntity, which
        // writes the count only for SCHEMA_REINDEX.
        ret.setCount(entity.getCount());
        ret.setTraceId(entity.getTraceId());
        return ret;
    }

    /**
     * Builds an entity field by field, and leaves the operation type, count and record data set id
     * at the new entity's initial values when their conditions below are not met.
     */
    private FTSPendingEntity convertToEntity(FTSPending ftsPending) {
        FTSPendingEntity ret = new FTSPendingEntity();
        ret.setServerName(ftsPending.getServerName());
        ret.setSchemaId(ftsPending.getSchemaId());
        ret.setFieldId(ftsPending.getFieldId());
        ret.setEntryId(ftsPending.getEntryId());
        ret.setUpdateTime(ftsPending.getUpdateTime());
        ret.setSeqNum(ftsPending.getSeqNum());
        ret.setIndexServerName(ftsPending.getIndexServerName());
        ret.setTraceId(ftsPending.getTraceId());
        FTSActionType actionType = ftsPending.getFTSActionType();
        // With a null action type, neither the operation type nor the count is set.
        if (actionType != null) {
            ret.setOperationType(actionType.getVal());
            // The count is carried over only for SCHEMA_REINDEX. For any other type it keeps the
            // entity's initial value.
            if (actionType == FTSActionType.SCHEMA_REINDEX) {
                ret.setCount(ftsPending.getCount());
            }
        }
        // A null record data set id is skipped rather than copied, so the entity keeps its initial
        // value for that field.
        if (ftsPending.getRecordDataSetId() != null) {
            ret.setRecordDataSetId(ftsPending.getRecordDataSetId());
        }
        return ret;
    }

    /**
     * Copies the same three fields, index server name, schema id and last scan time, that
     * convertFromEntity reads back.
     */
    private FTSScheduleEntity convertToEntity(FTSSchedule ftsSchedule) {
        FTSScheduleEntity entity = new FTSScheduleEntity();
        entity.setIndexServerName(ftsSchedule.getIndexServerName());
        entity.setSchemaId(ftsSchedule.getSchemaId());
        entity.setLastScanTime(ftsSchedule.getLastScanTime());
        return entity;
    }

    private FTSSchedule convertFromEntity(FTSScheduleEntity entity) {
        FTSSchedule schedule = new FTSSchedule(entity.getIndexServerName(), entity.getSchemaId(), entity.getLastScanTime());
        return schedule;
    }

    @Override
    public Map<Integer, List<Field>> getFTSFields(Set<Integer> formsId) throws ARException {
        return ftsPendingDAO.getFTSFields(formsId);
    }

    @Override
    public Set<Integer> getFormsWithIndexedFields() throws ARException {
        // The interface method name maps to the DAO's getFTSForms.
        return ftsPendingDAO.getFTSForms();
    }

    @Override
    public int updateFTPending(FTSPending ftPending, FTSConstants.FTSPendingColumns columnToUpdate) throws ARException {
        // The whole task is converted, including the count rule. Which column is actually written
        // depends on columnToUpdate in the DAO, and the DAO's int result is returned unchanged.
        FTSPendingEntity entity = convertToEntity(ftPending);
        return ftsPendingDAO.updateFTPending(entity, columnToUpdate);
    }

    @Override
    public Set<Integer> getFormIdsWithFieldProperties(Set<ObjectPropertyName> propToSearchSet) throws ARException {
        return ftsPendingDAO.getFormIdsWithFieldProperties(propToSearchSet);
    }

    @Override
    public void create(FTSSchedule ftSchedule) throws ARException {
        FTSScheduleEntity entity = convertToEntity(ftSchedule);
        ftsScheduleDAO.create(entity);
    }

    @Override
    public void set(FTSSchedule ftsSchedule) throws ARException {
        FTSScheduleEntity entity = convertToEntity(ftsSchedule);
        ftsScheduleDAO.set(entity);
    }

    @Override
    public void deleteFTSchedule(String indexServerName, int schemaId) throws ARException {
        ftsScheduleDAO.delete(indexServerName, schemaId);
    }

    @Override
    public FTSSchedule get(String indexServerName, int schemaId) throws ARException {
        FTSScheduleEntity ftsScheduleEntity = ftsScheduleDAO.get(indexServerName, schemaId);
        // A missing schedule gives null, not an exception.
        return ftsScheduleEntity == null ? null : convertFromEntity(ftsScheduleEntity);
    }

    @Override
    public List<FTSSchedule> get(String indexServerName) throws ARException {
        // The result list is created before the DAO call, so the caller always receives a fresh
        // list when the call completes.
        List<FTSSchedule> returnList = new ArrayList<FTSSchedule>();
        List<FTSScheduleEntity> list = ftsScheduleDAO.get(indexServerName);
        for (FTSScheduleEntity ftsScheduleEntity : list) {
            FTSSchedule schedule = convertFromEntity(ftsScheduleEntity);
            if (schedule != null) {
                returnList.add(schedule);
            }
        }
        return returnList;
    }
    @Override
    public List<String> getAllServerNames()  throws ARException {
        return ftsPendingDAO.getAllServerNames();
    }

    @Override
    public Map<String, Long> getServerMaxTime() throws ARException {
        return ftsPendingDAO.getServerMaxTime();
    }
    
    @Override
    public FTSPending getFTPendingSchemaIdByType(List<FTSActionType> actionTypes, String indexServerName, int schemaId) {
        // There is no try/catch here, so the ignorable-302 mapping used by get and
        // getFTPendingByEntryId does not apply. A null entity is the only not-found signal.
        FTSPendingEntity entity = ftsPendingDAO.getFTPendingSchemaIdByType(actionTypes, indexServerName, schemaId);
        if (entity == null)  {
            return null;
        }
        return convertFromEntity(entity);
    }

}
