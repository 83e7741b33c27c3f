package com.zaldetra.arsys.server.domain.objectversion.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the woven body of createObjectModificationLogEntries.
 */
public class ObjectVersionServiceImpl$AjcClosure5 extends AroundClosure
{

	/**
	 * Constructor for the Closure.
	 * 
	 * @param aArgs
	 */
	public ObjectVersionServiceImpl$AjcClosure5(final Object[] aArgs)
	{
		super(aArgs);
	}

	@Override
	public Object run(final Object[] aArgs)
	{
		final Object[] closureState = this.state;
		// State slot 0 holds the service, slot 1 the call context and slot 2 the join point. The
		// run argument is ignored, and the result is always null.
		ObjectVersionServiceImpl.createObjectModificationLogEntries_aroundBody4((ObjectVersionServiceImpl) closureState[0], (CallContext) closureState[1],
		        (JoinPoint) closureState[2]);
		return null;
	}
}
