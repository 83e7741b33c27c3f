/*
 * Wraps ExtensionFacadeImpl.guardedFieldCandidates as an AspectJ around-closure, letting the
 * tracer advice reach the access-checked field lookup.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.VendorForm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExtensionFacadeImpl$GuardedFieldCandidatesClosure extends AroundClosure
{

	public ExtensionFacadeImpl$GuardedFieldCandidatesClosure(java.lang.Object array[])
	{
		super(array);
	}

	public java.lang.Object run(java.lang.Object args[])
	{
		Object array[] = state;
		// The state order is instance, context, vendor form, join point, as built in
		// getListVendorFieldCandidates.
		return ExtensionFacadeImpl.guardedFieldCandidates((ExtensionFacadeImpl)array[0], (CallContext)array[1], (VendorForm)array[2], (JoinPoint)array[3]);
	}
}
