/*
 * Collects all calls of one trace ID into API, SQL and plugin lists and pairs each end record with
 * its start. Callers add calls in log order through addServerCallInfo. They then call
 * reconServerCalls once, which fills missing end times and computes self-service time for each
 * call.
 */
package com.zaldetra.arsys.server.servermonitor.loganalyser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

public class TraceIDCallInfo {

	List<ServerCallInfo> apiCallInfo;
	List<ServerCallInfo> sqlCallInfo;
	List<ServerCallInfo> pluginCallInfo;
	private String traceId = "";

	/**
	 * A null or empty trace ID is rejected because every added call is matched against it.
	 */
	public TraceIDCallInfo(String traceId) {
		if (traceId == null || traceId.isEmpty()) {
			throw new IllegalStateException("TraceIDCallInfo object cannot be created with null or empty traceID value.");
		}
		apiCallInfo = new ArrayList<>();
		sqlCallInfo = new ArrayList<>();
		pluginCallInfo = new ArrayList<>();
		this.traceId = traceId;
	}

	public List<ServerCallInfo> getApiCallInfo() {
		return apiCallInfo;
	}

	public List<ServerCallInfo> getSqlCallInfo() {
		return sqlCallInfo;
	}

	public List<ServerCallInfo> getPluginCallInfo() {
		return pluginCallInfo;
	}

	public String getTraceId() {
		return traceId;
	}

	public void addServerCallInfo(ServerCallInfo serverCallInfo) {
		if (serverCallInfo == null || serverCallInfo.getTraceID() == null || !serverCallInfo.getTraceID().equals(this.getTraceId())) {
			return;
		}

		// A record with an end time but no start time closes an open call. If no match is found,
		// it falls through and is listed as a call of its own.
		if ((serverCallInfo.getStartTime() == null || serverCallInfo.getStartTime().isEmpty()) && (serverCallInfo.getEndTime() != null && !serverCallInfo.getEndTime().isEmpty())) {
			// This is end call info, we have to find back start call info.
			ServerCallInfo startCallInfo = findCorrespondingStartServerCall(serverCallInfo);
			if (startCallInfo != null) {
				startCallInfo.setEndTime(serverCallInfo.getEndTime());
				return;
			}
		}
		// Any call type other than API or SQL, including an unknown one, goes to the plugin list.
		if (serverCallInfo.getCallType().equals(ServerCallInfo.CALL_TYPE.API.getDisplayString())) {
			apiCallInfo.add(serverCallInfo);
		} else if (serverCallInfo.getCallType().equals(ServerCallInfo.CALL_TYPE.SQL.getDisplayString())) {
			sqlCallInfo.add(serverCallInfo);
		} else {
			pluginCallInfo.add(serverCallInfo);
		}
	}

	public void reconServerCalls() {
		reconServerCall(apiCallInfo);
		reconServerCall(sqlCallInfo);
		reconServerCall(pluginCallInfo);
	}

	/**
	 * A call still open is closed at the current time in milliseconds. Self time is end minus
	 * start minus queue wait, so start 1000, end 1500 and queue wait 200 give 300. Times must be
	 * numeric text, since Long.parseLong throws otherwise.
	 */
	private void reconServerCall(List<ServerCallInfo> serverCallInfoList) {
		for (ServerCallInfo serverCallInfo : serverCallInfoList) {
			if (serverCallInfo.getEndTime() == null || serverCallInfo.getEndTime().isEmpty()) {// This call has no
																								// corresponding end
																								// call;
				Date date = new Date();
				serverCallInfo.setEndTime(date.getTime() + "");
			}
			long selfServiceTime = Long.parseLong(serverCallInfo.getEndTime()) - Long.parseLong(serverCallInfo.getStartTime()) - Long.parseLong(serverCallInfo.getQueueWaitTime());
			serverCallInfo.setSelfServiceTime(selfServiceTime);
		}
	}

	private ServerCallInfo findCorrespondingStartServerCall(ServerCallInfo serverCallInfo) {
		List<ServerCallInfo> serverCalls = null;
		if (serverCallInfo.getCallType().equals(ServerCallInfo.CALL_TYPE.API.getDisplayString())) {
			serverCalls = getApiCallInfo();
		} else if (serverCallInfo.getCallType().equals(ServerCallInfo.CALL_TYPE.SQL.getDisplayString())) {
			serverCalls = getSqlCallInfo();
		} else {
			serverCalls = getPluginCallInfo();
		}
		if (serverCalls == null || serverCalls.isEmpty()) {
			return null;
		}

		// Search from the most recent call backwards.
		ListIterator<ServerCallInfo> it = serverCalls.listIterator(serverCalls.size());
		while (it.hasPrevious()) {
			ServerCallInfo existingCallInfo = it.previous();
			boolean matchTraceID = existingCallInfo.getTraceID().equals(serverCallInfo.getTraceID());
			boolean matchApiName = existingCallInfo.getApiName().equals(serverCallInfo.getApiName());
			boolean matchApiType = existingCallInfo.getCallType().equals(serverCallInfo.getCallType());
			boolean startTimeAvailable = !existingCallInfo.getStartTime().isEmpty();
			// True only when the candidate still has no end time, so an already closed call is not
			// matched again.
			boolean endTimeAvailable = existingCallInfo.getEndTime() == null || existingCallInfo.getEndTime().isEmpty();
			boolean sameThreadID = existingCallInfo.getThreadID().equals(serverCallInfo.getThreadID());

			if (matchTraceID && matchApiName && matchApiType && startTimeAvailable && endTimeAvailable && sameThreadID) {
				return existingCallInfo;
			}
		}
		return null;
	}

	/**
	 * Prints every call to standard output, API then SQL then plugin, and returns an empty string.
	 */
	@Override
	public String toString() {
		for (ServerCallInfo serverCallInfo : apiCallInfo) {
			System.out.println(serverCallInfo);
		}
		for (ServerCallInfo serverCallInfo : sqlCallInfo) {
			System.out.println(serverCallInfo);
		}
		for (ServerCallInfo serverCallInfo : pluginCallInfo) {
			System.out.println(serverCallInfo);
		}
		return "";
	}
}
