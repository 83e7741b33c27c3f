/*
 * Keeps session localization in step with each user's preferred locale setting. After an entry on
 * the user preference form is created, modified or deleted, the handler reads back that entry's
 * setting name and login name. When the setting is the preferred user locale key, it asks
 * AccessControlService to refresh the session localization for that login name. init and
 * getEntryInNewTransaction pass their work through ARTransactionalManager in a closure, that
 * closure hands a second closure to AnnotationTransactionAspect, and the second closure calls the
 * static register or load method.
 */
package com.zaldetra.arsys.server.rx.services.userpreference;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Listener that listens for change in User Preferred Language and updates the session info localization.
 *
 */
public class UserPreferenceChangeHandler extends AbstractEntryServiceListenerImpl {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UserPreferenceChangeHandler.class);
    /**
     * Used only by registerInitListener, so it must be set before init is called.
     */
    private EntryServiceListenerRegistrar entryServiceListenerRegistrar;

    /**
     * Called whenever a preferred locale entry is seen, so it must be set before the first create,
     * set or delete event arrives.
     */
    private AccessControlService accessControlService;
    
    /**
     * Only these two fields are requested on each read, so every Entry checked by
     * checkAndUpdateSessionInfoLocalization carries just the setting name and login name.
     */
    private Integer[] userLanguagePreferenceFieldsArray = {
        ReservedFieldId.USER_PREFERENCE_SETTING_NAME.id(),
        ReservedFieldId.USER_PREFERENCE_LOGIN_NAME.id()
    };
    
    /**
     * Static descriptions of the init and getEntryInNewTransaction calls, built once by
     * initJoinPointStaticParts and reused by every call.
     */
    private static JoinPoint.StaticPart initJoinPoint;
    private static JoinPoint.StaticPart getEntryInNewTransactionJoinPoint;
    
    static {
        // Runs once when the class loads, so both join point parts exist before any instance can
        // call init or receive an event.
        initJoinPointStaticParts();
    }
    
    public void setEntryServiceListenerRegistrar(EntryServiceListenerRegistrar entryServiceListenerRegistrar) {
		this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
	}

	public void setAccessControlService(AccessControlService accessControlService) {
		this.accessControlService = accessControlService;
	}
	
	/**
	 * Registers this listener for the user preference form, wrapped in the transaction aspects.
	 */
	@Transactional(readOnly = true,  rollbackFor = ARException.class)
	public void init() {
		try {
			// Builds the join point for this call with the handler as both its this and its
			// target.
			JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureState = new Object[] {this, joinPoint};
			// The order of the state array, handler and then join point, must match the slots that
			// InitTransactionClosure reads.
			manager.manageTransaction(new UserPreferenceChangeHandlerInitTransactionClosure(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Any checked exception, such as ARException, leaves unwrapped.
			throw rethrow(thrown);
		}
	}
	
	
	/**
	 * Updates the session info localization whenever a user's language preference entry is created.
	 * 
	 * @throws ARException
	 */
	public String afterCreateEntry(String responseFromExecutor, WorkflowExecutorContext context, Entry entry) throws ARException {
		// Re-reads the stored entry by its locator, limited to the two preference fields, instead
		// of trusting the passed entry; the executor's response is returned unchanged.
		Entry dbEntry = entryService.getEntry(context, entry.getLocator(), Arrays.asList(userLanguagePreferenceFieldsArray));
		checkAndUpdateSessionInfoLocalization(context, dbEntry);
		return responseFromExecutor;
	}
	
	
	
	/**
	 * Updates the session info localization whenever a user's language preference entry is modified.
	 * 
	 * @throws ARException
	 */
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry,  Date timeMarker, Filter.ExecutionEvent entryEvent) throws ARException {
		// Same re-read as afterCreateEntry; the time marker and execution event play no part.
		Entry dbEntry = entryService.getEntry(context, entry.getLocator(), Arrays.asList(userLanguagePreferenceFieldsArray));
		checkAndUpdateSessionInfoLocalization(context, dbEntry);
		
	}
	
	/**
	 * Updates the session info localization whenever a user's language preference entry is deleted.
	 * 
	 * @throws ARException
	 */
	public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator entryLocator) throws ARException {
		// Unlike create and set, this read goes through getEntryInNewTransaction, which is marked
		// to run in a new transaction.
		Entry dbEntry = getEntryInNewTransaction(context, entryLocator);
		checkAndUpdateSessionInfoLocalization(context, dbEntry);
	}
	
	/**
	 * Loads the user preference entry in a new transaction, wrapped in the transaction aspects.
	 * 
	 * @param context
	 * @param entryLocator
	 * @return the user preference entry
	 * @throws ARException
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW,readOnly = false)
	private Entry getEntryInNewTransaction(WorkflowExecutorContext context, EntryLocator entryLocator) throws ARException {
		try {
			// This join point also carries the context and locator as the call's arguments.
			JoinPoint joinPoint = Factory.makeJP(getEntryInNewTransactionJoinPoint, this, this, context, entryLocator);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// The order handler, context, locator, join point must match the slots read by
			// LoadEntryInTransactionClosure and then LoadEntryClosure.
			Object[] closureState = new Object[] {this, context, entryLocator, joinPoint};
			return (Entry) manager.manageTransaction(new UserPreferenceChangeHandlerLoadEntryInTransactionClosure(closureState).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	
	/**
	 * Checks if the language preference is updated and invokes {@link AccessControlService} to update the session info localization of that user.
	 * 
	 * @param dbEntry BO representation of DB Entry
	 * @throws ARException
	 */
	private void checkAndUpdateSessionInfoLocalization(WorkflowExecutorContext context, Entry dbEntry) throws ARException {
		Value userPreferenceSettingNameValue = dbEntry.get(ReservedFieldId.USER_PREFERENCE_SETTING_NAME.id());
		// Only the preferred user locale setting triggers an update; an entry for any other
		// setting name, or one with no setting name, does nothing.
		if (userPreferenceSettingNameValue != null && userPreferenceSettingNameValue.getStringValue().equals(SharedServerConfigKey.PreferredUserLocale.getKey())){
			Value userNameValue = dbEntry.get(ReservedFieldId.USER_PREFERENCE_LOGIN_NAME.id());
			// A missing or empty login name skips the update, because there is no user whose
			// session could be refreshed.
			if (userNameValue != null && StringUtils.isNotEmpty(userNameValue.getStringValue()))
				accessControlService.updateSessionInfoLocalization(userNameValue.getStringValue());
		}
	}
	
	
	static final void registerInitListener(UserPreferenceChangeHandler handler, JoinPoint joinPoint) {
		LOGGER.debug("Registering User Preference Change Listener for " + SystemFormType.USER_PREFERENCE.getDefaultName());
		// Registers under the default name of the USER_PREFERENCE form, which ties the after-entry
		// callbacks to that form.
		handler.entryServiceListenerRegistrar.registerListener(SystemFormType.USER_PREFERENCE.getDefaultName(), handler);
	}
	
	// Runs the listener registration inside the Spring annotation transaction aspect
	static final void runInitInTransaction(UserPreferenceChangeHandler handler, JoinPoint joinPoint) {
		// Second stage of init: hands the registration closure to AnnotationTransactionAspect
		// together with the join point whose signature describes init.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureState = new Object[] {handler, joinPoint};
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new UserPreferenceChangeHandlerRegisterListenerClosure(closureState), initJoinPoint);
	}
	
	/**
	 * Innermost step of the load path: a plain read of the two preference fields through
	 * entryService, with any throwable passed on unwrapped.
	 */
	static final Entry loadEntryInCurrentTransaction(UserPreferenceChangeHandler handler, WorkflowExecutorContext context, EntryLocator entryLocator, JoinPoint joinPoint) {
		try {
			Entry dbEntry = handler.entryService.getEntry(context, entryLocator, Arrays.asList(handler.userLanguagePreferenceFieldsArray));
			return dbEntry;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	// Runs the entry load inside the Spring annotation transaction aspect
	static final Entry loadEntryInNewTransaction(UserPreferenceChangeHandler handler, WorkflowExecutorContext context, EntryLocator entryLocator, JoinPoint joinPoint) {
		// Second stage of the load path: hands LoadEntryClosure to AnnotationTransactionAspect
		// with getEntryInNewTransaction's join point and returns the Entry it yields.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureState = new Object[] {handler, context, entryLocator, joinPoint};
		return (Entry) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new UserPreferenceChangeHandlerLoadEntryClosure(closureState), getEntryInNewTransactionJoinPoint);
	}
	
	private static void initJoinPointStaticParts() {
		// The file name and class given to Factory mark which type these join points belong to.
		Factory factory = new Factory("UserPreferenceChangeHandler.java", UserPreferenceChangeHandler.class);
		// Describes init as a method of this class that takes no parameters and returns void.
		initJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler", "", "", "", "void"), 70);
		// Describes getEntryInNewTransaction as taking context and locator, declaring ARException
		// and returning Entry.
		getEntryInNewTransactionJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "getEntryInNewTransaction",
				"com.zaldetra.arsys.server.rx.services.userpreference.UserPreferenceChangeHandler",
				"com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext:com.zaldetra.arsys.domain.locators.EntryLocator",
				"context:locator", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry"), 145);
	}
	
	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so a checked exception is thrown as
		// it is without being wrapped. The RuntimeException return type lets callers write throw
		// rethrow(...), so no return is needed after the call.
		throw (T) thrown;
	}
	
}
