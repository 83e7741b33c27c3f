/*
 * Queues scheduled jobs for background processing and replies to each filter call at once.
 * initialize builds the shared server user, loads the processors and starts a five-thread pool.
 * Each filterAPICall reads a job id and a pending GUID, loads the job through JobService, picks
 * the processor for the job's type and submits it to the pool. terminate stops taking work and
 * waits for queued jobs. initialize must run before filterAPICall, because the pool stays null
 * until then.
 */
package com.zaldetra.arsys.plugins.processors;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.processors.impl.ExecFactory;
import com.zaldetra.arsys.plugins.processors.impl.ProcessingThread;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPluggable;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ARScheduleProcessorFilter implements ARFilterAPIPluggable {

	private ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.FILTERAPI.ARSCHEDULEPROCESSOR", this);
	/**
	 * The queue is unbounded, so while the pool runs, jobs beyond the five busy threads wait here
	 * rather than being refused.
	 */
	private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	private ThreadPoolExecutor executor = null;

	public List<Value> filterAPICall(ARPluginContext context, List<Value> pInValues) throws ARException {
		context.logMessage(pluginInfo, 0, "filterAPICall()");

		// Job id and pending job GUID are both required
		if (pInValues.size() < 2) {
			context.logMessage(pluginInfo, 2, "Error: Invalid number of arguments passed!");
			// With fewer than two inputs the call returns null instead of the usual two-value
			// status list.
			return null;
		}
		
		String szJobMessage = "";
		// The reply is [state, message]. Success gives STATUS_PROCESSING (1) with an empty
		// message, because the job has only been queued, not run. Any SchedulerException gives
		// STATUS_FAILURE (3) with the exception's text.
		int state = Constants.STATUS_PROCESSING;
		
		try {
			handleRequests(context, pInValues);
		} catch (SchedulerException e) {
			szJobMessage = e.getMessage();
			state = Constants.STATUS_FAILURE;
		}
		
		List<Value> outValues = new ArrayList<Value>();
		Value oValState = new Value(state);
		Value oValJobMessage = new Value(szJobMessage);
		outValues.add(oValState);
		outValues.add(oValJobMessage);

		return outValues;
	}

	public void initialize(ARPluginContext context) throws ARException {
		context.logMessage(pluginInfo, 0, "ARSYS.FILTERAPI.ARSCHEDULEPROCESSOR - initialize()");
		ServerContext.initializeServerUser(context);
		// A failed processor load is only logged and the pool still starts. If
		// getProcessorInstance later returns null for a job type, that call reports failure.
		try {
			ExecFactory.loadProcessors(context);
		} catch (SchedulerException e) {
			context.logMessage(pluginInfo, 2, "Error loading processors " + e.toString());
		}
		// Core and maximum size are both THREAD_POOL_SIZE (5), so the pool has a fixed size. The
		// keep-alive time only applies to threads above core size, so it has no effect here.
		executor = new ThreadPoolExecutor(Constants.THREAD_POOL_SIZE, Constants.THREAD_POOL_SIZE, Integer.MAX_VALUE,
				TimeUnit.SECONDS, queue);
	}
	
	public void onEvent(ARPluginContext context, int eventId) throws ARException {
		
	}
	
	public void terminate(ARPluginContext context) throws ARException {
		context.logMessage(this.pluginInfo, 0, "terminate()");
		// shutdown refuses new tasks but still runs the ones already queued. awaitTermination then
		// blocks for at most BLOCK_UNTIL_SHUTDOWN (60) seconds and returns even if work remains.
		executor.shutdown();

		try {
			context.logMessage(this.pluginInfo, 0, "Waiting before termination so that the remaining tasks can complete...");
			executor.awaitTermination(Constants.BLOCK_UNTIL_SHUTDOWN, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void handleRequests(ARPluginContext context, List<Value> pInValues) throws SchedulerException {
		
		Iterator<Value> itValues = pInValues.iterator();

		String szJobId = null;
		String szGUID = null;
		
		// Inputs are read by position: first the job id, then the pending GUID. A value that is
		// not CHAR leaves its string null, and that null is passed on.
		Value valJobId = itValues.next();
		if (valJobId.getDataType() == DataType.CHAR) {
			szJobId = (String) valJobId.getValue();
		}
		context.logMessage(pluginInfo, 0, "szJobId - " + szJobId);

		Value valGUID = itValues.next();
		if (valGUID.getDataType() == DataType.CHAR) {
			szGUID = (String) valGUID.getValue();
		}
		context.logMessage(pluginInfo, 0, "szGUID - " + szGUID);

		JobService oJobService = new JobService(context);
		try {
			Job oJob = oJobService.getJobDetails(szJobId);
			// The GUID stays on the job so that JobService.updateJob can find the pending entry to
			// write status to.
			oJob.setPendingGUID(szGUID);
			context.logMessage(pluginInfo, 0, "szJobType - " + oJob.getType());
			
			IProcessor oProcessor = ExecFactory.getProcessorInstance(oJob.getType());
			if (oProcessor == null) {
				context.logMessage(pluginInfo, 2,
						"Invalid Job Type. No Processor present for this job type - " + oJob.getType());
				throw new SchedulerException("Invalid Job Type. No Processor present for this job type - " + oJob.getType());
			}

			// submit returns at once and the processor runs on a pool thread, so errors raised
			// during processing are not seen by this call.
			executor.submit(new ProcessingThread(context, oProcessor, oJob));
		} catch (com.zaldetra.arsys.api.ARException e) {
			context.logMessage(pluginInfo, 2, "Internal Error - " + e.getMessage());
			throw new SchedulerException("Internal Error - " + e.getMessage());
		}
	}
}
