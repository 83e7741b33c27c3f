/*
 * Checks a functional role before create or update and throws RxFrameworkException wrapping
 * ARException(2, 1052, message) for the first problem found. The name and application name must be
 * non-blank. Then, unless the current call context is an import, every role in the
 * application-roles map must resolve through RoleService by name and application. Update first
 * requires its separate name argument to be non-blank, then runs the same checks.
 */
package com.zaldetra.arsys.server.rx.services.functionalrole;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FunctionalRoleValidator {

    private RoleService arRoleService;

    public void setArRoleService(RoleService arRoleService) {
        this.arRoleService = arRoleService;
    }

    public void validateFunctionalRoleForCreate(FunctionalRole functionalRole) {

        validateFunctionalRole(functionalRole);

    }

    private void validateFunctionalRole(FunctionalRole functionalRole) {

        String name = functionalRole.getName();

        if (StringUtils.isBlank(name)) {
            throw new RxFrameworkException(new ARException(2, 1052,
                    "Name null or empty"));
        }

        String applicationName = functionalRole.getApplicationName();
        if (StringUtils.isBlank(applicationName)) {
            throw new RxFrameworkException(new ARException(2, 1052,
                    "Application Name null or empty"));

        }

        CallContext context = ContextUtils.getContext();

        // A null context counts as non-import, so roles are still checked.
        if (context != null && context.isImport()) {
            return; // during import, roles are not checked
        }
        Map<String, List<String>> appRoleMap = functionalRole.getApplicationRoles();

        // Check that the application roles exist
        if (appRoleMap == null || appRoleMap.isEmpty()) {
            // A role with no application roles passes.
            return;
        }

        Set<String> appNames = appRoleMap.keySet();

        for (String appName : appNames) {

            List<String> appRoles = appRoleMap.get(appName);

            // Applications whose role lists are null or empty are skipped.
            if (appRoles != null && !appRoles.isEmpty()) {

                for (String appRole : appRoles) {
                    Role role = arRoleService.getRoleByNameAndApplication(appRole, appName);
                    // The first missing role stops validation, with a message such as "Application
                    // Role not found: app:role".
                    if (role == null) {
                        throw new RxFrameworkException(new ARException(2, 1052,
                                "Application Role not found: " + appName + ":" + appRole));
                    }
                }
            }
        }
    }

    public void validateFunctionalRoleForUpdate(String name, FunctionalRole functionalRole) {

        // The name argument is checked before the role's own fields, so a blank argument is
        // reported first.
        if (StringUtils.isBlank(name)) {
            throw new RxFrameworkException(new ARException(2, 1052,
                    "Name null or empty"));
        }

        validateFunctionalRole(functionalRole);

    }

}
