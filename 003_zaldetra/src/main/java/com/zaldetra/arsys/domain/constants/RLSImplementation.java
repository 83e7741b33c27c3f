/*
 * Maps three implementation choices to integer values and resolves a value back to its constant
 * through a map built once at class initialisation.
 */
package com.zaldetra.arsys.domain.constants;

import java.util.HashMap;
import java.util.Map;

public enum RLSImplementation {

    LIKE(0),
    REGEX(1),
    TERMVECTOR(2)
    ;

    private int value;
    private static final Map<Integer, RLSImplementation> RLSLOOKUP = new HashMap<Integer, RLSImplementation>();

    private RLSImplementation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Returns null for any value not in the map, such as 3, because HashMap.get yields null on a
     * miss.
     */
    public static RLSImplementation getEnumByValue(int rlsImpl) {
        return RLSLOOKUP.get(rlsImpl);
    }

    static {
        for (RLSImplementation rlsImpl : RLSImplementation.values()) {
            RLSLOOKUP.put(rlsImpl.getValue(), rlsImpl);
        }
    }
}
