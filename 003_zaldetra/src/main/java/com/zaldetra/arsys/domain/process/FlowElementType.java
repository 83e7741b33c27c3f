/*
 * Kinds of process flow element, each tied to an integer code from 1 to 11; value() gives the code
 * and getEnum maps it back through a map filled once in the static block.
 */
package com.zaldetra.arsys.domain.process;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FlowElementType {
	SEQUENCE_FLOW(1), START_EVENT(2), END_EVENT(3), SERVICE_TASK(4), USER_TASK(
			5), RECEIVE_TASK(6), SUB_PROCESS(7), CALL_ACTIVITY(8), EXCLUSIVE_GATEWAY(
			9), PARALLEL_GATEWAY(10), BOUNDARY_EVENT(11);

	private int val;
	private static final Map<Integer, FlowElementType> LOOKUP = new HashMap<Integer, FlowElementType>();
	static {
		for (FlowElementType nodeType : EnumSet.allOf(FlowElementType.class)) {
			LOOKUP.put(nodeType.val, nodeType);
		}
	}

	private FlowElementType(int val) {
		this.val = val;
	}

	/**
	 * Codes outside the declared set, such as 0 or 12, yield null.
	 */
	public static FlowElementType getEnum(int value) {
		return LOOKUP.get(value);
	}

	public int value() {
		return this.val;
	}
}
