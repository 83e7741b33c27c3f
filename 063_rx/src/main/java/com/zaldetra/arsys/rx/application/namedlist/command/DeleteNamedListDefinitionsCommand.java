/*
 * Handles a request to delete several named list definitions at once. It passes the inherited list
 * of definition names to the named list service inside a writable definition transaction at
 * sub-administrator authorization level. buildResponse turns a given URI into a 201 Created
 * response.
 */
package com.zaldetra.arsys.rx.application.namedlist.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;

import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class DeleteNamedListDefinitionsCommand
    extends DeleteDefinitionsCommand {

  /**
   * Looked up from the service locator once, when the command object is built, and reused by
   * execute.
   */
  private final NamedListService namedListService = ServiceLocator.getNamedListService();

  @RxDefinitionTransactional(readOnly = false)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
      checkOverlayAccess = true, designCall = true)
  @RxRestError(notFoundErrorCode = 320)
  public URI execute( UriInfo uriInfo ) {

    // definitionNames is not declared here, so it comes from DeleteDefinitionsCommand; every name
    // goes to the service in a single call.
    namedListService.deleteNamedListDefinitions(definitionNames);

    // A deletion yields no resource location, so no URI is returned.
    return null;
  }

  public Response buildResponse( URI uri, HttpHeaders httpHeaders ) {

    Response response = Response.created(uri).build();

    return response;
  }

}
