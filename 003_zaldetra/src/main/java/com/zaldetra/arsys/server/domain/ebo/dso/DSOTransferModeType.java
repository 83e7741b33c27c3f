/*
 * Enumerates the transfer modes of a DSO map, each with an integer code and name: DATA_ONLY 0,
 * DATA_OWNERSHIP 1, INDEPENDENT_COPY 2 and COPY_DELETE 3 named from XMLTags, then reserved codes 4
 * to 8. The static block indexes every constant by code and by name for the two get methods.
 */
package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * This is an enumeration which describes the possible values for the DSOMap Transfer Mode type
 * 
 *
 */
public enum DSOTransferModeType {
	DATA_ONLY (0, XMLTags.DATA_ONLY.getName()),
	DATA_OWNERSHIP (1, XMLTags.OWNERSHIP.getName()),
	INDEPENDENT_COPY (2, XMLTags.COPY.getName()),
	COPY_DELETE(3, XMLTags.COPY_DELETE.getName()),
	RESERV1(4, "reserv1"),  
	RESERV2(5, "reserv2"),
	RESERV3(6, "reserv3"),
	RESERV4(7, "reserv4"),
	RESERV5(8, "reserv5");
	
    private int value;
    private String name;
    /**
     * Holds nine entries once initialized, one per constant, since codes 0 to 8 are all distinct.
     */
    private static final Map<Integer, DSOTransferModeType> LOOKUP = new HashMap<Integer, DSOTransferModeType>();
    private static final Map<String, DSOTransferModeType> NAMELOOKUP = new HashMap<String, DSOTransferModeType>();
    
    static
    {
        for (DSOTransferModeType userLicenseType : EnumSet.allOf(DSOTransferModeType.class))
        {
        	LOOKUP.put(userLicenseType.getValue(), userLicenseType);
        }
        
        for (DSOTransferModeType userLicenseType : EnumSet.allOf(DSOTransferModeType.class))
        {
        	NAMELOOKUP.put(userLicenseType.getName(), userLicenseType);
        }
        
    }
    
    private DSOTransferModeType(int value, String name)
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
    
    public static DSOTransferModeType get(int value)
    {
        // Returns null for a code outside 0 to 8; get(3) returns COPY_DELETE.
        return LOOKUP.get(value);
    }
    
    public static DSOTransferModeType get(String name)
    {
        return NAMELOOKUP.get(name);
    }
}
