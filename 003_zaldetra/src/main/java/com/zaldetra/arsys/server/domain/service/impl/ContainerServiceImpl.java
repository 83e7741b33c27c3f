package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.ApplicationFormData;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ApplicationFormImpl;
import com.zaldetra.arsys.domain.container.impl.ContainerImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria.ParameterIndex;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.accesscontrol.ContainerAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkGuideRepository;
import com.zaldetra.arsys.server.domain.repository.ApplicationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FilterGuideRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.WebServiceRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService.AuthorizationLevel;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.SqlLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Serves the container API and also listens to metadata changes of every kind; the second role
 * keeps container references in step with renamed, re-identified or deleted definitions.
 */
public class ContainerServiceImpl implements ContainerService, MetadataServiceListener {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(ContainerServiceImpl.class);

    private static final SqlLogger SQL_LOGGER = new SqlLogger(ContainerServiceImpl.class);

    public static final String FORM_NAME_TAG = "formName";

    private final ContainerRepository containerRepository;
    private final ContainerAuthorizationProcessorHelper authorizationHelper;
    private final ContainerCriteriaHandler criteriaHandler;
    private final ApplicationRepository applicationRepository;
    private final FilterGuideRepository filterGuideRepository;
    private final ActiveLinkGuideRepository activeLinkGuideRepository;
    private final WebServiceRepository webServiceRepository;
    private final FormRepository formRepository;
    private final MetadataValidationHandler validationHandler;
    /**
     * May be null; every use in this class checks for null first, so a missing registrar only
     * disables the before and after notifications and the listener self-registration.
     */
    private final MetadataServiceListenerRegistrar metadataServiceListener;
    /**
     * Set after construction through setGroupService; it is dereferenced on every read of a
     * non-filter-guide container, so it must be injected before any read is served.
     */
    private GroupService groupService;
    /**
     * Set after construction through setOverlayService; only addApplicationFormReference uses it,
     * and only when it has to create an overlay.
     */
    private OverlayService overlayService;
    private final EntryRepository entryRepository;

    /**
     * Receives every collaborator except the group and overlay services, which arrive through
     * setters, and subscribes this instance to metadata events under the wildcard key "*", so it
     * hears about changes to every object type.
     */
    public ContainerServiceImpl(ContainerRepository containerRepository, ApplicationRepository applicationRepository,
            FilterGuideRepository filterGuideRepository, ActiveLinkGuideRepository activeLinkGuideRepository,
            WebServiceRepository webServiceRepository, FormRepository formRepository,
            MetadataValidationHandler validationHandler, MetadataServiceListenerRegistrar metadataServiceListener,
            ContainerAuthorizationProcessorHelper authorizationHelper, ContainerCriteriaHandler criteriaHandler,
            EntryRepository entryRepository) {
        this.containerRepository = containerRepository;
        this.applicationRepository = applicationRepository;
        this.filterGuideRepository = filterGuideRepository;
        this.activeLinkGuideRepository = activeLinkGuideRepository;
        this.webServiceRepository = webServiceRepository;
        this.formRepository = formRepository;
        this.validationHandler = validationHandler;
        this.metadataServiceListener = metadataServiceListener;
        this.authorizationHelper = authorizationHelper;
        this.criteriaHandler = criteriaHandler;
        this.entryRepository = entryRepository;
        if (metadataServiceListener != null) {
            metadataServiceListener.registerListener("*", this);
        }
    }

    public void setOverlayService(OverlayService overlayService) {
        this.overlayService = overlayService;
    }

    @Override
    public MetadataValidationHandler getValidationHandler() {
        return validationHandler;
    }

    /**
     * Nothing to prepare; all state arrives through the constructor and the setters.
     */
    @Override
    public void init() throws ARException {

    }

    /**
     * Maps each of the four container types to its type-specific repository, so the container
     * repository can route change notifications for that type to the repository that keeps that
     * type's data.
     */
    @Override
    public void registerListeners() {
        containerRepository.registerListener(ContainerType.FILTER_GUIDE, filterGuideRepository);
        containerRepository.registerListener(ContainerType.ACTIVELINK_GUIDE, activeLinkGuideRepository);
        containerRepository.registerListener(ContainerType.WEBSERVICE, webServiceRepository);
        containerRepository.registerListener(ContainerType.APPLICATION, applicationRepository);
    }

    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }

    /**
     * Throws before any listener or repository call if the authorization preprocess or validation
     * fails. Only after both checks pass does it notify beforeCreate, stamp the audit fields,
     * persist and notify afterCreate.
     */
    @Override
    public void createContainer(CallContext context, Container container, boolean removeInvalidReferenceSilently)
            throws ARException {
        authorizationHelper.createContainerPreprocess(context, container);
        validationHandler.validateCreateContainer(context, container, removeInvalidReferenceSilently);
        if (metadataServiceListener != null) {
            metadataServiceListener.beforeCreate(context, container);
        }
        Date currentTime = new Date();
        String changedBy = context.getUser();
        // The diary is expanded with the calling user and the same timestamp that is stamped
        // below, so diary entries and the last update time agree; the cast assumes the diary is
        // the DiaryListValueImpl implementation.
        if (container.getDiary() != null) {
            ((DiaryListValueImpl) container.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }

        // Create always overwrites the changed-by user and the update time with the caller and the
        // current time, even for imports; setContainer keeps imported values instead.
        container.setLastChangedBy(changedBy);
        container.setLastUpdateTime(currentTime);
        containerRepository.create(container);

        if (metadataServiceListener != null) {
            metadataServiceListener.afterCreate(context, container);
        }
    }

    /**
     * Updates one container. In order, it checks authorization, loads the stored copy, may rewrite
     * the criteria for custom overlays, and validates. It writes only when the new values differ
     * under the criteria or when parent attributes must be copied in. After a write it notifies
     * listeners, invalidates filter caches for filter guides, and syncs application references
     * into overlays.
     */
    @Override
    public void setContainer(CallContext context, String containerName, Container newContainer,
            ContainerSetCriteria criteria, boolean removeInvalidReferenceSilently) throws ARException {
        // Starts empty; modifyCriteria flags here the attributes to be copied from the parent
        // definition instead of taken from the caller.
        ContainerSetCriteria copyFromParentCriteria = new ContainerSetCriteria();
        authorizationHelper.setContainerPreprocess(context, newContainer.getName());
        Container containerFromRepository = containerRepository.get(containerName);
        // Captured from the stored copy before anything changes, so cache invalidation later can
        // include forms the guide covered before the update; it stays null for every type other
        // than filter guides.
        List<String> existingFormList = null;

        if (newContainer instanceof FilterGuide) {
            existingFormList = ((FilterGuide) containerFromRepository).getFormList();
        }

        // Only stored containers with overlay property 2 set go through modifyCriteria, which may
        // change both the caller's criteria and newContainer before validation sees them.
        if (containerFromRepository.isOverlayPropertySet(2)) {
            modifyCriteria(context, newContainer, containerFromRepository, criteria, copyFromParentCriteria);
        }
        validationHandler.validateUpdateContainer(context, containerName, newContainer, criteria,
                removeInvalidReferenceSilently);

        // Compares only what the criteria select. If nothing differs and nothing is flagged for
        // parent copying, the whole block is skipped: no listeners, no write, no cache
        // invalidation and no overlay sync.
        boolean updateContainer = !containerFromRepository.equals(newContainer, criteria);
        if (updateContainer || !copyFromParentCriteria.isEmpty()) {

            if (metadataServiceListener != null) {
                metadataServiceListener.beforeSet(context, containerFromRepository, criteria);
            }

            // Edits are applied to the object returned here, not to containerFromRepository, which
            // stays as the before-state passed to synchronizeApplicationReferences at the end.
            Container modifiableContainer = containerRepository.getModifiableCopyFromObject(containerFromRepository);

            Date currentTime = new Date();
            String changedBy = context.getUser();
            // Expanded on newContainer before applySetCriteria, so the expanded diary is the value
            // copied into the modifiable container.
            if (newContainer.getDiary() != null) {
                ((DiaryListValueImpl) newContainer.getDiary()).expandDiaryListValue(changedBy, currentTime);
            }

            // Caller values are applied first and parent values second. An attribute flagged in
            // both would end with the parent's value, but modifyCriteria flags parent copying only
            // where the caller's criteria leave the attribute unset or have been unset.
            if (updateContainer) {
                criteriaHandler.applySetCriteria(context, newContainer, modifiableContainer, criteria);
            }

            if (!copyFromParentCriteria.isEmpty()) {
                copyAttributesFromParent(context, modifiableContainer, copyFromParentCriteria);
            }

            // A null or empty owner after the update is replaced with the calling user.
            if (modifiableContainer.getOwner() == null || modifiableContainer.getOwner().length() == 0) {
                modifiableContainer.setOwner(context.getUser());
            }
            // An Rx definition with a blank bundle scope gets the container's own name as its
            // server-managed bundle scope; for example, a container named "Orders" gets bundle
            // scope "Orders".
            if (modifiableContainer.isRxDefinition() && StringUtils.isBlank(modifiableContainer.getBundleScope())) {
                modifiableContainer.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE,
                        new ValueImpl(modifiableContainer.getName()));
            }
            // For non-import calls the audit fields take the caller and the current time. For
            // imports they keep the values carried in the imported definition, and the current
            // time and caller go into a changeable-attribute holder instead.
            if (!context.isImport()) {
                modifiableContainer.setLastChangedBy(changedBy);
            }
            if (!context.isImport()) {
                modifiableContainer.setLastUpdateTime(currentTime);
            }
            if (context.isImport()) {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableContainer, currentTime, changedBy,
                        modifiableContainer.getOwner());
            }
            // afterSet receives the updated object together with the caller's criteria as possibly
            // rewritten by modifyCriteria, not the criteria object as originally passed in.
            containerRepository.update(modifiableContainer);
            if (metadataServiceListener != null) {
                metadataServiceListener.afterSet(context, modifiableContainer, criteria);
            }

            // Invalidation runs only for non-import calls whose API short name matches the one
            // mapped from "setContainer". Internal callers that reach this method under another
            // API name skip it.
            if (newContainer instanceof FilterGuide) {
                String actualName = ApiDescriptorMap.getInstance().getApiShortNameFromMethodName("setContainer");
                String apiShortName = context.getApiShortName();
                if (!context.isImport() && actualName != null && apiShortName != null && actualName.equals(
                        apiShortName)) {
                    FilterGuide newGuide = (FilterGuide) newContainer;
                    // A change of references or name invalidates the union of old and new form
                    // lists; for example, old [A, B] and new [B, C] invalidate A, B and C.
                    // existingFormList is non-null here because both steps are guarded by the same
                    // instanceof test.
                    if (criteria.shouldSetReferences() || criteria.shouldSetNewName()) {
                        Set<String> formsToInvalidate = new HashSet<>(newGuide.getFormList());
                        formsToInvalidate.addAll(existingFormList);
                        formRepository.invalidateFilterCacheForForm(formsToInvalidate);
                    } else if (criteria.shouldSetContainerOwner()) {
                        formRepository.invalidateFilterCacheForForm(
                                CollectionUtils.disjunction(newGuide.getFormList(), existingFormList));
                    }
                }
            }
            // The stored copy is passed as the old state, so the added and removed references are
            // computed against what was stored before this update.
            if (modifiableContainer instanceof ApplicationContainer && criteria.shouldSetReferences()) {
                synchronizeApplicationReferences(context, (ApplicationContainer) modifiableContainer,
                        (ApplicationContainer) containerFromRepository);
            }

        }
    }

    private void updateContainer(CallContext context, Container modifiableContainer) throws ARException {
        containerRepository.update(modifiableContainer);
    }

    /**
     * Rewrites the caller's criteria for a custom overlay according to each granular overlay type
     * (form list, permissions, other attributes), and records in copyFromParentCriteria which
     * attributes to take from the parent. It also adjusts newContainer to match, such as clearing
     * lists or restoring properties.
     */
    private void modifyCriteria(CallContext context, Container newContainer, Container containerFromRepository,
            ContainerSetCriteria criteria, ContainerSetCriteria copyFromParentCriteria) throws ARException {
        // Without a property list the caller cannot change the overlay settings, so the stored
        // properties are restored onto newContainer and each attribute group whose stored overlay
        // type is inherited is dropped from the criteria.
        if (!criteria.shouldSetPropertyList()) {
            //if no propertylist is set for the custom overlay means that server should not allow to customize
            // attributes related to the overlay manners.
            newContainer.setProperties(containerFromRepository.getProperties());
            // CONTAINER_OWNER is the parameter that controls the form list, as setContainer's
            // cache invalidation shows. A workflow container keeps the caller's form list change
            // unless its stored form list is inherited; every other container type always loses
            // it.
            if (containerFromRepository instanceof WorkflowDef) {
                WorkflowDef workflowContainer = (WorkflowDef) containerFromRepository;
                if (workflowContainer.getFormListGranularOverlayType() == GranularOverlayType.INHERITED) {
                    criteria.setParameter(ParameterIndex.CONTAINER_OWNER, false);
                }
            } else {
                criteria.setParameter(ParameterIndex.CONTAINER_OWNER, false);
            }
            if (!(containerFromRepository instanceof FilterGuide)) {
                if (containerFromRepository.getPermissionGranularOverlayType() == GranularOverlayType.INHERITED) {
                    criteria.setParameter(ParameterIndex.PERMISSIONS, false);
                    criteria.setParameter(ParameterIndex.ADMIN_GROUP_LIST, false);
                }
            } else { //For FG Permission ,Group ID List & Form Admin Property as map are listed collectively inside
                // other
                criteria.setParameter(ParameterIndex.PERMISSIONS, false);
                criteria.setParameter(ParameterIndex.ADMIN_GROUP_LIST, false);
            }
            // Inherited other attributes come from the parent, so every attribute in the "other"
            // group is removed from the caller's criteria.
            if (containerFromRepository.getOtherGranularOverlayType() == GranularOverlayType.INHERITED) {
                ContainerSetCriteria.unsetOtherAttributes(criteria);
            }
        } else {
            // When the caller omits the inherit or extend mask, the stored mask is carried over so
            // a property update does not erase it.
            if (newContainer.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK) == null) {
                newContainer.getProperties().put(ObjectPropertyName.OVERLAY_INHERIT_MASK,
                        containerFromRepository.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK));
            }
            if (newContainer.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK) == null) {
                newContainer.getProperties().put(ObjectPropertyName.OVERLAY_EXTEND_MASK,
                        containerFromRepository.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK));
            }

            // Keeps overlay property 2 on the new container, so the rewritten container still
            // passes the same check on later updates.
            if (!newContainer.isOverlayPropertySet(2)) {
                newContainer.setOverlayProperty(2);
            }

            // Compares the stored and requested form list overlay types. A switch to INHERITED
            // clears the list and forces it to be written. A switch to OVERWRITTEN without a
            // caller list copies the parent's list. A switch to EXTENDED without a caller list
            // writes an empty list. An unchanged INHERITED type blocks any form list write. The
            // cast assumes newContainer is the same workflow type as the stored one.
            if (containerFromRepository instanceof WorkflowDef) {
                WorkflowDef newWorkflowContainer = (WorkflowDef) newContainer;
                WorkflowDef exisitingWorkflowContainer = (WorkflowDef) containerFromRepository;

                GranularOverlayType existingFormOverlayType =
                        exisitingWorkflowContainer.getFormListGranularOverlayType();
                GranularOverlayType newFormOverlayType = newWorkflowContainer.getFormListGranularOverlayType();
                if (existingFormOverlayType != newFormOverlayType) {
                    if (newFormOverlayType == GranularOverlayType.INHERITED) {
                        newWorkflowContainer.setFormList(new ArrayList<>());
                        criteria.setParameter(ParameterIndex.CONTAINER_OWNER, true);
                    } else if (newFormOverlayType == GranularOverlayType.OVERWRITTEN) {
                        if (!criteria.shouldSetContainerOwner()) {
                            copyFromParentCriteria.setParameter(ParameterIndex.CONTAINER_OWNER, true);
                        }
                    } else if (newFormOverlayType == GranularOverlayType.EXTENDED) {
                        if (!criteria.shouldSetContainerOwner()) {
                            newWorkflowContainer.setFormList(new ArrayList<>());
                            criteria.setParameter(ParameterIndex.CONTAINER_OWNER, true);
                        }
                    }
                } else {
                    if (newFormOverlayType == GranularOverlayType.INHERITED) {
                        criteria.setParameter(ParameterIndex.CONTAINER_OWNER, false);
                    }
                }
            }

            // Filter guides are skipped here because their permissions were already dropped above.
            // For other types the same transition table as for the form list is applied to both
            // permissions and the admin group list.
            if (!(containerFromRepository instanceof FilterGuide)) {
                GranularOverlayType existingPermissionOvelayType =
                        containerFromRepository.getPermissionGranularOverlayType();
                GranularOverlayType newPermissionOvelayType = newContainer.getPermissionGranularOverlayType();
                if (existingPermissionOvelayType != newPermissionOvelayType) {
                    if (newPermissionOvelayType == GranularOverlayType.INHERITED) {
                        // Switching to INHERITED writes null permissions and an empty admin group
                        // set, so the overlay stops holding its own values.
                        newContainer.setPermissions(null);
                        newContainer.setAdminGroupIds(new HashSet<>());
                        criteria.setParameter(ParameterIndex.PERMISSIONS, true);
                        criteria.setParameter(ParameterIndex.ADMIN_GROUP_LIST, true);
                    } else if (newPermissionOvelayType == GranularOverlayType.OVERWRITTEN) {
                        if (!criteria.shouldSetPermissions()) {
                            copyFromParentCriteria.setParameter(ParameterIndex.PERMISSIONS, true);
                        }
                        if (!criteria.shouldSetAdminGroupList()) {
                            copyFromParentCriteria.setParameter(ParameterIndex.ADMIN_GROUP_LIST, true);
                        }
                    } else if (newPermissionOvelayType == GranularOverlayType.EXTENDED) {
                        if (!criteria.shouldSetPermissions()) {
                            newContainer.setPermissions(null);
                            criteria.setParameter(ParameterIndex.PERMISSIONS, true);
                        }
                        if (!criteria.shouldSetAdminGroupList()) {
                            newContainer.setAdminGroupIds(new HashSet<>());
                            criteria.setParameter(ParameterIndex.ADMIN_GROUP_LIST, true);
                        }
                    }
                } else {
                    if (newPermissionOvelayType == GranularOverlayType.INHERITED) {
                        criteria.setParameter(ParameterIndex.PERMISSIONS, false);
                        criteria.setParameter(ParameterIndex.ADMIN_GROUP_LIST, false);
                    }
                }
            }

            // Only INHERITED triggers a change for the other group. On a switch to it, non-overlay
            // properties are removed, the property list and every other attribute are queued for
            // copying from the parent, and the caller's other attributes are unset. When the
            // stored type was already INHERITED, only the property list is queued for copying.
            GranularOverlayType existingOtherOverlayType = containerFromRepository.getOtherGranularOverlayType();
            GranularOverlayType newOtherOverlayType = newContainer.getOtherGranularOverlayType();
            if (existingOtherOverlayType != newOtherOverlayType) {
                if (newOtherOverlayType == GranularOverlayType.INHERITED) {
                    //Remove non-overlayable properties
                    newContainer.getProperties().removeNonOverlayProperties();
                    //No property list should be allowed in this case.
                    //To copy all the missing attributes from parent, a separate set criteria is used.
                    copyFromParentCriteria.setParameter(ParameterIndex.PROPERTY_LIST, true);
                    ContainerSetCriteria.setOtherAttributes(copyFromParentCriteria);
                    //No other attributes should be allowed in this case.
                    ContainerSetCriteria.unsetOtherAttributes(criteria);
                }
            } else {
                if (newOtherOverlayType == GranularOverlayType.INHERITED) {
                    //Remove non-overlayable properties
                    newContainer.getProperties().removeNonOverlayProperties();
                    //No property list should be allowed in this case.
                    //To copy all the missing attributes from parent, a separate set criteria is used.
                    copyFromParentCriteria.setParameter(ParameterIndex.PROPERTY_LIST, true);
                    ContainerSetCriteria.unsetOtherAttributes(criteria);
                }
            }
        }
    }

    /**
     * Fetches the parent definition as a modifiable copy, by id and overlay group, and applies the
     * flagged attributes from it onto the overlay. With no parent, nothing is copied and the
     * flagged attributes keep the values set earlier.
     */
    private void copyAttributesFromParent(CallContext context, Container modifiableContainer,
            ContainerSetCriteria copyFromParentCriteria) throws ARException {
        Container parentContainer = (Container) ((ContainerImpl) modifiableContainer).getParentDef();
        if (parentContainer != null) {
            parentContainer = containerRepository.getModifiableCopy(parentContainer.getId(),
                    parentContainer.getOverlayGroupId());
            // The overlay's diary is cleared first whenever the change diary is among the
            // attributes copied from the parent.
            if (copyFromParentCriteria.shouldSetChangeDiary()) {
                modifiableContainer.setDiary(null);
            }
            criteriaHandler.applySetCriteria(context, parentContainer, modifiableContainer, copyFromParentCriteria);
        }
    }

    /**
     * Deletes one container after the authorization and validation checks. No beforeDelete
     * notification is sent here.
     */
    @Override
    public void deleteContainer(CallContext context, String containerName, DeleteOptions deleteOption)
            throws ARException {
        authorizationHelper.deleteContainerPreprocess(context, containerName);
        validationHandler.validateDeleteContainer(context, containerName, deleteOption);

        // A copy is read before the delete, so afterDelete and the filter cache invalidation still
        // have the removed container's data, including a filter guide's form list.
        Container container = containerRepository.getModifiableCopy(containerName);
        containerRepository.delete(containerName);

        if (metadataServiceListener != null) {
            metadataServiceListener.afterDelete(context, container);
        }

        if (container instanceof FilterGuide) {
            String actualName = ApiDescriptorMap.getInstance().getApiShortNameFromMethodName("deleteContainer");
            String apiShortName = context.getApiShortName();
            // The same API-name guard as in setContainer applies: only a direct deleteContainer
            // call outside import invalidates the filter caches of the guide's forms.
            if (!context.isImport() && actualName != null && apiShortName != null && actualName.equals(apiShortName)) {
                formRepository.invalidateFilterCacheForForm(((FilterGuide) container).getFormList());
            }
        }
    }

    /**
     * Deletes every container in the given overlay group one by one with default delete options. A
     * failure is logged as a warning and the loop continues, so one undeletable container does not
     * stop the rest.
     */
    @Override
    public void deleteAll(CallContext context, int overlayGroup) throws ARException {
        Collection<MetadataDefLocator> locators = containerRepository.getAll(overlayGroup);
        for (MetadataDefLocator locator : locators) {
            try {
                deleteContainer(context, locator.getMetadataDefName(), new DeleteOptions(0));
            } catch (ARException ex) {
                String message = String
                        .format("Cannot delete object %s for overlay group %s", locator.getMetadataDefName(),
                                locator.getOverlayGroup());
                LOGGER.warn(message, ex);
            }
        }

    }

    /**
     * Removes the references that containers hold to a deleted definition, stamped with the
     * context's last operation time. Nothing happens for unsupported definition types or for
     * definitions with overlay property 2 set.
     */
    @Override
    public void cleanUpReferences(CallContext context, MetadataDef metadataDef) throws ARException {
        ReferenceType referenceType = generateReferenceType(metadataDef);
        if (referenceType != null && !metadataDef.isOverlayPropertySet(2)) {
            containerRepository.deleteReference(referenceType, metadataDef.getId(), context.getLastOperationTime(),
                    null);
        }
    }

    /**
     * Pushes reference changes made on a base application into each of its overlay objects. It
     * applies only to version 2 applications with overlay property 1 set. Added and removed sets
     * are computed per reference kind, and each overlay then gets the additions and removals
     * rather than a full replacement.
     */
    private void synchronizeApplicationReferences(CallContext context, ApplicationContainer newApp,
            ApplicationContainer existApp) throws ARException {

        if (newApp.getVersion() == 2 && newApp.isOverlayPropertySet(1)) {

            Collection<ApplicationForm> newForms = newApp.getForms();
            Collection<ApplicationForm> existForms = existApp.getForms();

            Map<String, ApplicationForm> newFormsCopy = new HashMap<>();
            Set<String> existFormsCopy = new HashSet<>();

            // Primary forms are left out of the additions only; existFormsCopy is reduced by every
            // new form name. For example, new {P (primary), A, B} and existing {A, C} give
            // additions {B} and removals {C}.
            for (ApplicationForm newForm : newForms) {
                if (!newForm.isPrimaryForm()) {
                    newFormsCopy.put(newForm.getFormName(), newForm);
                }
            }
            for (ApplicationForm existForm : existForms) {
                existFormsCopy.add(existForm.getFormName());
            }
            for (ApplicationForm existForm : existForms) {
                newFormsCopy.remove(existForm.getFormName());
            }
            for (ApplicationForm newForm : newForms) {
                existFormsCopy.remove(newForm.getFormName());
            }

            Collection<String> newPackingLists = newApp.getPackingLists();
            Collection<String> existPackingLists = existApp.getPackingLists();
            // removeAll drops every matching occurrence. New [X, Y] and existing [Y, Z] give added
            // [X] and removed [Z]. The form data lists below work the same way, using the equality
            // of ApplicationFormData.
            Collection<String> newPackingListsCopy = new ArrayList<>(newPackingLists);
            Collection<String> existPackingListsCopy = new ArrayList<>(existPackingLists);
            // Remove common
            newPackingListsCopy.removeAll(existPackingLists);
            existPackingListsCopy.removeAll(newPackingLists);

            Collection<ApplicationFormData> newFormDatas = newApp.getFormDatas();
            Collection<ApplicationFormData> existFormDatas = existApp.getFormDatas();
            Collection<ApplicationFormData> newFormDatasCopy = new ArrayList<>(newFormDatas);
            Collection<ApplicationFormData> existFormDatasCopy = new ArrayList<>(existFormDatas);
            // Remove common
            newFormDatasCopy.removeAll(existFormDatas);
            existFormDatasCopy.removeAll(newFormDatas);

            // application definition references
            Collection<String> newRecordDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingRecordDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getRecordDefinitions(), existApp.getRecordDefinitions(),
                    newRecordDefinitionNamesCopy, existingRecordDefinitionNamesCopy);

            Collection<String> newViewDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingViewDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getViewDefinitions(), existApp.getViewDefinitions(),
                    newViewDefinitionNamesCopy, existingViewDefinitionNamesCopy);

            Collection<String> newNamedListDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingNamedListDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getNamedListDefinitions(), existApp.getNamedListDefinitions(),
                    newNamedListDefinitionNamesCopy, existingNamedListDefinitionNamesCopy);

            Collection<String> newAssociationDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingAssociationDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getAssociationDefinitions(), existApp.getAssociationDefinitions(),
                    newAssociationDefinitionNamesCopy, existingAssociationDefinitionNamesCopy);

            Collection<String> newProcessDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingProcessDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getProcesDefinitions(), existApp.getProcesDefinitions(),
                    newProcessDefinitionNamesCopy, existingProcessDefinitionNamesCopy);

            Collection<String> newRuleDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingRuleDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getRuleDefinitions(), existApp.getRuleDefinitions(),
                    newRuleDefinitionNamesCopy, existingRuleDefinitionNamesCopy);

            Collection<String> newDocumentDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingDocumentDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getDocumentDefinitions(), existApp.getDocumentDefinitions(),
                    newDocumentDefinitionNamesCopy, existingDocumentDefinitionNamesCopy);

            Collection<String> newWebApiDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingWebApiDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getWebApiDefinitions(), existApp.getWebApiDefinitions(),
                    newWebApiDefinitionNamesCopy, existingWebApiDefinitionNamesCopy);

            Collection<String> newEventDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingEventDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getEventDefinitions(), existApp.getEventDefinitions(),
                    newEventDefinitionNamesCopy, existingEventDefinitionNamesCopy);

            Collection<String> newEventStatisticsDefinitionNamesCopy = new ArrayList<>();
            Collection<String> existingEventStatisticsDefinitionNamesCopy = new ArrayList<>();
            buildDefinitionNames(newApp.getEventStatisticsDefinitions(), existApp.getEventStatisticsDefinitions(),
                    newEventStatisticsDefinitionNamesCopy, existingEventStatisticsDefinitionNamesCopy);

            String changedBy = context.getUser();
            Date currentTime = new Date();

            // With no overlay objects nothing is synced, and no listener or repository call is
            // made.
            Map<Integer, MetadataInfo> overlayApps = newApp.getOverlayObjects();

            if (overlayApps != null) {
                // These criteria are passed only to the listener calls for the overlays, and they
                // mark that only references changed.
                ContainerSetCriteria criteria = new ContainerSetCriteria();
                criteria.setParameter(ParameterIndex.REFERENCES, true);

                int originalOverlayGroup = context.getOverlayGroup();

                for (MetadataInfo m : overlayApps.values()) {
                    ApplicationContainer overlayApp = (ApplicationContainer) m;
                    try {
                        // The context is switched to the overlay's group only for the beforeSet
                        // call and restored in finally, so a throwing listener still leaves the
                        // caller's group intact.
                        context.setOverlayGroup(overlayApp.getOverlayGroupId());

                        if (metadataServiceListener != null) {
                            metadataServiceListener.beforeSet(context, overlayApp, criteria);
                        }
                    } finally {
                        context.setOverlayGroup(originalOverlayGroup);
                    }

                    // Changes go onto a modifiable copy of the overlay, which is then written back
                    // with update.
                    ApplicationContainer modifiableOverlayApp = (ApplicationContainer) containerRepository
                            .getModifiableCopyFromObject(overlayApp);

                    // The add and remove sets of each kind are disjoint by construction, so
                    // applying additions before removals cannot undo an addition.
                    if (!newFormsCopy.isEmpty()) {
                        for (ApplicationForm appForm : newFormsCopy.values()) {
                            modifiableOverlayApp.addApplicationForm(appForm);
                        }
                    }

                    if (!existFormsCopy.isEmpty()) {
                        for (String formName : existFormsCopy) {
                            modifiableOverlayApp.removeApplicationForm(formName);
                        }
                    }

                    if (!newPackingListsCopy.isEmpty()) {
                        for (String packingListName : newPackingListsCopy) {
                            modifiableOverlayApp.addPackingList(packingListName);
                        }
                    }

                    if (!existPackingListsCopy.isEmpty()) {
                        for (String packingListName : existPackingListsCopy) {
                            modifiableOverlayApp.removePackingList(packingListName);
                        }
                    }

                    if (!newFormDatasCopy.isEmpty()) {
                        for (ApplicationFormData formData : newFormDatasCopy) {
                            modifiableOverlayApp.addApplicationFormData(formData);
                        }
                    }

                    if (!existFormDatasCopy.isEmpty()) {
                        for (ApplicationFormData formData : existFormDatasCopy) {
                            // Form data is removed by form name, so every form data entry of that
                            // form in the overlay is targeted, not only an equal entry.
                            modifiableOverlayApp.removeFormAppData(formData.getFormName());
                        }
                    }

                    // adding new application definitions to resolved overlay app
                    newRecordDefinitionNamesCopy.stream()
                            .forEach(recordDefinitionName -> modifiableOverlayApp.addRecordDefinition(recordDefinitionName));
                    newViewDefinitionNamesCopy.stream()
                            .forEach(viewDefinitionName -> modifiableOverlayApp.addViewDefinition(viewDefinitionName));
                    newNamedListDefinitionNamesCopy.stream()
                            .forEach(namedListDefinitionName -> modifiableOverlayApp
                                    .addNamedListDefinition(namedListDefinitionName));
                    newAssociationDefinitionNamesCopy.stream()
                            .forEach(associationDefinitionName -> modifiableOverlayApp
                                    .addAssociationDefinition(associationDefinitionName));
                    newProcessDefinitionNamesCopy.stream()
                            .forEach(processDefinitionName -> modifiableOverlayApp
                                    .addProcessDefinition(processDefinitionName));
                    newRuleDefinitionNamesCopy.stream()
                            .forEach(ruleDefinitionName -> modifiableOverlayApp
                                    .addRuleDefinition(ruleDefinitionName));
                    newDocumentDefinitionNamesCopy.stream()
                            .forEach(documentDefinitionName -> modifiableOverlayApp
                                    .addDocumentDefinition(documentDefinitionName));
                    newWebApiDefinitionNamesCopy.stream()
                            .forEach(webApiDefinitionName -> modifiableOverlayApp
                                    .addWebApiDefinition(webApiDefinitionName));
                    newEventDefinitionNamesCopy.stream()
                            .forEach(eventDefinitionName -> modifiableOverlayApp
                                    .addEventDefinition(eventDefinitionName));
                    newEventStatisticsDefinitionNamesCopy.stream()
                            .forEach(eventStatisticsDefinitionName -> modifiableOverlayApp
                                    .addEventStatisticsDefinition(eventStatisticsDefinitionName));

                    // removing existing application definitions from the resolved overlay app
                    existingRecordDefinitionNamesCopy.stream()
                            .forEach(recordDefinitionName -> modifiableOverlayApp
                                    .removeRecordDefinition(recordDefinitionName));
                    existingViewDefinitionNamesCopy.stream()
                            .forEach(viewDefinitionName -> modifiableOverlayApp
                                    .removeViewDefinition(viewDefinitionName));
                    existingNamedListDefinitionNamesCopy.stream()
                            .forEach(namedListDefinitionName -> modifiableOverlayApp
                                    .removeNamedListDefinition(namedListDefinitionName));
                    existingAssociationDefinitionNamesCopy.stream()
                            .forEach(associationDefinitionName -> modifiableOverlayApp
                                    .removeAssociationDefinition(associationDefinitionName));
                    existingProcessDefinitionNamesCopy.stream()
                            .forEach(processDefinitionName -> modifiableOverlayApp
                                    .removeProcessDefinition(processDefinitionName));
                    existingRuleDefinitionNamesCopy.stream()
                            .forEach(ruleDefinitionName -> modifiableOverlayApp
                                    .removeRuleDefinition(ruleDefinitionName));
                    existingDocumentDefinitionNamesCopy.stream()
                            .forEach(documentDefinitionName -> modifiableOverlayApp
                                    .removeDocumentDefinition(documentDefinitionName));
                    existingWebApiDefinitionNamesCopy.stream()
                            .forEach(webApiDefinitionName -> modifiableOverlayApp
                                    .removeWebApiDefinition(webApiDefinitionName));
                    existingEventDefinitionNamesCopy.stream()
                            .forEach(eventDefinitionName -> modifiableOverlayApp
                                    .removeEventDefinition(eventDefinitionName));
                    existingEventStatisticsDefinitionNamesCopy.stream()
                            .forEach(eventStatisticsDefinitionName -> modifiableOverlayApp
                                    .removeEventStatisticsDefinition(eventStatisticsDefinitionName));

                    // All overlays get the same user and timestamp, taken once before the loop.
                    modifiableOverlayApp.setLastChangedBy(changedBy);
                    modifiableOverlayApp.setLastUpdateTime(currentTime);

                    try {
                        // The write and the afterSet notification run under the overlay's own
                        // group, and the caller's group is restored even if either throws.
                        context.setOverlayGroup(modifiableOverlayApp.getOverlayGroupId());

                        containerRepository.update(modifiableOverlayApp);
                        if (metadataServiceListener != null) {
                            metadataServiceListener.afterSet(context, modifiableOverlayApp, criteria);
                        }
                    } finally {
                        context.setOverlayGroup(originalOverlayGroup);
                    }

                }
            }

        }
    }

    /**
     * Appends to the two output collections and then subtracts the shared names; new [a, b, c] and
     * existing [b, d] give new-only [a, c] and existing-only [d]. The outputs must start empty, or
     * their prior contents stay.
     */
    private void buildDefinitionNames(Collection<String> newDefinitionNames,
            Collection<String> existingDefinitionNames, Collection<String> newDefinitionNamesCopy,
            Collection<String> existingDefinitionNamesCopy) {
        newDefinitionNamesCopy.addAll(newDefinitionNames);
        existingDefinitionNamesCopy.addAll(existingDefinitionNames);
        // Remove common
        newDefinitionNamesCopy.removeAll(existingDefinitionNames);
        existingDefinitionNamesCopy.removeAll(newDefinitionNames);
    }

    /**
     * Renames references to a definition, but only when it carries a non-empty new name and its
     * type maps to a reference type.
     */
    @Override
    public void updateInternalReferenceName(CallContext context, MetadataDef metadataDef) throws ARException {
        String newName = metadataDef.getNewName();
        if (newName != null && newName.length() > 0) {
            ReferenceType referenceType = generateReferenceType(metadataDef);
            if (referenceType != null) {
                containerRepository.updateReferenceName(referenceType, metadataDef);
            }
        }
    }

    /**
     * Runs on a non-empty new name or a changed id. An id-only change therefore still updates
     * references, passing both the old and new id and name.
     */
    @Override
    public void updateInternalReferenceNameId(CallContext context, MetadataDef metadataDef, int oldId)
            throws ARException {
        String newName = metadataDef.getNewName();
        if ((newName != null && newName.length() > 0) || metadataDef.getId() != oldId) {
            ReferenceType referenceType = generateReferenceType(metadataDef);
            if (referenceType != null) {
                containerRepository
                        .updateReferenceNameId(referenceType, oldId, metadataDef.getId(), metadataDef.getName(),
                                metadataDef.getNewName());
            }
        }
    }

    /**
     * Tests types in a fixed order, so a definition matching several types gets the first match.
     * Filters, escalations, menus and associations flagged as Rx map to their Rx variants, and
     * record-type forms map to RX_RECORD. Unsupported types are logged and return null, which
     * every caller treats as nothing to do.
     */
    private ReferenceType generateReferenceType(MetadataDef metadataDef) {
        ReferenceType ret = null;
        if (metadataDef instanceof ActiveLink) {
            ret = ReferenceType.ACTIVELINK;
        } else if (metadataDef instanceof Filter) {
            if (metadataDef.isRxDefinition()) {
                ret = ReferenceType.RX_RULE;
            } else {
                ret = ReferenceType.FILTER;
            }
        } else if (metadataDef instanceof Escalation) {
            if (metadataDef.isRxDefinition()) {
                ret = ReferenceType.RX_RULE;
            } else {
                ret = ReferenceType.ESCALATION;
            }
        } else if (metadataDef instanceof Form) {
            if (((Form) metadataDef).isRecordType()) {
                ret = ReferenceType.RX_RECORD;
            } else {
                ret = ReferenceType.FORM;
            }
        } else if (metadataDef instanceof Container) {
            ret = ReferenceType.CONTAINER;
        } else if (metadataDef instanceof Menu) {
            if (((Menu) metadataDef).isRxDefinition()) {
                ret = ReferenceType.RX_NAMEDLIST;
            } else {
                ret = ReferenceType.CHAR_MENU;
            }
        } else if (metadataDef instanceof ImageObject) {
            ret = ReferenceType.IMAGE;
        } else if (metadataDef instanceof View) {
            ret = ReferenceType.RX_VIEW;
        } else if (metadataDef instanceof Association) {
            if (((Association) metadataDef).isRxDefinition()) {
                ret = ReferenceType.RX_ASSOCIATION;
            } else {
                ret = ReferenceType.ASSOCIATION;
            }
        } else if (metadataDef instanceof com.zaldetra.arsys.domain.process.Process) {
            ret = ReferenceType.RX_PROCESS;
        } else if (metadataDef instanceof Document) {
            ret = ReferenceType.RX_DOCUMENT;
        } else if (metadataDef instanceof WebApi) {
            ret = ReferenceType.RX_WEBAPI;
        } else {
            LOGGER.info("Un-supported MetadataDef as reference: " + metadataDef.getName());
        }
        return ret;
    }

    @Override
    public List<Container> getContainers(CallContext context, long changedSince, List<String> containerNames,
            List<ContainerType> containerTypes, boolean hiddenFlag, List<String> ownerForms,
            boolean searchForGloballyOwned, ContainerGetMultiCriteria criteria) throws ARException {

        // Queries by name, type and owner forms, then filters and enriches the result in place
        // through getContainersPostprocess.
        List<Container> containers = containerRepository.getContainers(changedSince, containerNames, containerTypes,
                ownerForms, searchForGloballyOwned);
        getContainersPostprocess(context, hiddenFlag, criteria, containers);

        return containers;
    }

    @Override
    public List<Container> getContainersByLocators(CallContext context, long changedSince,
            List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean hiddenFlag,
            List<String> ownerForms, boolean searchForGloballyOwned, ContainerGetMultiCriteria criteria)
            throws ARException {
        // Unlike the name-based variant, the locator variant validates its arguments before
        // querying.
        validationHandler.validateGetContainersByLocators(context, changedSince, locators, containerTypes, hiddenFlag,
                ownerForms, searchForGloballyOwned, criteria);

        List<Container> containers = containerRepository
                .getContainersByLocators(changedSince, locators, containerTypes, ownerForms, searchForGloballyOwned);
        getContainersPostprocess(context, hiddenFlag, criteria, containers);
        return containers;
    }

    /**
     * Applies the authorization post-processing, drops containers the caller may not view given
     * the hidden flag, applies the multi-get criteria, and expands permission groups for every
     * type except filter guides. Null entries are left untouched.
     */
    private void getContainersPostprocess(CallContext context, boolean hiddenFlag, ContainerGetMultiCriteria criteria,
            List<Container> containers) throws ARException {

        containers = authorizationHelper.getContainersPostprocess(context, containers);

        for (Iterator<Container> it = containers.iterator(); it.hasNext(); ) {
            Container container = it.next();

            if (container != null) {
                if (!authorizationHelper.getViewableContainers(context, container, hiddenFlag)) {
                    it.remove();
                    continue;
                }

                criteriaHandler.applyGetMultiCriteria(context, container, criteria);

                if (!(container instanceof FilterGuide)) {
                    // The group service is called here without a null check, so it must have been
                    // injected before this runs.
                    groupService.getAllDescendantGroupIds(container.getCompletePermissions(), container);
                }
            }
        }
    }

    @Override
    public List<ContainerInfo> getContainerInfos(CallContext context, long changedSince, List<String> containerNames,
            List<ContainerType> containerTypes, boolean hiddenFlag, List<String> ownerForms, boolean globallyOwned,
            ObjectPropertyMap propsToSearch) throws ARException {

        List<ContainerInfo> containerInfos = containerRepository.getContainerInfos(changedSince, containerNames,
                containerTypes, ownerForms, globallyOwned);
        getContainerInfosPostprocess(context, hiddenFlag, propsToSearch, containerInfos);
        return containerInfos;
    }

    @Override
    public List<ContainerInfo> getContainerInfosByLocators(CallContext context, long changedSince,
            List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean hiddenFlag,
            List<String> ownerForms, boolean searchForGloballyOwned, ObjectPropertyMap propsToSearch)
            throws ARException {

        List<ContainerInfo> containerInfos = containerRepository
                .getContainerInfosByLocators(changedSince, locators, containerTypes, ownerForms,
                        searchForGloballyOwned);
        getContainerInfosPostprocess(context, hiddenFlag, propsToSearch, containerInfos);
        return containerInfos;
    }

    /**
     * Filters the info list in place in two passes. The first keeps only infos whose
     * server-managed properties contain all searched properties, and runs only when a non-empty
     * search map is given. The second drops infos the caller may not view. No criteria or group
     * expansion applies to infos.
     */
    private void getContainerInfosPostprocess(CallContext context, boolean hiddenFlag, ObjectPropertyMap propsToSearch,
            List<ContainerInfo> containerInfos) throws ARException {

        if (propsToSearch != null && !propsToSearch.isEmpty()) {
            for (Iterator it = containerInfos.iterator(); it.hasNext(); ) {
                ContainerInfo containerInfo = (ContainerInfo) it.next();
                if (!containerInfo.getServerManagedProperties().containsAll(propsToSearch)) {
                    it.remove();
                    continue;
                }
            }
        }

        for (Iterator it = containerInfos.iterator(); it.hasNext(); ) {
            ContainerInfo containerInfo = (ContainerInfo) it.next();
            if (!authorizationHelper.getViewableContainers(context, containerInfo, hiddenFlag)) {
                it.remove();
                continue;
            }

        }
    }

    /**
     * The name is checked before the read and the loaded copy after it. Criteria and group
     * expansion then work on a modifiable copy.
     */
    @Override
    public Container getContainer(CallContext context, String containerName, ContainerGetCriteria criteria)
            throws ARException {
        authorizationHelper.getContainerPreprocess(context, containerName);

        Container container = containerRepository.getModifiableCopy(containerName);

        authorizationHelper.getContainerPostprocess(context, container);
        criteriaHandler.applyGetCriteria(context, container, criteria);

        if (!(container instanceof FilterGuide)) {
            groupService.getAllDescendantGroupIds(container.getCompletePermissions(), container);
        }
        return container;
    }

    /**
     * Reads under the locator's overlay group and restores the caller's group in finally, even if
     * the read or its checks throw.
     */
    @Override
    public Container getContainer(CallContext context, MetadataDefLocator locator, ContainerGetCriteria criteria)
            throws ARException {
        validationHandler.validateGetContainer(context, locator, criteria);

        int originalOverlayGroupId = context.getOverlayGroup();

        Container container = null;

        try {
            context.setOverlayGroup(locator.getOverlayGroup());
            container = getContainer(context, locator.getMetadataDefName(), criteria);
        } finally {
            context.setOverlayGroup(originalOverlayGroupId);
        }
        return container;
    }

    /**
     * This variant has no per-container visibility or hidden-flag filtering; it runs only the
     * authorization post-processing, then criteria and group expansion. An empty result is
     * returned unchanged.
     */
    @Override
    public List<Container> getContainers(CallContext context, long changedSince, List<String> containerNames,
            ContainerGetCriteria criteria) throws ARException {
        List<Container> containers = containerRepository.getContainers(changedSince, containerNames);

        if (containers.size() > 0) {
            containers = authorizationHelper.getContainersPostprocess(context, containers);

            for (Container container : containers) {
                criteriaHandler.applyGetCriteria(context, container, criteria);

                if (!(container instanceof FilterGuide)) {
                    groupService.getAllDescendantGroupIds(container.getCompletePermissions(), container);
                }
            }

            return containers;
        } else {
            return containers;
        }
    }

    /**
     * These application lookups require SubAdministrator level through the annotation, and they
     * pass only the application name to the repository; the context is not used.
     */
    @Override
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
    public List<String> getApplicationFilterNames(CallContext context, String applicationName) throws ARException {
        return applicationRepository.getApplicationFilterNames(applicationName);
    }

    @Override
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
    public List<String> getApplicationEscalationNames(CallContext context, String applicationName) throws ARException {
        return applicationRepository.getApplicationEscalationNames(applicationName);
    }

    @Override
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
    public List<String> getApplicationMenuNames(CallContext context, String applicationName) throws ARException {
        return applicationRepository.getApplicationMenuNames(applicationName);
    }

    @Override
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
    public List<String> getApplicationActlinkNames(CallContext context, String applicationName) throws ARException {
        return applicationRepository.getApplicationActlinkNames(applicationName);
    }

    @Override
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
    public List<String> getApplicationActlinkGuideNames(CallContext context, String applicationName)
            throws ARException {
        return applicationRepository.getApplicationActlinkGuideNames(applicationName);
    }

    @Override
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
    public List<String> getApplicationFilterGuideNames(CallContext context, String applicationName)
            throws ARException {
        return applicationRepository.getApplicationFilterGuideNames(applicationName);
    }

    @Override
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
    public List<String> getApplicationWebServiceNames(CallContext context, String applicationName)
            throws ARException {
        return applicationRepository.getApplicationWebServiceNames(applicationName);
    }

    @Override
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
    public List<String> getApplicationAssociationNames(CallContext callContext, String name) throws ARException {
        return applicationRepository.getApplicationAssociationNames(name);
    }

    @Override
    public void afterCreate(CallContext context, MetadataDef object) throws ARException {

    }

    /**
     * Only renames matter here. A rename updates container references to the object and, for
     * applications only, the application name stored in form entries.
     */
    @Override
    public void afterSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
        if (criteria.shouldSetNewName()) {
            updateInternalReferenceName(context, object);
            updateApplicationNameInFormEntries(context, object);
        }
    }

    @Override
    public void afterDelete(CallContext context, MetadataDef object) throws ARException {
        afterDelete(context, object, false);
    }

    /**
     * Skipped when the delete converts the object to an overlay. During bundle undeployment only
     * forms get their references cleaned; for example, a deleted filter during undeployment keeps
     * its references.
     */
    @Override
    public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay) throws ARException {
        if (!convertingToOverlay && (!context.isBundleUndeploymentCall() || object instanceof Form)) {
            cleanUpReferences(context, object);
        }
    }

    @Override
    public void beforeCreate(CallContext context, MetadataDef object) throws ARException {
    }

    @Override
    public void beforeDelete(CallContext context, MetadataDef object) throws ARException {

    }

    @Override
    public void beforeSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {

    }

    @Override
    public void invalidateInCache(CallContext context, List<String> names) throws ARException {
        containerRepository.invalidateInCache(names);
    }

    /**
     * Adds a form reference to a version 2 application if it is not already present. Rx
     * applications hold it as a record definition name and others as an application form entry.
     * The update goes through setContainer with REFERENCES set, so it takes the full
     * authorization, validation, listener and overlay sync path.
     */
    @Override
    public void addApplicationFormReference(CallContext context, String applicationName, Form form) throws ARException {
        Container container = containerRepository.getModifiableCopy(applicationName);

        if (container instanceof ApplicationContainer) {
            ApplicationContainer application = (ApplicationContainer) container;
            if (application.getVersion() == 2) {
                String formName = form.getName();
                boolean hasReference = false;
                if (container.isRxDefinition()) {
                    for (String recordDefinition : application.getRecordDefinitions()) {
                        if (formName.equals(recordDefinition)) {
                            hasReference = true;
                            break;
                        }
                    }
                } else {
                    for (ApplicationForm appForm : application.getForms()) {
                        if (formName.equals(appForm.getFormName())) {
                            hasReference = true;
                            break;
                        }
                    }
                }

                if (!hasReference) {

                    // When the stored application belongs to a different overlay group than the
                    // caller's, an overlay is created and re-read first, so the new reference
                    // lands in the caller's group; the original container object still decides
                    // which kind of reference to add.
                    if (container.getOverlayGroupId() != context.getOverlayGroup()) {
                        long inheritMask = 1L;
                        overlayService.createMetadataDefOverlay(context, application.getMetadataDefLocator(), 0L,
                                inheritMask, false);
                        application = (ApplicationContainer) containerRepository.getModifiableCopy(applicationName);
                    }

                    if (container.isRxDefinition()) {
                        application.addRecordDefinition(formName);
                    } else if (formName != null && !formName.isEmpty()) {
                        ApplicationForm newAppForm = new ApplicationFormImpl(formName, form.getDefaultVui(), false);
                        application.addApplicationForm(newAppForm);
                    }

                    ContainerSetCriteria criteria = new ContainerSetCriteria();
                    criteria.setParameter(ParameterIndex.REFERENCES, true);
                    setContainer(context, applicationName, application, criteria, false);
                }
            }
        }
    }

    /**
     * For a renamed application, rewrites the application name field from the old name to the new
     * name in every form that has that field. For example, renaming "Sales" to "SalesNew" sets
     * "SalesNew" in each entry whose field equals "Sales".
     */
    private void updateApplicationNameInFormEntries(CallContext context, MetadataDef metadataDef) throws ARException {
        if (!(metadataDef instanceof ApplicationContainer)) {
            return;
        }

        String newName = metadataDef.getNewName();
        if (newName != null && newName.length() > 0) {
            ArithmeticOrRelationalOperand leftOperand = new FieldOperand(ReservedFieldId.APPLICATION_NAME.id());
            ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(metadataDef.getName()));
            Qualification qual = new RelationalQualificationImpl(leftOperand,
                    RelationalQualification.OPERATOR.Equal, rightOperand);
            Set<String> forms = formRepository.getFormsContainingApplicationNameField(context);
            updateEntriesInTransaction(context, newName, qual, forms);
        }
    }

	/**
	 * Runs once for each form, skipping forms that no longer exist. An exception that
	 * ExceptionUtil deems ignorable for message number 353 skips that form, while any other
	 * exception is rethrown, and the annotation names ARException as the rollback trigger.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class)
	private void updateEntriesInTransaction(CallContext context, String newName, Qualification qual,
			Set<String> forms) throws ARException {
		for (String formName : forms) {
			if (formRepository.isExist(formName)) {
				// The single-entry map keys the new value by a field locator of that form, so each
				// form gets its own locator.
				Map fieldValues = new HashMap<>();
				fieldValues.put(new FieldLocatorImpl(formName, ReservedFieldId.APPLICATION_NAME.id()),
						new ValueImpl(newName));
				try {
					entryRepository.setEntries(context, formName, qual, fieldValues);
				} catch (ARException ex) {
					if (ExceptionUtil.isExceptionIgnorable(ex, 353)) {
						continue;
					} else {
						throw ex;
					}
				}
			}
		}
	}

    /**
     * Parses a definition buffer and returns, per parsed container name in sorted order, a list
     * starting with the parsed container. It is followed by the server's base and, when present,
     * the overlay. When the base read fails with message 493, the list is [parsed, null, overlay],
     * or [parsed] alone when no overlay is found. The caller's overlay group is restored in
     * finally.
     */
    @Override
    public Map<String, List<Container>> getContainersFromDef(CallContext callContext, byte[] defBuffer,
            List<String> filteringContainerNames, int returnOption, boolean ignoreOverlayAndCustomInDef)
            throws ARException {
        final Map<String, List<Container>> returnContainerByName = new TreeMap<>();

        byte[] def = defBuffer;
        int orgOverlayGrp = callContext.getOverlayGroup();

        try {
            // The import context wraps the whole buffer starting at offset 0; the same parser
            // instance then yields the parsed containers keyed by name.
            ImportContext impContext = new ImportContext(callContext, def, 0, null);
            Parser parser = ParserFactory.getInstance().getParser(impContext, true);
            parser.parse(impContext);
            final Map<String, Container> parsedContainers = parser.getContainers();

            if (parsedContainers == null) {
                return returnContainerByName;
            }

            // We will remove any containers from the parsed container Map that aren't
            // found on the list of filtering container names, if it has input.
            if (filteringContainerNames != null && !filteringContainerNames.isEmpty()) {
                for (Iterator<String> containerIterator = parsedContainers.keySet().iterator();
                        containerIterator.hasNext(); ) {
                    String name = containerIterator.next();
                    if (!filteringContainerNames.contains(name)) {
                        containerIterator.remove();
                    }
                }
            }

            for (String containerName : parsedContainers.keySet()) {
                Container parsedContainer = parsedContainers.get(containerName);

                // Ignore Overlay and custom containers in the parsedContainers,
                // if the input `ignoreOverlayAndCustomInDef` is set
                if (ignoreOverlayAndCustomInDef) {
                    // With ignoreOverlayAndCustomInDef set, parsed containers with overlay
                    // property 4 or 2 are left out of the result.
                    if (parsedContainer.getOverlayProperty() == 4 || parsedContainer
                            .getOverlayProperty() == 2) {
                        continue;
                    }
                }

                List<Container> containers = new ArrayList<>();
                containers.add(parsedContainer);
                // The server lookup uses the parsed container's effective name, while the result
                // map stays keyed by the parsed name.
                String containerNameToFetch = parsedContainer.getEffectiveName();
                // Start from the base
                callContext.setOverlayGroup(0);
                Container container = null;
                try {
                    container = this
                            .getContainer(callContext, containerNameToFetch, ContainerGetCriteria.CRITERIA_GET_ALL);
                    containers.add(container);
                } catch (ARException arException) {
                    int statusMessageNumber = arException.getLastStatus().first().getMessageNum();
                    // Only message number 493 is handled. With returnOption 1 the container is
                    // skipped, and otherwise the overlay group 1 copy is tried. Any other failure
                    // is logged and rethrown, which ends the whole call.
                    if (statusMessageNumber == 493) {
                        if (returnOption != 1) {
                            // Next we need to try and get the overlay
                            try {
                                callContext.setOverlayGroup(1);
                                container = this.getContainer(callContext, containerNameToFetch,
                                        ContainerGetCriteria.CRITERIA_GET_ALL);
                                containers.add(null);
                                containers.add(container);
                            } catch (ARException e) {
                                // If the overlay can't be found then we simply proceed without getting it.
                            }
                            returnContainerByName.put(containerName, containers);
                            continue;
                        } else {
                            // Missing containers are skipped for this return option
                            continue;
                        }
                    } else {
                        String errorMessage = String
                                .format("Could not retrieve Container %s from server's base", containerName);
                        LOGGER.error(errorMessage);
                        throw arException;
                    }
                }
                // A base with overlay property 1 also gets its overlay group 1 copy appended, and
                // an error from that read propagates. A base with property 0 is skipped when
                // returnOption is 1.
                if (container != null && container.getOverlayProperty() == 1) {
                    // Next we need to try and get the overlay
                    callContext.setOverlayGroup(1);
                    container = this
                            .getContainer(callContext, containerNameToFetch, ContainerGetCriteria.CRITERIA_GET_ALL);
                    containers.add(container);
                } else if (container.getOverlayProperty() == 0 && returnOption == 1) {
                    continue;
                }
                returnContainerByName.put(containerName, containers);
            }
            return returnContainerByName;
        } finally {
            callContext.setOverlayGroup(orgOverlayGrp);
        }

    }

    /**
     * Returns null instead of throwing when the first status carries message number 8804; any
     * other failure is rethrown.
     */
    @Override
    public Container getApplication(String applicationName, boolean latest) throws ARException {
        Container container = null;
        try {
            container = containerRepository.get(applicationName);
        } catch (ARException e) {
            SortedSet<StatusInfo> statusInfos = e.getLastStatus();
            StatusInfo statusInfo = statusInfos.first();
            if (statusInfo.getMessageNum() != 8804) {
                throw e;
            } else {
                LOGGER.info("Container does not exist", applicationName);
            }
        }
        return container;
    }

    /**
     * Only application containers are passed to the application repository; every other container
     * type is left as it is.
     */
    @Override
    public void sanitizeApplicationContainer(Container container) {
        if (container instanceof ApplicationContainer) {
            applicationRepository.sanitizeApplicationContainer((ApplicationContainer) container);
        }
    }

}
