/*
 * Renames an event statistics definition the same way the event definition rename does, but calls
 * the service's statistics-specific rename. It passes the inherited name and newName in a writable
 * definition transaction at sub-administrator access level.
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

public class RenameEventStatisticsDefinitionCommand extends RenameDefinitionCommand {

	@Override
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(
			authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator,
			promoteStructAdmin = true,
			checkOverlayAccess = true,
			designCall = true)
	@RxRestError(notFoundErrorCode = 1951)
	public URI execute(UriInfo uriInfo) {
		this.getEventService().renameEventStatisticsDefinition(name, newName);
		return null;
	}
	
	private EventService getEventService() {
		return ServiceLocator.getEventService();
	}
}
