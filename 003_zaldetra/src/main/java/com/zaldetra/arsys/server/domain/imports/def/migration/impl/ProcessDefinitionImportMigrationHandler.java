/*
 * Adapts an imported process definition by remapping the group owners of its permissions to
 * target-system groups. adapt casts the incoming Definition to ProcessDefinition and passes each
 * permission's owner to GroupMigrationHelper.mapGroupId, which updates the owner in place. The
 * same object is therefore returned with its permissions changed. The setters fill the service
 * fields before adapt runs, and only the group mapping service and the entry service are passed on
 * during adaptation.
 */
package com.zaldetra.arsys.server.domain.imports.def.migration.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionPermission;
import com.zaldetra.arsys.server.domain.ebo.migration.MigrationGroupMappingService;
import com.zaldetra.arsys.server.domain.imports.migration.def.ImportDefinitionMigrationHandler;
import com.zaldetra.arsys.server.domain.service.EntryService;

import org.slf4j.Logger;

/**
 * Migration handler for ProcessDefinition
 *
 */
public class ProcessDefinitionImportMigrationHandler implements ImportDefinitionMigrationHandler<ProcessDefinition> {

    private static final Logger LOGGER =
            PlatformLogFactory.getLogger(ProcessDefinitionImportMigrationHandler.class);

    private ProcessService    processService;
    private EntryService      entryService;
    private MigrationGroupMappingService migrationGroupMappingService;


    /**
     * @param migrationGroupMappingService the migrationGroupMappingService to set
     */
    public void setMigrationGroupMappingService(MigrationGroupMappingService migrationGroupMappingService) {
        this.migrationGroupMappingService = migrationGroupMappingService;
    }

    /**
     * @param processService the processService to set
     */
    public void setProcessService(ProcessService processService) {
        this.processService = processService;
    }

    /**
     * @param entryService the entryService to set
     */
    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }
    
    /**
     * The cast relies on the caller routing only process definitions to this handler; any other
     * Definition type raises a ClassCastException.
     */
    @Override
    public ProcessDefinition adapt(Definition def) {

        ProcessDefinition inProcessDef = (ProcessDefinition) def;

        adaptDefinitionPermissions(def.getName(), inProcessDef);

        return inProcessDef;
    }

    /**
     * A null permission list is skipped. The definition name is passed both as the form name and
     * as the object name, so validation log entries for process permissions show the process name
     * in both places.
     */
    private void adaptDefinitionPermissions(String formName, ProcessDefinition def) {
        if (def.getPermissions() != null) {
            for (ProcessDefinitionPermission processDefPermission : def.getPermissions()) {
                GroupMigrationHelper.mapGroupId(migrationGroupMappingService,entryService,formName, def.getName(), processDefPermission.getOwnerId());
            }
        }
    }
}
