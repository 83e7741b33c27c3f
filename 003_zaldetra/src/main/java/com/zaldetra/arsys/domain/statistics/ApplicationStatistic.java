/*
 * Lists application-level statistic ids with their integer codes, and maps a code back to its
 * constant through a static lookup filled from every constant when the class initializes.
 */
package com.zaldetra.arsys.domain.statistics;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ApplicationStatistic implements ServerInfoTag, Statistic
{
    // General Statistics
    StartTime(1),
    NumberConsumedAppFixedLicenses(6),
    NumberConsumedAppFloatingLicenses(7),
    NumberDeniedAppFloatingdLicenses(8);

    private int val;
    private ServerConfigKey key;

    // Build a lookup map.
    private static final Map<Integer, ApplicationStatistic> lookup = new HashMap<>();
    static
    {
        for (ApplicationStatistic s : EnumSet.allOf(ApplicationStatistic.class))
        {
            lookup.put(s.intValue(), s);
        }
    }

    private ApplicationStatistic(int val)
    {
        this.val = val;
    }

    private ApplicationStatistic(int val, ServerConfigKey key)
    {
        this.val = val;
        this.key = key;
    }

    @Override
    public int intValue()
    {
        return val;
    }

    /**
     * All four constants use the one-argument constructor, so the key is null for each.
     */
    @Override
    public ServerConfigKey getKey()
    {
        return key;
    }

    /**
     * Only a map lookup: getTag(7) returns NumberConsumedAppFloatingLicenses and an unused code
     * such as 2 returns null; nothing in this body throws the declared ARException.
     */
    public static ApplicationStatistic getTag(int val) throws ARException
    {
        return lookup.get(val);
    }
}
