/*
 * Lists export options, each tied to a bit index. getEnums decodes an integer whose set bits
 * choose options, and getEnum maps one index back to its option.
 */
package com.zaldetra.arsys.domain.export;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ExportOption {
	
	EXPORT_DEFAULT(-1),
	EXPORT_SHARED_WORKFLOW(0),
	EXPORT_DEFAULT_LOCALE(1),
	EXPORT_SELECTED_LOCALES(2),
	EXPORT_APP_INTEGRATION_WORKFLOW(3),
	EXPORT_LOCALE_ONLY(4),
	EXPORT_APPLICATION(5),
	@Deprecated
	EXPORT_OVERLAY(6)
	;
	
	private int index;
	
	ExportOption(int index){
		
		this.index = index;
	}
	
	public int value(){
		return index;
	}

	public BitSet getBitSet(){
		BitSet bitSet = new BitSet();
		bitSet.set(index);
		return bitSet;
	}
	private static final Map<Integer, ExportOption> lookup = new HashMap<Integer, ExportOption>(); 

	static { 
		for (ExportOption exportOption : EnumSet.allOf(ExportOption.class)) { 
		    lookup.put(exportOption.value(), exportOption); 
		} 
	}
 
 	/**
 	 * Unknown indexes, such as 7, return null.
 	 */
 	public static ExportOption getEnum(int value) {
 		return lookup.get(value); 
 	} 
 	
 	public static List<ExportOption> getEnums(int option){
 		List<ExportOption> options = new ArrayList<ExportOption>();

 		// Zero has no bits set and yields only EXPORT_DEFAULT.
 		if(option == 0){
 			options.add(ExportOption.EXPORT_DEFAULT);
 		} else {

 			for (ExportOption exportOption : EnumSet.allOf(ExportOption.class)) { 		
 				// Each option whose bit 1 << index is set is added in declaration order, e.g. 5
 				// (binary 101) gives EXPORT_SHARED_WORKFLOW and EXPORT_SELECTED_LOCALES. Java
 				// masks the shift of -1 to 31, so EXPORT_DEFAULT is added here only when option is
 				// negative.
 				if( ( ( 1 << exportOption.value() ) & option) != 0)
 					options.add(exportOption); 
 			} 
 		}
 		return options;
 	}
}
