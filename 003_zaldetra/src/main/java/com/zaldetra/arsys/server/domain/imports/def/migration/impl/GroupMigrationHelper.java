/*
 * Rewrites permission owners that point at a source-system group so they point at the mapped
 * target group, and records each rewrite for the migration report. The definition handlers call
 * mapGroupId once per permission entry. It looks up the mapping by source group id, changes the
 * given PermissionOwnerId in place, and then calls recordGroupAdaptationForMigration. That method
 * appends an entry to the bundle validation log kept in the thread-local context, but only when
 * the current context has a non-blank migration mode.
 */
package com.zaldetra.arsys.server.domain.imports.def.migration.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.migration.MigrationGroupMapping;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.server.domain.ebo.migration.MigrationGroupMappingService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.bundle.migration.BundleValidationLog;
import com.zaldetra.arsys.server.rx.services.bundle.migration.ObjectValidationLog;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class GroupMigrationHelper {
    private static final Logger LOGGER = PlatformLogFactory.getLogger(GroupMigrationHelper.class);

    /**
     * Owners of any type other than GROUP are left untouched. Nothing is returned, so callers see
     * the result only through the changed owner object. Example: an owner holding group id 10,
     * whose mapping gives id 20 and name "Admins", ends up holding 20 and "Admins".
     */
    static void mapGroupId(MigrationGroupMappingService migrationGroupMappingService, EntryService entryService,
            String formName, String permissibleObjectName, PermissionOwnerId permissionOwnerId) {
        // only do this if the permission is for a group AND the target system has adaptation info
        if (permissionOwnerId.getType() == PermissionObjectType.GROUP) {

            // Save the original value for the dictionary
            Integer sourceGroupId = permissionOwnerId.getValue();
            // The source id and name are captured before the owner is overwritten, so the log
            // entry can show both sides of the remap.
            String sourceGroupName = permissionOwnerId.getName();

            // wrapping in a try-catch to avoid processing break on mapping failure
            try {
                MigrationGroupMapping groupMapping = migrationGroupMappingService
                        .getMigrationGroupMapping(ContextUtils.getContext(), sourceGroupId);

                LOGGER.debug("Group Mapping in mapGroupId : " + groupMapping);

                // With no mapping, the owner keeps its source id and name and nothing is logged.
                if (groupMapping == null) {
                    // can't find an associated mapping
                    return;
                }

                Integer targetGroupId = groupMapping.getTargetGroupId();
                String targetGroupName = groupMapping.getTargetGroupName();

                // Both target values are required, so the owner's id and name are replaced
                // together or not at all.
                if (targetGroupId == null || targetGroupName == null) {
                    return;
                }

                permissionOwnerId.setValue(targetGroupId);
                permissionOwnerId.setName(targetGroupName);

                // adaptation completed
                recordGroupAdaptationForMigration(formName, permissibleObjectName,
                        sourceGroupId, sourceGroupName, targetGroupId, targetGroupName);
            } catch (ARException e) {
                // A lookup failure is logged and swallowed, so one unmappable group does not stop
                // the remaining permissions or the import. The owner keeps its source values.
                LOGGER.error("Exception in adaptFieldPermissions for {}-{}", formName, permissibleObjectName, e);

            }
        }
    }

    /**
     * Callers pass group ids and group names here. fieldName carries the name of the object that
     * holds the permission.
     */
    static void recordGroupAdaptationForMigration(String formName, String fieldName,
            Integer sourceFieldId, String sourceFieldName,
            Integer targetFieldId, String targetFieldName) {
        // Outside migration mode no entry is written. The log is read from the thread-local
        // context under "bundle-migration-validation-details" and used directly, so the code
        // driving the migration must have stored it on this thread.
        if (StringUtils.isNotBlank(ContextUtils.getContext().getMigrationMode())) {
            @SuppressWarnings({ "PMD.UnusedAssignment", "unchecked" })
            BundleValidationLog bvl =
                    (BundleValidationLog) ThreadLocalContext.getValue("bundle-migration-validation-details");

            ObjectValidationLog ovl = new ObjectValidationLog(
                    formName, StructItemInfo.Type.RECORD_DEFINITION,
                    String.format("Adapted group for %s. Source:%s[%s] -> Target:%s[%s]", fieldName,
                            String.valueOf(sourceFieldId), sourceFieldName, String.valueOf(targetFieldId),
                            targetFieldName),
                    "No action needed, group has been re-mapped.");
            // The entry is marked as needing no manual intervention because the remap has already
            // been applied.
            ovl.setNeedManualIntervention(false);
            bvl.getMigrationValidationLogs().add(ovl);
        }
    }
}
