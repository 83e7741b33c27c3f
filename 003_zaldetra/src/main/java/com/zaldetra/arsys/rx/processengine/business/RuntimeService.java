package com.zaldetra.arsys.rx.processengine.business;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Date;

/**
 * The runtime service of the process engine with the server's own job handling: the timer jobs of
 * processes are scheduled by the server's scheduler, which asks this service to acquire the jobs
 * that are due and to run one job by id.
 */
public interface RuntimeService extends org.activiti.engine.RuntimeService {

	/**
	 * Acquires the jobs that are due and hands them to the server's scheduler.
	 *
	 * @param lockExpirationDate jobs whose lock expired before this date are acquired again
	 */
	void acquireJobs(Date lockExpirationDate);

	/**
	 * Runs the job with the given id.
	 *
	 * @param callContext context of the call the job runs in
	 * @param jobId id of the job
	 */
	void executeJob(CallContext callContext, String jobId);

	/**
	 * @param jobId id of a job
	 * @return the name of the process whose definition the job belongs to, null if there is no
	 *         such job
	 */
	String getProcessNameFromJobId(String jobId);
}
