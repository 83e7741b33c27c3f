/*
 * Looks up the recorded server calls for one trace ID in the health monitor log files under a
 * folder. getServerCallsForTraceID reads arhealthmonitor.log and then arhealthmonitor.log.1,
 * passing each line to buildModel. buildModel groups calls into one shared insertion-ordered map,
 * keyed by the trace ID in each line's first field. Only the requested trace's TraceIDCallInfo is
 * then reconciled, which computes service times, and returned.
 */
package com.zaldetra.arsys.server.servermonitor.loganalyser;

import com.zaldetra.arsys.server.servermonitor.ARServerSanityMonitor;
import com.zaldetra.arsys.server.servermonitor.ARServerSanityMonitorLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class HealthMonitorLogAnalyser {

	public static String TAG_TRACE_ID = "TRID";
	private static String TAG_SEPARATOR = ";";
	private static String KEY_VALUE_SEPARATOR = "=";
	private static ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

	/**
	 * Takes the trace ID and log folder from the first two arguments only when at least two are
	 * given; otherwise both defaults are used.
	 */
	public static void main(String[] args) {
		TraceIDCallInfo traceIDCallInfo = getServerCallsForTraceID(args.length > 1 ? args[0] : "HealthMonitorTest:1", args.length > 1 ? args[1] : "C:\\BMCProjects\\ars\\rel\\ARS_9.1-R\\server\\common\\serverj\\arsystem\\projects\\bootstrap\\Arserver\\Db");
		System.out.println(traceIDCallInfo);
	}

	/**
	 * Returns null when the current log file is absent, when neither file yields an entry, or when
	 * no line carries the requested trace ID.
	 */
	public static TraceIDCallInfo getServerCallsForTraceID(String traceID, String logFolder) {
		File logFile = new File(logFolder + File.separator + "arhealthmonitor.log");
		Map<String, TraceIDCallInfo> serverCallsMap = new LinkedHashMap<>();
		if (!logFile.exists()) {
			logger.info("Could not find file :" + logFile.getAbsolutePath());
			return null;
		}

		// The current file is read before the rotated .1 file, so calls from the current file are
		// appended to each list before those of the older file.
		readFileAndPopulateServerCallsMap(logFile, traceID, serverCallsMap);
		// Reads arhealthmonitor.log.1 file if file is available.
		File previousLogFile = new File(logFile.getParent() + File.separator + "arhealthmonitor.log" + ".1");

		if (previousLogFile.exists()) {
			readFileAndPopulateServerCallsMap(previousLogFile, traceID, serverCallsMap);
		}

		if (serverCallsMap.isEmpty()) {
			logger.info("No entry found in the arhealthmonitor.log.");
			return null;
		}

		TraceIDCallInfo traceIDCallInfo = serverCallsMap.get(traceID);
		if (traceIDCallInfo == null) {
			return null;
		}
		traceIDCallInfo.reconServerCalls();
		return traceIDCallInfo;
	}

	private static void readFileAndPopulateServerCallsMap(File logFile, String traceID, Map<String, TraceIDCallInfo> serverCallsMap) {
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(logFile));
			String line = reader.readLine();
			// Reading stops at end of file or at the first empty line, so lines after a blank one
			// are not read.
			while (line != null && !line.isEmpty()) {
				buildModel(line, traceID, serverCallsMap);
				line = reader.readLine();
			}
		} catch (Exception ex) {
			// ignore the exception
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ex) {
				logger.info("Error while closing the buffer reader object. " + ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Turns one log line into a ServerCallInfo and files it under that line's trace ID, creating
	 * the TraceIDCallInfo on first sight. Every trace ID found is collected, not just the
	 * requested one.
	 */
	private static void buildModel(String line, String traceID, Map<String, TraceIDCallInfo> serverCallsMap) {
		String[] serverCalls = line.split(TAG_SEPARATOR);
		if (serverCalls.length == 0) {
			return;
		}
		String serverTraceID = getTraceID(serverCalls[0]);
		if (serverTraceID == null) {
			return;
		}
		TraceIDCallInfo traceIDCallInfo = serverCallsMap.get(serverTraceID);
		if (traceIDCallInfo == null) {
			traceIDCallInfo = new TraceIDCallInfo(serverTraceID);
			serverCallsMap.put(serverTraceID, traceIDCallInfo);
		}
		ServerCallInfo serverCallInfo = new ServerCallInfo();
		for (String serverCall : serverCalls) {
			// Each field is expected to have one wrapping character on each side. For a field such
			// as [SEQID=7] the trim leaves SEQID=7, giving key SEQID and value 7.
			if (serverCall.length() < 2) {
				continue;
			}
			serverCall = serverCall.substring(1, (serverCall.length() - 1));
			if (serverCall == null || serverCall.isEmpty()) {
				continue;
			}
			// Only the text between the first and second '=' becomes the value; fields without '='
			// are skipped.
			String[] keyValue = serverCall.split(KEY_VALUE_SEPARATOR);
			if (keyValue.length < 2) {
				continue;
			}
			serverCallInfo.put(keyValue[0], keyValue[1]);
		}
		traceIDCallInfo.addServerCallInfo(serverCallInfo);
	}

	/**
	 * Returns the value of the first field whatever its key, or null when that field is too short
	 * or holds no '='.
	 */
	private static String getTraceID(String traceIDLine) {
		if (traceIDLine == null || traceIDLine.length() < 2) {
			return null;
		}
		traceIDLine = traceIDLine.substring(1, (traceIDLine.length() - 1));
		String[] keyValue = traceIDLine.split(KEY_VALUE_SEPARATOR);
		if (keyValue.length < 2) {
			return null;
		}
		return keyValue[1];
	}

}
