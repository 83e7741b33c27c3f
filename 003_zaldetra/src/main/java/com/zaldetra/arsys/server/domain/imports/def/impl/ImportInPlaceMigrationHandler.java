/*
 * Adapts a definition being imported to the current migration setting by passing it to one of
 * three per-type handlers, which are set through setters before use. adaptRxDefinitionForMigration
 * reads the migration mode from the call context and the migration flag from access control. When
 * adaptation applies, the item's definition goes to the process, record or view handler according
 * to its class, and any other kind of definition is left unchanged. The last instance constructed
 * is kept in a static field for getInstance until destroy clears it.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.constants.MigrationModeOption;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.imports.def.migration.impl.ProcessDefinitionImportMigrationHandler;
import com.zaldetra.arsys.server.domain.imports.def.migration.impl.RecordDefinitionImportMigrationHandler;
import com.zaldetra.arsys.server.domain.imports.def.migration.impl.ViewDefinitionImportMigrationHandler;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import org.apache.commons.lang3.StringUtils;

public class ImportInPlaceMigrationHandler {

    /**
     * Each handler must be set before a definition of its type is adapted, or the dispatch call
     * for that type throws a NullPointerException.
     */
    private RecordDefinitionImportMigrationHandler  recordDefinitionImportMigrationHandler;
    private ViewDefinitionImportMigrationHandler    viewDefinitionImportMigrationHandler;
    private ProcessDefinitionImportMigrationHandler processDefinitionImportMigrationHandler;

    /**
     * Shared reference set by every constructor call, so a newer instance replaces an older one;
     * it is null before any construction and after destroy.
     */
    private static ImportInPlaceMigrationHandler instance;

    public ImportInPlaceMigrationHandler() {
        instance = this;
    }

    public static ImportInPlaceMigrationHandler getInstance(){
        return instance;
    }

    public void destroy() {
        instance = null;
    }

    public void setRecordDefinitionImportMigrationHandler(RecordDefinitionImportMigrationHandler recordDefinitionImportMigrationHandler) {
        this.recordDefinitionImportMigrationHandler = recordDefinitionImportMigrationHandler;
    }

    public void setViewDefinitionImportMigrationHandler(ViewDefinitionImportMigrationHandler viewDefinitionImportMigrationHandler) {
        this.viewDefinitionImportMigrationHandler = viewDefinitionImportMigrationHandler;
    }

    public void setProcessDefinitionImportMigrationHandler(ProcessDefinitionImportMigrationHandler processDefinitionImportMigrationHandler) {
        this.processDefinitionImportMigrationHandler = processDefinitionImportMigrationHandler;
    }

    /**
     * Example: mode "Data" with access control not in migration skips adaptation. A blank mode
     * with access control in migration still adapts, as does any non-blank mode other than data.
     */
    protected void adaptRxDefinitionForMigration(ImportItemInfo item) throws ARException {
        String migrationMode = ContextUtils.getContext().getMigrationMode();
        // Adapt when a migration mode other than "data" is set, or when access control is in migration mode
        if ((StringUtils.isNotBlank(migrationMode) && !MigrationModeOption.DATA.name().equalsIgnoreCase(migrationMode)) || GenericAccessControl.getInstance().isMigrationMode())
            adaptDefinitionForMigration(item);
    }

    private void adaptDefinitionForMigration(ImportItemInfo item) throws ARException {
        // The item must be an ImportDefinitionInfo, or this cast throws a ClassCastException.
        Definition definition = ((ImportDefinitionInfo) item).getDefinitionToImport();
        if (definition instanceof ProcessDefinition) {
            processDefinitionImportMigrationHandler.adapt(definition);
        } else if (definition instanceof RecordDefinition) {
            recordDefinitionImportMigrationHandler.adapt(definition);
        } else if (definition instanceof ViewDefinition) {
            viewDefinitionImportMigrationHandler.adapt(definition);
        }
    }
}
