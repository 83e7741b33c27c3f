package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the search data set type
 * 
 *
 */
public enum CognitiveSearchDataSetType {
	InnovationSuite(0), External(10);

	private int val;
	private static Map<Integer, CognitiveSearchDataSetType> searchDataSetTypeByValue = new HashMap<>();

	static {
		for (CognitiveSearchDataSetType searchDataSetType : CognitiveSearchDataSetType.values()) {
			searchDataSetTypeByValue.put(searchDataSetType.val, searchDataSetType);
		}
	}

	/**
	 * Initializes the data set type with its value.
	 * 
	 */
	CognitiveSearchDataSetType(int val) {
		this.val = val;
	}
	
	/**
	 * @return the val
	 */
	public int getValue() {
		return val;
	}

	/**
	 * Find {@code CognitiveSearchDataSetType} from its value
	 * 
	 * @param value The field value
	 * @return dataSetType of cognitive
	 */
	public static CognitiveSearchDataSetType get(int value) {
		return searchDataSetTypeByValue.get(value);
	}
}
