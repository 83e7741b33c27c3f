/*
 * Runs the filters registered for a system event type, starting from a persisted SystemEventData
 * message. A message arrives through handlePersistenceAwareMessage and is passed to the async
 * executor service. handleMessageAsync rebuilds the sender's call context with a loaded user and
 * looks up the filter ids for the event's class name. It then turns the event object into an
 * in-memory entry whose field values are read from bean properties of the same names. Filters run
 * one at a time in comparator order, each with a fresh call context and its own filter phase, and
 * a failing filter is logged without stopping the rest. Thread-local state set during processing
 * is cleared in finally blocks.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEvent;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.service.SystemEventService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.messaging.persistence.PersistenceMessageHandler;
import com.zaldetra.arsys.server.messaging.persistence.PersistentMessage;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * System event message handler.
 */
public class SystemEventMessageHandler extends PersistenceMessageHandler<SystemEventData> implements AsyncMessageHandler {

    /**
     * Set by the constructor, as is filterRepository; the services below come from setters and
     * must be set before a message is handled.
     */
    private FilterExecutor filterExecutor;

    private FilterRepository filterRepository;

    private SystemEventService systemEventService;

    private UserService userService;

    private AsyncMessageHandlerExecutorService asyncMessageHandlerExecutorService;

    /**
     * Filter Logger
     */
    protected static final FilterLogger LOGGER = new FilterLogger(FilterExecutorImpl.class);

    /**
     * Constructor.
     *
     * @param filterExecutor    Filter executor.
     * @param filterRepository  Filter repository.
     */
    SystemEventMessageHandler(FilterExecutor filterExecutor, FilterRepository filterRepository) {
        this.filterExecutor = filterExecutor;
        this.filterRepository = filterRepository;
    }

    /**
     * Injects the System Event Service.
     * @param systemEventService reference to {@link SystemEventService}
     */
    public void setSystemEventService(SystemEventService systemEventService) {
        this.systemEventService = systemEventService;
    }

    /**
     * Injects User Service
     * @param userService reference to UserService
     */
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    /**
     * Besides storing the executor service, this registers the handler with it, so every call to
     * this setter calls initHandler again.
     */
    public void setAsyncMessageHandlerExecutorService(AsyncMessageHandlerExecutorService asyncMessageHandlerExecutorService) {
        this.asyncMessageHandlerExecutorService = asyncMessageHandlerExecutorService;
        asyncMessageHandlerExecutorService.initHandler(this);
    }

    @Override
    public void handlePersistenceAwareMessage(SystemEventData message) throws MessagingException {
        // Passes this handler together with the message to the executor service.
        asyncMessageHandlerExecutorService.execute(this,message);
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
    public void handleMessageAsync(Serializable message) {
        // Messages of any other type are ignored without logging.
        if (message instanceof SystemEventData) {
            SystemEventData systemEventData = (SystemEventData) message;
            // A null result means the user could not be loaded; the event is dropped before any
            // thread-local state is set.
            CallContext internalCallContext = buildInternalCallContext(systemEventData.getCallContext());
            if (internalCallContext == null) {
                return;
            }
            try {
                // Storage is initialized before the context is put; the outer finally resets it
                // and calls cleanUp.
                ThreadLocalStorage.initialize();
                ThreadLocalStorage.putCallContext(internalCallContext);
                SystemEvent systemEvent = systemEventData.getSystemEvent();
                // The fully qualified class name of the event is the key for both the filter
                // lookup and the event form.
                String systemEventTypeName = systemEvent.getClass().getName();
                if (LOGGER.isInfoEnabled(internalCallContext)) {
                    LOGGER.info(internalCallContext, "Resuming system event filter <" + systemEventTypeName + ">", false, 4);
                    LOGGER.info(internalCallContext, "User in context: " + internalCallContext.getUser()
                            + ", overlayGroup: " + internalCallContext.getOverlayGroup(), false, 9);
                }
                // A null or empty id set skips all the work below, and the finally block still
                // runs.
                Set<Integer> filterIds = filterRepository.getIdsByEvent(systemEventTypeName);
                if (CollectionUtils.isNotEmpty(filterIds)) {
                    Form systemEventForm = systemEventService.getSystemEventTypeForm(systemEventTypeName);
                    // Built once and shared by every filter run for this event.
                    Entry pseudoSystemEventEntry = buildPseudoSystemEventEntry(systemEventForm, systemEvent);
                    if (LOGGER.isInfoEnabled(internalCallContext)) {
                        LOGGER.info(internalCallContext, "Current system event data in context " + pseudoSystemEventEntry, false, 9);
                    }
                    // The comparator fixes execution order, and a TreeSet keeps only one of any
                    // filters it compares as equal.
                    SortedSet<Filter> filters = new TreeSet<Filter>(new FilterExecutorImpl.FilterComparator());
                    for (Integer filterId : filterIds) {
                        try {
                            Filter filter = filterRepository.get(filterId);
                            filters.add(filter);
                        } catch (ARException e) {
                            // An ARException ignorable for either code is logged and that id is
                            // skipped. Any other one leaves the loop and reaches the outer catch,
                            // so none of the event's filters run.
                            if (ExceptionUtil.isExceptionIgnorable(e, 323)
                                    || ExceptionUtil.isExceptionIgnorable(e, 556)) {
                                LOGGER.info(internalCallContext, "No filter found with id <" + filterId + ">", false, 4);
                            } else {
                                throw e;
                            }
                        }
                    }
                    // Reached when every id was skipped.
                    if (CollectionUtils.isEmpty(filters)) {
                        return;
                    }
                    // The pseudo entry serves as both the current entry and the database entry,
                    // and the form is the system event form.
                    FilterExecutorJavaContextItemImpl filterExecutorJavaContextItem = new FilterExecutorJavaContextItemImpl(pseudoSystemEventEntry, systemEventData.getEvent(), null);
                    filterExecutorJavaContextItem.setDbEntry(pseudoSystemEventEntry);
                    filterExecutorJavaContextItem.setCurrentForm(systemEventForm);
                    for (Filter filter : filters) {
                        // Set again before each filter.
                        ThreadLocalContext.putValue("default-bundle-scope", systemEventData.getDefaultBundleId());

                        // Rebuild the call context and make it available in the thread local storage for each filter
                        internalCallContext = buildInternalCallContext(systemEventData.getCallContext());
                        ContextUtils.setCallContext(internalCallContext);
                        ThreadLocalStorage.putCallContext(internalCallContext);
                        // Every filter runs in RELEASE mode; the outer finally sets the mode back
                        // to null.
                        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
                        WorkflowExecutorContext workflowExecutorContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(internalCallContext);
                        // An exception from one filter is logged and the loop moves on to the next
                        // filter. The finally block pops the item pushed here so the context is
                        // balanced, and it clears the call context for that filter.
                        try {
                            workflowExecutorContext.pushWorkflowContextItem(filterExecutorJavaContextItem);
                            executeFilter(workflowExecutorContext, systemEventData, filter);
                        } catch (Exception e) {
                            LOGGER.error(internalCallContext, "Error while executing filter : " + filter.getName(), e);
                        } finally {
                            workflowExecutorContext.popWorkflowContextItem();
                            ThreadLocalStorage.resetCallContext();
                            ContextUtils.resetCallContext();
                        }
                    }
                    // Here internalCallContext is the one rebuilt for the last filter.
                    if (LOGGER.isInfoEnabled(internalCallContext)) {
                        LOGGER.info(internalCallContext, "End of system event filter <" + systemEventTypeName + ">", false, 4);
                    }
                }
            } catch (ARException e) {
                // Errors from the filter lookup or the form lookup are logged here and are not
                // rethrown.
                LOGGER.error(internalCallContext, e);
            } finally {
                ContextUtils.resetCallContext();
                ThreadLocalStorage.resetCallContext();
                ThreadLocalStorage.putBulkEntryMode(null);
                ThreadLocalStorage.cleanUp();
            }
        }
    }

    /**
     * Phase 1 is begun and ended around a single filter. The end call runs even if execution
     * throws, and the exception then goes on to the caller's loop.
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    private void executeFilter(WorkflowExecutorContext workflowExecutorContext,
                               SystemEventData systemEventData, Filter filter) throws Exception {
        try {
            // The phase methods get the context's execution event, while the filter itself gets
            // the event carried in the message.
            filterExecutor.beginFilterPhase(workflowExecutorContext, 1, workflowExecutorContext.getExecutionEvent());
            filterExecutor.executeFilter(workflowExecutorContext, filter, systemEventData.getEvent());
        } finally {
            filterExecutor.endFilterPhase(workflowExecutorContext, 1, workflowExecutorContext.getExecutionEvent());
        }
    }

    /**
     * Builds a new call context from the given one and loads its user object.
     *
     * @param internalCallContext context to copy
     * @return the new call context, or null if the user cannot be loaded
     */
    CallContext buildInternalCallContext(CallContext internalCallContext) {
        // Copies user, password, overlay group, admin flag and localization; a null argument fails
        // here with a NullPointerException.
        CallContext callContext = new CallContext(internalCallContext.getUser(), internalCallContext.getPassword());
        callContext.setOverlayGroup(internalCallContext.getOverlayGroup());
        callContext.setAdminUser(internalCallContext.isAdminUser());
        callContext.setLocalizationInfo(internalCallContext.getLocalizationInfo());
        // The lookup uses the name without its domain, while the new context keeps the user string
        // exactly as given.
        String userName = internalCallContext.getUser();
        // A null or empty user name, a user not found, or an ARException from the lookup are each
        // logged and give null.
        if (null != userName && !userName.isEmpty()) {
            userName = ContextUtils.getUserNameWithoutDomain(userName);
            try {
                User userObj = userService.getUserByName(userName);
                if (userObj == null) {
                    LOGGER.error(callContext, "Cannot load user - " + userName);
                    return null;
                }
                callContext.setUserObject(userObj);
            } catch (ARException e) {
                LOGGER.error(callContext, e);
                return null;
            }
        } else {
            LOGGER.error(callContext, "User in context is null");
            return null;
        }
        return callContext;
    }

    /**
     * Build system event entry using system event object and field information for form
     *
     * @param systemEventForm form in which data is stored
     * @param systemEvent system event data object
     *
     * @return entry built with field information and system event data
     */
    private Entry buildPseudoSystemEventEntry(Form systemEventForm, SystemEvent systemEvent) {
        // The locator has no entry id, because the entry is built in memory from the event and is
        // never read from storage.
        EntryLocator dbEntryId = new EntryLocatorImpl(systemEventForm.getName(), null);
        Entry entry = new EntryImpl(dbEntryId);
        // Each field of the form is filled by reading the bean property that has the field's name
        // from the event object.
        for (Map.Entry<Integer, Field> field : systemEventForm.getUnmodifiableFields().entrySet()) {
            Field systemEventField = field.getValue();
            Object systemEventValue;
            try {
                // A missing or failing getter throws RxFrameworkException, which ends the handling
                // of the whole event.
                systemEventValue = PropertyUtils.getProperty(systemEvent, systemEventField.getName());
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                throw new RxFrameworkException(8790,
                        String.format("Unable to set value for property %s of System Event class %s", systemEventField.getName(), systemEventForm.getName()), e);
            }
            // The value is stored under the field id and typed by the field's data type.
            entry.put(systemEventField.getId(), new ValueImpl(systemEventValue, systemEventField.getDataType()));
        }
        return entry;
    }

    @Override
    public String getId() {
        // The fully qualified class name serves as the handler id.
        return SystemEventMessageHandler.class.getName();
    }

    @Override
    public SystemEventData convertFromPersistence(PersistentMessage persistentMessage) throws ARException {
        // Returns null when deserializeData gives null. Otherwise the data is tagged with the
        // persistent message id so it can be linked back to the stored message.
        String data =  persistentMessage.getData();
        String id =    persistentMessage.getMessageId();
        SystemEventData systemEventData = deserializeData(data, id, SystemEventData.class);
        if (systemEventData != null) {
            systemEventData.setPersistentMessageId(persistentMessage.getMessageId());
            return systemEventData;
        }
        return null;
    }


    @Override
    public String getQueueType() {
        // The queue type is the simple class name of the payload, SystemEventData.
        return SystemEventData.class.getSimpleName();
    }
}
