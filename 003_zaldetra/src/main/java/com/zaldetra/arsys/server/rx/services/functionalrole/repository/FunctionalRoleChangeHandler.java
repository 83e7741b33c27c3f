/*
 * Keeps groups in step with functional roles by listening for entry events on the functional roles
 * system form. After a create whose application roles field is non-blank, and after every set, the
 * entry is turned into a FunctionalRole. Each application name and role name pair is then looked
 * up, and a group is created for every found role whose production group is blank or missing. The
 * listener registers itself when the system form service is injected. Group creation runs with the
 * thread's bulk entry mode switched to RELEASE, and the previous mode is restored afterwards.
 */
package com.zaldetra.arsys.server.rx.services.functionalrole.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.rx.services.functionalrole.FunctionalRoleUtil;
import com.zaldetra.arsys.server.rx.services.functionalrole.converter.EntryToFunctionalRoleConverter;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class FunctionalRoleChangeHandler extends AbstractEntryServiceListenerImpl {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FunctionalRoleChangeHandler.class);

    private RoleService          arRoleService;
    private GroupService         arGroupService;
    private FormService          arFormService;
    private FunctionalRoleUtil   functionalRoleUtil;

    public void setArRoleService(RoleService arRoleService) {
        this.arRoleService = arRoleService;
    }

    public void setArGroupService(GroupService arGroupService) {
        this.arGroupService = arGroupService;
    }

    public void setArFormService(FormService arFormService) {
        this.arFormService = arFormService;
    }

    @Override
    public void setSystemFormService(SystemFormService systemFormService) {
        super.setSystemFormService(systemFormService);
        // init reads the systemFormService field that the super call has just set, so it must come
        // after that call.
        init();
    }

    public void setFunctionalRoleUtil(FunctionalRoleUtil functionalRoleUtil) {
        this.functionalRoleUtil = functionalRoleUtil;
    }

    public void init() {
        // Registration is keyed by the default name of the functional roles form, so only entries
        // of that form reach the callbacks below.
        systemFormService.registerEntryServiceListener(SystemFormType.FUNCTIONAL_ROLES.getDefaultName(), this);
    }

    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
        // Execute only if application roles are set in the functional role.
        Value appRoleValue = entry.get(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
        if (appRoleValue == null || StringUtils.isBlank(appRoleValue.getStringValue())) {
            // The response is passed through unchanged on both paths; only side effects on groups
            // come from this method.
            return resp;
        }
        processApplicationRoles(context, entry);

        return resp;
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
        // Re-fetch the entry
        Entry dbEntry = entryService.getEntry(context, entry.getLocator(), ArFunctionalRoleRepository.getFunctionalRoleFieldIds());
        processApplicationRoles(context, dbEntry);

        // Group processing runs before the superclass hook; if it throws an ARException, the
        // superclass hook is skipped.
        super.afterSetEntry(context, entry, timestamp, origEvent);
    }

    /**
     * Creates a group for every application role of the functional role that has no existing group.
     * Returns true if at least one group was created.
     */
    private boolean processApplicationRoles(WorkflowExecutorContext context, Entry entry) {
        EntryToFunctionalRoleConverter converter = new EntryToFunctionalRoleConverter(arFormService, arGroupService, arRoleService, entry, false);
        FunctionalRole functionalRole = converter.convert();
        Map<String, List<String>> appRoles = functionalRole.getApplicationRoles();
        if (appRoles == null || appRoles.isEmpty()) {
            return false;
        }
        boolean appRoleModified = false;
        // Run group creation in release bulk entry mode
        BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
        // The previous mode is captured first so the finally block can put it back, even if group
        // creation throws.
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try {
            // Iterate application name and role names
            for (String appName : appRoles.keySet()) {
                List<String> appRoleList = appRoles.get(appName);
                if (appRoleList != null && !appRoleList.isEmpty()) {
                    // Iterate role names
                    for (String appRoleName : appRoleList) {
                        // Roles that cannot be found by name and application are skipped without
                        // any logging.
                        Role role = arRoleService.getRoleByNameAndApplication(appRoleName, appName);
                        if (role == null || !isGroupCreationRequired(context, role)) {
                            continue;
                        }
                        functionalRoleUtil.createGroupForRole(context, role);
                        appRoleModified = true;
                    }
                }
            }
        } finally {
            // restore the previous bulk entry mode
            ThreadLocalStorage.putBulkEntryMode(bulkEntryMode);
        }
        // Both callers ignore this flag, so it only reports whether any group was created.
        return appRoleModified;
    }

    private boolean isGroupCreationRequired(WorkflowExecutorContext context, Role role) {
        boolean groupCreationRequired = false;
        // Check if role has group assigned
        String groupId = role.getProduction();
        if (StringUtils.isBlank(groupId)) {
            // A blank production value means no group is assigned, so creation is required without
            // asking the group service.
            return true;
        }
        try {
            // Strip a trailing ';' from values like '1000000;'
            if (groupId.endsWith(";") && groupId.length() >= 2) {
                groupId = groupId.substring(0, groupId.length() - 1);
            }
            // Only group ids of 1000000 and above are checked for existence
            int id = Integer.parseInt(groupId);
            // Ids below 1000000, such as "5", leave the result false, so no group is created for
            // them.
            if (id >= 1000000) {
                groupCreationRequired = !arGroupService.isExist(id);
            }
        } catch (Exception e) {
            // Any failure, such as a NumberFormatException from "1;2" or "abc", is logged at info
            // level and the role is treated as needing no group.
            LOGGER.info("Error in isGroupCreationRequired:", e);
        }
        return groupCreationRequired;
    }
}
