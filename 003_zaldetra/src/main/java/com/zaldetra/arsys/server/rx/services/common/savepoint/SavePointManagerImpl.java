package com.zaldetra.arsys.server.rx.services.common.savepoint;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.services.v1.platform.SavePointManager;

import java.sql.Savepoint;

/**
 * Wrapper to enable calling save point methods from custom action
 *
 */
public class SavePointManagerImpl implements SavePointManager
{
    /**
     * Must be set through the setter before any call; the methods below use it without a null
     * check.
     */
    private ARTransactionalManager arTransactionalManager;

    /**
     * Setter to set ARTransactionalManager
     */
    public void setArTransactionalManager(ARTransactionalManager arTransactionalManager)
    {
        this.arTransactionalManager = arTransactionalManager;
    }

    /**
     * Calls createSavePoint method of ARTransactionalManager class
     */
    @Override
    public Savepoint createSavePoint(CallContext context)
    {
        // The call context is not passed on; the savepoint comes solely from the transactional
        // manager.
        return arTransactionalManager.createSavePoint();

    }

    /**
     * Calls rollbackToSavePoint method of ARTransactionalManager class
     */
    @Override
    public void rollbackToSavePoint(CallContext context, Savepoint savePoint)
    {
        // The context is ignored here as well; only the savepoint is handed over.
        arTransactionalManager.rollbackToSavePoint(savePoint);
    }

    /**
     * Calls releaseSavePoint method of ARTransactionalManager class
     */
    @Override
    public void releaseSavePoint(CallContext context, Savepoint savePoint)
    {
        arTransactionalManager.releaseSavePoint(savePoint);

    }

}
