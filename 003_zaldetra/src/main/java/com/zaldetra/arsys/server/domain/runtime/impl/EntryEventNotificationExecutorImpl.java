/*
 * Scans the entry event registration system form for pending notifications, dispatches each one to
 * a thread pool, and then updates or deletes the registration according to its recurring flag and
 * operation code. The scheduled path runs under an internal admin call context: it identifies
 * pending entries, processes them, and then purges expired recurring registrations. The on-demand
 * path processes a supplied list the same way. As a form listener, the class deletes registrations
 * that point at a deleted form, and on a form rename it rewrites the stored form names. It also
 * rewrites the quoted old name in matching process context activity results.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.EntryEventNotificationExecutor;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.impl.EntryEventNotificationServiceImpl;
import com.zaldetra.arsys.server.domain.service.listener.AbstractFormServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.scheduler.impl.ProxyExecutorService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.serviceevent.EntryEventNotificationService;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEventListenerRegistrar;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Extends the form service listener base so that the afterDeleteForm and afterSetForm overrides
 * below receive form lifecycle callbacks, and implements the executor entry points used by the
 * scheduler and on-demand callers.
 */
public class EntryEventNotificationExecutorImpl extends AbstractFormServiceListenerImpl implements EntryEventNotificationExecutor {

    /**
     * Registers this instance with the form listener registrar under the key "*" before the
     * constructor returns. The platform listener registrar and tenant service arrive later through
     * setters.
     */
    EntryEventNotificationExecutorImpl(EntryService entryService, FormRepository formRepository, final FormServiceListenerRegistrar formServiceListenerRegistrar, final EntryEventNotificationService entryEventNotificationService) {
        this.entryService = entryService;
        this.formRepository = formRepository;
        this.formServiceListenerRegistrar = formServiceListenerRegistrar;
        this.entryEventNotificationService = entryEventNotificationService;
        this.formServiceListenerRegistrar.registerListener("*", this);
    }

    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

    public void setEntryService(EntryService theEntryService) {
        this.entryService = theEntryService;
    }

    public void setFormRepository(FormRepository formRepository) {
        this.formRepository = formRepository;
    }

    /**
     * This registrar is handed to every EntryEventNotificationRunnable that is dispatched. Until
     * this setter runs, runnables receive null.
     */
    public void setPlatformEntryEventListenerRegistrar(final PlatformEntryEventListenerRegistrar platformEntryEventListenerRegistrar) {
        this.platformEntryEventListenerRegistrar = platformEntryEventListenerRegistrar;
    }

    /**
     * The three steps run in order: identify, process, remove expired. Any exception, including a
     * runtime one from a malformed registration entry, is logged here rather than rethrown.
     */
    @Override
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void execute() {
        try {
            // The job ignores any caller identity and acts as the internal process orchestration
            // admin for every query, update and delete that follows.
            CallContext callContext = createInternalAdminUserContext();

            // Set the callContext in the threadLocal
            ThreadLocalStorage.initialize(callContext);

            // Both the ThreadLocalStorage and ContextUtils holders get the same context, and both
            // are cleared in the finally block.
            ContextUtils.setCallContext(callContext);

            // Returns null when the query fails. processPendingNotifications treats null like an
            // empty list, so expiry cleanup still runs.
            List<Entry> entryEventPendingEntries = identifyPendingNotifications(callContext);

            processPendingNotifications(callContext, entryEventPendingEntries);

            removeExpiredEntries(callContext);
        } catch (Exception e) {
            LOGGER.error(new StringBuilder("Entry Event Notification executor Exception: ").
                    append(e).toString(), e);
        } finally {
            // Cleanup runs on success and failure alike, so a reused worker thread does not keep
            // the admin context from this run.
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    /**
     * @return the callContext
     */
    protected CallContext createInternalAdminUserContext() {
        // Builds the admin context for the process orchestration internal user. The scheduled run,
        // the on-demand run, form deletion and form rename all obtain their context here.
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.PROCESS_ORCHESTRATION_USER, 14);
    }

    /**
     * 
     * @param callContext a valid CallContext
     * @return the pending entry event registration entries, or null if they could not be read
     */
    private List<Entry> identifyPendingNotifications(CallContext callContext) {
        List<Entry> entryEventRegistrationEntries = null;
       
        // The pending notification flag is an enum field, and value 1 marks a registration as
        // waiting to be notified.
        Value pendingNotificationValue = new ValueImpl("1", DataType.ENUM);
        Qualification qualPendingNotification = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.
                getDefaultName(), ReservedFieldId.ENTRY_EVENT_REGISTRATION_PENDING_NOTIFICATION.id(), 
                pendingNotificationValue, OPERATOR.Equal);

        
        // Only registrations last modified at least five minutes ago qualify. For example, a run
        // at 12:10 picks up entries modified at or before 12:05, and leaves newer ones for a later
        // run.
        long valueInMillis = DateTimeUtil.getTimeInMillisFromMinutes(5);
        Value modifiedDateTime = new ValueImpl(new Date(System.currentTimeMillis() - valueInMillis), DataType.TIME);
        Qualification qualModifiedDate = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.
                getDefaultName(), ReservedFieldId.CORE_MODIFIED_DATE.id(), modifiedDateTime, OPERATOR.LessThanOrEqual);

        // Both conditions must hold: the entry is pending AND its modified date is at or before
        // the cutoff.
        Qualification finalQual = new BinaryLogicalQualificationImpl(qualPendingNotification, BinaryLogicalQualification.OPERATOR.And, qualModifiedDate);
        
        try {
            // Fetches all matches in one call, starting at 0 with 999999999 as the count. Only the
            // fields in entryEventRegistrationFieldIds are loaded, and processing later reads
            // those fields.
            entryEventRegistrationEntries = entryService.getEntries(callContext, SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                    finalQual, entryEventRegistrationFieldIds, null, 0, 999999999, null);
            
        } catch (ARException e) {
            // The failure is logged without the stack trace, and null is returned to signal that
            // nothing could be read.
            LOGGER.error(new StringBuilder("EntryEventNotificationJob getting Entries from Form ").
                    append(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName()).
                    append(" Exception = ").append(e).toString());
        }
        
        return entryEventRegistrationEntries;
    }

    /**
     * 
     * @param callContext a valid CallContext
     * @param entryEventRegistrationEntries List of entries
     */
    private void processPendingNotifications(CallContext callContext, List<Entry> entryEventRegistrationEntries) {
        // Null means the read failed and empty means nothing is pending. Either way the method
        // returns without looking up the thread pool.
        if (entryEventRegistrationEntries == null || entryEventRegistrationEntries.isEmpty()) {
            return;
        }
        
        // Looks up the notification pool under the key "0". It may be null, in which case no
        // runnable is dispatched but the registration bookkeeping below still runs.
        ProxyExecutorService entryEventNotificationScheduledProxyExecutorService =
                EntryEventNotificationThreadPoolExecutorFactory.getInstance().
                getEntryEventNotificationThreadPoolExecutor("0");
        
        for (Entry entryEventRegistrationEntry : entryEventRegistrationEntries) {
            try {

                // Dispatch comes first and is asynchronous. The runnable gets the overlay group
                // and the registration entry, and the entry may be deleted or updated below before
                // the runnable finishes.
                if (entryEventNotificationScheduledProxyExecutorService != null) {
                    entryEventNotificationScheduledProxyExecutorService.execute(
                            new EntryEventNotificationRunnable(callContext.getOverlayGroup(), platformEntryEventListenerRegistrar, entryEventRegistrationEntry));
                }
                

                // Form name, entry GUID and operation code are read from the fetched entry. All
                // three must be present in the loaded field list, because toString and getIntValue
                // are called on the values directly.
                Value formNameValue = entryEventRegistrationEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id());
                String formName = formNameValue.toString();

                Value entryGuidValue = entryEventRegistrationEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id());
                String entryGuid = entryGuidValue.toString();

                Value entryOperationValue = entryEventRegistrationEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_OPERATION.id());
                int entryEventOperation = entryOperationValue.getIntValue();

                // Decides whether this registration is deleted, reset to non-pending, or left
                // alone, based on its recurring flag and operation code.
                processEntryDeletionPendingAndRecurring(callContext, entryEventRegistrationEntry,
                        formName, entryGuid, entryEventOperation);

            } catch (RejectedExecutionException e) {

                // When the pool rejects the task, the exception skips the bookkeeping for this
                // entry. The entry stays pending and will match again on the next scheduled run;
                // the loop continues with the next entry.
                LOGGER.error(new StringBuilder("EntryEventNotificationJob cannot invoke EntryEventNotificationRunnable").
                        append(" using Thread pool. EntryEventRegistration Entry Id =").
                        append(entryEventRegistrationEntry.getEntryId()).
                        append(" Exception = ").append(e).toString());

            }
        }
    }

    /**
     * 
     * @param callContext a valid CallContext
     * @param entryLocator a valid EntryLocator
     * @param entryGuid a Entry Guid
     */
    private void deleteEntry(CallContext callContext, EntryLocator entryLocator, String entryGuid) {
        try {
            // Deletion runs through a WorkflowExecutorContext that wraps the given context. The
            // entryGuid parameter appears only in the log line, and callers without one pass "".
            entryService.deleteEntry(new WorkflowExecutorContext(callContext), entryLocator);
            
        } catch (ARException e) {
            // Errors are logged and swallowed, so a failed deletion never stops the caller's loop
            // over entries.
            LOGGER.error(new StringBuilder("EntryEventNotificationJob deleting Entry from Form ").
                    append(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName()).
                    append(" Entry Guid ").append(entryGuid).
                    append(" Exception = ").append(e).toString());

        }        
    }

    
    /**
     * 
     * @param callContext a valid CallContext
     * @param entryEventRegistrationEntry the Entry that registered the Event
     * @param formName    the name of the Form of the registered entry to be notified on
     * @param entryGuid the Entry Guid of the registered entry to be notified on
     * @param entryEventOperation the Entry operation to be notified on
     */
    private void processEntryDeletionPendingAndRecurring(CallContext callContext, Entry entryEventRegistrationEntry, 
            String formName, String entryGuid, int entryEventOperation) {
        
        // The recurring enum decides the branch: 0 deletes the entry, 1 keeps it but clears its
        // pending flag, and any other value changes nothing here.
        Value recurringValue = entryEventRegistrationEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_RECURRING.id());
        int recurring = recurringValue.getEnumValue();
       
        // Operation code 8 forces deletion even for a recurring registration. Because this branch
        // is checked first, recurring 1 with operation 8 is deleted rather than reset.
        if  (recurring == 0 || entryEventOperation == 8) {
            deleteEntry(callContext, entryEventRegistrationEntry.getLocator(), entryGuid);
        
        } else if (recurring == 1) {
            // A fresh entry holding only the locator is built, so setEntry writes just the fields
            // placed in the map below and leaves the rest untouched.
            Entry updatedEntryEventRegistrationEntry = new EntryImpl(entryEventRegistrationEntry.getLocator());
            Map<FieldLocator, Value> fieldValuesByFieldLocator = new HashMap<FieldLocator, Value>();
        
            FieldLocator pendingNotificationFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                    ReservedFieldId.ENTRY_EVENT_REGISTRATION_PENDING_NOTIFICATION.id());
            // Setting the flag back to 0 keeps the recurring registration from matching the
            // pending query again until something marks it pending.
            Value pendingValue = new ValueImpl ("0", DataType.ENUM);
            fieldValuesByFieldLocator.put(pendingNotificationFieldLocator, pendingValue);
        
            // For operation code 4 the stored entry GUID is also cleared to an empty CHAR value,
            // detaching the recurring registration from the specific entry.
            if (entryEventOperation == 4) {
                FieldLocator entryGuidFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                        ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id());
                Value entryGuidValue = new ValueImpl ("", DataType.CHAR);
                fieldValuesByFieldLocator.put(entryGuidFieldLocator, entryGuidValue);
            }
            
            updatedEntryEventRegistrationEntry.setFieldValues(fieldValuesByFieldLocator);
        
            try {
                // Failure is logged but not retried. The entry then stays pending and can be
                // picked up again on a later run.
                entryService.setEntry(new WorkflowExecutorContext(callContext), updatedEntryEventRegistrationEntry, new Date());
            } catch (ARException e) {
                LOGGER.error(new StringBuilder("EntryEventNotificationJob turning off Pending Notification ").
                        append("on Entry Id ").append(entryEventRegistrationEntry.getEntryId()).
                        append(" Exception = ").append(e).toString());
            }
        }

        // Runs after the delete-or-reset step whatever the recurring value was, asking the
        // notification service to re-check form listening for this form name and GUID.
        if (entryEventOperation == 2) {
            // Requires the injected service to be an EntryEventNotificationServiceImpl; any other
            // implementation would throw ClassCastException here.
            EntryEventNotificationServiceImpl entryEventNotificationServiceImpl = (EntryEventNotificationServiceImpl) entryEventNotificationService;        
            entryEventNotificationServiceImpl.checkRemoveNotifierListening(callContext, formName, entryGuid);
        }
    }


    /**
     * 
     * @param callContext a valid CallContext
     */
    private void removeExpiredEntries(CallContext callContext) {
        List<Qualification> qualList = new ArrayList<Qualification>();
        List<Entry> entryEventRegistrationEntries = null;
        
        // Selects recurring registrations whose expiration time is at or before now. Non-recurring
        // ones are not matched here, since they are deleted when processed.
        Value recurringValue = new ValueImpl("1", DataType.ENUM);
        Qualification recurringQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.
                getDefaultName(), ReservedFieldId.ENTRY_EVENT_REGISTRATION_RECURRING.id(), recurringValue, OPERATOR.Equal);
        qualList.add(recurringQual);
        
        // The current time is built with the single-argument ValueImpl constructor, with no
        // explicit DataType, unlike the pending cutoff above.
        Value expirationValue = new ValueImpl(new Date());
        Qualification expirationQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.
                getDefaultName(), ReservedFieldId.ENTRY_EVENT_REGISTRATION_EXPIRATION_TIME.id(), expirationValue, OPERATOR.LessThanOrEqual);
        qualList.add(expirationQual);
        
        // With two conditions this yields recurringQual AND expirationQual.
        Qualification qual = buildSingleQualificationFromList(qualList);
        
        try {
            entryEventRegistrationEntries = entryService.getEntries(callContext, SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                    qual, entryEventRegistrationFieldIds, null, 0, 999999999, null);
            
        } catch (ARException e) {
            LOGGER.error(new StringBuilder("EntryEventNotificationJob getting Entries from Form ").
                    append(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName()).
                    append(" Exception = ").append(e).toString());
            // Returns on read failure, so no deletion is attempted for this run.
            return;
        }
        
        for (Entry entryEventRegistrationEntry : entryEventRegistrationEntries ) {
            LOGGER.info(new StringBuilder("EntryEventNotificationJob deleting expired Entry from Form ").
                    append(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName()).
                    append(" Entry Id ").append(entryEventRegistrationEntry.getEntryId()).toString());

            // Each expired entry is logged at info level and then deleted. An empty GUID is passed
            // because it is used only for logging.
            deleteEntry(callContext, entryEventRegistrationEntry.getLocator(), "");
        }
    }
    
    
    /**
     * Creates a RealationQualification with the contents passed in
     * @param leftFormName a form name
     * @param leftFieldId a field id
     * @param rightValue a Value
     * @param relationalOperator the relational operator
     * @return the relational qualification
     */
    private Qualification buildOneQualification(String leftFormName, int leftFieldId, Value rightValue, OPERATOR relationalOperator) {
        // The left side is the field in the named form, queried as the query source. The right
        // side is a literal value.
        FieldOperand leftOperand = new FieldOperand(leftFieldId, new QuerySourceFormLocator(leftFormName));
        ValueOperand rightOperand = new ValueOperand(rightValue);

        // Produces "field operator value", for example PENDING_NOTIFICATION Equal 1.
        Qualification qual = new RelationalQualificationImpl(leftOperand, relationalOperator, rightOperand );
        return qual;
    }
    
    /**
     * takes a List of Qualification elements and combines them as a single Qualification
     * @param qualList a list of qualification
     * @return the combined qualification, or null for an empty list
     */
    private Qualification buildSingleQualificationFromList(List<Qualification> qualList) {
        // Folds the list left to right with And. For [A, B, C] the result is ((A And B) And C);
        // for [A] it is A itself; for an empty list it stays null.
        Qualification singleQual = null;
        for (Qualification qual : qualList) {
            if (singleQual == null) {
        	singleQual = qual;
            } else {
        	singleQual = new BinaryLogicalQualificationImpl(singleQual, BinaryLogicalQualification.OPERATOR.And, qual);
            }
        }
        return singleQual;
    }
    
    /**
     *  Cleans up Form References from entry event registration entries after Form deletion
     */
    @Override
    public void afterDeleteForm(CallContext context, Form form) throws ARException {

        //Only check to remove entries when there are references for the form
        if (formRepository.getFormNotifierReferences(form.getId()) != null ) {
            // Notifier references for the form are removed before its registration entries are
            // deleted; the null argument is passed as-is.
            formRepository.removeFormAsNotifierListeningForReference(form.getId(),null);

            // The deletion query and deletes use a fresh internal admin context, not the caller's
            // context, so the caller's permissions do not limit the cleanup.
            CallContext adminUserCallContext = createInternalAdminUserContext();
        
            // Registrations are matched by the stored form name as CHAR, so this depends on the
            // form-name field holding the form's current name.
            Value formNameValue = new ValueImpl(form.getName(), DataType.CHAR);
            Qualification qual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.
                getDefaultName(), ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id(), formNameValue, OPERATOR.Equal);
        
        
            List<Entry> entryEventRegistrationEntries = null;
            try {
                entryEventRegistrationEntries = entryService.getEntries(adminUserCallContext, SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                    qual, entryEventRegistrationFieldIds, null, 0, 999999999, null);
            } catch (ARException e) {
                LOGGER.error(new StringBuilder("EntryEventNotificationJob getting Entries from Form ").
                        append(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName()).
                        append(" Exception = ").append(e).toString());
                // A failed read abandons cleanup without throwing, and the form deletion itself is
                // not affected.
                return;
            }                                
                
            // Each match is deleted through deleteEntry, which logs failures and moves on to the
            // next entry.
            for (Entry entryEventRegistrationEntry : entryEventRegistrationEntries ) {
                deleteEntry(adminUserCallContext, entryEventRegistrationEntry.getLocator(), "");
            }
        }
    }

    /**
     * Does the same processing as execute but for a caller-supplied list: there is no pending
     * query, no five-minute cutoff and no expiry cleanup. The context parameter is not used; the
     * admin context replaces it.
     */
    @Override
    public void executeOnDemand(CallContext context,
                                List<Entry> entryEventPendingEntries) {
        try {
            CallContext adminUserCallContext = createInternalAdminUserContext();

            // Set the callContext in the threadLocal
            ThreadLocalStorage.initialize(adminUserCallContext);

            ContextUtils.setCallContext(adminUserCallContext);

            // Null or empty input returns at once. Dispatch, delete-or-reset and listener
            // re-checks otherwise follow the same rules as the scheduled run.
            processPendingNotifications(adminUserCallContext, entryEventPendingEntries);
        } catch (Exception e) {
            LOGGER.error(new StringBuilder("Entry Event Notification executor.  Exception: ").
                    append(e).toString(), e);
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
        
    }

    /**
     * Update the form name name in the ENTRY_EVENT_REGISTRATION form
     * @param context :- to fetch Entries from form
     * @param form :- containing old form name and new form name
     * @param criteria :- FormSetCriteria instance
     */
    @Override
    public void afterSetForm(CallContext context, Form form,
                                               FormSetCriteria criteria)
    throws ARException {
        
        // On a rename the form carries its current name in getName and the target name in
        // getNewName.
        String oldFormName = form.getName();
        String newFormName = form.getNewName();
        // Only a real rename proceeds. For example, criteria set, old "Orders" and new "Orders2"
        // runs, while the same name on both sides, or a null name, does nothing.
        if (criteria.shouldSetNewName() && newFormName != null && oldFormName != null && !oldFormName.equals(newFormName)) {
            try {
                // The admin context is only placed in the thread-local holders. The two updates
                // below receive the caller's context, which getEntries and setEntry use.
                CallContext adminUserCallContext = createInternalAdminUserContext();

                // Set the callContext in the threadLocal
                ThreadLocalStorage.initialize(adminUserCallContext);

                ContextUtils.setCallContext(adminUserCallContext);

                // Registration entries must be renamed first because this step also collects the
                // process GUIDs that the next step needs.
                Set<String> processGuids = updateEntryEventNotification(context, form);
            
                // An ARException from either step lands in the catch below and is logged, so the
                // rename callback itself never fails because of this cleanup.
                updateProcessContext(context, oldFormName, newFormName, processGuids);

            } catch (Exception e) {
                LOGGER.error(new StringBuilder("Rename in Entry Event Notification executor.  Exception: ").
                        append(e).toString(), e);
            } finally {
                ThreadLocalStorage.cleanUp();
                ContextUtils.resetCallContext();
            }
        }
    }


    /**
     * Rewrites the form-name field of every registration that stored the old name and saves each
     * entry back. It returns the distinct process GUIDs found in those entries' short
     * descriptions; the set is empty when nothing matches.
     */
    private Set<String> updateEntryEventNotification(CallContext context,
            Form form) throws ARException {
        String oldFormName = form.getName();
        String newFormName = form.getNewName();
        
        List<Entry> entryEventRegistrationEntries = null;
        // Only entry ID, form name and short description are loaded, so the setEntry below writes
        // back just these fields plus the new name.
        List<Integer> formNameFieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(), ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id(), ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        Value oldFormNameValue = new ValueImpl(oldFormName, DataType.CHAR);

        Qualification oldFormNameValueQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.
                getDefaultName(), ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id(), oldFormNameValue, OPERATOR.Equal);

        entryEventRegistrationEntries = entryService.getEntries(context, SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(), oldFormNameValueQual, formNameFieldIds, null, 0, 999999999, null);
    

        Set<String> processGuids = new HashSet<String>();
        if (entryEventRegistrationEntries == null || entryEventRegistrationEntries.isEmpty()) {
            return processGuids;
        }
        
        WorkflowExecutorContext workFlowContext = new WorkflowExecutorContext(context);
        for(Entry entry : entryEventRegistrationEntries) {
            // The entry's own field map is changed in place, so the same entry object can be
            // passed straight to setEntry.
            Map <FieldLocator, Value> fieldValuesByFieldLocator = entry.getFieldValues();
            
            FieldLocator formNameFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.
                    getDefaultName(), ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id());
            Value newFormNameValue = new ValueImpl (newFormName, DataType.CHAR);
            fieldValuesByFieldLocator.put(formNameFieldLocator, newFormNameValue);
            
            // The short description is parsed as a JSON string map. For example,
            // {"processGuid":"p1"} adds "p1" to the set, while a map without that key adds
            // nothing. The HashSet keeps duplicates across entries down to one.
            String processGuidJson = entry.getAsString(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
            ObjectMapper objectMapper = new ObjectMapper();
            Map<String, String> processGuidMap = null;
            if (processGuidJson != null && !processGuidJson.isEmpty()) {
                try {
                    processGuidMap = objectMapper.readValue(processGuidJson, new TypeReference<Map<String, String>>() {
                    });
                    String processGuid = "";
                    if (processGuidMap != null && !processGuidMap.isEmpty()) {
                        processGuid =  processGuidMap.get("processGuid");
                        if (processGuid != null) {
                            processGuids.add(processGuid);
                        }
                    }
                } catch (IOException e) {
                    // Unparseable JSON is logged with the text and skipped. The entry is still
                    // saved with the new form name below.
                    LOGGER.error(new StringBuilder("Unable to parse Json: ").
                            append(processGuidJson).toString(), e);
                }
            }
            // Passing null as the date differs from the delete-or-reset path, which passes new
            // Date(). An ARException here stops the loop and propagates to afterSetForm.
            entryService.setEntry(workFlowContext, entry, null);
        }
        
        return processGuids;
    }


    /**
     * For each process GUID, loads the process context entries whose definition GUID matches and
     * rewrites the old form name in their activity results text. Each changed entry is saved back.
     */
    private void updateProcessContext(CallContext context,
            String oldFormName, String newFormName, Set<String> processGuids) throws ARException {
        if (processGuids.isEmpty()) {
            return;
        }
        for (String processGuid : processGuids) {
            
            // Loads only entry ID, activity results and definition GUID, so the later setEntry
            // writes back this narrow set of fields.
            List<Integer> processContextFieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(), ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id(), ReservedFieldId.PROCESS_DEFINITION_GUID.id());
            Value  processGuidValue = new ValueImpl(processGuid, DataType.CHAR);
            Qualification processGuidQual = buildOneQualification(SystemFormType.PROCESS_CONTEXT.getDefaultName(),
                    ReservedFieldId.PROCESS_DEFINITION_GUID.id(), processGuidValue,
                    OPERATOR.Equal);

            List<Entry> processContextEntries = entryService.getEntries(context, SystemFormType.PROCESS_CONTEXT.getDefaultName(),
                    processGuidQual, processContextFieldIds, null, 0, 999999999, null);
        
            if (processContextEntries != null) {
                for (Entry processContextEntry : processContextEntries) {
                    String processActivityResults = processContextEntry.getAsString(ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id());
                    // Entries without activity results are skipped and left unchanged.
                    if (processActivityResults == null) {
                        continue;
                    }
                    // Form names are replaced literally, not as regular expressions
                    processActivityResults = processActivityResults.replace("\"" + oldFormName + "\"", "\"" + newFormName + "\"");
            
                    FieldLocator formNameFieldLocator = new FieldLocatorImpl(SystemFormType.PROCESS_CONTEXT.getDefaultName(),
                            ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id());
                    Map <FieldLocator, Value> fieldValuesByFieldLocator = processContextEntry.getFieldValues();
                    // The rewritten text is stored with the single-argument ValueImpl constructor
                    // and put into the entry's own map under the activity results locator.
                    fieldValuesByFieldLocator.put(formNameFieldLocator, new ValueImpl (processActivityResults));
            
                    // Each process context entry is saved separately. A failure throws out of the
                    // loops, and earlier saves are not undone here.
                    entryService.setEntry(new WorkflowExecutorContext(context), processContextEntry, null);
                }
            }
        }
    }

    public static final String ENTRY_GUID_SEPARATOR = ",";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EntryEventNotificationExecutorImpl.class);

    private EntryService entryService;

    private FormRepository formRepository;

    private PlatformEntryEventListenerRegistrar platformEntryEventListenerRegistrar;
    
    private FormServiceListenerRegistrar formServiceListenerRegistrar;

    private EntryEventNotificationService entryEventNotificationService;

    private TenantService tenantService;

    /**
     * The fields loaded by the pending, expiry and form-deletion queries. Form name, entry GUID,
     * operation and recurring must stay in this list because processing reads them directly from
     * the fetched entries.
     */
    private static List<Integer> entryEventRegistrationFieldIds =
        Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(), ReservedFieldId.RECORD_ID.id(), 
                      ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id(),
                      ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id(), 
                      ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_OPERATION.id(),
                      ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENCODED_NOTIFICATION_CONDITION.id(),
                      ReservedFieldId.ENTRY_EVENT_REGISTRATION_EVENT_LISTENER.id(), 
                      ReservedFieldId.ENTRY_EVENT_REGISTRATION_NOTIFICATION_INFORMATION.id(),
                      ReservedFieldId.ENTRY_EVENT_REGISTRATION_PENDING_NOTIFICATION.id(),
                      ReservedFieldId.ENTRY_EVENT_REGISTRATION_RECURRING.id(), 
                      ReservedFieldId.ENTRY_EVENT_REGISTRATION_EXPIRATION_TIME.id()
                      );
    
    
}
