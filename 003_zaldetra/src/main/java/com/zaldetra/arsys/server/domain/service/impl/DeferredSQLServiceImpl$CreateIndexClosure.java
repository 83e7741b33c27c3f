/*
 * Final step of creating one queued index. When AspectJ's around advice proceeds, run calls
 * doCreateDeferredIndex. The service comes from args[0]; the table builder, form, index and join
 * point come from state slots 1 to 4.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeferredSQLServiceImpl$CreateIndexClosure extends AroundClosure {

	public DeferredSQLServiceImpl$CreateIndexClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		// The service instance comes from args[0], the invocation target, rather than from state
		// slot 0.
		DeferredSQLServiceImpl.doCreateDeferredIndex((DeferredSQLServiceImpl) args[0], (FormDataTableBuilder) state[1],
				(Form) state[2], (IndexInfo) state[3], (JoinPoint) state[4]);
		return null;
	}

}
