/*
 * Adjusts one field definition of a record definition that is being cloned. After the shared clone
 * handling in the superclass, it drops the overlay descriptor and the permissions whose owner is
 * not to be preserved, and it gives the option labels of selection fields in a regular record
 * definition fresh string ids. Each renamed id is moved in the record definition's localizable
 * strings and recorded in the inherited old-to-new map, which ClonedRecordDefinitionTransformer
 * collects after all fields of a record are transformed.
 */
package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.InheritanceDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;

public class ClonedFieldDefinitionTransformer extends ClonedDefinitionTransformer<FieldDefinition> {

    /**
     * The record being cloned, shared by every field this transformer handles; its name and
     * inheritance drive the selection-field handling, and its localizable strings are updated in
     * place.
     */
    private RecordDefinition recordDefinition;

    public ClonedFieldDefinitionTransformer(RecordDefinition recordDefinition, boolean preserveRoles) {
        // No new definition name is passed; the setName call in transform keeps the field's own
        // name.
        super(null, preserveRoles);
        this.recordDefinition = recordDefinition;
    }

    @Override
    public void transform(FieldDefinition fieldDefinition) {
        super.transform(fieldDefinition);

        fieldDefinition.setName(fieldDefinition.getName());
        fieldDefinition.setOverlayDescriptor(null);

        // Option ids are regenerated only when the owning record is a RegularRecordDefinition or a
        // subclass of it.
        if (RegularRecordDefinition.class.isAssignableFrom(recordDefinition.getClass())) {
            if (SelectionFieldDefinition.class.isAssignableFrom(fieldDefinition.getClass())) {
                processSelectionFieldDefinition((SelectionFieldDefinition) fieldDefinition);
            }
        }

        // Keep only the field permissions whose owner should be preserved.
        List<FieldDefinitionPermission> permissions = fieldDefinition.getPermissions();
        // A null permission list stays null; otherwise it is replaced by a new, filtered list.
        if(permissions != null) {
            fieldDefinition.setPermissions(permissions.stream()
                    .filter(permission -> shouldPreservePermissionOwner(permission.getOwnerId()))
                    .collect(Collectors.toList()));
        }
    }

    private void processSelectionFieldDefinition(SelectionFieldDefinition selectionFieldDefinition) {
        // A named record definition counts as a copy; a copy that inherits from a definition
        // outside its own bundle gets new option ids even for inherited selection fields.
        boolean isOperationCopy = recordDefinition.getName() != null;
        boolean shouldCopySelectionFields = false;
        if (isOperationCopy && recordDefinition instanceof RegularRecordDefinition) {
            InheritanceDescriptor inheritanceDescriptor = ((RegularRecordDefinition) recordDefinition).getInheritanceDescriptor();
            if (inheritanceDescriptor != null && inheritanceDescriptor.getInheritingFrom() != null) {
                String inheritingFrom = inheritanceDescriptor.getInheritingFrom();
                shouldCopySelectionFields = !Definition.isScopedToSameBundle(inheritingFrom, recordDefinition.getName());
            }
        }

        // Non-inherited fields always get new ids; inherited ones get them only in the
        // cross-bundle copy case above.
        if (!selectionFieldDefinition.getIsInherited() || shouldCopySelectionFields) {
            Map<Integer, String> optionLabelsById = selectionFieldDefinition.getOptionLabelsById();
            if (MapUtils.isNotEmpty(optionLabelsById)) {
                // Replacing the value of an existing key during keySet iteration is not a
                // structural change, so the loop does not hit ConcurrentModificationException.
                // E.g. option 2 labelled by id X gets a random UUID Y, the record's stored value
                // for X moves to Y, and X to Y is recorded.
                for (Integer optionId : optionLabelsById.keySet()) {

                    // Get the original Option label string id
                    String originalOptionLabelStringId = optionLabelsById.get(optionId);

                    // Generate GUID for the new Option Label String Id
                    String newOptionLabelStringId = generateGuid();

                    // Update the Id in the Selection definition
                    optionLabelsById.put(optionId, newOptionLabelStringId);

                    // Update Label String Id to map to Translated Values in Record Definition map
                    updateRecordDefinitionLocalizableStringsByIdMap(selectionFieldDefinition, originalOptionLabelStringId, newOptionLabelStringId);

                    // Inherited map; ClonedRecordDefinitionTransformer merges what
                    // getNewGuidsByOldGuidsForLocalizedStrings returns after all fields have been
                    // transformed.
                    newLocalizedStringGuidsByOldGuids.put(originalOptionLabelStringId, newOptionLabelStringId);
                }
            }
        }
    }

    /**
     * Moves the value stored under the old label id to the new id in the record's per-field map of
     * localizable strings. Nothing changes when the record has no such map or has none for this
     * field id.
     */
    private void updateRecordDefinitionLocalizableStringsByIdMap(SelectionFieldDefinition selectionFieldDefinition,
                                                                String originalOptionLabelStringId, String newOptionLabelStringId) {
        Map<Integer, Map<String, String>> localizableStringsByFieldId = recordDefinition.getLocalizableStringsByFieldId();
        if (MapUtils.isNotEmpty(localizableStringsByFieldId)) {
            Integer fieldId = selectionFieldDefinition.getId();
            Map<String, String> optionValuesByOptionLabelStringIds = localizableStringsByFieldId.get(fieldId);
            if (optionValuesByOptionLabelStringIds != null) {
                String optionValue = optionValuesByOptionLabelStringIds.get(originalOptionLabelStringId);
                optionValuesByOptionLabelStringIds.remove(originalOptionLabelStringId);
                optionValuesByOptionLabelStringIds.put(newOptionLabelStringId, optionValue);
                localizableStringsByFieldId.put(fieldId, optionValuesByOptionLabelStringIds);
            }
        }
    }

    /**
     * A random UUID in its standard hyphenated text form.
     */
    private String generateGuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
