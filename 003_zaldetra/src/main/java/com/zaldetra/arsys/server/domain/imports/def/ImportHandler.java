/*
 * Declares what an import handler offers. This covers importing the objects held in an
 * ImportDependencyGraph for a given MetadataType, and importing VUIs, error handlers and
 * application data separately. It also covers creating single fields, VUIs, objects, entry-backed
 * objects and error handlers from ImportItemInfo entries, resolving an object's owning
 * application, invalidating affected forms and handling placeholder forms.
 * getPlaceholderFormCandidates returns a name-to-Integer map of the same type
 * importPlaceholderForms takes. Most calls receive the shared ImportContext, which carries the
 * import options and the sets of form names gathered for invalidation.
 */
package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Common interface for import handlers to provide methods
 *
 *
 **/
public interface ImportHandler {

    void importObjects(com.zaldetra.arsys.domain.context.CallContext context, ImportContext importcontext, ImportDependencyGraph importGraph, MetadataType type) throws ARException;

    /**
     * allowVuiChanges is a boxed Boolean, so callers may pass null as well as true or false.
     */
    void importVuis(CallContext callContext, ImportContext importContext, Collection<Form> importedForms, Map<String, List<String>> importedVuis, Boolean allowVuiChanges);

    /**
     * Takes a map with the same shape that Application.getErrorHandlers returns, from String to
     * ErrorHandlerInfo.
     */
    void importErrorHandlers(CallContext context, ImportContext importcontext, Map<String, ErrorHandlerInfo> eliminatedErrorHandlerMap);

    void importApplicationData(CallContext callContext, ImportContext importContext, Map<String, ApplicationData> applicationDataMap);

    void importObject(com.zaldetra.arsys.domain.context.CallContext context, ImportContext importcontext, ImportItemInfo importItem) throws ARException;

    void createField(CallContext context, ImportContext importContext, ImportItemInfo importItem) throws ARException;

    void createErrorHandler(CallContext context, ImportContext importcontext, String owner, ErrorHandlerInfo errHdlrInfo) throws ARException;

    void createVui(CallContext context, ImportContext importcontext, ImportItemInfo item) throws ARException;

    void createObject(CallContext context, ImportContext importcontext, ImportItemInfo item) throws ARException;

    void createEntryBackedObject(CallContext context, ImportContext importcontext, ImportItemInfo item) throws ARException;

    /**
     * Get the owner application container for an object at import time
     *
     * @param importContext
     * @param objectName
     * @param appContainers
     * @param iModel
     * @return
     */
    ApplicationContainer getOwnerApplication(ImportContext importContext, String objectName, Map<String, ApplicationContainer> appContainers, int iModel);

    /**
     * @param applicationMap
     */
    void createNewFormReferencesInApplication(CallContext context, Map<String, ApplicationContainer> applicationMap);

    /**
     * Both invalidation methods take the ImportContext, which holds separate sets for forms to
     * invalidate and for forms whose filter cache is to be invalidated.
     */
    public void invalidateAffectedForms(CallContext context, ImportContext importContext) throws ARException;

    public void invalidateFilterCacheForAffectedForms(CallContext context, ImportContext importContext) throws ARException;

    void importPlaceholderForms(ImportContext importContext,
            Map<String, Integer> placeholderFormCandidates) throws ARException;

    /**
     * Takes a single form name and an int overlay group, while the candidate maps hold Integer
     * values per name.
     */
    void createPlaceHolderForm(CallContext context, String formName, int overlayGroup) throws ARException;

    /**
     * Takes the maps of forms, filters, active links, escalations and associations being imported
     * plus the boolean exluding, and returns a map that can be passed directly to
     * importPlaceholderForms.
     */
    Map<String, Integer> getPlaceholderFormCandidates(
            ImportContext importContext,
            Map<String, Form> formsToImport,
            Map<String, Filter> filtersToImport,
            Map<String, ActiveLink> activeLinksToImport,
            Map<String, Escalation> escalationsToImport,
            Map<String, Association> associationsToImport,
            boolean exluding);

    public String[] parseForNameAndOverlayGroup(String name, int overlayGroup);
}
