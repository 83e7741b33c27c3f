/*
 * Lets around advice resume ImportEventReportDataCommand.executeBody4 by rebuilding its three
 * arguments from stored state and returning that method's result.
 */
package com.zaldetra.arsys.rx.application.event;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportEventReportDataCommand$AjcClosure5 extends AroundClosure {

	public ImportEventReportDataCommand$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Values come from the array given at construction, not from run's parameter; slot order
		// is command, UriInfo, join point, and a wrong type fails the cast.
		Object[] state = this.state;
		ImportEventReportDataCommand th = (ImportEventReportDataCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return ImportEventReportDataCommand.executeBody4(th, uriInfo,
				thisJoinPoint);
	}
}
