package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.service.ClientManagementTransactionService;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;

import org.quartz.JobDataMap;
import org.slf4j.Logger;

/**
 * Quartz job that rolls back client managed transactions that have timed out. Scheduled every
 * 60 seconds by ARServerSchedulerImpl.
 */
public class ClientTransactionJob extends AbstractJob {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(ClientTransactionJob.class);

    private ClientManagementTransactionService transactionService;

    public ClientTransactionJob() {
        super(0);
    }

    public static String createGroup() {
        return "ClientTransaction";
    }

    public static JobDataMap createJobDataMap(ARScheduler arScheduler,
            ClientManagementTransactionService transactionService) {
        // The key mirrors setTransactionService. Keep the key and setter name in step.
        JobDataMap jobDataMap = AbstractJob.createJobDataMap(arScheduler);
        jobDataMap.put("transactionService", transactionService);
        return jobDataMap;
    }

    public void setTransactionService(ClientManagementTransactionService transactionService) {
        this.transactionService = transactionService;
    }

    @Override
    protected void doWork() {
        try {
            transactionService.checkForTimeout();
        } catch (ARException e) {
            // Only logged, so the next check still runs.
            LOGGER.warn(e.getMessage(), e);
        }
    }
}
