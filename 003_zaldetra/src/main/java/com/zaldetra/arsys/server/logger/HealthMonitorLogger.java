/*
 * For calls whose client type is ARHEALTHMONITOR, writes one semicolon-separated line of tagged
 * fields at info level to a dedicated slf4j logger for each monitor event. A START event puts the
 * current epoch milliseconds in STARTTIME and leaves ENDTIME empty. Any other event does the
 * reverse.
 */
package com.zaldetra.arsys.server.logger;

import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthMonitorLogger {

    public static enum CALL_TYPE {
	API("API"), SQL("SQL"), PLUGIN("PLUGIN");
	String displayName;

	private CALL_TYPE(String str) {
	    this.displayName = str;
	}

	public String getDisplayName() {
	    return displayName;
	}
    }

    public static enum MONITOR_CALL_EVENT {
	START, END;

    }

    private static Logger logger = LoggerFactory
	    .getLogger(HealthMonitorLogger.class);

    public static Logger getLogger() {

	return logger;
    }

    public static void logHealthMonitorData(CallContext callContext,
	    String callType, MONITOR_CALL_EVENT event) {
	// A null context or a null client type returns before anything is built, so only the
	// health-monitor client produces output.
	if (callContext == null || callContext.getClientType() == null
		|| !(callContext.getClientType() == PredefinedClientType.ARHEALTHMONITOR)) {
	    return;
	}

	String apiName = callContext.getApiShortName();
	StringBuffer logEntryString = new StringBuffer(300);
	logEntryString.append("<TRID=").append(callContext.getTraceId())
		.append(">").append(";");
	logEntryString.append("<APIName=").append(apiName).append(">")
		.append(";");
	logEntryString.append("<CALLTYPE=").append(callType).append(">")
		.append(";");
	logEntryString.append("<SEQID=").append(callContext.getApiSeqId())
		.append(">").append(";");
	logEntryString.append("<THREAD=").append(Thread.currentThread().getName())
	    .append(">").append(";");
	logEntryString.append("<QWAITTIME=")
	    .append(callContext.getTimeSpentInQueueInMillis()).append(">")
	    .append(";");

	String startTime = "";
	String endTime = "";
	// For END the line ends with "<STARTTIME=>;<ENDTIME=millis>", so a start/end pair must be
	// matched on TRID and SEQID.
	if (event == MONITOR_CALL_EVENT.START) {
	    startTime = new Date().getTime() + "";
	} else {
	    endTime = new Date().getTime() + "";
	}

	logEntryString.append("<STARTTIME=").append(startTime).append(">")
		.append(";");
	logEntryString.append("<ENDTIME=").append(endTime).append(">");
	logger.info(logEntryString.toString());
    }

}
