package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.PlaceholderFormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportDependencyGraph;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Server export implementation of ImportExportService interface.
 */
public class ImportExportServiceImpl implements ImportExportService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImportExportServiceImpl.class);
    private final FormService formService;
    private final FormRepository formRepository;
    private final FilterService filterService;
    private final ActiveLinkService activeLinkService;
    private final EscalationService escalationService;
    private final ContainerService containerService;
    private final GenericService genericService;
    private final AssociationService associationService;
    private final ImportHandler importHandler;

    /**
     * Looks up the primary form on the server.
     *
     * @return The form, or null if it could not be read.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private MetadataDef getPrimaryformInTransaction(ImportContext context, String primaryFormName) throws ARException {
        // Any ARException yields null, not only the not-found case.
        MetadataDef serverObj = null;
        try {
            serverObj = formService.getForm(context.getCallContext(), primaryFormName);
        } catch (ARException e) {
            // Ignore because it throws if the object is not found
        }
        return serverObj;
    }

    /**
     * Check the primary form of the workflow object to determine if it belongs
     * to a form in an application. If no owning application is found on the
     * server, check the containers to import.
     *
     * @param context                     Context of import.
     * @param handler                     ImportHandler instance.
     * @param secondaryContainersToUpdate Applications whose owner information is updated.
     * @param containersToImport          Containers of the import set.
     * @return True if belongs to a form in App.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private boolean objBelongsToFormInApp(ImportContext context, ImportHandler handler, String owner, MetadataDef metadataDef, Map<String, ApplicationContainer> secondaryContainersToUpdate, Map<String, Container> containersToImport) throws ARException {
        String formName = null;
        // Only workflow objects have a primary form; any other type returns false.
        if (metadataDef instanceof WorkflowDef) {
            formName = ((WorkflowDef) metadataDef).getPrimaryForm();
        }
        if (formName != null) {
            MetadataDef serverObj = null;
            try {
                serverObj = this.formService.getForm(context.getCallContext(), formName, FormGetCriteria.CRITERIA_GET_SUMMARY, null);
            } catch (ARException e) {
                serverObj = null;
            }
            if (serverObj != null) {
                owner = serverObj.getServerManagedProperties().getAppOwner();
                // An empty owner is treated like a missing one and goes on to the import-set
                // check.
                if (owner != null && !owner.isEmpty()) {
                    ApplicationContainer app = handler.getOwnerApplication(context, owner, secondaryContainersToUpdate, serverObj.getOverlayGroupId());
                    if (app != null) {
                        setAppownerInfo(context, metadataDef, app, app.getId(), secondaryContainersToUpdate);
                        return true;
                    }
                }
            }

            // Did not have a match on the primary form name so look in the import sets
            Form dummyForm = new PlaceholderFormImpl();
            dummyForm.setName(formName);
            // This is the fallback when the server form is missing, has no owner, or its owner has
            // no application. The placeholder carries only the name, so the import set is matched
            // by form name alone.
            if (containersToImport.size() > 0 && isFormPartOfApplication(containersToImport, dummyForm)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the server copy of an imported object by name, within that object's own overlay group.
     * Returns null when the type is not one of the six handled, or when the lookup throws an
     * ARException.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private MetadataDef getServerObject(CallContext context,
                                        MetadataDef importMetadataDef) {
        int overlayGroup = context.getOverlayGroup();
        context.setOverlayGroup(importMetadataDef.getOverlayGroupId());
        try {
            if (importMetadataDef instanceof Form) {
                return formService.getForm(context, importMetadataDef.getName());
            } else if (importMetadataDef instanceof ActiveLink) {
                return activeLinkService
                        .getActiveLink(context, importMetadataDef.getName(), null);
            } else if (importMetadataDef instanceof Filter) {
                return filterService.getFilter(context, importMetadataDef
                        .getName(), null);
            } else if (importMetadataDef instanceof Escalation) {
                return escalationService.getEscalation(context,
                        importMetadataDef.getName(), null);
            } else if (importMetadataDef instanceof Container) {
                return containerService.getContainer(context, importMetadataDef
                        .getName(), null);
            } else if (importMetadataDef instanceof Association) {
                return associationService.getAssociation(context, importMetadataDef.getName(), null);
            }
        } catch (ARException e) {
            // Silently skip
        } finally {
            // Restoring in finally keeps the caller's overlay group whether the lookup returns,
            // throws or matches no type.
            context.setOverlayGroup(overlayGroup);
        }
        return null;
    }


    /**
     * Verify and Cleans up the inconsistent join forms which are on SaaS admin only form on either of its member forms.
     * e.g. FormA is SaaS admin only and FormB is non-admin only: FormC (Join Form) will be deleted.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    protected void verifyAndDeleteInconsistentJoinForms(CallContext context, ImportContext impCtx, ImportDependencyGraph graph) throws ARException {
        // A null graph means there is nothing to verify.
        if (graph == null) {
            return;
        }

        int contextOverlayGroup = context.getOverlayGroup();
        for (ImportItemInfo item : graph) {
            MetadataDef objectToImport = item.getObjectToImport();
            if (objectToImport instanceof Form) {
                String formName = item.getImportItemName();
                String[] nameAndOverlay = importHandler.parseForNameAndOverlayGroup(formName, contextOverlayGroup);
                String formNameToUse = formName;
                // When parsing yields nothing, the item name is used unchanged as the form name.
                if ( nameAndOverlay != null && nameAndOverlay.length > 0) {
                    formNameToUse = nameAndOverlay[0];
                }

                Form form = null;
                try {
                    // while accessing the object we must switch currently context to the overlay group id.
                    int importedObjectOverlayGroupId = objectToImport.getOverlayGroupId();
                    context.setOverlayGroup(importedObjectOverlayGroupId);
                    form = formService.getForm(context, formNameToUse);
                } finally {
                    // lets make sure context's overlay group is restored.
                    context.setOverlayGroup(contextOverlayGroup);
                }

                DeleteOptions deleteOptions = new DeleteOptions(0);
                if ( form.isSaaSAdminOnly()) {
                    Set<FormLocator> depFormLocatorSet = new HashSet<>();
                    // This lookup uses the caller's overlay group, because the imported object's
                    // group has already been restored above. The method fills the set in place.
                    formRepository.getJoinUpLinkAsLocator(formNameToUse, depFormLocatorSet, true, context.getOverlayGroup());
                    if ( depFormLocatorSet.size() > 0 ) {
                        for ( FormLocator formLocator : depFormLocatorSet) {
                            try {
                                Form form1 = formRepository.get(formLocator.getFormName());
                                if ( form1 != null && !form1.isSaaSAdminOnly()) {
                                    // Only join forms that are not themselves SaaS admin only are
                                    // deleted here, so an admin-only join over an admin-only
                                    // member is kept. The same delete options are reused for every
                                    // delete.
                                    formService.deleteForm(context, form1.getName(), deleteOptions);
                                }
                            } catch (ARException e) {
                                StatusInfo info = (StatusInfo) e.getLastStatus().first();
                                // Only a failure whose first status entry carries message number
                                // 303, or has no entry, is skipped; any other error aborts the
                                // whole verification.
                                if (info != null && info.getMessageNum() != 303) {
                                    throw e;
                                }
                            }
                        }
                    }
                } else if (form instanceof JoinForm) {
                    boolean isSaasOnlyFormA = false;
                    boolean isSaasOnlyFormB = false;
                    Form formA = formRepository.get(((JoinForm) form).getMemberAName());
                    Form formB = formRepository.get(((JoinForm) form).getMemberBName());
                    // A member form the repository does not return counts as not SaaS admin only,
                    // so a join whose other member is admin only is still deleted.
                    if (formA != null) {
                        isSaasOnlyFormA = formA.isSaaSAdminOnly();
                    }
                    if (formB != null) {
                        isSaasOnlyFormB = formB.isSaaSAdminOnly();
                    }

                    // the join form is kept only when neither member form is SaaS admin only.
                    if ( (isSaasOnlyFormA == isSaasOnlyFormB) && (!isSaasOnlyFormA || !isSaasOnlyFormB )) {
                        continue;
                    }
                    formService.deleteForm(context, form.getName(), deleteOptions);
                }
            }
        }

    }

}
