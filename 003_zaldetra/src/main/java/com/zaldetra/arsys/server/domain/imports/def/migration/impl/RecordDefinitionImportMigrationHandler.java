/*
 * Adapts an imported record definition for the target system. Every definition first has its
 * record-level permission groups remapped and its oversized character field lengths reset. For an
 * overlay, adapt then loads the base record definition of the same name under overlay group 0 and
 * fills missing security labels from it. For each overlay field whose id matches a base field, it
 * copies settings from the base field, remaps field permission groups and clears association GUIDs
 * that don't resolve. All changes are made on the incoming instance, which is returned, and log
 * entries go to the thread-local bundle validation log.
 */
package com.zaldetra.arsys.server.domain.imports.def.migration.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.server.domain.ebo.migration.MigrationGroupMappingService;
import com.zaldetra.arsys.server.domain.imports.migration.def.ImportDefinitionMigrationHandler;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.bundle.migration.BundleValidationLog;
import com.zaldetra.arsys.server.rx.services.bundle.migration.ObjectValidationLog;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

/**
 * Migration handler for RecordDefinition
 *
 */
public class RecordDefinitionImportMigrationHandler implements ImportDefinitionMigrationHandler<RecordDefinition> {
    private static final Logger LOGGER = PlatformLogFactory.getLogger(RecordDefinitionImportMigrationHandler.class);

    private RecordService         recordService;
    private AssociationService    associationService;
    private EntryService entryService;
    private MigrationGroupMappingService migrationGroupMappingService;
    
    /**
     * Matching uses startsWith on the record definition name, so any definition under one of these
     * prefixes has its overlay field names replaced by the base names.
     */
    private static List<String> defaultToBaseFieldNameDefs = Arrays.asList("com.zaldetra.dsm.case-lib:","com.zaldetra.dsm.task-lib:","com.zaldetra.dsm.ticket-brokering-lib:");

    
    /**
     * @param migrationGroupMappingService the migrationGroupMappingService to set
     */
    public void setMigrationGroupMappingService(MigrationGroupMappingService migrationGroupMappingService) {
        this.migrationGroupMappingService = migrationGroupMappingService;
    }


    /**
     * @return the recordService
     */
    public RecordService getRecordService() {
        return recordService;
    }


    /**
     * @param recordService the recordService to set
     */
    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }


    /**
     * @return the associationService
     */
    public AssociationService getAssociationService() {
        return associationService;
    }


    /**
     * @param associationService the associationService to set
     */
    public void setAssociationService(AssociationService associationService) {
        this.associationService = associationService;
    }


    /**
     * @return the entryService
     */
    public EntryService getEntryService() {
        return entryService;
    }


    /**
     * @param entryService the entryService to set
     */
    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }
    
    
    /**
     * The cast relies on only record definitions reaching this handler.
     */
    @SuppressWarnings("unchecked")
    @Override
    public RecordDefinition adapt(Definition def) {

        RecordDefinition inRdDef = (RecordDefinition) def;

        // Permission remapping and the length reset run before the root check, so definitions
        // without an overlay also get them.
        adaptDefinitionPermissions(def.getName(), inRdDef);
        
        adaptCharFieldLength(inRdDef);

        if (isDefinitionInRoot(inRdDef)) {
            LOGGER.debug("Record Definition not a customized one: {}", def.getName());
            return inRdDef;
        }

        // @TODO Use the parent overlayId instead of 0
        int currentOverlay = ContextUtils.getContext().getOverlayGroup();
        RecordDefinition baseRdDef = null;
        if (currentOverlay != 0) {
            try {
                // The base definition is read under overlay group 0. The finally block restores
                // the caller's overlay group even if the lookup throws, so the shared context is
                // not left switched.
                ContextUtils.getContext().setOverlayGroup(0);
                baseRdDef = recordService.getRecordDefinition(def.getName());
            } catch (Exception e) {
                LOGGER.error("Exception in getting base definition ", e.getMessage());
            } finally {
                ContextUtils.getContext().setOverlayGroup(currentOverlay);
            }
        } else {
            // At overlay group 0 no switch is needed. Here an exception from the lookup is not
            // caught and propagates out of adapt.
            baseRdDef = recordService.getRecordDefinition(def.getName());
        }
        if (baseRdDef != null) {

            adaptDefinitionSecurityLabels(baseRdDef, inRdDef);

            // Only fields present in both the base and the overlay, matched by id, are adapted;
            // fields that exist only in the overlay keep their own settings.
            for (FieldDefinition<? extends StorageType> baseField : baseRdDef.getFieldDefinitions()) {
                FieldDefinition<? extends StorageType> overlayField = inRdDef.getFieldDefinitionById(baseField.getId());
                if (overlayField != null) {
                	
                	// ignore the user label of some field names and reset them to the base field names
                	if ( defaultToBaseFieldNameDefs.stream().anyMatch(namePattern->inRdDef.getName().startsWith(namePattern)) ){
                		overlayField.setName(baseField.getName());
                	}
                	
                    overlayField.setAuditOption(baseField.getAuditOption());
                    adaptFieldPermissions(def.getName(), overlayField);

 
                    // The base field with the same id is cast to CharacterFieldDefinition as well.
                    // Its encryption and hashing flags always override the overlay's values.
                    if (overlayField instanceof CharacterFieldDefinition) {
                        CharacterFieldDefinition cField = (CharacterFieldDefinition) overlayField;
                        cField.setShouldPersistEncrypted(((CharacterFieldDefinition) baseField).getShouldPersistEncrypted());
                        cField.setShouldPersistHashed(((CharacterFieldDefinition) baseField).getShouldPersistHashed());

                        adaptAuditField(cField);
                    }
                }
            }

        }
        return inRdDef;
    }

    /**
     * Base labels are used only when the overlay has none, whether its list is null or empty. An
     * overlay that has its own labels keeps them.
     */
    private void adaptDefinitionSecurityLabels(RecordDefinition baseRdDef, RecordDefinition inRdDef) {
        if ( CollectionUtils.isNotEmpty(baseRdDef.getSecurityLabels()) ) {
            List<SecurityLabel> inSecurityLabels = inRdDef.getSecurityLabels();
            if ( CollectionUtils.isEmpty(inSecurityLabels) ) {
                inRdDef.setSecurityLabels(baseRdDef.getSecurityLabels());
            }
        }
        
    }
    
    
    /**
     * Resets character fields whose requested length is over 536870911 to 0 (unlimited length)
     * and records the change in the migration validation log.
     */
    private void adaptCharFieldLength(RecordDefinition inRdDef) {

        // 0x1FFFFFFF is 536870911. A length of 600000000 becomes 0 and is logged as "from
        // 600000000 -> 0", while 536870911 itself is kept. This runs regardless of migration mode
        // and uses the thread-local validation log directly.
        for (FieldDefinition<? extends StorageType> field : inRdDef.getFieldDefinitions()) {
            if (field instanceof CharacterFieldDefinition) {
                CharacterFieldDefinition cField = (CharacterFieldDefinition) field;
                int requestedLen = cField.getMaxLength();
                if ( requestedLen <= Integer.MAX_VALUE && requestedLen > 0x1FFFFFFF ) {
                	cField.setMaxLength(0);
                	// Add to validation log too...
                    @SuppressWarnings({ "PMD.UnusedAssignment", "unchecked" })
                    BundleValidationLog bvl =
                            (BundleValidationLog) ThreadLocalContext.getValue("bundle-migration-validation-details");
                    ObjectValidationLog ovl = new ObjectValidationLog(
                    		inRdDef.getName(), StructItemInfo.Type.RECORD_DEFINITION,
                            String.format("Adapted field length for Source:%s[%s] from %s -> 0", inRdDef.getName(), cField.getName(), String.valueOf(requestedLen)),
                            "No action needed, field length has been updated.");
                    ovl.setNeedManualIntervention(false);
                    bvl.getMigrationValidationLogs().add(ovl);
                }
            }
        }
                
    }
    
    
    /**
     * The regular permission list and the full permission list are walked separately, and either
     * one may be null on its own.
     */
    private void adaptDefinitionPermissions(String formName, RecordDefinition def) {
        if (def.getPermissions() != null) {
            for (RecordDefinitionPermission fieldDefPermission : def.getPermissions()) {
                GroupMigrationHelper.mapGroupId(migrationGroupMappingService,entryService,formName, def.getName(), fieldDefPermission.getOwnerId());
            }
        }
        if (def.getFullPermissions() != null) {
            for (RecordDefinitionPermission fieldDefPermission : def.getFullPermissions()) {
                GroupMigrationHelper.mapGroupId(migrationGroupMappingService,entryService,formName, def.getName(), fieldDefPermission.getOwnerId());
            }
        }
    }

    /**
     * Entries are logged under the overlay field's name, which by this point may already have been
     * reset to the base name.
     */
    private void adaptFieldPermissions(String formName, FieldDefinition< ? extends StorageType > overlayField) {
        if (overlayField.getPermissions() != null) {
            for (FieldDefinitionPermission fieldDefPermission : overlayField.getPermissions()) {
            	GroupMigrationHelper.mapGroupId(migrationGroupMappingService,entryService,formName, overlayField.getName(), fieldDefPermission.getOwnerId());
            }
        }

        if (overlayField.getExplicitPermissions() != null) {
            for (FieldDefinitionPermission fieldDefPermission : overlayField.getExplicitPermissions()) {
            	GroupMigrationHelper.mapGroupId(migrationGroupMappingService,entryService,formName, overlayField.getName(), fieldDefPermission.getOwnerId());
            }
        }
    }


    /**
     * Clears the association GUID when it doesn't resolve to an association definition.
     */
    private void adaptAuditField(CharacterFieldDefinition cField) {
        // A lookup that throws RxFrameworkException is treated like one that returns null, so the
        // GUID is cleared in both cases. A null GUID is left as it is.
        String associationDefId = null;
        if (cField.getAssociationGuid() != null) {
            try {
                associationDefId = associationService.getAssociationDefinitionId(cField.getAssociationGuid());
            } catch (RxFrameworkException e) {
                // Do nothing
            }
            if (associationDefId == null) {
                cField.setAssociationGuid(null);
            }
        }
    }


    /**
     * Returns false only when an overlay descriptor exists and names a parent overlay group. A
     * missing descriptor, or one whose parent id is null, counts as root, and adapt then returns
     * before any comparison with a base definition.
     */
    private boolean isDefinitionInRoot(RecordDefinition inDefinition) {
        if (inDefinition.getOverlayDescriptor() != null
                && (inDefinition.getOverlayDescriptor() == null || inDefinition.getOverlayDescriptor()
                        .getParentOverlayGroupId() != null)) {
            return false;
        } else {
            return true;
        }
    }
}
