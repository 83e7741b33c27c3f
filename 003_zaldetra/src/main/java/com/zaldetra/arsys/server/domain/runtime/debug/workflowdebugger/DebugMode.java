/*
 * Decodes a debug mode bit mask into fixed stop flags while keeping the raw value for
 * getDebugModeValue. All flags are computed once in the constructor and never change.
 */
package com.zaldetra.arsys.server.domain.runtime.debug.workflowdebugger;

public class DebugMode{
	private final boolean stopAtStartAPI;
	private final boolean stopAtEndAPI;
	private final boolean stopAtQualifier;
	private final boolean stopAtP1Action;
	private final boolean stopAtP2Action;
	private final boolean stopAtP3Action;
	private final boolean stopAtAnyAction;
	private final boolean stopAtEscAction;
	private final boolean stopAtCMDB;
	/**
	 * Holds the mask exactly as passed, including any bits above 0x0080 that no flag reads.
	 */
	private final int debugMode;

	public DebugMode(final int debugMode){
		this.debugMode = debugMode;
		stopAtStartAPI = (debugMode & 0x0001) != 0;
		stopAtEndAPI = (debugMode & 0x0002) != 0;
		stopAtQualifier = (debugMode & 0x0004) != 0;
		stopAtP1Action = (debugMode & 0x0008) != 0;
		stopAtP2Action = (debugMode & 0x0010) != 0;
		stopAtP3Action = (debugMode & 0x0020) != 0;
		// 0x0038 is 0x0008 | 0x0010 | 0x0020, so this is true when any of the three phase flags is
		// set. For example, 0x0012 sets stopAtEndAPI, stopAtP2Action and this flag.
		stopAtAnyAction = (debugMode & 0x0038) != 0;
		stopAtEscAction = (debugMode & 0x0040) != 0;
		stopAtCMDB = (debugMode & 0x0080) != 0;
	}

	public boolean isStopAtStartAPI() {
		return stopAtStartAPI;
	}

	public boolean isStopAtEndAPI() {
		return stopAtEndAPI;
	}

	public boolean isStopAtQualifier() {
		return stopAtQualifier;
	}

	public boolean isStopAtP1Action() {
		return stopAtP1Action;
	}

	public boolean isStopAtP2Action() {
		return stopAtP2Action;
	}

	public boolean isStopAtP3Action() {
		return stopAtP3Action;
	}

	public boolean isStopAtAnyAction() {
		return stopAtAnyAction;
	}

	public boolean isStopAtEscAction() {
		return stopAtEscAction;
	}

	public boolean isStopAtCMDB() {
		return stopAtCMDB;
	}

	public int getDebugModeValue() {
		return this.debugMode;
	}
}
