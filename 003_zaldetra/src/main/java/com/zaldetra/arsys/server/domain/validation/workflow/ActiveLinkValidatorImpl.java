/*
 * Checks active link requests before the repository acts on them, building on the shared workflow
 * checks inherited from WorkflowValidator, such as form lists, qualifications, actions, overlays
 * and server-managed properties. Create runs the checks over the whole new object. Set first loads
 * the stored active link for the caller's overlay group, then checks only the parts that the
 * ActiveLinkSetCriteria flags as changing, and takes from the stored object the values the request
 * leaves out. Hard failures are thrown as ARException with type 2, while softer findings go into
 * the context's message set. Some checks also change the request object or the criteria, for
 * example by defaulting the owner or by clearing flags.
 */
package com.zaldetra.arsys.server.domain.validation.workflow;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class ActiveLinkValidatorImpl extends WorkflowValidator implements ActiveLinkValidator {

    /**
     * Used for the duplicate-name and existence lookups and to load the stored active link on set.
     */
    private final ActiveLinkRepository activeLinkRepository;

    public ActiveLinkValidatorImpl(final FormRepository formRepository,
                                   final ContainerRepository containerRepository,
                                   final ActiveLinkRepository activeLinkRepository,
                                   final KeywordEvaluator keywordEvaluator,
                                   final SQLHelper sqlHelper,
                                   final Configurator configurator) {
        // The shared repositories and helpers go to WorkflowValidator, which provides the
        // formRepository used below.
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        this.activeLinkRepository = activeLinkRepository;
    }

    /*
    Removes role permissions (negative group ids) and reports it. On create, roles are kept only when the
    active link has no application owner and its first form has one; on set, only when the existing
    active link has an application owner.
     */
    private void verifyObjectPermissionsWithOwner(final CallContext validationContext, final ActiveLink newActiveLink, final ActiveLink existingAL) {
        // if there are no permissions no need to do validation
        Collection<PermissionItem<NotApplicablePermissionLevel>> permissions = newActiveLink.getPermissions();
        if(permissions == null || permissions.size() == 0) {
            return;
        }

        // Roles are stripped by default; only the owner checks below can turn that off.
        boolean removeRole = true;
        if(existingAL == null) {
            // this is create operation
            // may have form list
            // may be no form list
            if(newActiveLink.getAppOwner() == 0) {
                // Only the first form in the list is consulted, and a failed form lookup leaves
                // roles stripped.
                if(newActiveLink.getFormList() != null) {
                    try {
                        Form form = formRepository.get(newActiveLink.getFormList().get(0));
                        if(form.getAppOwner() != 0) {
                            removeRole = false;
                        }
                    } catch (ARException e) {
                        removeRole = true;
                    }

                }
            }
        } else {
            // this is set operation
            removeRole = existingAL.getAppOwner() == 0;
        }

        // Example: a create with app owner 0 whose first form has owner 5 keeps roles, and a set
        // whose stored active link has owner 0 strips them whatever the new object's owner is.
        if(!removeRole) {
            return;
        }

        // at this point there should be something to validate

        int origPermissionListSize = permissions.size();


        // Iterator.remove edits the active link's own permission collection in place, so
        // getPermissions must return a collection that supports removal.
        Iterator<PermissionItem<NotApplicablePermissionLevel>> itr = permissions.iterator();
        while(itr.hasNext()) {
            PermissionItem<NotApplicablePermissionLevel> perm = itr.next();
            // Entries with a group id of zero or above are always kept.
            int groupId = perm.getGroupId();
            if(removeRole && groupId < 0) {
                itr.remove();
            }
        }

        // Message 8985, naming the active link, is added once per call and only when at least one
        // entry was removed.
        if(origPermissionListSize > permissions.size()) {
            // some permissions were removed, add message
            int errNum = 0;
            if(removeRole) {
                errNum = 8985;
            }
            if(errNum != 0) {
                validationContext.addMessage(errNum, "form " + newActiveLink.getName());
            }
        }
    }

    @Override
    public void validateCreateActiveLink(final CallContext context, final ActiveLink activeLink) throws ARException {

        // The name checks run first, so a duplicate or reserved name fails before anything else is
        // examined. The duplicate lookup is given only the name and no overlay group.
        verifyDuplicateActiveLink(context, activeLink.getName());
        verifyReservedStringInName(activeLink.getName());

        // A missing server-managed property map is replaced by an empty one, so
        // verifySMOPropertiesOnCreate always receives a non-null map.
        if (activeLink.getServerManagedProperties() == null) {
            activeLink.setServerManagedProperties(new SMObjectPropertyMap());
        }
        verifySMOPropertiesOnCreate(context, activeLink.getServerManagedProperties(), activeLink.getName());

        verifyFormList(context, activeLink);

        // check if focus field/control field exist
        verifyFocusField(context, activeLink);
        // The focus and control field ids are checked against the form only in import mode.
        verifyControlField(context, activeLink);

        verifyOrder(context, activeLink);

        // A mask that fires on focus is rejected unless the focus field is non-zero.
        verifyExecuteMaskOnCreate(context, activeLink);

        // The context must hold the active link and its first form while the qualification is
        // checked, and it is reset right after so later checks do not see that state. The form
        // list must be non-empty here, or get(0) throws.
        context.set(activeLink, formRepository.get(activeLink.getFormList().get(0)));
        verifyQualification(context, activeLink.getQualification());
        context.resetQualValidationContext();

        // Both the action list and the else list are checked against the primary form.
        verifyActionList(context, activeLink.getActionList(), activeLink.getPrimaryForm());
        verifyActionList(context, activeLink.getElseList(), activeLink.getPrimaryForm());

        // don't do any permissions related validation on create if import mode is on
        if(!context.isImport()) {
            verifyObjectPermissionsWithOwner(context, activeLink, null);
        }

        // A blank owner defaults to the calling user.
        if (isEmptyString(activeLink.getOwner())) {
            activeLink.setOwner(context.getUser());
        }
        
        // This runs after all other checks, so it sees every collected message. Only the first
        // message in sort order is inspected: if it is type 2 number 306, message 168 naming the
        // primary form is added.
        SortedSet<StatusInfo> messages = context.getMessages();
        if (messages != null && messages.size() > 0) {
        	StatusInfo statusInfo = messages.first();
        	if(statusInfo.getMessageType() == 2 && statusInfo.getMessageNum() == 306){
        		context.addMessage(2, 168, activeLink.getPrimaryForm());
        	}
        }
    }

    @Override
    public void validateSetActiveLink(final CallContext context, final ActiveLink newActiveLink, final ActiveLinkSetCriteria activeLinkSetCriteria) throws ARException {
        // The stored active link visible to the caller's overlay group supplies every value the
        // criteria leave unchanged. The overlay check is given 346 as its error number.
        ActiveLink cachedActiveLink = activeLinkRepository.get(newActiveLink.getName(), context.getOverlayGroup());
        verifyExistingObjectOverlayGroup(context, cachedActiveLink, 346);
        
        if (activeLinkSetCriteria.shouldSetNewName()) {
            String newActiveLinkName = newActiveLink.getNewName();
            // An empty new name turns the rename flag off instead of failing, so the rename is
            // dropped.
            if (isEmptyString(newActiveLinkName)) {
                activeLinkSetCriteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.NEW_NAME, false);
            } else {
                verifyReservedStringInName(newActiveLinkName);
                // The reserved-string and overlay-rename checks run before the duplicate lookup.
                verifyNotRenamingOverlay(context, cachedActiveLink, newActiveLinkName);
                verifyDuplicateActiveLink(context, newActiveLinkName);
            }
        }

        if (newActiveLink.getServerManagedProperties() == null) {
            newActiveLink.setServerManagedProperties(new SMObjectPropertyMap());
        }
        verifySMOPropertiesOnSet(context, newActiveLink, cachedActiveLink);

        if (activeLinkSetCriteria.shouldSetWorkflowConnect()) {
            verifyFormList(context, newActiveLink);
        }

        if (activeLinkSetCriteria.shouldSetOrder()) {
            verifyOrder(context, newActiveLink);
        }

        // The mask check and the focus check refer to each other: each uses the stored value of
        // the other property when that property is not being set.
        if (activeLinkSetCriteria.shouldSetExecuteMask()) {
            verifyExecuteMaskOnSet(context, cachedActiveLink, newActiveLink, activeLinkSetCriteria);
        }

        if (activeLinkSetCriteria.shouldSetFocusField()) {
            verifyFocusFieldOnSet(context, cachedActiveLink, newActiveLink, activeLinkSetCriteria);
        }

        if (activeLinkSetCriteria.shouldSetControlField()) {
            verifyControlFieldOnSet(context, newActiveLink, cachedActiveLink);
        }

        // Picks the form that the qualification and the actions are checked against. Example:
        // connecting forms while overlay property 2 is set and the form list is not OVERWRITTEN
        // still uses the stored primary form, and the stored form is also used when the workflow
        // connect flag is not set.
        String primaryFormName = null;

        if (activeLinkSetCriteria.shouldSetWorkflowConnect()) {

            if (newActiveLink.isOverlayPropertySet(2)) {

                boolean formListOverwritten = newActiveLink.getFormListGranularOverlayType() == GranularOverlayType.OVERWRITTEN;
                if(!formListOverwritten) {
                    // we don't want to use primary form from new object
                    primaryFormName = cachedActiveLink.getPrimaryForm();
                } else {
                    // in all other cases we want to use primary form from new object
                    primaryFormName = newActiveLink.getPrimaryForm();
                }
            } else {
                primaryFormName = newActiveLink.getPrimaryForm();
            }
        } else {
            primaryFormName = cachedActiveLink.getPrimaryForm();
        }

        if (activeLinkSetCriteria.shouldSetQuery()) {
          // Same set-then-reset pairing as on create, but against the chosen primaryFormName.
          context.set(newActiveLink, formRepository.get(primaryFormName));
          verifyQualification(context, newActiveLink.getQualification());
          context.resetQualValidationContext();
        }

        if (activeLinkSetCriteria.shouldSetActionList()) {
          verifyActionList(context, newActiveLink.getActionList(), primaryFormName);
        }

        if (activeLinkSetCriteria.shouldSetElseActionList()) {
          verifyActionList(context, newActiveLink.getElseList(), primaryFormName);
        }

        // A blank owner clears the owner flag so the stored owner stays, whereas create fills in
        // the calling user.
        if (activeLinkSetCriteria.shouldSetOwner() && isEmptyString(newActiveLink.getOwner())) {
                activeLinkSetCriteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.OWNER, false);
        }

        // don't do any permissions related validation for set operation if import mode is on
        if(!context.isImport() && activeLinkSetCriteria.shouldSetGroupList()) {
            verifyObjectPermissionsWithOwner(context, newActiveLink, cachedActiveLink);
        }

        // Same first-message rule as on create, naming the chosen primary form.
        SortedSet<StatusInfo> messages = context.getMessages();
        if (messages != null && messages.size() > 0) {
            StatusInfo statusInfo = messages.first();
            if(statusInfo.getMessageType() == 2 && statusInfo.getMessageNum() == 306){
                context.addMessage(2, 168, primaryFormName);
            }
        }
    }

    @Override
    public void validateDeleteActiveLink(final CallContext context, final String name, final DeleteOptions deleteOptions) throws ARException {
        // Only existence under the caller's overlay group is checked; the delete options are not
        // examined.
        verifyObjectExists(activeLinkRepository, name, context.getOverlayGroup(), 346);
    }

    @Override
    public void validateGetActiveLink(final CallContext context, final String objectName, final ActiveLinkGetCriteria getCriteria) throws ARException {
        // overlay check
        ActiveLinkInfo info = activeLinkRepository.getInfo(objectName, context.getOverlayGroup());
        // Only the info record is fetched, which is enough for the overlay property check.
        verifyOverlayPropertyOnGet(info);
    }

    @Override
    public void validateGetActiveLink(final CallContext context, final MetadataDefLocator arObjectLocator, final ActiveLinkGetCriteria getCriteria) throws ARException {
        // Existence is checked only for overlay group -2; any other group passes with no check.
        if(context.getOverlayGroup() == -2) {
            verifyObjectExists(activeLinkRepository, arObjectLocator, 346);
        }
    }

    /**
     * This hook and the three below accept every request without checks.
     */
    @Override
    public void validateGetActiveLinkNames(final CallContext context,
                                           final String formName, final long changedAfterTime,
                                           final ObjectPropertyMap propertiesToMatch) throws ARException {

    }

    @Override
    public void validateGetActiveLinkLocators(final CallContext context, final String formName,
                                              final long changedAfterTime, final ObjectPropertyMap propertiesToMatch) throws ARException {

    }

    @Override
    public void validateGetActiveLinks(final CallContext context, final long changedAfterTime,
                                       final List<String> limitToThese, final ActiveLinkGetMultiCriteria getMultiCriteria) throws ARException  {

    }

    @Override
    public void validateGetActiveLinksByLocators(final CallContext context, final long changedAfterTime,
                                                 final List<? extends MetadataDefLocator> activeLinkLocators,
                                                 final ActiveLinkGetMultiCriteria getMultiCriteria) throws ARException  {

    }

    /**
     * Throws type 2, number 345 with the name when an active link with that name already exists.
     */
    private void verifyDuplicateActiveLink(final ValidationContext validationContext, final String activeLinkName) throws ARException {
        if (activeLinkRepository.isExist(activeLinkName)) {
            throw new ARException(2, 345, activeLinkName);
        }
    }

    /**
     * Example: a mask of 536870912 fails with 187, and a mask with any bit of 0x1fe021c2 set fails
     * with 188 when the focus field is 0.
     */
    private void verifyExecuteMaskOnCreate(final ValidationContext validationContext, final ActiveLink activeLink) throws ARException {
        int executeMask = activeLink.getExecuteMask();

        if (executeMask > 536870911) {
            throw new ARException(2, 187, activeLink.getName());
        }
        if (doesExecuteOnFocusField(executeMask) && activeLink.getFocusField() == 0) {
            throw new ARException(2, 188, activeLink.getName());
        }

    }

    /**
     * The focus field tested comes from the request when the focus field is also being set, and
     * from the stored active link otherwise.
     */
    private void verifyExecuteMaskOnSet(final ValidationContext validationContext, final ActiveLink cachedActiveLink,
                                        final ActiveLink newActiveLink, final ActiveLinkSetCriteria activeLinkSetCriteria) throws ARException {
        int executeMask = newActiveLink.getExecuteMask();

        if (executeMask > 536870911) {
            throw new ARException(2, 187, newActiveLink.getName());
        }

        // if this will execute on focus field; ensure that focus field is not empty
        if (doesExecuteOnFocusField(executeMask)) {
            if (activeLinkSetCriteria.shouldSetFocusField()) {
                if (newActiveLink.getFocusField() == 0) {
                    throw new ARException(2, 188, newActiveLink.getName());
                }
            } else {
                if (cachedActiveLink.getFocusField() == 0) {
                    throw new ARException(2, 188, newActiveLink.getName());
                }
            }
        }
    }


    /**
     * True when the mask shares any bit with 0x1fe021c2; the callers require a non-zero focus
     * field for such masks.
     */
    private boolean doesExecuteOnFocusField(int executeMask) {
        if ((executeMask & 0x1fe021c2) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zero means no control field. The check goes through verifyFieldId with no stored active
     * link, so only the request's primary form is used.
     */
    private void verifyControlField(final ValidationContext validationContext, final ActiveLink activeLink) throws ARException {
        if (activeLink.getControlField() != 0) {
            if (validationContext.isImport()) {
                verifyFieldId(validationContext, activeLink, activeLink.getControlField(), null);
            }
        }
    }

    /**
     * The stored active link is passed so verifyFieldId can fall back to its primary form when the
     * request has none.
     */
    private void verifyControlFieldOnSet(final ValidationContext validationContext, final ActiveLink activeLink,
    		final ActiveLink cachedActiveLink) throws ARException {
        if (activeLink.getControlField() != 0) {
            if (validationContext.isImport()) {
                verifyFieldId(validationContext, activeLink, activeLink.getControlField(), cachedActiveLink);
            }
        }
    }

    private void verifyFocusField(final ValidationContext validationContext, final ActiveLink activeLink) throws ARException {
        if (activeLink.getFocusField() != 0) {
            if (validationContext.isImport()) {
                verifyFieldId(validationContext, activeLink, activeLink.getFocusField(), null);
            }
        }
    }

    private void verifyFocusFieldOnSet(final ValidationContext validationContext,
                                          final ActiveLink cachedActiveLink,
                                       final ActiveLink newActiveLink,
                                       final ActiveLinkSetCriteria activeLinkSetCriteria) throws ARException {
        // Clearing the focus field is refused when the stored mask, left unchanged, fires on
        // focus. When the mask is also being set, verifyExecuteMaskOnSet performs that check
        // instead.
        if (newActiveLink.getFocusField() == 0) {
            // check if active link will execute on focus field, throw an error if it does
            if (!activeLinkSetCriteria.shouldSetExecuteMask() && doesExecuteOnFocusField(cachedActiveLink.getExecuteMask())) {
                throw new ARException(2, 188, newActiveLink.getName());
            }
        } else {
            if (validationContext.isImport()) {
                // With no primary form on the request, the stored object is passed for fallback;
                // otherwise null is passed.
                if (newActiveLink.getPrimaryForm() == null) {
                    verifyFieldId(validationContext, newActiveLink, newActiveLink.getFocusField(), cachedActiveLink);
                } else {
                    verifyFieldId(validationContext, newActiveLink, newActiveLink.getFocusField(), null);
                }
            }
        }
    }

    /**
     * Zero is accepted, and any other value must lie between 1 and 1000 or error 169 is thrown.
     * Example: 1000 passes, while 1001 and -1 fail.
     */
    private void verifyOrder(final ValidationContext validationContext, final ActiveLink activeLink) throws ARException {
        int order = activeLink.getOrder();
        if (order != 0) {
            if (order > 1000 || order < 0) {
                throw new ARException(2, 169, activeLink.getName());
            }
        }
    }

    // This function is called for control and focus field
    private void verifyFieldId(final ValidationContext validationContext, final ActiveLink activeLink, final Integer fieldId, final ActiveLink cachedActvieLink) throws ARException {
        // Id 0 and the reserved WEIGHT, AUTH_USER_NAME and AUTH_STRING ids are accepted without a
        // form lookup.
        if (fieldId != 0 &&
                fieldId != ReservedFieldId.WEIGHT.id() &&
                fieldId != ReservedFieldId.AUTH_USER_NAME.id() &&
                fieldId != ReservedFieldId.AUTH_STRING.id()) {
        	String primaryForm ="";
        	primaryForm = activeLink.getPrimaryForm();
        	// An empty primary form on the request falls back to the stored active link's primary
        	// form when one is given.
        	if((primaryForm == null || primaryForm.isEmpty()) && cachedActvieLink!=null){
        		primaryForm = cachedActvieLink.getPrimaryForm();
        	}
            Form form = formRepository.get(primaryForm);
            // A field missing from the form becomes a warning (type 1, number 51) naming the
            // active link, the form and the id, but only outside import mode; the missing field
            // itself does not throw.
            if (!form.containsField(fieldId) && !validationContext.isImport()) {
                validationContext.addMessage(1, 51, "Active Link \"" + activeLink.getName() + "\" uses field \"" + form.getName() + "\" : <" + String.valueOf(fieldId) + ">");
            }
        }
    }
}
