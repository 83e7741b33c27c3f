/*
 * Extends ArConverter with an ObjectReferenceManager that records, by name or id, which record,
 * named list, view, association and process definitions a converted definition refers to. It then
 * checks those references against a MetadataDef. Each protected service setter stores the service
 * on this converter and also passes it to the manager, so both see the same services. The add
 * methods and the validation only delegate to the manager.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.ViewService;
import com.zaldetra.arsys.server.domain.service.WebApiService;

public class DefinitionToMetaDefConverter extends ArConverter {

    /**
     * Built in each constructor from the source definition and configurator, so each converter
     * collects references for one source definition.
     */
    protected ObjectReferenceManager objectReferenceManager;

    protected FormService arFormService;

    protected MenuService arMenuService;

    protected ViewService arViewService;

    protected AssociationService arAssociationService;

    protected ProcessService arProcessService;

    protected WebApiService webApiService;

    public DefinitionToMetaDefConverter(Definition sourceDefinition, Configurator configurator) {
        super(configurator);
        this.objectReferenceManager = new ObjectReferenceManager(sourceDefinition, configurator);
    }

    public DefinitionToMetaDefConverter(Definition sourceDefinition, Configurator configurator, GroupService arGroupService, RoleService arRoleService) {
        // This overload also passes group and role services to ArConverter; the manager is built
        // the same way in both constructors.
        super(configurator, arGroupService, arRoleService);
        this.objectReferenceManager = new ObjectReferenceManager(sourceDefinition, configurator);
    }

    protected void setFormService(FormService formService) {
        this.arFormService = formService;
        // Setting the field directly would leave the manager without the form service, so the
        // setter is the way to change it.
        this.objectReferenceManager.setFormService(formService);
    }

    protected void setMenuService(MenuService menuService) {
        this.arMenuService = menuService;
        // Same two-place update as setFormService, here for the menu service.
        this.objectReferenceManager.setMenuService(menuService);
    }

    protected void setViewService(ViewService viewService) {
        this.arViewService = viewService;
        // Same two-place update, here for the view service.
        this.objectReferenceManager.setViewService(viewService);
    }

    protected void setAssociationService(AssociationService associationService) {
        this.arAssociationService = associationService;
        // Same two-place update, here for the association service.
        this.objectReferenceManager.setAssociationService(associationService);
    }

    protected void setProcessService(ProcessService processService) {
        this.arProcessService = processService;
        // Same two-place update, here for the process service.
        this.objectReferenceManager.setProcessService(processService);
    }

    protected void setWebApiService(WebApiService webApiService) {
        this.webApiService = webApiService;
        // Same two-place update, here for the web API service.
        this.objectReferenceManager.setWebApiService(webApiService);
    }

    protected void addRecordDefinitionReference(String definitionName) {
        // Name-only form; the overloads below also pass isDefinitionIdOnImport to the manager with
        // the value.
        objectReferenceManager.addRecordDefinitionReference(definitionName);
    }

    protected void addNamedListDefinitionReference(String defintionName) {
        objectReferenceManager.addNamedListDefinitionReference(defintionName);
    }

    protected void addViewDefinitionReference(String defintionName) {
        objectReferenceManager.addViewDefinitionReference(defintionName);
    }

    protected void addAssociationDefinitionReference(String defintionName) {
        objectReferenceManager.addAssociationDefinitionReference(defintionName);
    }

    protected void addProcessDefinitionReference(String defintionName) {
        objectReferenceManager.addProcessDefinitionReference(defintionName);
    }
    
    /**
     * The value may be a name or an id, and isDefinitionIdOnImport is passed to the manager
     * unchanged.
     */
    protected void addRecordDefinitionReference(String defintionNameOrId, boolean isDefinitionIdOnImport) {
        objectReferenceManager.addRecordDefinitionReference(defintionNameOrId, isDefinitionIdOnImport);
    }

    protected void addNamedListDefinitionReference(String defintionNameOrId, boolean isDefinitionIdOnImport) {
        objectReferenceManager.addNamedListDefinitionReference(defintionNameOrId, isDefinitionIdOnImport);
    }

    protected void addViewDefinitionReference(String defintionNameOrId, boolean isDefinitionIdOnImport) {
        objectReferenceManager.addViewDefinitionReference(defintionNameOrId, isDefinitionIdOnImport);
    }

    /**
     * Named differently from the one-argument addAssociationDefinitionReference, but it calls the
     * same manager method with the extra flag.
     */
    protected void addAssociationReference(String defintionNameOrId, boolean isDefinitionIdOnImport) {
        objectReferenceManager.addAssociationDefinitionReference(defintionNameOrId, isDefinitionIdOnImport);
    }

    protected void addProcessDefinitionReference(String defintionNameOrId, boolean isDefinitionIdOnImport) {
        objectReferenceManager.addProcessDefinitionReference(defintionNameOrId, isDefinitionIdOnImport);
    }

    public void validateReferencedBundleScopeObjects(MetadataDef metadataDef) {
        // Checks the references gathered by the add methods, using the services given to the
        // manager through the setters.
        objectReferenceManager.validateReferencedBundleScopeObjects(metadataDef);
    }

}
