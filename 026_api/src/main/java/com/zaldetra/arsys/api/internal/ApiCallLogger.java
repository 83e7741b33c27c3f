package com.zaldetra.arsys.api.internal;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the API calls of one ARServerUser through an ApiRecorder: each call writes its name and
 * arguments to the command log when it starts, and its results and status to the result log when
 * it ends. The record and log method families do the same thing; the newer calls use the log
 * names. Calls made while another recorded call is still open (a getter used inside a call) are
 * suppressed, so only the outer call shows in the recording.
 */
public class ApiCallLogger {

	private ApiRecorder recorder;

	// Recording mode given to start; 0 while recording is off
	private int mode = 0;

	// Number of recorded calls begun and not yet ended
	private int openCalls = 0;

	/**
	 * Creates a logger and starts recording when mode is positive.
	 *
	 * @param mode the ApiRecorder mode flags; 0 or less leaves recording off
	 * @param basePath the path prefix of the log files
	 */
	public ApiCallLogger(int mode, String basePath) {
		start(mode, basePath);
	}

	/**
	 * Starts (or restarts) the recording.
	 *
	 * @param mode the ApiRecorder mode flags; 0 or less leaves recording off
	 * @param basePath the path prefix of the log files
	 * @return the paths of the log files opened; empty when recording stays off
	 */
	public synchronized List<String> start(int mode, String basePath) {
		stop();
		if (mode <= 0) {
			return new ArrayList<String>();
		}
		recorder = new ApiRecorder(0, null);
		List<String> paths = recorder.startRecording(mode, basePath);
		// The recorder turns itself off when the files cannot be opened.
		this.mode = paths.isEmpty() ? 0 : mode;
		return paths;
	}

	/**
	 * Stops the recording and closes the log files.
	 */
	public synchronized void stop() {
		if (recorder != null) {
			recorder.close();
			recorder = null;
		}
		mode = 0;
		openCalls = 0;
	}

	/**
	 * @return true while calls are being recorded
	 */
	public boolean isLoggingEnabled() {
		return mode > 0 && recorder != null;
	}

	/**
	 * @return true when a call made now would not be recorded: recording is off, or another
	 *         recorded call is still open
	 */
	public synchronized boolean isSuppressed() {
		return !isLoggingEnabled() || openCalls > 0;
	}

	// ------------------------------------------------------------------ call start

	/**
	 * Records the start of a call: its name, the short tag written below it and its arguments.
	 */
	public synchronized void recordCall(String command, String tag, Object... args) {
		if (isLoggingEnabled()) {
			recorder.beginCall(command, tag, args);
			openCalls++;
		}
	}

	/**
	 * Same as recordCall.
	 */
	public void logCall(String command, String tag, Object... args) {
		recordCall(command, tag, args);
	}

	/**
	 * Same as recordCall.
	 */
	public void log(String command, String tag, Object... args) {
		recordCall(command, tag, args);
	}

	// ------------------------------------------------------------------ call end

	/**
	 * Records the end of the open call: its results and the status it left.
	 */
	public synchronized void recordResult(List<StatusInfo> status, Object... results) {
		if (isLoggingEnabled()) {
			recorder.endCall(status, results);
			if (openCalls > 0) {
				openCalls--;
			}
		}
	}

	/**
	 * Records the end of a call that returns nothing but its status.
	 */
	public void recordStatus(List<StatusInfo> status) {
		recordResult(status);
	}

	/**
	 * Records the end of a user verification: the status and the user verified.
	 */
	public void recordUserStatus(List<StatusInfo> status, ARServerUser user) {
		recordResult(status, user != null ? user.getUser() : null);
	}

	/**
	 * Records the end of a call whose results are written after a label.
	 */
	public void recordLabeledResult(List<StatusInfo> status, String label, Object... results) {
		Object[] labeled = new Object[results.length + 1];
		labeled[0] = label;
		System.arraycopy(results, 0, labeled, 1, results.length);
		recordResult(status, labeled);
	}

	/**
	 * Same as recordResult.
	 */
	public void log(List<StatusInfo> status, Object... results) {
		recordResult(status, results);
	}

	/**
	 * Same as recordResult.
	 */
	public void logResult(List<StatusInfo> status, Object... results) {
		recordResult(status, results);
	}

	/**
	 * Same as recordResult.
	 */
	public void logStatus(List<StatusInfo> status, Object... results) {
		recordResult(status, results);
	}

	/**
	 * Same as recordLabeledResult.
	 */
	public void logResultMessage(List<StatusInfo> status, String label, Object... results) {
		recordLabeledResult(status, label, results);
	}
}
