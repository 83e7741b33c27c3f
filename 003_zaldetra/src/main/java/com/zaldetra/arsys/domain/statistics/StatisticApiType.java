/*
 * Gives each entry API statistic group the API call name that keys the FormStatistic and
 * ServerStatistic API lookups; QueryEntry's "ARGetListEntries" is the name that list-style calls
 * are folded onto.
 */
package com.zaldetra.arsys.domain.statistics;

public enum StatisticApiType
{
    // Entry API name mapping.
    CreateEntry("ARCreateEntry"), SetEntry("ARSetEntry"), MergeEntry("ARMergeEntry"), GetEntry("ARGetEntry"), DeleteEntry("ARDeleteEntry"),
    QueryEntry("ARGetListEntries"), GetEntryStatistics("ARGetEntryStatistics");

    private String name;

    private StatisticApiType(String name)
    {
        this.name = name;
    }

    String getName()
    {
        return name;
    }
}
