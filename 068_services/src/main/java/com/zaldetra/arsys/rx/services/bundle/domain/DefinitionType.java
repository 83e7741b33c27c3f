/*
 * Numbers the kinds of definition from 0 to 12, with a reverse lookup from number to kind.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

public enum DefinitionType {
	
	
	RECORD(0),
	VIEW(1),
	NAMED_LIST(2),
	ASSOCIATION(3),
	RULE(4),
	PROCESS(5),
	LOCALIZED_STRING(6),
	CONFIGURATION_DATA(7),
	RECORD_DATA(8),
	WEBAPI(9),
	DOCUMENT(10),
	EVENT(11),
	EVENT_STATISTICS(12);
    
	private int definitionTypeValue;
	
	DefinitionType(int v)
	{
		definitionTypeValue = v;
	}
	
	/**
	 * Scans every constant on each call. A value with no constant, such as 13 or -1, gives null.
	 */
	public static DefinitionType getDefinitionTypeValue(int value)
	{
		
		for(DefinitionType type : DefinitionType.values())
		{
			if(type.definitionTypeValue ==value)
			{
				return type;
			}
		}
		return null;				
	}

	public int getDefinitionTypeValue() {
		return definitionTypeValue;
	}
	
}
