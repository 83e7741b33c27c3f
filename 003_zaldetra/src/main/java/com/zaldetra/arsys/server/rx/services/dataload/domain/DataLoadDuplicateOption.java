/*
 * Lists the four ways to treat duplicate records, each with a value from 1 to 4 and a label. A
 * static block builds one lookup map by value and one by label, so either can be resolved with a
 * single map read.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.util.HashMap;
import java.util.Map;

public enum DataLoadDuplicateOption {
	GENERATE_NEW_ID_FOR_ALL_RECORDS(1, "Generate new ID for all Records"), REJECT_DUPLICATE_RECORDS(2,
			"Reject Duplicate Records"), GENERATE_NEW_ID_FOR_DUPLICATE_RECORDS(3,
					"Generate new ID for Duplicate Records"), UPDATE_OLD_RECORD_WITH_NEW_RECORD(4,
							"Update Old Record with New Record");

	private int value;
	private String label;

	private static final Map<Integer, DataLoadDuplicateOption> DUPLICATE_OPTION_BY_VALUE = new HashMap<Integer, DataLoadDuplicateOption>();
	private static final Map<String, DataLoadDuplicateOption> DUPLICATE_OPTION_BY_LABEL = new HashMap<String, DataLoadDuplicateOption>();

	static {
		for (DataLoadDuplicateOption dataLoadStatus : values()) {
			DUPLICATE_OPTION_BY_VALUE.put(dataLoadStatus.value, dataLoadStatus);
			DUPLICATE_OPTION_BY_LABEL.put(dataLoadStatus.label, dataLoadStatus);
		}
	}

	private DataLoadDuplicateOption(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public static DataLoadDuplicateOption get(int value) {
		return DUPLICATE_OPTION_BY_VALUE.get(value);
	}

	/**
	 * Unlike DataLoadDataHandleOption.getOptionByName, this needs the exact label with its case:
	 * "Reject Duplicate Records" gives REJECT_DUPLICATE_RECORDS, while "reject duplicate records"
	 * gives null.
	 */
	public static DataLoadDuplicateOption get(String label) {
		return DUPLICATE_OPTION_BY_LABEL.get(label);
	}

}
