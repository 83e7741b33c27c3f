/*
 * Outer step of dropping one index, run by ARTransactionalManager. run reads the service, table
 * builder, form, index and join point from state slots 0 to 4. It hands them to
 * deleteIndexInTransaction, which applies Spring's transaction advice.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeferredSQLServiceImpl$DeleteIndexTransactionClosure extends AroundClosure {

	public DeferredSQLServiceImpl$DeleteIndexTransactionClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		DeferredSQLServiceImpl.deleteIndexInTransaction((DeferredSQLServiceImpl) state[0], (FormDataTableBuilder) state[1],
				(Form) state[2], (IndexInfo) state[3], (JoinPoint) state[4]);
		return null;
	}

}
