/*
 * A filter API plugin that takes a report request as a list of positional values and runs the
 * report asynchronously on a pool of five worker threads. Each filterAPICall first re-runs
 * initialize and initServerUser. It then copies the BIRT libraries until ReportForms records that
 * the copy succeeded, and reads up to nine inputs into instance fields. Because those fields are
 * shared across calls, they are snapshotted into final locals for a RunReport task. The caller
 * gets an immediate three-value reply that does not wait for the report.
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

	/**
	 * Identifies this plugin in the log messages written below.
	 */
	private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARF.PUBLISHREPORT", this);

	/**
	 * Replaced by the argument that follows the first "-x" on the command line.
	 */
	private String serverName = "localhost";
	private ARServerUser serverUser = null;

	private StringBuffer statusMessage = new StringBuffer();
	/**
	 * Created with no capacity, so it holds up to Integer.MAX_VALUE tasks; once all five threads
	 * are busy, further reports wait here instead of being rejected.
	 */
	private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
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
	 * Static, so it is shared by every instance; when set, it overrides any web URL passed in at
	 * position 6.
	 */
	private static String DEFAULT_URL = null;
	private String resourcePath;
	/**
	 * Set in initialize from the maxEntriesInFileReport config item, with 2000 used when the item
	 * is absent.
	 */
	private int maxEntriesInFileReport = 0;

	/**
	 * Runs once from the plugin server and again at the start of every filterAPICall. Any
	 * Throwable is only logged, and it skips the remaining steps.
	 */
	@Override
	public void initialize(ARPluginContext context) throws ARException {
		try {
			ServerContext.initializeServerUser(context);
			String args[] = context.getCmdLineArgs();
			String message = "initialize method was invoked with args = ";
			if (args.length >= 0) {
				for (int i = 0; i < args.length; i++) {
					message += (" " + args[i]);
				}
			}
			context.logMessage(pluginInfo, 0, message);
			String maxEntries = context.getConfigItem("maxEntriesInFileReport");
			// A non-numeric value throws NumberFormatException, which is caught and logged below.
			maxEntriesInFileReport = Integer.parseInt(maxEntries == null ? "2000" : context.getConfigItem("maxEntriesInFileReport"));
			context.logMessage(pluginInfo, 0, "Config property for Max entries in the file report is set to - " + maxEntriesInFileReport);
			// Setting i to args.length stops the loop, so only the first "-x" is used.
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("-x")) {
					serverName = args[i + 1];
					i = args.length;
				}
			}
			context.logMessage(pluginInfo, 0, "Server name = " + serverName);

			// Notification-Web-Path takes priority, and Default-Web-Path is read only when it is
			// missing or empty. A trailing slash is added, so a path ending in "arsys" becomes
			// "arsys/".
			String urlPath = context.getARConfigEntry("Notification-Web-Path");
			if (urlPath == null || urlPath.length() == 0) {
				urlPath = context.getARConfigEntry("Default-Web-Path");
			}
			if (urlPath != null && urlPath.length() > 0) {
				if (urlPath.charAt(urlPath.length() - 1) != '/') {
					urlPath += "/";
				}
				DEFAULT_URL = urlPath;
				context.logMessage(pluginInfo, 0, "Default URL for liks is  - " + DEFAULT_URL);
			}

			// Because initialize repeats on every call, the pool is built only once and rebuilt
			// only after terminate has shut it down. Core and maximum size are both 5, so no
			// threads beyond the core are ever added.
			if (executor == null || executor.isShutdown()) {
				executor = new ThreadPoolExecutor(5, 5, Integer.MAX_VALUE, TimeUnit.SECONDS, queue);
			}
		} catch (Throwable t) {
			context.logMessage(1, t.getMessage());
		}
	}

	/**
	 * Builds the server user on first use, with the port and an optional private RPC queue taken
	 * from server config; the queue is used only for a positive number. The user context is
	 * rebound on every call.
	 */
	private void initServerUser(ARPluginContext context) throws ARException {
		context.logMessage(0, "initServerUser()");
		if (serverUser == null) {
			serverUser = new ARServerUser(context, "", serverName);
			int port = Utilities.getIntegerValue(context.getARConfigEntry("TCD-Specific-Port"));
			serverUser.setPort(port);
			int rpcnumber = Utilities.getIntegerValue(context.getARConfigEntry("Plugin-Loopback-RPC-Socket"));
			if (rpcnumber > 0) {
				serverUser.usePrivateRpcQueue(rpcnumber);
			}
			serverUser.setVUIType(1);
		}
		serverUser.setUserContext(context);
	}

	/**
	 * Stops new submissions and waits up to 60 seconds for queued and running reports; shutdown
	 * does not interrupt tasks still running after that.
	 */
	@Override
	public void terminate(ARPluginContext context) throws ARException {
		context.logMessage(pluginInfo, 0, "terminate()");
		executor.shutdown();
		try {
			context.logMessage(pluginInfo, 0, "Waiting before termination so that the remaining tasks can complete...");
			executor.awaitTermination(60, TimeUnit.SECONDS);
		} catch (InterruptedException ie) {
			context.logMessage(pluginInfo, 2, ie.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	public List<Value> filterAPICall(final ARPluginContext context, List<Value> inValues) throws ARException {
		// Order matters: initServerUser relies on the serverName set by initialize.
		ReportForms.init(context);
		initialize(context);
		initServerUser(context);
		if (!ReportForms.isCopyBirtLibraries()) {
			try {
				// Resolved once from the birt.libraries.dir property, with backslashes turned into
				// forward slashes, so C:\birt becomes C:/birt.
				if (resourcePath == null) {
					File pathDir = new File(ReportForms.getDelegator().getProperties().getProperty("birt.libraries.dir"));
					resourcePath = pathDir.getAbsolutePath();
					if (resourcePath != null)
						resourcePath = resourcePath.replace('\\', '/');
				}

				BIRTLibraryUtil.updateLibraries(ServerContext.getServerUser(), resourcePath, context);
				// Set only when updateLibraries returns normally; after a logged failure the copy
				// is tried again on the next call.
				ReportForms.setCopyBirtLibraries(true);

			} catch (Exception arex) {
				context.logMessage(pluginInfo, 2, arex.getMessage());
			}
		}

		if (inValues.size() == 0) {
			return null;
		} else {
			// Clears the previous call's values so a shorter input list cannot inherit stale
			// parameters.
			reportName = runAsUser = reportParams = timezone = GUID = WEBURL = externalQual = null;
			exportOptions = overrideQuery = null;
			// Positions: 0 report name, 1 run-as user, 2 parameters, 3 timezone, 4 export options,
			// 5 GUID, 6 web URL, 7 external qualification, 8 override query. Positions 4 and 8 are
			// cast to Integer, all others to String.
			if (inValues.size() > 0 && inValues.get(0) != null) {
				reportName = (String) inValues.get(0).getValue();
			}
			if (inValues.size() > 1 && inValues.get(1) != null) {
				runAsUser = (String) inValues.get(1).getValue();
			}
			if (inValues.size() > 2 && inValues.get(2) != null) {
				reportParams = (String) inValues.get(2).getValue();
			}
			if (inValues.size() > 3 && inValues.get(3) != null) {
				timezone = (String) inValues.get(3).getValue();
			}
			if (inValues.size() > 4 && inValues.get(4) != null) {
				exportOptions = (Integer) inValues.get(4).getValue();
			}
			if (inValues.size() > 5 && inValues.get(5) != null) {
				GUID = (String) inValues.get(5).getValue();
			}
			if (inValues.size() > 6 && inValues.get(6) != null) {
				WEBURL = (String) inValues.get(6).getValue();
			}
			if (inValues.size() > 7 && inValues.get(7) != null) {
				externalQual = (String) inValues.get(7).getValue();
			}
			if (inValues.size() > 8 && inValues.get(8) != null) {
				overrideQuery = (Integer) inValues.get(8).getValue();
			}
		}

		// Nothing is queued without a report name.
		if (reportName == null) {
			return null;
		}

		// A configured server web path always replaces the URL supplied by the caller.
		if (DEFAULT_URL != null && DEFAULT_URL.length() > 0) {
			WEBURL = DEFAULT_URL;
		}
		context.logMessage(pluginInfo, 0, "Running report - " + reportName);
		// Snapshot the parameters so a later call cannot change them before the task runs
		final String taskReportName = reportName;
		final String taskRunAsUser = runAsUser;
		final String taskReportParams = reportParams;
		final String taskTimezone = timezone;
		final Integer taskExportOptions = exportOptions;
		final String taskGUID = GUID;
		final String taskWebURL = WEBURL;
		final String taskExternalQual = externalQual;
		final Integer taskOverrideQuery = overrideQuery;
		final int taskMaxEntries = maxEntriesInFileReport;
		// submit returns at once; any exception from runReport stays in the Future that submit
		// returns.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				RunReport reportService = new RunReport(context);
				reportService.runReport(taskReportName, taskRunAsUser, taskReportParams, taskTimezone, taskExportOptions, taskGUID, taskWebURL, taskExternalQual, taskOverrideQuery, taskMaxEntries);
			}
		});

		// The three fixed-position values are returned whatever the report later does.
		List<Value> outValues = new ArrayList<>();
		outValues.add(new Value("Not Available"));
		outValues.add(new Value("Ready"));
		outValues.add(new Value(statusMessage.toString()));
		return outValues;
	}
}
