/*
 * Around closure for buildFTSFormInfo; run unpacks five captured slots in order: the repository, a
 * String, a Form, a raw List and the JoinPoint.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.form.Form;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure15 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure15(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// The List cast is unchecked, so its element types are not verified here.
		return FTSRepositoryImpl.buildFTSFormInfo_aroundBody14((FTSRepositoryImpl) state[0], (String) state[1], (Form) state[2], (List) state[3], (JoinPoint) state[4]);
	}
}
