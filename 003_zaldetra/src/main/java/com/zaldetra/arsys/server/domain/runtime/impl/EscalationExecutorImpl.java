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

public class EscalationExecutorImpl extends WorkflowExecutorImpl<Escalation> implements EscalationExecutor, ConfigurationChangeListener {

	protected static final ARLogger LOGGER = new ARLogger(EscalationExecutorImpl.class, LogType.ESCL);

	protected static final Logger ERROR_LOGGER = LoggerFactory.getLogger(ARErrorLogger.class);

	protected static final Logger COMMON_LOGGER = PlatformLogFactory.getCommonLogger(EscalationSchedulerImpl.class);
	
	private static final Logger FNDSYNC_LOGGER = PlatformLogFactory.getCommonLogger("FoundationSYNCLogger");
	
    // Utility constant to identify foundation escalations on Server
    private static final String FND_ESCL_BUNDLE = "com.zaldetra.arsys.rx.foundation";

	// Capacity of the queue shared by the escalation worker threads
	private static final int MAX_CHUNK_SIZE = 2000;

	protected static final ThreadLogger THREAD_LOGGER = new ThreadLogger(ThreadLogger.class);

	protected final EntryService entryService;
	protected final QualAssignEvaluationService qualAssignEvaluationService;

	private final ServerStatisticRepositoryImpl serverStatisticRepository;
	private final ApplicationStatisticRepositoryImpl applicationStatisticRepository;
	private boolean disableEscalations;
	private int operatingMode;

	// Counters for monitoring
	private final AtomicInteger escCounter = new AtomicInteger();

	private static final int MAX_ENTRY_CHUNK = 100;

	// maps escalation pool number to the number of threads configured for escalations in that pool.
	private volatile Map<Integer, Integer> numThreadConfig = null;
	/**
	 * This defaults to true until setCurrentServerOwnsEscalationOps says otherwise. The field is
	 * volatile because it may be set from a different thread than the one that reads it.
	 */
	private volatile boolean currentServerOwnsEscalationOps = true;
	private volatile AtomicInteger escRunningCounter = new AtomicInteger(0);
	private static final String ESCALATION_WORKER_THREAD_NAME = "Escalation-Worker-Thread";

	private List<Thread> escalationWorkerThreads = null;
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

		super(configurator, entryRepository, formRepository, executorsFactory, arNativeTransactionService);

		this.entryService = entryService;

		this.serverStatisticRepository = serverStatisticRepository;
		this.applicationStatisticRepository = applicationStatisticRepository;

		configurator.registerConfigurationChangeListener(WorkflowConfiguration.class, this, true, false);
		configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, false);

		this.qualAssignEvaluationService = qualAssignEvaluationService;

	}

	public void init() throws ARException {
		WorkflowConfiguration config = this.configurator.getConfiguration(WorkflowConfiguration.class);
		// init() loads every value once. After that, update() applies only the keys reported as
		// changed.
		this.setDisableEscalations(config.isDisableEscalationsGlobal());

		CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
		this.operatingMode = commonConfig.getOperatingMode();
		this.numThreadConfig = commonConfig.getNumEscalationThreads();
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ARConfiguration arconfig = configurationInfo.getConfiguration();
		if (arconfig instanceof WorkflowConfiguration) {
			WorkflowConfiguration config = (WorkflowConfiguration) arconfig;
			ServerInfoMap changed = configurationInfo.getChangedConfiguration();

			// The flag is reread only when its key is among the changed settings. Unchanged
			// settings keep the values read in init().
			if (changed.containsKey(ServerInfo.DISABLE_ESCALATIONS_GLOBAL))
				this.setDisableEscalations(config.isDisableEscalationsGlobal());

		} else if (arconfig instanceof CommonConfiguration) {
			CommonConfiguration commonConfig = (CommonConfiguration) arconfig;
			ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
			
			for (ServerInfoTag serverInfoTag: configurationChangeMap.keySet()) {
				// Every changed key must be a ServerInfo. Any other ServerInfoTag type throws
				// ClassCastException here.
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				switch (serverInfo) {
				case OPERATIONMODE:
					operatingMode = commonConfig.getOperatingMode();
					break;
				case NUM_ESCALATION_THREADS_FOR_POOL:
					// The whole map reference is replaced, so readers of the volatile field see
					// either the old map or the new one.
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

		// Any operating mode other than 0 disables escalations, even when the global flag is off.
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
		if(escalation==null) {
			LOGGER.error("Error performing escalation Operation. Escalation is null.");
			return;
		}
		// args[0] must be a non-null Integer. This runs before the try block, so a missing or
		// wrong argument throws to the caller instead of being logged.
		int poolNumber = (Integer)args[0];
		
		if(isFoundationEscalation(escalation)) {
			FNDSYNC_LOGGER.info(new StringBuilder("About to perform escalation operation for ").append(escalation.getName()).toString());
		}
		
		LOGGER.info(new StringBuilder("About to perform escalation operation for ").append(escalation.getName()).toString());
		
		// Failures are logged and not rethrown, so the end message below is written whether or not
		// the operation succeeded.
		try {
			// Scheduled runs pass no call context and false. On-demand runs pass their own
			// context, true and pool 0.
			performEscalationOperation(escalation, null, false, poolNumber);
		} catch(Exception e) {
			COMMON_LOGGER.error(new StringBuilder("Error performing escalation Operation ").append(escalation.getName()).toString());
			if(isFoundationEscalation(escalation)) {
				 FNDSYNC_LOGGER.error(new StringBuilder("Error performing escalation Operation ").append(escalation.getName()).toString());
				 FNDSYNC_LOGGER.error(new StringBuilder("Exception :").append(e.getMessage()).toString(),e);
			}
		}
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
		// This is a prefix match, so any name that begins with the bundle string counts, including
		// longer names.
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

		// On-demand runs always use pool 0, whatever pool the escalation is scheduled in.
		this.performEscalationOperation(escalation, callContext, true, 0);

	}
	/**
	 * Sets whether the current server owns escalation operations.
	 */
	@Override
	public void setCurrentServerOwnsEscalationOps(boolean currentServerOwnsEscalationOps){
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
		// Each call replaces the shared queue and the thread list. Workers started earlier keep
		// taking from the queue they were given. With capacity MAX_CHUNK_SIZE (2000), put() blocks
		// and offer() fails once 2000 tasks are waiting.
		blockingQueue = new LinkedBlockingQueue<Runnable> (MAX_CHUNK_SIZE);
		escalationWorkerThreads = new ArrayList <Thread> (pThreadCount);
		for (int i = 0; i < pThreadCount; i ++ ) {
			EscalationWorker escWorker = new EscalationWorker(blockingQueue);
			// For example, pool 2, index 0 gives "Escalation-Worker-Thread-POOL2-0".
			Thread t = new Thread(escWorker, ESCALATION_WORKER_THREAD_NAME + "-POOL" + pPoolNumber + "-" + i);

			t.start();
			escalationWorkerThreads.add(t);
		}
	}
	
	/*
	 * Shutdown all the escalation worker threads
	 */
	private void shutdownEscWorkerThreads() {
		if (escalationWorkerThreads == null || escalationWorkerThreads.isEmpty()) {
			return;
		}
		
		for (Thread t : escalationWorkerThreads) {
				// Interrupting does not wait for the thread to stop. A worker busy with a task
				// finishes it, then exits when its next take() sees the interrupt. Tasks still
				// waiting in the queue are not run.
				if (t.isAlive()) {
				  t.interrupt();
				}
		}
		
		// After clearing, a second call returns early at the empty check. The queue itself is left
		// as it is.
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
			while (true) {
				try {
					// Only interruption ends this loop normally. An unchecked exception thrown by
					// a task is not caught here, so it ends this worker thread.
					entryQueue.take().run();
				} catch (InterruptedException e) {
                  //exiting quietly
					break;
				}
			}
		}
	} 
}
