/*
 * Holds the arguments of a verifyObjectItemReservationInTransaction call, and when run, passes
 * them to the static body method in ObjectVersionServiceImpl.
 */
package com.zaldetra.arsys.server.domain.objectversion.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the woven body of verifyObjectItemReservationInTransaction.
 */
public class ObjectVersionServiceImpl$AjcClosure1 extends AroundClosure
{
	/**
	 * Constructor for the closure
	 * 
	 * @param aArgs
	 */
	public ObjectVersionServiceImpl$AjcClosure1(final Object[] aArgs)
	{
		// The array becomes the closure's state, with the values to forward held at indices 1 to
		// 7.
		super(aArgs);
	}

	@Override
	public Object run(final Object[] aArgs)
	{
		final Object[] closureState = this.state;
		// The service instance comes from the run argument at index 0; the other seven values are
		// cast from the state in order.
		ObjectVersionServiceImpl.verifyObjectItemReservationInTransaction_aroundBody0((ObjectVersionServiceImpl) aArgs[0], (Object) closureState[1],
		        (StructItemInfo) closureState[2], (ModificationType) closureState[3], (ActionType) closureState[4], (String) closureState[5], (String) closureState[6],
		        (JoinPoint) closureState[7]);
		// The body method returns nothing, so run always returns null.
		return null;
	}
}
