/*
 * Runs escalations. For every form an escalation names, plus forms that inherit its workflow, it
 * pages through matching entry ids 2000 at a time and loads those entries 100 at a time, or one at
 * a time on vendor forms. It runs the action list on each entry in its own transaction, or runs
 * the else list once on a mock entry "0" when nothing matches. execute and
 * executeEscalationOnDemand both lead into performEscalationOperation. Configuration fields, the
 * ownership flag and the running counter are shared state read between pages, entries and forms.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ApplicationStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutorsFactory;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.scheduler.impl.EscalationSchedulerImpl;
import com.zaldetra.arsys.server.domain.service.ARNativeTransactionService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.statistics.FormStatisticsInfo;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.HashSet;
import java.util.Set;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.server.domain.statistics.ApplicationStatisticsManager;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.impl.ActionImpl;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.EscalationExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.stack.EscalationCallFrame;
import com.zaldetra.arsys.server.domain.util.runtime.AssignEvaluator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import java.util.Collections;
import java.util.Date;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

/**
 * Each call of performEscalationOperation holds one escalation run on the calling thread, and can
 * hand entries to worker threads through blockingQueue. init reads configuration values once and
 * update keeps them current, since the constructor registers this object as a listener for
 * WorkflowConfiguration and CommonConfiguration. Transactional methods hand their arguments and a
 * join point to ARTransactionalManager; their logic sits in the static _aroundBody methods.
 */
public class EscalationExecutorImpl extends WorkflowExecutorImpl<Escalation> implements EscalationExecutor, ConfigurationChangeListener {

	protected static final ARLogger LOGGER = new ARLogger(EscalationExecutorImpl.class, LogType.ESCL);

	/**
	 * Errors from single entries are always written here with their stack trace, whatever the
	 * debug level.
	 */
	protected static final Logger ERROR_LOGGER = LoggerFactory.getLogger(ARErrorLogger.class);

	/**
	 * Shares the common logger of EscalationSchedulerImpl; execute writes the failure of a whole
	 * run here by escalation name.
	 */
	protected static final Logger COMMON_LOGGER = PlatformLogFactory.getCommonLogger(EscalationSchedulerImpl.class);
	
	/**
	 * Receives extra start and failure lines only for escalations whose names start with
	 * FND_ESCL_BUNDLE.
	 */
	private static final Logger FNDSYNC_LOGGER = PlatformLogFactory.getCommonLogger("FoundationSYNCLogger");
	
    // Utility constant to identify foundation escalations on Server
    private static final String FND_ESCL_BUNDLE = "com.zaldetra.arsys.rx.foundation";

	// Capacity of the queue shared by the escalation worker threads
	private static final int MAX_CHUNK_SIZE = 2000;

	/**
	 * Writes the long-running escalation line; its info level also decides whether
	 * nameWithOverlayGroup is built in performEscalationOperation.
	 */
	protected static final ThreadLogger THREAD_LOGGER = new ThreadLogger(ThreadLogger.class);

	protected final EntryService entryService;
	protected final QualAssignEvaluationService qualAssignEvaluationService;

	/**
	 * Source of the ServerStatisticsManager for the server-wide passed, failed, disabled and
	 * process-time counters.
	 */
	private final ServerStatisticRepositoryImpl serverStatisticRepository;
	/**
	 * Source of per-form FormStatisticsInfo, reached through getFormStatisticsInfo.
	 */
	private final ApplicationStatisticRepositoryImpl applicationStatisticRepository;
	/**
	 * Mirror of the global disable setting; false until init or update sets it. Read by
	 * areEscalationsDisabled and by the final error message of performEscalationOperation.
	 */
	private boolean disableEscalations;
	/**
	 * Operating mode from CommonConfiguration; any value other than 0 blocks scheduled runs
	 * through areEscalationsDisabled. Stays 0 until init runs.
	 */
	private int operatingMode;

	// Counters for monitoring
	private final AtomicInteger escCounter = new AtomicInteger();

	private static final int MAX_ENTRY_CHUNK = 100;

	// maps escalation pool number to the number of threads configured for escalations in that pool.
	private volatile Map<Integer, Integer> numThreadConfig = null;
	/**
	 * Set false by setCurrentServerOwnsEscalationOps when another server takes over.
	 * performEscalationOperation skips its own checks of this flag for on-demand runs, while the
	 * per-entry checks skip it only when runEscImmediate is true. Volatile so the running loop and
	 * worker threads see a change at their next check.
	 */
	private volatile boolean currentServerOwnsEscalationOps = true;
	/**
	 * Counts runs of performEscalationOperation that got past the disabled checks; raised inside
	 * the try and lowered in its finally, so isEscalationRunningNow reports true for that span.
	 */
	private volatile AtomicInteger escRunningCounter = new AtomicInteger(0);
	/**
	 * Prefix of worker thread names; initEscWorkerThreads appends the pool and the index.
	 */
	private static final String ESCALATION_WORKER_THREAD_NAME = "Escalation-Worker-Thread";

	/**
	 * Threads started by initEscWorkerThreads; shutdownEscWorkerThreads interrupts them and
	 * empties the list.
	 */
	private List<Thread> escalationWorkerThreads = null;
	/**
	 * When non-null, entries are queued here as tasks for the worker threads instead of being run
	 * inline. The finally of performEscalationOperation sets it back to null after the queue
	 * drains.
	 */
	private BlockingQueue<Runnable> blockingQueue = null;

	/**
	 * Constructor
	 * 
	 * @param entryService
	 * @param executorsFactory
	 * @param entryRepository
	 * @param formRepository
	 * @param serverStatisticRepository
	 * @param applicationStatisticRepository
	 * @param configurator
	 * @param qualAssignEvaluationService
	 * @param arNativeTransactionService 
	 * @throws ARException
	 */
	public EscalationExecutorImpl(EntryService entryService, ActionExecutorsFactory executorsFactory, EntryRepository entryRepository,
			FormRepository formRepository, ServerStatisticRepositoryImpl serverStatisticRepository,
			ApplicationStatisticRepositoryImpl applicationStatisticRepository, Configurator configurator, QualAssignEvaluationService qualAssignEvaluationService, ARNativeTransactionService arNativeTransactionService) throws ARException {

		// The configurator, formRepository, entryRepository and callFrameManager used below are
		// fields of the superclass.
		super(configurator, entryRepository, formRepository, executorsFactory, arNativeTransactionService);

		this.entryService = entryService;

		this.serverStatisticRepository = serverStatisticRepository;
		this.applicationStatisticRepository = applicationStatisticRepository;

		// Registers for changes of both configuration types, which update handles; the current
		// values are read by init.
		configurator.registerConfigurationChangeListener(WorkflowConfiguration.class, this, true, false);
		configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, false);

		this.qualAssignEvaluationService = qualAssignEvaluationService;

	}

	/**
	 * Loads the current disable flag, operating mode and per-pool thread counts. Until it runs,
	 * disableEscalations is false, operatingMode is 0 and numThreadConfig is null, so scheduled
	 * runs are not blocked and getNumEscalationThreads gives 1 for every pool.
	 */
	public void init() throws ARException {
		WorkflowConfiguration config = this.configurator.getConfiguration(WorkflowConfiguration.class);
		this.setDisableEscalations(config.isDisableEscalationsGlobal());

		CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
		this.operatingMode = commonConfig.getOperatingMode();
		this.numThreadConfig = commonConfig.getNumEscalationThreads();
	}

	/**
	 * Applies only the keys listed as changed. For WorkflowConfiguration that is the global
	 * disable flag; for CommonConfiguration it is the operating mode and the per-pool thread
	 * counts. Other keys are ignored.
	 */
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ARConfiguration arconfig = configurationInfo.getConfiguration();
		if (arconfig instanceof WorkflowConfiguration) {
			WorkflowConfiguration config = (WorkflowConfiguration) arconfig;
			ServerInfoMap changed = configurationInfo.getChangedConfiguration();

			if (changed.containsKey(ServerInfo.DISABLE_ESCALATIONS_GLOBAL))
				this.setDisableEscalations(config.isDisableEscalationsGlobal());

		} else if (arconfig instanceof CommonConfiguration) {
			CommonConfiguration commonConfig = (CommonConfiguration) arconfig;
			ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
			
			// Each changed key is cast to ServerInfo before the switch; one update can change the
			// mode, the thread counts, both or neither.
			for (ServerInfoTag serverInfoTag: configurationChangeMap.keySet()) {
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				switch (serverInfo) {
				case OPERATING_MODE:
					operatingMode = commonConfig.getOperatingMode();
					break;
				case NUM_ESCALATION_THREADS:
					// Takes effect only for thread counts looked up afterwards through
					// getNumEscalationThreads.
					numThreadConfig = commonConfig.getNumEscalationThreads();
					break;
				default: break;
				}
			}
		}
	}

	/**
	 * Set Escalations Disabled flag.
	 * 
	 * @param disableEscalations
	 */
	private void setDisableEscalations(boolean disableEscalations) {
		this.disableEscalations = disableEscalations;
	}

	/**
	 * Does this server object allow escalations.
	 * 
	 * @return true if escalations are disabled or the server is not in the default operating mode.
	 */
	private boolean areEscalationsDisabled() {

		// Only disableEscalations and operatingMode decide this; ownership is checked separately.
		// For example, operatingMode 1 with disableEscalations false still returns true.
		if (disableEscalations || this.operatingMode != 0)
			return true;
		else
			return false;
	}

	/**
	 * Runs a scheduled escalation; the first argument is the pool number.
	 */
	@Override
	public void execute(Escalation escalation, Object... args) {
		// A null escalation is only logged; no run and no end-of-run line follow.
		if(escalation==null) {
			LOGGER.error("Error performing escalation Operation. Escalation is null.");
			return;
		}
		// args[0] must be an Integer pool number. The cast and unboxing sit outside the try, so a
		// missing or non-Integer value throws to the caller instead of being logged.
		int poolNumber = (Integer)args[0];
		
		if(isFoundationEscalation(escalation)) {
			FNDSYNC_LOGGER.info(new StringBuilder("About to perform escalation operation for ").append(escalation.getName()).toString());
		}
		
		LOGGER.info(new StringBuilder("About to perform escalation operation for ").append(escalation.getName()).toString());
		
		try {
			// Scheduled runs pass no caller context and onDemand false, so they obey the disable
			// and ownership checks and nothing is copied back to a caller.
			performEscalationOperation(escalation, null, false, poolNumber);
		} catch(Exception e) {
			// Exceptions from the run are logged by escalation name only. The stack trace goes to
			// the foundation logger, and only for foundation escalations. Throwables that are not
			// Exceptions still propagate.
			COMMON_LOGGER.error(new StringBuilder("Error performing escalation Operation ").append(escalation.getName()).toString());
			if(isFoundationEscalation(escalation)) {
				 FNDSYNC_LOGGER.error(new StringBuilder("Error performing escalation Operation ").append(escalation.getName()).toString());
				 FNDSYNC_LOGGER.error(new StringBuilder("Exception :").append(e.getMessage()).toString(),e);
			}
		}
		// By now the run's finally has cleaned the thread storage and put back the context the
		// thread had before, if any, so this line is logged under that context.
		LOGGER.info(ThreadLocalStorage.getCallContext(), new StringBuilder("End escalation operation for ").append(escalation.getName()).toString());
	}
	
	/**
	 * This method will test whether an Escalation is associated with Foundation
	 * bundle or not. An boolean value of true indicates that the escalation is a
	 * Foundation escalation.
	 * 
	 * @param escalation:
	 *            Escalation object.
	 */
	private boolean isFoundationEscalation(Escalation escalation) {
		// A null escalation gives false; otherwise the name prefix alone decides.
		if (escalation != null && escalation.getName().startsWith(FND_ESCL_BUNDLE)) {
			return true;
		}
		return false;
	}

	/**
	 * Executes an escalation on demand with the given call context, using pool 0.
	 */
	@Override
	public void executeEscalationOnDemand(Escalation escalation, CallContext callContext) {

		// Passes the caller's context so messages and log text are copied back to it. onDemand
		// true means the disable flag, operating mode and ownership flag do not block the start.
		// Pool 0 is used.
		this.performEscalationOperation(escalation, callContext, true, 0);

	}
	/**
	 * Sets whether the current server owns escalation operations.
	 */
	@Override
	public void setCurrentServerOwnsEscalationOps(boolean currentServerOwnsEscalationOps){
		// Takes effect at the next check inside a running escalation, because the field is
		// volatile and is read between pages, entries and forms.
		this.currentServerOwnsEscalationOps = currentServerOwnsEscalationOps;
	}

	/**
	 *  Initialize <tt>pThreadCount</tt> worker threads for a specified <tt>pPoolNumber</tt>.
	 *  
	 *  @param pThreadCount
	 *  	the number of threads to be initialized 
	 *  
	 *  @param pPoolNumber
	 *  	the pool to which the threads would be added to
	 */
	private void initEscWorkerThreads(final int pThreadCount, final int pPoolNumber) {
		// Each call replaces the queue and the thread list. With a capacity of MAX_CHUNK_SIZE, put
		// blocks the producing thread once 2000 tasks wait, which holds back
		// executeEscalationForEntries until the workers catch up.
		blockingQueue = new LinkedBlockingQueue<Runnable> (MAX_CHUNK_SIZE);
		escalationWorkerThreads = new ArrayList <Thread> (pThreadCount);
		for (int i = 0; i < pThreadCount; i ++ ) {
			EscalationWorker escWorker = new EscalationWorker(blockingQueue);
			// Names such as Escalation-Worker-Thread-POOL3-0 tie each thread to its pool and
			// index.
			Thread t = new Thread(escWorker, ESCALATION_WORKER_THREAD_NAME + "-POOL" + pPoolNumber + "-" + i);

			// Threads start at once and block in take until tasks arrive.
			t.start();
			escalationWorkerThreads.add(t);
		}
	}
	
	/*
	 * Shutdown all the escalation worker threads
	 */
	private void shutdownEscWorkerThreads() {
		// Nothing to do before initEscWorkerThreads has run or after a previous shutdown.
		if (escalationWorkerThreads == null || escalationWorkerThreads.isEmpty()) {
			return;
		}
		
		for (Thread t : escalationWorkerThreads) {
				if (t.isAlive()) {
				  // A worker blocked in take leaves its loop on the interrupt. A worker running a
				  // task keeps the interrupt flag, and its next take throws unless the task
				  // cleared the flag. The threads are not joined.
				  t.interrupt();
				}
		}
		
		// Clearing drops only the references; the interrupted threads end on their own.
		escalationWorkerThreads.clear();
	}
	
	/**
	 * Worker that runs tasks taken from the shared queue until interrupted.
	 */
	private class EscalationWorker implements Runnable {
		private BlockingQueue<Runnable> entryQueue;
		public EscalationWorker(BlockingQueue<Runnable> entryQueue) {
			this.entryQueue = entryQueue;
		}
		
		@Override
		public void run() {
			// Runs tasks one at a time in queue order; an InterruptedException from take is the
			// only way out of this loop.
			while (true) {
				try {
					entryQueue.take().run();
				} catch (InterruptedException e) {
                  //exiting quietly
					break;
				}
			}
		}
	} 

	
	/**
	 * Runs one escalation on each form it names and on each form inheriting its workflow, on the
	 * calling thread. The run goes ahead if onDemandExecuteEscalation is true, or if escalations
	 * are not disabled and this server owns them; otherwise only an error is logged. For the
	 * duration it swaps the thread's call context for an internal escalation user and restores the
	 * previous one in finally.
	 */
	void performEscalationOperation(Escalation escalation, CallContext callContext, boolean onDemandExecuteEscalation, int poolNumber)
	{
		if (escalation == null) {
			LOGGER.error(new StringBuilder("Escalation is null. Pool number: ").append(poolNumber)
				.append(" for tenant ").append(callContext.getTenantId()).toString());
			return;
		}

		// Rx escalations mark the escalation user as an Rx call and have their qualification
		// expanded before each query.
		final boolean isRxEscalation = escalation.isRxDefinition(); 

		if (onDemandExecuteEscalation || (!areEscalationsDisabled() && currentServerOwnsEscalationOps)) {

			ServerStatisticsManager statisticsManager = this.serverStatisticRepository.getServerStatisticsManager();

			boolean runEscImmediate = false;

			// The thread's existing context is kept so finally can restore it, and so its socket
			// number and RPC id can be reused below.
			CallContext existingCallCtx = ThreadLocalStorage.getCallContext();

			if (existingCallCtx != null) {
				// A caller whose API short name is "RESC" makes this an immediate run. Such a run
				// goes ahead even when the escalation is disabled, skips the per-entry disable and
				// ownership checks, skips the counter increments and skips the long-running log.
				if (existingCallCtx.getApiShortName() != null && existingCallCtx.getApiShortName().equals("RESC")) {
					runEscImmediate = true;

				} else {
					// Mark the existing context with the escalation RPC socket number
					existingCallCtx.setRpcSocketNum(390603);
				}
			}
			// Built only when debug logging or the thread logger is on; otherwise it stays null in
			// the messages that use it. The new name is used when the escalation has one.
			String nameWithOverlayGroup = null;
			if (LOGGER.isDebugEnabled() || THREAD_LOGGER.isInfoEnabled()) {
				String escalationName = escalation.getNewName() == null ?
										escalation.getName()
										: escalation.getNewName();
				// Always report the Overlay Group of the workflow in the logs
				nameWithOverlayGroup = String.format("%s (Overlay Group %d)", escalationName, escalation.getOverlayGroupId());
			}

			// A disabled escalation is counted and skipped unless this is an immediate run. It
			// returns before escRunningCounter is raised, so it never shows as running.
			if( !escalation.isEnable() && !runEscImmediate ) {

				// A separate internal user is made here only to supply the socket number for the
				// statistic.
				CallContext escUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 390603 );

				statisticsManager.incrementStatisticValue(escUser.getRpcSocketNum(), ServerStatistic.DisabledEscalationCount, false);

				List<String> formList = escalation.getFullFormList();

				// Only the escalation's own forms are counted as skipped here, not inheriting
				// forms.
				for ( String formName : formList) {

					if (LOGGER.isDebugEnabled()) {
						LOGGER.info(escUser, new StringBuilder("Checking \"").append(nameWithOverlayGroup)
							.append("\" (disabled) : on \"").append(formName).append("\"").toString());
					}

					FormStatisticsInfo formStatisticsInfo = getFormStatisticsInfo(formName);
					
					// getFormStatisticsInfo may return null, so each form's counter is guarded.
					if(formStatisticsInfo != null) {
						formStatisticsInfo.incrementStatisticValue(FormStatistic.EscalationSkippedDisabledCount);
					}
				}

				return;
			}
			
			// Start of the whole run in milliseconds. The total is added to EscalationProcessTime
			// only when every form finishes without an early return or exception.
			long escalationStartTimeExecute = System.currentTimeMillis();

			// All queries and actions of this run execute as this internal escalation user rather
			// than as the caller.
			CallContext escUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 390603);
			escUser.setRunByEscalation(true);
			escUser.setRxCall(isRxEscalation);
			try {

				// Each run takes the next value of escCounter as its API sequence id; worker tasks
				// copy it.
				escUser.setApiSeqId(this.escCounter.incrementAndGet());

				this.escRunningCounter.incrementAndGet();

				// initialize comes before putCallContext, so the escalation user starts from empty
				// thread storage; finally calls cleanUp to match.
				ThreadLocalStorage.initialize();

				// Every escalation run gets its own operation id
				ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));

				// Run under the escalation user's context
				ThreadLocalStorage.putCallContext(escUser);
				ContextUtils.setCallContext(escUser);

				// A scheduled run started from a thread with a context gets 390603 here, because
				// that value was just written onto the existing context. An immediate run takes
				// the RESC caller's socket number if it is non-zero.
				if (existingCallCtx != null && existingCallCtx.getRpcSocketNum() != 0) {
					escUser.setRpcSocketNum(existingCallCtx.getRpcSocketNum());
				}

				List<String> formList = escalation.getFullFormList();

				// Forms to run on, including the forms that inherit the workflow
				Set<String> formListIncludingInheritorForms = new HashSet<String>();

				// Gather inherited escalations
				for (String formName : formList) {
					// A failure to find the inheritors of one form is logged, and the remaining
					// forms still run.
					try {

						// Adds the inheriting forms to the set, which holds each form once even
						// when several listed forms lead to it.
						this.formRepository.getFieldInheritanceAllInheritorFormsInheritingWorkflow(formName, formListIncludingInheritorForms);

					} catch (ARException e) {

						LOGGER.warn(escUser, new StringBuilder("Error while executing escalation: ")
								.append(nameWithOverlayGroup).toString(), e);
					}
				}

				// The listed forms are added last; the HashSet is iterated in no particular order,
				// not in list order.
				formListIncludingInheritorForms.addAll(formList);

				// Each form is handled on its own. ARExceptions on one form are caught below so
				// the next form still runs, but the else-branch and ownership returns end the
				// whole run.
				for (String formName : formListIncludingInheritorForms) {

					long formEscalationStartTimeExecute = System.currentTimeMillis();
					// nanoTime measures this form for the log lines; the currentTimeMillis value
					// above feeds the form statistic.
					long escalationStartTime = System.nanoTime();

					FormStatisticsInfo formStatisticsInfo = getFormStatisticsInfo(formName);

					if (LOGGER.isInfoEnabled()) {

						escUser.setActualPoolNumber(poolNumber);

						// Forms reached only through inheritance are tagged as such in the log.
						String inheritedEscalation = formList.contains(formName) ? ""
								: " -- Inherited Escalation";

						if (runEscImmediate) {

							LOGGER.info(escUser, new StringBuilder("Checking escalation \"")
								.append(nameWithOverlayGroup).append("\" : running on demand on \"")
								.append(formName).append("\"").append(inheritedEscalation).toString());

						} else {

							LOGGER.info(escUser, new StringBuilder("Checking \"").append(nameWithOverlayGroup)
								.append("\" (enabled) : ready to fire now on \"").append(formName)
								.append("\"").append(inheritedEscalation).toString());
						}
					}

					try {

						// Stays 0 for every page, because paging moves forward by adding an
						// entry-id bound to the qualification instead.
						int startAtFirstEntry = 0;
						Value numMatches = new ValueImpl();

						// Fetches at most 2000 entry ids sorted by ascending request id;
						// numMatches receives the match count the query reports.
						List<Value> entryIds = executeEscalationQualificationOnForm(escUser, // callContext
								formName, // schemaId
								escalation.getQualification(), // qual
								startAtFirstEntry, // startAtFirstEntry
								2000, // numEntries
								numMatches, isRxEscalation);

						// Null and empty both mean no match and lead to the else branch.
						if ((entryIds != null) && !entryIds.isEmpty()) {
							
							// Pages through the matches. With 4500 matches, the first page holds
							// 2000 ids and numMatches is 4500, so the next query asks for ids
							// above the last one. If that query returns 2000 of 2500, another page
							// follows. The last 500 of 500 are run, and then the loop ends.
							do {
							
								// PassedEscalationCount and the form's action counter go up once
								// per page, not once per entry.
								statisticsManager.incrementStatisticValue(escUser.getRpcSocketNum(), ServerStatistic.PassedEscalationCount, false);

								// Count the escalation actions for this form
								if(formStatisticsInfo != null) {
									formStatisticsInfo.incrementStatisticValue(FormStatistic.TotalEscalationActionsCount);
								}


								// Checked before each page, so a takeover stops further pages;
								// on-demand runs carry on.
								if (!currentServerOwnsEscalationOps && !onDemandExecuteEscalation) {
									
									LOGGER.info(escUser, "Escalation operations taken over by another server. Stopping escalations on this server.");
									break;
								}
								
								// Runs the actions on this page's entries; when a worker queue
								// exists it only enqueues them.
								executeEscalationForEntries(escUser, entryIds, formName, escalation, runEscImmediate, blockingQueue);
								
								// A page smaller than the reported match count means more matches
								// remain.
								if (entryIds.size() < numMatches.getIntValue()) {
									
									// Ids come sorted ascending, so the last one is the upper
									// bound of this page.
									Value lastEntryId = entryIds.get(entryIds.size() - 1);
									RelationalQualification requestIdQualifier = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id()),
											RelationalQualification.OPERATOR.GreaterThan, new ValueOperand(lastEntryId));
									// The next query is the escalation's qualification AND entry
									// id greater than that bound. It is built from
									// escalation.getQualification() each time, so bounds from
									// earlier pages are not included.
									Qualification appendedQualification = BinaryLogicalQualificationImpl.merge(escalation.getQualification(),
											requestIdQualifier, BinaryLogicalQualification.OPERATOR.And);
									entryIds = executeEscalationQualificationOnForm(escUser, formName, appendedQualification, startAtFirstEntry,
											2000, numMatches, isRxEscalation);
								}
								else {
									break;
								}
							} while (entryIds != null && !entryIds.isEmpty());
							
						} else {

							// No match counts as a failed escalation on the server and as a
							// skipped one on the form.
							statisticsManager.incrementStatisticValue(escUser.getRpcSocketNum(), ServerStatistic.FailedEscalationCount, false);

							if(formStatisticsInfo != null) {
								formStatisticsInfo.incrementStatisticValue(FormStatistic.EscalationSkippedQualCount);
							}

							// If this escalation did not match any entries, it
							// is posisble that
							// it was defined with an Else action.
							// Execute "Else" actions here

							Entry mockEntry = new EntryImpl(new EntryLocatorImpl(formName, "0"));

							// The else list runs once on a mock entry with id "0" in this form;
							// executeEscalationPerEntry skips the entry-id log for that id.
							try {
								// This return and the one below end the whole run, not only this
								// form; finally still restores the thread.
								if (areEscalationsDisabled() && !runEscImmediate) {
									LOGGER.info(escUser, "Escalations are disabled, not executing else action");
									return;
								}

								if (!currentServerOwnsEscalationOps && !onDemandExecuteEscalation) {

									LOGGER.info(escUser, "Escalation operations taken over by another server. Stopping escalations on this server.");

									return;
								}

								// ifAction false selects the escalation's else list.
								executeEscalationPerEntry(escUser, mockEntry, escalation, false, runEscImmediate);
								
							} catch (RuntimeException e) {
								// Unchecked failures are wrapped so the catch below logs them and
								// reports them to an on-demand caller like any other ARException.
								throw new ARException(2, 8790, e);
							}
						}
					} catch (ARException e) {
						// Only ARException is caught per form. Its first status message goes to
						// the caller's context, which is non-null only for on-demand runs.
						LOGGER.warn(escUser, new StringBuilder("Error while executing escalation: ").append(nameWithOverlayGroup).toString(), e);
						if (callContext != null) {
							if (e.getLastStatus() != null && e.getLastStatus().first() != null) {
								callContext.addMessage(e.getLastStatus().first());
							}
						}
					}

					// Checked after each form, so a takeover ends the run before the next form
					// starts.
					if (!currentServerOwnsEscalationOps && !onDemandExecuteEscalation) {

						LOGGER.info(escUser, "Escalation operations taken over by another server. Stopping escalations on this server.");

						return;
					}

					// With worker threads, waits in 100 ms steps until every queued task for this
					// form has been taken, before the form's time is recorded.
					if (this.blockingQueue != null) {
						while (!this.blockingQueue.isEmpty()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException ex) {}
						}
					}

					if (formStatisticsInfo != null) {
						// Form time in milliseconds, including any wait for the queue.
						long escalationDuration = System.currentTimeMillis() - formEscalationStartTimeExecute;
						formStatisticsInfo.addTimeToStatisticValue(FormStatistic.TotalEscalationProcessTime, escalationDuration);
					}

					if (LOGGER.isDebugEnabled()) {
						long escalationDurationForThisForm = System.nanoTime() - escalationStartTime;
						// Nanoseconds to seconds, so 2500000000 ns becomes 2.500 seconds.
						double timeInSeconds = escalationDurationForThisForm / 1000000000.0d;
						LOGGER.info(escUser, new StringBuilder("\"").append(nameWithOverlayGroup)
							.append("\" completed : on \"").append(formName).append("\"")
							.append(" (Elapsed time: ").append(String.format("%.3f", (Double) timeInSeconds))
							.append(" seconds)").toString());
					}

					// Immediate runs never produce the long-running log line.
					if (THREAD_LOGGER.isInfoEnabled() && !runEscImmediate) {
						// Long running escalation threshold from the logging configuration
						try {
							LoggingConfiguration loggingConfig = this.configurator.getConfiguration(LoggingConfiguration.class);
							// The threshold is compared with durationInSeconds, so it is taken as
							// seconds. With a threshold of 60, a form taking 75.2 s is logged and
							// one taking 59.9 s is not.
							long threshold = loggingConfig.getLongRunningEscalationThreshold();
							long defaultThreshold =	ServerConfigKey.LongRunningEscalationThreshold.getLongDefaultValue();

							// a value equal to the default means that logging is disabled, so don't check or log anything
							if (threshold != defaultThreshold) {
								long escalationDuration = System.nanoTime() - escalationStartTime;
								double durationInSeconds = escalationDuration / 1000000000.0d;
								if (durationInSeconds >= threshold) {
									// RPC id of the thread's prior context, or 0 when the run had
									// none.
									int rpcId = 0;
									if (existingCallCtx != null) {
										rpcId = existingCallCtx.getRpcId();
									}
									THREAD_LOGGER.info(escUser, new StringBuilder("Thread Id ")
										.append(Thread.currentThread().getId())
										.append(" long running escalation - /RPC ID: ").append(rpcId)
										.append("/Escalation: ").append(nameWithOverlayGroup)
										.append("/Form: ").append(formName)
										.append("/Elapsed time ").append(String.format("%.3f", (Double) durationInSeconds))
										.append(" seconds").toString());

								}
							}
						} catch (ARException e) {
							// A failure reading the logging configuration costs only this log
							// line.
							THREAD_LOGGER.error(escUser, new StringBuilder("Error while logging long running escalation: ")
									.append(nameWithOverlayGroup).toString(), e);
						}
					}

					if (!runEscImmediate) {
						// Scheduled runs add one to the escalation user's counter per form, on top
						// of the per-entry additions made in executeEscalationPerEntry.
						escUser.setCounter(escUser.getCounter() + 1);
					}

				} // END For Each matching form

				long escalationEndTimeExecute = System.currentTimeMillis();
				long escalationDuration = escalationEndTimeExecute - escalationStartTimeExecute;
				// Skipped when the run returns early or throws, because this sits outside finally.
				statisticsManager.addTimeToStatisticValue(escUser.getRpcSocketNum(), ServerStatistic.EscalationProcessTime, escalationDuration, false);

			} 
			catch (Throwable e) {
				// Anything thrown propagates unchanged once finally has restored the thread.
				throw e;
			} 
			finally {
				// Lowered on every exit path once the try was entered, early returns included.
				this.escRunningCounter.decrementAndGet();
				// Drains the worker queue again, then drops it and interrupts the workers. Later
				// runs therefore execute entries inline unless initEscWorkerThreads is called
				// again.
				if (this.blockingQueue != null) {
					while (!this.blockingQueue.isEmpty()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException ex) {}
					}
					this.blockingQueue = null;
					shutdownEscWorkerThreads();
				}
				
				// cleanUp removes the escalation user's thread storage, and the prior context, if
				// any, is put back so the caller continues under its own identity.
				ThreadLocalStorage.cleanUp();
				ContextUtils.resetCallContext();
				
				if (existingCallCtx != null) {
					ThreadLocalStorage.putCallContext(existingCallCtx);
				}

				// Copy log message
				StatusInfo newLogMsg = escUser.getLogMessage();
				// On-demand callers receive the escalation user's log message. It is set directly
				// when they had none; otherwise its text is appended to theirs, so "A" plus "B"
				// gives "AB".
				if (onDemandExecuteEscalation && callContext != null && newLogMsg != null) {
					StatusInfo origLogMsg = callContext.getLogMessage();
					if (origLogMsg == null) {
						callContext.setLogMessage(newLogMsg);
					} else {
						origLogMsg.setMessageText(new StringBuilder(String.valueOf(origLogMsg.getMessageText()))
								.append(newLogMsg.getMessageText()).toString());
						// No need for a call to setLogMessage here, we just
						// updated the object
					}
				}
				
				// Copy status messages to the original call context
				if (callContext != null
					 && escUser.getMessages() != null
					 && !escUser.getMessages().isEmpty()
					 && callContext.getMessages() != escUser.getMessages()) {

					// Status messages are copied unless both contexts hold the same list object.
					callContext.addMessages(escUser.getMessages());
				}
			}
		} else if (!disableEscalations) {
			// Reached when disableEscalations is false, so the block came from a non-zero
			// operatingMode or from this server not owning escalation operations.
			LOGGER.error(null, "Server is in UPGRADE mode. Escalations are implicitly disabled.");

		} else {
			LOGGER.error(null, "Escalations are globally disabled.");
		}


	}

    /**
     * <p>
     * Method to get list of the fields from the form referred in the escalation action
     * <p>
     * 
     * @param formName
     * @param escalation
     * @throws ARException
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    List getEscalationFields(String formName, Escalation escalation) throws ARException {
        // Hands the arguments and a join point to ARTransactionalManager, which runs the lookup in
        // a read-only, cache-only transaction. Any throwable comes back through rethrow$
        // unchanged.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, formName, escalation);
            return (List) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new EscalationExecutorImpl$AjcClosure1(new Object[] { this, formName, escalation, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getEscalationFields.
     */
    static final List getEscalationFields_aroundBody0(EscalationExecutorImpl ajc$this, String formName, Escalation escalation, JoinPoint joinPoint) {
        try {

        List fieldList = new ArrayList();
        // getForm goes through this class's transactional override.
        Form form = ajc$this.getForm(formName);
        Map unmodifiableFields = form.getUnmodifiableFields();

        // Field ids referenced by set-fields and push-fields assignments; they only decide which
        // attachment fields are included.
        Set fields = new HashSet();
        List actionList = escalation.getActionList();
        // Collect the fields used in the set and push field actions of the escalation;
        // attachment fields are only fetched when one of these actions uses them.
        if (actionList != null) {
            // Other action types add nothing to the set.
            for (Action action : (List<Action>) actionList) {
                if (action instanceof SetFieldsAction) {
                    SetFieldsAction setAction = (SetFieldsAction) action;
                    List faPair = setAction.getFieldAssignments();
                    // getFieldsInAssignments method will get the executable fields.
                    List fieldsPair = AssignEvaluator.getFieldsInAssignments(faPair, form);
                    fields.addAll(fieldsPair);
                } else if (action instanceof PushFieldsAction) {
                    PushFieldsAction pushAction = (PushFieldsAction) action;
                    List faPair = pushAction.getFieldAssignments();
                    // getFieldsInAssignments method will get the executable fields.
                    List pushFields = AssignEvaluator.getFieldsInAssignments(faPair, form);
                    fields.addAll(pushFields);
                }
            }
        }

        // Walks every field of the form. Diary, table and column fields are left out, attachment
        // fields are kept only when an assignment uses them, and every other field is kept. For
        // plain fields 1 and 2, a diary field 3 and an unused attachment 4, the result holds the
        // keys of 1 and 2.
        Set fieldEntrySet = unmodifiableFields.entrySet();
        for (Object aFieldEntrySet : fieldEntrySet) {
            Map.Entry fieldEntry = (Map.Entry) aFieldEntrySet;
            Field field = (Field) fieldEntry.getValue();
            if (!(field instanceof DiaryField) && !(field instanceof TableField) && !(field instanceof ColumnField)) {
                if (!(field instanceof AttachmentField)) {
                    // The map key is collected, not the field object.
                    fieldList.add(fieldEntry.getKey());
                } else {
                    if (fields != null && fields.contains(field.getId())) {
                        fieldList.add(fieldEntry.getKey());
                    }
                }
            }
        }
        return fieldList;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

  /**
   * Returns null for a null form name, and otherwise whatever the application statistics manager
   * returns, which callers treat as possibly null.
   */
  private FormStatisticsInfo getFormStatisticsInfo(String primaryForm) {
    FormStatisticsInfo formStatisticsInfo = null;
    if (primaryForm != null) {
      ApplicationStatisticsManager applicationStatisticsManager =
          applicationStatisticRepository.getApplicationStatisticsManager();
      formStatisticsInfo = applicationStatisticsManager.getFormStatisticsInfo(primaryForm);
    }
    return formStatisticsInfo;

  }

    /**
     * <p>
     * Method to get list of the entries on which the escalation qualification passed.
     * <p>
     * 
     * @param context context
     * @param formName formName that is used in the escalation
     * @param qual qual
     * @param requestedFieldIds required fields
     * @param sortInfo
     * @param startEntry
     * @param maxEntries
     * @param useLocale
     * @param numMatches
     * @throws ARException
     */
    @EntryApiTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    List getEntriesforEscalationQualification(final CallContext context, final String formName, final Qualification qual,
        final List requestedFieldIds, final List sortInfo, final int startEntry, final int maxEntries, final boolean useLocale, final Value numMatches) throws ARException {
        // Runs the read through ARTransactionalManager's entry-API transaction handling, marked
        // read-only.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, formName, qual, requestedFieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches });
            return (List) ARTransactionalManager.aspectOf().manageEntryApiTransaction(new EscalationExecutorImpl$AjcClosure3(new Object[] { this, context, formName, qual, requestedFieldIds, sortInfo, Conversions.intObject(startEntry), Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale), numMatches, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getEntriesforEscalationQualification.
     */
    static final List getEntriesforEscalationQualification_aroundBody2(EscalationExecutorImpl ajc$this, CallContext context, String formName, Qualification qual, List requestedFieldIds, List sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches, JoinPoint joinPoint) {
        try {

        // A separate escalation executor context wraps the given call context for this read.
        final WorkflowExecutorContext execContext = WorkflowExecutorFactory.getInstance().createEscalationExecutorContext(context);

        // Passes a start of 0 and a limit of 999999999, so the rows returned are bounded by qual,
        // which executeEscalationForEntries sets to an In-list of at most 100 entry ids.
        return ajc$this.entryService.getEntriesWithAttachments(context, execContext, formName, qual, requestedFieldIds, sortInfo, 0, 999999999, false,
            null);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Actual method, which fetches eligible entries for escalation.
     * 
     * @param context
     * @param formName
     * @param qualification
     * @param startEntries
     * @param maxEntries
     * @param numMatches
     * @param isRxEscalation
     * @throws ARException
     * @throws RuntimeException
     */
    @Transactional
    List executeEscalationQualificationOnForm(CallContext context, String formName, Qualification qualification,
        int startEntries, int maxEntries, Value numMatches, boolean isRxEscalation) throws ARException {
        try {
            // This method has two transaction layers: ARTransactionalManager here, and Spring's
            // AnnotationTransactionAspect in executeEscalationQualificationOnForm_aroundBody6.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, formName, qualification, Conversions.intObject(startEntries), Conversions.intObject(maxEntries), numMatches, Conversions.booleanObject(isRxEscalation) });
            return (List) ARTransactionalManager.aspectOf().manageTransaction(new EscalationExecutorImpl$AjcClosure7(new Object[] { this, context, formName, qualification, Conversions.intObject(startEntries), Conversions.intObject(maxEntries), numMatches, Conversions.booleanObject(isRxEscalation), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of executeEscalationQualificationOnForm.
     */
    static final List executeEscalationQualificationOnForm_aroundBody4(EscalationExecutorImpl ajc$this, CallContext context, String formName, Qualification qualification, int startEntries, int maxEntries, Value numMatches, boolean isRxEscalation, JoinPoint joinPoint) {
        try {

        List entryIDS = null;
        // getForm here also runs through the cache-only transactional override.
        Form form = ajc$this.getForm(formName);

        // Placeholder forms are refused with an unchecked exception before any query.
        if (form.getFormType() == Form.FormType.PLACEHOLDER) {
            throw new RuntimeException("Escalations won't fire on Placeholder form: " + formName);
        }

        List sortInfo = new ArrayList(1);
        // Sort in ascending order of request ID
        SortInfoImpl sortInfoImpl = new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING);

        sortInfo.add(sortInfoImpl);
        // Only the request id field is fetched, since the callers need ids only.
        List fieldList = Collections.singletonList(CoreField.REQUEST_ID.id());
        List entries = null;

        // Get the qualification expanded for Rx escalations
        if (isRxEscalation) {
            // Expansion uses an empty entry, so the qualification is resolved without values from
            // any particular entry.
            Entry entry = new EntryImpl();
            qualification = ajc$this.qualAssignEvaluationService.expandQualification(context, formName, entry, qualification, null, null);
        }

        // On shared-data forms, a check on the form's own GUID is added to the condition.
        final Qualification adjustedQual = ajc$this.adjustQualForSharedDataForm(context, formName, qualification);

        try {
            // startEntries and maxEntries bound this page, and getEntries fills numMatches. The
            // finally below clears the two error messages whether or not the query succeeds.
            entries = ajc$this.entryService.getEntries(context, formName, adjustedQual, fieldList, sortInfo, startEntries, maxEntries, numMatches);
        } finally {

            // clear messages left by qualification parsing
            context.removeErrorMessage(1, 66);
            context.removeErrorMessage(1, 72);
        }

        // Return null if there are no entries
        if (entries != null && !entries.isEmpty()) {
            entryIDS = new ArrayList(entries.size());
            // Get all the entry IDs and return
            for (final Entry entry : (List<Entry>) entries) {
                // Each id is wrapped in a ValueImpl, and the order follows the ascending
                // request-id sort.
                entryIDS.add(new ValueImpl(entry.getEntryId()));
            }
        }
        // Returns null, not an empty list, when nothing matches.
        return entryIDS;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** executeEscalationQualificationOnForm, Spring transaction layer. */
    static final List executeEscalationQualificationOnForm_aroundBody6(EscalationExecutorImpl ajc$this, CallContext context, String formName, Qualification qualification, int startEntries, int maxEntries, Value numMatches, boolean isRxEscalation, JoinPoint joinPoint) {
        // Hands the same arguments, with this method's join point static part, to the around
        // advice of Spring's AnnotationTransactionAspect, which applies the @Transactional
        // attributes.
        return (List) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new EscalationExecutorImpl$AjcClosure5(new Object[] { ajc$this, context, formName, qualification, Conversions.intObject(startEntries), Conversions.intObject(maxEntries), numMatches, Conversions.booleanObject(isRxEscalation), joinPoint }), ajc$tjp_2);
    }

  /**
   * Adjust qualification for shared data forms
   */
  Qualification adjustQualForSharedDataForm(CallContext context, String formName,
      Qualification qualification) throws ARException {
    // Returns the given qualification unchanged unless the form shares data. In that case it
    // returns the qualification AND SCHEMA_UUID equal to the form's GUID, so Q becomes (Q) AND
    // (SCHEMA_UUID = G) for a form with GUID G.
    Qualification returnQual = qualification;
    // Reads the form from formRepository directly, without the getForm transaction wrapper.
    Form form = formRepository.get(formName);
    if (form.isDataShared()) {
      // need to add check for schema UUID also
      RelationalQualification uuidQualifier = new RelationalQualificationImpl();
      FieldOperand uuidFieldOperand = new FieldOperand(ReservedFieldId.SCHEMA_UUID.id());
      uuidQualifier.setLeftOperand(uuidFieldOperand);
      uuidQualifier.setOperator(RelationalQualification.OPERATOR.Equal);
      uuidQualifier.setRightOperand(new ValueOperand(new ValueImpl(form.getGuid())));
      returnQual = BinaryLogicalQualificationImpl
          .merge(qualification, uuidQualifier, BinaryLogicalQualification.OPERATOR.And);
    }
    return returnQual;
  }


  /**
   * Run escalation on batch of entries
   *
   * @param entryIds list of entries for escalation
   */
  void executeEscalationForEntries(final CallContext context, final List<Value> entryIds,
      String formName, final Escalation escalation, final boolean runEscImmediate,
      final BlockingQueue<Runnable> blockingQueue) throws ARException {

    // Built for the inline error log in executeEscalationForOneEntry; unlike
    // performEscalationOperation, it always uses getName.
    final String nameWithOverlayGroup = String
        .format("%s (Overlay Group %d)", escalation.getName(), escalation.getOverlayGroupId());

    // Fields loaded with each entry: all plain fields, plus the attachment fields used by the
    // escalation's assignments.
    final List<Integer> fields = getEscalationFields(formName, escalation);
    final Form form = getForm(formName);
    final Form.FormType formType = form.getFormType();
    // Vendor forms load entries one at a time by id instead of through the In-list query below.
    if (formType == Form.FormType.VENDOR) {
      executeEscalationForVendorEntries(context, entryIds, formName, fields, escalation,
          runEscImmediate, blockingQueue);
      return;
    }

    // set up qualification
    // =================================================================================
    RelationalQualification qual = new RelationalQualificationImpl(
        new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id()), RelationalQualification.OPERATOR.In,
        null);

    // set up sort order
    // =================================================================================
    List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
    // Ascending request id keeps the loaded entries in the same order as the id pages.
    sortInfo.add(new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING));
    List<Entry> fullEntries;
    // break list of entryIds into chunks of 100
    int total = entryIds.size();
    int fromIndex = 0;
    int toIndex = (total > 100) ? 100 : total;
    // Splits the ids into slices of 100. For 250 ids the slices are 0 to 100, 100 to 200 and 200
    // to 250, after which total is -50 and the loop ends. For 100 ids one slice runs and total
    // becomes 0. An empty list runs nothing.
    while (total > 0) {
      final List<Value> entrySubset = entryIds.subList(fromIndex, toIndex);
      // One qualification object is reused and only its In-list changes, so each query asks for
      // this slice's ids only.
      qual.setRightOperand(new ValueListOperand(entrySubset));
      // Loads the full entries of the slice with the fields chosen above.
      fullEntries = getEntriesforEscalationQualification(context, formName, qual, fields, sortInfo, 0,
          0, false, null);
      for (Entry fullEntry : fullEntries) {
        // Rechecked per entry because configuration can change while a page runs; return abandons
        // the rest of the page.
        if (areEscalationsDisabled() && !runEscImmediate) {
          LOGGER.info(context, "Escalations are disabled, not executing subsequent entries");
          return;
        }

        // break ends this slice only. The while loop still fetches the next slice, where its first
        // entry meets this check again.
        if (!currentServerOwnsEscalationOps && !runEscImmediate) {
          LOGGER.info(context,
              "Escalation operations taken over by another server. Stopping escalations on this server.");
          break;
        }

        // With workers, the entry is queued and may run later on another thread under its own copy
        // of the context; put blocks while the queue is full.
        if (blockingQueue != null) {
          EscalationWorkerTask escWorkerTask =
              new EscalationWorkerTask(this, context, fullEntry, escalation, formName, runEscImmediate);
          try {
            blockingQueue.put(escWorkerTask);
          } catch (InterruptedException e) {
            // do nothing here
          }
        } else {
          // Inline path: failures are absorbed inside, so one bad entry does not stop the rest.
          executeEscalationForOneEntry(context, formName, escalation, runEscImmediate,
              nameWithOverlayGroup, fullEntry);
        }
      }


      fromIndex = toIndex;
      total -= 100;
      // Once fewer than 100 ids remain, the end index jumps to the list size, so the last slice
      // takes the remainder.
      toIndex = (total < 100) ? entryIds.size()
          : fromIndex + 100;
    }
  }

  /**
   * Runs the if-actions on one loaded entry and absorbs every Throwable, so a failing entry never
   * stops the batch.
   */
  private void executeEscalationForOneEntry(final CallContext context, String formName,
      final Escalation escalation, final boolean runEscImmediate,
      final String nameWithOverlayGroup, Entry fullEntry) {
    try {
      // ifAction true selects the action list; each call gets its own transaction through
      // executeEscalationPerEntry.
      executeEscalationPerEntry(context, fullEntry, escalation, true, runEscImmediate);
    } catch (Throwable e) {
      if (LOGGER.isDebugEnabled()) {
        // The detailed warning with the entry id is written only under debug; the error logger
        // always gets the exception.
        LOGGER.warn(context, "Error while performing escalation action "
            + nameWithOverlayGroup + " on form "
            + formName + " for entry "
            + fullEntry.getEntryId(), e);
      }
      ERROR_LOGGER.error("Error while performing escalation action",e);
      if (e instanceof ARException) {
        // For an ARException, its first status message is added to the context passed in, which on
        // worker threads is the task's own context.
        StatusInfo statusInfo = ((ARException) e).getLastStatus().first();
        if (statusInfo != null) {
          context.addMessage(statusInfo);
        }
      }
      // After any failure, the context's fatal flag is cleared before the next entry runs.
      context.setFatalError(false);
    }
  }

  /**
   * Reads a form in a cache-only transaction managed by ARTransactionalManager; the logic is the
   * superclass getForm, reached through ajc$superDispatch.
   */
  @CacheOnlyTransactional(
      rollbackFor = ARException.class,
      propagation = Propagation.REQUIRED)
  Form getForm(String formName) throws ARException{
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, formName);
            return (Form) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new EscalationExecutorImpl$AjcClosure9(new Object[] { this, formName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getForm.
     */
    static final Form getForm_aroundBody8(EscalationExecutorImpl ajc$this, String formName, JoinPoint joinPoint) {
        try {

    // Calls the superclass version through the dispatch method, because a static body cannot use
    // super, and calling getForm would re-enter this wrapper.
    return ajc$this.ajc$superDispatch$com_zaldetra_arsys_server_domain_runtime_impl_EscalationExecutorImpl$getForm(formName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

  /**
   * Thread count for a pool: its own entry, else the entry for pool 0, else 1. With {0=3, 2=5},
   * pool 2 gives 5, pool 1 gives 3, and a null map gives 1.
   */
  private int getNumEscalationThreads(int poolNum) {
    Integer numThread;
    int numEscalationThreads = 1;
    if (numThreadConfig != null) {
      numThread = numThreadConfig.get(new Integer(poolNum));
      if (numThread != null) {
        numEscalationThreads = numThread;
      } else {
        numThread = numThreadConfig.get(new Integer(0));
        if (numThread != null) {
          numEscalationThreads = numThread;
        }
      }
    }
    return numEscalationThreads;
  }


  /**
   * On vendor forms, each id is queued or run on its own, and the entry is loaded by id inside the
   * per-entry step rather than in batches.
   */
  private void executeEscalationForVendorEntries(final CallContext context,
      final List<Value> entryIds, String formName, final List<Integer> fields,
      final Escalation escalation, final boolean runEscImmediate,
      final BlockingQueue<Runnable> blockingQueue) throws ARException {

    final String nameWithOverlayGroup = String
        .format("%s (Overlay Group %d)", escalation.getName(), escalation.getOverlayGroupId());

    // Unlike the batch path, the disable and ownership checks happen inside
    // executeEscalationForOneVendorEntry, once per id.
    for (Value entryId : entryIds) {
      if(blockingQueue != null) {
        EscalationVendorWorkerTask escVendorTask =
            new EscalationVendorWorkerTask(this, context, entryId, formName, fields, escalation, runEscImmediate);

        try {
          // put blocks while the queue holds 2000 tasks.
          blockingQueue.put(escVendorTask);
        } catch (InterruptedException e) {
          //ignore
        }
      } else {
        executeEscalationForOneVendorEntry(context, formName, fields, escalation, runEscImmediate,
            nameWithOverlayGroup, entryId);
      }
    }
  }

  /**
   * Loads one vendor entry from the database, rechecks the disable and ownership state, then runs
   * the if-actions. Exceptions are absorbed as in executeEscalationForOneEntry.
   */
  protected void executeEscalationForOneVendorEntry(final CallContext context, String formName,
      final List<Integer> fields, final Escalation escalation, final boolean runEscImmediate,
      final String nameWithOverlayGroup, Value entryId) {
    try {
      // The entry is read before the checks, so a disabled or taken-over run still performs this
      // one read.
      Entry fullEntry = getFullEntry(context, formName, fields, entryId);
      if (areEscalationsDisabled() && !runEscImmediate) {
        LOGGER.info(context, "Escalations are disabled, not executing subsequent entries");
        return;
      }

      if (!currentServerOwnsEscalationOps && !runEscImmediate) {
        LOGGER.info(context,
            "Escalation operations taken over by another server. Stopping escalations on this server.");
        return;
      }

      executeEscalationPerEntry(context, fullEntry, escalation, true, runEscImmediate);
    } catch (Exception e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.warn(context, "Error while performing escalation action "
            + nameWithOverlayGroup + " on form "
            + formName + " for entry "
            + entryId.toString(), e);
      }

      ERROR_LOGGER.error("Error while performing escalation action", e);
      if (e instanceof ARException) {
        StatusInfo statusInfo = ((ARException) e).getLastStatus().first();
        if (statusInfo != null) {
          context.addMessage(statusInfo);
        }
      }
      context.setFatalError(false);
    }
  }

    /**
     * <p>
     * Method to get entry.
     * <p>
     * 
     * @param context
     * @param formName
     * @param fields
     * @param entryId
     * @throws ARException
     */
    @CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private Entry getFullEntry(CallContext context, String formName, List fields, Value entryId) throws ARException {
        try {
            // Runs the read in a cache-only transaction through ARTransactionalManager.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { context, formName, fields, entryId });
            return (Entry) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new EscalationExecutorImpl$AjcClosure11(new Object[] { this, context, formName, fields, entryId, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getFullEntry.
     */
    static final Entry getFullEntry_aroundBody10(EscalationExecutorImpl ajc$this, CallContext context, String formName, List fields, Value entryId, JoinPoint joinPoint) {
        try {


        // Get from database instead of the preprocess buffer...
        Entry fullEntry = ajc$this.entryService.getEntryFromDB(context, new EntryLocatorImpl(formName, entryId.getStringValue()), fields);

        return fullEntry;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Each entry runs in a new, writable entry-API transaction (REQUIRES_NEW) with a timeout of 10
     * * 24 * 60 * 60 = 864000 and with ARException set for rollback. The arguments pass through
     * ARTransactionalManager to the static body.
     */
    @EntryApiTransactional(readOnly = false, timeout = 10 * 24 * 60 * 60, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    void executeEscalationPerEntry(final CallContext escUser, final Entry currentEntry, final Escalation escalation,
        boolean ifAction, boolean runEscImmediate) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { escUser, currentEntry, escalation, Conversions.booleanObject(ifAction), Conversions.booleanObject(runEscImmediate) });
            ARTransactionalManager.aspectOf().manageEntryApiTransaction(new EscalationExecutorImpl$AjcClosure13(new Object[] { this, escUser, currentEntry, escalation, Conversions.booleanObject(ifAction), Conversions.booleanObject(runEscImmediate), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of executeEscalationPerEntry.
     */
    static final void executeEscalationPerEntry_aroundBody12(EscalationExecutorImpl ajc$this, CallContext escUser, Entry currentEntry, Escalation escalation, boolean ifAction, boolean runEscImmediate, JoinPoint joinPoint) {
        try {


        // Condition to Set LastOperationTime
        final CommonConfiguration commonConfig = ajc$this.configurator.getConfiguration(CommonConfiguration.class);
        // When the configuration asks for it, each entry gets a fresh last-operation time on the
        // escalation user, instead of one per run.
        if (commonConfig.isEscalationPushActionCreateTimePerEntry()) {
            escUser.setLastOperationTime(new Date());
        }

        List actionList;
        // A new executor context and call frame are made per entry; onEnter here is matched by
        // onExit in the finally below.
        final WorkflowExecutorContext execContext = WorkflowExecutorFactory.getInstance().createEscalationExecutorContext(escUser);
        EscalationCallFrame callFrame = (EscalationCallFrame) ajc$this.callFrameManager.createWorkflowCallFrame(execContext, escalation);
        callFrame.onEnter(execContext);

        // true runs the if-actions, false the else-actions.
        if (ifAction) {
            actionList = escalation.getActionList();
        } else {
            actionList = escalation.getElseList();
        }

        // Counts only when there is something to run and the run is not immediate.
        if (actionList != null && !actionList.isEmpty()) {
            // execution threshold is counted only for run if and not run else
            if (!runEscImmediate) {
                escUser.setCounter(escUser.getCounter() + 1);
            }
        }

        // Skips the log for a null, empty or "0" entry id, which covers the mock entry used for
        // else actions.
        if ((currentEntry.getEntryId() != null) && (!currentEntry.getEntryId().isEmpty()) && !"0".equals(currentEntry.getEntryId())) {
            // Log the entry the escalation is executed on
            LOGGER.debug(execContext.getCallContext(), currentEntry.getEntryId(), false, 4);
        }

        if (ifAction) {
            LOGGER.debug(escUser, CatalogReader.getInstance().getMessage("arcatalog_misc", 1555),
                false, 4);
        } else if (LOGGER.isDebugEnabled()) {
            if (actionList != null && actionList.size() > 0) {
                LOGGER.debug(escUser,
                    CatalogReader.getInstance().getMessage("arcatalog_misc", 1560),
                    false, 4);
            } else {
                LOGGER.debug(escUser,
                    CatalogReader.getInstance().getMessage("arcatalog_misc", 1554),
                    false, 4);
            }
        }

        try {
            // The entry is pushed as the current workflow item so the actions can read and change
            // it; the finally pops it.
            WorkflowExecutorContextItem escExecContextItem = new EscalationExecutorContextItem(currentEntry);
            execContext.pushWorkflowContextItem(escExecContextItem);
            if (actionList != null) {
                // Actions get ids 0, 1, 2 in list order before they run; the ids are set on the
                // escalation's own action objects.
                int cnt = -1;
                for (final Object action : actionList) {
                    cnt++;
                    ((ActionImpl) action).setActionId(cnt);
                    ajc$this.executeAction(execContext, (Action) action);
                    // Both flags are reset after every action so one action's state does not carry
                    // into the next.
                    execContext.setExecutingPhaseThreeActions(false);
                    execContext.setWorkflowApiBlocked(false);
                }
            } else {
                // The return still passes through finally, so the item is popped and the frame
                // exited.
                LOGGER.warn(execContext.getCallContext(), "EscalationAction List is NULL");
                return;
            }

            // The entry held by the current transaction, as changed by the actions.
            final Entry currentTxnEntry = execContext.getCurrentTxnEntry();
            if (currentTxnEntry != null) {
                Map fieldValuesByLocator = currentEntry.getFieldValues();
                // Copies non-blank dynamic-access field values from the loaded entry into the
                // transaction entry, so they are part of the save below.
                for (Object entryObject : fieldValuesByLocator.entrySet()) {
                    Map.Entry fieldValueByLocator = (Map.Entry)entryObject;
                    if (ReservedFieldId.isDynamicAccessField(((FieldLocator) fieldValueByLocator.getKey()).getFieldId())) {
                        if(fieldValueByLocator.getValue() != null && StringUtils.isNotBlank(((Value) fieldValueByLocator.getValue()).toString()))
                            currentTxnEntry.put((FieldLocator) fieldValueByLocator.getKey(), (Value) fieldValueByLocator.getValue());
                    }
                }
            }
            // Saves only for if-actions whose list needs it; else-actions on the mock entry are
            // never saved here.
            if (ifAction && needSetEntry(actionList)) {
                try {
                    execContext.setWsParentChildInfo(escExecContextItem.getWsParentChildInfo());
                    ajc$this.entryService.setEntry(execContext, currentTxnEntry, null);
                } catch (ARException ae) {
                    // Errors classed as ignorable under 302 are only logged at debug; any other
                    // ARException propagates to the caller.
                    if (ExceptionUtil.isExceptionIgnorable(ae, 302)) {
                        LOGGER.debug(execContext.getCallContext(), "Set field action failed");
                        LOGGER.debug(execContext.getCallContext(), ae.getMessage());
                    } else {
                        throw ae;
                    }
                }
            }
        } finally {
            // Runs on every path. Bulk mode is released, the item is popped, the flags are reset,
            // and the thread's deferred and integrity-check entries are removed before the frame
            // exits.
            ajc$this.entryRepository.setBulkEntryMode(execContext, BulkEntryMode.RELEASE, true);
            execContext.popWorkflowContextItem();
            execContext.setExecutingPhaseThreeActions(false);
            execContext.setWorkflowApiBlocked(false);
            // Uses the item now current, since the pop above comes first.
            ThreadLocalStorage.removeDeferredEntries(execContext.getCurrentWorkflowContextItem(), true);
            ThreadLocalStorage.removeEntriesAddedForReferentialIntegrityCheck();
            ThreadLocalStorage.putBulkEntryMode(null);
            callFrame.onExit(execContext);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

  /**
   * True at the first set-fields action, or at the first form-service action with a non-empty
   * output mapping; otherwise false. An empty list gives false. For a push action followed by a
   * set action, it returns true at the second element.
   */
  protected static boolean needSetEntry(List<EscalationAction> actions) {
    for (EscalationAction a : actions) {
      if (a instanceof SetFieldsAction) {
        return true;
      } else if (a instanceof FormServiceAction) {
        // need to set the entry if there is a form service action with an output field mapping.
        final FormServiceAction fsAction = (FormServiceAction) a;
        final List<FieldAssignmentPair> outputMapping = fsAction.getOutputFieldMapping();
        if (outputMapping != null && outputMapping.size() > 0) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean isEscalationRunningNow() {
    // Non-zero means at least one run on some thread is between its start and its finally.
    if (escRunningCounter.intValue() != 0) {
      return true;
    } else {
      return false;
    }
  }

    /**
     * Task for one loaded entry, run on a worker thread. It builds its own escalation user that
     * copies the overlay group, socket number and sequence id. Messages from this entry therefore
     * stay on the task's context, not on the producer's.
     */
    private class EscalationWorkerTask implements Runnable {
        private EscalationExecutorImpl escExecutor;
        private CallContext callContext;
        private Entry entry;
        private Escalation escalation;
        private String formName;
        private boolean runEscImmediate;
        private String nameWithOverlayGroup;

        public EscalationWorkerTask(EscalationExecutorImpl escExecutor, CallContext callContext, Entry entry, Escalation escalation,
            String formName, boolean runEscImmediate) {
            this.escExecutor = escExecutor;
            // Inside this constructor, callContext names the parameter, so the values below are
            // copied from the producer's context.
            this.callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 390603);
            this.callContext.setRunByEscalation(true);
            this.callContext.setOverlayGroup(callContext.getOverlayGroup());
            this.callContext.setRpcSocketNum(callContext.getRpcSocketNum());
            this.callContext.setApiSeqId(callContext.getApiSeqId());
            this.entry = entry;
            this.escalation = escalation;
            nameWithOverlayGroup = String.format("%s (Overlay Group %d)", escalation.getName(), escalation.getOverlayGroupId());
            this.formName = formName;
            this.runEscImmediate = runEscImmediate;
        }

        @Override
        public void run() {
            try {
                // Each task starts from fresh thread storage with its own context and cleans up
                // afterwards, because worker threads are reused.
                ThreadLocalStorage.initialize();
                ThreadLocalStorage.putCallContext(callContext);

                // Checked when the task runs, so tasks already queued stop once escalations are
                // disabled or another server takes over.
                if (areEscalationsDisabled() && !runEscImmediate) {
                    // Escalations were disabled after the entry list was retrieved, halt escalation execution.
                    LOGGER.info(callContext, "Escalations are disabled, not executing subsequent entries");
                    return;
                }

                if (!currentServerOwnsEscalationOps && !runEscImmediate) {
                    // Another server has taken over escalation operations; stop processing here.
                    LOGGER.info(callContext,
                        "Escalation operations taken over by another server. Stopping escalations on this server.");
                    return;
                }

                EscalationExecutorImpl.this.executeEscalationForOneEntry(callContext, formName, escalation, runEscImmediate, nameWithOverlayGroup, entry);
            } finally {
                ThreadLocalStorage.cleanUp();
            }
        }
    }

    /**
     * Vendor counterpart that holds only the entry id and the field list; the entry is loaded and
     * checked when the task runs, in executeEscalationForOneVendorEntry.
     */
    private class EscalationVendorWorkerTask implements Runnable {
        private EscalationExecutorImpl escExecutor;
        private CallContext callContext;
        private Value entry;
        private Escalation escalation;
        private String formName;
        private boolean runEscImmediate;
        private String nameWithOverlayGroup;
        private List<Integer> fields;

        public EscalationVendorWorkerTask(EscalationExecutorImpl escExecutor, CallContext callContext, Value entry, String formName,
            List<Integer> fields, Escalation escalation, boolean runEscImmediate) {
            this.escExecutor = escExecutor;
            this.callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 390603);
            this.callContext.setRunByEscalation(true);
            this.callContext.setOverlayGroup(callContext.getOverlayGroup());
            this.callContext.setRpcSocketNum(callContext.getRpcSocketNum());
            this.callContext.setApiSeqId(callContext.getApiSeqId());
            this.entry = entry;
            this.escalation = escalation;
            nameWithOverlayGroup = String.format("%s (Overlay Group %d)", escalation.getName(), escalation.getOverlayGroupId());
            this.formName = formName;
            this.runEscImmediate = runEscImmediate;
            this.fields = fields;
        }

        @Override
        public void run() {
            try {
                ThreadLocalStorage.initialize();
                ThreadLocalStorage.putCallContext(callContext);

                // Calls through escExecutor, the executor that queued the task.
                escExecutor.executeEscalationForOneVendorEntry(callContext, formName, fields, escalation, runEscImmediate,
                    nameWithOverlayGroup, entry);
            } finally {
                ThreadLocalStorage.cleanUp();
            }
        }
    }

    /**
     * Static descriptions of the six transactional methods, built once by ajc$preClinit and passed
     * to each Factory.makeJP call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;

    static {
        // Runs at class initialisation, so the static parts exist before any transactional method
        // is called.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each static part records a method-execution join point: modifiers, name, declaring type,
        // parameter types and names, declared exception and return type. getFullEntry carries
        // modifier 2, Java's private flag, and the others carry 0.
        Factory factory = new Factory("EscalationExecutorImpl.java", EscalationExecutorImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "getEscalationFields", "com.zaldetra.arsys.server.domain.runtime.impl.EscalationExecutorImpl", "java.lang.String:com.zaldetra.arsys.domain.workflow.Escalation", "formName:escalation", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 809);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "getEntriesforEscalationQualification", "com.zaldetra.arsys.server.domain.runtime.impl.EscalationExecutorImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:int:int:boolean:com.zaldetra.arsys.domain.value.Value", "context:formName:qual:requestedFieldIds:sortInfo:startEntry:maxEntries:useLocale:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 904);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "executeEscalationQualificationOnForm", "com.zaldetra.arsys.server.domain.runtime.impl.EscalationExecutorImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:int:int:com.zaldetra.arsys.domain.value.Value:boolean", "context:formName:qualification:startEntries:maxEntries:numMatches:isRxEscalation", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 945);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "getForm", "com.zaldetra.arsys.server.domain.runtime.impl.EscalationExecutorImpl", "java.lang.String", "formName", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Form"), 1158);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getFullEntry", "com.zaldetra.arsys.server.domain.runtime.impl.EscalationExecutorImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List:com.zaldetra.arsys.domain.value.Value", "context:formName:fields:entryId", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry"), 1273);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "executeEscalationPerEntry", "com.zaldetra.arsys.server.domain.runtime.impl.EscalationExecutorImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.domain.workflow.Escalation:boolean:boolean", "escUser:currentEntry:escalation:ifAction:runEscImmediate", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1302);
    }

    /**
     * The superclass getForm, which the woven getForm body reaches from its static context.
     */
    Form ajc$superDispatch$com_zaldetra_arsys_server_domain_runtime_impl_EscalationExecutorImpl$getForm(String formName) throws ARException {
        return super.getForm(formName);
    }

    // Throws any throwable unchecked, so the woven bodies pass checked exceptions on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Never returns normally. The unchecked cast lets any Throwable, checked or not, leave
        // without being declared, and the throw at each call site only satisfies Java's
        // reachability rules.
        throw (T) thrown;
    }
}
