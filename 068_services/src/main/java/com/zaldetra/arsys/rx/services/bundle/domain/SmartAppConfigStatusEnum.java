/*
 * Lists configuration statuses with integer codes 0 to 8, and converts a code or a status name to
 * the code or constant.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

public enum SmartAppConfigStatusEnum {
	Active(0), Inactive(1), Deployed(2), Undeployed(3),
	Obsolete(4), InProgress(5), EnableForActivationInProgress(6),
	EnabledForActivation(7), ActivationInProgress(8);
	
    private int statusValue;

    private SmartAppConfigStatusEnum(int statusValue) {
		this.statusValue = statusValue;
	}
    
    /**
     * Scans the constants in order; for example 7 gives EnabledForActivation and 9 gives null.
     */
    public static SmartAppConfigStatusEnum getStatusValue(int statusValue) {
        for (SmartAppConfigStatusEnum value : SmartAppConfigStatusEnum.values()) {
            if (value.statusValue == statusValue) {
                return value;
            }
        }
        return null;
    }
    
    public int getStatusValue() {
		return statusValue;
	}
    
    /**
     * Digits are parsed and returned unchecked, so "5" gives 5 and "99" gives 99; otherwise
     * valueOf needs the exact name, so "InProgress" gives 5 and "inprogress" throws
     * IllegalArgumentException.
     */
    public static int getStatusValue(String status) {
    	try{
    		return Integer.parseInt(status);
    	}
    	catch(NumberFormatException ex){
    		return valueOf(status).getStatusValue();
    	}
    }
}
