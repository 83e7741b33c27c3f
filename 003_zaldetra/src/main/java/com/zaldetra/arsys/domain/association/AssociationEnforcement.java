/*
 * Enforcement modes with codes 1 to 3; only code 2 is unenforced, and 1 and 3 differ in cascade
 * delete. getEnumValue scans the constants and returns null for an unknown code such as 4.
 */
package com.zaldetra.arsys.domain.association;

public enum AssociationEnforcement
{
	ASSOCIATION_ENFORCED_WITH_CASCADE_DELETE 			(1), 
	ASSOCIATION_NOT_ENFORCED 							(2), 
	ASSOCIATION_ENFORCED_WITHOUT_CASCADE_DELETE 		(3);
	
	private int type;
	
	public int getType()
	{
		return type;
	}

	private AssociationEnforcement(int val)
	{
		this.type = val;
	}
	
	public static AssociationEnforcement getEnumValue(int val)
	{
	    AssociationEnforcement[] types = AssociationEnforcement.values();
	    if (types != null)
	    {
	        for (AssociationEnforcement type : types)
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
