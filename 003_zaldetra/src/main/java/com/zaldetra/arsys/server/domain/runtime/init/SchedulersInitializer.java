/*
 * Connects each server scheduler to the service or executors that feed it. The constructor stores
 * the collaborators and already hands the escalation scheduler to the overlay metadata listener.
 * init then initializes the AR scheduler and the archive scheduler with their executors. It next
 * gives the escalation, archive, statistics and entry event schedulers to their owning services,
 * in a fixed order. The archive scheduler is shared: after its own init it is handed to the form
 * service.
 */
package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseReportService;
import com.zaldetra.arsys.server.domain.runtime.ArchiveExecutor;
import com.zaldetra.arsys.server.domain.runtime.LongApiSqlServerStatisticsExecutor;
import com.zaldetra.arsys.server.domain.runtime.ServerStatisticsExecutor;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.scheduler.ApplicationStatisticsScheduler;
import com.zaldetra.arsys.server.domain.scheduler.ArchiveScheduler;
import com.zaldetra.arsys.server.domain.scheduler.EntryEventNotificationScheduler;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;
import com.zaldetra.arsys.server.domain.service.ClientManagementTransactionService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.StatisticsService;
import com.zaldetra.arsys.server.domain.service.impl.OverlayMetadataListenerImpl;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.services.v1.platform.serviceevent.EntryEventNotificationService;

/**
 * Schedulers initializer
 *
 */
public class SchedulersInitializer {

    /**
     * Every init step logs a progress line here, so a startup trace shows which scheduler was
     * being set up when a failure occurred.
     */
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");

    private final ArchiveExecutor archiveExecutor;
    private final EscalationService escalationService;
    private final FormService formService;
    private final StatisticsService statisticsService;
    private final LicenseReportService licenseReportService;
    private final ServerStatisticsExecutor serverStatisticsExecutor;
    private final ClientManagementTransactionService transactionService;
    private final EntryEventNotificationService entryEventNotificationService;

    /**
     * All schedulers are supplied from outside; this class only initializes them or hands them on.
     */
    private final ARServerScheduler arScheduler;
    private final ArchiveScheduler archiveScheduler;
    private final EscalationScheduler escalationScheduler;
    private final ApplicationStatisticsScheduler applicationStatisticsScheduler;
    private final EntryEventNotificationScheduler entryEventNotificationScheduler;
    private final LongApiSqlServerStatisticsExecutor longRunningStatsExecutor;

    /**
     * The overlay listener is not stored. It is used once, right here, to receive the escalation
     * scheduler.
     */
    public SchedulersInitializer(
            ArchiveExecutor archiveExecutor,
            EscalationService escalationService,
            FormService formService,
            StatisticsService statisticsService,
            LicenseReportService licenseReportService,
            ServerStatisticsExecutor serverStatisticsExecutor,
            ClientManagementTransactionService transactionService,
            ARServerScheduler arScheduler,
            ArchiveScheduler archiveScheduler,
            EscalationScheduler escalationScheduler,
            ApplicationStatisticsScheduler applicationStatisticsScheduler,
            OverlayMetadataListenerImpl overlayListener,
            LongApiSqlServerStatisticsExecutor longRunningStatsExecutor,
            EntryEventNotificationService entryEventNotificationService,
            EntryEventNotificationScheduler entryEventNotificationScheduler
    ) {
        this.archiveExecutor = archiveExecutor;
        this.escalationService = escalationService;
        this.formService = formService;
        this.statisticsService = statisticsService;
        this.licenseReportService = licenseReportService;
        this.serverStatisticsExecutor = serverStatisticsExecutor;
        this.transactionService = transactionService;
        this.entryEventNotificationService=entryEventNotificationService;

        this.arScheduler = arScheduler;
        this.archiveScheduler = archiveScheduler;
        this.escalationScheduler = escalationScheduler;
        this.applicationStatisticsScheduler = applicationStatisticsScheduler;
        this.entryEventNotificationScheduler  = entryEventNotificationScheduler;
        this.longRunningStatsExecutor = longRunningStatsExecutor;

        // Runs during construction, before init, so the listener holds the scheduler even if init
        // is never called.
        overlayListener.setEscalationScheduler(escalationScheduler);
    }

    /**
     * Initialize this
     * @throws ARException
     */
    public void init() throws ARException {

        STARTUP_LOGGER.info("Initializing AR Scheduler.");
        // Receives the license report, server statistics, transaction and long-running statistics
        // executors in one call.
        arScheduler.init(
                licenseReportService,
                serverStatisticsExecutor,
                transactionService,
                longRunningStatsExecutor
        );

        STARTUP_LOGGER.info("Initializing Archive Scheduler.");
        // Initialized with its executor before the form service receives the same scheduler below.
        archiveScheduler.init(archiveExecutor);

        STARTUP_LOGGER.info("Initializing Escalation Scheduler.");
        // The scheduler is passed to the escalation service, which initializes it, rather than
        // being initialized here.
        escalationService.initScheduler(escalationScheduler);

        STARTUP_LOGGER.info("Initializing Form Scheduler.");
        formService.initArchiveScheduler(archiveScheduler);

        STARTUP_LOGGER.info("Initializing Statistics Scheduler.");
        statisticsService.initScheduler(applicationStatisticsScheduler);

        STARTUP_LOGGER.info("Initializing Entry event scheduler");
        // Any ARException from an earlier step propagates out of init, so the later schedulers are
        // then never set up.
        entryEventNotificationService.initScheduler(entryEventNotificationScheduler);
        
        
        STARTUP_LOGGER.info("Done initializing Scheduler.");

    }
}
