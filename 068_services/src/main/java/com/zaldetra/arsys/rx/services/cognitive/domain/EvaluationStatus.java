package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Designates the cognitive workspace/model evaluation status values.
 * 
 *
 */
public enum EvaluationStatus {
	Queued(0),
	Completed(20),
	Running(10),
	Failed(30)
	;

	private int val;
	private static Map<Integer, EvaluationStatus> evaluationStatusByValue = new HashMap<>();

	static {
		for (EvaluationStatus evaluationStatus : EvaluationStatus.values()) {
			evaluationStatusByValue.put(evaluationStatus.val, evaluationStatus);
		}
	}
	
	/**
	 * Enum constructor
	 * 
	 * @param val
	 */
	EvaluationStatus(int val) {
		this.val = val;
	}
	
	/**
	 * @return the val
	 */
	public int getValue() {
		return val;
	}

	/**
	 * Find {@code EvaluationStatus} from its value
	 * 
	 * @param value The field value
	 * @return evaluationStatus of cognitive
	 */
	public static EvaluationStatus get(int value) {
		return evaluationStatusByValue.get(value);
	}

}
