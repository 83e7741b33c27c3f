/*
 * Carries a getEntry call through around advice. run casts the call context, entry locator and
 * field id list back from state slots 1 to 3, with the join point in slot 4. It passes the body's
 * result straight back to the caller.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure65 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure65(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		CallContext context = (CallContext) state[1];
		EntryLocator entryLocator = (EntryLocator) state[2];
		List fieldIds = (List) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		return AbstractFTSServiceImpl.getEntry_aroundBody64(target, context, entryLocator, fieldIds, joinPoint);
	}
}
