/*
 * Enumerates a DSO map's default-mapping setting, pairing each integer code with a text name; NO
 * and YES take names from XMLTags, the five RESERV entries use fixed strings. Static maps turn a
 * code or a name back into a constant.
 */
package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * This is an enumeration which describes the possible values for the DSOMap Default Mapping property
 * 
 *
 */
public enum DSODefaultMappingType {
	NO (0, XMLTags.FALSE.getName()),
	YES (1, XMLTags.TRUE.getName()),
	RESERV1(2, "reserv1"), 
	RESERV2(3, "reserv2"),  
	RESERV3(4, "reserv3"),
	RESERV4(5, "reserv4"),
	RESERV5(6, "reserv5");
	
    private int value;
    private String name;
    /**
     * Enum constants are built first, then these maps, then the static block fills them, so every
     * constant is registered once when the class loads.
     */
    private static final Map<Integer, DSODefaultMappingType> LOOKUP = new HashMap<Integer, DSODefaultMappingType>();
    private static final Map<String, DSODefaultMappingType> NAMELOOKUP = new HashMap<String, DSODefaultMappingType>();
    
    static
    {
        for (DSODefaultMappingType userLicenseType : EnumSet.allOf(DSODefaultMappingType.class))
        {
        	LOOKUP.put(userLicenseType.getValue(), userLicenseType);
        }
        
        for (DSODefaultMappingType userLicenseType : EnumSet.allOf(DSODefaultMappingType.class))
        {
        	NAMELOOKUP.put(userLicenseType.getName(), userLicenseType);
        }
        
    }
    
    private DSODefaultMappingType(int value, String name)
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
    
    public static DSODefaultMappingType get(int value)
    {
        // Unknown codes give null rather than an exception: get(1) is YES, get(7) is null.
        return LOOKUP.get(value);
    }
    
    public static DSODefaultMappingType get(String name)
    {
        return NAMELOOKUP.get(name);
    }
}
