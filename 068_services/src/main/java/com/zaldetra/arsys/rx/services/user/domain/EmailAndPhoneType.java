/*
 * Lists three contact kinds, each pairing a numeric id (1000, 2000, 3000) with a display label,
 * and maps a stored id back to its constant through fromId.
 */
package com.zaldetra.arsys.rx.services.user.domain;

public enum EmailAndPhoneType {
	Business (1000, "Business"),
    Mobile (2000, "Mobile"),
    Home (3000, "Home");
	
    private int id;
    private String value;
    
    EmailAndPhoneType (int emailAndPhoneTypeId, String emailAndPhoneTypeValue){
   	 id = emailAndPhoneTypeId;
     value = emailAndPhoneTypeValue;    	 
    }
    	  
    public int getId() 
    { 
   	 return id; 
    }  
    
    public String getValue()
    {
   	 return value;
    }
   
    /**
     * Checks every constant with no early exit; an id that matches none, such as 1500, returns
     * null rather than throwing.
     */
    public static EmailAndPhoneType fromId(int typeId)
    {
        EmailAndPhoneType result = null;
        for (EmailAndPhoneType candidate : values())
        {
            if (candidate.getId() == typeId)
            {
                result = candidate;
            }
        }
        return result;
    }
}
