/*
 * Enumerates when a DSO map updates: IMMEDIATELY, HOURLY, DAILY, ON_RETURN and NO_UPDATE take
 * codes 0 to 4 and XMLTags names, followed by reserved codes 5 to 9. Both lookup maps are filled
 * during class initialization, after the constants exist.
 */
package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * This is an enumeration which describes the possible values for the DSOMap Update type
 * 
 *
 */
public enum DSOUpdateType {
	IMMEDIATELY (0, XMLTags.IMMEDIATELY.getName()),
	HOURLY (1, XMLTags.HOURLY.getName()),
	DAILY (2, XMLTags.DAILY.getName()), 
	ON_RETURN(3, XMLTags.ON_RETURN.getName()), 
	NO_UPDATE(4, XMLTags.NO_UPDATE.getName()),
	RESERV1(5, "reserv1"),  
	RESERV2(6, "reserv2"),
	RESERV3(7, "reserv3"),
	RESERV4(8, "reserv4"),
	RESERV5(9, "reserv5");
	
    private int value;
    private String name;
    /**
     * Ten entries, one per constant; get(int) reads it, so get(4) is NO_UPDATE and get(10) is
     * null.
     */
    private static final Map<Integer, DSOUpdateType> LOOKUP = new HashMap<Integer, DSOUpdateType>();
    private static final Map<String, DSOUpdateType> NAMELOOKUP = new HashMap<String, DSOUpdateType>();
    
    static
    {
        for (DSOUpdateType userLicenseType : EnumSet.allOf(DSOUpdateType.class))
        {
        	LOOKUP.put(userLicenseType.getValue(), userLicenseType);
        }
        
        for (DSOUpdateType userLicenseType : EnumSet.allOf(DSOUpdateType.class))
        {
        	NAMELOOKUP.put(userLicenseType.getName(), userLicenseType);
        }
        
    }
    
    private DSOUpdateType(int value, String name)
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
    
    public static DSOUpdateType get(int value)
    {
        return LOOKUP.get(value);
    }
    
    public static DSOUpdateType get(String name)
    {
        // Exact string match against getName; a null or unknown name yields null instead of
        // throwing.
        return NAMELOOKUP.get(name);
    }
}
