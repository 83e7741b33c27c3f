/*
 * Runs a scheduled full text index scan for one form, with the FTS service and form name set from
 * the job data map built by createJobDataMap. Each firing first asks the service's form repository
 * whether the form still exists. If the form is gone, it asks the server scheduler to unschedule
 * indexing for that form. Otherwise it hands off to AbstractJob.execute, and doWork scans the form
 * for updates inside FTS thread local storage.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 *
 * Schedule the full text searching index
 *
 */
public class FullTextIndexingJob extends AbstractJob {

  private static final Logger LOGGER = PlatformLogFactory.getLogger(FullTextIndexingJob.class);

  private FTSService ftsService;
  /**
   * Form whose index is scanned; it is also the name passed to unscheduleFullTextIndexing once the
   * form no longer exists.
   */
  private String formName;

  public FullTextIndexingJob() {
    super(7);
  }

  public static String createGroup() {
    return "FullTextIndexing";
  }

  public static JobDataMap createJobDataMap(ARScheduler arScheduler, FTSService ftsService,
                                         String formName) {
    final JobDataMap jobDataMap = AbstractJob.createJobDataMap(arScheduler);
    jobDataMap.put("ftsService", ftsService);
    jobDataMap.put("formName", formName);
    return jobDataMap;
  }

  public void setFtsService(FTSService ftsService) {
    this.ftsService = ftsService;
  }

  public void setFormName(String formName) {
    this.formName = formName;
  }

  @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException {
    // A null service or a null repository makes the run a silent no-op; the cast requires the
    // service to be an AbstractFTSServiceImpl, otherwise it throws ClassCastException.
    if (ftsService != null) {
      AbstractFTSServiceImpl ftsServiceImpl = (AbstractFTSServiceImpl) ftsService;
      FormRepository formRepository = ftsServiceImpl.getFormRepository();
      if (formRepository != null) {
        if (!formRepository.isExist(formName)) {
           // If the form doesn't exist any longer, make sure we don't
           // schedule it.
           if (getScheduler() instanceof ARServerSchedulerImpl) {
              // Unscheduling only happens under ARServerSchedulerImpl; with any other scheduler
              // the run is skipped and the job stays scheduled.
              ARServerSchedulerImpl serverScheduler = (ARServerSchedulerImpl) getScheduler();
              serverScheduler.unscheduleFullTextIndexing(formName);
           }
         } else {
            super.execute(context);
         }
      }
    }
  }

  @Override
  protected void doWork() {
    boolean initializedFTSInternalFlowFlag = FTSUtil.InitializeThreadLocalStorage();
    try {
      ftsService.scanForUpdate(formName);
    } catch (ARException e) {
      LOGGER.warn(e.getMessage(), e);
    } finally {
      // Cleanup runs only when the initializer returned true for this call, so thread local
      // storage set up by an enclosing flow is left in place; an ARException from the scan is only
      // logged.
      if (initializedFTSInternalFlowFlag) {
        ThreadLocalStorage.cleanUp();
      }
    }
  }

}
