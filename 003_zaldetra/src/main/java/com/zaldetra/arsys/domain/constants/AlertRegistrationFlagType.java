/*
 * Maps one alert-registration flag to its int value 256 and back; a static table filled from every
 * constant when the class loads lets get(int) find the constant for a value.
 */
package com.zaldetra.arsys.domain.constants;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AlertRegistrationFlagType {
    AR_ALERT_REG_NO_ALERTS(256);

    int value;
    private static Map<Integer,AlertRegistrationFlagType> lookup = new HashMap<Integer, AlertRegistrationFlagType>();

    static {
        for(AlertRegistrationFlagType t : EnumSet.allOf(AlertRegistrationFlagType.class))
            lookup.put(t.getValue(), t);
    }
    private AlertRegistrationFlagType(int value){
        this.value = value;
    }

        public int getValue(){
        return value;
    }
    /**
     * Returns null for any value other than 256.
     */
    public static AlertRegistrationFlagType get(int value) {
        return lookup.get(value);
    }

}
