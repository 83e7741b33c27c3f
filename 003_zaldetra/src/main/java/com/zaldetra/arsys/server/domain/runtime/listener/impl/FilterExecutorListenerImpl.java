/*
 * Gives every FilterExecutorListener callback an empty body, so a subclass overrides only the
 * phases it reacts to and inherits a no-op for the rest. The DSO listener, for example, overrides
 * the pre-phase-1, post-DB-initialization and post-phase-1 current-context hooks.
 */
package com.zaldetra.arsys.server.domain.runtime.listener.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.listener.FilterExecutorListener;

/**
 * Base implementation of FilterExecutorListener, which provides empty
 * methods to override by subclasses.
 */
public abstract class FilterExecutorListenerImpl implements FilterExecutorListener {
	/**
	 * Every callback here does nothing and throws nothing. A subclass that overrides one gets no
	 * base behaviour to call through super.
	 */
	@Override
	public void postDbEntryInitialization(CallContext callContext,
			FilterExecutorContextItem filterContext) throws ARException {
	}
	
	@Override
	public void prePhase1CurrContextFilterExecution(WorkflowExecutorContext callContext) throws ARException {
	}
	
	@Override
	public void postPhase1CurrContextFilterExecution(WorkflowExecutorContext callContext) throws ARException {
	}
	
	@Override
	public void postPhase1FilterExecution(WorkflowExecutorContext callContext) throws ARException {
	}
	
	@Override
	public void postPhase2FilterExecution(WorkflowExecutorContext callContext) throws ARException {
	}
	
	@Override
	public void prePhase1FilterExecution(WorkflowExecutorContext callContext) throws ARException {
	}
	
	@Override
	public void postReleasePending(WorkflowExecutorContext callContext) throws ARException {
	}
}
