/*
 * Maps business-time amount units to the numeric codes 1 to 4 and converts an amount in a unit to
 * seconds. A static map, filled once at class load from every constant, gives getEnum(int) a
 * lookup by code. valueOf(int) scans the constants for the same answer. Both return null for a
 * code that no constant has, such as 5.
 */
package com.zaldetra.arsys.rx.services.businesstime.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum BusinessTimeAmountUnit {
    SECS (1),
    MINS (2),
    HOURS (3),
    DAYS (4);
    
    private int value;
    private static final Map<Integer,BusinessTimeAmountUnit> LOOKUP = new HashMap<Integer,BusinessTimeAmountUnit>();
    
    static {
        for (BusinessTimeAmountUnit businessTimeAmountUnits : EnumSet.allOf(BusinessTimeAmountUnit.class)) {
            LOOKUP.put(businessTimeAmountUnits.getUnit(), businessTimeAmountUnits);    
        }
    }
    
    private BusinessTimeAmountUnit(int value) {
        this.value = value;
    }
    
    public int getUnit() {
        return this.value;
    }
    
    /**
     * Multiplies by the number of seconds in one unit. For example, DAYS with 2 gives 2*60*60*24 =
     * 172800, and MINS with 3 gives 180.
     */
    public long getSeconds( long units) {
        switch(this) {
            case SECS: return units;
            case MINS: return units*60;
            case HOURS: return units*60*60;
            case DAYS: return units*60*60*24;
            default: throw new IllegalArgumentException();
        }
    }
    
    public static BusinessTimeAmountUnit getEnum(int unit) {
        return LOOKUP.get(unit);
    }
    
    /**
     * Looks up by constant name, such as HOURS, not by code. A name that is unknown, wrongly cased
     * or null gives null instead of an exception.
     */
    public static BusinessTimeAmountUnit getEnum(String unit) {
        try {
            return BusinessTimeAmountUnit.valueOf(unit);
        }
        catch (Exception e) {
            return null;
        }
    }
    
    public static BusinessTimeAmountUnit valueOf(int value) {
        for (BusinessTimeAmountUnit businessTimeAmountUnit : EnumSet.allOf(BusinessTimeAmountUnit.class)) {
            if (value == businessTimeAmountUnit.getUnit()) {
                return businessTimeAmountUnit;
            }
        }
        return null;
    }
}
