package com.zaldetra.arsys.server.fts.impl;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Weight category of a field, looked up by its integer value.
 */
public enum WeightedFieldType{
    
	DEFAULT(0), TITLE (1), ENVIRONMENT(2),KEYWORD(3);
	
	
	private final Integer value;

    WeightedFieldType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Reverse map from value to constant, filled once at class load.
     */
    private static final Map<Integer, WeightedFieldType> LOOK_UP = new HashMap<>();

    // populate the reverse lookup map
    static {
        for (WeightedFieldType weightedFieldType : EnumSet.allOf(WeightedFieldType.class)) {
            LOOK_UP.put(weightedFieldType.getValue(), weightedFieldType);
        }
    }
    
    /**
     * Returns null for a value no constant has.
     */
    public static WeightedFieldType get(int value) {
        return LOOK_UP.get(value);
    }
}
