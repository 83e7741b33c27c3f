package com.zaldetra.arsys.rx.services.record.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum to represent the type of weighted field.
 *
 */
public enum SearchRelevancyType 
{
	/**
	 * Weight applied on Field INC:Title 
	 */
	TITLE(1),			
	/**
	 * Weight applied on Field INC:Environment
	 */
	ENVIRONMENT(2),	
	/**
	 * Weight applied on Field INC:Keywords
	 */
	KEYWORDS(3);	
	
	/**
	 * Field's internal value.
	 */
	private final int value;
	
	/**
	 * Internal look up map.
	 */
	private static final Map<Integer, SearchRelevancyType> LOOK_UP = new HashMap<Integer, SearchRelevancyType>();
	
    static 
    {
        for (SearchRelevancyType weightedFieldType : EnumSet.allOf(SearchRelevancyType.class))
            {LOOK_UP.put(weightedFieldType.getValue(), weightedFieldType);}
    }
    
	/**
	 * Constructor
	 * 
	 * @param value value of type.
	 */
	private SearchRelevancyType(final int value)
	{
		this.value = value;
	}
	
	/**
	 * @return the type
	 */
	public int getValue() 
	{
		return value;
	}
	
	/**
	 * Get enum for this value
	 * 
	 * @param value Proposed field type
	 * @return Corresponding enum
	 */
	public static SearchRelevancyType get(int value)
	{
		return LOOK_UP.get(value);
	}
}
