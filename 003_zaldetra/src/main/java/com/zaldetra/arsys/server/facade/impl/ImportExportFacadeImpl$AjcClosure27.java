/*
 * The API tracer's proceeding join point for exportFile: proceeding enters
 * exportFile_aroundBody26, which adds access control and returns the file bytes.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportFacadeImpl$AjcClosure27 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure27(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return ImportExportFacadeImpl.exportFile_aroundBody26((ImportExportFacadeImpl) state[0], (CallContext) state[1], (String) state[2],
				(JoinPoint) state[3]);
	}
}
