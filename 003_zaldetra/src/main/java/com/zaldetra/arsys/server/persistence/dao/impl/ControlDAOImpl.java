/*
 * Keeps one control row that holds per-object ID counters and server-wide settings such as
 * database versions, upgrade status, hashing flags and the pricing mask. Each call loads the row
 * through getControlRecord. The next-ID methods read a counter, write it back increased by one
 * through updateControl and return the old value, so the number handed out is the one stored
 * before the call. Every public method and both helpers that touch the row synchronize on the same
 * enum monitor. Java monitors are reentrant, so the nested locking inside those helpers does not
 * block the outer call.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.persistence.ControlEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

public class ControlDAOImpl  implements ControlDAO 
{
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Used only to fetch the data source that handleException passes on to exception translation.
     */
    private SQLHelper sqlHelper;

    /**
     * A single enum constant that serves as the one monitor for all reads and writes of the
     * control row, shared by all instances of this class in the same class loader.
     */
    private enum ControlLock
    {
        lock
    }
    
    public ControlDAOImpl(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    /**
     * Static logger for the startup trace; only setEntityManager writes to it.
     */
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");

    /**
     * The setter carries the same injection annotation as the field, so when the container injects
     * through it, it also writes a line to the startup trace.
     */
    @PersistenceContext
    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
        STARTUP_LOGGER.info("Entity manager initialized.");
    }

    @Override
    public int getDbVersionID()
    {
        // Takes the lock even for a plain read, so it waits for any counter update in progress in
        // this JVM to finish.
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            return control.getCurrDbVersion();
        }
    }

    @Override
    public int getMenuNextID()
    {
        // Read, increment and write happen under one lock, so two threads here cannot receive the
        // same ID. For example, a stored menu ID of 40 returns 40 and leaves 41. At
        // Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE.
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getMenuId();
            control.setMenuId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getActiveLinkNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getActlinkId();
            control.setActlinkId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getContainerNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getContainerId();
            control.setContainerId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getFilterNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getFilterId();
            control.setFilterId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getFormNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getFormId();
            control.setFormId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getLastFormID()
    {
        // Returns the stored form counter without changing it, which is the value the next
        // getFormNextID call will hand out, not the last one issued.
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getFormId();
            return id;
        }
    }

    @Override
    public int getLastAssociationID()
    {
        // The same read-only peek as getLastFormID, here for the association counter.
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getAssociationId();
            return id;
        }
    }

    @Override
    public int getLastFilterID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getFilterId();
            return id;
        }
    }

    @Override
    public int getLastActiveLinkID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getActlinkId();
            return id;
        }
    }

    @Override
    public int getLastContainerID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getContainerId();
            return id;
        }
    }

    @Override
    public int getImageNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getImageId();
            control.setImageId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getRelationshipIndexingState()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            // The state column can be null, and a null state is reported as 0.
            Integer intState = control.getRelGenState();
            int state = 0;
            if(intState != null){
                state = intState;
            }
            return state;
        }
    }

    @Override
    public int getPrevDbVersionID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            return control.getPrevDbVersion();
        }
    }

    @Override
    public void setRelationshipIndexingState(int state)
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();

            control.setRelGenState(state);
            updateControl(control);
        }
    }

    @Override
    public int getAssocitaionNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getAssociationId();
            control.setAssociationId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getProcessNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getProcessId();
            control.setProcessId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getViewNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getViewId();
            control.setViewId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getLocalizableStringNextID() {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getLocalizableStringId();
            control.setLocalizableStringId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getLastLocalizableStringNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getLocalizableStringId();
            return id;
        }
    }
    
    @Override
    public int getViewComponentNextID() {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getViewComponentId();
            control.setViewComponentId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getWebApiNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getWebApiId();
            control.setWebApiId(id + 1);
            updateControl(control);

            return id;  
        }
    }

    @Override
    public int getDocumentNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            int id = control.getDocumentId();
            control.setDocumentId(id + 1);
            updateControl(control);

            return id;
        } 
    }

    @Override
    public int getEventNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            // If getControlRecord returned null, this throws NullPointerException with this
            // message before the counter is read.
            Objects.requireNonNull(control, "ControlEntity cannot be null");
            int id = control.getEventId();
            control.setEventId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public int getEventStatisticsNextID()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            Objects.requireNonNull(control, "ControlEntity cannot be null");
            int id = control.getEventStatisticsId();
            control.setEventStatisticsId(id + 1);
            updateControl(control);

            return id;
        }
    }

    @Override
    public String getUseSHA256()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            return control.getUseSHA256();
        }
    }

    @Override
    public void setUseSHA256(boolean useSHA256)
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();

            // The flag is stored as the text "true" or "false", and getUseSHA256 returns that text
            // without parsing it.
            control.setUseSHA256(Boolean.toString(useSHA256));
            updateControl(control);
        }        
    }

    @Override
    public String getUsePBKDF2()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            return control.getUsePBKDF2();
        }
    }


    @Override
    public void setUsePBKDF2(boolean usePBKDF2)
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();

            control.setUsePBKDF2(Boolean.toString(usePBKDF2));
            updateControl(control);
        }
    }


    @Override
    public String getUpgradeStatus()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            return control.getUpgradeStatus();
        }        
    }

    @Override
    public void setUpgradeStatus(String upgradeStatus)
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();

            control.setUpgradeStatus(upgradeStatus);
            updateControl(control);
        }        
    }

    @Override
    public String getAppsUpgradeStatus()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            return control.getAppsUpgradeStatus();
        }        
    }

    @Override
    public void setAppsUpgradeStatus(String appsUpgradeStatus)
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();

            control.setAppsUpgradeStatus(appsUpgradeStatus);
            updateControl(control);
        }        
    }

    @Override
    public int getPricingModelMask()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();

            return control.getPricingModelMask();
        }        
    }

    @Override
    public void setPricingModelMask(int pricingModelMask)
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();

            // check if value already exists
            if (control.getPricingModelMask() == pricingModelMask) {
                return;
            }
            // Reached only when the mask differs, so an unchanged value causes no merge or flush.
            control.setPricingModelMask(pricingModelMask);
            updateControl(control);
        }        
    }

    @Override
    public String getAppsUpgradeServerName()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            return control.getAppsUpgradeServerName();
        }        
    }

    @Override
    public void setAppsUpgradeServerName(String serverName)
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();

            control.setAppsUpgradeServerName(serverName);
            updateControl(control);
        }        
    }

    /**
     * Loads the one control row with a JPQL query. getSingleResult throws when there is no row or
     * more than one. That exception goes to handleException, and if handleException returns
     * normally this method returns null. Callers that dereference the result then fail with
     * NullPointerException.
     */
    private ControlEntity getControlRecord()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = null;
            try {
                String SQL = "select m from ControlEntity m";
                Query query = entityManager.createQuery(SQL);
                control = (ControlEntity)query.getSingleResult();
            } catch (Exception e) {
                handleException(e);
            } 
            return control;
        }
    }

    /**
     * Hands the exception to ExceptionUtil with the data source, the thread's log context and
     * ERROR level. An ARException from that call is wrapped in RuntimeException because the DAO
     * methods declare no checked exceptions.
     */
    private void handleException(Exception e) {
        try {
            DataSource dataSource = sqlHelper.getDataSource();
            LogContext logContext = ThreadLocalStorage.getLogContext();
            ExceptionUtil.translateSQLException(e, dataSource, "Control Form.", LogLevel.ERROR, LogType.SQL, logContext);
        } catch (ARException e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * merge copies the entity's state into the persistence context, and flush sends the update to
     * the database right away. Because the caller still holds the lock, the new counter is written
     * before the old ID is returned.
     */
    private void updateControl(ControlEntity control)
    {
        synchronized(ControlLock.lock) {
            entityManager.merge(control);
            entityManager.flush();
        }
    }

    @Override
    public String getSafeGuard()
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();
            return control.getSafeGuard();
        }
    }

    @Override
    public void setSafeGuard(String safeGuard)
    {
        synchronized(ControlLock.lock) {
            ControlEntity control = getControlRecord();

            control.setSafeGuard(safeGuard);
            updateControl(control);
        }
    }

}
