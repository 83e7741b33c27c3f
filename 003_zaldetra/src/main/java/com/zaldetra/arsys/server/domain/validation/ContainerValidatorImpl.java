/*
 * Validates container definitions before they are read, created, updated or deleted, failing with
 * ARException error codes or adding messages to the call context. Create and update run a chain of
 * checks on the name, server-managed properties, permissions, owner forms, label and references,
 * and for application containers also on forms, form data, record definitions and packing lists.
 * Several checks change the container passed in: they drop unresolvable references, remove
 * negative group ids, clear admin groups and add missing archive and audit forms. The injected
 * repositories are used only for existence checks and definition lookups by name.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.ActiveLinkGuide;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.ApplicationFormData;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.container.PackingList;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.container.impl.ApplicationContainerImpl;
import com.zaldetra.arsys.domain.container.impl.ApplicationFormImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container implementation of the validator
 */
public class ContainerValidatorImpl extends MetadataDefValidatorImpl implements ContainerValidator {

    /**
     * Repositories for object kinds a container can reference; validateReferences checks each
     * reference name against the matching one, while the form and container repositories are
     * inherited from the superclass.
     */
    private final ActiveLinkRepository activeLinkRepository;
    private final EscalationRepository escalationRepository;
    private final FilterRepository filterRepository;
    private final MenuRepository menuRepository;
    private final ImageRepository imageRepository;
    private final AssociationRepository assocRepository;
    private final ProcessRepository processRepository;

    public ContainerValidatorImpl(FormRepository formRepository,
            ContainerRepository containerRepository,
            ActiveLinkRepository activeLinkRepository,
            EscalationRepository escalationRepository,
            FilterRepository filterRepository,
            MenuRepository menuRepository,
            ImageRepository imageRepository,
            AssociationRepository assocRepository,
            KeywordEvaluator keywordEvaluator,
            SQLHelper sqlHelper,
            Configurator configurator,
            ProcessRepository processRepository) {
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        this.activeLinkRepository = activeLinkRepository;
        this.escalationRepository = escalationRepository;
        this.filterRepository = filterRepository;
        this.menuRepository = menuRepository;
        this.imageRepository = imageRepository;
        this.assocRepository = assocRepository;
        this.processRepository = processRepository;
    }

    /**
     * Both changed-since lookups accept any caller and timestamp without checks.
     */
    public void validateFindContainerChangedSince(CallContext context, long timestamp) throws ARException {
        // empty method
    }

    public void validateFindContainerInfoChangedSince(CallContext context, long timestamp) throws ARException {
        // empty method
    }

    /**
     * Looks the container up in the caller's overlay group and leaves the overlay-property rule to
     * the inherited verifyOverlayPropertyOnGet.
     */
    public void validateFindContainerByName(CallContext context, String name) throws ARException {
        ContainerInfo info = containerRepository.getInfo(name, context.getOverlayGroup());

        verifyOverlayPropertyOnGet(info);
    }

    /**
     * Validates a potentially duplicate container name
     *
     * @param containerName
     *            the name of the container to check
     * @throws ARException
     *             if name is duplicate
     */
    private void verifyDuplicateContainer(String containerName) throws ARException {
        // Existence is checked by name alone, with no overlay group, so the name may not be taken
        // by any container at all.
        if (containerRepository.isExist(containerName)) {
            throw new ARException(2, 8810, containerName);
        }
    }

    @Override
    public void validateGetContainer(CallContext context, MetadataDefLocator locator, ContainerGetCriteria criteria)
            throws ARException {
        // Existence is verified only when the caller's overlay group is -2; any other group passes
        // without a lookup.
        if (context.getOverlayGroup() == -2) {
            verifyObjectExists(containerRepository, locator, 8804);
        }
    }

    /**
     * Multi-get by locators performs no validation for any argument combination.
     */
    @Override
    public void validateGetContainersByLocators(CallContext context, long changedSince,
            List<? extends MetadataDefLocator> locators, List<ContainerType> containerTypes, boolean hiddenFlag,
            List<String> ownerForms, boolean searchForGloballyOwned, ContainerGetMultiCriteria criteria)
            throws ARException {
        // empty method
    }

    @Override
    public void validateCreateContainer(CallContext context, Container container,
            boolean removeInvalidReferenceSilently) throws ARException {
        // The duplicate-name check runs first, so a clashing name fails before any later step
        // changes the container.
        verifyDuplicateContainer(container.getName());

        // Later server-managed-property checks read this map, so a missing one is replaced by an
        // empty map on the container itself.
        if (container.getServerManagedProperties() == null) {
            container.setServerManagedProperties(new SMObjectPropertyMap());
        }
        verifyReservedStringInName(container.getName());
        validateSMOPropertiesOnCreate(context, container);
        verifyObjectProperties(context, container, null);
        validatePermissionList(context, container);
        validateOwners(context, container);
        validateLabel(context, container);

        // On create there is no stored container, so the parent-based unmanaged-form checks are
        // skipped, but missing archive and audit forms are still appended to the container.
        if (container instanceof ApplicationContainer) {
            final ApplicationContainer applicationContainer = (ApplicationContainer) container;

            validateApplicationFormReferences(context, applicationContainer, null);
            validateApplicationFormDataReferences(context, applicationContainer, null, removeInvalidReferenceSilently);
        }

        validateReferences(context, container, removeInvalidReferenceSilently);

        // Stripping negative-group permissions is skipped for imports, which keep their permission
        // lists as given.
        if (!context.isImport()) {
            verifyObjectPermissionsWithOwner(context, container, null);
        }
        // The casts fix the static types of the null arguments so the Container and
        // ContainerSetCriteria signature is chosen; null existing container and criteria mean
        // create-mode rules.
        verifyAdminGroupList(context, container, (Container) null, (ContainerSetCriteria) null);
    }

    @Override
    public void validateUpdateContainer(CallContext context, String containerName, Container container,
            ContainerSetCriteria criteria, boolean removeInvalidReferenceSilently) throws ARException {
        // The stored container is looked up by the name carried in the container object, which the
        // later overlay, rename and property checks compare against.
        Container existingContainer = containerRepository.get(container.getName());

        verifyExistingObjectOverlayGroup(context, existingContainer, 8804);

        // A rename to an empty name or to the current name is turned into no rename by clearing
        // the criteria flag; for example name "A" with new name "A" leaves the container unrenamed
        // instead of failing the duplicate check.
        if (criteria.shouldSetNewName()) {
            final String newContainerName = container.getNewName();
            if (isEmptyString(newContainerName) || newContainerName.equals(container.getName())) {
                criteria.setParameter(ContainerSetCriteria.ParameterIndex.NEWNAME, false);
            } else {
                verifyDuplicateContainer(newContainerName);
            }
        }

        // This runs whenever a new name is present, even if the rename flag was not set, adding
        // reserved-string and overlay-rename checks; an empty new name again clears the rename
        // flag.
        if (container.getNewName() != null) {
            final String newName = container.getNewName();
            if (isEmptyString(newName)) {
                criteria.setParameter(ContainerSetCriteria.ParameterIndex.NEWNAME, false);
            } else {
                verifyReservedStringInName(newName);

                verifyNotRenamingOverlay(context, existingContainer, newName);

                if (containerRepository.isExist(newName)) {
                    throw new ARException(2, 8810, newName);
                }
            }
        }

        if (container.getServerManagedProperties() == null) {
            container.setServerManagedProperties(new SMObjectPropertyMap());
        }

        // Server-managed properties are compared with the stored ones on every update, unlike the
        // blocks below which run only for the parts the criteria say are being set.
        validateSMOPropertiesOnSet(context, container, existingContainer);

        if (criteria.shouldSetPropertyList()) {
            verifyObjectProperties(context, container, existingContainer);
        }

        if (criteria.shouldSetPermissions()) {
            validatePermissionList(context, container);
        }

        if (criteria.shouldSetContainerOwner()) {
            validateOwners(context, container);
        }

        if (criteria.shouldSetLabel()) {
            validateLabel(context, container);
        }

        // References, application forms, form data and packing lists are validated only when the
        // update sets references.
        if (criteria.shouldSetReferences()) {
            if (container instanceof ApplicationContainer) {
                final ApplicationContainer applicationContainer = (ApplicationContainer) container;
                // The stored container is expected to be an application container as well; any
                // other stored type makes this cast throw ClassCastException.
                final ApplicationContainer existApp = (ApplicationContainer) existingContainer;

                // Rx-definition applications list record definitions instead of forms, so those
                // names are checked and audit forms added by the record-definition variant.
                if (applicationContainer.isRxDefinition()) {
                    validateRecordDefinitionReference(context, applicationContainer, existApp);
                } else {
                    validateApplicationFormReferences(context, applicationContainer, existApp);
                }

                validateApplicationFormDataReferences(context, applicationContainer, existApp,
                        removeInvalidReferenceSilently);
                // Packing lists are checked only on update, because the check needs the stored
                // container and its parent definition.
                validateApplicationPackingListReferences(applicationContainer, existApp);
            }

            validateReferences(context, container, removeInvalidReferenceSilently);
        }

        if (!context.isImport()) {
            verifyObjectPermissionsWithOwner(context, container, existingContainer);
        }

        if (criteria.shouldSetAdminGroupList()) {
            verifyAdminGroupList(context, container, existingContainer, criteria);
        }
    }

    /**
     * Applies the application-form rules to record-definition names: rejects unmanaged additions,
     * requires main forms of shadow forms and adds missing audit forms to the container. The first
     * check needs a parent definition, which exists only when the stored container has overlay
     * property 2 and version 2.
     */
    private void validateRecordDefinitionReference(CallContext callContext, ApplicationContainer newContainer,
            ApplicationContainer existContainer) throws ARException {

        int overlayGroup = callContext.getOverlayGroup();
        Collection<String> parentRecordDefinitions = null;
        // Without a stored container in that state the parent list stays null and step 1 checks
        // nothing, but names are still collected for steps 2 and 3.
        if (existContainer != null
                && existContainer.isOverlayPropertySet(2)
                && existContainer.getVersion() == 2) {
            ApplicationContainer parentDeployableApp = (ApplicationContainer) ((ApplicationContainerImpl) existContainer)
                    .getParentDef();
            parentRecordDefinitions = parentDeployableApp.getRecordDefinitions();
        }

        Collection<String> containerRecordDefinitions = newContainer.getRecordDefinitions();
        String primaryForm = newContainer.getPrimaryForm();

        // 1. Check if any record is associated with an unmanaged non-overwritten form
        final Set<String> recordDefinitionNames = new HashSet<String>();
        for (Iterator<String> iterator = containerRecordDefinitions.iterator(); iterator.hasNext();) {

            String recordDefinition = iterator.next();
            // check that container doesn't contain unmanaged forms
            if (parentRecordDefinitions != null && !recordDefinition.equals(primaryForm)) {
                // A name outside the parent's list must, if it names a known form, have overlay
                // property 4 on that form's info, else error 8882; the primary form and names
                // unknown to the form repository pass.
                if (!parentRecordDefinitions.contains(recordDefinition) && formRepository.isExist(recordDefinition)) {
                    FormInfo form = formRepository.getInfo(recordDefinition);
                    if (!form.isOverlayPropertySet(4)) {
                        throw new ARException(2, 8882, recordDefinition);
                    }
                }
            }
            // Every name is collected, checked or not, so the shadow-form and audit steps see the
            // full set.
            recordDefinitionNames.add(recordDefinition);
        }

        // 2. check that the main forms of audit and archive forms are in the container
        checkMainFormPresentForAuditAndArchiveForm(callContext, recordDefinitionNames, overlayGroup);

        // 3. check that audits are added if there is a main form present in the container

        // first collect all the audit forms for a given form
        final Map<String, Set<String>> formAuditMapping = new HashMap<String, Set<String>>();

        // Builds main form name to audit form names from audit sources of style AUDIT_FORM with a
        // target; for example sources A→A_Audit1 and A→A_Audit2 give {A: [A_Audit1, A_Audit2]}.
        Set<AuditSourceDef> auditDefs = formRepository.getAuditSources(overlayGroup);
        for (AuditSourceDef auditDefinition : auditDefs) {
            if (auditDefinition != null && auditDefinition.getAuditTarget() != null
                    && AuditStyle.AUDIT_FORM.equals(auditDefinition.getAuditStyle())) {
                String formName = auditDefinition.getName();
                if (formAuditMapping.containsKey(formName)) {
                    formAuditMapping.get(formName).add(auditDefinition.getAuditTarget().getName());
                } else {
                    final Set<String> auditFormList = new HashSet<String>();
                    auditFormList.add(auditDefinition.getAuditTarget().getName());
                    formAuditMapping.put(formName, auditFormList);
                }
            }
        }

        // Each collected name's audit forms that are not already listed are appended to the
        // container, e.g. {A} with A→A_Audit adds A_Audit; added names are not put back into the
        // set, so their own audit forms are not chained in.
        for (String recordDefinitionName : recordDefinitionNames) {
            Set<String> auditNameSet = formAuditMapping.get(recordDefinitionName);
            if (auditNameSet != null) {
                for (String auditName : auditNameSet) {
                    if (auditName != null) {
                        if (!recordDefinitionNames.contains(auditName)) {
                            newContainer.addRecordDefinition(auditName);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void validateDeleteContainer(CallContext context, String containerName, DeleteOptions deleteOption)
            throws ARException {
        // Deletion only requires that the container exists in the caller's overlay group, failing
        // with 8804 otherwise.
        verifyObjectExists(containerRepository, containerName, context.getOverlayGroup(),
                8804);
    }

    /**
     * A null label is allowed; one longer than 255 characters, e.g. 256, is both reported on the
     * context and thrown as error 559.
     */
    private void validateLabel(CallContext callContext, Container container) throws ARException {
        String label = container.getLabel();
        if (label != null && label.length() > 255) {
            callContext.addMessage(2, 559, label);
            throw new ARException(2, 559, label);
        }
    }

    /**
     * The silent flag suppresses only the message; callers remove the invalid reference
     * regardless, except for container references.
     */
    private void addErrorMessage(boolean silentError, CallContext context, int returnCode, int errorNum,
            String message) {
        if (!silentError) {
            context.addMessage(returnCode, errorNum, message);
        }
    }

    /**
     * Walks the container's own reference iterator and removes through it, so unresolved
     * references are deleted from the container itself. Missing objects never throw here: they are
     * removed with a type-specific message unless silent. An over-long reference label only adds
     * message 559 and the reference is kept.
     */
    @Override
    public void validateReferences(
            CallContext callContext,
            Container container,
            boolean removeInvalidReferenceSilently) throws ARException {
        Iterator<Reference> itr = container.iterator();
        while (itr.hasNext()) {
            Reference currReference = itr.next();

            if (currReference.getLabel() != null && currReference.getLabel().length() > 255) {
                callContext.addMessage(2, 559, currReference.getLabel());
            }

            // if it is an external ref, then there is no need to validate it.
            if (currReference.isExternalReference()) {
                continue;
            }

            switch (currReference.getReferenceType()) {
                case CHAR_MENU:
                    String menuName = currReference.getValue().getStringValue();
                    if (!menuRepository.isExist(menuName)) {
                        itr.remove();
                        addErrorMessage(removeInvalidReferenceSilently, callContext, 2, 320,
                                menuName);
                    }
                    break;

                case FILTER:
                    String filterName = currReference.getValue().getStringValue();
                    if (!filterRepository.isExist(filterName)) {
                        itr.remove();
                        addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                                323, filterName);
                    }
                    break;

                case ACTIVELINK:
                    String actlinkName = currReference.getValue().getStringValue();
                    if (!activeLinkRepository.isExist(actlinkName)) {
                        itr.remove();
                        addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                                346, actlinkName);
                    }
                    break;

                // Container references differ from the others: a missing one is removed only when
                // silent; otherwise it stays in the container and message 8804 is added.
                case CONTAINER:
                    String containerName = currReference.getValue().getStringValue();
                    if (!containerRepository.isExist(containerName)) {
                        if (removeInvalidReferenceSilently) {
                            itr.remove();
                        } else {
                            addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                                    8804, containerName);
                        }
                    }
                    break;

                case ESCALATION:
                    String escalationName = currReference.getValue().getStringValue();
                    if (!escalationRepository.isExist(escalationName)) {
                        itr.remove();
                        addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                                366, escalationName);
                    }
                    break;

                case IMAGE:
                    String imageName = currReference.getValue().getStringValue();
                    if (!imageRepository.isExist(imageName)) {
                        itr.remove();
                        addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                                882, imageName);
                    }
                    break;

                // A null value or a null or empty form name is kept without any lookup; only a
                // non-empty name missing from the form repository is removed.
                case FORM:
                    // schema name in form container can be set to null. That
                    // needs to be skipped here.
                    if (currReference.getValue() != null) {
                        String formName = currReference.getValue().getStringValue();
                        if (formName != null && !formName.isEmpty() && !formRepository.isExist(formName)) {
                            itr.remove();
                            addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                                    303, formName);
                        }
                    }
                    break;

                case ASSOCIATION:
                    String assocName = currReference.getValue().getStringValue();
                    if (!assocRepository.isExist(assocName)) {
                        itr.remove();
                        addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                                493, assocName);
                    }
                    break;
                case RX_PROCESS:
                    String processName = currReference.getValue().getStringValue();
                    if (!processRepository.isExist(processName)) {
                        itr.remove();
                        addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                            4609, processName);
                    }
                   break;
                // Record-definition names are converted with RecordDefinition.buildAbsoluteName
                // before the form lookup, while the message names the original record-definition
                // name.
                case RX_RECORD:
                    String recordDefName = currReference.getValue().getStringValue();
                    String formName = RecordDefinition.buildAbsoluteName(recordDefName);
                    if (!formRepository.isExist(formName)) {
                       itr.remove();
                       addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                           303, recordDefName);
                   }
                    break;
                // Any reference type not handled above is always removed, with message 8982 built
                // as "TYPE:name", using an empty name when the value is null.
                default:
                    itr.remove();
                    String objectName = currReference.getValue() != null ? currReference.getValue().getStringValue()
                            : "";
                    addErrorMessage(removeInvalidReferenceSilently, callContext, 2,
                            8982, currReference.getReferenceType().toString() + ":"
                                    + objectName);
                    break;
            }
        }
    }

    /**
     * Create-time property checks get the container's name together with its map, which the caller
     * has already made non-null.
     */
    private void validateSMOPropertiesOnCreate(CallContext callContext, Container metadataDef) throws ARException {
        verifySMOPropertiesOnCreate(callContext, metadataDef.getServerManagedProperties(), metadataDef.getName());
    }

    /**
     * The owning application id is the stored container's own id when it is an application, the id
     * looked up by its app owner name when that is non-empty, and 0 otherwise; for example a guide
     * with owner "AppX" gets AppX's id.
     */
    private void validateSMOPropertiesOnSet(
            CallContext callContext,
            Container newContainer,
            Container cachedContainer) throws ARException {
        // resolve the id of the owning application
        int appOwnerId = 0;
        if (cachedContainer.getContainerType() == ContainerType.APPLICATION) {
            appOwnerId = cachedContainer.getId();
        } else if (cachedContainer.getAppOwnerName() != null && !cachedContainer.getAppOwnerName().isEmpty()) {
            appOwnerId = containerRepository.getIdByName(cachedContainer.getAppOwnerName());
        }
        verifySMOPropertiesOnSet(callContext, newContainer.getName(), appOwnerId,
                newContainer.getServerManagedProperties(), cachedContainer.getServerManagedProperties());
    }

    /**
     * A null permission list passes. Otherwise every pair of entries is compared by group id and
     * the first repeat throws 183 with that id; for example group ids [5, 7, 5] fail with "5". The
     * copy into a list allows index access over any collection type.
     */
    private void validatePermissionList(CallContext callContext, Container container) throws ARException {
        if (container.getPermissions() == null) {
            return;
        }

        List<PermissionItem<ContainerPermissionLevel>> permissionList = new ArrayList<PermissionItem<ContainerPermissionLevel>>();
        permissionList.addAll(container.getPermissions());
        for (int i = 0; i < permissionList.size(); i++) {
            for (int j = i + 1; j < permissionList.size(); j++) {
                if (permissionList.get(i).getGroupId() == permissionList.get(j).getGroupId()) {
                    throw new ARException(2, 183, new Integer(permissionList.get(i)
                            .getGroupId()).toString());
                }
            }
        }
    }

    /**
     * A failure to load the form is rethrown unless silent; in silent mode, or when the lookup
     * yields null, the qualification is checked against an empty field list.
     */
    private void validateQueryString(CallContext context, String formName, String queryString,
            boolean removeInvalidReferenceSilently)
            throws ARException {

        List<Field> fieldList = new ArrayList<Field>();
        Form form = null;

        try {
            form = formRepository.get(formName);
        } catch (ARException e) {
            if (!removeInvalidReferenceSilently) {
                throw e;
            }
        }

        if (form != null) {
            fieldList.addAll(form.getUnmodifiableFields().values());
        }

        decodeQualification(queryString, fieldList);

    }

    /**
     * The qualification is first decoded as encoded text without fields; only if that throws is it
     * parsed as a textual qualification against the form's fields, and a parse failure propagates
     * to the caller.
     */
    protected void decodeQualification(String queryString, List<Field> fieldList) throws ARException {
        try {
            EncodeDecodeUtil.decodeQualification(queryString, null);
        } catch (ARException e) {
            ParseFormatHelper.parseQualification(queryString, fieldList);
        }
    }

    /**
     * Rejects form-data entries that are not in the parent definition and whose form lacks overlay
     * property 4 (error 8882), using the parent only when the stored container has overlay
     * property 2 and version 2. Each entry's qualification is validated against its form whether
     * or not it was new.
     */
    private void validateApplicationFormDataReferences(
            CallContext callContext,
            ApplicationContainer newContainer,
            ApplicationContainer existContainer,
            boolean removeInvalidReferenceSilently) throws ARException {

        Collection<ApplicationFormData> parentFormDatas = null;

        if (existContainer != null
                && existContainer.isOverlayPropertySet(2)
                && existContainer.getVersion() == 2) {
            ApplicationContainer parentDeployableApp = (ApplicationContainer) ((ApplicationContainerImpl) existContainer)
                    .getParentDef();
            parentFormDatas = parentDeployableApp.getFormDatas();
        }

        Collection<ApplicationFormData> formDatas = newContainer.getFormDatas();
        for (ApplicationFormData applicationFormData : formDatas) {
            String formName = applicationFormData.getFormName();
            // check that container doesn't contain unmanaged forms
            if (parentFormDatas != null && !parentFormDatas.contains(applicationFormData)) {
                if (!formName.isEmpty() && formRepository.isExist(formName)) {
                    FormInfo form = formRepository.getInfo(formName);
                    if (!form.isOverlayPropertySet(4)) {
                        throw new ARException(2, 8882, formName);
                    }
                }
            }
            validateQueryString(callContext, formName, applicationFormData.getQualification(),
                    removeInvalidReferenceSilently);
        }
    }

    /**
     * Checks form entries against the parent definition, requires main forms of listed shadow
     * forms, then appends any archive and audit forms of listed forms that the container lacks.
     */
    private void validateApplicationFormReferences(
            CallContext callContext,
            ApplicationContainer newContainer,
            ApplicationContainer existContainer) throws ARException {

        int overlayGroup = callContext.getOverlayGroup();
        Collection<ApplicationForm> parentForms = null;

        if (existContainer != null
                && existContainer.isOverlayPropertySet(2)
                && existContainer.getVersion() == 2) {
            ApplicationContainer parentDeployableApp = (ApplicationContainer) ((ApplicationContainerImpl) existContainer)
                    .getParentDef();
            parentForms = parentDeployableApp.getForms();
        }

        Collection<ApplicationForm> containerForms = newContainer.getForms();
        String primaryForm = newContainer.getPrimaryForm();

        // 1. Check if any form is associated with an unmanaged non-overwritten form
        final Set<String> applicationFormNames = new HashSet<String>();
        for (Iterator<ApplicationForm> iterator = containerForms.iterator(); iterator.hasNext();) {

            ApplicationForm applicationForm = iterator.next();
            String formName = applicationForm.getFormName();
            // Entries with a null or empty form name are skipped entirely: they are neither
            // checked nor collected into the name set.
            if ((formName != null && !formName.isEmpty())) {
                // check that container doesn't contain unmanaged forms
                if (parentForms != null && !formName.equals(primaryForm)) {
                    if (!parentForms.contains(applicationForm) && formRepository.isExist(formName)) {
                        FormInfo form = formRepository.getInfo(formName);
                        if (!form.isOverlayPropertySet(4)) {
                            throw new ARException(2, 8882, formName);
                        }
                    }
                }
                applicationFormNames.add(formName);
            }
        }

        // 2. check that the main forms of audit and archive forms are in the container
        checkMainFormPresentForAuditAndArchiveForm(callContext, applicationFormNames, overlayGroup);

        // 3. check that archive forms for main forms are added

        // first step collect all the archive forms for a given form
        final Map<String, Set<String>> formArchiveMapping = new HashMap<String, Set<String>>();

        // Maps each main form to its archive destinations; unlike the audit map, null destinations
        // may enter the sets and are filtered out when forms are added.
        Set<ArchiveSourceDef> archiveDefs = formRepository.getArchiveSources(overlayGroup);
        for (ArchiveSourceDef archiveDefinition : archiveDefs) {
            if (archiveDefinition != null) {
                String formName = archiveDefinition.getName();
                if (formArchiveMapping.containsKey(formName)) {
                    formArchiveMapping.get(formName).add(archiveDefinition.getArchiveDest());
                } else {
                    final Set<String> archiveFormList = new HashSet<String>();
                    archiveFormList.add(archiveDefinition.getArchiveDest());
                    formArchiveMapping.put(formName, archiveFormList);
                }
            }
        }

        // 4. check that audits are added if there is a main form present in the container

        // first collect all the audit forms for a given form
        final Map<String, Set<String>> formAuditMapping = new HashMap<String, Set<String>>();

        Set<AuditSourceDef> auditDefs = formRepository.getAuditSources(overlayGroup);
        for (AuditSourceDef auditDefinition : auditDefs) {
            if (auditDefinition != null && auditDefinition.getAuditTarget() != null
                    && AuditStyle.AUDIT_FORM.equals(auditDefinition.getAuditStyle())) {
                String formName = auditDefinition.getName();
                if (formAuditMapping.containsKey(formName)) {
                    formAuditMapping.get(formName).add(auditDefinition.getAuditTarget().getName());
                } else {
                    final Set<String> auditFormList = new HashSet<String>();
                    auditFormList.add(auditDefinition.getAuditTarget().getName());
                    formAuditMapping.put(formName, auditFormList);
                }
            }
        }

        // go through each form in applicationContainer
        for (String appFormName : applicationFormNames) {
            Set<String> archiveNameSet = formArchiveMapping.get(appFormName);
            if (archiveNameSet != null) {
                for (String archiveName : archiveNameSet) {
                    if (archiveName != null && !archiveName.isEmpty()) {
                        // if the archive form isn't in the container yet
                        if (!applicationFormNames.contains(archiveName)) {
                            // Add that to the container
                            Form archiveForm = formRepository.get(archiveName, overlayGroup);
                            ApplicationForm newAppForm = new ApplicationFormImpl(archiveName,
                                    archiveForm.getDefaultVui(),
                                    false);
                            newContainer.addApplicationForm(newAppForm);
                        }
                    }
                }
            }
        }

        // Audit forms are appended the same way, skipping only null names, so a name that is both
        // another form's archive and audit target can be appended by both loops.
        for (String appFormName : applicationFormNames) {
            Set<String> auditNameSet = formAuditMapping.get(appFormName);
            if (auditNameSet != null) {
                for (String auditName : auditNameSet) {
                    if (auditName != null) {
                        // if the audit form isn't in the container yet
                        if (!applicationFormNames.contains(auditName)) {
                            // Add that to the container
                            Form auditForm = formRepository.get(auditName, overlayGroup);
                            ApplicationForm newAppForm = new ApplicationFormImpl(auditName, auditForm.getDefaultVui(),
                                    false);
                            newContainer.addApplicationForm(newAppForm);
                        }
                    }
                }
            }
        }

    }

    /**
     * For each listed name that the form repository knows and that is a shadow form, its main form
     * must also be listed: audit shadows with RegularShadowFormAuditInfo are checked by main form,
     * archive shadows by source form. For example {A_Audit} where A_Audit audits A fails with
     * 8994. The flag is never reset, but since false throws at once, only true is ever carried to
     * the next name.
     */
    void checkMainFormPresentForAuditAndArchiveForm(CallContext context,
            Set<String> applicationFormNames, int overlayGroup) throws ARException {
        boolean mainFormExist = true;
        for (String applicatonForm : applicationFormNames) {
            if (!formRepository.isExist(applicatonForm)) {
                continue;
            }

            // The form is fetched without the overlay group, while the archive and audit source
            // lookups use it.
            Form form = formRepository.get(applicatonForm);

            if (form.isShadowForm()) {
                // look up whether the main form of the shadow form is in the set
                if (form.isAuditShadowForm()) {
                    AuditInfo auditInfo = form.getAuditInfo();

                    if (auditInfo instanceof RegularShadowFormAuditInfo) {
                        mainFormExist = applicationFormNames.contains(
                                ((RegularShadowFormAuditInfo) auditInfo)
                                        .getMainForm());
                    }
                } else if (form.isArchiveShadowForm()) {
                    mainFormExist = applicationFormNames.contains(form.getArchiveTargetDef().getSourceForm());
                }

                // Throw error if main form missing
                if (!mainFormExist) {
                    throwError(context, applicatonForm, overlayGroup);
                }
            }
        }
    }

    /**
     * The message is both recorded on the context and thrown, formatted like "A_Audit
     * (overlayGroup=1)".
     */
    private void throwError(CallContext callContext, String appFormName, int overlayGroup) throws ARException {
        String appendMessage = String.format("%s (overlayGroup=%d)", appFormName, overlayGroup);
        callContext.addMessage(2, 8994, appendMessage);
        throw new ARException(2, 8994, appendMessage);
    }

    /**
     * Applies only when the stored container has overlay property 2 and version 2. Any new packing
     * list missing from the parent's list must have overlay property 4 in its container info, else
     * error 8882.
     */
    private void validateApplicationPackingListReferences(
            ApplicationContainer newContainer,
            ApplicationContainer existContainer) throws ARException {

        // check that added packing lists are managed
        if (!existContainer.isOverlayPropertySet(2)
                || existContainer.getVersion() != 2) {
            return;
        }

        ApplicationContainer parentDeployableApp = (ApplicationContainer) ((ApplicationContainerImpl) existContainer)
                .getParentDef();
        Collection<String> parentPackingLists = parentDeployableApp.getPackingLists();
        for (String packingListName : newContainer.getPackingLists()) {
            if (!parentPackingLists.contains(packingListName)) {
                ContainerInfo packingList = containerRepository.getInfo(packingListName);
                if (!packingList.isOverlayPropertySet(4)) {
                    throw new ARException(2, 8882, packingListName);
                }
            }
        }
    }

    /**
     * Only workflow containers have owner forms; all other container types pass unchanged.
     */
    private void validateOwners(CallContext callContext, Container container) throws ARException {
        if (!(container instanceof WorkflowDef)) {
            return;
        }

        boolean containerOwnersOverwritten = true;
        // Without overlay property 2 the owner list always counts as overwritten; with it, only
        // when the form-list granular overlay type is OVERWRITTEN.
        if (container.isOverlayPropertySet(2)) {
            containerOwnersOverwritten = (((WorkflowDef) container).getFormListGranularOverlayType() == GranularOverlayType.OVERWRITTEN);
        }

        List<String> ownerFormList = ((WorkflowDef) container).getFormList();
        Set<Integer> adminGroupIds = container.getSubAdminGroupIds();

        // An overwritten owner list must contain at least one form, else error 8921.
        if (containerOwnersOverwritten && ((ownerFormList == null) || (ownerFormList.size() == 0))) {
            throw new ARException(2, 8921);
        }

        // Sub-admin groups on a workflow container are cleared from the container, with message
        // 8032 at return code 1 instead of an error.
        if ((adminGroupIds != null) && (adminGroupIds.size() > 0)) {
            callContext.addMessage(1, 8032);
            adminGroupIds.clear();
        }

        if (ownerFormList == null) {
            return;
        }

        // i counts names accepted so far; because invalid names are either removed (import) or
        // abort, the first i entries are exactly the accepted ones. For ["F", "F"] the second "F"
        // matches index 0 and throws 317.
        int i = 0;
        for (Iterator<String> iter = ownerFormList.iterator(); iter.hasNext();) {
            final String formName = iter.next();
            if (!isValidFormEx(formName)) {
                if (callContext.isImport()) {
                    iter.remove();
                } else {

                    throw new ARException(2, 303, formName);
                }
            } else {
                for (int j = 0; j < i; j++) {
                    if (ownerFormList.get(j).equals(formName)) {
                        throw new ARException(2, 317, formName);
                    }
                }
                i += 1;
            }
        }

        // On import every listed form may have been removed as invalid, which leaves an
        // overwritten owner list empty and fails with 303.
        if (containerOwnersOverwritten && ownerFormList.isEmpty()) {
            throw new ARException(2, 303, "No forms from schemalist exist");
        }
    }

    /**
     * Removes permission entries with negative group ids unless the container qualifies to keep
     * them, and adds message 8985 when any were removed. Null or empty permission lists and filter
     * guides are left alone.
     */
    private void verifyObjectPermissionsWithOwner(
            CallContext validationContext,
            Container newContainer,
            Container existingContainer) {
        Collection<PermissionItem<ContainerPermissionLevel>> permissions = newContainer.getPermissions();

        if ((permissions == null) || (permissions.size() == 0) || (newContainer instanceof FilterGuide)) {
            return;
        }

        boolean removeRole = true;
        if (newContainer instanceof ApplicationContainer) {
            // Roles are kept for version 2 applications.
            ApplicationContainer newAppContainer = (ApplicationContainer) newContainer;
            if (newAppContainer.getVersion() == 2) {
                removeRole = false;
            }
        } else if (newContainer instanceof ActiveLinkGuide || newContainer instanceof WebServiceContainer) {
            WorkflowDef newWorkflowContainer = (WorkflowDef) newContainer;
            WorkflowDef existingWorkflowContainer = (WorkflowDef) existingContainer;

            // Is this a potential Rx Application workflow? (e.g., is its form list
            // comprised solely of Rx Application forms?).
            if (existingWorkflowContainer == null) {
                if ((newWorkflowContainer.getAppOwner() == 0)
                        && (newWorkflowContainer.getFormList() != null)) {
                    try {
                        if (formRepository.get(newWorkflowContainer.getFormList().get(0)).getAppOwner() != 0) {
                            removeRole = false;
                        }
                    } catch (ARException ex) {
                        removeRole = true;
                    }
                }
            } else {
                removeRole = existingWorkflowContainer.getAppOwner() == 0;
            }
        } else if (newContainer instanceof PackingList) {
            if (existingContainer != null) {
                removeRole = ((PackingList) existingContainer).getAppOwner() == 0;
            }
        }

        if (!removeRole) {
            return;
        }

        // removeRole is always true past the early return, so entries are removed exactly when
        // their group id is negative; for ids [3, -5] only -5 goes.
        int origPermissionListSize = permissions.size();
        for (Iterator<PermissionItem<ContainerPermissionLevel>> itr = permissions.iterator(); itr.hasNext();) {
            PermissionItem<ContainerPermissionLevel> perm = itr.next();

            int groupId = perm.getGroupId();
            if (removeRole && (groupId < 0)) {
                itr.remove();
            }
        }

        // DONE, generate message
        if (origPermissionListSize > permissions.size()) {
            int errNum = 0;
            if (removeRole) {
                errNum = 8985;
            }
            if (errNum != 0) {
                validationContext.addMessage(errNum, new StringBuilder("Container ").append(newContainer.getName())
                        .toString());
            }
        }
    }

    /**
     * Same rule as the permission check but for sub-admin group ids, and it adds messages 8985 and
     * 9094 when any ids are removed. Any workflow container whose primary form is set instead
     * loses all its admin groups silently.
     */
    protected void verifyAdminGroupList(ValidationContext validationContext, Container newContainer,
            Container existingContainer, ContainerSetCriteria setCriteria) {
        Set<Integer> adminGrps = newContainer.getSubAdminGroupIds();
        if ((adminGrps == null) || (adminGrps.size() == 0)) {
            return;
        }

        boolean removeRole = true;
        if (newContainer instanceof ApplicationContainer) {
            // Roles are kept for version 2 applications.
            ApplicationContainer newAppContainer = (ApplicationContainer) newContainer;
            if (newAppContainer.getVersion() == 2) {
                removeRole = false;
            }
        } else if (newContainer instanceof WorkflowDef) {
            WorkflowDef newWorkflowContainer = (WorkflowDef) newContainer;
            WorkflowDef existingWorkflowContainer = (WorkflowDef) existingContainer;

            String primaryForm = null;
            // The primary form comes from the new container on create or when the criteria set the
            // owner, otherwise from the stored container.
            if ((existingWorkflowContainer == null) || ((setCriteria != null) && setCriteria.shouldSetOwner())) {
                primaryForm = newWorkflowContainer.getPrimaryForm();
            } else {
                primaryForm = existingWorkflowContainer.getPrimaryForm();
            }

            if (primaryForm != null) {
                adminGrps.clear();

                return;
            }

            // Is this a potential Rx Application workflow? (e.g., is its form list
            // comprised solely of Rx Application forms?).
            if (existingWorkflowContainer == null) {
                // With no primary form, the app-owner rules match the permission check: on create
                // the first owner form's app owner decides, on update the stored app owner.
                if ((newWorkflowContainer.getAppOwner() == 0)
                        && (newWorkflowContainer.getFormList() != null)) {
                    try {
                        if (formRepository.get(newWorkflowContainer.getFormList().get(0)).getAppOwner() != 0) {
                            removeRole = false;
                        }
                    } catch (ARException ex) {
                        removeRole = true;
                    }
                }
            } else {
                removeRole = existingWorkflowContainer.getAppOwner() == 0;
            }
        } else if (newContainer instanceof PackingList) {
            if (existingContainer != null) {
                removeRole = ((PackingList) existingContainer).getAppOwner() == 0;
            }
        }

        if (!removeRole) {
            return;
        }

        // Only negative ids are removed; for example {4, -2} becomes {4} and both messages are
        // added naming the container.
        int origAdminGrpListSize = adminGrps.size();
        for (Iterator<Integer> itr = adminGrps.iterator(); itr.hasNext();) {
            int groupId = itr.next().intValue();
            if (removeRole && (groupId < 0)) {
                itr.remove();
            }
        }

        // DONE, generate message
        if (origAdminGrpListSize > adminGrps.size()) {
            int errNum = 0;
            if (removeRole) {
                errNum = 8985;
            }

            if (errNum != 0) {
                validationContext.addMessage(errNum, new StringBuilder("Container ").append(newContainer.getName())
                        .toString());
                validationContext.addMessage(9094, new StringBuilder("Container ")
                        .append(newContainer.getName()).toString());
            }
        }
    }
}
