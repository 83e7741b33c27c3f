package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ActiveLinkLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ImageLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.LocalizableStringLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates imported metadata definitions through the per-type services, either as new objects or as
 * overlays. For each created object it records a CREATE timestamp for the object type and queues
 * an import event.
 */
public class ImportHandlerImpl implements ImportHandler {
    private static final Logger LOGGER;

    protected final FormService formService;

    protected final FilterService filterService;

    protected final ActiveLinkService activeLinkService;

    protected final EscalationService escalationService;

    protected final MenuService menuService;

    protected final ImageService imageService;

    protected final ContainerService containerService;

    protected final AssociationService associationService;

    protected final LocalizableStringService localizableStringService;

    protected final ARObjectTimestampManager objectTimestampManager;

    protected final OverlayService overlayService;

    private final Configurator configurator;

    /**
     * Derives the bundle id from the definition name and stores it under "default-bundle-scope" in
     * the thread-local context. Later code running on the same thread can read it there.
     */
    protected void setDefaultBundleScopeUsingName(final String definitionName) {
        final String bundlScope = Definition.getBundleIdFromDefinitionName(definitionName);
        ThreadLocalContext.putValue("default-bundle-scope", bundlScope);
    }

    /**
     * Delegates to createMetadataObject; ARException is declared as a rollback cause for the
     * transaction.
     */
    @Transactional(rollbackFor = ARException.class)
    private void createFormObject(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        this.createMetadataObject(context, impCtx, item);
    }

    /**
     * Creates one import item according to its definition type. Forms, filters, active links,
     * escalations, menus, containers, images, associations and localizable strings are handled;
     * any other definition is left untouched. For most types, if no overlay is requested and
     * overlay property 4 is not set, an existing same-named object in overlay group 1 is first
     * renamed to a generated name. It is then converted into an overlay of the newly created
     * object. The caller's overlay group is restored before returning.
     */
    protected void createMetadataObject(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        ARObjectType type = null;
        // Definition-only items create nothing. No timestamp is set and no import event is queued
        // for them.
        if(item instanceof ImportDefinitionInfo){
            return;
        }else{
            MetadataDef def = item.getObjectToImport();
            boolean createOverlay = false;
            String objectName = def.getName();

            // With overlay property 2 set, the object takes the overlay path. For every type
            // except Form, an overlay already existing at this locator resets createOverlay, so
            // the create branch runs instead. Forms stay on the overlay path either way.
            if (def.isOverlayPropertySet(2)) {
                createOverlay = true;

                if (!(def instanceof Form) &&
                        overlayService.overlayExists(context, def.getMetadataDefLocator())) {
                    createOverlay = false;
                }
            }

            if (def instanceof Form) {
                Form form = (Form) def;
                removeNonInstalledVuis(context, impCtx.getOption(), form);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuilder("importing a new form ").append(form.getName()).toString());
                }

                if (createOverlay) {
                    // The stored form is read before createOverlayForm runs. Both the field
                    // conversion and fixOverlayChangeListProperty therefore compare against the
                    // form as it stood before this import.
                    Form existingForm = formService.getForm(context, form.getName());
                    convertCustomFieldsToOverlayFields(form, existingForm);
                    createOverlayForm(context, form, impCtx.getOption());
                    FormSetCriteria criteria = buildSetCriteriaForSetFormOverlay();
                    fixFieldGranularOverlayMask(context, form);
                    fixAssociationGranularOverlayMask(context, form);
                    fixOverlayChangeListProperty(form, existingForm);
                    // setForm comes last so the criteria, and the field and association mask
                    // changes already made on the in-memory form, are written in one update.
                    formService.setForm(context, form, criteria);
                } else {
                    formService.createForm(context, form);
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format("new form %s is imported.", form.getName()));
                }
                type = ARObjectType.Schema;
            } else if (def instanceof Filter) {
                if (createOverlay) {
                    MetadataDefLocator overlaidLocator = new FilterLocatorImpl(objectName);
                    // Create the overlay for the object at this locator, then write every
                    // parameter of the imported definition onto it.
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);

                    // update
                    FilterSetCriteria criteria = new FilterSetCriteria();
                    criteria.setAllParameters( true);
                    filterService.setFilter(context, (Filter) def, criteria);
                }
                else {
                    if (!def.isOverlayPropertySet(4)) {
                        // Keep the caller's overlay group. The steps below switch between groups 1
                        // and 0, and the finally block restores this value whether they succeed or
                        // throw.
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            Filter customFilter = null;
                            context.setOverlayGroup(1);
                            try {
                                // Look up a filter of the same name in overlay group 1. Any
                                // ARException here is treated as "not found", so a failed lookup
                                // falls through to a plain create in group 0.
                                customFilter = filterService.getFilter(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            // rename an existing custom object so it can become an overlay of the new one
                            if (customFilter != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                FilterSetCriteria renameFilter = new FilterSetCriteria();
                                renameFilter.setParameter(FilterSetCriteria.ParameterIndex.NEW_NAME, true);


                                // The new name goes to the service first. The local object gets
                                // setName only after setFilter returns, so if the rename throws,
                                // nothing else changes. After it succeeds, the object's locator
                                // names the renamed filter that convertToOverlay uses below.
                                customFilter.setNewName(guid);

                                filterService.setFilter(context, customFilter, renameFilter);
                                customFilter.setName(guid);
                            }
                            // Creation runs in overlay group 0 and only after the rename. This way
                            // the imported filter no longer shares its name with the group-1
                            // filter found above.
                            context.setOverlayGroup(0);
                            filterService.createFilter(context, (Filter) def);

                            // Back in group 1, the renamed filter is turned into an overlay of the
                            // filter just created. This is skipped when no same-named filter was
                            // found.
                            if (customFilter != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customFilter.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }

                    } else {
                        filterService.createFilter(context, (Filter) def);
                    }
                }

                // Runs after both the overlay and the create path. It records the filter's forms
                // on the import context so their filter cache can be invalidated.
                impCtx.addFormsToInvalidateFilterCache(((Filter) def).getFormList());

                type = ARObjectType.Filter;
            } else if (def instanceof ActiveLink) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new ActiveLinkLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final ActiveLinkSetCriteria criteria = new ActiveLinkSetCriteria();
                    criteria.setAllParameters(true);

                    activeLinkService.setActiveLink(context, (ActiveLink) def, criteria);
                }
                else {
                    if (!def.isOverlayPropertySet(4)) {
                        // Same rename, create and convert steps as for filters. The group-1
                        // lookup, group-0 create and restore in finally keep the same order.
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            ActiveLink customActiveLink = null;
                            context.setOverlayGroup(1);
                            try {
                                customActiveLink = activeLinkService.getActiveLink(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customActiveLink != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final ActiveLinkSetCriteria renameActiveLink = new ActiveLinkSetCriteria();
                                renameActiveLink.setParameter(ActiveLinkSetCriteria.ParameterIndex.NEW_NAME, true);


                                customActiveLink.setNewName(guid);

                                activeLinkService.setActiveLink(context, customActiveLink, renameActiveLink);
                                customActiveLink.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            activeLinkService.createActiveLink(context, (ActiveLink) def);

                            if (customActiveLink != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customActiveLink.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        activeLinkService.createActiveLink(context, (ActiveLink) def);
                    }
                }

                type = ARObjectType.ActiveLink;
            } else if (def instanceof Escalation) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new EscalationLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final EscalationSetCriteria criteria = new EscalationSetCriteria();
                    criteria.setAllParameters(true);
                    escalationService.setEscalation(context, (Escalation) def, criteria);
                }
                else {
                    if (!def.isOverlayPropertySet(4)) {
                        // Same rename, create and convert steps as for filters.
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            Escalation customEscalation = null;
                            context.setOverlayGroup(1);
                            try {
                                customEscalation = escalationService.getEscalation(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customEscalation != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final EscalationSetCriteria renameEscalation = new EscalationSetCriteria();
                                renameEscalation.setParameter(EscalationSetCriteria.ParameterIndex.NEW_NAME, true);


                                customEscalation.setNewName(guid);

                                escalationService.setEscalation(context, customEscalation, renameEscalation);
                                customEscalation.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            escalationService.createEscalation(context, (Escalation) def);

                            if (customEscalation != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customEscalation.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        escalationService.createEscalation(context, (Escalation) def);
                    }
                }

                type = ARObjectType.Escalation;
            } else if (def instanceof Menu) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new MenuLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final MenuSetCriteria criteria = new MenuSetCriteria();
                    criteria.setAllParameters(true);

                    menuService.setMenu(context, (Menu) def, criteria);
                }
                else {
                    if (!def.isOverlayPropertySet(4)) {
                        // Same rename, create and convert steps as for filters.
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            Menu customMenu = null;
                            context.setOverlayGroup(1);
                            try {
                                customMenu = menuService.getMenu(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customMenu != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final MenuSetCriteria renameMenu = new MenuSetCriteria();
                                renameMenu.setParameter(MenuSetCriteria.ParameterIndex.NAME, true);


                                customMenu.setNewName(guid);

                                menuService.setMenu(context, customMenu, renameMenu);
                                customMenu.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            menuService.createMenu(context, (Menu) def);

                            if (customMenu != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customMenu.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        menuService.createMenu(context, (Menu) def);
                    }
                }
                type = ARObjectType.Menu;
            } else if (def instanceof Container) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new ContainerLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final ContainerSetCriteria criteria = new ContainerSetCriteria();
                    criteria.setAllParameters( true);

                    containerService.setContainer(context, objectName, (Container) def, criteria, true);
                }
                else {
                    // Deployable applications skip the group-1 lookup and rename even when overlay
                    // property 4 is not set, and are created directly.
                    if (!def.isOverlayPropertySet(4)
                            && !isDeployableApp((Container) def)) {  // deployable applications are created directly
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            Container customContainer = null;
                            context.setOverlayGroup(1);
                            try {
                                customContainer = containerService.getContainer(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customContainer != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final ContainerSetCriteria renameContainer = new ContainerSetCriteria();
                                renameContainer.setParameter(ContainerSetCriteria.ParameterIndex.NEWNAME, true);


                                customContainer.setNewName(guid);

                                containerService.setContainer(context, customContainer.getName(), customContainer, renameContainer, true);
                                customContainer.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            containerService.createContainer(context, (Container) def, true);

                            if (customContainer != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customContainer.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        containerService.createContainer(context, (Container) def, true);
                    }
                }

                // Of the containers, only FilterGuide adds forms for filter-cache invalidation.
                if (def instanceof FilterGuide) {
                    impCtx.addFormsToInvalidateFilterCache(((FilterGuide) def).getFormList());
                }
                type = ARObjectType.Container;
            } else if (def instanceof ImageObject) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new ImageLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final ImageSetCriteria criteria = new ImageSetCriteria();
                    criteria.setAllParameters(true);

                    imageService.setImage(context, (ImageObject) def, criteria);
                }
                else {
                    if (!def.isOverlayPropertySet(4)) {
                        // Same rename, create and convert steps as for filters.
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            ImageObject customImage = null;
                            context.setOverlayGroup(1);
                            try {
                                customImage = imageService.getImage(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customImage != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final ImageSetCriteria renameImage = new ImageSetCriteria();
                                renameImage.setParameter(ImageSetCriteria.ParameterIndex.NAME, true);


                                customImage.setNewName(guid);

                                imageService.setImage(context, customImage, renameImage);
                                customImage.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            imageService.createImage(context, (ImageObject) def);

                            if (customImage != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customImage.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        imageService.createImage(context, (ImageObject) def);
                    }
                }
                type = ARObjectType.Image;
            } else if (def instanceof Association) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new AssociationLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final AssociationSetCriteria criteria = new AssociationSetCriteria();
                    criteria.setAllParameters(true);
                    associationService.setAssociation(context, (Association) def, criteria);
                }
                else {
                    // Associations and localizable strings have no group-1 lookup or rename.
                    // Outside the overlay path they are always created directly.
                    associationService.createAssociation(context, (Association) def);
                }

                type = ARObjectType.Association;
            } else if (def instanceof LocalizableString) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new LocalizableStringLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final LocalizableStringSetCriteria criteria = new LocalizableStringSetCriteria();
                    criteria.setAllParameters(true);
                    localizableStringService.setLocalizableString(context, (LocalizableString) def, criteria);
                }
                else {
                    localizableStringService.createLocalizableString(context, (LocalizableString) def);
                }

                type = ARObjectType.LocalizableString;
            }

            // type stays null for a definition of none of the handled kinds. In that case nothing
            // was created, and neither the CREATE timestamp nor the import event is recorded.
            if (null != type) {
                final long now = System.currentTimeMillis();
                objectTimestampManager.setLastActionTimestamp(type, ActionTypes.CREATE, now);

                getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, item);
            }
        }
    }
}
