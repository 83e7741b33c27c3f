/*
 * Maps the fixed system group ids 0 to 9 to named constants. Reverse lookup from an int id goes
 * through a map that is built once, when the enum class initializes. Four of the groups form the
 * admin class, which can be tested either by numeric id or by case-insensitive name.
 */
package com.zaldetra.arsys.server.domain.ebo.group;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enum for System Supported Group Id's
 */
public enum SystemGroup {
	/**
	 * Each number is the group's id and must be unique, because LOOKUP is keyed by it and a
	 * repeated value would let the later constant replace the earlier one.
	 */
	Public(0),
    Administrator(1), // warning: changing this enum's value is a very bad idea!
    Customize(2),
    Submitter(3),
    Assignee(4),
    SubAdministrator(5),
    FlashboardAdministrator(6),
    AssigneeGroup(7),
    StructAdmin(8),
    StructSubAdmin(9);

    /**
     * Holds ids 1, 5, 8 and 9; isSystemAdminClassGroup repeats these same numbers as case labels,
     * so both must change together.
     */
    public static final List<Integer> ADMIN_CLASS_GROUPS = new ArrayList<Integer>(4);
    static {
        ADMIN_CLASS_GROUPS.add(SystemGroup.Administrator.intValue());
        ADMIN_CLASS_GROUPS.add(SystemGroup.SubAdministrator.intValue());
        ADMIN_CLASS_GROUPS.add(SystemGroup.StructAdmin.intValue());
        ADMIN_CLASS_GROUPS.add(SystemGroup.StructSubAdmin.intValue());
    }

    public int intValue() {
        return value;
    }

    private static final Map<Integer, SystemGroup> LOOKUP = new HashMap<Integer, SystemGroup>();
    static {
        for (SystemGroup s : EnumSet.allOf(SystemGroup.class)) {
            LOOKUP.put(s.intValue(), s);
        }
    }

    private final int value;

    private SystemGroup(int value) {
        this.value = value;
    }

    /**
     * Returns null for an id with no constant: get(4) gives Assignee, but get(10) gives null.
     */
    public static SystemGroup get(int group) {
        return LOOKUP.get(group);
    }

    public static boolean isSystemGroup(int group) {
        SystemGroup sysGroup = LOOKUP.get(group);
        if (sysGroup != null) {
            return true;
        }
        return false;
    }

    /**
     * Trims the name and compares it to the constant names, ignoring case, so " structadmin "
     * matches StructAdmin; null or any other name gives false.
     */
    public static boolean isAdminClassGroup(String groupName) {
        if (groupName != null) {
        	groupName = groupName.trim();
			if (groupName.equalsIgnoreCase(SystemGroup.Administrator.toString())
					|| groupName.equalsIgnoreCase(SystemGroup.SubAdministrator.toString())
                    || groupName.equalsIgnoreCase(SystemGroup.StructAdmin.toString())
                    || groupName.equalsIgnoreCase(SystemGroup.StructSubAdmin.toString())) {
            	return true;
            }
        }
        return false;
    }

    public static boolean isSystemAdminClassGroup(int group) {
        SystemGroup sysGroup = LOOKUP.get(group);
        if (sysGroup != null) {
            // Administrator, SubAdministrator, StructAdmin, StructSubAdmin
            switch (sysGroup.intValue()) {
                case 1:
                case 5:
                case 8:
                case 9:
                    return true;
            }
        }
        return false;
    }
}
