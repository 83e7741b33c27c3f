/*
 * Holds one server call parsed from a health monitor log line as a map from field tag to string
 * value. The analyser feeds raw key/value pairs in through put, and TraceIDCallInfo reads them
 * back through the typed getters. TraceIDCallInfo also writes the end and self-service times.
 * toString renders the fields as <TAG:value> pairs, and equality and hash code depend only on that
 * map.
 */
package com.zaldetra.arsys.server.servermonitor.loganalyser;

import java.util.HashMap;
import java.util.Map;

public class ServerCallInfo {

	/**
	 * Tag names double as the keys read from log fields, so they must match the key text in the
	 * log exactly.
	 */
	public static String TAG_TRACE_ID = "TRID";
	public static String TAG_API_NAME = "APIName";
	public static String TAG_CALL_TYPE = "CALLTYPE";
	public static String TAG_SEQ_ID = "SEQID";
	public static String TAG_THREAD = "THREAD";
	public static String TAG_QWAIT_TIME = "QWAITTIME";
	public static String TAG_START_TIME = "STARTTIME";
	public static String TAG_END_TIME = "ENDTIME";
	public static String TAG_SELF_SERVICE_TIME = "SERVICE_TIME";
	public static String TAG_PLUGIN_NAME = "PLUGINNAME";

	/**
	 * The constructor seeds most tags with null, so their getters return null for absent fields;
	 * API name and service time are not seeded.
	 */
	private Map<String, String> callKeyValue = new HashMap<>();
	private long selfServiceTime = 0;

	/**
	 * CALLTYPE values are compared against these display strings; a plugin call is logged as
	 * PluginCall.
	 */
	public enum CALL_TYPE {

		API("API"), SQL("SQL"), PLUGIN("PluginCall");

		String displayString;

		CALL_TYPE(String displayString) {
			this.displayString = displayString;
		}

		public String getDisplayString() {
			return this.displayString;
		}
	}

	public ServerCallInfo() {
		callKeyValue.put(TAG_TRACE_ID, null);
		callKeyValue.put(TAG_CALL_TYPE, null);
		callKeyValue.put(TAG_SEQ_ID, null);
		callKeyValue.put(TAG_THREAD, null);
		callKeyValue.put(TAG_QWAIT_TIME, null);
		callKeyValue.put(TAG_START_TIME, null);
		callKeyValue.put(TAG_END_TIME, null);
		callKeyValue.put(TAG_PLUGIN_NAME, null);
	}

	/**
	 * A null key is ignored, and any other key overwrites its previous value.
	 */
	public void put(String key, String value) {
		if (key == null) {
			return;
		}
		if (key.equals(TAG_CALL_TYPE)) {
			// A call type with a colon carries the plugin name, so PluginCall:MyPlugin stores call
			// type PluginCall and plugin name MyPlugin. When the split gives fewer than two parts,
			// as for API:, neither is stored.
			if (value.contains(":")) {
				String[] callTypeValue = value.split(":");
				if (callTypeValue.length >= 2) {
					callKeyValue.put(TAG_CALL_TYPE, callTypeValue[0]);
					callKeyValue.put(TAG_PLUGIN_NAME, callTypeValue[1].trim());
				}
			} else {
				callKeyValue.put(key, value);
			}
		} else {
			callKeyValue.put(key, value);
		}
	}

	public String getTraceID() {
		return callKeyValue.get(TAG_TRACE_ID);
	}

	public void setTraceID(String traceID) {
		callKeyValue.put(TAG_TRACE_ID, traceID);
	}

	public String getCallType() {
		return callKeyValue.get(TAG_CALL_TYPE);
	}

	public void setCallType(String callType) {
		callKeyValue.put(TAG_CALL_TYPE, callType);
	}

	public String getPluginName() {
		return callKeyValue.get(TAG_PLUGIN_NAME);
	}

	public void setPluginName(String pluginName) {
		callKeyValue.put(TAG_PLUGIN_NAME, pluginName);
	}

	public String getStartTime() {
		return callKeyValue.get(TAG_START_TIME);
	}

	public void setStartTime(String startTime) {
		callKeyValue.put(TAG_START_TIME, startTime);
	}

	public String getEndTime() {
		return callKeyValue.get(TAG_END_TIME);
	}

	public void setEndTime(String endTime) {
		callKeyValue.put(TAG_END_TIME, endTime);
	}

	/**
	 * A missing queue wait reads as 0, so the service time sum in TraceIDCallInfo still parses.
	 */
	public String getQueueWaitTime() {
		return callKeyValue.get(TAG_QWAIT_TIME) == null ? "0" : callKeyValue.get(TAG_QWAIT_TIME);
	}

	public void setQueueWaitTime(String queueWaitTime) {
		callKeyValue.put(TAG_QWAIT_TIME, queueWaitTime);
	}

	public String getSequenceId() {
		return callKeyValue.get(TAG_SEQ_ID);
	}

	public void setSequenceId(String sequenceId) {
		callKeyValue.put(TAG_SEQ_ID, sequenceId);
	}

	public String getThreadID() {
		return callKeyValue.get(TAG_THREAD);
	}

	public void setThreadID(String threadID) {
		callKeyValue.put(TAG_THREAD, threadID);
	}

	public String getApiName() {
		return callKeyValue.get(TAG_API_NAME);
	}

	public void setApiName(String apiName) {
		callKeyValue.put(TAG_API_NAME, apiName);
	}

	public String getSelfServiceTime() {
		return callKeyValue.get(TAG_SELF_SERVICE_TIME);
	}

	/**
	 * Stored as decimal text in the same map as the parsed fields, so it shows up in toString and
	 * takes part in equals.
	 */
	public void setSelfServiceTime(long selfServiceTime) {
		callKeyValue.put(TAG_SELF_SERVICE_TIME, selfServiceTime + "");
	}

	/**
	 * Two calls with the same fields hash and compare equal, even if they come from different log
	 * lines.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((callKeyValue == null) ? 0 : callKeyValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ServerCallInfo other = (ServerCallInfo) obj;
		if (callKeyValue == null) {
			if (other.callKeyValue != null)
				return false;
		} else if (!callKeyValue.equals(other.callKeyValue))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// A non-empty plugin name is joined back onto the call type with a colon, reversing the
		// split done in put.
		String apiCallType = callKeyValue.get(TAG_CALL_TYPE);
		if (callKeyValue.get(TAG_PLUGIN_NAME) != null && !callKeyValue.get(TAG_PLUGIN_NAME).isEmpty()) {
			apiCallType += ":" + callKeyValue.get(TAG_PLUGIN_NAME);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<").append(TAG_TRACE_ID).append(":").append(callKeyValue.get(TAG_TRACE_ID)).append(">");
		sb.append("<").append(TAG_API_NAME).append(":").append(callKeyValue.get(TAG_API_NAME)).append(">");
		sb.append("<").append(TAG_CALL_TYPE).append(":").append(apiCallType).append(">");
		sb.append("<").append(TAG_SEQ_ID).append(":").append(callKeyValue.get(TAG_SEQ_ID)).append(">");
		sb.append("<").append(TAG_THREAD).append(":").append(callKeyValue.get(TAG_THREAD)).append(">");
		sb.append("<").append(TAG_QWAIT_TIME).append(":").append(callKeyValue.get(TAG_QWAIT_TIME)).append(">");
		sb.append("<").append(TAG_START_TIME).append(":").append(callKeyValue.get(TAG_START_TIME)).append(">");
		sb.append("<").append(TAG_END_TIME).append(":").append(callKeyValue.get(TAG_END_TIME)).append(">");
		sb.append("<").append(TAG_SELF_SERVICE_TIME).append(":").append(callKeyValue.get(TAG_SELF_SERVICE_TIME)).append(">");
		return sb.toString();
	}
}
