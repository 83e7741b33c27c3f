/*
 * Lists where a deployment comes from, SAAS as 0 and TENANT as 1, with conversions from a code or
 * a name.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

public enum SmartAppDeploymentSourceEnum {
	SAAS(0), TENANT(1);
	
    private int sourceValue;

    private SmartAppDeploymentSourceEnum(int sourceValue) {
		this.sourceValue = sourceValue;
	}
    
    /**
     * Returns null for any code other than 0 or 1.
     */
    public static SmartAppDeploymentSourceEnum getSourceValue(int sourceValue) {
        for (SmartAppDeploymentSourceEnum value : SmartAppDeploymentSourceEnum.values()) {
            if (value.sourceValue == sourceValue) {
                return value;
            }
        }
        return null;
    }
    
    public int getSourceValue() {
		return sourceValue;
	}
    
    /**
     * A numeric string is returned as parsed even with no matching constant; otherwise "TENANT"
     * gives 1, an unknown name throws IllegalArgumentException and null throws
     * NullPointerException from valueOf.
     */
    public static int getSourceValue(String source) {
    	try{
    		return Integer.parseInt(source);
    	}
    	catch(NumberFormatException ex){
    		return valueOf(source).getSourceValue();
    	}
    }
}
