/*
 * Resumes a getAttachment call for around advice. run takes the call context, entry locator, field
 * id and join point from the captured state, unboxing the field id from slot 3. It hands the
 * body's return value back unchanged.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure71 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure71(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		CallContext context = (CallContext) state[1];
		EntryLocator entryLocator = (EntryLocator) state[2];
		int fieldId = Conversions.intValue(state[3]);
		JoinPoint joinPoint = (JoinPoint) state[4];
		return AbstractFTSServiceImpl.getAttachment_aroundBody70(target, context, entryLocator, fieldId, joinPoint);
	}
}
