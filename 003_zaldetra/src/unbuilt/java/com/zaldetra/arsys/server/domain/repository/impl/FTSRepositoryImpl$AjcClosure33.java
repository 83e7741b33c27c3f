/*
 * Around closure for getFTPendingByState, forwarding eight values, the repository and the
 * JoinPoint to the static body and returning its result unchanged.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure33 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure33(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// The repository comes from args[0]; state holds an EnumSet, two ints, a String, a long, a
		// Map, a Set and another long in slots 1 to 8, cast to raw generic types.
		return FTSRepositoryImpl.getFTPendingByState_aroundBody32(
			(FTSRepositoryImpl) args[0], 
			(EnumSet) state[1], 
			Conversions.intValue(state[2]), 
			Conversions.intValue(state[3]), 
			(String) state[4], 
			Conversions.longValue(state[5]), 
			(Map) state[6], 
			(Set) state[7], 
			Conversions.longValue(state[8]),
			(JoinPoint) state[9]
			);
 	}
}
