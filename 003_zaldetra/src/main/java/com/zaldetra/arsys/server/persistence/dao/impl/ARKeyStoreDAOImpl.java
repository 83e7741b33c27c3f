/*
 * Reads and inserts key-store rows through JPA, each row pairing an integer key type with a string
 * value. getKeyValue looks the value up by key type and returns it, or null when no single row is
 * found. createKeyValue inserts a new row under a class-wide lock and wraps any failure in an
 * ARException. Both methods pass failures to ExceptionUtil.translateSQLException along with the
 * SQL helper's data source and the thread's log context, then log the message.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.ARKeyStoreEntity;
import com.zaldetra.arsys.server.persistence.dao.ARKeyStoreDAO;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

public class ARKeyStoreDAOImpl implements ARKeyStoreDAO
{
    /**
     * A single-constant enum whose constant is the monitor for createKeyValue, so every instance
     * of this class in the same class loader shares one lock.
     */
    private enum KeyStoreLock
    {
        lock
    }

    protected static final SqlLogger LOGGER = new SqlLogger(ARKeyStoreDAOImpl.class);

    @PersistenceContext
    protected EntityManager entityManager;

    private final SQLHelper helper;

    public ARKeyStoreDAOImpl(SQLHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public String getKeyValue(int keyType) throws ARException
    {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        // Stays null unless a row is found, so a missing key type and a failed query both return
        // null when the translation call returns normally.
        String keyValue = null;
        ARKeyStoreEntity keyStore = null;
        String SQL = "select m from ARKeyStoreEntity m where m.keyType = :keyType";
        Query query = entityManager.createQuery(SQL);
        query.setParameter("keyType", keyType);
        try {
            // getSingleResult expects exactly one row. No row raises NoResultException, and more
            // than one row raises a different exception that the second catch handles.
            keyStore = (ARKeyStoreEntity) query.getSingleResult();
        } catch (NoResultException e) {
            DataSource dataSource = helper.getDataSource();
            ExceptionUtil.translateSQLException(e, dataSource, "", LogLevel.INFO, LogType.SQL, logContext);
            LOGGER.info(logContext, e.getMessage());
        } catch (Exception e) {
            DataSource dataSource = helper.getDataSource();
            ExceptionUtil.translateSQLException(e, dataSource, "", LogLevel.INFO, LogType.SQL, logContext);
            LOGGER.info(logContext, e.getMessage());
        }

        if (keyStore != null){
            keyValue = keyStore.getKeyValue();
        }

        return keyValue;
    }

    @Override
    public int getKeyType()
    {
        return 0;
    }

    public void createKeyValue(int keyType, String keyValue) throws ARException
    {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        try {
            // Holding the lock across persist and flush makes concurrent inserts from this class
            // run one at a time; getKeyValue does not take this lock.
            synchronized(KeyStoreLock.lock) {
                ARKeyStoreEntity keyStore = new ARKeyStoreEntity();
                
                keyStore.setKeyType(keyType);
                keyStore.setKeyValue(keyValue);

                // save the entity
                entityManager.persist(keyStore);
                // Flushing runs the insert inside the try, so a database error such as a
                // constraint violation is caught here and rethrown as ARException(2, 552) with the
                // original message.
                entityManager.flush();
            }
        } catch (Exception e) {
            DataSource dataSource = helper.getDataSource();
            ExceptionUtil.translateSQLException(e, dataSource, "", LogLevel.INFO, LogType.SQL, logContext);
            LOGGER.info(logContext, e.getMessage());
            throw new ARException(2, 552, e.getMessage());
        }
    }

}
