package com.zaldetra.arsys.server.domain.scheduler;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.rx.processengine.business.RuntimeService;
import com.zaldetra.arsys.server.domain.configuration.data.ApplicationStatisticConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseReportService;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.runtime.ApplicationStatisticsExecutor;
import com.zaldetra.arsys.server.domain.runtime.ArchiveExecutor;
import com.zaldetra.arsys.server.domain.runtime.EntryEventNotificationExecutor;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.domain.runtime.LongApiSqlServerStatisticsExecutor;
import com.zaldetra.arsys.server.domain.runtime.ServerStatisticsExecutor;
import com.zaldetra.arsys.server.domain.service.ClientManagementTransactionService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.scheduler.ARScheduler;

/**
 * Interface for the AR Server scheduler.
 */
public interface ARServerScheduler extends ARScheduler {

	/**
	 * Initialises the scheduler.
	 * 
	 * @param licenseSnapshotService
	 *            the license report service
	 * @param serverStatisticsExecutor
	 *            the server statistics executor
	 * @param clientManagementTransactionService
	 *            the client management transaction service
	 * @param longApiSqlServerStatisticsExecutor
	 *            the long API SQL statistics executor
	 * @throws ARException
	 *             if there is a problem initialising the scheduler
	 */
	void init(LicenseReportService licenseSnapshotService, ServerStatisticsExecutor serverStatisticsExecutor,
			ClientManagementTransactionService clientManagementTransactionService,
			LongApiSqlServerStatisticsExecutor longApiSqlServerStatisticsExecutor) throws ARException;


	/**
	 * Schedules an escalation.
	 * 
	 * @param escalationExecutor
	 *            the escalation executor
	 * @param escalation
	 *            the escalation def
	 * @param escalationRepository
	 *            the escalation repository
	 * @throws ARException
	 *             if there is a problem scheduling the escalation
	 */
	void scheduleEscalation(EscalationExecutor escalationExecutor, Escalation escalation,
			EscalationRepository escalationRepository) throws ARException;


	/**
	 * Reschedules an escalation.
	 * 
	 * @param escalationExecutor
	 *            the escalation executor
	 * @param escalation
	 *            the escalation def
	 * @param escalationRepository
	 *            the escalation repository
	 * @return the result of the modification
	 * @throws ARException
	 *             if there is a problem scheduling the escalation
	 */
	boolean modifyEscalationJob(EscalationExecutor escalationExecutor, Escalation escalation,
			EscalationRepository escalationRepository) throws ARException;


	/**
	 * Returns the escalation from the job scheduled.
	 * 
	 * @param escalation
	 *            the existing escalation
	 * @return the escalation from the job
	 */
	Escalation getEscalationFromJob(Escalation escalation);


	/**
	 * Unschedules all escalations.
	 */
	void unscheduleAllEscalations();


	/**
	 * Unschedules an escalation.
	 * 
	 * @param escalationName
	 *            the escalation name
	 * @param slaInterval
	 *            the sla interval flag
	 */
	void unscheduleEscalation(String escalationName, boolean slaInterval);


	/**
	 * Schedules an archive job.
	 * 
	 * @param archiveExecutor
	 *            the archive executor
	 * @param archiveInterval
	 *            the archive interval
	 * @param systemOverlayMode
	 *            the system overlay mode
	 * @throws ARException
	 *             if there is a problem scheduling the archive
	 */
	void scheduleArchiveJob(ArchiveExecutor archiveExecutor, double archiveInterval, int systemOverlayMode)
			throws ARException;


	/**
	 * Reschedules an archive job.
	 * 
	 * @param archiveExecutor
	 *            the archive executor
	 * @param archiveInterval
	 *            the archive interval
	 * @param systemOverlayMode
	 *            the system overlay mode
	 * @throws ARException
	 *             if there is a problem scheduling the archive
	 */
	void reScheduleArchiveJob(ArchiveExecutor archiveExecutor, double archiveInterval, int systemOverlayMode)
			throws ARException;


	/**
	 * Unschedules the archive job.
	 */
	void unscheduleArchiveJob();

	/**
	 * Unschedules the LicenseReportJob.
	 */
	void unscheduleLicenseReportJob();

	/**
	 * Schedules full text indexing.
	 * 
	 * @param ftsService
	 *            the full text search service
	 * @param formInfo
	 *            the local information about the form
	 * @throws ARException
	 *             if there is a problem scheduling the jobs
	 */
	void scheduleFullTextIndexing(FTSService ftsService, FormInfo formInfo) throws ARException;


	/**
	 * Schedules full text indexing recovery.
	 * 
	 * @param ftsService
	 *            the full text search service
	 * @throws ARException
	 *             if there is a problem scheduling the jobs
	 */
	void scheduleFullTextIndexRecovery(FTSService ftsService) throws ARException;


	/**
	 * Unschedules all full text indexing.
	 */
	void unscheduleAllFullTextIndexing();


	/**
	 * Unschedules full text indexing for a form.
	 * 
	 * @param formName
	 *            the form name
	 */
	void unscheduleFullTextIndexing(String formName);


	/**
	 * Schedule the statistic job for an application.
	 * 
	 * @param appStatisticsExecutor
	 *            the application statistics executor
	 * @param appStatisticsConfig
	 *            the application statistics configuration data object
	 * @param applicationName
	 *            the name of the application to schedule the statistic job on
	 * @throws ARException
	 *             if there is a problem scheduling the statistics
	 */
	void scheduleApplicationStatistics(ApplicationStatisticsExecutor appStatisticsExecutor,
			ApplicationStatisticConfiguration appStatisticsConfig, String applicationName) throws ARException;


	/**
	 * Unschedule all application statistics jobs.
	 */
	void unscheduleAllApplicationStatistics();


	/**
	 * Unschedule the statistics job for an application.
	 * 
	 * @param applicationName
	 *            the name of application to unschedule the statistic job
	 */
	void unscheduleApplicationStatistics(String applicationName);


	/**
	 * Schedules a process timer job.
	 * 
	 * @param callContext
	 *            the call context
	 * @param processTimer
	 *            the process timer def
	 * @param runtimeService
	 *            the workflow runtime service
	 * @throws ARException
	 *             if there is a problem scheduling the timer
	 */
	void scheduleProcessTimerJob(CallContext callContext, ProcessTimer processTimer, RuntimeService runtimeService)
			throws ARException;


	/**
	 * Unschedules all process timer jobs.
	 */
	void unscheduleAllProcessTimerJobs();


	/**
	 * Schedules an entry event notifications job.
	 * 
	 * @param eventNotificationExecutor
	 *            the event notification executor
	 */
	void scheduleEntryEventNotificationJob(EntryEventNotificationExecutor eventNotificationExecutor);


	/**
	 * Unschedule the entry event notification job
	 */
	void unscheduleEntryEventNotificationJob();


	/**
	 * Unschedule all entry event notification jobs.
	 */
	void unscheduleAllEntryEventNotificationJobs();

	/**
	 * Schedules a user message cleanup job
	 * 
	 * @param entryService the entry service
	 * @throws ARException if there is a problem scheduling the job
	 */
	void scheduleUserMessageCleanupJob(final EntryService entryService) throws ARException;


	/**
	 * Unschedules the user message cleanup job.
	 */
	void unscheduleUserMessageCleanupJob();

}
