/*
 * Five aggregation kinds, each with an integer code 0 to 4 and a label returned by getBIRTType.
 * fromInt scans values() for a matching code and returns null for any other code, such as 7.
 */
package com.zaldetra.arsys.arreporting;

public enum Aggregation {
	MINIMUM(0, "Min"),
	MAXIMUM(1, "Max"),
	COUNT(2, "Count"),
	AVERAGE(3, "Average"),
	SUM(4, "Sum");
	
	private int enumValue = -1;
	private String birtType = null;
	
	private Aggregation(int value, String birtType) {
		enumValue = value;
		this.birtType = birtType;
	}
	
	public int getEnumValue() {
		return enumValue;
	}
	
	public static Aggregation fromInt(int value) {
		Aggregation[] aggregationValues = Aggregation.values();
		for (Aggregation value2 : aggregationValues) {
			if (value2.getEnumValue() == value) {
				return value2;
			}
		}
		
		return null;
	}
	
	public String getBIRTType() {
		return birtType;
	}
}
