/*
 * REST command that renames a process definition. execute passes the name and new name held by the
 * RenameDefinitionCommand base to the process service and returns no location URI. Its annotations
 * declare sub-administrator access, a writable definition transaction and the error codes to
 * report.
 */
package com.zaldetra.arsys.rx.application.process.command;

import com.zaldetra.arsys.rx.application.common.RenameDefinitionCommand;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.process.ProcessService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

public class RenameProcessDefinitionCommand extends RenameDefinitionCommand {

	@RxRestError(internalServerErrorCode = 1, notFoundErrorCode = 901)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	@RxDefinitionTransactional(readOnly = false)
	@Override
	public URI execute(final UriInfo uriInfo) {

		ProcessService ps = ServiceLocator.getProcessService();
		ps.renameProcessDefinition(this.name, this.newName);

		return null;

	}

}
