/*
 * Lists the kinds of flow node and gives each one a fixed integer code. A static lookup map turns
 * a code back into its constant.
 */
package com.zaldetra.arsys.rx.services.process.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FlowNodeType
{
    START_EVENT(1),
    END_EVENT(2),
    SERVICE_TASK(3),
    USER_TASK(4),
    RECEIVE_TASK(5),
    SUB_PROCESS(6),
    CALL_ACTIVITY(7),
    EXCLUSIVE_GATEWAY(8),
    PARALLEL_GATEWAY(9),
    BOUNDARY_EVENT(10);

    private int val;

    FlowNodeType(int val)
    {
        this.val = val;
    }

    /**
     * The map is filled in the static block, which runs after all constants exist, because enum
     * constants are created before later static fields. So getEnum(7) returns CALL_ACTIVITY. An
     * unknown code such as 0 returns null.
     */
    private static final Map<Integer, FlowNodeType> LOOKUP = new HashMap<Integer, FlowNodeType>();
    static
    {
        for (FlowNodeType s : EnumSet.allOf(FlowNodeType.class))
            LOOKUP.put(s.value(), s);
    }

    public static FlowNodeType getEnum(int value)
    {
        return LOOKUP.get(value);
    }

    public int value()
    {
        return this.val;
    }
}
