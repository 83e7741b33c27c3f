package com.zaldetra.arsys.server.domain.ebo.rls;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

/**
 * This interface defines the service methods specific to the RLSMigrationPending entry backed object.
 */
@ServerGroupComponent(type = OperationType.ADMINISTRATION)
public interface RLSMigrationService extends EBOService<RLSMigrationPending> {

    /**
     * This method creates a new record in RLS Pending form for the given form
     *
     * @param formName
     *            Form name
     *
     * @throws ARException
     *             An error occurred during call
     */
    void createPendingMigration(String formName) throws ARException;

    /**
     * This method deletes a record in RLS Pending form
     *
     * @param entryId
     *            Entry id type
     *
     * @throws ARException
     *             An error occurred during call
     */
    void deletePendingMigration(String entryId) throws ARException;

    /**
     * This method schedules a migration task for a record in RLS Pending form
     *
     * @param entryId
     *            Entry id type
     */
    void schedulePendingMigration(String entryId);

    /**
     * This entry is used to send a resume migration signal to RLSMigrator
     *
     * @param entryId
     *            Entry id type
     */
    void sendResumeMigrationSignal(String entryId);

    /**
     * This method is used to resume a migration task of RLS Pending qualification form.
     *
     * @param entryId
     */
    void resumeMigration(String entryId);

    /**
     * This method submits a Stop signal to the thread currently running the migration of the given RLS Pending
     * record.
     *
     * @param entryId
     *            Entry Id of RLS Pending form.
     */
    void sendStopMigrationSignal(String entryId);

    /**
     * This method is used to stop a migration task of RLS Pending qualification form.
     *
     * @param entryId
     *            Entry Id of RLS Pending form.
     */
    void stopMigration(String entryId);

    /**
     * This is a callback method. It is called when the server group component is initialized.
     * The context tells whether the server runs standalone or as part of a server group.
     *
     * @param serverGroupContext
     */
    @ServerGroupInit
    void startPendingMigrations(ServerGroupContext serverGroupContext);

    /**
     * This is a callback method. It will be called <strong>after</strong> a standby server takes over to become the
     * active server.
     */
    @OnTakeover
    void restartPendingMigrations();

    /**
     * This is a callback method. It will be called <strong>before</strong> the active server fails over.
     */
    @OnFailover
    void stopPendingMigrations();

    /**
     * Method to get the status of postponed RLS qualification migration of a particular form.
     *
     * @param formName
     *            name of form
     *
     * @return true if migration is running
     *
     * @throws ARException
     */
    boolean isMigrationRunning(String formName) throws ARException;

}
