package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImportExportServiceImpl implements ImportExportService {

    /**
     * This is the property that marks a workflow as integration workflow; its string value is the
     * application name compared in filterDefObjects.
     */
    private static final MiscPropertyName INTEGRATION_WORKFLOW_PROPERTY_NAME;

    private final FormService formService;
    private final FilterService filterService;
    private final ActiveLinkService activeLinkService;
    private final EscalationService escalationService;
    private final MenuService menuService;
    private final ImageService imageService;
    private final ContainerService containerService;
    private final AssociationService associationService;
    private final Configurator configurator;

    /**
     * These rx services are used only by getDefinitionsInApplication.
     */
    private ProcessService processService;
    private RecordService recordService;
    private RuleService ruleService;
    private ViewService viewService;
    private com.zaldetra.arsys.rx.services.association.AssociationService rxAssociationService;
    private NamedListService namedListService;
    private WebApiService webApiService;
    private DocumentService documentService;
    private EventService eventService;

    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type;
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$metadata$MetadataType;

    /**
     * Filter application integration workflow from other type of definitions.
     *
     * @param defs list of definitions to filter
     * @return filtered list of definitions
     */
    private List<MetadataDef> filterDefObjects(StructItemInfo item, List<MetadataDef> defs, List<ExportOption> exportOption) throws ARException {
        List<MetadataDef> metadataDefs = new ArrayList<>();

        // Form names are collected in a first pass so that a workflow's primary form is found
        // wherever that form sits in defs.
        List<String> formNames = new ArrayList<>();
        for (MetadataDef def : defs) {
            if (def instanceof Form) {
                formNames.add(def.getName());
            }
        }

        for (Iterator<MetadataDef> iterator = defs.iterator(); iterator.hasNext();) {
            boolean addToList = true;
            MetadataDef def = iterator.next();
            // Remove shared workflows if needed
            if (!exportOption.contains(ExportOption.EXPORT_SHARED_WORKFLOW)) {
                if (def instanceof WorkflowDef) {
                    WorkflowDef workflow = (WorkflowDef) def;
                    String primaryForm = workflow.getPrimaryForm();
                    if (!(formNames.contains(primaryForm))) {
                        // It's a shared workflow, don't add it to the list
                        addToList = false;
                    }
                }
            }

            // remove all type of definitions except Forms and Images
            if (exportOption.contains(ExportOption.EXPORT_LOCALE_ONLY) && exportOption.contains(ExportOption.EXPORT_SELECTED_LOCALES)) {
                if (!(def instanceof Form || def instanceof ImageObject)) {
                    addToList = false;
                }
            }

            String integrationWorkflow = getIntegrationWorkflowFromDef(def);
            // With the integration option, only workflow carrying the integration property is
            // kept, because non-workflow definitions always yield null. Without the option, any
            // workflow carrying the property is dropped.
            if (exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW)) {
                if (integrationWorkflow == null) {
                    addToList = false;
                } else {
                    // When no element is selected, every integration workflow is kept; otherwise
                    // its property value must equal the first selected element exactly.
                    if (item.getSelectedElements() != null && item.getSelectedElements().size() > 0) {
                        String appName = (String) item.getSelectedElements().get(0);
                        if (!(integrationWorkflow != null && appName.equals(integrationWorkflow))) {
                            addToList = false;
                        }
                    }
                }
            } else {
                if (integrationWorkflow != null) {
                    addToList = false;
                }
            }

            if (addToList) {
                metadataDefs.add(def);
            }
        }

        // An integration export that leaves nothing is an error (code 8804) rather than an empty
        // export; this also happens when defs itself is empty.
        if (exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW) && metadataDefs.isEmpty()) {
            // Export application integration workflow requested but no integration workflow found for the app.
            String appName = (String) item.getSelectedElements().get(0);
            throw new ARException(2, 8804, "No integration workflow found for Apllication \"" + appName + "\"");
        }

        return metadataDefs;
    }

    /**
     * Get integration workflow if specified as definition property.
     *
     * @param def property of this definition will be check
     * @return application name which workflow will be integrated to
     */
    private String getIntegrationWorkflowFromDef(MetadataDef def) {
        String appIntegration = null;
        ObjectPropertyMap properties = null;
        // Only workflow definitions are checked, so forms, images and other types always return
        // null here.
        if (def instanceof WorkflowDef) {
            properties = def.getProperties();
        }
        if (properties != null) {
            Value integrationWorkflow = properties.getProperty(INTEGRATION_WORKFLOW_PROPERTY_NAME);
            if (integrationWorkflow != null) {
                appIntegration = integrationWorkflow.getStringValue();
            }
        }
        return appIntegration;
    }

    /**
     * Each helper appends to the same list, so definitions come out in this order: forms, active
     * links, filters, escalations, containers, menus, images, associations. Helpers record
     * ARExceptions in the call context instead of throwing, so a failing category is skipped and
     * the rest are still returned.
     */
    private List<MetadataDef> getObjectsInApplication(CallContext callContext, ApplicationContainer def, VuiType vuiType, List<String> locales) {
        List<MetadataDef> related = new ArrayList<>();
        if (def != null) {
            getFormsInApplication(callContext, def, related);
            getActiveLinksInApplication(callContext, def, related);
            getFiltersInApplication(callContext, def, related);
            getEscalationsInApplication(callContext, def, related);
            getContainersInApplication(callContext, def, related);
            getMenusInApplication(callContext, def, related);
            getImagesInApplication(callContext, def, related, vuiType, locales);
            getAssociationsInApplication(callContext, def, related);
        }
        return related;
    }

    /**
     * Active link guides, filter guides and web services are gathered into one list so they are
     * fetched in a single call, which is skipped when no names are found.
     */
    private void getContainersInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> allContainers = new ArrayList<>();
            List<String> names = containerService.getApplicationActlinkGuideNames(callContext, def.getName());
            if (names != null) {
                allContainers.addAll(names);
            }
            names = containerService.getApplicationFilterGuideNames(callContext, def.getName());
            if (names != null) {
                allContainers.addAll(names);
            }
            names = containerService.getApplicationWebServiceNames(callContext, def.getName());
            if (names != null) {
                allContainers.addAll(names);
            }

            if (allContainers.size() > 0) {
                List<Container> objects = containerService.getContainers(callContext, 0L, allContainers, null, true, null, false, ContainerGetMultiCriteria.CRITERIA_GET_ALL);
                if (objects != null) {
                    related.addAll(objects);
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private List<Definition> getDefinitionsInApplication(CallContext context, ApplicationContainer applicationContainer, List<ExportOption> exportOption) {
        List<Definition> ret = new ArrayList<>();
        // An integration-workflow export carries no rx definitions, so it returns the empty list
        // before the context is set.
        if (exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW)) {
            return ret;
        }
        // The rx definition services read the call context from ContextUtils, so it is set before
        // the first lookup and reset in the finally block even if a lookup throws.
        ContextUtils.setCallContext(context);
        try {
            for (String processDefinitionName :applicationContainer.getProcesDefinitions()) {
                Definition item = processService.getProcessDefinition(processDefinitionName);
                ret.add(item);
            }
            for (String viewDefinitionName : applicationContainer.getViewDefinitions()) {
                Definition item = viewService.getViewDefinition(viewDefinitionName);
                ret.add(item);
            }
            for (String namedListDefinitionName : applicationContainer.getNamedListDefinitions()) {
                Definition item = namedListService.getNamedListDefinition(namedListDefinitionName);
                ret.add(item);
            }
            for (String associationDefinitionName : applicationContainer.getAssociationDefinitions()) {
                Definition item = rxAssociationService.getAssociationDefinition(associationDefinitionName);
                ret.add(item);
            }
            for (String ruleDefinitionName : applicationContainer.getRuleDefinitions()) {
                Definition item = ruleService.getRuleDefinition(ruleDefinitionName);
                ret.add(item);
            }
            for (String webApiDefinitionName : applicationContainer.getWebApiDefinitions()) {
                Definition item = webApiService.getWebApiDefinition(webApiDefinitionName);
                ret.add(item);
            }
            for (String recordDefinitionName : applicationContainer.getRecordDefinitions()) {
                Definition item = recordService.getRecordDefinition(recordDefinitionName);
                ret.add(item);
            }
            for (String documentDefinitionName : applicationContainer.getDocumentDefinitions()) {
                Definition item = documentService.getDocumentDefinition(documentDefinitionName);
                ret.add(item);
            }
            for (String eventDefinitionName : applicationContainer.getEventDefinitions()) {
                Definition item = eventService.getEventDefinition(eventDefinitionName);
                ret.add(item);
            }
            for (String eventStatisticsDefinitionName : applicationContainer.getEventStatisticsDefinitions()) {
                Definition item = eventService.getEventStatisticsDefinition(eventStatisticsDefinitionName);
                ret.add(item);
            }
        } finally {
            ContextUtils.resetCallContext();
        }

        return ret;
    }

    /**
     * Sort the specified list.
     *
     * @param elements list of strings
     * @return ordered list
     */
    private List<String> orderElements(List<String> elements) {
        if (elements == null) {
            return elements;
        }

        // A copy is sorted so the caller's list is left unchanged. The order is natural String
        // order, so uppercase sorts before lowercase.
        List<String> orderedList = new ArrayList<>(elements);
        Collections.sort(orderedList);
        return orderedList;
    }

    /**
     * The try is inside the loop, so a form that fails to load is recorded in the call context and
     * the remaining forms are still loaded.
     */
    private void getFormsInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        Set<String> loadedFormNames = new HashSet<>();
        Collection<ApplicationForm> appFormNames = def.getForms();
        for (ApplicationForm appFormName : appFormNames) {
            try {
                String formName = appFormName.getFormName();
                Form form = formService.getForm(callContext, formName);
                if (form != null) {
                    related.add(form);
                    loadedFormNames.add(formName);
                }
            } catch (ARException e) {
                callContext.addMessages(e.getLastStatus());
            }
        }
    }

    private void getMenusInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> names = containerService.getApplicationMenuNames(callContext, def.getName());
            if (names != null) {
                List<Menu> menus = menuService.getMenus(callContext, 0, names, MenuGetMultiCriteria.CRITERIA_GET_ALL);
                if (menus != null) {
                    for (Menu menu : menus) {
                        // do not export menu that is not part of the bundle
                        if (def.isRxDefinition() && menu.isRxDefinition() && !menu.getBundleScope().equals(def.getBundleScope())) {
                            continue;
                        }
                        related.add(menu);
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getEscalationsInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> names = containerService.getApplicationEscalationNames(callContext, def.getName());
            if (names != null) {
                List<Escalation> escalations = escalationService.getEscalations(callContext, 0L, names, EscalationGetMultiCriteria.CRITERIA_GET_ALL);
                if (escalations != null) {
                    for (Escalation escalation : escalations) {
                        related.add(escalation);
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getAssociationsInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            // Names are sorted before the fetch; a null list passes through unchanged and is
            // skipped below.
            List<String> names = orderElements(containerService.getApplicationAssociationNames(callContext, def.getName()));
            if (names != null && names.size() > 0) {
                List<Association> associations = associationService.getAssociations(callContext, names, 0L, AssociationGetMultiCriteria.CRITERIA_GET_ALL);
                if (associations != null && associations.size() > 0) {
                    for (Association association : associations) {
                        //do not export indirect association that is not part of the bundle
                        if (def.isRxDefinition() && association.isRxDefinition() && association.getAssociationType() == AssociationType.INDIRECT && !association.getBundleScope().equals(def.getBundleScope())) {
                            continue;
                        }
                        related.add(association);
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getActiveLinksInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> names = orderElements(containerService.getApplicationActlinkNames(callContext, def.getName()));
            if (names != null) {
                List<ActiveLink> objects = activeLinkService.getActiveLinks(callContext, 0L, names, ActiveLinkGetMultiCriteria.CRITERIA_GET_ALL);
                if (objects != null) {
                    related.addAll(objects);
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getFiltersInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> names = containerService.getApplicationFilterNames(callContext, def.getName());
            if (names != null) {
                List<Filter> filters = filterService.getFilters(callContext, 0L, names, FilterGetMultiCriteria.CRITERIA_GET_ALL);
                if (filters != null) {
                    // Null entries in the fetched list are skipped.
                    for (MetadataDef filter : filters) {
                        if (filter != null) {
                            related.add(filter);
                        }
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getImagesInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related, VuiType vuiType, List<String> locales) {
        try {
            List<String> names = null;
            // Check all locales if not specified
            if (vuiType == null || locales == null) {
                names = imageService.getListImage(callContext, def.getName());
            } else {
                names = imageService.getLocaleListImage(callContext, def.getName(), vuiType, locales);
            }

            if (names != null) {
                List<ImageObject> objects = imageService.getImages(callContext, 0, names, ImageGetMultiCriteria.CRITERIA_GET_ALL);
                if (objects != null) {
                    // Null entries in the fetched list are skipped.
                    for (MetadataDef object : objects) {
                        if (object != null) {
                            related.add(object);
                        }
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    // Returns false for the item types whose overlay ancestors are not exported
    private boolean needToExportOverlayAncestors(StructItemInfo.Type iType) {
        // Three item types return false; every other type returns true.
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type()[iType.ordinal()]) {
            case 2:
            case 3:
            case 11:
                return false;
            default:
                return true;
        }
    }

    /**
     * Gets the overlay ancestor, if there is one.
     * @param callContext  the call scontext
     * @param overlay    the overlay for which to get the parent
     * @return    the ancestor or null
     * @throws ARException    if an error occurs
     */
    protected MetadataDef getOverlayAncestor( CallContext callContext, MetadataDef overlay ) throws ARException {
        MetadataDef ancestor = null;
        Integer parentOverlayGroup = overlay.getParentOverlayGroupId();
        // Lookup happens only for a non-null, non-negative parent overlay group; otherwise null is
        // returned without touching the call context.
        if ( null != parentOverlayGroup  &&  0 <= parentOverlayGroup.intValue() ) {
            // Flip the call context OG to get the parent definition
            int origOverlayGroup = callContext.getOverlayGroup();
            try {
                callContext.setOverlayGroup( parentOverlayGroup );
                String name = overlay.getName();
                MetadataType type = overlay.getType();
                // Types without a case fall to default and leave the ancestor null, so an
                // unsupported type reads the same as having no ancestor.
                switch ( $SWITCH_TABLE$com$bmc$arsys$domain$metadata$MetadataType()[type.ordinal()] ) {
                    case 1:
                        ancestor = formService.getForm( callContext, name );
                        break;
                    case 3:
                        ancestor = activeLinkService.getActiveLink( callContext, name, null );
                        break;
                    case 4:
                        ancestor = filterService.getFilter( callContext, name, null );
                        break;
                    case 5:
                        ancestor = escalationService.getEscalation( callContext,  name, null );
                        break;
                    case 6:
                        ancestor = menuService.getMenu( callContext, name );
                        break;
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 13:
                        ancestor = containerService.getContainer( callContext, name, ContainerGetCriteria.CRITERIA_GET_ALL );
                        break;
                    case 12:
                        ancestor = imageService.getImage( callContext, name );
                        break;
                    case 14:
                        ancestor = associationService.getAssociation( callContext, name, AssociationGetCriteria.CRITERIA_GET_ALL );
                        break;
                    default:
                        break;
                }
            } finally {
                callContext.setOverlayGroup( origOverlayGroup );
            }
        }
        return ancestor;
    }

    /**
     * Gets a list of objects related to a specified schema
     *
     * @param iType View or Define mode
     * @return A list of objects related to a schema
     */
    private List<MetadataDef> getObjectsRelatedToSchema(CallContext callContext, Form form, StructItemInfo.Type iType) throws ARException {
        // Variable to hold results of method
        List<MetadataDef> related = new ArrayList<>();
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        // Collect all the images associated schema
        Set<ImageObject> images = new HashSet<>();

        // Collect images associated to the Form property
        if (iType == StructItemInfo.Type.SCHEMA_DEFN) {
            // Form images are collected only in define mode.
            images.addAll(imageService.getFormImages(callContext, form.getName()));
        }

        // Collect all the containers associate with the form
        Set<Container> containers = new HashSet<>();

        // Collect all menus in form
        Set<Menu> menus = new HashSet<Menu>();
        if (iType == StructItemInfo.Type.SCHEMA_DEFN) { // only if in def mode
            getAllMenusInFields(callContext, form.getUnmodifiableFields(), menus);
        }

        // Get active links for form
        List<ActiveLink> actLinks = null;
        List<String> actLinkNames = activeLinkService.getActiveLinkNames(callContext, form.getName(), 0L, null);
        // The fetch is skipped when the form has no active links, and actLinks then stays null.
        if (actLinkNames != null && actLinkNames.size() > 0) {
            actLinks = activeLinkService.getActiveLinks(callContext, 0L, actLinkNames, null);
        }
        if (null != actLinks) {
            // In define mode, containers and menus referenced by active link actions are
            // collected. In view mode, active links with localized messages are added only when
            // the server is localized.
            if (iType == StructItemInfo.Type.SCHEMA_DEFN) { // only if in def mode
                // Get container and menus that are related to active links
                getAllRelatedObjectsInActions(callContext, actLinks, iType, containers, menus);
            } else if (iType == StructItemInfo.Type.SCHEMA_VIEW && commonConfig.isLocalized()) {
                // check alernatve display strings for localized locales
                List<ActiveLink> localizedActLinks = getActiveLinksWithLocalizedMessages(callContext, actLinks);
                if (localizedActLinks != null) {
                    related.addAll(localizedActLinks);
                }
            }

            // Every active link of the form is added in both modes.
            related.addAll(actLinks);
        }

        // Add all unique images to the related list
        related.addAll(images);

        // Add all unique menus to the related list
        related.addAll(menus);

        // Add all unique containers to the related list
        related.addAll(containers);

        return related;
    }

    /**
     * The if-actions and else-actions of each active link are checked separately.
     */
    private List<ActiveLink> getActiveLinksWithLocalizedMessages(CallContext callContext, List<ActiveLink> actLinks) {
        List<ActiveLink> localizedALs = new ArrayList<>();

        for (ActiveLink act : actLinks) {
            // check actions list
            List<ActiveLinkAction> ifActions = act.getActionList();
            if (hasLocalizedMessageAction(callContext, act.getName(), ifActions)) {
                localizedALs.add(act);
            }

            // check else list
            List<ActiveLinkAction> elseActions = act.getElseList();
            if (hasLocalizedMessageAction(callContext, act.getName(), elseActions)) {
                localizedALs.add(act);
            }
        }

        return localizedALs;
    }

}
