/*
 * Enumerates the mapping type used for a DSO map's forward and return mappings as integer codes
 * with names: LIKEIDS 0, CUSTOM 1, RESERV1 2 named from XMLTags, and RESERV2 to RESERV5 with fixed
 * names. Static maps resolve either key back to a constant.
 */
package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * This is an enumeration which describes the possible values for the DSOMap Mapping type
 * 
  */
public enum DSOMappingType {
	LIKEIDS (0, XMLTags.FIELD_IDS.getName()),
	CUSTOM (1, XMLTags.CUSTOM.getName()),
	RESERV1(2, XMLTags.FIELD_NAMES.getName()), 
	RESERV2(3, "reserv2"),  
	RESERV3(4, "reserv3"),
	RESERV4(5, "reserv4"),
	RESERV5(6, "reserv5");
	
    private int value;
    private String name;
    private static final Map<Integer, DSOMappingType> LOOKUP = new HashMap<Integer, DSOMappingType>();
    /**
     * Filled once in the static block from every constant, keyed on getName; lookups are
     * exact-match, so "Reserv2" is not found while "reserv2" gives RESERV2.
     */
    private static final Map<String, DSOMappingType> NAMELOOKUP = new HashMap<String, DSOMappingType>();
    
    static
    {
        for (DSOMappingType userLicenseType : EnumSet.allOf(DSOMappingType.class))
        {
        	LOOKUP.put(userLicenseType.getValue(), userLicenseType);
        }
        
        for (DSOMappingType userLicenseType : EnumSet.allOf(DSOMappingType.class))
        {
        	NAMELOOKUP.put(userLicenseType.getName(), userLicenseType);
        }
        
    }
    
    private DSOMappingType(int value, String name)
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
    
    public static DSOMappingType get(int value)
    {
        // An unmapped code returns null, for example get(9), so callers must check the result
        // before use.
        return LOOKUP.get(value);
    }
    
    public static DSOMappingType get(String name)
    {
        return NAMELOOKUP.get(name);
    }
}
