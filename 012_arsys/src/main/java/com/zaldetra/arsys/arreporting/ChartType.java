/*
 * Twelve chart kinds, each with an integer code 0 to 11 and a display label returned by
 * getBIRTType. ReportParameters stores the code in its properties and converts it back with
 * fromInt.
 */
package com.zaldetra.arsys.arreporting;

public enum ChartType {
	PIE(0, "Pie Chart"),
	BAR(1, "Bar Chart"),
	LINE(2, "Line Chart"),
	AREA(3, "Area Chart"),
	METER(4, "Meter Chart"),
	SCATTER(5, "Scatter Chart"),
	STOCK(6, "Stock Chart"),
	BUBBLE(7, "Bubble Chart"),
	DIFFERENCE(8, "Difference Chart"),
	TUBE(9, "Tube Chart"),
	CONE(10, "Cone Chart"),
	PYRAMID(11, "Pyramid Chart");
	
	private int enumValue = -1;
	private String birtType = null;
	
	private ChartType(int value, String birtType) {
		enumValue = value;
		this.birtType = birtType;
	}
	
	public int getEnumValue() {
		return enumValue;
	}
	
	public static ChartType fromInt(int value) {
		ChartType[] chartTypeValues = ChartType.values();
		for (ChartType chartType : chartTypeValues) {
			if (chartType.getEnumValue() == value) {
				return chartType;
			}
		}
		
		// Codes outside 0 to 11, such as -1 or 12, match nothing and give null.
		// ReportStyle.fromInt falls back to LIST in the same situation.
		return null;
	}
	
	public String getBIRTType() {
		return birtType;
	}
}
