/*
 * Lists the six row operations and maps the text of each one to its constant.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.util.HashMap;
import java.util.Map;

public enum DataLoadOperationEnum {

	Create("Create"), Update("Update"), Delete("Delete"), Merge("Merge"), Associate("Associate"), Disassociate(
			"Disassociate");

	private String opration;
	private static Map<String, DataLoadOperationEnum> dataLoadOperationEnumMap = new HashMap<String, DataLoadOperationEnum>();

	static {
		for (final DataLoadOperationEnum dataLoadOperationEnum : values()) {
			dataLoadOperationEnumMap.put(dataLoadOperationEnum.opration, dataLoadOperationEnum);
		}
	}

	/**
	 * @param opration
	 */
	private DataLoadOperationEnum(String opration) {
		this.opration = opration;
	}

	/**
	 * Exact, case-sensitive match: "Merge" gives Merge, while "merge", an unknown word or null
	 * gives null.
	 */
	public static DataLoadOperationEnum getEnum(String value) {
		return dataLoadOperationEnumMap.get(value);
	}

}
