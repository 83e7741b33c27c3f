/*
 * Converts between an entry's dynamic group field values and maps of permitted groups, users and
 * roles keyed by security label name, in both directions. The setGroups...ToSecurityLabels methods
 * walk the entry's fields. They split each semicolon-separated value into numeric ids, quoted user
 * names and role ids, resolve these through the group and role services, and store the resulting
 * lists under the label name. The ...ToLabelSecurityFields methods encode such maps back into
 * strings like "12;'ann';crm:-3;" and put them into the entry. entry must be assigned before any
 * of these calls. Once getSecurityLabels loads fields, that list is cached and changes how label
 * names are found.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public abstract class ArEntryConverter {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArEntryConverter.class);
    /**
     * A token wrapped in this quote character at both ends is a user name rather than an id, e.g.
     * 'ann' is the user ann.
     */
    private static final String USER_DELIMITER = "'";
    protected final FormService arFormService;
    protected final GroupService arGroupService;

    /**
     * Read and written by the conversion methods but never assigned in this class, so it must be
     * set before they run or they throw a NullPointerException.
     */
    protected Entry entry;
    /**
     * Lazily filled by getSecurityLabels and then reused. While it is null, getSecurityLabelName
     * asks the form service for each field's name; once it is set, those lookups stop.
     */
    protected List<Field> fields;

    /**
     * Null when the two-argument constructor is used. getRolesPerApplication then returns no
     * roles, and getRoleName catches the resulting exception, logs it and returns null.
     */
    protected RoleService arRoleService;

    public ArEntryConverter(FormService arFormService, GroupService arGroupService) {
        this.arFormService = arFormService;
        this.arGroupService = arGroupService;
    }

    public ArEntryConverter(FormService arFormService, GroupService arGroupService, RoleService arRoleService) {
        this.arFormService = arFormService;
        this.arGroupService = arGroupService;
        this.arRoleService = arRoleService;
    }

    /**
     * Fills the two maps from the entry's dynamic group fields, replacing any list already stored
     * under the same label. A label gets a list only when that list is non-empty. Every numeric
     * token is resolved through getGroupName, so no token is treated as a role here.
     */
    public void setGroupsAndUsersToSecurityLabels(Map<String, List<String>> permittedGroupsBySecurityLabels,
            Map<String, List<String>> permittedUsersBySecurityLabels) throws ARException {
        Set<Integer> fieldIds = entry.getFieldIds();
        String formName = null;
        // Without a parent locator the form name stays null, so every label name comes from
        // getGroupName.
        if(entry.getParentLocator() != null){
            formName = entry.getParentLocator().getFormName();
        }
        for (int fieldId : fieldIds) {
            if (isDynamicGroupField(fieldId)) {
                // The reserved assigned-group field maps to group id 7; fields in the 60000–60999
                // range use their own field id as the group id.
                int dynamicGroupId = (fieldId == ReservedFieldId.ASSIGNED_GROUP.id()) ? 7 : fieldId;
                String securityLabelName = getSecurityLabelName(formName, fieldId, dynamicGroupId);
                // A null name means the label cannot be identified, so the field is skipped
                // entirely.
                if (securityLabelName != null) {
                    List<String> groupNames = new ArrayList<>();
                    List<String> userNames = new ArrayList<>();
                    String groupIds = null;
                    // A field with no value leaves groupIds null, which skips parsing and leaves
                    // both lists empty, so nothing is stored for this label.
                    if(entry.get(fieldId) != null) {
                        groupIds = entry.get(fieldId).toString();
                    }
                    if (groupIds != null && groupIds.length() > 0) {
                        toGroupsAndUsersList(groupIds, groupNames, userNames);
                    }
                    if (groupNames != null && groupNames.size() > 0) {
                        permittedGroupsBySecurityLabels.put(securityLabelName, groupNames);
                    }
                    if (userNames != null && userNames.size() > 0) {
                        permittedUsersBySecurityLabels.put(securityLabelName, userNames);
                    }
                }
            }
        }
    }

    /**
     * Same walk as setGroupsAndUsersToSecurityLabels but also fills the role map. Non-negative
     * numbers are kept as group id strings instead of being resolved to names, and negative
     * numbers are looked up as role ids.
     */
    public void setGroupsUsersRolesToSecurityLabels(Map<String, List<String>> permittedGroupsBySecurityLabels,
            Map<String, List<String>> permittedUsersBySecurityLabels,
            Map<String, List<String>> permittedRolesBySecurityLables) throws ARException {
        Set<Integer> fieldIds = entry.getFieldIds();
        String formName = null;
        String applicationName = null;
        if (entry.getParentLocator() != null) {
            formName = entry.getParentLocator().getFormName();
            // Unprefixed role ids are looked up in the bundle id derived from the form name; with
            // no parent locator this stays null.
            applicationName = Definition.getBundleIdFromDefinitionName(formName);
        }
        for (int fieldId : fieldIds) {
            if (isDynamicGroupField(fieldId)) {
                int dynamicGroupId = (fieldId == ReservedFieldId.ASSIGNED_GROUP.id()) ? 7 : fieldId;
                String securityLabelName = getSecurityLabelName(formName, fieldId, dynamicGroupId);
                if (securityLabelName != null) {
                    List<String> groupNames = new ArrayList<>();
                    List<String> userNames = new ArrayList<>();
                    List<String> roleNames = new ArrayList<>();
                    String groupIds = null;
                    if (entry.get(fieldId) != null) {
                        groupIds = entry.get(fieldId).toString();
                    }
                    if (groupIds != null && groupIds.length() > 0) {
                        populateGroupsUsersRoles(groupIds, groupNames, userNames, roleNames, applicationName);
                    }
                    if (groupNames != null && groupNames.size() > 0) {
                        permittedGroupsBySecurityLabels.put(securityLabelName, groupNames);
                    }
                    if (userNames != null && userNames.size() > 0) {
                        permittedUsersBySecurityLabels.put(securityLabelName, userNames);
                    }
                    if (roleNames != null && roleNames.size() > 0) {
                        permittedRolesBySecurityLables.put(securityLabelName, roleNames);
                    }
                }
            }
        }
    }

    /**
     * Prefers the name of the form field with this id. It falls back to the group name for
     * dynamicGroupId in four cases: there is no form name, fields is already loaded, the lookup
     * throws ARException, or the lookup returns null. Example: with a form name and no cached
     * fields, field 60001 named Support yields Support; with no form name it yields the name of
     * group 60001.
     */
    private String getSecurityLabelName(String formName, int fieldId, int dynamicGroupId) {
        if (formName != null) {
            try {
                Field field = null;
                if (fields == null) {
                    FieldGetCriteria fieldGetCriteria = new FieldGetCriteria();
                    fieldGetCriteria.setParameter(FieldGetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
                    field = arFormService.getField(ContextUtils.getContext(), formName, fieldId, fieldGetCriteria);
                    if (field != null) {
                        return field.getName();
                    }
                }
            } catch (ARException e) {
                // Intentionally left blank.
            }
        }
        return getGroupName(dynamicGroupId);
    }

    /**
     * Logs and returns null when the group service throws; callers take null as "no name" and skip
     * the value.
     */
    protected String getGroupName(int groupId) {
        String groupName = null;
        try {
            groupName = arGroupService.getGroupNameById(ContextUtils.getContext(), groupId);
        } catch (ARException ex) {
            LOGGER.error(new StringBuilder("cannot retrieve the group, id = ").append(groupId).toString(), ex);
        }
        return groupName;
    }

    /**
     * Returns the role's name within the given application. It returns null after logging an error
     * when the role is missing or any exception occurs.
     */
    private String getRoleName(int roleId, String applicationName) {
        String roleName = null;
        try {
            Role role = arRoleService.getRoleForApplication(roleId, applicationName);
            if (role != null) {
                roleName = role.getRoleName();
            } else {
                LOGGER.error("cannot retrieve the role, id = {} for application = {}", roleId, applicationName);
            }
        } catch (Exception ex) {
            LOGGER.error("cannot retrieve the role, id = {} for application = {}", roleId, applicationName, ex);
        }

        return roleName;
    }

    /**
     * Each token that parses as an int is resolved to a group name, and each token wrapped in
     * single quotes becomes a user name without the quotes. Anything else is dropped, including
     * empty tokens such as the middle one in "3;;4". Example: "3;'ann';x" adds group 3's name and
     * the user ann, and ignores x.
     */
    private void toGroupsAndUsersList(String groupIds, List<String> groupNames, List<String> userNames) throws ARException {
        if (groupIds == null || groupIds.isEmpty()) {
            return;
        }

        for (String groupIdStr : groupIds.split(";")) {
            int groupId = 0;
            try {
                groupId = Integer.parseInt(groupIdStr);
                String groupName = getGroupName(groupId);
                if (groupName != null) {
                    groupNames.add(groupName);
                }
            } // It is user if string starts and ends with '
            catch (NumberFormatException e) {
                if (groupIdStr.startsWith(USER_DELIMITER) && groupIdStr.endsWith(USER_DELIMITER)) {
                    String userName = groupIdStr;
                    userName = userName.substring(1, userName.length() - 1);
                    userNames.add(userName);
                }
            }
        }
    }

    /**
     * Quoted tokens are users, and plain non-negative numbers go into groupNames as their digits.
     * Negative numbers are role ids looked up in applicationName, and app:id tokens look up a
     * negative id in app. Roles are stored as application:roleName. Example with applicationName
     * crm: "5;-12;'ann'" gives groups [5] and users [ann], and if role -12 of crm is Agent, roles
     * [crm:Agent].
     */
    private void populateGroupsUsersRoles(String groupIds, List<String> groupNames, List<String> userNames,
            List<String> roleNames, String applicationName) throws ARException {
        if (groupIds == null || groupIds.isEmpty()) {
            return;
        }

        for (String groupOrRoleIdStr : groupIds.split(";")) {
            // It is user if string starts and ends with '
            if (groupOrRoleIdStr.startsWith(USER_DELIMITER) && groupOrRoleIdStr.endsWith(USER_DELIMITER)) {
                String userName = groupOrRoleIdStr;
                userName = userName.substring(1, userName.length() - 1);
                userNames.add(userName);
            } else {
                int groupOrRoleId = 0;
                try {
                    if (groupOrRoleIdStr.contains(":")) {
                        // Roles from another application are in the form of "applicationName:roleId".
                        String[] pathSegments = groupOrRoleIdStr.split(":");
                        // Only the first two segments are read, so "hr:-3:x" is app hr with id -3.
                        // A non-negative id after the colon adds nothing.
                        if (pathSegments.length >= 2) {
                            groupOrRoleId = Integer.parseInt(pathSegments[1]);
                            if (groupOrRoleId < 0) {
                                String roleName = getRoleName(groupOrRoleId, pathSegments[0]);
                                if (roleName != null) {
                                    roleNames.add(new StringBuilder().append(pathSegments[0]).append(":").append(roleName).toString());
                                }
                            }
                        }
                    } else {
                        groupOrRoleId = Integer.parseInt(groupOrRoleIdStr);
                        if (groupOrRoleId < 0) {
                            String roleName = getRoleName(groupOrRoleId, applicationName);
                            if (roleName != null) {
                                roleNames.add(new StringBuilder().append(applicationName).append(":").append(roleName).toString());
                            }
                        } else {
                            groupNames.add(String.valueOf(groupOrRoleId));
                        }
                    }
                } catch (NumberFormatException ex) {
                    // Non-numeric tokens, including empty ones from "5;;6", are logged and
                    // skipped, so the remaining tokens are still processed.
                    LOGGER.warn(new StringBuilder().append("While populating ")
                            .append("RecordInstance's permittedGroupsBySecurityLabels and permittedRolesBySecurityLabels, ")
                            .append("parsing of string to get role or group ID failed : ").append(groupOrRoleIdStr).toString(), ex);
                }
            }
        }

    }

    /**
     * For every label on a dynamic group field, encodes the groups and then the users listed under
     * its name as "id;'user';" and puts the result into that field. A label with nothing listed is
     * still written, with an argument-less ValueImpl, so its previous value is replaced. Nothing
     * changes when both maps are null or empty, or securityLabels is null.
     */
    public void setGroupsAndUsersToLabelSecurityFields(List<SecurityLabel> securityLabels,
            Map<String, List<String>> permittedGroupsBySecurityLabels, Map<String, List<String>> permittedUsersBySecurityLabels)
            throws ARException {
        boolean arePermittedGroupsBySecurityLabelsGiven = true;
        boolean arePermittedUsersBySecurityLabelsGiven = true;
        if (permittedGroupsBySecurityLabels == null || permittedGroupsBySecurityLabels.size() == 0) {
            arePermittedGroupsBySecurityLabelsGiven = false;
        }
        if (permittedUsersBySecurityLabels == null || permittedUsersBySecurityLabels.size() == 0) {
            arePermittedUsersBySecurityLabelsGiven = false;
        }
        if ((!(arePermittedUsersBySecurityLabelsGiven || arePermittedGroupsBySecurityLabelsGiven)) || securityLabels == null) {
            return;
        }
        for (SecurityLabel securityLabel : securityLabels) {
            int dynamicGroupFieldId = securityLabel.getId();
            // Labels on ordinary fields are ignored even if the maps name them.
            if (!isDynamicGroupField(dynamicGroupFieldId)) {
                continue;
            }
            Value v = null;
            StringBuilder sb = new StringBuilder();
            if (arePermittedGroupsBySecurityLabelsGiven) {
                List<String> groupNames = permittedGroupsBySecurityLabels.get(securityLabel.getName());
                setGroupsToSecurityLabelsField(groupNames, sb);
            }
            if (arePermittedUsersBySecurityLabelsGiven) {
                List<String> userNames = permittedUsersBySecurityLabels.get(securityLabel.getName());
                setUsersToSecurityLabelsField(userNames, sb);
            }
            if (sb == null || sb.length() == 0) {
                v = new ValueImpl();
            } else {
                v = new ValueImpl(sb.toString(), DataType.CHAR);
            }
            entry.put(dynamicGroupFieldId, v);
        }

    }

    /**
     * Role-aware counterpart of setGroupsAndUsersToLabelSecurityFields. It first resolves each
     * role name in the role map against the roles of its application and indexes the matches in
     * arRolesByName; setRolesToSecurityLabelsField later turns them into application:roleId
     * tokens. When a label's encoded value is empty, its field is cleared only if some map has the
     * label as a key; otherwise the field keeps its value.
     */
    public void setGroupsUsersRolesToLabelSecurityFields(RecordDefinition recordDefinition, RecordInstance recordInstance,
            Map<String, List<String>> permittedGroupsBySecurityLabels, Map<String, List<String>> permittedUsersBySecurityLabels,
            Map<String, List<String>> permittedRolesBySecurityLabels) throws ARException {
        List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();
        boolean arePermittedGroupsBySecurityLabelsGiven = true;
        boolean arePermittedUsersBySecurityLabelsGiven = true;
        boolean arePermittedRolesBySecurityLabelsGiven = true;
        if (permittedGroupsBySecurityLabels == null || permittedGroupsBySecurityLabels.size() == 0) {
            arePermittedGroupsBySecurityLabelsGiven = false;
        }
        if (permittedUsersBySecurityLabels == null || permittedUsersBySecurityLabels.size() == 0) {
            arePermittedUsersBySecurityLabelsGiven = false;
        }
        // Keys are the label name followed by application:roleName, e.g. Supportcrm:Agent, so the
        // same role is tracked separately for each label.
        Map<String, Role> arRolesByName = new HashMap<>();
        if (permittedRolesBySecurityLabels == null || permittedRolesBySecurityLabels.size() == 0) {
            arePermittedRolesBySecurityLabelsGiven = false;
        } else {
            for (String securityLabel : permittedRolesBySecurityLabels.keySet()) {
                List<String> roleNames = permittedRolesBySecurityLabels.get(securityLabel);
                if (roleNames != null) {
                    for (String roleName : roleNames) {
                        // One role-service call per role name; with no role service the list is
                        // empty, so that name never matches.
                        List<Role> applicationRoles = getRolesPerApplication(roleName, recordDefinition.getName());
                        setArRolesByName(arRolesByName, roleName, securityLabel, applicationRoles);
                    }
                }
            }
        }
        if (!(arePermittedUsersBySecurityLabelsGiven || arePermittedGroupsBySecurityLabelsGiven
                || arePermittedRolesBySecurityLabelsGiven) || securityLabels == null) {
            return;
        }
        for (SecurityLabel securityLabel : securityLabels) {
            int dynamicGroupFieldId = securityLabel.getId();
            if (!isDynamicGroupField(dynamicGroupFieldId)) {
                continue;
            }
            Value dynamicGroupFieldValue = null;
            StringBuilder securityLabelValue = new StringBuilder();

            fillSecurityLabelValue(permittedGroupsBySecurityLabels, permittedUsersBySecurityLabels, permittedRolesBySecurityLabels,
                    arePermittedGroupsBySecurityLabelsGiven, arePermittedUsersBySecurityLabelsGiven,
                    arePermittedRolesBySecurityLabelsGiven, arRolesByName, securityLabel, securityLabelValue,
                    recordDefinition.getName());

            // An empty result still clears the field when the label is a key in any map, e.g.
            // mapped to an empty list or to names that all failed to resolve.
            if (securityLabelValue == null || securityLabelValue.length() == 0) {
                if (isSecurityLabelSet(securityLabel.getName(), permittedGroupsBySecurityLabels, permittedUsersBySecurityLabels,
                        permittedRolesBySecurityLabels)) {
                    dynamicGroupFieldValue = new ValueImpl();
                }
            } else {
                dynamicGroupFieldValue = new ValueImpl(securityLabelValue.toString(), DataType.CHAR);
            }
            if (dynamicGroupFieldValue != null) {
                entry.put(dynamicGroupFieldId, dynamicGroupFieldValue);
            }
        }

    }

    /**
     * True when at least one non-null map has the label as a key, even if the list stored under it
     * is empty.
     */
    private boolean isSecurityLabelSet(String securityLabel, Map<String, List<String>> permittedGroupsBySecurityLabels,
            Map<String, List<String>> permittedUsersBySecurityLabels, Map<String, List<String>> permittedRolesBySecurityLabels) {
        if ((permittedGroupsBySecurityLabels == null || !permittedGroupsBySecurityLabels.containsKey(securityLabel))
                && (permittedUsersBySecurityLabels == null || !permittedUsersBySecurityLabels.containsKey(securityLabel))
                && (permittedRolesBySecurityLabels == null || !permittedRolesBySecurityLabels.containsKey(securityLabel))) {
            return false;
        }
        return true;
    }

    /**
     * Appends to sb, in a fixed order, the label's group ids, then quoted users, then
     * application:roleId tokens. A kind whose flag is false is skipped and its map is not read.
     */
    private void fillSecurityLabelValue(Map<String, List<String>> permittedGroupsBySecurityLabels,
            Map<String, List<String>> permittedUsersBySecurityLabels, Map<String, List<String>> permittedRolesBySecurityLabels,
            boolean arePermittedGroupsBySecurityLabelsGiven, boolean arePermittedUsersBySecurityLabelsGiven,
            boolean arePermittedRolesBySecurityLabelsGiven, Map<String, Role> arRoleByName, SecurityLabel securityLabel,
            StringBuilder sb, String recordName) throws ARException {
        if (arePermittedGroupsBySecurityLabelsGiven) {
            List<String> groupNames = permittedGroupsBySecurityLabels.get(securityLabel.getName());
            setGroupsToSecurityLabelsField(groupNames, sb);
        }
        if (arePermittedUsersBySecurityLabelsGiven) {
            List<String> userNames = permittedUsersBySecurityLabels.get(securityLabel.getName());
            setUsersToSecurityLabelsField(userNames, sb);
        }
        if (arePermittedRolesBySecurityLabelsGiven) {
            List<String> roleNames = permittedRolesBySecurityLabels.get(securityLabel.getName());
            setRolesToSecurityLabelsField(arRoleByName, roleNames, sb, recordName, securityLabel.getName());
        }
    }

    /**
     * For each role of the application whose plain name or application:name equals roleName, adds
     * it under securityLabel + application:name. Example: label Support, role Agent of application
     * crm, and roleName Agent or crm:Agent give the key Supportcrm:Agent. A null list adds
     * nothing.
     */
    private void setArRolesByName(Map<String, Role> arRoleByName, String roleName, String securityLabel,
            List<Role> applicationArRoles) {
        if (applicationArRoles == null) {
            return;
        }
        for (Role arRole : applicationArRoles) {
            String extendedRoleName = new StringBuilder(String.valueOf(arRole.getApplicationName())).append(":").append(arRole.getName())
                    .toString();
            if (roleName.equals(arRole.getName()) || (roleName.equals(extendedRoleName))) {
                arRoleByName
                        .put(new StringBuilder(String.valueOf(securityLabel)).append(extendedRoleName).toString(), arRole);
            }
        }
    }

    /**
     * Reads the roles of the application named before the colon in roleName, or of the record's
     * bundle id when there is no prefix. Example: on a record of bundle hr, crm:Agent reads crm's
     * roles and Agent reads hr's.
     */
    private List<Role> getRolesPerApplication(String roleName, String recordDefinitionName) {
        if (arRoleService == null) {
            return Collections.emptyList();
        }
        String applicationName = getApplicationNameFromRole(roleName);
        if (applicationName == null
                || applicationName.equals(Definition.getBundleIdFromDefinitionName(recordDefinitionName))) {
            applicationName = Definition.getBundleIdFromDefinitionName(recordDefinitionName);
        }
        return arRoleService.getRolesForApplication(applicationName);
    }

    /**
     * Returns the text before the first colon, e.g. crm for crm:Agent, and null for Agent. "crm:"
     * also gives null, because split drops the trailing empty segment.
     */
    public static String getApplicationNameFromRole(String roleName) {
        // Specific roles from other than current Application are in the form of "applicationName:roleName".
        String[] pathSegments = roleName.split(":");
        if (pathSegments != null && pathSegments.length >= 2) {
            return pathSegments[0];
        }
        return null;
    }

    /**
     * Appends one resolved group id and a semicolon per non-blank name. A digit-only name is kept
     * as an id if that group exists; otherwise the name is looked up as a group name. A digit-only
     * name that matches neither is still kept as its number, while other unresolvable names are
     * skipped. Example: "12" yields 12 unless 12 is not a group id but is a group's name, in which
     * case that group's id is used.
     */
    private void setGroupsToSecurityLabelsField(List<String> groupNames, StringBuilder sb) throws ARException {
        if (groupNames == null || groupNames.size() == 0) {
            return;
        }
        for (String gn : groupNames) {
            if (gn.trim().isEmpty()) {
                continue;
            }
            int groupId = -1;
            // isNumeric accepts digits only, so a name like "-5" skips this branch and goes to the
            // name lookup.
            if (StringUtils.isNumeric(gn)) {

                groupId = Integer.valueOf(gn);
                if (!arGroupService.existsById(groupId)) {
                    groupId = -1;
                }
            }
            if (groupId == -1) {
                if (arGroupService.isGroupExist(ContextUtils.getContext(), gn)) {
                    groupId = arGroupService.getGroupIdByName(ContextUtils.getContext(), gn);
                } else if (StringUtils.isNumeric(gn)) {
                    groupId = Integer.valueOf(gn);
                } else {

                    continue;
                }
            }
            sb.append(groupId).append(";");
        }

    }

    /**
     * Appends each non-blank user, untrimmed, wrapped in single quotes and followed by a
     * semicolon. This is the form the parsing methods read back, e.g. ann becomes 'ann';.
     */
    private void setUsersToSecurityLabelsField(List<String> userNames, StringBuilder sb) {
        if (userNames == null || userNames.size() == 0) {
            return;
        }
        for (String username : userNames) {
            if (username.trim().isEmpty()) {
                continue;
            }
            sb.append("'").append(username).append("'").append(";");
        }

    }

    /**
     * Appends "application:roleId;" for each role name matched in arRoleByName under this label;
     * unmatched names add nothing. Names without a colon are first prefixed with the record's
     * bundle id, so they line up with the keys built by setArRolesByName.
     */
    private void setRolesToSecurityLabelsField(Map<String, Role> arRoleByName, List<String> roleNames, StringBuilder sb,
            String recordName, String securityLabel) throws ARException {
        if (roleNames == null || roleNames.size() == 0 || arRoleByName == null || arRoleByName.size() == 0) {
            return;
        }
        for (String roleName : roleNames) {
            String roleNameCopy = roleName;
            if (roleName.trim().isEmpty()) {
                continue;
            }
            if (!roleName.contains(":")) {
                roleNameCopy = new StringBuilder(String.valueOf(Definition.getBundleIdFromDefinitionName(recordName))).append(":")
                        .append(roleName).toString();
            }
            // Because the key is removed after it is read, a role listed twice under the same
            // label is written only once.
            Role arRole = arRoleByName.get(new StringBuilder(String.valueOf(securityLabel)).append(roleNameCopy).toString());
            // remove entry when processed.
            arRoleByName.remove(new StringBuilder(String.valueOf(securityLabel)).append(roleNameCopy).toString());
            if (arRole != null) {
                int roleId = arRole.getRoleId();
                String applicationName = arRole.getApplicationName();
                sb.append(new StringBuilder(String.valueOf(applicationName)).append(":").append(roleId).toString()).append(";");                
            }
        }

    }

    /**
     * Dynamic group fields are the reserved assigned-group field and the ids 60000 through 60999,
     * both ends included.
     */
    public boolean isDynamicGroupField(int fieldId) {
        if (fieldId == ReservedFieldId.ASSIGNED_GROUP.id() || (fieldId >= 60000 && fieldId <= 60999)) {
            return true;
        }
        return false;
    }

    /**
     * Group-id counterpart of isDynamicGroupField, matching the mapping that sends the
     * assigned-group field to group id 7.
     */
    public boolean isDynamicGroupId(int dynamicGroupId) {
        if (dynamicGroupId == 7 || (dynamicGroupId >= 60000 && dynamicGroupId <= 60999)) {
            return true;
        }
        return false;
    }

    /**
     * Creates one label, carrying the field's id and name, for each dynamic group field of the
     * form. The field list is fetched once and cached, so later calls reuse it whatever formName
     * they pass, and getSecurityLabelName stops querying the form service.
     */
    public List<SecurityLabel> getSecurityLabels(String formName) throws ARException {
        List<SecurityLabel> securityLabels = new ArrayList<>();
        if (fields == null) {
            fields = arFormService.getFields(ContextUtils.getContext(), formName, null);
        }
        for (Field field : fields) {
            if (isDynamicGroupField(field.getId())) {
                SecurityLabel securityLabel = new SecurityLabel();
                securityLabel.setId(field.getId());
                securityLabel.setName(field.getName());
                securityLabels.add(securityLabel);
            }
        }
        return securityLabels;
    }

}
