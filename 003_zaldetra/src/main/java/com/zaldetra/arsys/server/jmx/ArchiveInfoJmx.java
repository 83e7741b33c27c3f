/*
 * Exposes archive scheduling to JMX. Statistics and the next run time come from the server
 * scheduler for the archive job group, while an on-demand run is handed to the archive executor.
 */
package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.ArchiveExecutor;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.scheduler.impl.ArchiveJob;

import java.util.Collection;
import java.util.Date;

import org.quartz.JobKey;

public class ArchiveInfoJmx implements ArchiveInfoJmxMBean {

	private final ArchiveExecutor archiveExecutor;

	private final ARServerScheduler scheduler;

	public ArchiveInfoJmx(ArchiveExecutor archiveExecutor,
			ARServerScheduler scheduler) {
		this.archiveExecutor = archiveExecutor;
		this.scheduler = scheduler;
	}

	/** {@inheritDoc} */
	@Override
	public Collection<String> getAllArchiveDetails() throws ARException {
		String group = ArchiveJob.createGroup();
		return this.scheduler.getStatistics(group);
	}

	/** {@inheritDoc} */
	@Override
	public void runArchiveNow(String formName, int overlayGroupId)
			throws ARException {
		this.archiveExecutor.executeArchiveOnDemand(formName, overlayGroupId);
	}

	/** {@inheritDoc} */
	@Override
	public Long getNextRunTime() throws ARException {
		String group = ArchiveJob.createGroup();
		// Looks up the job named ContinuousArchiveJob in the archive group. When the scheduler has
		// no fire time the result is null; otherwise it is milliseconds since the epoch.
		Date nextFireTimeAsDate = scheduler.getNextFireTimeAsDate(JobKey.jobKey(
				"ContinuousArchiveJob", group));
		return nextFireTimeAsDate == null ? null : nextFireTimeAsDate.getTime();
	}

}
