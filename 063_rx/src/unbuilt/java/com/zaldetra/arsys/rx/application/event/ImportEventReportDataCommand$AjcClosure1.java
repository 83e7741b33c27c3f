/*
 * Lets around advice resume ImportEventReportDataCommand.executeBody0 by rebuilding its three
 * arguments from stored state and returning that method's result.
 */
package com.zaldetra.arsys.rx.application.event;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportEventReportDataCommand$AjcClosure1 extends AroundClosure {

	public ImportEventReportDataCommand$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Reads the captured state, not run's parameter; slots 0, 1 and 2 must hold command,
		// UriInfo and join point, or a cast throws ClassCastException.
		Object[] state = this.state;
		ImportEventReportDataCommand th = (ImportEventReportDataCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return ImportEventReportDataCommand.executeBody0(th, uriInfo,
				thisJoinPoint);
	}
}
