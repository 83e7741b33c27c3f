/*
 * Lets around advice proceed with a getAttachments call. run restores the call context, form name,
 * list of entry ids and field id from the captured state, unboxing the field id in slot 4. It
 * returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure73 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure73(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		CallContext context = (CallContext) state[1];
		String formName = (String) state[2];
		List entryIds = (List) state[3];
		int fieldId = Conversions.intValue(state[4]);
		JoinPoint joinPoint = (JoinPoint) state[5];
		return AbstractFTSServiceImpl.getAttachments_aroundBody72(target, context, formName, entryIds, fieldId, joinPoint);
	}
}
