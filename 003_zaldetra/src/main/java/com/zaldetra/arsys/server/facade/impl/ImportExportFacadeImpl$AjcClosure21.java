/*
 * Replays the captured importDef arguments, with the overlay group mapping at index 5, into
 * importDef_aroundBody20 after the access-control interceptor proceeds. That body records the
 * import and calls the service.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportExportFacadeImpl$AjcClosure21 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure21(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Null is returned because the body is void; the join point is the ninth slot.
		ImportExportFacadeImpl.importDef_aroundBody20((ImportExportFacadeImpl) state[0], (CallContext) state[1], (List) state[2],
				(byte[]) state[3], Conversions.intValue(state[4]), (Map) state[5], (String) state[6], (String) state[7],
				(JoinPoint) state[8]);
		return null;
	}
}
