/*
 * Declares how entry event notifications are registered and removed. A caller passes a
 * PlatformEntryEventListener with the form, operation and notification information. When a
 * matching event is delivered, the listener's notify receives an EntryEvent carrying the entry
 * locator, the operation code, that same notification information and the short description.
 * Listeners are looked up again by class name through PlatformEntryEventListenerRegistrar, and the
 * notification information is the string that unregisterEntryEvent later takes.
 */
package com.zaldetra.arsys.services.v1.platform.serviceevent;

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
import com.zaldetra.arsys.server.domain.service.impl.*;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Registers and unregisters entry event notifications: a listener told when an entry of a form is created, changed or deleted.
 */
public interface EntryEventNotificationService {

    /**
     * The scheduler comes in typed only as Object, so nothing about its type is checked when this
     * is called.
     */
    void initScheduler(Object entryEventNotificationSchedulerObject);

    /**
     * entryOperation is the code later returned by EntryEvent.getEntryOperation, and
     * notificationInfo comes back as getNotificationInformation. The condition arrives already
     * encoded, the expiration time comes as text rather than a date type, and recurring is a plain
     * flag. The short description is a map of strings here, while EntryEvent hands the listener
     * its short description as one string.
     */
    void registerEntryEvent(CallContext callContext, String formName, String entryGuid, int entryOperation, String encodedNotificationCondition, PlatformEntryEventListener platformEntryEventListener, String notificationInfo, boolean recurring, String expirationTime, Map<String, String> shortDescription) throws ARException;

    /**
     * Takes the notification information string given at registration rather than the listener or
     * the form. It answers with a list of EntryLocator values instead of a single result, and
     * problems surface as ARException, as they do for registration.
     */
    List<EntryLocator> unregisterEntryEvent(CallContext callContext, String notificationInfo) throws ARException;
}
