/*
 * Deletes event statistics definitions named in definitionNames, inherited from
 * DeleteDefinitionsCommand, within a writable definition transaction for sub-administrator callers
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
 * Web service library processor for deleting event statistics definitions.
 */
public class DeleteEventStatisticsDefinitionsCommand extends
		DeleteDefinitionsCommand {
	/**
	 * Same access and transaction rules as event definition deletion, but 1951 is declared as the
	 * not-found error code.
	 */
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	@RxRestError(notFoundErrorCode = 1951)
	public URI execute(UriInfo uriInfo) {
		// Statistics definitions are deleted through the event service, not through the statistics
		// data service used by the report import command.
		ServiceLocator.getEventService().deleteEventStatisticsDefinitions(definitionNames);
		// No URI is produced for the caller.
		return null;
	}
}
