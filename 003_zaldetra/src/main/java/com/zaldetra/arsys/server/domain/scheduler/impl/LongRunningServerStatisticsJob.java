/*
 * Scheduled job that runs the LongApiSqlServerStatisticsExecutor under an internal ARSERVER admin
 * call context. The executor is stored in the job data map under
 * "longRunningServerStatisticsExecutor". In doWork, thread local storage is initialized and given
 * the context before the executor runs, and it is cleaned up in finally.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.LongApiSqlServerStatisticsExecutor;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.quartz.JobDataMap;
import org.slf4j.Logger;

/**
 * Executes long running server statistics
 *
 */
public class LongRunningServerStatisticsJob extends AbstractJob{

  private static final Logger LOGGER = PlatformLogFactory.getLogger(LongRunningServerStatisticsJob.class);

  private LongApiSqlServerStatisticsExecutor executor;

  public LongRunningServerStatisticsJob() {
    super(5);
  }

  public static String createGroup() {
    return "LongRunningServerStatistics";
  }

  public static JobDataMap createJobDataMap(ARScheduler scheduler,LongApiSqlServerStatisticsExecutor serverStatisticsExecutor) {
    final JobDataMap jobDataMap = AbstractJob.createJobDataMap(scheduler);
    jobDataMap.put("longRunningServerStatisticsExecutor", serverStatisticsExecutor); 
    return jobDataMap;
  }

  /**
   * The setter is named after the map key, not after the field executor, so keep it in step with
   * createJobDataMap.
   */
  public void setLongRunningServerStatisticsExecutor(LongApiSqlServerStatisticsExecutor serverStatisticsExecutor) {
    executor = serverStatisticsExecutor;
  }

  @Override
  protected void doWork() {
    final CallContext callContext =
      AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 5);
    // Storage is initialized before the context is put into it. Only the executor call sits inside
    // try, so cleanUp covers failures of the executor but not failures of initialize or
    // putCallContext. Exceptions other than ARException still propagate after cleanup.
    ThreadLocalStorage.initialize();    
    // Put the data in thread local
    ThreadLocalStorage.putCallContext(callContext);
    try {
      executor.execute(callContext);
    } catch (ARException e) {
      LOGGER.warn(e.getMessage(), e);
    } finally {
      ThreadLocalStorage.cleanUp();
    }
  }

}
