/*
 * Enumerates what a DSO map does on a duplicate entry ID: ERROR, OVERWRITE and CREATENEW carry
 * codes 0 to 2 and XMLTags names, with five reserved codes 3 to 7 after them. Two static maps
 * resolve a code or name back to its constant.
 */
package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 *This is an enumeration which describes the possible values for the DSOMap Duplicate Entry action property
 * 
 *
 */
public enum DSODuplicateEntryActionType {
	ERROR (0, XMLTags.ERROR.getName()),
	OVERWRITE (1, XMLTags.OVERWRITE.getName()),
	CREATENEW (2, XMLTags.CREATE_NEW.getName()),
	RESERV1(3, "reserv1"), 
	RESERV2(4, "reserv2"),  
	RESERV3(5, "reserv3"),
	RESERV4(6, "reserv4"),
	RESERV5(7, "reserv5");
	
    /**
     * Integer code that get(int) keys on; codes run 0 to 7 without gaps.
     */
    private int value;
    private String name;
    private static final Map<Integer, DSODuplicateEntryActionType> LOOKUP = new HashMap<Integer, DSODuplicateEntryActionType>();
    private static final Map<String, DSODuplicateEntryActionType> NAMELOOKUP = new HashMap<String, DSODuplicateEntryActionType>();
    
    static
    {
        for (DSODuplicateEntryActionType userLicenseType : EnumSet.allOf(DSODuplicateEntryActionType.class))
        {
        	LOOKUP.put(userLicenseType.getValue(), userLicenseType);
        }
        
        for (DSODuplicateEntryActionType userLicenseType : EnumSet.allOf(DSODuplicateEntryActionType.class))
        {
        	// Entries are keyed by getName, so if two constants shared a name the later one in
        	// declaration order would replace the earlier.
        	NAMELOOKUP.put(userLicenseType.getName(), userLicenseType);
        }
        
    }
    
    private DSODuplicateEntryActionType(int value, String name)
    {
        this.value = value;
        this.name = name;
    }
    
    public int getValue()
    {
        return value;
    }
    
    public String getName()
    {
        return name;
    }
    public static DSODuplicateEntryActionType get(int value)
    {
        return LOOKUP.get(value);
    }
    
    public static DSODuplicateEntryActionType get(String value)
    {
        // Lookup is exact and case-sensitive, returning null for unknown names; "reserv3" finds
        // RESERV3.
        return NAMELOOKUP.get(value);
    }
}
