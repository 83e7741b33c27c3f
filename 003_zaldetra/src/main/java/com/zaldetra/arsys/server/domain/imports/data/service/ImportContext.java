/*
 * Bundles what one import run needs: the entry, form and group services and the ImportOptions. The
 * caller's CallContext is not kept here but written into the options at construction. Replacing
 * the options later with setImportOptions does not copy that call context onto the new options.
 */
package com.zaldetra.arsys.server.domain.imports.data.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;

public class ImportContext {

    protected ImportOptions importOptions;

    protected EntryService entryService;

    protected CallContext callContext;

    private FormService formService;

    private GroupService groupService;

    public ImportContext(CallContext callContext, EntryService entryService, FormService formService, GroupService groupService, ImportOptions importOptions) {
        this.entryService = entryService;
        this.setFormService(formService);
        this.groupService = groupService;
        this.importOptions = importOptions;
        // Dereferences importOptions, so the constructor needs non-null options.
        this.importOptions.setCallContext(callContext);
    }

    public EntryService getEntryService() {
        return entryService;
    }

    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    public ImportOptions getImportOptions() {
        return importOptions;
    }

    public void setImportOptions(ImportOptions importOptions) {
        this.importOptions = importOptions;
    }

    public void setFormService(FormService formService) {
        this.formService = formService;
    }

    public FormService getFormService() {
        return formService;
    }


    public GroupService getGroupService() {
        return groupService;
    }

    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }



}
