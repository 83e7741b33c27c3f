/*
 * Lets around advice proceed with a getEntries call. run restores the eleven captured slots and
 * passes the call context, form info, form name, qualification, field and sort lists, retrieve
 * limits and chunked helper to the body. It returns that body's result unchanged.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure75 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure75(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) args[0];
		CallContext context = (CallContext) state[1];
		FTSFormInfo formInfo = (FTSFormInfo) state[2];
		String formName = (String) state[3];
		Qualification qualification = (Qualification) state[4];
		List fieldIds = (List) state[5];
		List sortList = (List) state[6];
		// Slots 7 and 8 hold firstRetrieve and maxRetrieve as boxed integers, and
		// Conversions.intValue unboxes each for the body's int parameters.
		int firstRetrieve = Conversions.intValue(state[7]);
		int maxRetrieve = Conversions.intValue(state[8]);
		ChunkedEntriesHelper chunkedHelper = (ChunkedEntriesHelper) state[9];
		JoinPoint joinPoint = (JoinPoint) state[10];
		return AbstractFTSServiceImpl.getEntries_aroundBody74(target, context, formInfo, formName, qualification, fieldIds, 
				sortList, firstRetrieve, maxRetrieve, chunkedHelper, joinPoint);
	}
}
