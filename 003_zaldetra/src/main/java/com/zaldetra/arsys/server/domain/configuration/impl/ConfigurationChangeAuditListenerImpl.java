/*
 * Guards entries of the configuration change audit system form. `init` registers this listener
 * under that form's default name. The before-create, before-set and before-delete hooks each run
 * the base class behaviour first and then reject the operation unless the caller is the internal
 * audit user. The delete hook receives only a locator, so it wraps it in an `EntryImpl` so the
 * same check and error message can be used.
 */
package com.zaldetra.arsys.server.domain.configuration.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

/**
 * This class is responsible for registering entry service listener
 * to entries of the configuration change audit form
 */
public class ConfigurationChangeAuditListenerImpl extends AbstractEntryServiceListenerImpl {
	private EntryServiceListenerRegistrar entryServiceListenerRegistrar;
	
	public void setEntryServiceListenerRegistrar(EntryServiceListenerRegistrar entryServiceListenerRegistrar)
	{
		this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
	}
	
	/**
	 * Registration happens inside a read-only transaction that rolls back on `ARException`.
	 */
	@Transactional(rollbackFor=ARException.class, readOnly=true )
	public void init()
	{
		entryServiceListenerRegistrar.registerListener(SystemFormType.CONFIGURATION_CHANGE_AUDIT.getDefaultName(), this);
	}
	
	@Override
	public void beforeCreateEntry(WorkflowExecutorContext executorContext, Entry entry) throws ARException {
		super.beforeCreateEntry(executorContext, entry);
		// The base class hook runs before the check, so its processing happens even for a caller
		// who is then rejected.
		validateAuditEntry(executorContext, entry, ConfigurationAuditService.Operation.CREATE);
	}

	@Override
	public void beforeSetEntry(WorkflowExecutorContext executorContext, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
		super.beforeSetEntry(executorContext, entry, timestamp, origEvent);
		validateAuditEntry(executorContext, entry, ConfigurationAuditService.Operation.UPDATE);
	}

	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext executorContext, EntryLocator entry) throws ARException {
		super.beforeDeleteEntry(executorContext, entry);
		// The wrapper exists only so that `validateAuditEntry` can call `getLocator()` for the
		// error text.
		Entry entryToDelete = new EntryImpl(entry);
		validateAuditEntry(executorContext, entryToDelete, ConfigurationAuditService.Operation.DELETE);
	}
	
	/**
	 * Error 1699 carries text such as "<operation name> : <locator>". Because `equals` is called
	 * on the audit user's name, a context whose user is null is rejected instead of raising a
	 * `NullPointerException`.
	 */
	private void validateAuditEntry(WorkflowExecutorContext executorContext, Entry entry, ConfigurationAuditService.Operation operation) throws ARException
	{
		// only the internal audit user is allowed to change audit entries
        if (!InternalUsers.AUDIT_USER.getName().equals(executorContext.getCallContext().getUser()))
        	throw new ARException(2, 1699, operation.getName() + " : " + entry.getLocator().toString());
	}
}
