/*
 * Enumerates server object kinds, each tagged with an integer code, and resolves a code back to
 * its kind through a static map built from every constant at class initialization.
 */
package com.zaldetra.arsys.domain.statistics;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ARObjectType implements ServerInfoTag, Statistic
{
    Schema(1), Filter(5), ActiveLink(6), Menu(8), Escalation(9), Container(12), Image(17), Field(15), Association(20), LocalizableString(27), Process(23),
    View(26), WebApi(29), Document(28), Event(32), EventStatistics(33);

    private int val;
    private ServerConfigKey key;

    // Build a lookup map.
    private static final Map<Integer, ARObjectType> lookup = new HashMap<>();
    static
    {
        for (ARObjectType s : EnumSet.allOf(ARObjectType.class))
        {
            lookup.put(s.intValue(), s);
        }
    }

    private ARObjectType(int val)
    {
        this.val = val;
    }

    private ARObjectType(int val, ServerConfigKey key)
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
     * Every constant uses the one-argument constructor, so this returns null for all of them.
     */
    @Override
    public ServerConfigKey getKey()
    {
        return key;
    }

    /**
     * For example getTag(12) returns Container; a code no constant uses, such as 2, returns null.
     */
    public static ARObjectType getTag(int val)
    {
        return lookup.get(val);
    }
}
