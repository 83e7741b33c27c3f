/*
 * Stores and queries pending full-text indexing tasks (FTSPendingEntity rows) through JPA, and
 * looks up which forms and fields have full-text settings. A row is found by serverName, seqNum
 * and indexServerName together; operationType, schemaId and entryId also use signs, and the
 * reindex counts match an operation type in both its positive and its negated form. The
 * singleIndexerMode flag is read once from ARFTSConfiguration in the constructor, and when it is
 * set many queries drop their indexServerName filter so they cover every index server. Writes
 * flush at once so database errors are raised inside the calling method, where they are either
 * translated by ExceptionUtil using the helper's DataSource or wrapped in an ARException. The list
 * and count queries by state are both built by prepareFTPendingQueryByState, so they always apply
 * the same filter.
 */
package com.zaldetra.arsys.server.persistence.dao.fts.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.AttachFieldEntity;
import com.zaldetra.arsys.server.persistence.CharFieldEntity;
import com.zaldetra.arsys.server.persistence.DiaryFieldEntity;
import com.zaldetra.arsys.server.persistence.FTSPendingEntity;
import com.zaldetra.arsys.server.persistence.FieldEntity;
import com.zaldetra.arsys.server.persistence.TableFieldEntity;
import com.zaldetra.arsys.server.persistence.dao.fts.FTSPendingDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.FieldConverter;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Nearly every method builds a JPQL string and then binds its named parameters, so any clause
 * added to a query needs a matching setParameter under the same condition. Query methods map
 * NoResultException and EmptyResultDataAccessException to ARException code 302 and any other
 * exception to 552, although some methods log and swallow errors instead.
 */
public class FTSPendingDAOImpl implements FTSPendingDAO {
    
    /**
     * Logging is used at info level to record each query and its bound values, and at error level
     * on failures; every call passes the thread's LogContext from ThreadLocalStorage.
     */
    protected static final SqlLogger LOGGER = new SqlLogger(FTSPendingDAOImpl.class);

    /**
     * The container injects the EntityManager. Bulk UPDATE and DELETE statements issued through it
     * go straight to the database and do not refresh entities that are already managed in this
     * persistence context.
     */
    @PersistenceContext
    protected EntityManager entityManager;

    /**
     * The helper supplies the DataSource that ExceptionUtil uses to translate SQL errors, and it
     * escapes the query string in getFormIdsWithFieldProperties.
     */
    protected final SQLHelper helper;

    /**
     * This is the largest number of form ids bound into one IN parameter. getFTSFields splits
     * larger sets into chunks of this size and runs one set of queries for each chunk.
     */
    private final static int MAX_IN_PARAMETER = 250;

    /**
     * The converter turns the minimal field entities built in getFTSFieldsChunk, which carry only
     * a schema id and a field id, into domain Field objects.
     */
    private final FieldConverter fieldConverter;
    private Configurator configurator;
    /**
     * This flag is true when the full-text configuration reports isEsEnabled. It is assigned only
     * in initConfig, so a configuration change after construction does not affect an existing
     * instance. When the flag is set, the filters on index server name are left out of the
     * queries.
     */
    private boolean singleIndexerMode;

    /**
     * Any ARException thrown while loading the configuration propagates out of the constructor, so
     * the DAO cannot be created without a readable ARFTSConfiguration.
     */
    public FTSPendingDAOImpl(FieldConverter fieldConverter, SQLHelper helper, Configurator configurator) throws ARException {
        this.fieldConverter = fieldConverter;
        this.helper = helper;
        this.configurator = configurator;
        initConfig();
    }

    private void initConfig() throws ARException {
        ARFTSConfiguration config = configurator.getConfiguration(ARFTSConfiguration.class);
        singleIndexerMode = config.isEsEnabled();
    }

    @Override
    public void create(FTSPendingEntity entity) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, new StringBuilder("create ").append(FTSPendingEntity.class.getSimpleName()).append(" ServerName ").append(entity.getServerName())
                        .append(" SequenceNumber ").append(entity.getSeqNum()).append(" TraceId ").append(entity.getTraceId()).append(" in the database.").toString());
            }
            // Every row created through this method is stamped with the fixed version string "199"
            // before it is persisted, whatever arVersion value the caller had set.
            entity.setArVersion(String.valueOf(199));
            entityManager.persist(entity);
            entityManager.flush();
        } 
        catch (Exception e) {
        	DataSource dataSource = helper.getDataSource();
        	ExceptionUtil.<ARException>translateSQLException(e, dataSource,"",LogLevel.ERROR,LogType.SQL, logContext);
        }
    }
    
    @Override
    public void set(FTSPendingEntity entity) throws ARException {
          LogContext logContext = ThreadLocalStorage.getLogContext();
          try {
              entityManager.merge(entity);
              entityManager.flush();
          }
          catch (Throwable t) {
              LOGGER.error(logContext, "Error updating ft_pending record", t);
              throw new ARException(2, 552, t.toString());
          }
      }

    @Override
    public int updateFTPending(FTSPendingEntity entity, FTSConstants.FTSPendingColumns columnToUpdate) throws ARException {
        int entitiesUpdated = 0;
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            StringBuilder queryStr = new StringBuilder();
            queryStr.append("UPDATE FTSPendingEntity e SET ");
            
            // Entity details. Will get updated in subsequent steps
            FTSPendingEntity ftsPending = entity;
            String serverName = null;
            String indexServerName = null;
            String entryId = null;
            int seqNum = 0;
            
            // The SET clause depends on the requested column. In the ACTION_TYPE case the
            // operation type is re-read from the database, while in the UPDATE_TIME case the value
            // is taken from the entity passed in.
            switch (columnToUpdate) {
            case ACTION_TYPE:
                serverName = ftsPending.getServerName();
                seqNum = ftsPending.getSeqNum();
                indexServerName = ftsPending.getIndexServerName();
                // The stored row is loaded again so that its current operationType, not the
                // caller's copy of it, decides the new value. If no row matches, getFTSPending
                // throws an ARException with code 302, which then passes through the translation
                // in the catch block.
                ftsPending = getFTSPending(serverName, seqNum, indexServerName);
                
                queryStr.append("e.operationType = ");
                // The stored operation type is always forced negative: 5 becomes -5, and -5 stays
                // -5, so repeating the call changes nothing. The reindex counts treat the negated
                // value of a reindex type as the parameter named for in-progress work, and the
                // state query with a time bound keeps only rows whose operationType is zero or
                // more.
                queryStr.append(Math.abs(ftsPending.getOperationType()) * -1);
                break;
            case UPDATE_TIME:
                entryId = ftsPending.getEntryId();	
                // entryId is written only when the entity has one, so a null entryId leaves the
                // stored value as it is instead of clearing it.
                if (entryId != null) {
                	queryStr.append("e.entryId = :entryId, ");
                }

                // updateTime is written into the JPQL as a literal, not bound as a parameter. For
                // example, an updateTime of 1700 produces the clause "e.updateTime = 1700".
                int updateTime = ftsPending.getUpdateTime();
                queryStr.append("e.updateTime = ");
                queryStr.append(updateTime);
                break;
            default:
                // Column not supported for update
                return 0;
            }
            // The WHERE clause uses the key of the entity that was passed in. In the ACTION_TYPE
            // case ftsPending was reloaded using those same three values, so both point to the
            // same row.
            queryStr.append(" WHERE e.serverName = :serverName AND e.seqNum = :seqNum AND e.indexServerName = :indexServerName");

            Query query = entityManager.createQuery(queryStr.toString());
            // This binding must follow the same condition that added :entryId to the query string,
            // because binding a parameter the query does not contain, or leaving out one it does
            // contain, makes the query fail.
            if (entryId != null) {
                query.setParameter("entryId", entryId);
            }
            query.setParameter("serverName", entity.getServerName());
            query.setParameter("seqNum", entity.getSeqNum());
            query.setParameter("indexServerName", entity.getIndexServerName());

            entitiesUpdated = query.executeUpdate();
            // The flush after a bulk update writes any pending changes from the persistence
            // context. It does not reload entities already in memory, so the row re-read in the
            // ACTION_TYPE case still holds its old operationType.
            entityManager.flush();
        }
        catch (Exception e) {
        	DataSource dataSource = helper.getDataSource();
        	ExceptionUtil.<ARException>translateSQLException(e, dataSource,"",LogLevel.ERROR,LogType.SQL, logContext);
        }
        return entitiesUpdated;
    }
    
    @Override
    public void setServerName(String previousOwnerServer, String newOwner) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            String queryStr = "UPDATE FTSPendingEntity e SET e.serverName = :newOwner WHERE e.serverName = :previousOwnerServer";
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, new StringBuilder(queryStr).append(", [").append(newOwner).append(", ").append(previousOwnerServer).append("]").toString());
            }
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("newOwner", newOwner);
            // Only rows whose serverName equals previousOwnerServer exactly are reassigned.
            query.setParameter("previousOwnerServer", previousOwnerServer);
            query.executeUpdate();
            entityManager.flush();
        }
        catch (Throwable t) {
            LOGGER.error(logContext, "Error updating the serverName in ft_pending record", t);
            throw new ARException(2, 552, t.toString());
        }
    }

    @Override
    public List<FTSPendingEntity> getByServerName(String previousOwnerServer) throws ARException {
        try {
            String queryStr = "SELECT e FROM FTSPendingEntity e WHERE e.indexServerName = :serverName  ORDER BY e.schemaId ASC";
            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, new StringBuilder(queryStr).append(", [").append(previousOwnerServer).append("]").toString());
            }
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("serverName", previousOwnerServer);
            List<FTSPendingEntity> resultList = (List<FTSPendingEntity>) query.getResultList();
            // Each row is detached before its serverName is overwritten with the argument, so the
            // in-memory change is not flushed back by this persistence context. The caller
            // receives detached entities whose serverName equals the argument, not the stored
            // value.
            for (FTSPendingEntity entity : resultList) {
                entityManager.detach(entity);
                entity.setServerName(previousOwnerServer);
            }
            return resultList;
        }
        catch (NoResultException nre) {
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public List<FTSPendingEntity> getByUpdateTime(int updateTime) throws ARException {
        try {
            String queryStr = "SELECT e FROM FTSPendingEntity e WHERE e.updateTime = :updateTime";
            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, new StringBuilder(queryStr).append(", [").append(updateTime).append("]").toString());
            }
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("updateTime", updateTime);
            List<FTSPendingEntity> resultList = (List<FTSPendingEntity>) query.getResultList();
            return resultList;
        }
        catch (NoResultException nre) {
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }
    
    @Override
    public int getNonRecoveryRowCount(String indexServerName) throws ARException {
        try {
            //Row count which doesn't marked for crash/recovery
            String queryStr = "SELECT COUNT(e.seqNum) FROM FTSPendingEntity e WHERE e.indexServerName = :indexServerName AND e.updateTime NOT IN (0,-1)";
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("indexServerName", indexServerName);
                
            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, queryStr);
            }
            
            // In JPQL, COUNT returns a Long, which is narrowed to an int for the interface's
            // return type.
            int count = ((Long) query.getSingleResult()).intValue();
            
            return count;
        }
        catch (NoResultException nre) {
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public int getReindexTaskCountByServerName(String indexServerName) throws ARException {
        int count = 0;
        try {
            StringBuilder queryStr = new StringBuilder("SELECT COUNT(e.seqNum) from FTSPendingEntity e ");
            queryStr.append("WHERE e.operationType IN (");
            queryStr.append(":opTypeSchemaReindex, :opTypeSchemaReindexInProgress, :opTypeFieldReindex, :opTypeFieldReindexInProgress)");
            // The clause and its binding further down are both controlled by singleIndexerMode, so
            // they either appear together or are both left out.
            if (!singleIndexerMode) {
                queryStr.append(" AND e.indexServerName = :indexServerName");
            }

            Query query = entityManager.createQuery(queryStr.toString());
            query.setParameter("opTypeSchemaReindex", FTSActionType.SCHEMA_REINDEX.getVal());
            query.setParameter("opTypeSchemaReindexInProgress", FTSActionType.SCHEMA_REINDEX.getVal()*-1);
            query.setParameter("opTypeFieldReindex", FTSActionType.FIELD_REINDEX.getVal());
            query.setParameter("opTypeFieldReindexInProgress", FTSActionType.FIELD_REINDEX.getVal()*-1);
            if (!singleIndexerMode) {
                query.setParameter("indexServerName", indexServerName);
            }
            
            count = ((Long) query.getSingleResult()).intValue();
            return count;
        }
        catch (Exception e) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            LOGGER.error(logContext,"Error retrieving re-index task count from ft_pending table");
            throw new ARException(2, 552, e.toString());
        }
    }

    @Override
    public FTSPendingEntity getFTSPending(String serverName, int seqNum, String indexServerName) throws ARException {
        String queryStr = null;
        try {
            queryStr = "SELECT e FROM FTSPendingEntity e WHERE e.seqNum = :seqNum AND e.serverName = :serverName AND e.indexServerName = :indexServerName";
            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, new StringBuilder(queryStr).append(", [").append(seqNum).append(" ").append(serverName).append(" ").append(indexServerName).append("]").toString());
            }
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("seqNum", seqNum);
            query.setParameter("serverName", serverName);
            query.setParameter("indexServerName", indexServerName);
            FTSPendingEntity ftsPending = (FTSPendingEntity) query.getSingleResult();
            return ftsPending;
        }
        catch (NoResultException nre) {
            throw new ARException(2, 302, queryStr);
        }
        catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, queryStr);
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public int getLastSeqNumber(String currentServerName) throws ARException {
        try {
            int seqNum = 0;
            String queryStr = "SELECT MAX(ABS(e.seqNum)) FROM FTSPendingEntity e WHERE e.serverName = :serverName";
            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, new StringBuilder(queryStr).append(", [").append(currentServerName).append("]").toString());
            }
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("serverName", currentServerName);
            // MAX over an empty set returns null, so seqNum stays at 0. The value is read through
            // toString, which allows for whatever numeric type the provider returns.
            Object lastSeqNumObj = query.getSingleResult();
            if (lastSeqNumObj != null && lastSeqNumObj.toString() != null) {
                try {
                    // If the value cannot be parsed as an int, for example because it exceeds the
                    // int range, the error is logged and the method returns 0 without throwing.
                    seqNum = Integer.parseInt(lastSeqNumObj.toString());
                }
                catch (Exception ex) {
                    LOGGER.error(logContext, new StringBuilder("Error parsing the seqNum from db ").append(lastSeqNumObj).toString(), ex);
                }
            }
            return seqNum;
        }
        catch (NoResultException nre) {
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public void delete(String currentServerName, int seqNumber, String indexServerName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            String queryStr = "DELETE FROM FTSPendingEntity e WHERE e.serverName = :serverName AND e.seqNum = :seqNum AND e.indexServerName = :indexServerName";
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, new StringBuilder(queryStr).append(", [").append(currentServerName).append(", ").append(seqNumber).append(", ").append(indexServerName).append("]").toString());
            }
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("serverName", currentServerName);
            query.setParameter("indexServerName", indexServerName);
            query.setParameter("seqNum", seqNumber);
            query.executeUpdate();
            entityManager.flush();
        }
        catch (NoResultException nre) {
            LOGGER.error(logContext, "Error deleting ft_pending record by servername and sequencenum", nre);
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            LOGGER.error(logContext, "Error deleting ft_pending record by servername and sequencenum", nre);
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            LOGGER.error(logContext, "Error deleting ft_pending record by servername and sequencenum", e);
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public void delete() throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            String queryStr = "delete from FTSPendingEntity e";
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, queryStr);
            }
            Query query = entityManager.createQuery(queryStr);
            query.executeUpdate();
            entityManager.flush();
        }
        catch (NoResultException nre) {
            LOGGER.error(logContext, "Error creating ft_pending record", nre);
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            LOGGER.error(logContext, "Error creating ft_pending record", nre);
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            LOGGER.error(logContext, "Error creating ft_pending record", e);
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public void deleteBySchemaId(int schemaId, String indexServerName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            StringBuilder queryStr = new StringBuilder("DELETE FROM FTSPendingEntity e WHERE (e.schemaId = :schemaId OR e.schemaId = :negativeSchemaId)");
            if (!singleIndexerMode) {
                queryStr.append(" AND e.indexServerName = :indexServerName");
            }
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, queryStr +", [" + schemaId + "]");
            }
            Query query = entityManager.createQuery(queryStr.toString());
            // The absolute value is taken so that a caller passing either sign gets the same
            // result. For example, 12 and -12 both bind schemaId 12 and negativeSchemaId -12.
            int actualSchemaId = Math.abs(schemaId); 
            query.setParameter("schemaId", actualSchemaId );
            query.setParameter("negativeSchemaId", -actualSchemaId);
            if (!singleIndexerMode) {
                query.setParameter("indexServerName", indexServerName);
            }
            query.executeUpdate();
            entityManager.flush();
        }
        catch (NoResultException nre) {
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public void deleteByEntryId(String entryId, String indexServerName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            String queryStr = "DELETE FROM FTSPendingEntity e WHERE e.entryId = :entryId AND e.indexServerName = :indexServerName";
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, new StringBuilder(queryStr).append(", [").append(entryId).append("]").toString());
            }
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("entryId", entryId);
            query.setParameter("indexServerName", indexServerName);
            query.executeUpdate();
            entityManager.flush();
        }
        catch (NoResultException nre) {
            LOGGER.error(logContext, "Error creating ft_pending record by entry ID", nre);
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            LOGGER.error(logContext, "Error creating ft_pending record by entry ID", nre);
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            LOGGER.error(logContext, "Error creating ft_pending record by entry ID", e);
            throw new ARException(2, 552, e.getMessage());
        }
    }

    /**
     * The method maps each form id to the full-text fields of that form, looked up across the
     * character, attachment, diary and table field entity types. A null or empty list applies no
     * form filter, so every form is included. A failing query for one entity type is passed to
     * ExceptionUtil.handleException, and the remaining types are still queried if that call
     * returns.
     */
    private Map<Integer, List<Field>> getFTSFieldsChunk(List<Integer> formsList) throws ARException {
        Map<Integer, List<Field>> allFields = new HashMap<Integer, List<Field>>();

        // List to store Entity Class Type having FTS fields.
        List<Class<? extends FieldEntity>> ftsFieldEntityClassList = new ArrayList<Class<? extends FieldEntity>>();
        ftsFieldEntityClassList.add(CharFieldEntity.class);
        ftsFieldEntityClassList.add(AttachFieldEntity.class);
        ftsFieldEntityClassList.add(DiaryFieldEntity.class);
        ftsFieldEntityClassList.add(TableFieldEntity.class);
        
        boolean hasFormsList = (formsList != null
                && !formsList.isEmpty());
        
        for (Class<? extends FieldEntity> fieldEntityClass : ftsFieldEntityClassList) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            
            // The entity class's simple name is used directly as the JPQL entity name, so this
            // only works while each class name matches its entity name.
            String queryStr = new StringBuilder("select e.fieldId, e.schemaId from  ").append(fieldEntityClass.getSimpleName()).toString();
            // Table fields are selected by whether their objProp text contains the literal digit
            // string "60056", while the other three types are selected by a fullTextOptions value
            // above zero.
            if (fieldEntityClass.equals(TableFieldEntity.class)) {
                queryStr = new StringBuilder(queryStr).append(" e where e.objProp LIKE '%60056%'").toString();
            } else {
                queryStr = new StringBuilder(queryStr).append(" e where e.fullTextOptions > 0").toString();
            }

            if (hasFormsList) {
                // The whole list is bound to a single IN parameter. getFTSFields keeps each list
                // at MAX_IN_PARAMETER ids or fewer.
                queryStr = new StringBuilder(queryStr).append(" and e.schemaId IN :formsList").toString();
            }

            if (LOGGER.isInfoEnabled(logContext)) {
                String message = queryStr;
                if (hasFormsList) {
                    message = new StringBuilder(message).append(", [").append(formsList.toString()).append("]").toString();
                }
                LOGGER.info(logContext, message);
            }
            
            try {
                Query query = entityManager.createQuery(queryStr);
                if (hasFormsList) {
                    query.setParameter("formsList", formsList);
                }
                
                // Each row is an Object[] holding fieldId and then schemaId, in the order they are
                // selected.
                List<Object[]> results = query.getResultList();
                if (results != null && !results.isEmpty()) {
                    // Iterate on result set to form fts fields list as per the form id.
                    for (Object[] row: results) {
                        int fieldId = (Integer) row[0];
                        int schemaId = (Integer) row[1];
                        List<Field> fields = allFields.get(schemaId);
                        if (fields == null) {
                            fields  = new ArrayList<Field>();
                            allFields.put(schemaId, fields);
                        }
                        // A new empty entity of the matching subclass is given only the schema and
                        // field ids, so that the converter produces a Field of the right kind.
                        // None of the other field properties are loaded.
                        FieldEntity fieldEntity = fieldEntityClass.newInstance();
                        fieldEntity.setSchemaId(schemaId);
                        fieldEntity.setFieldId(fieldId);
                        fields.add(fieldConverter.entityToDomain(fieldEntity));
                    }
                }
            } catch (NoResultException nre) {
                ExceptionUtil.<ARException>handleException(nre, Integer.valueOf(314), "No FTS field define", LogLevel.NOLOGERROR,
    					LogType.SQL, logContext);
            } catch (EmptyResultDataAccessException nre) {
            	ExceptionUtil.<ARException>handleException(nre, Integer.valueOf(314), "No FTS field define", LogLevel.NOLOGERROR,
						LogType.SQL, logContext);
            } catch (Exception e) {
            	ExceptionUtil.<ARException>handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR,
						LogType.SQL, logContext);
            }
        }
        return allFields;
    }
    
    @Override
    public Map<Integer, List<Field>> getFTSFields(Set<Integer> formsId) throws ARException {
        Map<Integer, List<Field>> allFields = new HashMap<Integer, List<Field>>();

        List<Integer> idList = new ArrayList<Integer>(formsId);

        int total = formsId.size();
        int fromIndex = 0;
        int toIndex = (total > MAX_IN_PARAMETER ? MAX_IN_PARAMETER : total);
        
        // Worked example with 600 ids: the chunks are 0 to 250, 250 to 500 and then 500 to 600,
        // after which total is -150 and the loop stops. With exactly 250 ids there is one chunk,
        // and total reaches 0.
        while (total > 0) {
            List<Integer> chunk = idList.subList(fromIndex, toIndex);
            // putAll does not overwrite data across chunks, because a set holds each form id only
            // once, so no schema id can appear in two chunks. Within a chunk, the four entity-type
            // queries add to the same lists.
            allFields.putAll(getFTSFieldsChunk(chunk));
            
            fromIndex = toIndex;
            total -= MAX_IN_PARAMETER;
            // Once fewer than a full chunk of ids is left, the end index jumps to the size of the
            // list, so the last and shorter chunk ends exactly at the list's end.
            toIndex = ((total < MAX_IN_PARAMETER) ? (idList.size()) : (fromIndex + MAX_IN_PARAMETER));
        }
        
        return allFields;
    }

    @Override
    public Set<Integer> getFTSForms() throws ARException {
        Set<Integer> ftsFormsId = new HashSet<Integer>();
        
        // List to store Entity Class Type having FTS fields.
        List<Class<? extends FieldEntity>> ftsFieldEntityClassList = new ArrayList<Class<? extends FieldEntity>>();
        ftsFieldEntityClassList.add(CharFieldEntity.class);
        ftsFieldEntityClassList.add(AttachFieldEntity.class);
        ftsFieldEntityClassList.add(DiaryFieldEntity.class);
        ftsFieldEntityClassList.add(TableFieldEntity.class);
        
        for (Class<? extends FieldEntity> fieldEntityClass : ftsFieldEntityClassList) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            // In this method the table-field query also uses fullTextOptions rather than the
            // objProp text test used in getFTSFieldsChunk, so the two methods can choose a
            // different set of table fields.
            String queryStr = new StringBuilder("select e.schemaId from  ").append(fieldEntityClass.getSimpleName()).append(" e where e.fullTextOptions > 0").toString();

            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, queryStr);
            }

            try {
                Query query = entityManager.createQuery(queryStr);
                List<Integer> resultList = query.getResultList();
                if (resultList != null && !resultList.isEmpty()) {
                    ftsFormsId.addAll(resultList);
                }
            }
            catch (NoResultException nre) {
            	ExceptionUtil.<ARException>handleException(nre, Integer.valueOf(314), "No FTS field define", LogLevel.NOLOGERROR,
    					LogType.SQL, logContext);
            }
            catch (EmptyResultDataAccessException nre) {
            	ExceptionUtil.<ARException>handleException(nre, Integer.valueOf(314), "No FTS field define", LogLevel.NOLOGERROR,
    					LogType.SQL, logContext);
            }
            catch (Exception e) {
            	ExceptionUtil.<ARException>handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR,
						LogType.SQL, logContext);
            }
        }
        
        return ftsFormsId;
    }
    
    @Override
    public List<FTSPendingEntity> getFTPendingByState(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, int start, int maxEntries, String indexServerName, long uptoTimeStamp, Map<String, Long> fromTimePerSearcher, Set<Integer> unpickedOperationTypes, long unpickedTillTimestamp)
            throws ARException {
        
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            Query query = prepareFTPendingQueryByState(ftPendingStates, false, indexServerName, uptoTimeStamp, fromTimePerSearcher, unpickedOperationTypes, unpickedTillTimestamp);
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            }
            query.setFirstResult(start);
            query.setMaxResults(maxEntries);
            
            List<FTSPendingEntity> resultList = (List<FTSPendingEntity>) query.getResultList();
            return resultList;
        }
        catch (NoResultException nre) {
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    /**
     * Fetch an attempt to re-index specific entry
     */
    @Override
    public FTSPendingEntity getFTPendingByEntryId(String indexServerName, int schemaId, String entryId) throws ARException{
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            StringBuilder queryStr = new StringBuilder("SELECT e FROM FTSPendingEntity e");
            if (singleIndexerMode) {
                // "1 = 1" stands in for the index server filter, so that the AND clauses that
                // follow are valid whichever branch is taken.
                queryStr.append(" WHERE 1 = 1 ");
            } else {
                queryStr.append(" WHERE e.indexServerName = :indexServerName ");
            }
            queryStr.append(" AND e.schemaId = :schemaId ");
            queryStr.append(" AND e.entryId = :entryId ");

            Query query = entityManager.createQuery(queryStr.toString());
            if (!singleIndexerMode) {
                query.setParameter("indexServerName", indexServerName);
            }
            query.setParameter("schemaId", schemaId);
            query.setParameter("entryId", entryId);
            
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            }
            
            List<FTSPendingEntity> resultList = (List<FTSPendingEntity>) query.getResultList();
            
            if (resultList == null || resultList.isEmpty()) {
                return null;
            }
            
            return resultList.get(0);
        } 
        catch (NoResultException nre) {
            throw new ARException(2, 302, "");
        }
        catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, "");
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public void cleanupUnrequiredTasksForSchema(int formId, String serverName, int seqNum, String indexServerName) throws ARException{
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            StringBuilder queryStr = new StringBuilder("DELETE FROM FTSPendingEntity e ");
            queryStr.append("WHERE (e.schemaId = :schemaId ");
            queryStr.append("OR e.schemaId = :negSchemaId) ");
            if (!singleIndexerMode) {
                queryStr.append("AND e.indexServerName = :indexServerName");
            }

            // A seqNum of zero or more turns on two exclusions: rows whose operationType equals
            // the positive schema-delete value are kept, and so is the calling task's own row
            // (serverName, seqNum, indexServerName). A negative seqNum deletes every row of the
            // form, including the schema-delete tasks.
            if (seqNum >= 0) {
                queryStr.append(" AND e.operationType != :opTypeDeleteSchema ");
                queryStr.append("AND NOT (e.serverName = :serverName ");
                queryStr.append("AND e.seqNum = :seqNum ");
                if (!singleIndexerMode) {
                    // In multi-indexer mode the caller's own row is matched on indexServerName
                    // too. This binds the same value as :indexServerName under a second parameter
                    // name, so each placeholder has its own binding.
                    queryStr.append("AND e.indexServerName = :currIndexServerName");
                }
                queryStr.append(")");
            }

            Query query = entityManager.createQuery(queryStr.toString());
            int actualFormId = Math.abs(formId); 
            query.setParameter("schemaId", actualFormId);
            query.setParameter("negSchemaId", -actualFormId);
            if (!singleIndexerMode) {
                query.setParameter("indexServerName", indexServerName);
            }

            if (seqNum >= 0) {
                query.setParameter("opTypeDeleteSchema", FTSActionType.SCHEMA_DELETE_INDEX.getVal());
                query.setParameter("serverName", serverName);
                query.setParameter("seqNum", seqNum);
                if (!singleIndexerMode) {
                    query.setParameter("currIndexServerName", indexServerName);
                }
            }
            
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            }

            query.executeUpdate();
            entityManager.flush();
        } 
        catch (Exception e) {
            LOGGER.error(logContext, new StringBuilder("Failed while deleting from ft_pending for schema").append(e.getMessage()).toString());
        }
    }
    
    @Override
    public Map<Integer, Integer> getIndexingSchemasWithServerCount() throws ARException {
        try {

            // In multi-indexer mode, count(e.indexServerName) counts the matching rows whose
            // indexServerName is not null, and is not a distinct count of servers. In
            // single-indexer mode the literal 1 is selected for each group instead.
            StringBuilder queryStr = new StringBuilder("select e.schemaId, ").append(singleIndexerMode ? "1" : "count(e.indexServerName)").append(" from FTSPendingEntity e ");
            queryStr.append("where e.operationType IN (");
            queryStr.append(":opTypeSchemaReindex, :opTypeSchemaReindexInProgress) ");
            queryStr.append(" group by e.schemaId");

            Query query = entityManager.createQuery(queryStr.toString());
            query.setParameter("opTypeSchemaReindex", FTSActionType.SCHEMA_REINDEX.getVal());
            query.setParameter("opTypeSchemaReindexInProgress", FTSActionType.SCHEMA_REINDEX.getVal()*-1);

            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, queryStr.toString());
            }

            List<Object[]> resultList = query.getResultList();
            Map<Integer, Integer> result = new HashMap<Integer, Integer>();

            if (resultList == null || resultList.isEmpty()) {
                return result;
            }

            for (Object[] row: resultList) {
                int schemaId = (Integer) row[0];
                
                int indexerCount = 0;
                // The count column can come back as a Long from count() or as an Integer from the
                // literal 1, depending on the mode and the provider, so both types are accepted.
                // Any other type leaves the count at 0.
                if (row[1] instanceof Long ) {
                    Long longCount = (Long) row[1];
                    indexerCount = longCount.intValue();   
                } else if (row[1] instanceof Integer) {
                    indexerCount = ((Integer) row[1]).intValue();
                }
                
                result.put(schemaId, indexerCount);
            }

            return result;
        }
        catch (NoResultException nre) {
            return null;
        }
        catch (EmptyResultDataAccessException nre) {
            return null;
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public void cleanupUnrequiredTasksForFields(int formId, String serverName, int seqNum, String indexServerName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            StringBuilder queryStr = new StringBuilder("DELETE FROM FTSPendingEntity e ");
            queryStr.append("WHERE e.schemaId = :schemaId ");
            queryStr.append("AND e.operationType NOT IN (");
            queryStr.append(":opTypeDeleteSchema, :opTypeReIndexSchema, :opTypeDeleteEntry) ");
            if (!singleIndexerMode) {
                queryStr.append("AND e.indexServerName = :indexServerName");
            }

            if (seqNum >= 0) {
                queryStr.append(" AND NOT(e.serverName = :serverName ");
                queryStr.append("AND e.seqNum = :seqNum ");
                if (!singleIndexerMode) {
                    queryStr.append("AND e.indexServerName = :currIndexServerName");
                }
                queryStr.append(")");
            }

            Query query = entityManager.createQuery(queryStr.toString());
            query.setParameter("schemaId", formId);
            query.setParameter("opTypeDeleteSchema", FTSActionType.SCHEMA_DELETE_INDEX.getVal());
            query.setParameter("opTypeReIndexSchema", FTSActionType.SCHEMA_REINDEX.getVal());
            query.setParameter("opTypeDeleteEntry", FTSActionType.DELETE_ENTRY.getVal());
            
            if (!singleIndexerMode) {
                query.setParameter("indexServerName", indexServerName);
            }

            if (seqNum >= 0) {
                query.setParameter("serverName", serverName);
                query.setParameter("seqNum", seqNum);
                if (!singleIndexerMode) {
                    query.setParameter("currIndexServerName", indexServerName);
                }
            }

            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            }

            query.executeUpdate();
            entityManager.flush();
        } 
        catch (Exception e) {
            LOGGER.error(logContext, new StringBuilder("Failed while deleting from ft_pending for field").append(e.getMessage()).toString());
        }
    }
    
    @Override
    public void cleanupUnrequiredTasksForEntry(int formId, String entryId, String indexServerName, boolean deleteOnlyNegEntriId) throws ARException {
        try {
            StringBuilder queryStr = new StringBuilder("DELETE FROM FTSPendingEntity e ");
            queryStr.append("WHERE (e.schemaId = :schemaId ");
            queryStr.append("OR e.schemaId = :negativeSchemaId) ");
            queryStr.append("AND (e.entryId = :negativeEntryId ");
            if (!deleteOnlyNegEntriId) {
                queryStr.append("OR e.entryId = :entryId");
            }
            queryStr.append(") ");
            
            if (!singleIndexerMode) {
                queryStr.append("AND e.indexServerName = :indexServerName");
            }
            
            Query query = entityManager.createQuery(queryStr.toString());
            
            int actualFormId = Math.abs(formId); 
            query.setParameter("schemaId", actualFormId);
            query.setParameter("negativeSchemaId", -actualFormId);
            String actualEntryId = entryId;
            // A leading '-' is removed so that either form of the id gives the same pair. For
            // example, "-000123" and "000123" both give "000123" and "-000123". An empty entryId
            // makes charAt throw and a null one throws as well, and in both cases the error
            // surfaces as code 552.
            if (entryId.charAt(0) == '-') {
                actualEntryId =  entryId.substring(1,entryId.length());
            }
            
            // The plain form of the id is bound only when the query string includes :entryId,
            // which follows the same deleteOnlyNegEntriId test used when the string was built.
            if (!deleteOnlyNegEntriId) {
                query.setParameter("entryId", actualEntryId);
            }
            query.setParameter("negativeEntryId", "-" + actualEntryId);

            if (!singleIndexerMode) {
                query.setParameter("indexServerName", indexServerName);
            }

            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            }
            
            query.executeUpdate();
            entityManager.flush();
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }
    
    @Override
    public void cleanupFTPending(String indexServerName) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            StringBuilder queryStr = new StringBuilder("DELETE FROM FTSPendingEntity e");
            
            if (!singleIndexerMode) {
                queryStr.append(" WHERE e.indexServerName = :indexServerName");
            }

            Query query = entityManager.createQuery(queryStr.toString());
            if (!singleIndexerMode) {
                query.setParameter("indexServerName", indexServerName);
            }

            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            }
            query.executeUpdate();
            entityManager.flush();
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }
    
    @Override
    public int getFTPendingByStateCount(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, String indexServerName, long uptoTimestamp, Map<String, Long> maxUpdateTimePerSearcher, Set<Integer> unpickedOperationTypes, long unpickedTillTimestamp)
            throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            Query query = prepareFTPendingQueryByState(ftPendingStates, true, indexServerName, uptoTimestamp, maxUpdateTimePerSearcher, unpickedOperationTypes, unpickedTillTimestamp);
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            } 
            
            int rowCount = ((Long)query.getSingleResult()).intValue();
            return rowCount;
        }  catch (NoResultException nre) {
            throw new ARException(2, 302, "");
        }  catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, "");
        }  catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    /**
     * The method builds the shared filter for pending rows by state, either as a row query or as a
     * COUNT query. updateTime markers, timestamps and operation types are written into the JPQL as
     * literals; only the index server name and the searcher server names are bound as parameters.
     */
    private Query prepareFTPendingQueryByState(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, boolean countQuery, String indexServerName, long uptoTimeStamp, Map<String, Long> fromTimePerSearcher, Set<Integer> unpickedOperationTypes, 
            long unpickedTillTimestamp) {
        StringBuilder queryStrBuilder = null;
        if ( countQuery ) {
            queryStrBuilder = new StringBuilder("SELECT COUNT(e.seqNum) FROM FTSPendingEntity e");
        } else {
            queryStrBuilder = new StringBuilder("SELECT e FROM FTSPendingEntity e");
        }

        if (singleIndexerMode) {
            queryStrBuilder.append(" WHERE 1 = 1 ");
        } else {
            queryStrBuilder.append(" WHERE e.indexServerName = :indexServerName ");
        }
        // An empty state set adds no state group, and uptoTimeStamp is then ignored entirely,
        // including the operationType restriction.
        if (!ftPendingStates.isEmpty()) {
            boolean needOROp = false;
            queryStrBuilder.append(" AND ( ");
            for (FTSConstants.FTSPendingStatus status : ftPendingStates) {
                if (needOROp) {
                    queryStrBuilder.append(" OR ");
                }

                // Only the deferral and failed states add a clause, each matching the state's
                // updateTime marker. Any other state in the set contributes nothing to the OR
                // group.
                switch (status) {
                case DEFFERAL_STATUS:
                case FAILED_STATUS:
                    queryStrBuilder.append(" e.updateTime = ").append(status.getMarker());
                    needOROp = true;
                    break;
                }
            }
            
            // A positive uptoTimeStamp widens the state group to include any row updated at or
            // before that time. For example, with the failed state and uptoTimeStamp 500 the group
            // reads "( e.updateTime = <marker> OR e.updateTime <= 500 )".
            if (uptoTimeStamp > 0) {
                queryStrBuilder.append(" OR e.updateTime <= ").append(uptoTimeStamp);
            }

            queryStrBuilder.append(" )");

            if (uptoTimeStamp > 0) {
                // This condition applies to the whole state group, the marker matches included. It
                // excludes rows whose operationType was made negative, for example by
                // updateFTPending with ACTION_TYPE.
                queryStrBuilder.append(" AND e.operationType >= 0 ");
            }
        }
        
        // Restrict to entries updated since each searcher's timestamp
        if (fromTimePerSearcher != null && !fromTimePerSearcher.isEmpty()) {
            queryStrBuilder.append(" AND (");
            
            // Iterate through the map and prepare the query
            Iterator<String> iter = fromTimePerSearcher.keySet().iterator();
            int searcherIndex = 0;
            while (iter.hasNext()) {
                String serverName = iter.next();
                // Each searcher's timestamp must not be null, because unboxing a null Long here
                // throws.
                long fromTimestamp = fromTimePerSearcher.get(serverName).longValue();
                queryStrBuilder.append("(e.serverName = :searcherServerName").append(searcherIndex++);
                queryStrBuilder.append(" AND e.updateTime >= ").append(fromTimestamp);
                queryStrBuilder.append(")");
                
                if (iter.hasNext()) {
                    queryStrBuilder.append(" OR ");
                }
            }
            
            // If we have unpicked entries, pick those until their marked until timestamp
            if (unpickedOperationTypes != null && !unpickedOperationTypes.isEmpty() && 
                unpickedTillTimestamp > 0) {
                // This adds one more OR branch for rows of the listed operation types updated at
                // or before unpickedTillTimestamp, regardless of server. For example, types {3, 7}
                // with a limit of 50 give "OR ((e.operationType = 3 OR e.operationType = 7)AND
                // e.updateTime <= 50)".
                queryStrBuilder.append(" OR (");

                queryStrBuilder.append("(");
                boolean first = true;
                for (int operationType : unpickedOperationTypes) {
                    if (first) {
                        first = false;
                    } else {
                        queryStrBuilder.append(" OR ");
                    }
                    queryStrBuilder.append("e.operationType = ").append(operationType);
                }    
                queryStrBuilder.append(")");

                queryStrBuilder.append("AND e.updateTime <= ").append(unpickedTillTimestamp);
                queryStrBuilder.append(")");
            }
            
            // Close parenthesis
            if (countQuery) {
                // The count query only closes the searcher group. The ORDER BY is added only for
                // the row query, and only when this searcher block is present.
                queryStrBuilder.append(")");
            } else {
                // Sort with updateTime so that the records are picked up in order of their entries
                queryStrBuilder.append(") ORDER BY e.updateTime ASC");
            }
        }

        Query query = entityManager.createQuery(queryStrBuilder.toString()); 
        if (!singleIndexerMode) {
            query.setParameter("indexServerName", indexServerName);
        }
        if (fromTimePerSearcher != null && !fromTimePerSearcher.isEmpty()) {
            int searcherIndex = 0;
            // The indexes must follow the same key order used when the string was built. Both
            // passes iterate the same map's keySet with no change in between, so
            // searcherServerName0, searcherServerName1 and so on line up with their timestamps.
            for (String serverName : fromTimePerSearcher.keySet()) {
                query.setParameter("searcherServerName" + searcherIndex++, serverName);
            }
        }
        return query;
    }
    
    @Override
    public Set<Integer> getFormIdsWithFieldProperties(Set<ObjectPropertyName> propNameToSearchSet) throws ARException {
        Set<Integer> formIds = null;
        if (propNameToSearchSet == null || propNameToSearchSet.isEmpty()) {
            return formIds;
        }
        
        LogContext logContext  = ThreadLocalStorage.getLogContext();
        formIds = new HashSet<Integer>();
        StringBuilder queryStr = new StringBuilder("Select distinct f.schemaId FROM ");
        queryStr.append("FieldEntity f where (");
        
        for (ObjectPropertyName propToSearch: propNameToSearchSet) {
            // Each property id is placed between backslash characters in its LIKE pattern. The
            // helper's escaping step runs on the finished string before the query is created.
            queryStr.append("(f.objProp like '%\\");
            queryStr.append(propToSearch.id());
            queryStr.append("\\%')");
            queryStr.append( " OR ");
        }
        
        // The 4 characters removed here are the " OR " left after the last pattern, which closes
        // the list correctly. The set is known to be non-empty at this point, so at least one
        // pattern was written.
        queryStr.setLength(queryStr.length() - 4);
        queryStr.append(")");
        
        String sql = helper.getEscapedString(queryStr.toString());
        if (LOGGER.isInfoEnabled(logContext)) {
            LOGGER.info(logContext, sql);
        }
        
        try {
            Query query = entityManager.createQuery(sql);
            List<Integer>resultList = query.getResultList();
            
            if (resultList != null && !resultList.isEmpty()) {
                formIds.addAll(resultList);
            }
        } catch (Throwable t) {
            ExceptionUtil.<ARException>handleException(t, Integer.valueOf(552), t.toString(), LogLevel.NOLOGERROR,
					LogType.SQL, logContext);
        }
        
        return formIds;
    }

    @Override
    public List<String> getAllServerNames() throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            Query query = entityManager.createQuery("SELECT DISTINCT e.serverName FROM FTSPendingEntity e");
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            }
            
            List<String> serverNames = (List<String>) query.getResultList();
            return serverNames;
        } catch (NoResultException nre) {
            throw new ARException(2, 302, "");
        } catch (EmptyResultDataAccessException nre) {
            throw new ARException(2, 302, "");
        } catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public Map<String, Long> getServerMaxTime() throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            Query query = entityManager.createQuery(
                    "SELECT e.serverName, MAX(e.updateTime) FROM FTSPendingEntity e GROUP BY e.serverName");
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            }

            Map<String, Long> serverMaxTime = new HashMap<String, Long>();
            for (Object[] row : (List<Object[]>) query.getResultList()) {
                if (row[1] != null) {
                    serverMaxTime.put((String) row[0], ((Number) row[1]).longValue());
                }
            }
            return serverMaxTime;
        } catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public FTSPendingEntity getFTPendingSchemaIdByType(List<FTSActionType> actionTypes, String serverName, int schemaId) {
        StringBuilder queryStrBuilder = new StringBuilder("SELECT e FROM FTSPendingEntity e WHERE e.indexServerName = :indexServerName AND e.schemaId = :schemaId ");

        if (!actionTypes.isEmpty()) {
            boolean needOROp = false;
            queryStrBuilder.append(" AND ( ");
            for (FTSActionType type: actionTypes) {
                if (needOROp) {
                    queryStrBuilder.append(" OR ");
                }
                // Each action type matches both its value and its negation. For example, an action
                // type with value 4 adds "e.operationType = 4 OR e.operationType = -4", so both
                // the plain and the negated operation type are found.
                queryStrBuilder.append(new StringBuilder(" e.operationType = ").append(type.getVal()).toString());
                queryStrBuilder.append(new StringBuilder(" OR e.operationType = ").append(type.getVal()*-1).toString());
                needOROp = true;
            }
            queryStrBuilder.append(" )");
        }

        LogContext logContext  = ThreadLocalStorage.getLogContext();

        try {
            Query query = entityManager.createQuery(queryStrBuilder.toString()); 
            
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, query.toString());
            }
            // The serverName argument is bound to indexServerName, so the lookup is by index
            // server, not by owner server.
            query.setParameter("indexServerName", serverName);
            query.setParameter("schemaId", schemaId);

            FTSPendingEntity result =  (FTSPendingEntity) query.getSingleResult();

            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
