/*
 * Prepares a copied record definition under a new name. It applies the shared clone handling,
 * renames the definition, moves its audit settings into the new bundle or drops them, clears the
 * version and overlay descriptor, assigns a new guid and filters permissions by owner. One
 * ClonedFieldDefinitionTransformer transforms every field definition, and the option-label id
 * mappings it produces are merged into this transformer's own map.
 */
package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.domain.AssociatedAuditField;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionAuditDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class ClonedRecordDefinitionTransformer extends ClonedDefinitionTransformer<RecordDefinition> {

    /**
     * When false, the audit descriptor and the audit source record definition name are removed
     * from the copy.
     */
    private boolean preserveAudit;

    public ClonedRecordDefinitionTransformer() {
        // No new name, audit dropped, roles preserved.
        this(null, false, true);
    }
    public ClonedRecordDefinitionTransformer(String newRecordDefinitionName, boolean preserveAudit, boolean preserveRoles) {
        super(newRecordDefinitionName, preserveRoles);
        this.preserveAudit = preserveAudit;
    }

    @Override
    public void transform(RecordDefinition recordDefinition) {
        super.transform(recordDefinition);
        // The name is set before the fields are processed, because the field transformer reads it
        // to decide whether this is a copy and which bundle the record belongs to.
        recordDefinition.setName(getNewDefinitionName());
        if (preserveAudit) {
            processAuditDescriptor(recordDefinition);
        } else {
            recordDefinition.setAuditDescriptor(null);
            recordDefinition.setAuditSourceRecordDefinitionName(null);
        }

        recordDefinition.setVersion(null);
        processFieldDefinitions(recordDefinition);
        recordDefinition.setGuid(generateGuid());
        recordDefinition.setOverlayDescriptor(null);

        // Keep only the record permissions whose owner should be preserved.
        if(recordDefinition.getPermissions() != null) {
            recordDefinition.setPermissions(recordDefinition.getPermissions().stream()
                    .filter(permission -> shouldPreservePermissionOwner(permission.getOwnerId()))
                    .collect(Collectors.toList()));
        }
    }

    private void processAuditDescriptor(RecordDefinition recordDefinition) {
        String destBundleId = Definition.getBundleIdFromDefinitionName(getNewDefinitionName());
        RecordDefinitionAuditDescriptor auditDescriptor = recordDefinition.getAuditDescriptor();
        if (auditDescriptor != null) {
            // Keeps only the relative name of the audit record definition and rebuilds it as an
            // absolute name in the bundle of the new definition name.
            String newAuditRecordDefName = Definition.buildAbsoluteName(":" + Definition.getRelativeName(auditDescriptor.getAuditRecordDefinitionName()), destBundleId);
            auditDescriptor.setAuditRecordDefinitionName(newAuditRecordDefName);

            Map<String, Set<AssociatedAuditField>> associatedAuditFieldsByAssociationName = auditDescriptor.getAssociatedAuditFieldsByAssociationName();

            if (associatedAuditFieldsByAssociationName != null) {
                // Association names are rebased the same way; two names that share a relative name
                // would give equal keys, and Collectors.toMap throws IllegalStateException on
                // duplicate keys.
                associatedAuditFieldsByAssociationName = associatedAuditFieldsByAssociationName.entrySet().stream()
                        .collect(Collectors.toMap(
                                entry -> Definition.buildAbsoluteName(":" + Definition.getRelativeName(entry.getKey()), destBundleId),
                                entry -> entry.getValue()
                        ));
            }

            auditDescriptor.setAssociatedAuditFieldsByAssociationName(associatedAuditFieldsByAssociationName);
        }
    }

    private String generateGuid() {
        // Calls Uuid32Generator with an empty string and the current time in milliseconds as
        // arguments.
        return Uuid32Generator.generate32ByteGuiD("", System.currentTimeMillis());
    }

    private void processFieldDefinitions(RecordDefinition recordDefinition) {
        List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition.getFieldDefinitions();
        if (CollectionUtils.isNotEmpty(fieldDefinitions)) {
            // One field transformer serves all fields, so its old-to-new id map accumulates across
            // them before being merged below; an empty or null field list skips this step.
            ClonedFieldDefinitionTransformer fieldDefinitionTransformer = new ClonedFieldDefinitionTransformer(recordDefinition, shouldPreserveRoles());
            for (FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitions) {
                fieldDefinitionTransformer.transform(fieldDefinition);
            }
            newLocalizedStringGuidsByOldGuids.putAll(fieldDefinitionTransformer.getNewGuidsByOldGuidsForLocalizedStrings());
        }
    }
}
