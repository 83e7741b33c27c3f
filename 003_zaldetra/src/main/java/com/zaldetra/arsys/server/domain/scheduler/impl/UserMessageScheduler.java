/*
 * Server group component that schedules the UserMessage cleanup job when this server takes over
 * the administration operation type, and unschedules it on failover. On takeover it reads the
 * common configuration and skips scheduling in upgrade mode. If the configuration cannot be read,
 * the error is logged and no job is scheduled. The scheduler, configurator and entry service come
 * in through the constructor and are fixed for the component's life.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import org.slf4j.Logger;

@ServerGroupComponent(type = OperationType.ADMINISTRATION)
public class UserMessageScheduler {
    private final ARServerScheduler arServerScheduler;
    private final Configurator configurator;
    private final EntryService entryService;

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UserMessageScheduler.class);

    public UserMessageScheduler(ARServerScheduler arServerScheduler,
                                Configurator configurator,
                                EntryService entryService) {
        this.arServerScheduler = arServerScheduler;
        this.configurator = configurator;
        this.entryService = entryService;
    }

    /**
     * Intentionally empty: the job is created only by the takeover hook, not at server group
     * initialization.
     */
    @ServerGroupInit
    public void init(final ServerGroupContext serverGroupContext) {
    }

    @OnTakeover
    public void scheduleUserMessageCleanupJob() {
        LOGGER.info("Starting to schedule UserMessage cleanup job");
        CommonConfiguration conf = null;
        try {
            conf = configurator.getConfiguration(CommonConfiguration.class);
            // In upgrade mode the job is left unscheduled.
            if(!conf.isUpgradeMode())
            {
                // Only the entry service is passed; the server scheduler builds and registers the
                // job itself.
                arServerScheduler.scheduleUserMessageCleanupJob(entryService);
                LOGGER.info("Scheduled UserMessage cleanup job");
            }
        } catch (ARException e) {
            LOGGER.error("Error creating UserMessage cleanup job since common configuration could not be retrieved");
        }
    }

    @OnFailover
    public void unscheduleUserMessageCleanupJob() {
        LOGGER.info("Unschedule UserMessage cleanup job");
        // No configuration check here, so unscheduling is attempted even if takeover skipped
        // scheduling in upgrade mode.
        arServerScheduler.unscheduleUserMessageCleanupJob();
    }
}
