/*
 * Resolves functional roles to group ids, searches person and functional-role entries, and creates
 * or reuses a group for a role-mapping entry. The two getMappedGroupsToFunctionalRole overloads
 * walk an application-name-to-roles map. They look up each role through RoleService and collect
 * its production group id, and they log and skip any lookup that fails, so a partial set can come
 * back. Both search methods wrap EntryService.getEntries with Like qualifications, fetch at most
 * MAX_ENTRIES per call, and return null on a blank id or ARException. createGroupForRole builds an
 * "app:role" group name, finds or creates that group, then writes its id onto the role-mapping
 * entry through createGroupAndRoleMapping. The three services are injected through setters and
 * must be set before any call.
 */
package com.zaldetra.arsys.server.rx.services.functionalrole;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.group.GroupImpl;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.functionalrole.repository.ArFunctionalRoleRepository;
import com.zaldetra.arsys.server.rx.services.functionalrole.repository.PersonChangeHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class FunctionalRoleUtil {

    /**
     * Used only by the two mapping overloads; if it is unset, the resulting NullPointerException
     * is caught and logged per role, giving an empty set.
     */
    private RoleService arRoleService;
    private GroupService arGroupService;

    private EntryService entryService;
    
    /**
     * Page size passed as the maximum entry count to both searches; callers page through larger
     * results with startEntryIndex.
     */
    public static final int MAX_ENTRIES = 2000;

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FunctionalRoleUtil.class);

    public void setArRoleService(RoleService arRoleService) {
        this.arRoleService = arRoleService;
    }

    public void setArGroupService(GroupService arGroupService) {
        this.arGroupService = arGroupService;
    }
    
    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    // Get all the mapped group Ids from a functional role
    public Set<String> getMappedGroupsToFunctionalRole(WorkflowExecutorContext context, FunctionalRole functionalRole) {
        // A Set, so a group id reached through several roles or applications appears once.
        Set<String> groupIdSet = new HashSet<>();
        try {

            Map<String, List<String>> applicationRoles = functionalRole.getApplicationRoles();

            // A role with no application roles yields an empty set, never null.
            if (applicationRoles == null || applicationRoles.isEmpty()) {
                return groupIdSet;
            }

            Set<String> appNames = applicationRoles.keySet();

            for (String appName : appNames) {
                List<String> appRoleNameList = applicationRoles.get(appName);

                if (appRoleNameList == null || appRoleNameList.isEmpty()) {
                    continue;
                }

                for (String appRoleName : appRoleNameList) {

                    try {
                        // A null role makes the next line throw; the inner catch logs it and the
                        // loop moves on to the next role name.
                        Role role = arRoleService.getRoleByNameAndApplication(appRoleName, appName);
                        String groupId = role.getProduction();
                        // Keeps only non-blank ids that do not start with "-": "-1" is dropped and
                        // "1000005" is kept.
                        if (StringUtils.isNotBlank(groupId) && !groupId.startsWith("-")) {
                            groupIdSet.add(groupId);
                        }
                    } catch (Exception ex) {
                        // One failing role does not abort the others.
                        LOGGER.error(ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            // Catches failures outside the per-role loop, such as reading the role's map, and
            // still returns whatever was collected.
            LOGGER.error(ex.getMessage());
        }
        return groupIdSet;
    }

    // Get all the mapped group Ids from a map of application names to role ids
    public Set<String> getMappedGroupsToFunctionalRole(WorkflowExecutorContext context,
            Map<String, List<String>> applicationRoles) {
        Set<String> groupIdSet = new HashSet<>();
        try {

            if (applicationRoles == null || applicationRoles.isEmpty()) {
                return groupIdSet;
            }

            Set<String> appNames = applicationRoles.keySet();

            for (String appName : appNames) {
                List<String> appRoleIdList = applicationRoles.get(appName);

                if (appRoleIdList == null || appRoleIdList.isEmpty()) {
                    continue;
                }

                for (String appRoleId : appRoleIdList) {

                    try {
                        // Role ids arrive as strings: "12" becomes 12, and a non-numeric value
                        // throws NumberFormatException, which is logged and skipped below.
                        int roleId = Integer.parseInt(appRoleId);
                        Role role = arRoleService.getRoleForApplication(roleId, appName);
                        String groupId = role.getProduction();
                        if (StringUtils.isNotBlank(groupId) && !groupId.startsWith("-")) {
                            groupIdSet.add(groupId);
                        }
                    } catch (Exception ex) {
                        LOGGER.error(ex.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
        }
        return groupIdSet;
    }
    // Get Persons from a functional role
    public List<Entry> getPersonListByFunctionalRole(WorkflowExecutorContext context, String functionalRoleId,
            int startEntryIndex, Value numMatches) {
        // A blank id returns null rather than an empty list, as does an ARException below, so
        // callers must null-check.
        if (functionalRoleId == null || functionalRoleId.isEmpty()) {
            return null;
        }

        FieldOperand leftOperand = new FieldOperand(430000002); // person's functional role field id
        // Wrapping the id in "%" makes Like match any value containing it; "FR1" becomes "%FR1%",
        // which also matches a value containing "FR10".
        ValueOperand rightOperand = new ValueOperand(new ValueImpl("%" + functionalRoleId + "%"));
        Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Like,
                rightOperand);

        try {
            // Only the fields from PersonChangeHandler.getPersonFieldIds are returned, with no
            // sort list, and numMatches is passed through to getEntries.
            return entryService.getEntries(context.getCallContext(), 
                    "com.zaldetra.arsys.rx.foundation:Person", 
                    qual, 
                    PersonChangeHandler.getPersonFieldIds(), 
                    null, 
                    startEntryIndex, 
                    MAX_ENTRIES, 
                    numMatches);
        } catch (ARException e) {
            LOGGER.error(e.getMessage());
        }
        return null;
    }

    public List<Entry> getFunctionalRoleListByApplicationRole(WorkflowExecutorContext context,
            String appName, String roleId, int startEntryIndex, Value numMatches) {

        // Both conditions test the same field, so a match needs the app name and the role id
        // anywhere in that value, not necessarily as a pair.
        FieldOperand leftOperandAppName = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
        ValueOperand rightOperandAppName = new ValueOperand(new ValueImpl("%" + appName + "%"));
        Qualification qualAppName = new RelationalQualificationImpl(leftOperandAppName,
                RelationalQualification.OPERATOR.Like, rightOperandAppName);

        FieldOperand leftOperandRoleId = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
        ValueOperand rightOperandRoleId = new ValueOperand(new ValueImpl("%" + roleId + "%"));
        Qualification qualRoleId = new RelationalQualificationImpl(leftOperandRoleId,
                RelationalQualification.OPERATOR.Like, rightOperandRoleId);

        // And joins the two Like tests; either substring alone does not match.
        Qualification completeQualification = new BinaryLogicalQualificationImpl(qualAppName,
                BinaryLogicalQualification.OPERATOR.And, qualRoleId);

        try {
            return entryService.getEntries(context.getCallContext(),
                    SystemFormType.FUNCTIONAL_ROLES.getDefaultName(),
                    completeQualification,
                    ArFunctionalRoleRepository.getFunctionalRoleFieldIds(),
                    null,
                    startEntryIndex,
                    MAX_ENTRIES,
                    numMatches);
        } catch (ARException e) {
            LOGGER.error(e.getMessage());
        }
        // Reached only after an ARException, so failure looks like null rather than an empty list.
        return null;
    }
    
    
    // Creates (or reuses) the group for a role mapping entry and maps it to the role.
    public void createGroupForRole(WorkflowExecutorContext context, Entry roleEntry) {
        // get the role name
        String groupName = roleEntry.getAsString(ReservedFieldId.ROLE_MAPPING_ROLE_NAME.id());
        String appName = roleEntry.getAsString(ReservedFieldId.ROLE_MAPPING_APPLICATION.id());

        // Example: app "com.x.app" and role "Manager" give "com.x.app:Manager".
        groupName = buildGroupName(appName, groupName);

        // getGroupId returns -1 when no group has that name.
        int id = getGroupId(groupName);

        // Any positive id leads to a mapping, either at once or after the second lookup; only when
        // the second lookup finds nothing does control fall through to creation.
        if (id > 0) {
            if (isAutoCreatedGroup(id)) {
                createGroupAndRoleMapping(context, roleEntry, id);
                return;
            } else {
                // look the group up once more
                id = getGroupId(groupName);
                if (id > 0) {
                    createGroupAndRoleMapping(context, roleEntry, id);
                    return;

                }
            }

        }

        // create the group

        GroupImpl group = new GroupImpl();

        // A new group uses the built name as both its short and long name.
        group.setGroupCategory(GroupCategoryType.REGULAR.getValue());
        // The same value that isAutoCreatedGroup uses as its lower bound.
        group.setGroupId(1000000);
        group.setGroupName(groupName);
        group.setGroupType(GroupType.CHANGE.getValue());
        group.setLongGroupName(groupName);

        try {
            arGroupService.create(context.getCallContext(), group);
            // The mapping uses the id held by the group object after create returns.
            createGroupAndRoleMapping(context, roleEntry, group.getId());
        } catch (ARException e) {
            // If creation fails, no mapping is written and the caller sees no error.
            LOGGER.error(e.getMessage());
        }
    }

    private int getGroupId(String name) {
        try {
            // Looks the name up with ContextUtils.getContext(), not the workflow call context that
            // the other calls use.
            int id = arGroupService.getGroupIdByName(ContextUtils.getContext(), name);
            return id;
        } catch (ARException e) {
            // group not found
        }
        return -1;
    }

    private boolean isAutoCreatedGroup(int id) {

        // Ids at or above 1000000 count as auto-created: 1000007 gives true and 999 gives false.
        if (id >= 1000000) {
            return true;
        }
        return false;
    }

    private String buildGroupName(String appName, String name) {

        // prefix the group name with the application name
        return new StringBuilder(String.valueOf(appName)).append(":").append(name).toString();

    }

    private void createGroupAndRoleMapping(WorkflowExecutorContext context, Entry roleEntry, int id) {

        // The update entry holds only the entry id, the locator and the two group fields, not
        // every field of roleEntry.
        Entry roleEntryClone = new EntryImpl();
        // The entry id is keyed to the role mapping form's default name.
        roleEntryClone.setEntryId(SystemFormType.ROLE_MAPPING.getDefaultName(), roleEntry.getEntryId());
        roleEntryClone.setEntryLocator(roleEntry.getLocator());
        // The production and test fields both get the same group id.
        roleEntryClone.put(ReservedFieldId.APP_STATE_PRODUCTION.id(), new ValueImpl(id));
        roleEntryClone.put(ReservedFieldId.APP_STATE_TEST.id(), new ValueImpl(id));

        try {
            entryService.setEntry(context, roleEntryClone, null);

        } catch (ARException e) {
            // Failures are only logged, so createGroupForRole returns normally either way.
            LOGGER.error(e.getMessage());
        }

    }
}
