/*
 * Command that deletes association definitions by name through the association service, in a
 * writable definition transaction limited to sub-administrator access. The names come from the
 * definitionNames field inherited from DeleteDefinitionsCommand, and buildResponse turns execute's
 * URI result into the HTTP response.
 */
package com.zaldetra.arsys.rx.application.association.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;

import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class DeleteAssociationDefinitionsCommand extends DeleteDefinitionsCommand {

    private final AssociationService associationService = ServiceLocator.getAssociationService();

    @RxDefinitionTransactional (readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxRestError (notFoundErrorCode = 493)
    public URI execute(final UriInfo uriInfo) {

        // All names in the inherited list go to the service in a single call.
        associationService.deleteAssociationDefinitions(this.definitionNames);

        return null;
    }

    /**
     * Passes the result URI to Response.created as the location.
     */
    @Override
    public Response buildResponse(URI result, HttpHeaders httpHeaders) {
        Response response = Response.created(result).build();
        return response;
    }

}
