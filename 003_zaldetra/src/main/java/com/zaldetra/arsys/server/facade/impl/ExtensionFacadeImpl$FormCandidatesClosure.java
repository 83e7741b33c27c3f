/*
 * Wraps ExtensionFacadeImpl.formCandidates as an AspectJ around-closure, so the access-control
 * interceptor can run the form lookup itself.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExtensionFacadeImpl$FormCandidatesClosure extends AroundClosure
{

	public ExtensionFacadeImpl$FormCandidatesClosure(java.lang.Object array[])
	{
		super(array);
	}

	public java.lang.Object run(java.lang.Object args[]) throws Throwable
	{
		Object array[] = state;
		// The state slots are positional: instance, context, join point, matching the array built
		// in guardedFormCandidates.
		return ExtensionFacadeImpl.formCandidates((ExtensionFacadeImpl)array[0], (CallContext)array[1], (JoinPoint)array[2]);
	}
}
