/*
 * Orders roles by role id ascending and, for equal ids, by the natural string order of their entry
 * ids.
 */
package com.zaldetra.arsys.server.domain.ebo.role.impl;

import com.zaldetra.arsys.domain.role.Role;

import java.util.Comparator;

public class RoleComparator implements Comparator<Role>
{
	@Override
	public int compare(Role o1, Role o2)
	{
        int value = o1.getRoleId() - o2.getRoleId();
        if (value != 0)
        {
            return value;
        }
        else
        {
            return o1.getEntryId().compareTo(o2.getEntryId());
        }
    }
}
