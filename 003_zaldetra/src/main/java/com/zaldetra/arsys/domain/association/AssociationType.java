/*
 * The two association kinds, 1 for direct and 2 for indirect. Unlike the sibling enums, the code
 * is read through getIntValue; getEnumValue scans the constants and returns null when nothing
 * matches.
 */
package com.zaldetra.arsys.domain.association;

public enum AssociationType
{
	DIRECT 			(1),
	INDIRECT 		(2);
	
	private int type;
	
	private AssociationType(int val)
	{
		this.type = val;
	}
	
	public int getIntValue() 
	{
		return type;
	}
	
	public static AssociationType getEnumValue(int val)
    {
        AssociationType[] types = AssociationType.values();
        if (types != null)
        {
            for (AssociationType type : types)
            {
                if (type.type == val)
                {
                    return type;
                }
            }
        }
        return null;
    }
}
