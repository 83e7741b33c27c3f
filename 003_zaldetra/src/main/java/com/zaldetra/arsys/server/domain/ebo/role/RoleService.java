/*
 * Declares role lookups scoped by application name: by role mask, id or name, the full list per
 * application, the group id mapped to a role, and when roles last changed. It extends EBOService
 * typed to Role, and also Cachable.
 */
package com.zaldetra.arsys.server.domain.ebo.role;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.Date;
import java.util.List;

public interface RoleService extends EBOService<Role>, Cachable
{
    public Role getRoleForApplication(int applicationRoleMask, String applicationName);
    public List<Role> getRolesForApplication(String applicationName);
    public Integer getMappedGroupForRoleAndApplication(int roleType, String roleName, String applicationName);
    public Integer getMappedGroupForRole(Role role, String applicationName);
    public Date getRolesLastChanged();
    public Role getRoleByNameAndApplication(final String roleName, final String applicationName);
    public Role getRoleByIdAndApplication(final int applicationRoleId, final String applicationName);
    /**
     * The only method here declared to throw ARException.
     */
    public List<String> getFullyQualifiedRoleIdsFromGroups(final List<Integer> groupIds) throws ARException;
}
