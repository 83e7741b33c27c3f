/*
 * Lists the data export formats, each with a numeric code and a display name; the static map turns
 * a code back into its format.
 */
package com.zaldetra.arsys.domain.export;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DataExportType {
	CSV(0,"CSV Format"),
	ARX(1,"ARX Format"),
	XML(2,"XML Format");
	
	private int value;
	private String name;

	private static final Map<Integer, DataExportType> lookup = new HashMap<Integer, DataExportType>(); 

	static { 
		for (DataExportType dataExportType : EnumSet.allOf(DataExportType.class)) { 
		    lookup.put(dataExportType.getValue(), dataExportType); 
		} 
	}
	
	DataExportType(int value,String name) {
		this.value = value;
		this.name = name;
	}
	
	public int getValue(){
		return value;
		
	}
	
	/**
	 * Gives the display name, e.g. "CSV Format", not the constant name.
	 */
	public String toString(){
		return name;
	}
	
	
	/**
	 * Unknown codes, such as 3, return null.
	 */
	public static DataExportType getEnum(int value) {
		return lookup.get(value); 
	} 
}
