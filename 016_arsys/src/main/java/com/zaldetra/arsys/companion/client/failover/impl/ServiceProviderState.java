/*
 * Lists the four states a service provider can be in, each tied to a fixed integer code, and turns
 * codes back into states through a static lookup table that is filled once when the class loads.
 */
package com.zaldetra.arsys.companion.client.failover.impl;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The enum contains all possible Service Provider states.
 *
 */

public enum ServiceProviderState {
    UNAVAILABLE(0),
    WAITING(1),
    ACTIVE(2),
    SUSPENDING(3);



    private final int value;

    private static final Map<Integer, ServiceProviderState> stateLookup = new HashMap<Integer, ServiceProviderState>();

    static {
        for (ServiceProviderState state : EnumSet.allOf(ServiceProviderState.class)) {
            stateLookup.put(state.value(), state);
        }
    }

    private ServiceProviderState(int value) {
        this.value = value;
    }
    
    public int value() {
        return this.value;
    }
    
    /**
     * A code with no matching state, such as 7 or -1, yields UNAVAILABLE rather than null, so
     * callers never need a null check.
     */
    public static ServiceProviderState get(int value) {
        ServiceProviderState state = stateLookup.get(value);
        if (state == null) {
            state = UNAVAILABLE;
        }
        return state;
    }
}
