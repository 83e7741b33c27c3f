package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.rx.processengine.business.RuntimeService;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.quartz.JobDataMap;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Process timer job class that has data related to the timer job within the context.
 *
 */
public class ProcessTimerJob extends AbstractJob {

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ProcessTimerJob.class);

  /**
   * These keys mirror the setters setProcessTimer, setRuntimeService, setOverlayGroup and
   * setLocalizationInfo. Keep the keys and setter names in step.
   */
  private static final String JOB_DATA_PROCESS_TIMER = "processTimer";
  private static final String JOB_DATA_RUNTIME_SERVICE = "runtimeService";
  private static final String JOB_DATA_OVERLAY_GROUP = "overlayGroup";
  private static final String JOB_DATA_LOCALE_INFO = "localizationInfo";

  // process timer details
  private ProcessTimer processTimer;

  // runtime service instance to be used to execute job
  private RuntimeService runtimeService;
  /**
   * This is a primitive, so it stays 0 if no overlay group is ever set.
   */
  private int overlayGroup;
  private LocalizationInfo localizationInfo;

  /**
   * ProcessTimerJob constructor.
   */
  public ProcessTimerJob() {
    super(0);
  }

  /**
   * Set localization informations from the job data map.
   *
   * @param localizationInfo - Localization information from the job data map.
   */
  public void setLocalizationInfo(LocalizationInfo localizationInfo) {
    this.localizationInfo = localizationInfo;
  }

  /**
   * Creates a process timer job data map
   * .
   * @param callContext - call context information.
   * @param scheduler - reference to the ARScheduler.
   * @param processTimer - process timer details.
   * @param runtimeService - reference to the runtime service instance to be used to execute job.
   *
   * @return job data map.
   */
  public static JobDataMap createJobDataMap(CallContext callContext, ARScheduler scheduler, ProcessTimer processTimer,
                                            RuntimeService runtimeService) {
    final JobDataMap jobDataMap = AbstractJob.createJobDataMap(scheduler);
    jobDataMap.put(JOB_DATA_PROCESS_TIMER, processTimer);
    jobDataMap.put(JOB_DATA_RUNTIME_SERVICE, runtimeService);
    // The overlay group and locale are taken from the scheduling caller's context, because the job
    // later runs as an internal user.
    jobDataMap.put(JOB_DATA_OVERLAY_GROUP, callContext.getOverlayGroup());
    jobDataMap.put(JOB_DATA_LOCALE_INFO, callContext.getLocalizationInfo());
    return jobDataMap;
  }

  /* (non-Javadoc)
   * @see com.zaldetra.arsys.server.scheduler.impl.AbstractJob#doWork()
   */
  @Override
  protected void doWork() {
    // Every exception is logged as a warning and not rethrown, including the inactive-bundle
    // ARException. The finally block resets both context holders whatever step failed.
    try {
      // expected by the runtime service execute job method
      final CallContext orchestratorCallContext =
        AccessControlServiceImpl.createInternalAdminUser(InternalUsers.PROCESS_ORCHESTRATION_USER, 14);
      orchestratorCallContext.setOverlayGroup(overlayGroup);
      orchestratorCallContext.setLocalizationInfo(localizationInfo);
      orchestratorCallContext.setWithinRxInstanceTransaction(true);
      // The context is published in two places, ContextUtils and ThreadLocalStorage. Both are
      // reset in the finally block.
      ContextUtils.setCallContext(orchestratorCallContext);

      // Put the data in thread local
      ThreadLocalStorage.initialize();
      ThreadLocalStorage.putCallContext(orchestratorCallContext);

      // now we should have a thread with callcontext, get process name from
      // jobid
      final String processName = getProcessNameFromJob(orchestratorCallContext);
      // The current process is set before the bundle check, so both the wait and execution see it.
      orchestratorCallContext.setCurrentProcess(processName);

      // Check once first, so a job whose bundle is already active runs without any wait.
      if (!Definition.isScopedToValidBundle(processName)) {
        waitForBundleActivation(processName);
      }
      // now execute job
      executeJob(orchestratorCallContext);
    } catch (Exception exception) {
      LOGGER.warn(exception.getMessage(), exception);
    } finally {
      ContextUtils.resetCallContext();
      ThreadLocalStorage.cleanUp();
    }
  }

  private void waitForBundleActivation(final String processName) throws ARException {
    // Check the bundle activation status again at execution time: the timer job may be picked up
    // by this server while the bundle is still being activated, and it must not run before the
    // bundle is active. The status is checked up to 120 times (roughly 20 minutes), then once more
    // after a final wait; ARException is thrown if the bundle is still not active.
    int retryCounter = 1;
    // At most 120 completed sleeps of 10 s, which is 1,200 s. Adding the 120 s wait below gives a
    // worst case of about 22 minutes.
    while (!Definition.isScopedToValidBundle(processName) && retryCounter <= 120) {
      try {
        //wait for 10 seconds and then check for bundle status
        Thread.sleep(10000l);
        retryCounter++;
      } catch (InterruptedException e) {
        LOGGER.error(new StringBuilder().append("Error occurred while waiting for bundle to get "
            + "activated before executing process timer job: ").append(processName).toString(),e);
      }
    }
    // This wait runs every time the method is entered, even when the bundle became active during
    // the loop.
    try {
      //sleep for two minutes and then check for bundle activation status
      Thread.sleep(120000L);
    } catch (InterruptedException e) {
      LOGGER.error(new StringBuilder().append("Error occurred while waiting for bundle to get "
          + "activated before executing process timer job: ").append(processName).toString(),e);
    }
    // if bundle is still not in active state, this exception will get thrown
    if (!Definition.isScopedToValidBundle(processName)) {
      // The exception goes back to doWork, where it is logged. The job is then not executed.
      throw new ARException(2, 6114,
          new StringBuilder("Process Timer job ").append(processName).append(" not executed because bundle is inactive").toString());
    }
  }

  @EntryApiTransactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
  private String getProcessNameFromJob(final CallContext orchestratorCallContext) {
    // The process name is resolved from the timer's job id, in its own new transaction.
    final String processName = runtimeService.getProcessNameFromJobId(processTimer.getJobId());
    return processName;
  }

  @EntryApiTransactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class, readOnly = false)
  private void executeJob(final CallContext orchestratorCallContext) {
    // This runs in a new transaction that rolls back on any Exception, separate from the name
    // lookup.
    runtimeService.executeJob(orchestratorCallContext, processTimer.getJobId());
  }

  public static String createGroup(int poolIndex) {
    // For example, createGroup(3) gives "ProcessTimerJob-3". Every pool's group starts with
    // createGroupPrefix().
    return new StringBuilder().append(createGroupPrefix()).append(poolIndex).toString();
  }

  public static String createGroupPrefix() {
    return "ProcessTimerJob-";
  }

  /**
   * Set process timer details.
   *
   * @param processTimer process timer details.
   */
  public void setProcessTimer(final ProcessTimer processTimer) {
    this.processTimer = processTimer;
  }

  /**
   * @param runtimeService the runtimeService to set
   */
  public void setRuntimeService(RuntimeService runtimeService) {
    this.runtimeService = runtimeService;
  }

  /**
   * Set the overlay group id.
   *
   * @param overlayGroup the overlay group ID to set.
   */
  public void setOverlayGroup(int overlayGroup) {
    this.overlayGroup = overlayGroup;
  }
}
