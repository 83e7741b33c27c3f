/*
 * Outer step of saving a form's metadata, run by ARTransactionalManager. run reads the service,
 * call context, form and join point from state slots 0 to 3. It passes them to
 * updateFormWithNewIndexInfoInTransaction for Spring's transaction advice.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeferredSQLServiceImpl$UpdateFormMetadataTransactionClosure extends AroundClosure {

	public DeferredSQLServiceImpl$UpdateFormMetadataTransactionClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		DeferredSQLServiceImpl.updateFormWithNewIndexInfoInTransaction((DeferredSQLServiceImpl) state[0], (CallContext) state[1],
				(Form) state[2], (JoinPoint) state[3]);
		return null;
	}

}
