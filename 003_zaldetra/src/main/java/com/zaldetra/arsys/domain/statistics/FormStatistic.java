/*
 * Declares per-form statistic ids with their integer codes and, for entry API statistics, the
 * StatisticApiType they measure. Class initialization builds two maps from every constant: one
 * from code to constant for getTag, and one from an API name to the Count and Time statistics of
 * that API. getCountStatisticForApi and getTimeStatisticForApi take a raw API call name, fold
 * list-style calls onto one name, and pick the statistic whose constant name ends in the requested
 * suffix.
 */
package com.zaldetra.arsys.domain.statistics;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FormStatistic implements ServerInfoTag, Statistic
{
    // Entry API statistic ids.
    CreateEntryApiCount(22, null, StatisticApiType.CreateEntry), CreateEntryApiTime(23, null, StatisticApiType.CreateEntry),
    DeleteEntryApiCount(24, null, StatisticApiType.DeleteEntry), DeleteEntryApiTime(25, null, StatisticApiType.DeleteEntry),
    GetEntryApiCount(18, null, StatisticApiType.GetEntry), GetEntryApiTime(19, null, StatisticApiType.GetEntry), GetListEntryApiCount(28, null, StatisticApiType.QueryEntry),
    GetListEntryApiTime(29, null, StatisticApiType.QueryEntry), MergeEntryApiCount(26, null, StatisticApiType.MergeEntry),
    MergeEntryApiTime(27, null, StatisticApiType.MergeEntry), SetEntryApiCount(20, null, StatisticApiType.SetEntry),
    SetEntryApiTime(21, null, StatisticApiType.SetEntry), EntryApiRelatedTime(0),
    
    // Filter statistic ids.
    FilterSkippedQualCount(33), FilterSkippedDisabledCount(34), TotalFilterProcessTime(40), TotalFilterActionsCount(32), FilterSetFieldsFilterApiActionCount(70),
    FilterSetFieldsProcessActionCount(69), FilterSetFieldSqlsActionCount(68), FilterSetFieldsActionCount(38), FilterCallGuideActionCount(65),
    FilterExitGuideActionCount(66), FilterDirectSqlActionCount(61), FilterGotoActionCount(64), FilterGotoGuideLabelActionCount(67), FilterLogActionCount(37),
    FilterMessageActionCount(36), FilterNotifyActionCount(35), FilterPushFieldsActionCount(59), FilterRunProcessActionCount(39),
    
    // Escalation statistic ids.
    EscalationSkippedQualCount(42), EscalationSkippedDisabledCount(43), TotalEscalationProcessTime(48), TotalEscalationActionsCount(41),
    EscalationSetFieldsFilterApiActionCount(73), EscalationSetFieldsProcessActionCount(72), EscalationSetFieldSqlsActionCount(71),
    EscalationSetFieldsActionCount(46), EscalationDirectSqlActionCount(62), EscalationLogActionCount(45), EscalationNotifyActionCount(44),
    EscalationPushFieldsActionCount(60), EscalationRunProcessActionCount(47);

    private int val;
    private StatisticApiType apiType;
    private ServerConfigKey key;

    // Build a lookup map.
    private static final Map<Integer, FormStatistic> lookup = new HashMap<>();
    /**
     * Keyed by StatisticApiType name; each value is a two-slot array filled in declaration order.
     */
    private static final Map<String, FormStatistic[]> apiStatisticLookup = new HashMap<>();
    static
    {
        for (FormStatistic s : EnumSet.allOf(FormStatistic.class))
        {
            lookup.put(s.intValue(), s);
            // Only the twelve entry API constants carry an apiType. Each API is tagged by exactly
            // two constants, Count declared before Time, and EnumSet iterates in declaration
            // order, so every array ends up as {Count, Time}; a third constant for the same API
            // would overwrite slot 1.
            if (s.apiType != null)
            {
                String k = s.apiType.getName();
                if (apiStatisticLookup.containsKey(k))
                {
                    apiStatisticLookup.get(k)[1] = s;
                }
                else
                {
                    FormStatistic[] statistics =
                    {
                            s, null
                    };

                    apiStatisticLookup.put(k, statistics);
                }
            }
        }
    }

    private FormStatistic(int val)
    {
        this.val = val;
    }

    private FormStatistic(int val, ServerConfigKey key)
    {
        this.val = val;
        this.key = key;
    }

    private FormStatistic(int val, ServerConfigKey key, StatisticApiType type)
    {
        this.val = val;
        this.key = key;
        apiType = type;
    }

    @Override
    public int intValue()
    {
        return val;
    }

    @Override
    public ServerConfigKey getKey()
    {
        return key;
    }

    /**
     * Map lookup only; a code without a constant, such as 1, returns null.
     */
    public static FormStatistic getTag(int val) throws ARException
    {
        return lookup.get(val);
    }

    /**
     * Example: "ARGetMultipleEntries" contains "GetMultipleEntries", so it is rewritten to
     * "ARGetListEntries", the name of QueryEntry, and with suffix "Time" the loop skips
     * GetListEntryApiCount and returns GetListEntryApiTime. Any other name must equal a
     * StatisticApiType name exactly, so "ARGetEntryStatistics", which no FormStatistic is tagged
     * with, gives null; a null apiName throws NullPointerException at contains.
     */
    private static FormStatistic getStatisticForApi(String apiName, String statisticType)
    {
        if (apiName.contains("GetListEntry") || apiName.contains("GetMultipleEntries"))
        {
            apiName = "ARGetListEntries";
        }

        FormStatistic[] statistics = apiStatisticLookup.get(apiName);
        if (statistics != null)
        {
            for (FormStatistic s : statistics)
            {
                String name = s.toString();
                // Matching is on the constant name, so the suffixes Count and Time choose between
                // the two array slots.
                if (name.endsWith(statisticType))
                {
                    return s;
                }
            }
        }

        return null;
    }

    public static FormStatistic getCountStatisticForApi(String apiName)
    {
        return getStatisticForApi(apiName, "Count");
    }

    public static FormStatistic getTimeStatisticForApi(String apiName)
    {
       return getStatisticForApi(apiName, "Time");
    }
}
