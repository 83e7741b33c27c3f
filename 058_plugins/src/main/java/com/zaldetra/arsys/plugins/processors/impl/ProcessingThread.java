/*
 * Runs one job on a given processor, as a Runnable. It wraps the job's parameters and items in a
 * ProcessorContext, calls execute, records the outcome on the job, and then writes the job back
 * through JobService.
 */
package com.zaldetra.arsys.plugins.processors.impl;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.plugins.processors.IProcessor;
import com.zaldetra.arsys.plugins.processors.Job;
import com.zaldetra.arsys.plugins.processors.JobService;
import com.zaldetra.arsys.plugins.processors.SchedulerException;
import com.zaldetra.arsys.plugins.processors.ServerContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class ProcessingThread implements Runnable 
{
	private ARPluginContext mPluginContext;
	private IProcessor mProcessor = null;
	private Job mJob = null;
	
	public ProcessingThread(ARPluginContext context, IProcessor oProcessor, Job oJob)
	{
		mPluginContext = context; mProcessor = oProcessor; mJob = oJob;
	}
	
	public void run()
	{
		try
		{
			ProcessorContext oContext = new ProcessorContext(mJob.getParams(), mJob.getJobItems());
			mProcessor.execute(oContext);
			// Status 2 is set only when execute returns normally, and 3 with the message when it
			// throws SchedulerException or a runtime exception.
			mJob.setStatus(2);
		}
		catch (SchedulerException e)
		{
			mPluginContext.logMessage(2, "Internal Error - " + e.getMessage());
			mJob.setStatus(3);
			mJob.setMessage(e.getMessage());
		}
		catch (RuntimeException e)
		{
			mPluginContext.logMessage(2, "Internal Error - " + e.toString());
			mJob.setStatus(3);
			mJob.setMessage(e.toString());
		}
		
		// The update runs whatever the outcome of execution, so failures are stored as well. If
		// the update itself fails, that is only logged, and the status set above stays on the
		// in-memory job.
		try
		{
			mPluginContext.logMessage(0, "Updating Job status - " + mJob.getJobId());
			updateJob();
		}
		catch(ARException e)
		{
			mPluginContext.logMessage(2, "Failed to update Job - " + e.toString());
		}	
	}
	
	/**
	 * Creates a new JobService on each call and writes as the server user taken from
	 * ServerContext.
	 */
	private void updateJob() throws ARException
	{
		JobService oService = new JobService(mPluginContext);
		oService.updateJob(ServerContext.getServerUser(), mJob);
	}
}
