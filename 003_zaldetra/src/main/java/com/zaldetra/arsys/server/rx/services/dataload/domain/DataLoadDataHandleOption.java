/*
 * Lists the three cleanup options for incoming text values, each with a numeric value and a label,
 * and finds an option by either one.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

public enum DataLoadDataHandleOption {

	// this is for Data Handle Options  
	
	REMOVE_LEADING_SPACES_AND_TABS(1, "Remove leading spaces and tabs"), 
	REMOVE_TRAILING_SPACES_AND_TABS(2, "Remove trailing spaces and tabs"),
	TRUNCATE_STRINGS_EXCEEDING_FIELD_LIMIT(3,"Truncate strings exceeding field limit");
	
	
	private int value;
	private String label;

	private DataLoadDataHandleOption(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
	
	/**
	 * Linear scan over values(); an unknown value gives null.
	 */
	public static DataLoadDataHandleOption getOptionByValue(int value) {
		for (DataLoadDataHandleOption dataLoadStatus : values()) {
			if (dataLoadStatus.getValue() == value)
				return dataLoadStatus;
		}
		
		return null;
	}
	
	/**
	 * Matches the label ignoring case, so "remove leading spaces and tabs" finds
	 * REMOVE_LEADING_SPACES_AND_TABS; a null or unknown label gives null.
	 */
	public static DataLoadDataHandleOption getOptionByName(String label) {
		for (DataLoadDataHandleOption dataLoadStatus : values()) {
			if (dataLoadStatus.getLabel().equalsIgnoreCase(label))
				return dataLoadStatus;
		}
		
		return null;
	}

}
