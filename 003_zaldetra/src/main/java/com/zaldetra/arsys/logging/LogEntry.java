package com.zaldetra.arsys.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One line of a server log: the header fields that say where the line comes from (log type,
 * thread, RPC id, queue, client RPC program, user, overlay group, pool, core id and counter,
 * optionally the time) and the message. getFormattedHeader gives the header alone; toString the
 * whole line, with the formatted message in place of the plain one when one is set.
 *
 * <p>A header reads, for example:
 * {@code <SQL > <TID: 0000000042> <RPC ID: 0000001234> <Queue: Fast      > <Client-RPC: 390620   > <USER: Demo                > <Overlay-Group: 1         > (date comment) }
 */
public class LogEntry {

	private String logType;

	private long threadId;

	private int rpcId;

	private String queue;

	private int clientRpc;

	private String user;

	private int overlayGroup;

	private int poolNumber;

	private String coreId = "";

	private int counter;

	private int indent;

	private boolean includeLogDate;

	private SimpleDateFormat apiLogDateFormat;

	private boolean logRestrictionPassed = true;

	private String message;

	private String formattedMessage;

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public void setRpcId(int rpcId) {
		this.rpcId = rpcId;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public void setClientRpc(int clientRpc) {
		this.clientRpc = clientRpc;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setOverlayGroup(int overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public void setPoolNumber(int poolNumber) {
		this.poolNumber = poolNumber;
	}

	public void setCoreId(String coreId) {
		this.coreId = coreId == null ? "" : coreId;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	/** The number of spaces put between the header and the message. */
	public void setIndent(int indent) {
		this.indent = indent;
	}

	public void setIncludeLogDate(boolean includeLogDate) {
		this.includeLogDate = includeLogDate;
	}

	public void setApiLogDateFormat(SimpleDateFormat apiLogDateFormat) {
		this.apiLogDateFormat = apiLogDateFormat;
	}

	/** Whether the line passed the log restrictions (users, queues, client types) in force. */
	public boolean isLogRestrictionPassed() {
		return logRestrictionPassed;
	}

	public void setLogRestrictionPassed(boolean logRestrictionPassed) {
		this.logRestrictionPassed = logRestrictionPassed;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setFormattedMessage(String formattedMessage) {
		this.formattedMessage = formattedMessage;
	}

	/** The header of the line, ending with the indent. */
	public String getFormattedHeader() {
		StringBuilder sb = new StringBuilder(160);
		if (logType != null) {
			sb.append('<').append(String.format("%-4s", logType)).append("> ");
		}
		sb.append(String.format("<TID: %010d> ", threadId));
		sb.append(String.format("<RPC ID: %010d> ", rpcId));
		sb.append(String.format("<Queue: %-10s> ", queue == null ? "" : queue));
		sb.append(String.format("<Client-RPC: %-10d> ", clientRpc));
		sb.append(String.format("<USER: %-20s> ", user == null ? "" : user));
		sb.append(String.format("<Overlay-Group: %-10d> ", overlayGroup));
		if (poolNumber > 0) {
			sb.append(String.format("<Pool: %d> ", poolNumber));
		}
		if (!coreId.isEmpty()) {
			sb.append("<Core-ID: ").append(coreId).append(':').append(counter).append("> ");
		}
		if (includeLogDate && apiLogDateFormat != null) {
			String date;
			// SimpleDateFormat is not thread safe and the format object may be shared.
			synchronized (apiLogDateFormat) {
				date = apiLogDateFormat.format(new Date());
			}
			sb.append("/* ").append(date).append(" */ ");
		}
		for (int i = 0; i < indent; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/** The whole line: header, then the formatted message or else the message. */
	@Override
	public String toString() {
		String body = formattedMessage != null ? formattedMessage : message;
		return getFormattedHeader() + (body == null ? "" : body);
	}
}
