/*
 * Scheduled job that runs the server statistics executor, set from the job data map, under an
 * internal ARSERVER admin call context held in thread local storage for the run. It follows the
 * same order of set-up, execute and clean-up as the long running statistics job, and it logs
 * ARException as a warning instead of failing.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.ServerStatisticsExecutor;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.quartz.JobDataMap;
import org.slf4j.Logger;

/**
 *
 * Executes server statistics
 * 
 *
 */
public class ServerStatisticsJob extends AbstractJob {

  private static final Logger LOGGER = PlatformLogFactory.getLogger(ServerStatisticsJob.class);

  private ServerStatisticsExecutor serverStatisticsExecutor;

  public ServerStatisticsJob() {
    super(5);
  }

  public static String createGroup() {
    return "ServerStatistics";
  }

  public static JobDataMap createJobDataMap(ARScheduler scheduler,
                                         ServerStatisticsExecutor serverStatisticsExecutor) {
    final JobDataMap jobDataMap = AbstractJob.createJobDataMap(scheduler);
    jobDataMap.put("serverStatisticsExecutor", serverStatisticsExecutor);
    return jobDataMap;
  }

  /**
   * The property name matches the "serverStatisticsExecutor" key stored by createJobDataMap.
   */
  public void setServerStatisticsExecutor(ServerStatisticsExecutor serverStatisticsExecutor) {
    this.serverStatisticsExecutor = serverStatisticsExecutor;
  }

  @Override
  protected void doWork() {
    final CallContext callContext =
      AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 5);
    ThreadLocalStorage.initialize();    
    // Put the data in thread local
    ThreadLocalStorage.putCallContext(callContext);

    // Only the executor call is inside try, so cleanUp in finally covers its failures but not
    // those of initialize or putCallContext; exceptions other than ARException still propagate
    // after cleanup.
    try {
      serverStatisticsExecutor.execute(callContext);
    } catch (ARException e) {
      LOGGER.warn(e.getMessage(), e);
    } finally {
      ThreadLocalStorage.cleanUp();
    }
  }
}
