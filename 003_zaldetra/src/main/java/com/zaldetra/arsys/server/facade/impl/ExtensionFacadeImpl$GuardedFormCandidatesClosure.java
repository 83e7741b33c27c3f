/*
 * Wraps ExtensionFacadeImpl.guardedFormCandidates as an AspectJ around-closure, letting the tracer
 * advice reach the access-checked form lookup.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExtensionFacadeImpl$GuardedFormCandidatesClosure extends AroundClosure
{

	public ExtensionFacadeImpl$GuardedFormCandidatesClosure(java.lang.Object array[])
	{
		super(array);
	}

	public java.lang.Object run(java.lang.Object args[])
	{
		Object array[] = state;
		// The state order is instance, context, join point, as built in
		// getListVendorFormCandidates.
		return ExtensionFacadeImpl.guardedFormCandidates((ExtensionFacadeImpl)array[0], (CallContext)array[1], (JoinPoint)array[2]);
	}
}
