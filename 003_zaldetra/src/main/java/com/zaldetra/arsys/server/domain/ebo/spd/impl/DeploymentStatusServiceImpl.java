/*
 * Tracks one status entry per deployment payload and monitor, and moves these entries through
 * forward deployment and rollback one monitor rank at a time. Status updates arrive in
 * afterSetEntry. A retry flag restarts failed entries; otherwise, when an entry ends or parks, the
 * next rank advances through markNextApplicableAsReady or markNextApplicableForRollback, and the
 * outcome is pushed to payloads that depend on this one. When no entry remains to advance,
 * updateConsolidatedStatus folds every entry's status into one payload code through the payload
 * service, which must be set through setPayloadService before these flows run. Monitor
 * registrations and manual signals feed the same flows, and a scheduled task marks entries left
 * too long in one of four listed states as TIMED_OUT.
 */
package com.zaldetra.arsys.server.domain.ebo.spd.impl;

import com.zaldetra.arsys.armonitor.ARMonitorService;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.signal.MonitorSignalType;
import com.zaldetra.arsys.domain.spd.DeploymentPayload;
import com.zaldetra.arsys.domain.spd.DeploymentStatus;
import com.zaldetra.arsys.domain.spd.Monitor;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentPayloadService;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentStatusService;
import com.zaldetra.arsys.server.domain.ebo.spd.MonitorService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.MonitorSignalMessageData;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Combines the base entry service for the deployment status form with configuration listening. The
 * constructor wires the monitor service, the message publisher and the configurator, and registers
 * listeners. The payload service is supplied later through its setter, and the timeout task starts
 * only from init(ServerGroupContext).
 */
public class DeploymentStatusServiceImpl extends EBOServiceImpl<DeploymentStatus> implements DeploymentStatusService, ConfigurationChangeListener
{
	/**
	 * Background job run by the scheduled executor. Each run binds a call context for the internal
	 * server user, sweeps entries for timeouts, and clears the thread-local storage even when the
	 * sweep fails.
	 */
	class PayloadTimeoutTaskUpdater implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				// The sweep runs on a scheduler thread rather than a request thread, so a context
				// for the internal server user is created and bound to ThreadLocalStorage first.
				// The queries and partial updates that follow then run under it.
				CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
				ThreadLocalStorage.initialize(callContext);
				ThreadLocalStorage.putCallContext(callContext);
				checkAndMarkTimedOutDeploymentStatus(callContext);
				
			}
			catch (Throwable e)
			{
				// Throwable is caught so a failed run is only logged. With scheduleAtFixedRate, an
				// exception escaping run would suppress every later run of the task.
				logger.warn("Unable to update the long pending entries where no activities is happening.", e);
			}
			finally
			{
			   	// Runs on success and failure alike, so the reused scheduler thread does not carry
			   	// this run's context into the next run.
			   	ThreadLocalStorage.cleanUp();
			}
		}
		
		/**
		 * Check and mark time out entry
		 * 
		 * @throws ARException
		 */
		@EntryApiTransactional
		private void checkAndMarkTimedOutDeploymentStatus(CallContext callContext) throws ARException
		{
			// Builds the filter "field 7 In {PENDING_ROLLBACK, PENDING_DOWNLOAD, DOWNLOADING,
			// DEPLOYMENT_FAILED}". Entries in any other state are never considered for timeout by
			// this sweep.
			ArithmeticOrRelationalOperand leftOperand = new FieldOperand(7);
			List<Value> stausValues = new ArrayList<Value>(4);
			stausValues.add(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.PENDING_ROLLBACK.getValue().intValue()));
			stausValues.add(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.PENDING_DOWNLOAD.getValue().intValue()));
			stausValues.add(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.DOWNLOADING.getValue().intValue()));
			stausValues.add(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.DEPLOYMENT_FAILED.getValue().intValue()));
			ArithmeticOrRelationalOperand rightOperand = new ValueListOperand(stausValues);
			Qualification payloadQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.In, rightOperand);
			
			// Paging state. The first request passes start 0 and end 0. After each page, start
			// advances by the number of rows returned and end is set MAX_CHUNK past it; a first
			// page of 2000 rows gives start 2000 and end 4000 for the next call. The loop stops at
			// the first empty page.
			int entryCount = 0;
			int startEntry = 0;
			int endIndex = 0;
			List<DeploymentStatus> deploymentStatuses = null;
			do
			{	
				deploymentStatuses = getObjects(payloadQualification, getDataFields(), startEntry, endIndex);
				entryCount = deploymentStatuses.size();
				startEntry += deploymentStatuses.size();
				endIndex = startEntry + MAX_CHUNK;
				for (DeploymentStatus deploymentStatus : deploymentStatuses)
				{
					// An entry times out when more than payloadTimeoutInterval hours have passed
					// since its last modification. Example: modified at 08:00 with an interval of
					// 24 gives a deadline of 08:00 the next day. A sweep at 08:05 that day marks
					// the entry; one at 07:55 leaves it. Calendar.add rolls the day over for the
					// deadline.
					Date lastModifiedDate = deploymentStatus.getModifiedDate();
					Date currentDate = new Date();
					
					Calendar cal = Calendar.getInstance();
					cal.setTime(lastModifiedDate);
					cal.add(Calendar.HOUR, payloadTimeoutInterval);
					Date futureDate = cal.getTime();
					if(currentDate.after(futureDate))
					{
						// The partial object carries only the locator and the TIMED_OUT status.
						// Every update in this class follows the same locator-plus-changed-fields
						// pattern.
						DeploymentStatus partialDepStatus = new DeploymentStatusImpl();
						partialDepStatus.setEntryLocator(deploymentStatus.getLocator());
						partialDepStatus.setStatus(DeploymentStatusImpl.DeploymentStatus.TIMED_OUT.getValue());
						setPartial(partialDepStatus);
					}
				}
			} while(entryCount > 0);
		}
	}
	
	private static final Logger logger = PlatformLogFactory.getLogger(DeploymentStatusServiceImpl.class);
	
	
	/**
	 * Used for ranking monitors and resolving monitor IDs. The constructor also hands this service
	 * back to it through setDeploymentStatusService.
	 */
	private MonitorService monitorService;
	/**
	 * Not set by the constructor, so it stays null until setPayloadService is called. Many flows
	 * below read or update payloads through it, so the setter has to run before status updates are
	 * handled.
	 */
	private DeploymentPayloadService payloadService;
	
	/** The executor. */
	private ScheduledExecutorService executor = null;
	
	/**Payload interval time in Hour. */
	private int payloadTimeoutInterval;
	
	/**
	 * Source of CommonConfiguration. startPayloadStatusUpdater reads the timeout interval from it
	 * on every start or restart.
	 */
	private Configurator configurator;
	
	/** The message publisher for publishing monitor signal messages */
	private MessagePublisher monitorSignalMessagePublisher;

	/**
	 * Page size for the timeout sweep's paged query.
	 */
	private static final int MAX_CHUNK = 2000;

	/**
	 * Constructor
	 */

	public DeploymentStatusServiceImpl(MonitorService monitorService, MessagePublisher monitorSignalMessagePublisher, Configurator configurator)
	{
		super(null, SystemFormType.DEPLOYMENT_STATUS);
		this.monitorService = monitorService;
		this.monitorSignalMessagePublisher = monitorSignalMessagePublisher;
		this.configurator = configurator;
		// Registers this instance for CommonConfiguration changes. They arrive in update, which
		// can restart the timeout task.
		configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, false);
		// Gives the monitor service a back reference, so after construction the two services refer
		// to each other.
		this.monitorService.setDeploymentStatusService(this);
	}

	@Override
	public void setServerGroupService(ServerGroupService serverGroupService) throws ARException
	{
		super.setServerGroupService(serverGroupService);
		// The base class stores the group service first; only then is this service registered with
		// it as a managed component.
		serverGroupService.registerManagedComponent(this);
	}


	@Override
	public void init() throws ARException
	{
		super.init();
	}
	
	@Override
	public void init(ServerGroupContext context) throws ARException
	{
		try
		{
			// The timeout task is started only when the context reports that this server is not a
			// group member. Group members never start it here, and update will not start it later
			// either, because it restarts only a running executor.
			if (!context.isGroupMember()) 
			{
				startPayloadStatusUpdater();
			}
		}
		catch (Exception e)
		{
			// Startup errors do not propagate. The stack trace goes to the debug log when debug
			// logging is enabled and to the error log otherwise, so it is written once either way.
			if(logger.isDebugEnabled())
			{
				logger.debug("Error while creating PayloadStatusUpdater", e);
			}
			else
			{
				logger.error("Error while creating PayloadStatusUpdater", e);
			}
		}
	}
	

	
	
	@Override
	public void setPayloadService(DeploymentPayloadService payloadService)
	{
		this.payloadService = payloadService;
	}
	
	@Override
	public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException
	{
		// Only logs the entry at debug level. Nothing is checked or changed before creation.
		if(logger.isDebugEnabled())
		{
			logger.debug("Validating entry in beforeCreateEntry: " + entry);
		}
	}

	@Override
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException
	{
		// Logs the incoming entry at debug level. No field of the entry is changed by this hook.
		if(logger.isDebugEnabled())
		{
			logger.debug("Validating entry in beforeSetEntry: " + entry);
		}

		DeploymentStatus dbStatusEntry = getByEntryIdFromDB(entry.getEntryId());
		
	}
	
	
	@Override
	public boolean usesEBOCache()
	{
		return true;
	}

	@Override
	public void handleNewMonitorRegistration(Monitor monitor, String version) throws ARException
	{
		// A null version skips payload matching entirely, but the monitor is still signalled
		// through publishMessage.
		if (version == null)
		{
			publishMessage(monitor);
			return;
		}
		try
		{
			// Finds payloads matching this monitor's type and version and creates one entry per
			// payload. createPendingDownloadEntries guards each one against duplicates.
			List<DeploymentPayload> payloadEntries = getApplicablePayloadEntries(monitor);
			if(payloadEntries != null && payloadEntries.size() > 0)
			{
				for(DeploymentPayload payloadEntry : payloadEntries)
				{
					createPendingDownloadEntries(payloadEntry, monitor);
				}
			}
		}
		catch (Throwable e)
		{
			// Any failure, including a runtime error, is logged rather than thrown, so
			// registration always reaches the finally block.
			logger.warn("Unable to create pending entries for new Monitor registration.", e);
		}
		finally
		{
			// Signals the monitor whether or not entry creation worked. publishMessage itself
			// sends nothing when the monitor needs a utility run.
			publishMessage(monitor);
		}
	}

	@Override
	public void createPendingDownloadEntries(DeploymentPayload payload, Monitor monitor) throws ARException
	{
		// The status object is built before the lookup but saved only when no entry exists yet for
		// this deployment and monitor pair. A repeated registration therefore creates no
		// duplicate.
		DeploymentStatus status = new DeploymentStatusImpl();
		status.setDeploymentID(payload.getDeploymentID());

		List<DeploymentStatus> existingStatus = getEntriesForDeploymentId(payload.getDeploymentID(), monitor.getMonitorID()); 
		boolean createEntry = (existingStatus == null || (existingStatus != null && existingStatus.isEmpty()));

		if(createEntry)
		{
			status.setDeploymentID(payload.getDeploymentID());
			status.setMonitorID(monitor.getMonitorID());
			status.setMachineName(monitor.getHostName());
			// A monitor that needs a utility run starts in WAITING_FOR_UTILITY_RUN instead of
			// PENDING_DOWNLOAD.
			if (monitor.isDeploymentUtilityRunNeeded())
			{
				status.setStatus(DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_UTILITY_RUN.getValue());
			}
			else
			{
				status.setStatus(DeploymentStatusImpl.DeploymentStatus.PENDING_DOWNLOAD.getValue());
			}
			status.setMonitorType(monitor.getMonitorType());

			create(status);
		}
	}

	@Override
	public void createNotReadyEntries(DeploymentPayload payload, List<Monitor> monitors) throws ARException
	{
		// Each monitor is handled on its own. A missing entry is created as NOT_READY. An existing
		// one is reset to NOT_READY only when it has ended or is parked, so the deployment can run
		// again on that monitor.
		for(Monitor monitor : monitors)
		{
			DeploymentStatus status = new DeploymentStatusImpl();
			status.setDeploymentID(payload.getDeploymentID());

			List<DeploymentStatus> existingStatus = getEntriesForDeploymentId(payload.getDeploymentID(), monitor.getMonitorID()); 

			boolean createEntry = (existingStatus == null || (existingStatus != null && existingStatus.isEmpty()));

			if(createEntry)
			{
				status.setDeploymentID(payload.getDeploymentID());
				status.setMonitorID(monitor.getMonitorID());
				status.setMachineName(monitor.getHostName());
				status.setStatus(DeploymentStatusImpl.DeploymentStatus.NOT_READY.getValue());
				status.setMonitorType(monitor.getMonitorType());

				create(status);
			}
			else
			{
				// Only the first existing entry is examined. States outside the list below, for
				// example NOT_READY, PENDING_DOWNLOAD or DOWNLOADING, are left untouched, so
				// entries still in progress are not restarted.
				DeploymentStatus dbStatus = existingStatus.get(0);
				int statusVal = dbStatus.getStatus();
				if (statusVal == DeploymentStatusImpl.DeploymentStatus.DEPLOYMENT_SUCCESS.getValue().intValue() ||
						statusVal == DeploymentStatusImpl.DeploymentStatus.DOWNLOAD_FAILED.getValue().intValue() ||
						statusVal == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_SUCCESS.getValue().intValue() ||
						statusVal == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.getValue().intValue() ||
						statusVal == DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue().intValue() ||
						statusVal == DeploymentStatusImpl.DeploymentStatus.USER_CANCELLED.getValue().intValue() ||
						statusVal == DeploymentStatusImpl.DeploymentStatus.TIMED_OUT.getValue().intValue() ||
						statusVal == DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue().intValue() ||
						statusVal == DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue().intValue())
				{
					// The reset clears the manual-signal flag, the backup status, the ranking and
					// dependency flags and the backup-exists mark, so processNotReadyEntries
					// treats the entry as new. If manuallySignaled stayed true, a manual-mode
					// monitor would skip its wait.
					status.setEntryLocator(dbStatus.getLocator());
					status.setStatus(DeploymentStatusImpl.DeploymentStatus.NOT_READY.getValue());
					status.setManuallySignaled(false);
					status.resetBackupStatus();
					status.setReadyForRanking(false);
					status.setDependentProcessed(false);
					status.resetBackupExists();
					
					setPartial(status);
				}
			}
		}
	}

	private java.util.List<DeploymentPayload> getApplicablePayloadEntries(Monitor monitor) throws ARException
	{
		// Builds "(field 7 = 2) AND ((field 49133 = 0) OR (field 49133 = 3 AND field 49108 =
		// monitor type)) AND field 49156 = monitor version". A payload with 49133 = 3 matches only
		// monitors of its type; one with 49133 = 0 matches any type. Both must match the monitor's
		// version.
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49133);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(0));
		Qualification deploymentAllServerOptionQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		leftOperand = new FieldOperand(49133);
		rightOperand = new ValueOperand(new ValueImpl(3));
		Qualification deploymentSpecifiedTypeOptionQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		leftOperand = new FieldOperand(49108);
		rightOperand = new ValueOperand(new ValueImpl(monitor.getMonitorType()));
		Qualification deploymentMonitorTypeQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		leftOperand = new FieldOperand(7);
		rightOperand = new ValueOperand(new ValueImpl(2));
		Qualification deploymentStatusQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		leftOperand = new FieldOperand(49156);
		rightOperand = new ValueOperand(new ValueImpl(monitor.getMonitorVersion()));
		Qualification deploymentServerVersionQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		Qualification deploymentSpecifiedServerQualification = new BinaryLogicalQualificationImpl(deploymentSpecifiedTypeOptionQualification, BinaryLogicalQualification.OPERATOR.And, deploymentMonitorTypeQualification);

		Qualification deploymentMonitorQualification = new BinaryLogicalQualificationImpl(deploymentAllServerOptionQualification, BinaryLogicalQualification.OPERATOR.Or, deploymentSpecifiedServerQualification);

		Qualification deploymentPayloadQualification = new BinaryLogicalQualificationImpl(deploymentStatusQualification, BinaryLogicalQualification.OPERATOR.And, deploymentMonitorQualification);

		Qualification deploymentPayloadByVersionQualification = new BinaryLogicalQualificationImpl(deploymentPayloadQualification, BinaryLogicalQualification.OPERATOR.And, deploymentServerVersionQualification);

		// This query runs on the payload form through payloadService, not on this service's own
		// form.
		List<DeploymentPayload> entries = payloadService.getObjects(deploymentPayloadByVersionQualification);

		return entries;
	}

	/**
	 * Returns every status entry whose field 49102 equals the deployment ID and whose field 49150
	 * equals the monitor ID. Callers read a non-empty result as "an entry already exists".
	 */
	private List<DeploymentStatus> getEntriesForDeploymentId(String deploymentId, String monitorId) throws ARException
	{
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49102);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(deploymentId));
		Qualification deploymentIdQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		leftOperand = new FieldOperand(49150);
		rightOperand = new ValueOperand(new ValueImpl(monitorId));
		Qualification monitorIdQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		Qualification deploymentMonitorIDQualification = new BinaryLogicalQualificationImpl(deploymentIdQualification, BinaryLogicalQualification.OPERATOR.And, monitorIdQualification);

		List<DeploymentStatus> entries = getObjects(deploymentMonitorIDQualification);

		return entries;
	}

	/**
	 * Advances a forward deployment by one rank. The payload's NOT_READY entries are used, or its
	 * MONITOR_UNREACHABLE entries when there are none. They are handled only for the first rank,
	 * in getAllSortedAsPerRanking order, that owns any of them. With neither kind left, the
	 * payload's consolidated status is computed instead.
	 */
	@Override
	public void markNextApplicableAsReady(DeploymentPayload deploymentPayload, boolean autoRollback) throws ARException
	{
		String dependentOnDeploymentID = deploymentPayload.getDependentOnDeploymentID();
		String deploymentID = deploymentPayload.getDeploymentID();
		List<DeploymentStatus> notReadyEntries = getNotReadyEntries(deploymentID);
		// The fallback gives monitors that were unreachable another attempt once every NOT_READY
		// entry has been dealt with.
		if (notReadyEntries.isEmpty())
		{
			notReadyEntries.addAll(getAllMonitorUnreachableStatusEntries(deploymentID));
		}
		if (!notReadyEntries.isEmpty())
		{
			// Rank gate: monitors are scanned in ranking order, and the rank of the first monitor
			// that owns an entry becomes the only rank processed. Example: monitors A (rank 1, no
			// entry), B (rank 1) and C (rank 2), with entries for B and C, fix the rank at 1 when
			// B is reached. C then waits for a later call.
			Integer firstRankToProcess = null;
			List<Monitor> rankedMonitors = monitorService.getAllSortedAsPerRanking();
			for (Monitor monitor : rankedMonitors)
			{
				if (firstRankToProcess != null && monitor.getRank() != firstRankToProcess)
				{
					continue;
				}
				for (DeploymentStatus notReadyEntry : notReadyEntries)
				{
		 			if (notReadyEntry.getMonitorID().equals(monitor.getMonitorID())) 
		 			{
		 				if (firstRankToProcess == null)
		 				{
		 					firstRankToProcess = monitor.getRank();
		 				}
			 			// cancelDeployment is read for each matching entry. A cancelled payload
			 			// marks the entry USER_CANCELLED, auto-rollback marks it SKIPPED, and only
			 			// otherwise does processNotReadyEntries move it forward.
			 			boolean cancelled = deploymentPayload.cancelDeployment();
			 			if (cancelled)
						{
			 				markCancelledForDeploymentPayload(notReadyEntry);
						}
			 			else if (autoRollback)
						{
			 				markSkippedForAutoRollback(notReadyEntry);
						}
			 			else 
			 			{
			 				processNotReadyEntries(dependentOnDeploymentID, notReadyEntry, monitor);
			 			}
					}
				}
			}
		}
		else
		{
			// No entry is left to advance, so the payload's overall status is computed from all of
			// its entries.
			updateConsolidatedStatus(deploymentPayload, false);
		}
	}
	
	/**
	 * Status entries of one deployment that are still NOT_READY. These are the entries advanced
	 * rank by rank.
	 */
	private List<DeploymentStatus> getNotReadyEntries(String deploymentId) throws ARException
	{
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49102);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(deploymentId));
		Qualification deploymentIdQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		leftOperand = new FieldOperand(7);
		rightOperand = new ValueOperand(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.NOT_READY.getValue().intValue()));
		Qualification stausQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		Qualification qualification = new BinaryLogicalQualificationImpl(deploymentIdQualification, BinaryLogicalQualification.OPERATOR.And, stausQualification);
		
		List<DeploymentStatus> notReadyEntries = getObjects(qualification);
		
		return notReadyEntries;
	}

	/**
	 * Status entries of one deployment in MONITOR_UNREACHABLE. Both forward and rollback
	 * advancement use them as a fallback.
	 */
	private List<DeploymentStatus> getAllMonitorUnreachableStatusEntries(String deploymentId) throws ARException
	{
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(7);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue().intValue()));
		Qualification statusQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		leftOperand = new FieldOperand(49102);
		rightOperand = new ValueOperand(new ValueImpl(deploymentId));
		Qualification deploymentIdQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		Qualification qualification = new BinaryLogicalQualificationImpl(deploymentIdQualification, BinaryLogicalQualification.OPERATOR.And, statusQualification);

		return getObjects(qualification);
	}
	
	/**
	 * Decides the next state of one NOT_READY or unreachable entry and writes it as a partial
	 * update. It first checks the entry of the depended-on payload, if there is one, on the same
	 * monitor.
	 */
	private void processNotReadyEntries(String dependentOnDeploymentID, DeploymentStatus notReadyEntry, Monitor monitor) throws ARException
	{
		// readyForRanking is always written as true here. afterSetEntry later moves such entries
		// straight to PENDING_DOWNLOAD once their dependency succeeds.
		boolean readyForRanking = true;
		boolean dependentProcessed = false;
		Integer status = null;
		Integer backupStatus = null;
		String statusReason = null;
		String payloadStatusDetail = null;
		Integer payloadStatus = null;
		// The dependency is checked only when the payload names one and this entry has not yet
		// recorded it as processed. In every other case the dependency counts as met.
		if(dependentOnDeploymentID != null && !dependentOnDeploymentID.isEmpty() && !notReadyEntry.isDependentProcessed())
		{
			// The entry is reloaded by ID to obtain the monitor ID used to find the dependency's
			// entry on the same monitor.
			DeploymentStatus dbDepStatus = getByEntryId(notReadyEntry.getEntryId());
			
			ArithmeticOrRelationalOperand deploymentFieldOperand = new FieldOperand(49102);
			ArithmeticOrRelationalOperand deploymentValueOperand = new ValueOperand(new ValueImpl(dependentOnDeploymentID));
			Qualification dependentIDQualification = new RelationalQualificationImpl(deploymentFieldOperand, RelationalQualification.OPERATOR.Equal, deploymentValueOperand);

			ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49150);
			ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(dbDepStatus.getMonitorID()));
			Qualification monitorIDQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

			Qualification finalQual = new BinaryLogicalQualificationImpl(dependentIDQualification, BinaryLogicalQualification.OPERATOR.And, monitorIDQualification);

			List<DeploymentStatus> dependentIDEntries = getObjects(finalQual);
			// When the dependency has no entry on this monitor, nothing is set here, and the entry
			// falls through with dependentProcessed false.
			if(dependentIDEntries.size() > 0)
			{
				DeploymentStatus depStatusEntry = dependentIDEntries.get(0);
				
				int dependentStatus = depStatusEntry.getStatus();
				// DEPLOYMENT_SUCCESS on the dependency clears the way. A dependency that ended
				// without success makes this entry SKIPPED and flags its payload for
				// auto-rollback. Any other dependency state, such as DOWNLOADING, leaves status
				// and reason unset.
				if (dependentStatus == DeploymentStatusImpl.DeploymentStatus.DEPLOYMENT_SUCCESS.getValue().intValue())
				{
					dependentProcessed = true;
				}
				else if (dependentStatus == DeploymentStatusImpl.DeploymentStatus.DOWNLOAD_FAILED.getValue().intValue() ||
					dependentStatus == DeploymentStatusImpl.DeploymentStatus.USER_CANCELLED.getValue().intValue() ||
					dependentStatus == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_SUCCESS.getValue().intValue() ||
					dependentStatus == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.getValue().intValue() ||
					dependentStatus == DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue().intValue() ||
					dependentStatus == DeploymentStatusImpl.DeploymentStatus.TIMED_OUT.getValue().intValue())
				{
					status = DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue();
					statusReason = "Skipping this entry as the status for 'Dependent on DeploymentID' is '" + DeploymentStatusImpl.DeploymentStatus.getStatusString(dependentStatus) + ":" + dependentOnDeploymentID;
					payloadService.updateShouldAutoRollback(notReadyEntry.getDeploymentID(), true);
				}
				// Dependent entry waits for a manual signal, so this one waits too
				else if (dependentStatus == DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue().intValue())
				{
					status = DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue();
					statusReason = "Marking this as wating for manual signal as Dependent payload status entry is waiting for manual signal" +
							"This will be processed via manual signal on monitor entry.";
					backupStatus = notReadyEntry.getStatus();
				}
			}
		}
		else
		{
			dependentProcessed = true;
		}

		// A fresh partial object is used, so only the locator and the fields chosen below are
		// sent.
		DeploymentStatus statusEntry = new DeploymentStatusImpl();
		statusEntry.setEntryLocator(notReadyEntry.getLocator());
		// When the dependency is not met and no reason was chosen above, a waiting reason is
		// written and the status is left alone. Example: a dependency still DOWNLOADING gives that
		// reason, and the entry keeps its current status.
		if(dependentProcessed)
		{
			statusEntry.setDependentProcessed(dependentProcessed);
		}
		else if (statusReason == null)
		{
			statusReason = "Cannot process this entry as the status for 'Dependent on DeploymentID' is not yet processed.: " + dependentOnDeploymentID;
		}

		statusEntry.setReadyForRanking(readyForRanking);

		// Branches for a met dependency, tried in order: utility run needed, manual mode without a
		// prior signal, monitor not alive, then PENDING_DOWNLOAD. An entry already in
		// MONITOR_UNREACHABLE skips the liveness probe, so its second attempt goes straight to
		// PENDING_DOWNLOAD.
		if (status == null && readyForRanking && dependentProcessed)
		{
			if (monitor.isDeploymentUtilityRunNeeded())
			{
				status = DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_UTILITY_RUN.getValue();
				statusReason = "Monitor " + monitor.getHostName() + " is marked as utility run needed. " +
				"This will be processed when the arpayloaddeploymentutil is run.";
				backupStatus   = notReadyEntry.getStatus();
			}
			else if (monitor.isManualDeploymentMode() && !notReadyEntry.isManuallySignaled())
			{
				status = DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue();
				statusReason = "Monitor " + monitor.getHostName() + " is marked as manual deployment mode. " +
				"This will be processed via manual signal on monitor entry.";
				// The backup keeps the current status, which handleManualDeploymentSignal writes
				// back. Code 11 goes to the payload; it is the same code that method checks before
				// resuming a payload.
				backupStatus   = notReadyEntry.getStatus();
				payloadStatus = 11;
			}
			else if (notReadyEntry.getStatus() != DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue().intValue() && !isMonitorAlive(monitor))
			{
				status = DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue();
				payloadStatusDetail = "Monitor " + notReadyEntry.getMachineName() + " is not reachable";
			}
			else
			{
				// Only this final branch signals the monitor. The other branches leave the entry
				// waiting for a utility run, a manual signal, or another pass over unreachable
				// entries.
				status = DeploymentStatusImpl.DeploymentStatus.PENDING_DOWNLOAD.getValue();
				payloadStatusDetail = "Starting deployment on " + notReadyEntry.getMachineName();
				publishMessageForMonitrPendingDeploySignal(monitor);
			}
		}

		// Only values chosen above are written. Payload status and detail updates go through
		// payloadService before this entry's own partial update.
		if (status != null)
		{
			statusEntry.setStatus(status);
		}
		if (statusReason != null)
		{
			statusEntry.setStatusReason(statusReason);
		}
		if (backupStatus != null)
		{
			statusEntry.setBackupStatus(backupStatus);
		}
		if (payloadStatus != null)
		{
			payloadService.updateStatus(notReadyEntry.getDeploymentID(), payloadStatus);
		}
		if (payloadStatusDetail != null)
		{
			payloadService.updateStatusDetails(notReadyEntry.getDeploymentID(), payloadStatusDetail);
		}
		
		setPartial(statusEntry);
	}

	private boolean isMonitorAlive(Monitor monitor)
	{
		try
		{
			ARMonitorService monitorService = (ARMonitorService) Naming.lookup("rmi://" + monitor.getHostName() + ":" + monitor.getRMIPort() + "/ARMonitorService");
			String key = EncryptionUtil.toPswdString(monitor.getPassword(), 0);
			return monitorService.verifyKey(key); 
		}
		catch (Exception e)
		{
			return false;
		}

	}

	/**
	 * Derives one payload status code from all status entries of the deployment and stores it. It
	 * then sends a PAYLOADSTATUSUPDATE notice and, on forward runs only, asks payloadService to
	 * start an auto-rollback if one applies.
	 */
	private void updateConsolidatedStatus(DeploymentPayload deploymentPayload, boolean isRollback) throws ARException
	{
		//Updating Payload Status
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49102);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(deploymentPayload.getDeploymentID()));
		Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		List<DeploymentStatus> statusEntries = getObjects(qualification);
		// The base code is 5 for a rollback run and 2 for a forward run. Entries can only move it
		// to the other codes set below.
		int consolidatedStatus = 0;
		if(isRollback)
		{
			consolidatedStatus = 5;
		}
		else
		{
			consolidatedStatus = 2;
		}
		int skipped = 0;
		int cancelled = 0;
		int timedOut = 0;
		outer:
		for(DeploymentStatus status : statusEntries)
		{
			// Any entry waiting for a manual signal ends the scan with code 11, and the post-scan
			// rules are skipped for that code.
			if (status.getStatus() == DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue().intValue())
			{
				consolidatedStatus = 11;
				break outer;
			}
			else
			{
				if(isRollback)
				{
					// In a rollback run, one ROLLBACK_FAILED entry changes 5 to 6, and nothing
					// later sets it back. Example: [ROLLBACK_SUCCESS, ROLLBACK_FAILED] gives 6.
					if(status.getStatus() == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.getValue().intValue())
					{
						consolidatedStatus = 6;
					}
				}
				else
				{
					// In a forward run, any DOWNLOAD_FAILED, ROLLBACK_SUCCESS or ROLLBACK_FAILED
					// entry sets 3, and later entries do not undo it. The counters below feed the
					// post-scan rules.
					if(status.getStatus() == DeploymentStatusImpl.DeploymentStatus.DOWNLOAD_FAILED.getValue().intValue() ||
							status.getStatus() == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_SUCCESS.getValue().intValue() ||
							status.getStatus() == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.getValue().intValue())
					{
						consolidatedStatus = 3;
					}
					
					if(status.getStatus() == DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue().intValue())
					{
						skipped++;
					}
					else if(status.getStatus() == DeploymentStatusImpl.DeploymentStatus.USER_CANCELLED.getValue().intValue())
					{
						cancelled++;
					}
					else if(status.getStatus() == DeploymentStatusImpl.DeploymentStatus.TIMED_OUT.getValue().intValue())
					{
						timedOut++;
					}
				}
			}
		}

		// Post-scan rules for a deployment, tried in this order. If every entry is SKIPPED the
		// result is 9, and if every entry is TIMED_OUT it is 10. Otherwise, if the scan stayed
		// clean at 2 but saw any skipped, cancelled or
		// timed-out entry, the result is 8. Examples: [DEPLOYMENT_SUCCESS, SKIPPED] gives 8,
		// [SKIPPED, SKIPPED] gives 9, and [DOWNLOAD_FAILED, SKIPPED] stays 3. An empty entry list
		// matches the first rule, since 0 equals 0, and gives 9.
		if(!isRollback && consolidatedStatus != 11)
		{
			if(statusEntries.size() == skipped)
			{
				consolidatedStatus = 9;
			}
			else if(statusEntries.size() == timedOut)
			{
				consolidatedStatus = 10;
			}
			else if(consolidatedStatus == 2 && (skipped > 0 || cancelled > 0 || timedOut > 0))
			{
				consolidatedStatus = 8;
			}
		}
		
		payloadService.updateStatus(deploymentPayload.getDeploymentID(), consolidatedStatus);
		payloadService.notifyStatus(deploymentPayload.getDeploymentID(), "PAYLOADSTATUSUPDATE");
		if(!isRollback)
		{
			payloadService.startAutoRollbackIfApplicable(deploymentPayload.getDeploymentID());
		}
	}

	/**
	 * Reacts to each update of a status entry. An update that sets WAITING_FOR_UTILITY_RUN, or
	 * carries 1 in field 49147, stops at once. A value of 1 in field 49156 starts the retry path.
	 * Otherwise, a status that ends or parks the entry advances the deployment or rollback.
	 */
	@Override
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException
	{
		// Field 7 holds the new status in the update. It may be absent or empty, in which case
		// only the later checks apply.
		Value value = entry.get(7);
		if (value != null && value.getValue() != null)
		{
			int newStatus = value.getIntValue();
			if (newStatus == DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_UTILITY_RUN.getValue().intValue())
			{
				// Nothing to do.
				return;
			}
		}
		Value manualSignalValue = entry.get(49147);
		if (manualSignalValue != null && manualSignalValue.getValue() != null)
		{
			if (manualSignalValue.getIntValue() == 1)
			{
				//Manual signal case nothing to do.
				return;
			}
		}
		// checking for isRetryDeployment
		boolean isRetryDeployment = entry.contains(49156) && entry.get(49156) != null 
		&& entry.get(49156).getValue() != null && entry.get(49156).getIntValue() == 1;
		if (isRetryDeployment) 
		{
			// The stored entry, not the update, decides which retry is allowed, so it is reloaded
			// by ID together with its payload.
			DeploymentStatus dbStatusEntry = getByEntryId(entry.getEntryId());
			int dbStatusVal = dbStatusEntry.getStatus();
			String deploymentId = dbStatusEntry.getDeploymentID();
			
			DeploymentPayload payloadEntry = payloadService.get(deploymentId);
			// Handling the Rollback rety
			if (payloadEntry.isInitRollback()) 
			{
				// A rollback retry is allowed only from ROLLBACK_FAILED. The entry goes back to
				// DEPLOYMENT_SUCCESS because markNextApplicableForRollback selects only
				// DEPLOYMENT_SUCCESS and NOT_READY entries. Ranking, the manual flag and the
				// backup are cleared so it is handled like a freshly deployed entry.
				if(dbStatusVal == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.getValue().intValue())
				{
					DeploymentStatus partialStatusObject = new DeploymentStatusImpl();
					partialStatusObject.setEntryLocator(entry.getLocator());
					partialStatusObject.setStatusReason("Retrying rollback..");
					partialStatusObject.setReadyForRanking(false);
					partialStatusObject.setManuallySignaled(false);
					partialStatusObject.resetBackupStatus(); // This will reset backup status/NA
					partialStatusObject.setStatus(DeploymentStatusImpl.DeploymentStatus.DEPLOYMENT_SUCCESS.getValue());
					setPartial(partialStatusObject);
					
					//Resetting payload status
					if(payloadEntry.getStatus() != 4)
					{
						// When the payload is not already at code 4, it is set to 4 and the
						// rollback advances again at once. When it is already 4, only the entry is
						// reset here.
						DeploymentPayload partialPayloadObject = new DeploymentPayloadImpl();
						partialPayloadObject.setEntryLocator(payloadEntry.getLocator());
						partialPayloadObject.setStatus(4);
						payloadService.setPartial(partialPayloadObject);
						
						markNextApplicableForRollback(deploymentId);
					}
					return;
				}
				// Any other stored status during a rollback retry is refused with error 9109.
				throw new ARException(2, 9109, 
						("Retry rollback is allowed only for the status " + DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.statusString));
			}
			else if (dbStatusVal == DeploymentStatusImpl.DeploymentStatus.DOWNLOAD_FAILED.getValue().intValue() ||
					dbStatusVal == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_SUCCESS.getValue().intValue() ||
					dbStatusVal == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.getValue().intValue() ||
					dbStatusVal == DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue().intValue() ||
					dbStatusVal == DeploymentStatusImpl.DeploymentStatus.USER_CANCELLED.getValue().intValue() ||
					dbStatusVal == DeploymentStatusImpl.DeploymentStatus.TIMED_OUT.getValue().intValue())
			{
				// A deployment retry is allowed from states that ended without success. The entry
				// returns to NOT_READY with ranking, manual flag and backup cleared, so
				// getNotReadyEntries selects it on the next advancement.
				DeploymentStatus partialStatusObject = new DeploymentStatusImpl();
				partialStatusObject.setEntryLocator(entry.getLocator());
				partialStatusObject.setStatusReason("Retrying deployment..");
				partialStatusObject.setReadyForRanking(false);
				partialStatusObject.setManuallySignaled(false);
				partialStatusObject.resetBackupStatus(); // This will reset backup status/NA
				partialStatusObject.setStatus(DeploymentStatusImpl.DeploymentStatus.NOT_READY.getValue());
				setPartial(partialStatusObject);
				
				//Resetting payload status
				if(payloadEntry.getStatus() != 1)
				{
					// When the payload is not at code 1, it is set to 1 and advanced at once. When
					// it already is, the reset entry waits for an advancement that another entry
					// triggers.
					DeploymentPayload partialPayloadObject = new DeploymentPayloadImpl();
					partialPayloadObject.setEntryLocator(payloadEntry.getLocator());
					partialPayloadObject.setStatus(1);
					payloadService.setPartial(partialPayloadObject);
					markNextApplicableAsReady(payloadEntry, false);
				}
				
				// Updating the dependent payload/status
				String monitorId = dbStatusEntry.getMonitorID();
				List<DeploymentPayload> dependentEntries = getPayloadEntryForDependentDeploymentID(deploymentId);
				for (DeploymentPayload deploymentPayload : dependentEntries)
				{
					List<DeploymentStatus> dependentDeploymentStatus = getEntriesForDependentDeploymentIdForMonitor(monitorId, deploymentPayload.getDeploymentID());
					for (DeploymentStatus deploymentStatus : dependentDeploymentStatus) 
					{
						try
						{
							DeploymentStatus partialDepDeploymentStatus = new DeploymentStatusImpl();
							partialDepDeploymentStatus.setEntryLocator(deploymentStatus.getLocator());
							partialDepDeploymentStatus.setRetryDeployment(true);
							setPartial(partialDepDeploymentStatus);
						} 
						catch (ARException ar)
						{
							// 9109 is the code this method throws for a disallowed retry. When
							// ExceptionUtil treats such an error as ignorable, that dependent
							// entry is passed over; every other error is rethrown.
							if (!ExceptionUtil.isExceptionIgnorable(ar, 9109))
								throw ar;
						}
					}
					//Resetting dependent payload status
					if(deploymentPayload.getStatus() != 1)
					{
						DeploymentPayload partialDependentPayload = new DeploymentPayloadImpl();
						partialDependentPayload.setEntryLocator(deploymentPayload.getLocator());
						partialDependentPayload.setStatus(1);
						payloadService.setPartial(partialDependentPayload);
					}
				}
				return;
			}
			// The allowed list in the message is built from the same states accepted by the retry
			// branch above.
			String allowedStatusString = "[" + 
			DeploymentStatusImpl.DeploymentStatus.DOWNLOAD_FAILED.statusString + "," + 
			DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.statusString + "," + 
			DeploymentStatusImpl.DeploymentStatus.ROLLBACK_SUCCESS.statusString + "," + 
			DeploymentStatusImpl.DeploymentStatus.SKIPPED.statusString + "," + 
			DeploymentStatusImpl.DeploymentStatus.TIMED_OUT.statusString + "," + 
			DeploymentStatusImpl.DeploymentStatus.USER_CANCELLED.statusString + "]";
			throw new ARException(2, 9109, 
					("Retry deployment is allowed only for either of the status " + allowedStatusString + "."));
		}
		// start of normal flow of rollback/deploy
		if (value != null && value.getValue() != null)
		{
			int newStatus = value.getIntValue();
			// The normal flow acts only on statuses that end an entry or park it
			// (MONITOR_UNREACHABLE, WAITING_FOR_MANUAL_SIGNAL). In-progress statuses such as
			// DOWNLOADING pass through with no action.
			if (newStatus == DeploymentStatusImpl.DeploymentStatus.DEPLOYMENT_SUCCESS.getValue().intValue() ||
					newStatus == DeploymentStatusImpl.DeploymentStatus.DOWNLOAD_FAILED.getValue().intValue() ||
					newStatus == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_SUCCESS.getValue().intValue() ||
					newStatus == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.getValue().intValue() ||
					newStatus == DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue().intValue() ||
					newStatus == DeploymentStatusImpl.DeploymentStatus.USER_CANCELLED.getValue().intValue() ||
					newStatus == DeploymentStatusImpl.DeploymentStatus.TIMED_OUT.getValue().intValue() ||
					newStatus == DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue().intValue() ||
					newStatus == DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue().intValue())
			{
				// The deployment ID and machine name come from the stored entry, which is then
				// used to load the payload.
				DeploymentStatus dbStatusEntry = getByEntryId(entry.getEntryId());
				String deploymentId = dbStatusEntry.getDeploymentID();
				DeploymentPayload payloadEntry = payloadService.get(deploymentId);
				// Unreachable and manual-wait statuses are not completions, so no "Completed"
				// detail is written for them.
				if (newStatus != DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue().intValue() && newStatus != DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue().intValue())
				{
					String payloadStatusDetail = "Completed " + ((payloadEntry.isInitRollback()) ? "Rollback " : "Deployment") + " on " + dbStatusEntry.getMachineName() + " with Status " + DeploymentStatusImpl.DeploymentStatus.getStatusString(newStatus);
					payloadService.updateStatusDetails(deploymentId, payloadStatusDetail);
				}
				// In rollback mode, a payload at code 1 has a rollback initiated through
				// payloadService; otherwise the next rollback rank is advanced. Dependent payloads
				// are not touched in rollback mode.
				if (payloadEntry.isInitRollback())
				{
					if(payloadEntry.getStatus() == 1)
					{
						payloadService.initiateRollback(payloadEntry, true);
					}
					else
					{
						markNextApplicableForRollback(deploymentId);
					}
					return;
				}
				else
				{
					// The result goes to markNextApplicableAsReady, where true turns the remaining
					// NOT_READY entries into SKIPPED instead of advancing them.
					boolean autoRollback = evaluateAutoRollback(newStatus, payloadEntry);
					if(newStatus == DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue().intValue())
					{
						return;
					}
					markNextApplicableAsReady(payloadEntry, autoRollback);
					// An unreachable entry has not finished, so dependents are left alone after
					// the next rank has been advanced.
					if(newStatus == DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue().intValue())
					{
						return;
					}
					// Dependents are payloads whose field 49134 equals this deployment and whose
					// own status is code 1. Only their NOT_READY entries on this same monitor are
					// changed below.
					List<DeploymentPayload> dependentEntries = getAllEntriesFromPayloadForDependsOnId(deploymentId);
					List<Value> dependentEntryIDs = new ArrayList<Value>();
					if (dependentEntries != null && !dependentEntries.isEmpty())
					{
						for(DeploymentPayload deploymentPayload : dependentEntries)
						{
							dependentEntryIDs.add(new ValueImpl(deploymentPayload.getDeploymentID()));
						}
					}
					if(dependentEntryIDs.isEmpty())
					{
						return;
					}
					List<DeploymentStatus> statusEntries = getStatusEntriesForDeploymentIds(dependentEntryIDs, dbStatusEntry);

					for(DeploymentStatus deploymentStatus : statusEntries)
					{
						DeploymentStatus partialObject = new DeploymentStatusImpl();
						partialObject.setEntryLocator(deploymentStatus.getLocator());
						// When the dependency succeeded, the dependent entry records that. If
						// processNotReadyEntries already marked it ready for ranking, it moves
						// straight to PENDING_DOWNLOAD and its monitor is signalled; otherwise it
						// stays NOT_READY until its own rank comes up.
						if (newStatus == DeploymentStatusImpl.DeploymentStatus.DEPLOYMENT_SUCCESS.getValue().intValue()) 
						{
							partialObject.setDependentProcessed(true);
							if(deploymentStatus.isReadyForRanking())
							{
								partialObject.setStatus(DeploymentStatusImpl.DeploymentStatus.PENDING_DOWNLOAD.getValue());
								// Only the status entry is at hand here, so the monitor is
								// resolved by ID before signalling.
								publishMessageForMonitrPendingDeploySignal(deploymentStatus.getMonitorID());
							}
						} 
						else if (newStatus == DeploymentStatusImpl.DeploymentStatus.DOWNLOAD_FAILED.getValue().intValue() ||
								newStatus == DeploymentStatusImpl.DeploymentStatus.USER_CANCELLED.getValue().intValue() ||
								newStatus == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_SUCCESS.getValue().intValue() ||
								newStatus == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.getValue().intValue() ||
								newStatus == DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue().intValue()||
								newStatus == DeploymentStatusImpl.DeploymentStatus.TIMED_OUT.getValue().intValue())
						{
							// When the dependency ended without success, the dependent entry is
							// skipped and its own payload is flagged for auto-rollback. The reason
							// quotes the dependent entry's deployment ID.
							partialObject.setStatus(DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue());
							String statusReason = "Cannot process this entry as the 'Dependent on DeploymentID' is in "+DeploymentStatusImpl.DeploymentStatus.getStatusString(newStatus)+" state : " + deploymentStatus.getDeploymentID();
							payloadService.updateShouldAutoRollback(deploymentStatus.getDeploymentID(), true);
							partialObject.setStatusReason(statusReason);
						}
						else if (newStatus == DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue().intValue())
						{
							partialObject.setStatus(DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue());
							String statusReason = "Marking this as wating for manual signal as Dependent payload status entry is waiting form manual signal" +
							"This will be processed via manual signal on monitor entry.";
							partialObject.setStatusReason(statusReason);
							partialObject.setBackupStatus(deploymentStatus.getStatus());
						}
						setPartial(partialObject);
					}
				}
			}
		}
	}

	/**
	 * @param deploymentId
	 * @return payload entries that depend on the given deployment ID
	 * @throws ARException
	 */
	private List<DeploymentPayload> getPayloadEntryForDependentDeploymentID(
			String deploymentId) throws ARException {
		// Getting the payload entries that are having the entry's Deployment ID in "Dependent on Deployment ID"
		ArithmeticOrRelationalOperand dependentOnFieldOperand = new FieldOperand(49134);
		// Unlike getAllEntriesFromPayloadForDependsOnId, this query applies no payload status
		// filter, so a retry reaches dependents in any state.
		ArithmeticOrRelationalOperand deploymentValueOperand = new ValueOperand(new ValueImpl(deploymentId));
		Qualification dependentIDQualification = new RelationalQualificationImpl(dependentOnFieldOperand, RelationalQualification.OPERATOR.Equal, deploymentValueOperand);
		List<DeploymentPayload> dependentEntries = payloadService.getObjects(dependentIDQualification);
		return dependentEntries;
	}

	/**
	 * @param monitorId
	 * @param deploymentIds
	 * @return status entries of the given deployment ID on the given monitor
	 * @throws ARException
	 */
	private List<DeploymentStatus> getEntriesForDependentDeploymentIdForMonitor(String monitorId,
			String deploymentIds) throws ARException {
		ArithmeticOrRelationalOperand statusDeploymentIds = new FieldOperand(49102);
		ArithmeticOrRelationalOperand deploymentIdValues = new ValueOperand(new ValueImpl(deploymentIds));
		Qualification deploymentIDQualification = new RelationalQualificationImpl(statusDeploymentIds, RelationalQualification.OPERATOR.Equal, deploymentIdValues);

		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49150);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(monitorId));
		Qualification monitorIDQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		Qualification depIdMonitorIDQualification = new BinaryLogicalQualificationImpl(deploymentIDQualification, BinaryLogicalQualification.OPERATOR.And, monitorIDQualification);
		
		List<DeploymentStatus> dependentDeploymentStatus = getObjects(depIdMonitorIDQualification);
		return dependentDeploymentStatus;
	}

	/**
	 * Returns true only for payloads with auto-rollback-on-failure set. Either the payload is
	 * already flagged, or the current status is DOWNLOAD_FAILED, ROLLBACK_SUCCESS,
	 * ROLLBACK_FAILED, TIMED_OUT or USER_CANCELLED, in which case the flag is stored first.
	 * SKIPPED alone does not trigger it. Example: setting on, flag off and status TIMED_OUT give
	 * true and set the flag.
	 */
	private boolean evaluateAutoRollback(int currentEntryStatus, DeploymentPayload payloadEntry) throws ARException
	{
		if(payloadEntry.isAutoRollbackOnFailure())
		{
			if(payloadEntry.shouldAutoRollback())
			{
				return true;
			}
			else if(currentEntryStatus == DeploymentStatusImpl.DeploymentStatus.DOWNLOAD_FAILED.getValue().intValue()||
					currentEntryStatus == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_SUCCESS.getValue().intValue() ||
					currentEntryStatus == DeploymentStatusImpl.DeploymentStatus.ROLLBACK_FAILED.getValue().intValue() ||
					currentEntryStatus == DeploymentStatusImpl.DeploymentStatus.TIMED_OUT.getValue().intValue() ||
					currentEntryStatus == DeploymentStatusImpl.DeploymentStatus.USER_CANCELLED.getValue().intValue())
			{
				payloadService.updateShouldAutoRollback(payloadEntry.getDeploymentID(), true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks one waiting entry USER_CANCELLED with a fixed reason. markNextApplicableAsReady uses
	 * it when the payload reports a cancellation.
	 */
	private void markCancelledForDeploymentPayload(DeploymentStatus notReadyEntry) throws ARException
	{
		DeploymentStatus partialObject = new DeploymentStatusImpl();
		partialObject.setEntryLocator(notReadyEntry.getLocator());
		partialObject.setStatus(DeploymentStatusImpl.DeploymentStatus.USER_CANCELLED.getValue());
		partialObject.setStatusReason("Cancelling processing of this entry because payload deployment is Cancelled by the user.");
		setPartial(partialObject);
	}

	/**
	 * Marks one waiting entry SKIPPED because the payload is set to roll back after a failure on
	 * another node.
	 */
	private void markSkippedForAutoRollback(DeploymentStatus notReadyEntry) throws ARException
	{
		DeploymentStatus partialObject = new DeploymentStatusImpl();
		partialObject.setEntryLocator(notReadyEntry.getLocator());
		partialObject.setStatus(DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue());
		partialObject.setStatusReason("Skip processing of this entry because payload deployment is failed on other node and the payload auto rollback on failure setting is yes.");
		setPartial(partialObject);
	}

	/**
	 * Payloads that depend on this deployment and whose own status is code 1. They decide which
	 * dependents afterSetEntry updates when an entry finishes.
	 */
	private List<DeploymentPayload> getAllEntriesFromPayloadForDependsOnId(String deploymentId) throws ARException
	{
		ArithmeticOrRelationalOperand dependentOnFieldOperand = new FieldOperand(49134);
		ArithmeticOrRelationalOperand deploymentValueOperand = new ValueOperand(new ValueImpl(deploymentId));
		Qualification dependentIDQualification = new RelationalQualificationImpl(dependentOnFieldOperand, RelationalQualification.OPERATOR.Equal, deploymentValueOperand);

				
		ArithmeticOrRelationalOperand statusFieldOperand = new FieldOperand(7);
		ArithmeticOrRelationalOperand statusValueOperand = new ValueOperand(new ValueImpl(1));
		Qualification statusQualification = new RelationalQualificationImpl(statusFieldOperand, RelationalQualification.OPERATOR.Equal, statusValueOperand);
		
		Qualification finalQual = new BinaryLogicalQualificationImpl(dependentIDQualification, BinaryLogicalQualification.OPERATOR.And, statusQualification);

		return payloadService.getObjects(finalQual);
	}

	/**
	 * NOT_READY entries for any of the listed deployment IDs (In on field 49102), on the same
	 * monitor as the given entry. The caller returns early instead of passing an empty list.
	 */
	private List<DeploymentStatus> getStatusEntriesForDeploymentIds(List<Value> dependentOnEntriesID, DeploymentStatus dbDepStatus) throws ARException
	{
		ArithmeticOrRelationalOperand deploymentIds = new FieldOperand(49102);
		ArithmeticOrRelationalOperand deploymentIdValues = new ValueListOperand(dependentOnEntriesID);
		Qualification deploymentIDQualification = new RelationalQualificationImpl(deploymentIds, RelationalQualification.OPERATOR.In, deploymentIdValues);
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49150);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(dbDepStatus.getMonitorID()));
		Qualification monitorIDQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		Qualification depIdMonitorIDQualification = new BinaryLogicalQualificationImpl(deploymentIDQualification, BinaryLogicalQualification.OPERATOR.And, monitorIDQualification);
		
		ArithmeticOrRelationalOperand statusFieldOperand = new FieldOperand(7);
		ArithmeticOrRelationalOperand statusValueOperand = new ValueOperand(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.NOT_READY.getValue().intValue()));
		Qualification statusQualification = new RelationalQualificationImpl(statusFieldOperand, RelationalQualification.OPERATOR.Equal, statusValueOperand);
		
		Qualification finalQual = new BinaryLogicalQualificationImpl(depIdMonitorIDQualification, BinaryLogicalQualification.OPERATOR.And, statusQualification);
		
		return getObjects(finalQual);
	}

	/**
	 * Advances a rollback by one rank, in the same way as markNextApplicableAsReady. Entries in
	 * DEPLOYMENT_SUCCESS or NOT_READY, or MONITOR_UNREACHABLE ones as a fallback, go to
	 * updateStatusAsPendingRollback for the first rank that owns any. With none left, the
	 * rollback's consolidated status is computed.
	 */
	@Override
	public void markNextApplicableForRollback(String deploymentId) throws ARException
	{
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49102);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(deploymentId));
		Qualification deploymentIdQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		leftOperand = new FieldOperand(7);
		List<Value> statusValues = new ArrayList<Value>(2);
		statusValues.add(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.DEPLOYMENT_SUCCESS.getValue().intValue()));
		statusValues.add(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.NOT_READY.getValue().intValue()));
		rightOperand = new ValueListOperand(statusValues);
		Qualification stausQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.In, rightOperand);

		Qualification qualification = new BinaryLogicalQualificationImpl(deploymentIdQualification, BinaryLogicalQualification.OPERATOR.And, stausQualification);
		
		List<DeploymentStatus> rollbackableEntries = getObjects(qualification);
		// The payload is loaded up front because the empty branch hands it to
		// updateConsolidatedStatus.
		DeploymentPayload payload = payloadService.get(deploymentId);
		if (rollbackableEntries.isEmpty())
		{
			rollbackableEntries.addAll(getAllMonitorUnreachableStatusEntries(deploymentId));
		}
		if(!rollbackableEntries.isEmpty())
		{
			Integer firstRankToProcess = null;
			List<Monitor> rankedMonitors = monitorService.getAllSortedAsPerRanking();
			for(Monitor monitor : rankedMonitors)
			{
				if(firstRankToProcess != null && monitor.getRank() != firstRankToProcess) // Only the first rank with rollbackable entries is processed.
				{
					continue;
				}
				for(DeploymentStatus rollbackableEntry : rollbackableEntries)
				{
					if(rollbackableEntry.getMonitorID().equals(monitor.getMonitorID()))
					{
						if (firstRankToProcess == null)
						{
							firstRankToProcess = monitor.getRank();
						}
						updateStatusAsPendingRollback(rollbackableEntry, monitor);
					}
				}
			}
		}
		else
		{
			updateConsolidatedStatus(payload, true);
		}
	}

	/**
	 * Picks a rollback state for one entry, tried in order. NOT_READY entries never ran, so they
	 * are SKIPPED. Then come utility run needed, manual mode without a signal, and monitor not
	 * alive. Finally the entry goes to PENDING_ROLLBACK and its monitor is signalled.
	 */
	private void updateStatusAsPendingRollback(DeploymentStatus statusEntry, Monitor monitor) throws ARException
	{
		String payloadStatusDetail = null;
		int status;
		String statusReason = null;
		Integer backupStatus = null;
		if (statusEntry.getStatus() == DeploymentStatusImpl.DeploymentStatus.NOT_READY.getValue().intValue())
		{
			status = DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue();
			statusReason = "Payload is marked for rollback and entry has not even deployed so marking it as Skipped.";
		}
		else if (monitor.isDeploymentUtilityRunNeeded())
		{
			status = DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_UTILITY_RUN.getValue();
			statusReason = "Monitor " + monitor.getHostName() + " is marked as utility run needed. " +
			"This will be Rolled back when the arpayloaddeploymentutil is run.";
			backupStatus   = statusEntry.getStatus();
		}
		else if(monitor.isManualDeploymentMode() && !statusEntry.isManuallySignaled())
		{
			status = DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue();
			statusReason = "Monitor " + monitor.getHostName() + " is marked as manual deployment mode. " +
			"This will be processed via manual signal on monitor entry.";
			// The backup keeps the pre-wait status, for example DEPLOYMENT_SUCCESS. When
			// handleManualDeploymentSignal restores it, the entry is again selectable by
			// markNextApplicableForRollback.
			backupStatus = statusEntry.getStatus();
		}
		else if(statusEntry.getStatus() != DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue().intValue() && !isMonitorAlive(monitor))
		{
			// As in processNotReadyEntries, an entry already in MONITOR_UNREACHABLE skips the
			// probe and proceeds to PENDING_ROLLBACK.
			status = DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue();
			payloadStatusDetail = "Monitor " + statusEntry.getMachineName() + " is not reachable";
		}
		else
		{
			status = DeploymentStatusImpl.DeploymentStatus.PENDING_ROLLBACK.getValue();
			payloadStatusDetail = "Starting rollback on " + statusEntry.getMachineName();
			// Rollbacks send the same PENDING_DEPLOY signal type as forward deployments.
			publishMessageForMonitrPendingDeploySignal(monitor);
		}

		DeploymentStatus newStatusEntry = new DeploymentStatusImpl();
		newStatusEntry.setEntryLocator(statusEntry.getLocator());
		newStatusEntry.setStatus(status);
		if(payloadStatusDetail != null)
		{
			payloadService.updateStatusDetails(statusEntry.getDeploymentID(), payloadStatusDetail);
		}
		if(statusReason != null)
		{
			newStatusEntry.setStatusReason(statusReason);
		}
		if (backupStatus != null)
		{
			newStatusEntry.setBackupStatus(backupStatus);
		}
		setPartial(newStatusEntry);
	}

	/**
	 * True when at least one status entry exists for the deployment. All matching entries are
	 * fetched to decide.
	 */
	@Override
	public boolean isStatusEntriesExist(String deploymentId) throws ARException
	{
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49102);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(deploymentId));
		Qualification deploymentIdQualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

		List<DeploymentStatus> statusEntries = getObjects(deploymentIdQualification);
		
		return !statusEntries.isEmpty();
	}
	
	/**
	 * Resolves the monitor by ID, then sends it the pending-deploy signal.
	 */
	private void publishMessageForMonitrPendingDeploySignal(String monitorID) throws ARException
	{
		Monitor monitor = monitorService.get(monitorID);
		publishMessageForMonitrPendingDeploySignal(monitor);
	}

	/**
	 * Messaging failures are logged, not thrown, so callers carry on with their remaining updates
	 * after a failed send.
	 */
	private void publishMessageForMonitrPendingDeploySignal(Monitor monitor)
	{
		MonitorSignalMessageData messageData = new MonitorSignalMessageData(monitor.getHostName(), monitor.getRMIPort(), monitor.getPassword(), MonitorSignalType.PENDING_DEPLOY);
		try
		{
			monitorSignalMessagePublisher.sendMessage(messageData);
		}
		catch (MessagingException ex)
		{
			logger.warn("Unable to publish message for monitor pending deployment signal", ex);
		}
	}

	/**
	 * Start payload status updater
	 */
	@Override
	public void startPayloadStatusUpdater()
	{
		// Stops any earlier executor first, so a restart replaces the earlier schedule. The
		// interval is read before scheduling, so the first sweep already uses it.
		stopPayloadStatusUpdater();
		executor = Executors.newSingleThreadScheduledExecutor(new PayloadTimeoutTaskUpdaterThreadFactory("PayloadTimeoutTaskUpdater"));
		try
		{
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			payloadTimeoutInterval = commonConfig.getDeploymentPayloadInterval();
		} 
		catch (ARException e)
		{
			// If the configuration cannot be read, the shared server default for the deployment
			// timeout applies.
			payloadTimeoutInterval = SharedServerConfigKey.DeploymentTimeoutInterval.getIntDefaultValue();
		}
		// The first sweep runs five minutes after start and then every five minutes. A sweep that
		// takes longer delays the next one rather than overlapping it.
		executor.scheduleAtFixedRate(new PayloadTimeoutTaskUpdater(), 5, 5, TimeUnit.MINUTES);

		
	}
	
	/**
	 * Stop payload status updater
	 */
	@Override
	public void stopPayloadStatusUpdater()
	{
		if (executor != null)
		{
			// shutdownNow cancels the schedule and interrupts a running sweep. The reference is
			// kept, and update uses isShutdown to tell that the task is stopped.
			executor.shutdownNow();
		}
	}
	
	/**
	 * Names the scheduler's threads PayloadTimeoutTaskUpdater-0, PayloadTimeoutTaskUpdater-1 and
	 * so on, using a counter that rises with each thread created.
	 */
	private class PayloadTimeoutTaskUpdaterThreadFactory implements ThreadFactory
	{
		private int counter = 0;
		
		private String prefix = "";
		
		public PayloadTimeoutTaskUpdaterThreadFactory(String prefix)
		{
			this.prefix = prefix;
		}
		
		@Override
		public Thread newThread(Runnable r)
		{
			return new Thread(r, prefix + "-" + (counter++));
		}
		
	}
	
	
	/**
	 * Method to handle the configuration change
	 */
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException
	{
		// Only a change to DEPLOYMENT_TIMEOUT_INTERVAL whose value differs from the current one
		// counts. Changes to other settings leave the task as it is.
		ServerInfoMap changed = configurationInfo.getChangedConfiguration();
		ARConfiguration config = configurationInfo.getConfiguration();
		
		if (config instanceof CommonConfiguration)
		{
			boolean requiredConfigChanged = false;
			CommonConfiguration commonConfig = (CommonConfiguration) config;
			if (changed.containsKey(ServerInfo.DEPLOYMENT_TIMEOUT_INTERVAL))
			{
				int newDeploymentPayloadInterval = commonConfig.getDeploymentPayloadInterval();
				if (newDeploymentPayloadInterval != payloadTimeoutInterval)
				{
						// The new value is stored here. A restart follows only if the executor
						// exists and is not shut down, and startPayloadStatusUpdater reads the
						// configuration again when it restarts.
						payloadTimeoutInterval = newDeploymentPayloadInterval;
						requiredConfigChanged = true;
				}
			}
			
			if (requiredConfigChanged && executor != null && !executor.isShutdown())
			{
				startPayloadStatusUpdater();
			}
		}
	}
	
	/**
	 * Releases every entry of this monitor that waits for a manual signal, then resumes each
	 * affected payload that is at code 11.
	 */
	@Override
	public void handleManualDeploymentSignal(Monitor monitor) throws ARException
	{
		
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49150);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(monitor.getMonitorID()));
		Qualification monitorIDQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		
		leftOperand = new FieldOperand(7);
		rightOperand = new ValueOperand(new ValueImpl(DeploymentStatusImpl.DeploymentStatus.WAITING_FOR_MANUAL_SIGNAL.getValue().intValue()));
		Qualification statusQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
			
		Qualification qualification = new BinaryLogicalQualificationImpl(monitorIDQual, BinaryLogicalQualification.OPERATOR.And, statusQual);
		
		List<DeploymentStatus> waitingEntries = getObjects(qualification);
		
		// A LinkedHashSet keeps each deployment ID once, in first-seen order, so a payload with
		// several waiting entries is resumed only once.
		Set<String> payloadIds = new LinkedHashSet<String>();
		for(DeploymentStatus waitingEntry: waitingEntries)
		{
			DeploymentStatus partialObject = new DeploymentStatusImpl();
			partialObject.setEntryLocator(waitingEntry.getLocator());
			// The backup holds the status saved when the entry was parked, for example NOT_READY
			// during a deployment or DEPLOYMENT_SUCCESS during a rollback. Writing it back returns
			// the entry to where it waited. The manual flag stops the next processing step from
			// parking it again.
			partialObject.setStatus(waitingEntry.getBackupStatus());
			partialObject.setManuallySignaled(true);
			partialObject.resetBackupStatus();
			setPartial(partialObject);
			
			payloadIds.add(waitingEntry.getDeploymentID());
		}
		
		for(String payloadId: payloadIds)
		{
			DeploymentPayload payload = payloadService.get(payloadId);
			// Only payloads at code 11 are resumed. Rollback payloads go to code 4 and advance the
			// rollback; others go to code 1 and advance the deployment. These are the same codes
			// the retry branches of afterSetEntry write.
			if(payload.getStatus() == 11)
			{
				if(payload.isInitRollback())
				{
					payloadService.updateStatus(payloadId, 4);
					markNextApplicableForRollback(payloadId);
				}
				else
				{
					payloadService.updateStatus(payloadId, 1);
					markNextApplicableAsReady(payload, false);
				}
			}
		}
	}
	
	/**
	 * For one deployment, clears the manual-signal flag on entries that have it and turns
	 * MONITOR_UNREACHABLE entries into SKIPPED. One partial update may carry both changes, and
	 * entries needing neither are not written.
	 */
	@Override
	public void resetManuallSignaledFlag(String payloadId) throws ARException
	{
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49102);
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(payloadId));
		Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		List<DeploymentStatus> statusEntries = getObjects(qualification);
		boolean persist;
		for(DeploymentStatus statusEntry: statusEntries)
		{
			DeploymentStatus partialObject = new DeploymentStatusImpl();
			// persist is reset for each entry. The locator is set only in branches that also set
			// persist, so every written object carries it.
			persist = false;
			if(statusEntry.isManuallySignaled())
			{
				partialObject.setEntryLocator(statusEntry.getLocator());
				partialObject.setManuallySignaled(false);
				persist = true;
			}
			
			if(statusEntry.getStatus() == DeploymentStatusImpl.DeploymentStatus.MONITOR_UNREACHABLE.getValue().intValue())
			{
				partialObject.setEntryLocator(statusEntry.getLocator());
				partialObject.setStatus(DeploymentStatusImpl.DeploymentStatus.SKIPPED.getValue());
				persist = true;
			}
			
			if(persist)
			{
				setPartial(partialObject);
			}
		}
	}
	
    /**
     * Publish monitor signal message
     * @param monitor
     */
    private void publishMessage(Monitor monitor)
    {
        // Monitors waiting for a utility run get no pending-deploy signal.
        if (!monitor.isDeploymentUtilityRunNeeded())
        {
            publishMessageForMonitrPendingDeploySignal(monitor);
        }
    }
}
