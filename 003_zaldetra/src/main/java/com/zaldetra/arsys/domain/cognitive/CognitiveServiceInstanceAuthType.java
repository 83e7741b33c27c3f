/*
 * Two authentication kinds with ids 0 and 1. A reverse lookup map is filled once, in the static
 * initializer, when the enum class loads.
 */
package com.zaldetra.arsys.domain.cognitive;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CognitiveServiceInstanceAuthType {
    USERNAMEPASSWORD(0), APIKEY(1);

    private int id;
    private static final Map<Integer, CognitiveServiceInstanceAuthType> LOOKUP = new HashMap<>();

    static {
        for (CognitiveServiceInstanceAuthType instanceAuthType : EnumSet.allOf(CognitiveServiceInstanceAuthType.class))
            LOOKUP.put(instanceAuthType.id, instanceAuthType);
    }

    private CognitiveServiceInstanceAuthType(int value) {
        this.id = value;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns null for any id other than 0 or 1, because the map holds only those keys.
     */
    public static CognitiveServiceInstanceAuthType getEnum(int value) {
        return LOOKUP.get(value);
    }
}
