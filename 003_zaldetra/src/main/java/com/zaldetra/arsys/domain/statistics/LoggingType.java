/*
 * Associates the logging targets Application and Form with integer codes 0 and 1; get converts a
 * code back through a map filled from every constant at class initialization, returning null for
 * any other code.
 */
package com.zaldetra.arsys.domain.statistics;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LoggingType
{
    Application(0), Form(1);

    private final Integer type;

    // Build a lookup map.
    private static final Map<Integer, LoggingType> lookup = new HashMap<>();
    static
    {
        for (LoggingType loggingType : EnumSet.allOf(LoggingType.class))
        {
            lookup.put(loggingType.getValue(), loggingType);
        }
    }

    private LoggingType(Integer type)
    {
        this.type = type;
    }

    public Integer getValue()
    {
        return type;
    }

    public static LoggingType get(int type)
    {
        return lookup.get(type);
    }
}
