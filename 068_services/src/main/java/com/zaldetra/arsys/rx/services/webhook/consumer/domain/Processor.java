/*
 * Fixed set of webhook callback processor kinds, each tied to a numeric code that can be turned
 * back into its constant.
 */
package com.zaldetra.arsys.rx.services.webhook.consumer.domain;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Processor {
    NATIVE(1),
    ADOBE_SIGN(10),
    RPA(20),
    DOCU_SIGN(30);
    
    private int val;
    private static final Map<Integer, Processor> LOOKUP = new HashMap<Integer,Processor>();

    Processor(int val) {
        this.val = val;
    }

    static {
        // Runs after every constant exists; two constants sharing one code would leave only the
        // later one in LOOKUP.
        for (Processor p : EnumSet.allOf(Processor.class))
            LOOKUP.put(p.val, p);
    }

    public static Processor getEnum(int value) {
        // getEnum(20) gives RPA, while an unknown code such as 2 gives null.
        return LOOKUP.get(value);
    }

    public int getValue() {
        return val;
    }
    
    public static List<Processor> getAll() {
    	// Order follows the HashMap's values, not necessarily declaration order.
    	return new ArrayList<Processor>(LOOKUP.values());
    }
}
