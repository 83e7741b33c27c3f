/*
 * Wraps ExtensionFacadeImpl.fieldCandidates as an AspectJ around-closure, so the access-control
 * interceptor can run the field lookup itself.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.VendorForm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExtensionFacadeImpl$FieldCandidatesClosure extends AroundClosure
{

	public ExtensionFacadeImpl$FieldCandidatesClosure(java.lang.Object array[])
	{
		super(array);
	}

	public java.lang.Object run(java.lang.Object args[])
	{
		Object array[] = state;
		// The state slots are positional: instance, context, vendor form, join point, matching the
		// array built in guardedFieldCandidates.
		return ExtensionFacadeImpl.fieldCandidates((ExtensionFacadeImpl)array[0], (CallContext)array[1], (VendorForm)array[2], (JoinPoint)array[3]);
	}
}
