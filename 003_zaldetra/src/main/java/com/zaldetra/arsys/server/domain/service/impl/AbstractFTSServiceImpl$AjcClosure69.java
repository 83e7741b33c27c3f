/*
 * Carries a getTableFieldValue call through around advice. run rebuilds the seven captured values
 * in slot order: target, workflow context, form, field id, field id set, entry locator and join
 * point. It returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure69 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure69(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		WorkflowExecutorContext workflowContext = (WorkflowExecutorContext) state[1];
		Form form = (Form) state[2];
		// Slot 3 holds the field id boxed, and Conversions.intValue turns it back into the int the
		// body expects.
		int fieldId = Conversions.intValue(state[3]);
		Set fieldIdSet = (Set) state[4];
		EntryLocator entryLocator = (EntryLocator) state[5];
		JoinPoint joinPoint = (JoinPoint) state[6];
		return AbstractFTSServiceImpl.getTableFieldValue_aroundBody68(target, workflowContext, form, fieldId, fieldIdSet, entryLocator, joinPoint);
	}
}
