/*
 * Replays the captured exportDef arguments into exportDef_aroundBody12 when the access-control
 * interceptor proceeds. This moves the call on to transaction management and returns the exported
 * bytes.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportExportFacadeImpl$AjcClosure13 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure13(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The slot order must match the array built in exportDef_aroundBody14: instance, context,
		// items, tag, boxed vuiType, options, join point.
		return ImportExportFacadeImpl.exportDef_aroundBody12((ImportExportFacadeImpl) state[0], (CallContext) state[1], (List) state[2],
				(String) state[3], Conversions.intValue(state[4]), (List) state[5], (JoinPoint) state[6]);
	}
}
