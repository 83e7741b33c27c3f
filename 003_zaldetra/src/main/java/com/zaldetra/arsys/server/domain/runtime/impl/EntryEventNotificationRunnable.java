package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.serviceevent.EntryEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEventListener;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformEntryEventListenerRegistrar;

import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Thread class used to execute the process of notifying Entry Event Listeners that requested notifications 
 * of an operation on a given entry.
 */
public class EntryEventNotificationRunnable implements Runnable {

	/**
	 * Separates the GUIDs held in one registration field, used for every operation except 2 and 8.
	 */
	public static final String ENTRY_GUID_SEPARATOR = ",";

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EntryEventNotificationRunnable.class);
	private int overlayGroup;
	private PlatformEntryEventListenerRegistrar platformEntryEventListenerRegistrar;
	private Entry entryEventRegEntry;
	/**
	 * Join point data for doWork. It is built once in the static initializer and shared by all
	 * instances.
	 */
	private static JoinPoint.StaticPart doWorkStaticPart;

	static {
		initJoinPointStaticParts();
	}

	/**
	 * The overlay group goes onto the internal admin context built in run. The registration entry
	 * supplies the form, GUIDs, operation, info and listener name.
	 */
	public EntryEventNotificationRunnable(int overlayGroup, PlatformEntryEventListenerRegistrar platformEntryEventListenerRegistrar, Entry entryEventRegistrationEntry) {
		this.overlayGroup = overlayGroup;
		this.platformEntryEventListenerRegistrar = platformEntryEventListenerRegistrar;
		this.entryEventRegEntry = entryEventRegistrationEntry;
	}
	
	@Override
	public void run() {
		try {
			CallContext callContext = createInternalAdminUserContext();
			
			// Ensure that the ServiceMediator treats this as a within transaction call
			callContext.setWithinRxInstanceTransaction(Boolean.TRUE);
			
			// Ensure an APIOperationContext is set up in the ThreadLocalStorage
			ThreadLocalStorage.initialize(callContext);
			
			// Update the ContextUtils to point to the callContext you just created.
			// This is that magic 'under-the-hood' thing.
			ContextUtils.setCallContext(callContext);
			
			// Runs only after ThreadLocalStorage and ContextUtils point at the new context, so the
			// transactional work sees it.
			doWork(callContext);
		} catch (Exception itEx) {
			// Any failure is logged here and goes no further, so nothing propagates out of run.
			String errMsg = "Entry Event Notification Runnable Exception: " + itEx;
			LOGGER.error(errMsg, itEx);
		} finally {
			// Cleanup runs on every path, so a reused thread does not keep this task's context.
			ThreadLocalStorage.cleanUp();
			
			// Make sure we forget about the internal user you created
			ContextUtils.resetCallContext();
		}

	}

	/**
	 * The body is not called directly. It is handed to ARTransactionalManager as a closure, so the
	 * transaction handling for this annotated method wraps it.
	 */
	@EntryApiTransactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
	private void doWork(CallContext callContext) {
		try {
			// Run the work through the transaction aspect
			JoinPoint joinPoint = Factory.makeJP(doWorkStaticPart, this, this, callContext);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// Slot order must match the casts in EntryEventNotificationRunnable$AjcClosure1.run:
			// instance, context, then join point.
			Object[] closureState = new Object[3];
			closureState[0] = this;
			closureState[1] = callContext;
			closureState[2] = joinPoint;
			manager.manageEntryApiTransaction(new EntryEventNotificationRunnable$AjcClosure1(closureState)
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow always throws, so this throw is never reached. Checked exceptions leave
			// unwrapped.
			throw rethrow(thrown);
		}
	}

	/**
	 * If get returns null for any of these fields, the NullPointerException reaches run's catch
	 * and is only logged. No listener is called.
	 */
	static final void doWork_aroundBody0(EntryEventNotificationRunnable runnable, CallContext callContext,
			JoinPoint joinPoint) {
		Value fieldVal;
		
		// Get the Form Name
		fieldVal = runnable.entryEventRegEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_FORM_NAME.id());
		String formName = fieldVal.toString();
		
		// Get the list of Entry Guids to notify for
		fieldVal = runnable.entryEventRegEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_GUID.id());
		String entryGuid = fieldVal.toString();
		
		// Get the operation to notify for
		fieldVal = runnable.entryEventRegEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_ENTRY_OPERATION.id());
		int entryEventOperation = fieldVal.getIntValue();
		
		// Get the custom Notification Infrmation to pass to the listener
		fieldVal = runnable.entryEventRegEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_NOTIFICATION_INFORMATION.id());
		String notificationInformation = fieldVal.toString();

		// Invoke the Event Listener
		runnable.invokeEventListener(callContext, runnable.entryEventRegEntry, formName, entryGuid, entryEventOperation, notificationInformation);
	}
	
	/**
	 * Invokes the EventListener for the given Entry Event Registration Entry.
	 * @param entryEventRegistrationEntry Entry Event Registration Entry
	 * @param formName Form Name that the REGISTRATION entry specifies
	 * @param entryGuid Entry Guid that this RunnableTask is going to notify the Listener about
	 * @param entryEventOperation Enum int value of the operation that the listener should be notified about
	 * @param notificationInformation Custom field in the Entry Event Registration entry that Listeners can use to pass information
	 */
	private void invokeEventListener(CallContext callContext, Entry entryEventRegistrationEntry, String formName, String entryGuid,
			int entryEventOperation, String notificationInformation) {
		Value fieldValue = entryEventRegistrationEntry.get(ReservedFieldId.ENTRY_EVENT_REGISTRATION_EVENT_LISTENER.id());
		String eventListenerName = fieldValue.toString();
		
		// Also pull out the Core Short Description to pass to the listners.
		Value fieldValue2 = entryEventRegistrationEntry.get(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
		String shortDesc = fieldValue2.getStringValue();

		
		// Operations other than 2 and 8 may carry several comma-separated Entry Guids
		if (entryEventOperation != 2
				&& entryEventOperation != 8) {
			// The listener is looked up by name. An unknown name sends no notification and logs
			// nothing.
			PlatformEntryEventListener platformEntryEventListener = this.platformEntryEventListenerRegistrar.getListener(eventListenerName);
			if (platformEntryEventListener != null) {
				// For example, "g1,g2" produces two events for the same listener, one per GUID. No
				// trimming is done, so "g1, g2" yields " g2" with its space.
				List<String> notificationEntryGuids = Arrays.asList(entryGuid.split(EntryEventNotificationRunnable.ENTRY_GUID_SEPARATOR));
				for (String notificationEntryGuid : notificationEntryGuids) {
					EntryLocator entryLocator = new EntryLocatorImpl(formName, notificationEntryGuid);
					EntryEvent entryEvent = new EntryEvent(callContext, entryEventOperation, notificationInformation, entryLocator, shortDesc);
					invokeEventListener(platformEntryEventListener, entryEvent);
				}
			}
		} else {
			PlatformEntryEventListener platformEntryEventListener = this.platformEntryEventListenerRegistrar.getListener(eventListenerName);
			if (platformEntryEventListener != null) {
				// The GUID field is passed whole here, even if it contains commas.
				EntryLocator entryLocator = new EntryLocatorImpl(formName, entryGuid);
				EntryEvent entryEvent = new EntryEvent(callContext, entryEventOperation, notificationInformation, entryLocator, shortDesc);
				invokeEventListener(platformEntryEventListener, entryEvent);
			}
		}
	}

	/**
	 * Invokes the Event Listener and passes the Entry Event information to it.
	 * Exceptions thrown by the listener are logged and not propagated.
	 */
	private void invokeEventListener(PlatformEntryEventListener platformEntryEventListener, EntryEvent entryEvent) {
		// Failures are caught per event, so one failing GUID does not stop the rest of the loop.
		// Only the message is logged, without a stack trace.
		try {
			platformEntryEventListener.notify(entryEvent);
		} catch (Exception itEx) {
			LOGGER.error("EntryEventNotificationRunnable error invoking Entry Event Listener " 
					+ platformEntryEventListener.getClass().getName() + " Exception = " + itEx);
		}
	}


	/**
	 * The work runs as the internal process orchestration user, carrying this task's overlay
	 * group.
	 */
	private CallContext createInternalAdminUserContext() {
		CallContext callContext = AccessControlServiceImpl.
				createInternalAdminUser(InternalUsers.PROCESS_ORCHESTRATION_USER, 
						14);
		callContext.setOverlayGroup(overlayGroup);
		return callContext;
	}

	/**
	 * Builds the method-execution join point data for doWork, which doWork passes to
	 * Factory.makeJP on every call.
	 */
	private static void initJoinPointStaticParts() {
		Factory factory = new Factory("EntryEventNotificationRunnable.java", EntryEventNotificationRunnable.class);
		doWorkStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "doWork",
						"com.zaldetra.arsys.server.domain.runtime.impl.EntryEventNotificationRunnable",
						"com.zaldetra.arsys.domain.context.CallContext", "callContext", "", "void"), 98);
	}

	// Rethrows any Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At the call site T is inferred as an unchecked type, so checked exceptions escape doWork
		// without a throws clause.
		throw (T) thrown;
	}

}
