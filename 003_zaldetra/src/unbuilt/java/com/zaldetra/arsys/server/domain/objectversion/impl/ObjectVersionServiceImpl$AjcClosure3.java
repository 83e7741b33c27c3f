package com.zaldetra.arsys.server.domain.objectversion.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the second woven body of verifyObjectItemReservationInTransaction, taking the service from the closure state.
 */
public class ObjectVersionServiceImpl$AjcClosure3 extends AroundClosure
{

	/**
	 * Constructor for the closure.
	 * 
	 * @param aArgs
	 */
	public ObjectVersionServiceImpl$AjcClosure3(final Object[] aArgs)
	{
		super(aArgs);
	}

	@Override
	public Object run(final Object[] aArgs)
	{
		final Object[] closureState = this.state;
		// Unlike AjcClosure1, all eight values, including the service in slot 0, are read from the
		// state. The run argument is ignored. Slots 1 to 7 are cast in the same order as in
		// AjcClosure1.
		ObjectVersionServiceImpl.verifyObjectItemReservationInTransaction_aroundBody2((ObjectVersionServiceImpl) closureState[0], (Object) closureState[1],
		        (StructItemInfo) closureState[2], (ModificationType) closureState[3], (ActionType) closureState[4], (String) closureState[5], (String) closureState[6],
		        (JoinPoint) closureState[7]);
		return null;
	}

}
