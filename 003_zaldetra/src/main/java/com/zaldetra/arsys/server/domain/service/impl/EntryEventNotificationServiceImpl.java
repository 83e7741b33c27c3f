/*
 * Keeps track of listeners that want to hear about create, set and delete events on entries, and
 * notifies them. Each listener is stored as an entry in the entry event registration system form.
 * registerEntryEvent checks its arguments, marks the form and target entry as watched, and writes
 * the registration. As a filter executor listener, the class reacts after phase-1 filter execution
 * by finding matching registrations, evaluating each decoded condition, marking matches as pending
 * and publishing one message for them. Server group hooks start the scheduler on init or takeover
 * and stop it on failover. Registration reads and writes run under an internal admin call context,
 * and the original context is restored afterwards.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.jms.EntryEventMessageData;
import com.zaldetra.arsys.server.domain.runtime.listener.impl.FilterExecutorListenerImpl;
import com.zaldetra.arsys.server.domain.scheduler.EntryEventNotificationScheduler;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.serviceevent.EntryEventNotificationService;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEventListener;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEventListenerRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * An escalation-type server group component that also acts as a filter executor listener; the
 * annotated methods below tie the notification scheduler to whichever server currently owns
 * escalations.
 */
@ServerGroupComponent(type = OperationType.ESCALATION)
public class EntryEventNotificationServiceImpl extends FilterExecutorListenerImpl implements EntryEventNotificationService {


   /**
    * Assigned only through initScheduler, not by a setter; until then init logs an error and
    * schedules nothing.
    */
   private EntryEventNotificationScheduler entryEventNotificationScheduler;
   /**
    * Performs reads, creates, updates and deletes on registration entries, going through workflow
    * contexts.
    */
   private EntryService entryService;
   /**
    * Used directly by setNotifierListening to look up an entry by its application GUID and write
    * the notifier-listening flag immediately.
    */
   private EntryRepository entryRepository;
   /**
    * Resolves forms by name and id and keeps the per-form notifier references that decide whether
    * entry events on a form are inspected at all.
    */
   private FormRepository formRepository;

   /**
    * Holds one listener instance per listener class name; registerEntryEvent adds a listener only
    * when its class name is not yet known.
    */
   private PlatformEntryEventListenerRegistrar platformEntryEventListenerRegistrar;
   /**
    * Filled lazily by getFilterExecutorFactory; do not read this field directly.
    */
   private WorkflowExecutorFactory filterExecFactory;
   /**
    * Evaluates each registration's decoded notification condition against the current workflow
    * item during SET and CREATE processing.
    */
   private QualAssignEvaluationService evaluationService;
   /**
    * The field list requested by every registration query in this class. Later code reads form
    * name, entry GUID, notification condition and pending flag from the fetched entries, so
    * removing an id here stops that value from being fetched.
    */
   private static List<Integer> entryEventRegistrationFieldIds = Arrays.asList(
      ReservedFieldId.CORE_ENTRY_ID.id(),
      ReservedFieldId.RECORD_ID.id(),
      ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
      ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id(),
      ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id(),
      ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_OPERATION.id(),
      ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENCODED_NOTIFICATION_CONDITION.id(),
      ReservedFieldId.ENTRY_EVENT_REGISTRATION_EVENT_LISTENER.id(),
      ReservedFieldId.ENTRY_EVENT_REGISTRATION_NOTIFICATION_INFORMATION.id(),
      ReservedFieldId.ENTRY_EVENT_REGISTRATION_PENDING_NOTIFICATION.id(),
      ReservedFieldId.ENTRY_EVENT_REGISTRATION_RECURRING.id(),
      ReservedFieldId.ENTRY_EVENT_REGISTRATION_EXPIRATION_TIME.id());

   /**
    * Joins entry GUIDs that pile up on one create registration: a registration already holding
    * "g1" that matches a new entry "g2" is updated to "g1,g2".
    */
   public static final String ENTRY_GUID_SEPARATOR = ",";
   private static final ARLogger LOGGER = new ARLogger (EntryEventNotificationServiceImpl.class, LogType.ESCL);
   /**
    * Sends the EntryEventMessageData built for pending registrations; a MessagingException it
    * raises is passed to ExceptionUtil.handleException rather than propagated.
    */
   private MessagePublisher entryEventPublisher;

   public void setEntryEventPublisher(MessagePublisher entryEventPublisher) {
      this.entryEventPublisher = entryEventPublisher;
   }


   public void setEntryService(EntryService entryService) {
      this.entryService = entryService;
   }

   public void setEntryRepository(EntryRepository entryRepository) {
      this.entryRepository = entryRepository;
   }

   public void setFormRepository(FormRepository formRepository) {
      this.formRepository = formRepository;
   }

   public void setPlatformEntryEventListenerRegistrar(PlatformEntryEventListenerRegistrar platformEntryEventListenerRegistrar) {
      this.platformEntryEventListenerRegistrar = platformEntryEventListenerRegistrar;
   }

   public void setEvaluationService(QualAssignEvaluationService evaluationService) {
      this.evaluationService = evaluationService;
   }

   /**
    * Fetches the WorkflowExecutorFactory singleton on the first call and caches it in the field
    * for later calls.
    */
   private WorkflowExecutorFactory getFilterExecutorFactory() {
      if(filterExecFactory == null) {
         filterExecFactory = WorkflowExecutorFactory.getInstance();
      }
      return filterExecFactory;  
   }

   /**
    * Schedules every notification job through the scheduler, and does nothing beyond logging if
    * initScheduler has not supplied one yet.
    */
   private void init() {
      if (entryEventNotificationScheduler == null) {
         LOGGER.error(null, "Entry Event notification scheduler is not set!");
         return;
      }
      this.entryEventNotificationScheduler.scheduleAll();
   }

   /**
    * Runs at server group start. The filter executor fetched for the SET event receives this
    * object as a listener, so events reach postPhase1CurrContextFilterExecution; if none is
    * returned, no events are processed. Scheduling starts here only when the server is not a group
    * member; members wait for takeover.
    */
   @ServerGroupInit
   public void init(ServerGroupContext context) throws ARException {
      FilterExecutor filterExecutor = this.getFilterExecutorFactory().getFilterExecutor(null, null, Filter.ExecutionEvent.SET);
      if(filterExecutor != null) {
         filterExecutor.registerListener(this);
      }

      if (!context.isGroupMember()) {
         this.init();
      }
   }

   /**
    * Takeover by this server starts all notification schedules again through the same path as
    * initial start-up.
    */
   @OnTakeover
   public void restartEntryEventNotificationSchedulers() {
      this.init();
   }

   /**
    * On failover the jobs are unscheduled so only the server holding the operation runs them; this
    * relies on initScheduler having already set the scheduler.
    */
   @OnFailover
   public void pauseEntryEventNotificationSchedulers() {
      this.entryEventNotificationScheduler.unscheduleAll();
   }

   /**
    * The scheduler arrives as a plain Object and is cast here, so passing any other type fails
    * with a ClassCastException.
    */
   @Override
   public void initScheduler(Object entryEventNotificationSchedulerObject) {
      entryEventNotificationScheduler = (EntryEventNotificationScheduler) entryEventNotificationSchedulerObject;
   }

   /**
    * Interface entry point that delegates with a null application id, so the registration entry
    * gets no APPLICATION_NAME value.
    */
   @Override
   public void registerEntryEvent (CallContext callContext, String formName, String entryGuid, int entryOperation,
                                String encodedNotificationCondition, PlatformEntryEventListener platformEntryEventListener,
                                String notificationInfo, boolean recurring, String expirationTime, Map<String, String> shortDescription)
         throws ARException {
      registerEntryEvent(callContext, formName, entryGuid, entryOperation, encodedNotificationCondition,
                         platformEntryEventListener, notificationInfo, recurring, expirationTime, shortDescription,
                         null);
   }

   /**
    * Checks come first, then side effects in a fixed order: form notifier reference, listener
    * registration, entry flag, registration entry. A failed check throws before anything is
    * written.
    */
   public void registerEntryEvent (CallContext callContext, String formName, String entryGuid, int entryOperation,
                                   String encodedNotificationCondition, PlatformEntryEventListener platformEntryEventListener,
                                   String notificationInfo, boolean recurring, String expirationTime, Map<String, String> shortDescription,
                                   String applicationId)
         throws ARException {

      // A null form name is rejected before any lookup takes place.
      if (formName == null) {
         throw new ARException(2, 6120);
      }

      // An unknown form gives null here. The join check and notifier reference are then skipped,
      // but the registration is still written.
      Form form = formRepository.get(formName);
      if (form != null && form.getFormType() == Form.FormType.JOIN) {
         throw new ARException(2, 6123, formName);
      }
      // Add a formNotifierAssoc entry to indicate that this form is listening for Entry Event notifications of its entries.
      if (form != null && formRepository.getFormNotifierReferences(form.getId()) == null) {
         formRepository.addFormAsNotifierListeningForReference(form.getId(), "default");
      }
      // Only operation values 4, 2 and 8 are accepted. Any other value is rejected, and its text
      // is passed as the error argument.
      if (entryOperation != 4 &&
          entryOperation != 2 &&
          entryOperation != 8) {
         throw new ARException(2, 6121,
                               Integer.toString(entryOperation));
      }
      // Only a create registration may be made without an entry GUID
      if (entryOperation != 4 && entryGuid == null) {
         throw new ARException(2, 6122);
      }

      // Listeners are keyed by class name. The stored registration names only the class, so a
      // second instance of an already known class is not registered and the first one stays in the
      // registrar.
      String eventListenerName = platformEntryEventListener.getClass().getName();
      PlatformEntryEventListener listener = platformEntryEventListenerRegistrar.getListener(eventListenerName);
      if (listener == null) {
         platformEntryEventListenerRegistrar.registerListener(platformEntryEventListener);
      }

      // Both writes run as the internal admin with the caller's overlay group rather than with the
      // caller's own permissions.
      CallContext adminUserCallContext = createInternalAdminUserContext(callContext.getOverlayGroup());
      // The target entry is flagged first, so a failure there (for example an entry that is
      // neither stored nor part of the current transaction) throws before any registration is
      // created.
      updateEntryWithNotifierListening(adminUserCallContext, formName, entryGuid, entryOperation);
      createEntryEventRegistrationEntry(adminUserCallContext, formName, entryGuid, entryOperation,
                                        encodedNotificationCondition, notificationInfo, recurring, expirationTime,
                                        eventListenerName, shortDescription, applicationId);
   }

   /**
    * Returns null when notificationInfo is null. Otherwise it deletes every registration whose
    * notification information equals it and returns one (form name, entry GUID) locator per
    * registration found. The list is empty when none match.
    */
   @Override
   public List<EntryLocator> unregisterEntryEvent(CallContext callContext, String notificationInfo) throws ARException {

      if (notificationInfo == null) {
         return null;
      }

      CallContext adminUserCallContext = createInternalAdminUserContext(callContext.getOverlayGroup());
      Value notificationInfoValue = new ValueImpl(notificationInfo, DataType.CHAR);
      Qualification notificationInfoQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                      ReservedFieldId.ENTRY_EVENT_REGISTRATION_NOTIFICATION_INFORMATION.id(),
                                                      notificationInfoValue, RelationalQualification.OPERATOR.Equal);

      List<Entry> entryEventRegistrationEntries = entryService.getEntries(adminUserCallContext,
                                                                          SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                          notificationInfoQual,
                                                                          entryEventRegistrationFieldIds, null, 0,
                                                                          999999999, null);
      List<EntryLocator> entryLocators = new ArrayList<>();
      // Fills entryLocators in place while deleting, so the list order follows the query result
      // order.
      removeEntryEventRegistrationEntries(adminUserCallContext, entryEventRegistrationEntries, entryLocators);
      return entryLocators;
   }

   private void removeEntryEventRegistrationEntries(CallContext callContext, List<Entry> entryEventRegistrationEntries,
                                                    List<EntryLocator> entryLocators)
         throws ARException {
      for (Entry entryEventRegistrationEntry : entryEventRegistrationEntries) {
         removeEntryEventRegistrationEntry (callContext, entryEventRegistrationEntry, entryLocators);
      }
   }

   /**
    * Form name and GUID are read before the delete because checkRemoveNotifierListening must run
    * after it, so that the deleted registration no longer counts. Delete failures are only logged,
    * so the check and the locator add still happen.
    */
   private void removeEntryEventRegistrationEntry(CallContext callContext, Entry entryEventRegistrationEntry,
                                                  List<EntryLocator> entryLocators)
         throws ARException {
      String formName = entryEventRegistrationEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id())
                                                   .toString();
      String entryGuid = entryEventRegistrationEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id())
                                                    .toString();
      deleteEntry(callContext, entryEventRegistrationEntry.getLocator());
      checkRemoveNotifierListening(callContext, formName, entryGuid);
      entryLocators.add(new EntryLocatorImpl(formName, entryGuid));
   }

   /**
    * Builds or reuses a workflow context for the delete. An ARException is logged and swallowed,
    * so callers continue with the next registration.
    */
   private void deleteEntry(CallContext callContext, EntryLocator entryEventRegistrationEntryLocator) {
      try {
         entryService.deleteEntry(createFilterExecutorContext(callContext), entryEventRegistrationEntryLocator);
      } catch (ARException e) {
         LOGGER.error(null, new StringBuilder("EntryEventNotificationService " + "deleting Entry Id ")
               .append(entryEventRegistrationEntryLocator.getEntryId())
               .append("from Form ")
               .append(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName())
               .append(" Exception ")
               .append(e).toString());
      }
   }

   /**
    * Same as the overload above but takes an existing workflow context; delete failures are
    * likewise only logged.
    */
   private void deleteEntry(WorkflowExecutorContext context, EntryLocator entryEventRegistrationEntryLocator) {
      try {
         entryService.deleteEntry(context, entryEventRegistrationEntryLocator);
      } catch (ARException e) {
         LOGGER.error(null, new StringBuilder("EntryEventNotificationService " + "deleting Entry Id ")
               .append(entryEventRegistrationEntryLocator.getEntryId())
               .append("from Form ")
               .append(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName())
               .append(" Exception ")
               .append(e).toString());
      }
   }

   /**
    * Turns the entry's notifier-listening flag off when no registration is left for this form name
    * and GUID. A failed query leaves the list null, which is treated like an empty result, so the
    * flag is also turned off in that case.
    */
   public void checkRemoveNotifierListening(CallContext callContext, String formName, String entryGuid) {

      List<Qualification> qualList = new ArrayList<>();
      Value formNameValue = new ValueImpl(formName, DataType.CHAR);
      Qualification formNameQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                   ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id(),
                                                   formNameValue, RelationalQualification.OPERATOR.Equal);
      qualList.add(formNameQual);

      Value entryGuidValue = new ValueImpl(entryGuid, DataType.CHAR);
      Qualification entryGuidQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                    ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id(),
                                                    entryGuidValue, RelationalQualification.OPERATOR.Equal);
      qualList.add(entryGuidQual);

      // Produces "form name equals formName AND entry GUID equals entryGuid".
      Qualification qual = buildSingleQualificationFromList(qualList);

      List<Entry> entryEventRegistrationEntries = null;
      try {
         entryEventRegistrationEntries = entryService.getEntries(callContext,
                                                                 SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                 qual, entryEventRegistrationFieldIds, null, 0,
                                                                 999999999, null);
      } catch (ARException e) {
         LOGGER.error(null, new StringBuilder("EntryEventNotificationService " + "getting Entries from Form ")
               .append(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName())
               .append(" Exception ")
               .append(e).toString());
      }

      if (entryEventRegistrationEntries == null || entryEventRegistrationEntries.isEmpty()) {
         removeNotifierListening(callContext, formName, entryGuid);
      }
   }


   /**
    * Failures to clear the flag are logged with the caller's context and not thrown, so
    * unregistering goes on.
    */
   private void removeNotifierListening(CallContext callContext, String formName, String entryGuid) {

      try {
         setNotifierListening(callContext, formName, entryGuid, CoreField.NotifierListeningValues.NOT_LISTENING);
      } catch (ARException e) {
         LOGGER.error(callContext, new StringBuilder ("EntryEventNotificationJob ")
               .append("turning off Notifier Listening " + "on Entry Guid ")
               .append(entryGuid).append(" Exception = ").append(e).toString());
      }
   }


   /**
    * Registrations with operation 4 target no single entry, so no entry is flagged; for 2 and 8
    * the entry named by entryGuid is marked as listening.
    */
   private void updateEntryWithNotifierListening(CallContext callContext, String formName, String entryGuid,
                                                 int entryOperation)
         throws ARException {

      // Update the entry to turn on Notifier Listening
      if (entryOperation != 4) {
         setNotifierListening(callContext, formName, entryGuid, CoreField.NotifierListeningValues.LISTENING);
      }
   }

   /**
    * Returns the current workflow item's transaction entry only when its RECORD_ID is present, not
    * of NULL type, and equal to entryGuid. Otherwise it returns null, including when no workflow
    * context is on the thread.
    */
   private Entry getTransactionEntry(String entryGuid) {
      Entry txnEntryToReturn = null;

      WorkflowExecutorContext workflowExecutorContext = ThreadLocalStorage.getWorkFlowExecutorContext();
      if (workflowExecutorContext != null) {
         WorkflowExecutorContextItem currentContextItem = workflowExecutorContext.getCurrentWorkflowContextItem();

         Entry txnEntry = (currentContextItem == null) ? null : currentContextItem.getTxnEntry();
         if (txnEntry != null) {
            Value guidValue = txnEntry.get(ReservedFieldId.RECORD_ID.id());
            if (guidValue != null && guidValue.getDataType() != DataType.NULL &&
                guidValue.toString().equals(entryGuid)) {
               txnEntryToReturn = txnEntry;
            }
         }
      }
      return txnEntryToReturn;
   }

   /**
    * Builds the registration entry field by field. Entry GUID, notification information,
    * expiration time and application id are written only when non-null. Form name, operation,
    * condition, listener class, recurring flag and short description are always written.
    */
   private void createEntryEventRegistrationEntry(CallContext callContext, String formName, String entryGuid,
                                                  int entryOperation, String encodedNotificationCondition,
                                                  String notificationInfo, boolean recurring, String expirationTime,
                                                  String eventListenerName, Map<String, String> shortDescription,
                                                  String applicationId)
         throws ARException {
      Map<FieldLocator, Value> fieldValuesByFieldLocator = new HashMap<>();

      FieldLocator formNameFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                               ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id());
      Value formNameValue = new ValueImpl(formName, DataType.CHAR);
      fieldValuesByFieldLocator.put(formNameFieldLocator, formNameValue);

      if (entryGuid != null)
      {
         FieldLocator entryGuidFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                   ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id());
         Value entryGuidValue = new ValueImpl(entryGuid, DataType.CHAR);
         fieldValuesByFieldLocator.put(entryGuidFieldLocator, entryGuidValue);
      }

      FieldLocator entryOperationFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                     ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_OPERATION.id());
      Value entryOperationValue = new ValueImpl(entryOperation, DataType.INTEGER);
      fieldValuesByFieldLocator.put(entryOperationFieldLocator, entryOperationValue);

      FieldLocator encodedNotificationConditionFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                                   ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENCODED_NOTIFICATION_CONDITION.id());
      Value encodedNotificationConditionValue = new ValueImpl(encodedNotificationCondition, DataType.CHAR);
      fieldValuesByFieldLocator.put(encodedNotificationConditionFieldLocator, encodedNotificationConditionValue);

      FieldLocator eventListenerFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                    ReservedFieldId.ENTRY_EVENT_REGISTRATION_EVENT_LISTENER.id());
      Value eventListenerValue = new ValueImpl(eventListenerName, DataType.CHAR);
      fieldValuesByFieldLocator.put(eventListenerFieldLocator, eventListenerValue);

      if (notificationInfo != null) {
         FieldLocator notificationInfFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                         ReservedFieldId.ENTRY_EVENT_REGISTRATION_NOTIFICATION_INFORMATION.id());
         Value notificationInfoValue = new ValueImpl(notificationInfo, DataType.CHAR);
         fieldValuesByFieldLocator.put(notificationInfFieldLocator, notificationInfoValue);
      }

      FieldLocator recurringFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                ReservedFieldId.ENTRY_EVENT_REGISTRATION_RECURRING.id());
      // The boolean is stored as integer 1 for true and 0 for false.
      Value recurringValue = new ValueImpl(recurring ? 1 : 0, DataType.INTEGER);
      fieldValuesByFieldLocator.put(recurringFieldLocator, recurringValue);

      if (expirationTime != null) {

         FieldLocator expirationTimeFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                        ReservedFieldId.ENTRY_EVENT_REGISTRATION_EXPIRATION_TIME.id());
         // The expiration time arrives as a string and is stored with TIME type, so converting it
         // is left to the value and entry layers.
         Value expirationTimeValue = new ValueImpl(expirationTime, DataType.TIME);
         fieldValuesByFieldLocator.put(expirationTimeFieldLocator, expirationTimeValue);
      }

      FieldLocator shortDescriptionLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                  ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
      // The short description defaults to the form name. It is replaced by the JSON form of the
      // map only when serialization returns a non-empty string, so a null map, or one that
      // serializes to nothing, keeps the form name.
      fieldValuesByFieldLocator.put(shortDescriptionLocator, formNameValue);
      if (shortDescription != null) {
         String json = ObjectUtils.serializeJsonString(shortDescription);
         if (json != null && !json.isEmpty()) {
            Value jsonValue = new ValueImpl(json, DataType.CHAR);
            fieldValuesByFieldLocator.put(shortDescriptionLocator, jsonValue);
         }
      }
      if (applicationId != null) {
         FieldLocator applicationIdFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                       ReservedFieldId.APPLICATION_NAME.id());
         Value applicationIdValue = new ValueImpl(applicationId, DataType.CHAR);
         fieldValuesByFieldLocator.put(applicationIdFieldLocator, applicationIdValue);
      }

      Entry entry = new EntryImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(), fieldValuesByFieldLocator);
      // The create uses the thread's workflow context when one exists, otherwise a fresh filter
      // executor context built from the admin call context.
      entryService.createEntry(createFilterExecutorContext(callContext), entry);
   }

   /**
    * Callback from the filter executor after phase-1 filters of the current context have run; all
    * handling is delegated to entryOperationCommonProcessing.
    */
   @Override
   public void postPhase1CurrContextFilterExecution(WorkflowExecutorContext workflowContext) throws ARException {
      entryOperationCommonProcessing(workflowContext);
   }

   /**
    * Tells the executor to call this listener only for CREATE, SET and DELETE. The context and
    * form are not looked at, so forms without notifier references are filtered out later.
    */
   @Override
   public boolean wouldExecuteListener(CallContext context, Form form, Filter.ExecutionEvent entryEvent) {

      if (entryEvent != Filter.ExecutionEvent.CREATE && entryEvent != Filter.ExecutionEvent.SET &&
          entryEvent != Filter.ExecutionEvent.DELETE) {
         return false;
      }
      return true;
   }

   /**
    * Main event path. It returns early when there is no current item, no event, an unsupported
    * event, or a form without notifier references. For SET and DELETE it also returns when the
    * stored entry is not flagged as listening. Otherwise it resolves the entry GUID, fetches
    * matching registrations as admin, processes them, and for DELETE removes the remaining
    * registrations of that entry.
    */
   private void entryOperationCommonProcessing(WorkflowExecutorContext context) throws ARException {

      WorkflowExecutorContextItem currentContextItem = context.getCurrentWorkflowContextItem();
      if (currentContextItem == null) {
         return;
      }

      Filter.ExecutionEvent executionEvent = context.getExecutionEvent();
      if (executionEvent == null) {
         return;
      }
      if (executionEvent != Filter.ExecutionEvent.CREATE && executionEvent != Filter.ExecutionEvent.SET &&
          executionEvent != Filter.ExecutionEvent.DELETE) {
         return;
      }

      // The transaction entry is expected to exist for these events; its locator gives the form,
      // and the DB entry gives the stored flag.
      Entry txnEntry = currentContextItem.getTxnEntry();
      EntryLocator entryLocator = txnEntry.getLocator();
      Entry dbEntry = currentContextItem.getDbEntry();

      Integer formId = null;
      if (entryLocator != null) {
         formId = formRepository.getIdByName(entryLocator.getFormLocator().getFormName());
      }
      // Only forms that received a notifier reference, for example through registerEntryEvent, are
      // processed further; every other form exits here cheaply.
      if (entryLocator == null || entryLocator.getFormLocator() == null ||
          formRepository.getFormNotifierReferences(formId) == null) {
         return;
      }

      CallContext existingCallContext = context.getCallContext();
      CallContext adminUserCallContext = createInternalAdminUserContext(existingCallContext.getOverlayGroup());

      // CREATE skips this check because a new entry has no stored flag yet. For SET and DELETE, a
      // missing flag value or NOT_LISTENING means no registration targets this entry.
      if (executionEvent == Filter.ExecutionEvent.SET || executionEvent == Filter.ExecutionEvent.DELETE) {
         List<Integer> fieldIds = new ArrayList<>();
         fieldIds.add(ReservedFieldId.CORE_NOTIFIER_LISTENING.id());
         Value notifierListeningValue = dbEntry.get(ReservedFieldId.CORE_NOTIFIER_LISTENING.id());
         if (notifierListeningValue == null || notifierListeningValue.getEnumValue() ==
                                               CoreField.NotifierListeningValues.NOT_LISTENING.getValue().intValue()) {
            return;
         }
      }

      String formName = entryLocator.getFormLocator().getFormName();

      String entryGuid = null;
      // The GUID comes from the transaction entry's RECORD_ID and falls back to the DB entry's
      // RECORD_ID when the first is absent or NULL.
      entryGuid = getGuidForEntry(txnEntry, dbEntry);

      // Without a GUID no registration can be matched, so the event is logged and skipped.
      if(entryGuid == null || entryGuid.isEmpty()) {
         LOGGER.error(null, "EntryEventRegistration: Guid not found for Entry Id = " + entryLocator.getEntryId());
         return;
      }
      EntryLocator entryByGuidLocator = new EntryLocatorImpl(formName, entryGuid);

      // For SET and DELETE the query matches form, GUID and operation; for CREATE it matches form
      // and operation only.
      Qualification qual = buildEntryEventRegistrationQualification(executionEvent, entryByGuidLocator);

      List<Entry> entryEventRegistrationEntries;
      try {

         // The admin context is placed in thread-local storage, ContextUtils and the workflow
         // context, so the query, condition evaluation and registration updates all run as the
         // internal admin. The finally block undoes all three.
         ThreadLocalStorage.putCallContext(adminUserCallContext);
         ContextUtils.setCallContext(adminUserCallContext);
         context.setCallContext(adminUserCallContext);

         entryEventRegistrationEntries = entryService
               .getEntries(adminUserCallContext, SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(), qual,
                           entryEventRegistrationFieldIds, null, 0,
                           999999999,
                           null);

         processEntryEventRegistrationEntries(context, currentContextItem, executionEvent, txnEntry, entryByGuidLocator,
                                              entryEventRegistrationEntries);

         if (executionEvent == Filter.ExecutionEvent.DELETE) {
            performAdditionalEntryEventRegistrationCleanup(context, entryByGuidLocator);
         }

      } finally {
         // Messages and the log message are captured from the admin context before switching back,
         // then added to the restored caller context, so statuses raised during processing are not
         // lost.
         SortedSet<StatusInfo> messages = context.getMessages();
         StatusInfo logMessage = context.getCallContext().getLogMessage();

         context.setCallContext(existingCallContext);

         if (messages != null && !messages.isEmpty()) {
            context.getCallContext().addMessages(messages);
         }
         context.getCallContext().setLogMessage(logMessage);
         ThreadLocalStorage.putCallContext(existingCallContext);
         ContextUtils.resetCallContext();
      }
   }

   /**
    * The event's bit mask is the value compared with the stored registration operation field.
    */
   private int getEntryOperation(Filter.ExecutionEvent executionEvent) {

      return executionEvent.getBitMaskAsInteger();
   }

   /**
    * The transaction entry wins; the DB entry is consulted only when the transaction value is
    * missing or of NULL type. Null is returned when neither has a usable RECORD_ID.
    */
   private String getGuidForEntry(Entry txnEntry, Entry dbEntry) {
      String entryGuid = null;

      Value entryGuidValue = txnEntry.get(ReservedFieldId.RECORD_ID.id());
      if (entryGuidValue != null && entryGuidValue.getDataType() != DataType.NULL) {
         entryGuid = entryGuidValue.toString();
      }

      if (entryGuid == null && dbEntry != null) {
         entryGuidValue = dbEntry.get(ReservedFieldId.RECORD_ID.id());
         if (entryGuidValue != null && entryGuidValue.getDataType() != DataType.NULL) {
            entryGuid = entryGuidValue.toString();
         }
      }

      return entryGuid;
   }

   /**
    * For DELETE every matching registration becomes pending. For CREATE and SET the registration's
    * encoded condition is decoded and evaluated against the workflow item, and only true results
    * become pending. Each pending registration gets its pending flag set, and all of them go out
    * together in one message after the loop.
    */
   private void processEntryEventRegistrationEntries(WorkflowExecutorContext context,
                                                     WorkflowExecutorContextItem wkFlowContextItem,
                                                     Filter.ExecutionEvent executionEvent, Entry entry,
                                                     EntryLocator entryLocator,
                                                     List<Entry> entryEventRegistrationEntries)
         throws ARException {
      List<Entry> entriesToBePublished = new ArrayList<>();

      for (Entry entryEventRegistrationEntry : entryEventRegistrationEntries) {

         String encodedNotificationCondition = entryEventRegistrationEntry
               .get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENCODED_NOTIFICATION_CONDITION.id()).toString();

         boolean pendingNotification = false;
         //If Delete, mark Pending Notification immediately for all Entry-Event Registrations
         if (executionEvent == Filter.ExecutionEvent.DELETE) {
            pendingNotification = true;
         } else {
            Qualification notificationConditionQual = EncodeDecodeUtil
                  .decodeQualification(encodedNotificationCondition, null);
            if (evaluationService.evaluateQualification(context.getCallContext(), wkFlowContextItem,
                                                        notificationConditionQual, executionEvent)) {
               pendingNotification = true;
            }
         }
         if (pendingNotification) {

            // A new entry carrying only the registration's locator is written, so only the fields
            // put in the map below are updated.
            Entry updatedEntryEventRegistrationEntry = new EntryImpl(entryEventRegistrationEntry.getLocator());
            Map<FieldLocator, Value> fieldValuesByFieldLocator = new HashMap<>();
            FieldLocator pendingNotificationFieldLocator = new FieldLocatorImpl(
                  SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                  ReservedFieldId.ENTRY_EVENT_REGISTRATION_PENDING_NOTIFICATION.id());
            // The pending-notification flag is set as ENUM value "1".
            Value pendingNotificationValue = new ValueImpl("1", DataType.ENUM);
            fieldValuesByFieldLocator.put(pendingNotificationFieldLocator, pendingNotificationValue);

            // A create registration matches any new entry of the form, so the new entry's GUID is
            // added to the registration's GUID field. For example, stored "g1" and new "g2" become
            // "g1,g2", and an empty field becomes "g2". Here entryLocator holds the GUID as its
            // entry id.
            if (executionEvent == Filter.ExecutionEvent.CREATE) {

               FieldLocator entryGuidFieldLocator = new FieldLocatorImpl(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                                         ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id());
               Value entryGuidValue = entryEventRegistrationEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id());
               String entryGuidStr = null;
               if (entryGuidValue != null && entryGuidValue.getDataType() != DataType.NULL) {
                  entryGuidStr = entryGuidValue.toString() + ENTRY_GUID_SEPARATOR + entryLocator.getEntryId();
               } else {
                  entryGuidStr = entryLocator.getEntryId();
               }
               entryGuidValue = new ValueImpl(entryGuidStr, DataType.CHAR);
               fieldValuesByFieldLocator.put(entryGuidFieldLocator, entryGuidValue);
            }
            updatedEntryEventRegistrationEntry.setFieldValues(fieldValuesByFieldLocator);

            // The update goes through the workflow context with the current time.
            entryService.setEntry(context, updatedEntryEventRegistrationEntry, new Date());
            // The entry added to the publish list is the originally fetched one, so the published
            // data has the values read by the query, not the pending flag or appended GUID just
            // written.
            entriesToBePublished.add(entryEventRegistrationEntry);
         }
      }
      publishEntryEventMessage(context.getCallContext(), entriesToBePublished);
   }

   /**
    * An empty list sends nothing. Otherwise all pending registrations travel in a single message
    * built with the given call context.
    */
   private void publishEntryEventMessage(CallContext context, List<Entry> entryEventRegistrationEntries)
         throws ARException {
      if (entryEventRegistrationEntries.isEmpty()) {
         return;
      }

      EntryEventMessageData messageData = new EntryEventMessageData(context, entryEventRegistrationEntries);
      try {
         entryEventPublisher.sendMessage(messageData);
      }  catch (MessagingException e) {
         ExceptionUtil.handleException(e, Integer.valueOf(8505), LogLevel.ERROR, LogType.SGRP,
                                       ThreadLocalStorage.getLogContext());
      }
   }

   /**
    * Runs only after a DELETE. It fetches the remaining registrations for the deleted entry's form
    * and GUID whose operation is not 8, and deletes each one. Failed deletes are logged per entry.
    */
   private void performAdditionalEntryEventRegistrationCleanup(WorkflowExecutorContext context,
                                                               EntryLocator entryLocator)
         throws ARException {
      Qualification qual = buildAdditionalEntryEventRegistrationQualification(entryLocator);
      List<Entry> entryEventRegistrationEntries = entryService.
            getEntries(context.getCallContext(),SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                       qual, entryEventRegistrationFieldIds, null, 0,
                       999999999, null);
      processAdditionalEntryEventRegistrationCleanupEntries(context, entryEventRegistrationEntries);
   }

   private void processAdditionalEntryEventRegistrationCleanupEntries(WorkflowExecutorContext context,
                                                                      List<Entry> entryEventRegistrationEntries) {
      for (Entry entryEventRegistrationEntry : entryEventRegistrationEntries) {
        deleteEntry(context, entryEventRegistrationEntry.getLocator());
      }
   }

   /**
    * Combines conditions with AND. It always includes form name equals the entry's form and
    * operation equals the event bit mask, and adds GUID equals the entry GUID for SET and DELETE.
    * For example, a SET on form F entry g gives form=F AND guid=g AND operation=mask(SET).
    */
   private Qualification buildEntryEventRegistrationQualification(Filter.ExecutionEvent executionEvent, EntryLocator entryLocator) {

      List<Qualification> qualList = new ArrayList<>();
      String formName = entryLocator.getFormLocator().getFormName();
      Value formNameValue = new ValueImpl(formName, DataType.CHAR);
      Qualification formNameQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                   ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id(),
                                                   formNameValue, RelationalQualification.OPERATOR.Equal);
      qualList.add(formNameQual);

      if (executionEvent == Filter.ExecutionEvent.SET || executionEvent == Filter.ExecutionEvent.DELETE) {
         Value entryGuidValue = new ValueImpl(entryLocator.getEntryId(), DataType.CHAR);
         Qualification entryGuidQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                       ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id(),
                                                       entryGuidValue, RelationalQualification.OPERATOR.Equal);
         qualList.add(entryGuidQual);
      }

      Value entryOperationValue = new ValueImpl(getEntryOperation(executionEvent), DataType.INTEGER);
      Qualification entryOperationQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                         ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_OPERATION.id(),
                                                         entryOperationValue, RelationalQualification.OPERATOR.Equal);
      qualList.add(entryOperationQual);

      return buildSingleQualificationFromList(qualList);
   }

   /**
    * Builds "form name equals F AND GUID equals g AND operation not equal to 8" for the
    * post-delete cleanup query.
    */
   private Qualification buildAdditionalEntryEventRegistrationQualification(EntryLocator entryLocator) {

      List<Qualification> qualList = new ArrayList<>();
      String formName = entryLocator.getFormLocator().getFormName();
      Value formNameValue = new ValueImpl(formName, DataType.CHAR);
      Qualification formNameQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                   ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id(),
                                                   formNameValue, RelationalQualification.OPERATOR.Equal);
      qualList.add(formNameQual);

      Value entryGuidValue = new ValueImpl(entryLocator.getEntryId(), DataType.CHAR);
      Qualification entryGuidQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                    ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id(),
                                                    entryGuidValue, RelationalQualification.OPERATOR.Equal);
      qualList.add(entryGuidQual);

      Value entryOperationValue = new ValueImpl(8, DataType.INTEGER);
      Qualification entryOperationQual = buildOneQualification(SystemFormType.ENTRY_EVENT_REGISTRATION.getDefaultName(),
                                                         ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_OPERATION.id(),
                                                         entryOperationValue, RelationalQualification.OPERATOR.NotEqual);
      qualList.add(entryOperationQual);

      return buildSingleQualificationFromList(qualList);
   }

   /**
    * Compares a field of the named form, as query source, with a constant value using the given
    * relational operator.
    */
   private Qualification buildOneQualification(String leftFormName, int leftFieldId, Value rightValue,
                                               RelationalQualification.OPERATOR relationalOperator) {

      FieldOperand leftOperand = new FieldOperand(leftFieldId, new QuerySourceFormLocator(leftFormName));
      ValueOperand rightOperand = new ValueOperand(rightValue);
      Qualification qual = new RelationalQualificationImpl(leftOperand, relationalOperator, rightOperand);
      return qual;
   }

   /**
    * Folds the list from the left with AND: [a, b, c] becomes ((a AND b) AND c). A single item is
    * returned unchanged, and an empty list yields null.
    */
   private Qualification buildSingleQualificationFromList(List<Qualification> qualList) {
      Qualification singleQual = null;
      for (Qualification qual : qualList) {
         if (singleQual == null) {
            singleQual = qual;
         } else {
            singleQual = new BinaryLogicalQualificationImpl (singleQual,
                                                             BinaryLogicalQualification.OPERATOR.And, qual);
         }
      }
      return singleQual;
   }

   /**
    * Creates an internal admin context for the process orchestration user. The overlay group is
    * copied only when the caller has one; otherwise the new context keeps its own default.
    */
   private CallContext createInternalAdminUserContext(Integer overlayGroup) {
      CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(
            InternalUsers.PROCESS_ORCHESTRATION_USER, 14);

      if (overlayGroup != null) {
         callContext.setOverlayGroup(overlayGroup);
      }

      return callContext;
   }

   /**
    * Writes the notifier-listening value onto the entry with the given GUID in formName. The
    * stored entry id is found by application GUID. If that lookup fails with an error that
    * ExceptionUtil treats as ignorable for 302, the value is put on the matching transaction entry
    * instead; with no matching transaction entry, or any other error, the exception is rethrown.
    */
   private void setNotifierListening(CallContext callContext, String formName, String entryGuid,
                                     CoreField.NotifierListeningValues notifierListening)
         throws ARException {

      EntryLocator entryLocator = new EntryLocatorImpl(formName, entryGuid);
      Entry entry = new EntryImpl(entryLocator);
      Map<FieldLocator, Value> fieldValuesByFieldLocator = new HashMap<>();
      FieldLocator notifierListeningFieldLocator = new FieldLocatorImpl(formName,
                                                                        ReservedFieldId.CORE_NOTIFIER_LISTENING.id());
      Value notifierListeningValue = new ValueImpl(notifierListening.enumNum(), DataType.ENUM);
      fieldValuesByFieldLocator.put(notifierListeningFieldLocator, notifierListeningValue);
      entry.setFieldValues(fieldValuesByFieldLocator);

      // Only the entry id is needed from the lookup, because it is copied onto the partial entry
      // before the write.
      List<Integer> fieldIds = new ArrayList<>();
      fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
      Entry dbEntry;
      try {
         dbEntry = entryRepository.getEntryByAppGUID(callContext, formName,
                                                     entryGuid, fieldIds);
      } catch (ARException e) {
         // The entry may not be committed yet; fall back to the entry of the current transaction
         if (ExceptionUtil.isExceptionIgnorable(e, 302)) {
            Entry txnEntry = getTransactionEntry(entryGuid);
            if (txnEntry == null) {
               throw e;
            }
            // The value is placed on the in-flight transaction entry and no separate database
            // write is made.
            txnEntry.put(notifierListeningFieldLocator, notifierListeningValue);
            return;
         }
         else {
            throw e;
         }
      }

      entry.setEntryId(dbEntry.getEntryId());
      WorkflowExecutorContext workflowExecutorContext = createFilterExecutorContext(callContext);

      // The write uses the workflow context's call context, which is the thread's existing context
      // when one is present, not necessarily the callContext argument.
      entryRepository.setEntryNow(workflowExecutorContext.getCallContext(), entry, new Date(), true);
   }

   /**
    * Prefers the workflow context already on the thread so that work done here shares it, and
    * creates a new filter executor context from the given call context only when none exists.
    */
   private WorkflowExecutorContext createFilterExecutorContext(CallContext callContext) {
      WorkflowExecutorContext workflowExecutorContextOnThreadLocal = ThreadLocalStorage.getWorkFlowExecutorContext();
      if(workflowExecutorContextOnThreadLocal != null) {
         return workflowExecutorContextOnThreadLocal;
      }
      else {
         return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext);
      }
   }
}
