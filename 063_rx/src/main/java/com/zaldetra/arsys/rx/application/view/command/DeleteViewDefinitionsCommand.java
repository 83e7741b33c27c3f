/*
 * Deletes a batch of view definitions through the view service, using the names held in the
 * inherited definitionNames field, and answers with a 201 Created response.
 */
package com.zaldetra.arsys.rx.application.view.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.view.ViewService;

import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Deletes the given view definitions.
 * 
 */

public class DeleteViewDefinitionsCommand extends DeleteDefinitionsCommand {
    
    /**
     * Looked up once when the command instance is constructed, so each execute call on this
     * instance uses the same service.
     */
    private final ViewService viewService = ServiceLocator.getViewService();

    /**
     * Access level, a writable definition transaction and error code 1700 for not-found are
     * declared by the annotations rather than coded in the method body.
     */
    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxDefinitionTransactional(readOnly = false)
    @RxRestError(notFoundErrorCode = 1700)
    public URI execute(UriInfo uriInfo) {
        // All names go to the service in one call; how unknown names are handled is up to the view
        // service.
        viewService.deleteViewDefinitions(definitionNames);
        // No URI is produced, so buildResponse receives null as its uri argument.
        return null;
    }

    @Override
    public Response buildResponse(URI uri, HttpHeaders httpHeaders) {
        return Response.created(uri).build();
    }
}
