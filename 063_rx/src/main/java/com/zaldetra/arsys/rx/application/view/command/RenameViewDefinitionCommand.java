/*
 * Renames one view definition by passing the inherited current name and new name to the view
 * service, and returns no URI.
 */
package com.zaldetra.arsys.rx.application.view.command;

import com.zaldetra.arsys.rx.application.common.RenameDefinitionCommand;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.view.ViewService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

/**
 * View definition rename exposed as a service.
 * 
 */

public class RenameViewDefinitionCommand extends RenameDefinitionCommand {

    @Override
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError(internalServerErrorCode = 1, notFoundErrorCode = 1700)
    public URI execute(UriInfo uriInfo) {
        // The service is looked up on every execution rather than kept in a field.
        ViewService viewService = ServiceLocator.getViewService();
        // The current name is passed first and the new name second.
        viewService.renameViewDefinition(this.name, this.newName);
        return null;
    }
}
