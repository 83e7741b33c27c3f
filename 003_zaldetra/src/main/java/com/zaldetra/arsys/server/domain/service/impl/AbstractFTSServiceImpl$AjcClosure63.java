/*
 * Lets around advice proceed with a getEntry call. run restores the call context, entry locator,
 * field id list and join point from the closure state. It returns whatever the wrapped getEntry
 * body returns, unchanged.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure63 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure63(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) args[0];
		CallContext context = (CallContext) state[1];
		EntryLocator entryLocator = (EntryLocator) state[2];
		List fieldIds = (List) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		return AbstractFTSServiceImpl.getEntry_aroundBody62(target, context, entryLocator, fieldIds, joinPoint);
	}
}
