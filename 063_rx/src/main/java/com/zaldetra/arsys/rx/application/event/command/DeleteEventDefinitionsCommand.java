/*
 * Deletes event definitions whose names are held in definitionNames, inherited from
 * DeleteDefinitionsCommand, as a writable definition transaction for sub-administrator callers
 * with overlay access checks.
 */
package com.zaldetra.arsys.rx.application.event.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

/**
 * Web service library processor for deleting Event definitions.
 */
public class DeleteEventDefinitionsCommand extends DeleteDefinitionsCommand {
	/**
	 * Declares 5201 as the not-found error code, distinct from the 1951 used by the statistics
	 * deletion command.
	 */
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	@RxRestError(notFoundErrorCode = 5201)
	public URI execute(UriInfo uriInfo) {
		// The whole name collection goes to the event service in a single call.
		ServiceLocator.getEventService().deleteEventDefinitions(definitionNames);
		return null;
	}
}
