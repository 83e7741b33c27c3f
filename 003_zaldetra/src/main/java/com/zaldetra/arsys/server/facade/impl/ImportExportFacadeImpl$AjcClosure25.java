/*
 * Once the access-control interceptor proceeds, replays the captured context and file name into
 * exportFile_aroundBody24 and returns the bytes the service produced.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportFacadeImpl$AjcClosure25 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure25(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return ImportExportFacadeImpl.exportFile_aroundBody24((ImportExportFacadeImpl) state[0], (CallContext) state[1], (String) state[2],
				(JoinPoint) state[3]);
	}
}
