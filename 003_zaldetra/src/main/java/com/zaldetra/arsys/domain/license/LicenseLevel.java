package com.zaldetra.arsys.domain.license;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * this class defines the possible value of the Application Pool type.
 * currently BMC Remedy AR System server defines 3 different pool types: None, ARSystem, Application.
 * "None" type maps to 0, 
 * "ARSystem" type maps to 1, and
 * "Application" maps to 2. 
 */
public enum LicenseLevel {
    /**
     * Each constant's number is what getValue returns and what get resolves, so the numbers must
     * stay unique. A duplicate would leave only the later constant reachable through get.
     */
    None(0), ARSystem(1), Application(2);
    private int value;
    private static final Map<Integer, LicenseLevel> lookup = new HashMap<Integer, LicenseLevel>();
    static {
        for (final LicenseLevel owner : EnumSet.allOf(LicenseLevel.class)) {
            lookup.put(owner.getValue(), owner);
        }
    }

    LicenseLevel(int value) {
        this.value = value;
    }

    /**
     * @return getValue of the Application pool type.
     */
    public int getValue() {
        return value;
    }

    /**
     * get LicenseLevel based on arapi value
     * @param value of intValue from ARAPI call
     * @return LicenseLevel
     */
    public static LicenseLevel get(int value) {
        // Returns null for any value outside 0 to 2, for example 3.
        return lookup.get(value);
    }
}
