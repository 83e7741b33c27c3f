/*
 * Lets around advice resume an indexEntry call that takes twelve arguments. run unpacks all
 * fourteen state slots, unboxing the form id, both numbers and the flag through Conversions. It
 * invokes the body with the join point last and returns null, since there is no result.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure9 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure9(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		CallContext context = (CallContext) state[1];
		String formName = (String) state[2];
		int formId = Conversions.intValue(state[3]);
		String entryId = (String) state[4];
		List fieldIds = (List) state[5];
		FTSActionType actionType = (FTSActionType) state[6];
		FTPendingOption pendingOption = (FTPendingOption) state[7];
		int firstNumber = Conversions.intValue(state[8]);
		int secondNumber = Conversions.intValue(state[9]);
		String serverName = (String) state[10];
		String info = (String) state[11];
		boolean flag = Conversions.booleanValue(state[12]);
		// Slot 13, the last one, holds the join point after the twelve method arguments; every
		// index here follows indexEntry's parameter order.
		JoinPoint joinPoint = (JoinPoint) state[13];
		AbstractFTSServiceImpl.indexEntry_aroundBody8(target, context, formName, formId, entryId, fieldIds, 
				actionType, pendingOption, firstNumber, secondNumber, serverName, info, flag, joinPoint);
		return null;
	}
}
