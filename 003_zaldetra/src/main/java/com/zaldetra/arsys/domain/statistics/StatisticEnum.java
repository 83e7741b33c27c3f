/*
 * Defines the aggregate functions COUNT, SUM, AVG, MIN and MAX, each with an integer code from 1
 * to 5 and a command string equal to its name; get resolves a code through a map built from every
 * constant at class initialization.
 */
package com.zaldetra.arsys.domain.statistics;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StatisticEnum
{
    COUNT(1, "COUNT"), SUM(2, "SUM"), AVG(3, "AVG"), MIN(4, "MIN"), MAX(5, "MAX");

    private final Integer statisticType;
    private final String statisticCommand;

    // Build a lookup map.
    private static final Map<Integer, StatisticEnum> lookup = new HashMap<>();
    static
    {
        for (StatisticEnum statisticType : EnumSet.allOf(StatisticEnum.class))
        {
            lookup.put(statisticType.getValue(), statisticType);
        }
    }

    private StatisticEnum(Integer statisticType, String statisticCommand)
    {
        this.statisticType = statisticType;
        this.statisticCommand = statisticCommand;
    }

    public Integer getValue()
    {
        return statisticType;
    }

    public String getCommand()
    {
        return statisticCommand;
    }

    /**
     * get(3) returns AVG; 0, 6 or any other code outside 1 to 5 returns null.
     */
    public static StatisticEnum get(int statisticType)
    {
        return lookup.get(statisticType);
    }
}
