/*
 * Runs reports in the background for a filter API call. Each call reads up to nine positional
 * inputs, copies them into final locals and submits a RunReport task to a five-thread pool, then
 * returns a fixed three-value status at once. Before reading the inputs, filterAPICall calls
 * initialize and initServerUser every time. initialize resolves the server name and a default web
 * path, and it creates the pool only when needed. While ReportForms reports that the BIRT
 * libraries are not copied, each call tries to update them. terminate stops the pool and waits for
 * queued tasks.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.Utilities;
import com.zaldetra.arsys.arreporting.birt.BIRTLibraryUtil;
import com.zaldetra.arsys.plugins.processors.ServerContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PublishReport extends ARFilterAPIPlugin {

	private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARF.PUBLISHREPORT", this);
	private String serverName = "localhost";
	private ARServerUser serverUser = null;
	private StringBuffer statusMessage = new StringBuffer();
	/**
	 * The queue is unbounded and the pool's core and maximum sizes are both five, so a sixth task
	 * waits here rather than being rejected.
	 */
	private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	private ThreadPoolExecutor executor = null;
	
    private String reportName = null;
    private String runAsUser = null;
    private String reportParams = null;
    private String timezone = null;
    private String GUID = null;
    private String WEBURL = null;
    private String externalQual = null;
    private Integer exportOptions = null;
    private Integer overrideQuery = null;	
  	
  	/**
  	 * The field is static, so every instance shares it. When it is set, it replaces the web URL
  	 * given as input 6 on every call.
  	 */
  	private static String DEFAULT_URL = null;
	
	@Override
	public void initialize(ARPluginContext context) throws ARException {
		
		try {
		
		ServerContext.initializeServerUser(context);

		String[] args = context.getCmdLineArgs();
		String message = "initialize method was invoked with args = ";
		if(args.length >= 0) {
		    for(int i = 0; i < args.length; i++) {
		        message += " " + args[i];
		    }
		}
		context.logMessage(pluginInfo, 0, message);

		// The argument after "-x" becomes the server name. Setting i to args.length ends the loop
		// after the first match.
		for(int i = 0; i < args.length; i++) {
		    if(args[i].equals("-x")) {
		    	serverName = args[i + 1];
		        i = args.length;
		    }
		}
		
		context.logMessage(pluginInfo, 0, "Server name = " + serverName);
		
		String urlPath = context.getARConfigEntry("Notification-Web-Path");
		
		// Notification-Web-Path is preferred, and Default-Web-Path is used only when that entry is
		// null or empty.
		if (urlPath == null || urlPath.length() == 0) {
			urlPath = context.getARConfigEntry("Default-Web-Path");
		}
		
		if (urlPath != null && urlPath.length() > 0){
			// A trailing slash is added if missing, so "web/path" becomes "web/path/".
			if (urlPath.charAt(urlPath.length() - 1) != '/') {
				urlPath += "/";
			}
			DEFAULT_URL = urlPath;
			context.logMessage(pluginInfo, 0, "Default URL for liks is  - " + DEFAULT_URL);
		}
		
		// initialize runs on every filterAPICall, so the pool is built only when none exists or
		// the previous one was shut down. Otherwise the running pool is reused.
		if (executor == null || executor.isShutdown()) {
			executor = new ThreadPoolExecutor(5, 5, Integer.MAX_VALUE, TimeUnit.SECONDS,queue);
		}
		}
		catch (Throwable th) {
			// Any failure here is logged at level 1 and not rethrown, so filterAPICall carries on.
			context.logMessage(1, th.getMessage());
		}
	}

	private void initServerUser( ARPluginContext context) throws ARException {
		context.logMessage(0, "initServerUser()");
		// The server user is created once. It gets its port from TCD-Specific-Port and uses a
		// private RPC queue only when Plugin-Loopback-RPC-Socket is positive.
		if(this.serverUser == null) {
			this.serverUser = new ARServerUser(context, "", this.serverName);
			int port = Utilities.getIntegerValue(context.getARConfigEntry("TCD-Specific-Port"));
			this.serverUser.setPort(port);

			int rpcnumber = Utilities.getIntegerValue(context.getARConfigEntry("Plugin-Loopback-RPC-Socket"));

			if(rpcnumber > 0) {
				this.serverUser.usePrivateRpcQueue(rpcnumber);
			}
			this.serverUser.setVUIType(1);
		}

		// The user context is replaced on every call, even when the server user already exists.
		this.serverUser.setUserContext(context);
	}	
	
	@Override
	public void terminate(ARPluginContext context) throws ARException {
		context.logMessage(pluginInfo, 0, "terminate()");
		// shutdown refuses new tasks. awaitTermination then waits up to 60 seconds and returns
		// without interrupting tasks that are still running.
		executor.shutdown();
		try {
			context.logMessage(pluginInfo, 0, "Waiting before termination so that the remaining tasks can complete...");
			executor.awaitTermination(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			context.logMessage(pluginInfo, 2, e.getMessage());
		}
	}

	private String resourcePath;
	
	@Override
    public List<Value> filterAPICall(final ARPluginContext context, List<Value> inValues)
            throws ARException {
			
		ReportForms.init(context);
		initialize(context);
		initServerUser(context);
		
		if (!ReportForms.isCopyBirtLibraries())
		{
			try
			{
				// The directory is resolved once and cached, with backslashes turned into forward
				// slashes.
				if( resourcePath == null ){
					
					File pathDir = new File(ReportForms.getDelegator().getProperties().getProperty("birt.libraries.dir"));
					resourcePath = pathDir.getAbsolutePath();
					if( resourcePath != null ){
						resourcePath = resourcePath.replace('\\','/');
					}
					
				}
				
				BIRTLibraryUtil.updateLibraries(ServerContext.getServerUser(), resourcePath, context);
				// The flag is set only after a successful update. If the update throws, the error
				// is logged and the next call tries again.
				ReportForms.setCopyBirtLibraries(true);
			}
			catch (Exception arex)
			{
				context.logMessage(pluginInfo, 2, arex.getMessage());
			}
		}
		
		// An empty input list returns null before any task is submitted.
		if(inValues.size() == 0) {
			return null;
		}
		
		// Inputs by position: 0 report name, 1 run-as user, 2 parameters, 3 timezone, 4 export
		// options, 5 GUID, 6 web URL, 7 external qualification, 8 override query. A missing or
		// null input leaves the value unset.
		reportName = runAsUser = reportParams = timezone = GUID = WEBURL = externalQual = null;
		exportOptions = overrideQuery = null;
		if ( inValues.size() > 0 && inValues.get(0) != null) {
			reportName = (String)inValues.get(0).getValue();
		}
		
		if ( inValues.size() > 1 && inValues.get(1) != null) {
	        runAsUser = (String)inValues.get(1).getValue();
		}
		
		if ( inValues.size() > 2 && inValues.get(2) != null) {
	        reportParams = (String)inValues.get(2).getValue();
		}

		if ( inValues.size() > 3 && inValues.get(3) != null) {
	        timezone = (String)inValues.get(3).getValue();
		}
		
		if ( inValues.size() > 4 && inValues.get(4) != null) {
	        exportOptions = (Integer)inValues.get(4).getValue();
		}
		
		if ( inValues.size() > 5 && inValues.get(5) != null) {
	        GUID = (String)inValues.get(5).getValue();
		}
		
		if ( inValues.size() > 6 && inValues.get(6) != null) {
	        WEBURL = (String)inValues.get(6).getValue();
		}
		
		if ( inValues.size() > 7 && inValues.get(7) != null) {
	        externalQual = (String)inValues.get(7).getValue();
		}
		
		if ( inValues.size() > 8 && inValues.get(8) != null) {
	        overrideQuery = (Integer)inValues.get(8).getValue();
		}

		// A missing or null report name also returns null and queues nothing.
		if ( reportName == null) return null;
		
		if (DEFAULT_URL != null && DEFAULT_URL.length() > 0 ) {
			WEBURL = DEFAULT_URL;
		}
		context.logMessage(pluginInfo, 0, "Running report - " + reportName);
		// The task takes the values of this call, so a later call cannot change them before it runs.
		final String taskReportName = reportName, taskRunAsUser = runAsUser, taskReportParams = reportParams,
				taskTimezone = timezone, taskGUID = GUID, taskWebURL = WEBURL, taskExternalQual = externalQual;
		final Integer taskExportOptions = exportOptions, taskOverrideQuery = overrideQuery;
		// The task runs later on a pool thread, so errors from runReport do not reach this caller.
		executor.submit(new Runnable() {
			
			@Override
			public void run() {
				RunReport reportService = new RunReport(context);
				reportService.runReport(taskReportName, taskRunAsUser, taskReportParams, taskTimezone, taskExportOptions, taskGUID, taskWebURL, taskExternalQual, taskOverrideQuery);				
			}
		});

		ArrayList<Value> outValues = new ArrayList<Value>();

		// These values are returned as soon as the task is queued, before the report runs. The
		// first two are constants.
		outValues.add(new Value("Not Available"));
		outValues.add(new Value("Ready"));
		outValues.add(new Value(statusMessage.toString()));
		
		return outValues;
	}
}
