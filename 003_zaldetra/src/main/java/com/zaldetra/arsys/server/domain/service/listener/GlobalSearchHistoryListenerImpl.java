/*
 * Throws ARException from the entry create, set and delete before-hooks unless the caller is the
 * ARSERVER internal user. init registers this listener under the default name of the
 * GLOBAL_SEARCH_HISTORY system form. That registration runs inside ARTransactionalManager and then
 * Spring's annotation transaction aspect, chained through two AspectJ closures. Each hook lets the
 * superclass run first, so an exception from either the superclass or the validation blocks the
 * operation.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Listener used to prevent inserting/updating/deleting entries to the global
 * search's history form directly.
 */
public class GlobalSearchHistoryListenerImpl extends AbstractEntryServiceListenerImpl {

	/**
	 * This must be set before init runs, because init_aroundBody0 dereferences it without a null
	 * check.
	 */
	private EntryServiceListenerRegistrar entryServiceListenerRegistrar;
	/**
	 * Holds the static join point for init's execution, filled by ajc$preClinit in the static
	 * initializer so it exists before any call to init.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	public void setEntryServiceListenerRegistrar(EntryServiceListenerRegistrar entryServiceListenerRegistrar) {
		this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
	}

	@Transactional(rollbackFor = { ARException.class }, readOnly = true)
	public void init() {
		// The call chain is: ARTransactionalManager runs AjcClosure3, which calls
		// init_aroundBody2. That passes AjcClosure1 to the Spring transaction aspect, and
		// AjcClosure1 finally calls init_aroundBody0, which does the registration.
		try {
			// woven form: runs init_aroundBody0 inside the AR transaction manager and the Spring transaction aspect
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[2];
			state[0] = this;
			state[1] = joinPoint;
			manager.manageTransaction(((AroundClosure) new GlobalSearchHistoryListenerImpl$AjcClosure3(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Any Throwable, checked or not, leaves init as it is, without being wrapped.
			throw rethrow(thrown);
		}
	}

	@Override
	public void beforeCreateEntry(WorkflowExecutorContext workflowExecutorContext, Entry entry)
			throws ARException {
		// Validation runs only if the superclass hook returns normally.
		super.beforeCreateEntry(workflowExecutorContext, entry);
		validateEntry(workflowExecutorContext, entry, Operation.CREATE);
	}

	@Override
	public void beforeSetEntry(WorkflowExecutorContext workflowExecutorContext, Entry entry, Date date, Filter.ExecutionEvent event) throws ARException {
		super.beforeSetEntry(workflowExecutorContext, entry, date, event);
		validateEntry(workflowExecutorContext, entry, Operation.UPDATE);
	}

	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator)
			throws ARException {
		super.beforeDeleteEntry(context, locator);
		// A delete supplies only a locator, so the locator is wrapped in an EntryImpl to reuse
		// validateEntry, which reads just the user and the entry's locator.
		Entry entry = new EntryImpl(locator);
		validateEntry(context, entry, Operation.DELETE);
	}

	private void validateEntry(WorkflowExecutorContext workflowExecutorContext, Entry entry, Operation operation) throws ARException {
		String user = workflowExecutorContext.getCallContext().getUser();
		// A null user fails the equals test and is rejected too. For a delete by any user other
		// than ARSERVER, the message reads "Delete : " followed by the locator's string form.
		if (!(InternalUsers.ARSERVER.getName().equals(user))) {
			throw new ARException(2, 1699, operation.getName() + " : " + entry.getLocator().toString());
		}
	}

	static final void init_aroundBody0(GlobalSearchHistoryListenerImpl ajc$this, JoinPoint joinPoint) {
		ajc$this.entryServiceListenerRegistrar.registerListener(SystemFormType.GLOBAL_SEARCH_HISTORY.getDefaultName(),
				ajc$this);
	}

	static final void init_aroundBody2(GlobalSearchHistoryListenerImpl impl, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] state = new Object[2];
		state[0] = impl;
		state[1] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new GlobalSearchHistoryListenerImpl$AjcClosure1(state), ajc$tjp_0);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("GlobalSearchHistoryListenerImpl.java", GlobalSearchHistoryListenerImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.domain.service.listener.GlobalSearchHistoryListenerImpl", "", "", "", "void"), 42);
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked Throwable leave a method that declares none. The
		// RuntimeException return type is never produced; it only lets callers write throw
		// rethrow(...).
		throw (T) thrown;
	}

	/**
	 * Each constant supplies the capitalized word that opens the rejection message.
	 */
	public enum Operation {
		CREATE("Create"),
		UPDATE("Update"),
		DELETE("Delete");

		private String name;

		Operation(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
