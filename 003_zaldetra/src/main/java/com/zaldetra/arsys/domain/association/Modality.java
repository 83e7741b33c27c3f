/*
 * Modality of a form in an association, using the same codes as the MODALITY_OPTIONAL and
 * MODALITY_REQUIRED constants in Association. getEnumValue scans the constants and returns null
 * for any code other than 0 and 1, such as 2.
 */
package com.zaldetra.arsys.domain.association;

public enum Modality 
{
	// modality values
	// 1 --> required
	// 0 --> optional
		
	OPTIONAL 			(0),
	REQUIRED 			(1);
	
	private int type;
	
	public int getType()
	{
		return type;
	}

	private Modality(int val)
	{
		this.type = val;
	}
	
	public static Modality getEnumValue(int val)
	{
	    Modality[] types = Modality.values();
	    if (types != null)
	    {
	        for (Modality type : types)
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
