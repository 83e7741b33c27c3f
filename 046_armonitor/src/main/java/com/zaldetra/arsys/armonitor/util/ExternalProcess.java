/*
 * Plain holder for an externally managed process: its name, type, start, stop and status command
 * strings, and a running flag that callers set and read.
 */
package com.zaldetra.arsys.armonitor.util;

/**
 * Representation of External Process
 *
 *
 */
public class ExternalProcess {

	private String name;
	private String type; 
	private String startCommand;
	private String stopCommand;
	private String statusCommand;

	/**
	 * Set and read only through setProcessRunning and isProcessRunning; this class never updates
	 * it itself.
	 */
	private boolean isProcessRunning;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStartCommand() {
		return startCommand;
	}

	public void setStartCommand(String startCommand) {
		this.startCommand = startCommand;
	}

	public String getStopCommand() {
		return stopCommand;
	}

	public void setStopCommand(String stopCommand) {
		this.stopCommand = stopCommand;
	}

	public String getStatusCommand() {
		return statusCommand;
	}

	public void setStatusCommand(String statusCommand) {
		this.statusCommand = statusCommand;
	}

	public boolean isProcessRunning() {
		return isProcessRunning;
	}

	public void setProcessRunning(boolean isProcessRunning) {
		this.isProcessRunning = isProcessRunning;
	}

	/**
	 * True when any of the three commands is null or empty, e.g. a process with start and stop
	 * commands but an empty status command is a dummy.
	 */
	public boolean isDummy() {
		return (startCommand == null || startCommand.isEmpty() || stopCommand == null || stopCommand.isEmpty()
				|| statusCommand == null || statusCommand.isEmpty());
	}

	@Override
	public String toString() {
		// Fields are appended back to back with no separator between the bracketed parts.
		StringBuilder builder = new StringBuilder();
		builder.append("Process Name [" + getName() + "]");
		builder.append("Process Type [" + getType() + "]");
		builder.append("Process start command [" + getStartCommand() + "]");
		builder.append("Process stop command [" + getStopCommand() + "]");
		builder.append("Process status command [" + getStatusCommand() + "]");
		return builder.toString();
	}
}
