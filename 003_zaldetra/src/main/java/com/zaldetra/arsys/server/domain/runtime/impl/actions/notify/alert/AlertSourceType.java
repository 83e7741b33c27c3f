package com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.alert;

/**
* Alert source type sent with the alert.
* 
*/
public enum AlertSourceType 
{	
    /**
     * Integer value 1 and corresponding string is GP.
     */
    GENERAL_PURPOSE(1,"GP"),
    
    /**
     * Integer value 2 and corresponding string is AR.
     */
    AR(2,"AR"),
    
    /**
     * Integer value 3.
     */
    FIRST(3,null),
    
    /**
     * Integer value 4.
     */
    CHECK(4,null),
    
    /**
     * Integer value 5 and corresponding string is FB.
     */
    FLASHBOARD(5,"FB");
    
    /**
     * FIRST and CHECK carry no string, so getDefaultStr returns null for them.
     */
    private int value;
    private String defaultStr;
    
    /**
     * Constructor for AlertSourceType.
     * 
     * @param value
     * @param defaultStr
     */
    AlertSourceType(int value,String defaultStr)
    {
    	this.value=value;
    	this.defaultStr=defaultStr;
    } 
    
    /**
     * Returns the alert source type int value.
     * 
     * @return int
     */
    public int getValue() {
          return value;
    }
    
    /**
     * Returns the alert source type string.
     * 
     * @return String
     */
    public String getDefaultStr()
    {
    	// Null for FIRST and CHECK. Only the string form is written into alert entries.
    	return defaultStr;
    }

}
