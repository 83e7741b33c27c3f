/*
 * Enumerates worker states, each with a numeric id and display name, and maps an id back to its
 * constant.
 */
package com.zaldetra.arsys.domain.debug;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum WorkerState {

	IDLE(0, "Idle"), RUNNING(1, "Running"), BEGIN_API_CALL(2, "Begin Api Call"), BEFORE_FILTER_QUAL(3,
			"Before Filter Qualification"), BEFORE_PHASE1_WF_ITEM(4, "Before Phase1 Workflow Item"), BEFORE_PHASE2_WF_ITEM(
			5, "Before Phase2 Workflow Item"), BEFORE_PHASE3_WF_ITEM(6, "Before Phase3 Workflow Item"), BEFORE_ESCAL_WF_ITEM(
			7, "Before Escalation Workflow Item"), BEGIN_CMDB_CALL(8, "Before CMDB Workflow Call"), END_API_CALL(9,
			"End of API Call"), UNKNOWN(99, "Unknown");

	private int state;
	private String stateName;

	private WorkerState(int state, String stateName) {
		this.state = state;
		this.stateName = stateName;
	}

	/**
	 * Must stay above the static block: static initializers run in text order, so the map exists
	 * before the loop fills it with each constant keyed by its id.
	 */
	private static final Map<Integer, WorkerState> lookup = new HashMap<Integer, WorkerState>();

	static {
		for (WorkerState s : EnumSet.allOf(WorkerState.class))
			lookup.put(s.getStateId(), s);
	}

	/**
	 * Returns null for an id with no constant, such as 10 or 50; 99 yields UNKNOWN.
	 */
	public static WorkerState getWorkerState(int stage) {
		return lookup.get(stage);
	}

	public int getStateId() {
		return state;
	}

	public String getStateName() {
		return stateName;
	}

}
