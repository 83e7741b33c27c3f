package com.zaldetra.arsys.rx.services.common.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a definition can be seen: from everywhere, only inside its bundle, only by the platform,
 * or only by services.
 */
public enum Scope {
    PUBLIC,
    BUNDLE,
    PLATFORM_ONLY,
    SERVICE_ONLY;

    private static final Map<Integer, Scope> SCOPE_BY_INDEX = new HashMap<Integer, Scope>();
    static {
        for (Scope scope : values()) {
            SCOPE_BY_INDEX.put(scope.ordinal(), scope);
        }
    }

    /**
     * @return the scope of the given ordinal, or null for an unknown one
     */
    public static Scope get(int index) {
        return SCOPE_BY_INDEX.get(index);
    }
}
