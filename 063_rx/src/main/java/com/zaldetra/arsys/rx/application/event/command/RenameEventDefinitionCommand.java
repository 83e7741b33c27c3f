/*
 * Renames an event definition: execute hands the inherited name and newName to the event service
 * from ServiceLocator, inside a writable definition transaction limited to sub-administrator
 * design calls.
 */
package com.zaldetra.arsys.rx.application.event.command;

import com.zaldetra.arsys.rx.application.common.RenameDefinitionCommand;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.event.EventService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

public class RenameEventDefinitionCommand extends RenameDefinitionCommand {

	@Override
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(
			authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator,
			promoteStructAdmin = true,
			checkOverlayAccess = true,
			designCall = true)
	@RxRestError(notFoundErrorCode = 5201)
	public URI execute(UriInfo uriInfo) {
		// name and newName come from RenameDefinitionCommand, and nothing checks them here before
		// the service call.
		this.getEventService().renameEventDefinition(name, newName);
		// The rename builds no location URI, so null is returned.
		return null;
	}

	private EventService getEventService() {
		return ServiceLocator.getEventService();
	}
}
