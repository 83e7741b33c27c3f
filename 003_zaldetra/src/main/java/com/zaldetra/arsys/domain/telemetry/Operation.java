/*
 * Maps the telemetry operations to numeric codes and back; getEnum finds a constant by scanning
 * all of them.
 */
package com.zaldetra.arsys.domain.telemetry;

public enum Operation {
    COUNT(0),
    DISTINCT(1);

    int value;

    Operation (int val){
        value = val;
    }

    public int getValue(){
        return value;
    }

    public static Operation getEnum(int value) {
        for (Operation o : Operation.values()) {
            if (o.value == value) {
                return o;
            }
        }

        // Unknown codes, such as 2, yield null.
        return null;
    }
}
