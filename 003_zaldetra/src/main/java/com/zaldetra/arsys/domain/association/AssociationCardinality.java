/*
 * Association cardinalities with codes 1 to 3. getEnumValue scans every constant for the code, so
 * 2 gives ONE_TO_MANY, and it returns null for a code it lacks, such as 0.
 */
package com.zaldetra.arsys.domain.association;

public enum AssociationCardinality
{
	ONE_TO_ONE 				(1), 
	ONE_TO_MANY 			(2),
	MANY_TO_MANY 			(3);
	
	private int type;
	
	public int getType()
	{
		return type;
	}

	private AssociationCardinality(int val)
	{
		this.type = val;
	}
	
	public static AssociationCardinality getEnumValue(int val)
	{
	    AssociationCardinality[] types = AssociationCardinality.values();
	    if (types != null)
	    {
	        for (AssociationCardinality type : types)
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
