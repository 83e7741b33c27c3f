/*
 * Quartz job that runs full-text index recovery over all recoverable tasks through the FTS
 * service. createJobDataMap puts the service into the job data under the key "ftsService",
 * matching the setFtsService property. doWork wraps the recovery call in thread-local storage
 * setup and teardown.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.quartz.JobDataMap;
import org.slf4j.Logger;

public class FullTextIndexRecoveryJob extends AbstractJob {
    private static final Logger LOGGER = PlatformLogFactory
            .getLogger(FullTextIndexRecoveryJob.class);
    private FTSService ftsService;

    public static String createGroup() {
        // Shares its group with FullTextIndexingJob, so the recovery job is grouped with the
        // per-form indexing jobs.
        return FullTextIndexingJob.createGroup();
    }

    public static JobDataMap createJobDataMap(ARScheduler arScheduler, FTSService ftsService) {
        JobDataMap jobDataMap = AbstractJob.createJobDataMap(arScheduler);
        jobDataMap.put("ftsService", ftsService);
        return jobDataMap;
    }

    public void setFtsService(FTSService ftsService) {
        this.ftsService = ftsService;
    }

    public FullTextIndexRecoveryJob(){
        super(7);
    }

    @Override
    protected void doWork() {
        // True only when this call set up the storage, so cleanup below leaves storage that
        // already existed untouched.
        boolean bInitialized = FTSUtil.InitializeThreadLocalStorage();
        try {
            // A null second argument is passed along with the all-recoverable-tasks type.
            ftsService.performFTSIndexRecovery(FTSConstants.RecoveryType.ALL_RECOVERABLE_TASKS, null);
        } catch (ARException e) {
            LOGGER.warn(e.getMessage(),e);
        } finally {
            if (bInitialized) {
                ThreadLocalStorage.cleanUp();
            }
        }
    }
}
