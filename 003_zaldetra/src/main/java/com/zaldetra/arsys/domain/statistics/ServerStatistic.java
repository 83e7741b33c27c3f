/*
 * Declares server-wide statistic ids with integer codes, some flagged as global and some tied to
 * an entry API through StatisticApiType. Class initialization fills a code-to-constant map for
 * getTag and an API-name map holding the Count and Time statistic of each entry API.
 * getCountStatisticForApi and getTimeStatisticForApi search that map after folding list-style API
 * names onto ARGetListEntries. Unlike FormStatistic and ApplicationStatistic, it implements only
 * ServerInfoTag.
 */
package com.zaldetra.arsys.domain.statistics;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ServerStatistic implements ServerInfoTag
{
    // General statistic ids.
    StartTime(1, true), BadPasswordAttemptCount(2), LoginCountWithNoFloatingWriteToken(3), LoginCountWithNoFloatingFtsToken(4), CurrentUserCount(5, true),
    WriteFixedUserCount(6, true), WriteFloatingUserCount(7, true), WriteRestrictedReadUserCount(74, true), ReadOnlyUserCount(8, true),
    FTSFixedUserCount(9, true), FTSFloatingUserCount(10, true), FTSNoneUserCount(11, true), ApiRequestCount(12), ApiTime(13), EntryApiTime(14),
    RestructureApiTime(15), OtherApiTime(16), CacheMgmtTime(17),

    // Entry API statistic ids.
    GetEntryApiCount(18, null, StatisticApiType.GetEntry), GetEntryApiTime(19, null, StatisticApiType.GetEntry),
    SetEntryApiCount(20, null, StatisticApiType.SetEntry), SetEntryApiTime(21, null, StatisticApiType.SetEntry),
    CreateEntryApiCount(22, null, StatisticApiType.CreateEntry), CreateEntryApiTime(23, null, StatisticApiType.CreateEntry),
    DeleteEntryApiCount(24, null, StatisticApiType.DeleteEntry), DeleteEntryApiTime(25, null, StatisticApiType.DeleteEntry),
    MergeEntryApiCount(26, null, StatisticApiType.MergeEntry), MergeEntryApiTime(27, null, StatisticApiType.MergeEntry),
    GetListEntryApiCount(28, null, StatisticApiType.QueryEntry), GetListEntryApiTime(29, null, StatisticApiType.QueryEntry),
    EntryStatApiCount(30, null, StatisticApiType.GetEntryStatistics), EntryStatApiTime(31, null, StatisticApiType.GetEntryStatistics),

    // Filter statistic ids.
    PassedFilterCount(32), FailedFilterCount(33), DisabledFilterCount(34), FilterNotifyActionCount(35), FilterMessageActionCount(36),
    FilterLogActionCount(37), FilterSetFieldsActionCount(38), FilterRunProcessActionCount(39), FilterPushFieldsActionCount(59),
    FilterDirectSqlActionCount(61), FilterSetFieldSqlsActionCount(68), FilterSetFieldsProcessActionCount(69),
    FilterSetFieldsFilterApiActionCount(70), FilterGotoActionCount(64), FilterCallGuideActionCount(65), FilterExitGuideActionCount(66),
    FilterGotoGuideLabelActionCount(67), FilterProcessTime(40),

    // Escalation statistic ids
    PassedEscalationCount(41), FailedEscalationCount(42), DisabledEscalationCount(43), EscalationNotifyActionCount(44), EscalationLogActionCount(45),
    EscalationSetFieldsActionCount(46), EscalationRunProcessActionCount(47), EscalationPushFieldsActionCount(60), EscalationDirectSqlActionCount(62),
    EscalationSetFieldSqlsActionCount(71), EscalationSetFieldsProcessActionCount(72), EscalationSetFieldsFilterApiActionCount(73),
    EscalationProcessTime(48),

    TotalBlockedTime(49),
    BlockedCount(50), CpuTime(51, true), DbCommandCount(52), DbTime(53), FtsSearchCount(54), FtsSearchTime(55),
    ElapsedTimeSinceStart(56, true), IdleTimeBetweenApi(57), NetworkTime(58), ThreadCount(63, true), CurrentActiveCacheCount(75),
    MaximumActiveCacheCount(76), MaximumStatisticId(76);

    private int val;

    private StatisticApiType apiType;
    private ServerConfigKey key;
    /**
     * Set only by the boolean constructor, to which every caller passes true, so it is true for
     * StartTime, the user count constants from CurrentUserCount through FTSNoneUserCount, CpuTime,
     * ElapsedTimeSinceStart and ThreadCount, and false elsewhere.
     */
    private boolean global;

    // Build a lookup map.
    private static final Map<Integer, ServerStatistic> lookup = new HashMap<>();
    private static final Map<String, ServerStatistic[]> apiStatisticLookup = new HashMap<>();
    static
    {
        for (final ServerStatistic s : EnumSet.allOf(ServerStatistic.class))
        {
            // Constants are visited in declaration order and put replaces earlier values, so of
            // MaximumActiveCacheCount and MaximumStatisticId, which share code 76, only
            // MaximumStatisticId is reachable through getTag.
            lookup.put(s.intValue(), s);
            // Fourteen constants carry an apiType, two per API with Count declared first, so each
            // array becomes {Count, Time}; a third constant for one API would overwrite slot 1.
            if (s.apiType != null)
            {
                final String k = s.apiType.getName();
                if (apiStatisticLookup.containsKey(k))
                {
                    apiStatisticLookup.get(k)[1] = s;
                }
                else
                {
                    final ServerStatistic[] statistics =
                    {
                            s, null
                    };

                    apiStatisticLookup.put(k, statistics);
                }
            }
        }
    }

    private ServerStatistic(final int val)
    {
        this.val = val;
    }

    private ServerStatistic(final int val, final boolean global)
    {
        this.val = val;
        this.global = global;
    }

    private ServerStatistic(final int val, final ServerConfigKey key)
    {
        this.val = val;
        this.key = key;
    }

    private ServerStatistic(final int val, final ServerConfigKey key, final StatisticApiType type)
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

    /**
     * No constant passes a key, so this is null for all of them.
     */
    @Override
    public ServerConfigKey getKey()
    {
        return key;
    }

    public boolean isGlobal()
    {
        return global;
    }

    /**
     * Map lookup only: getTag(74) returns WriteRestrictedReadUserCount, getTag(76) returns
     * MaximumStatisticId, and an unused code such as 0 returns null.
     */
    public static ServerStatistic getTag(final int val) throws ARException
    {
        return lookup.get(val);
    }

    /**
     * Example: getStatisticForApi("ARGetEntryStatistics", "Count") finds the {EntryStatApiCount,
     * EntryStatApiTime} array and returns EntryStatApiCount, the first name ending in Count. Names
     * containing GetListEntry or GetMultipleEntries map to the QueryEntry pair; any other
     * unmatched name returns null, and a null apiName throws NullPointerException.
     */
    private static ServerStatistic getStatisticForApi(String apiName, final String statisticType)
    {
        if (apiName.contains("GetListEntry") || apiName.contains("GetMultipleEntries"))
        {
            apiName = "ARGetListEntries";
        }

        final ServerStatistic[] statistics = apiStatisticLookup.get(apiName);
        if (statistics != null)
        {
            for (final ServerStatistic s : statistics)
            {
                final String name = s.toString();
                if (name.endsWith(statisticType))
                {
                    return s;
                }
            }
        }

        return null;
    }

    /**
     * Delegates with suffix Count; for example "ARSetEntry" yields SetEntryApiCount.
     */
    public static ServerStatistic getCountStatisticForApi(final String apiName)
    {
        return getStatisticForApi(apiName, "Count");
    }

    /**
     * Delegates with suffix Time; for example "ARCreateEntry" yields CreateEntryApiTime.
     */
    public static ServerStatistic getTimeStatisticForApi(final String apiName)
    {
        return getStatisticForApi(apiName, "Time");
    }
}
