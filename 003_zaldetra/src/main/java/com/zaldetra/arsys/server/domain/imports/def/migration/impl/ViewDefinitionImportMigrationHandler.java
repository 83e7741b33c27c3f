/*
 * Adapts an imported view definition by remapping the group owners in its own permissions and in
 * its component definitions' permissions to target-system groups. adapt casts to ViewDefinition,
 * walks the view-level permissions and then the component permissions. Each owner is handed to
 * GroupMigrationHelper.mapGroupId, which changes it in place and logs the remap. The instance that
 * came in is the one returned.
 */
package com.zaldetra.arsys.server.domain.imports.def.migration.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermission;
import com.zaldetra.arsys.server.domain.ebo.migration.MigrationGroupMappingService;
import com.zaldetra.arsys.server.domain.imports.migration.def.ImportDefinitionMigrationHandler;
import com.zaldetra.arsys.server.domain.service.EntryService;

import org.slf4j.Logger;

/**
 * Migration Handler for ViewDefinition
 *
 */
public class ViewDefinitionImportMigrationHandler implements ImportDefinitionMigrationHandler<ViewDefinition> {

    private static final Logger LOGGER =
            PlatformLogFactory.getLogger(ViewDefinitionImportMigrationHandler.class);

    private ViewService       viewService;
    private EntryService      entryService;
    private MigrationGroupMappingService migrationGroupMappingService;
    
    /**
     * @param migrationGroupMappingService the migrationGroupMappingService to set
     */
    public void setMigrationGroupMappingService(MigrationGroupMappingService migrationGroupMappingService) {
        this.migrationGroupMappingService = migrationGroupMappingService;
    }
    
    /**
     * @param viewService the viewService to set
     */
    public void setViewService(ViewService viewService) {
        this.viewService = viewService;
    }

    /**
     * @param entryService the entryService to set
     */
    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    /**
     * The cast relies on only view definitions being routed here; any other Definition type raises
     * a ClassCastException.
     */
    @Override
    public ViewDefinition adapt(Definition def) {

        ViewDefinition inViewDef = (ViewDefinition) def;

        adaptDefinitionPermissions(def.getName(), inViewDef);

        return inViewDef;
    }

    /**
     * Components are handled only inside the null check, so when the view's own permission list is
     * null its components' permissions are not visited either.
     */
    private void adaptDefinitionPermissions(String formName, ViewDefinition def) {
        if (def.getPermissions() != null) {
            for (ViewDefinitionPermission viewDefPermission : def.getPermissions()) {
                GroupMigrationHelper.mapGroupId(migrationGroupMappingService,entryService,formName, def.getName(), viewDefPermission.getOwnerId());
            }
            adaptComponentDefinitionPermissions(formName, def);
        }
    }

    /**
     * A null component list, or a null permission list on a single component, is skipped. The
     * object name joins the view and component names with a dot: view "Main" with component "Save"
     * gives "Main.Save", so the log shows which component's group was remapped.
     */
    private void adaptComponentDefinitionPermissions(String formName, ViewDefinition def) {
        if (def.getComponentDefinitions() != null) {
            for (ComponentDefinition compDef : def.getComponentDefinitions()) {
                if (compDef.getPermissions() != null) {
                    for (ComponentDefinitionPermission compDefPermissions : compDef.getPermissions()) {
                    	GroupMigrationHelper.mapGroupId(migrationGroupMappingService,entryService,formName, def.getName()+"."+compDef.getName(), compDefPermissions.getOwnerId());
                    }
                }
            }
        }
    }
}
