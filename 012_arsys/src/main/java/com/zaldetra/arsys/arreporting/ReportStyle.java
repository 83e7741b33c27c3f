/*
 * Report layouts with codes 0 to 2. fromInt maps any unknown code to LIST, so
 * ReportParameters.getStyle never returns null.
 */
package com.zaldetra.arsys.arreporting;

public enum ReportStyle {
	LIST(0), CHART(1), CHART_AND_LIST(2);
	
	private int enumValue = -1;
	
	private ReportStyle(int value) {
		enumValue = value;
	}
	
	public int getEnumValue() {
		return enumValue;
	}
	
	public static ReportStyle fromInt(int value) {
		ReportStyle[] reportStyleValues = ReportStyle.values();
		for (ReportStyle reportStyle : reportStyleValues) {
			if (reportStyle.getEnumValue() == value) {
				return reportStyle;
			}
		}
		
		return LIST;
	}

}
