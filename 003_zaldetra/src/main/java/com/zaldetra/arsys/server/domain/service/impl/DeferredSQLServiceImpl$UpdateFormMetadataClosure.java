/*
 * Final step of saving a form's metadata. When AspectJ's around advice proceeds, run calls
 * doUpdateFormWithNewIndexInfo. The service comes from args[0]; the call context, form and join
 * point come from state slots 1 to 3.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeferredSQLServiceImpl$UpdateFormMetadataClosure extends AroundClosure {

	public DeferredSQLServiceImpl$UpdateFormMetadataClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		DeferredSQLServiceImpl.doUpdateFormWithNewIndexInfo((DeferredSQLServiceImpl) args[0], (CallContext) state[1],
				(Form) state[2], (JoinPoint) state[3]);
		return null;
	}

}
