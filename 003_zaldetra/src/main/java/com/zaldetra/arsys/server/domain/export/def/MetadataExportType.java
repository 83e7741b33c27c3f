/*
 * Maps the export formats DEF and XML to the integer codes 1 and 2 and back.
 */
package com.zaldetra.arsys.server.domain.export.def;

public enum MetadataExportType {
	DEF (1),
	XML (2);
	private int format;
	
	MetadataExportType(int type){
		format = type;
	}
	
	public int intValue(){
		return format;
	}
	
	/**
	 * Linear search; any unmatched code returns null.
	 */
	public static MetadataExportType getExportType(int val){
		for(MetadataExportType type : MetadataExportType.values()){
			if(type.intValue() == val)
				return type;
		}
		return null;
	}

}
