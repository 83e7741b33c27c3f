/*
 * Renames one named list definition from the inherited name to the inherited newName through the
 * named list service. The call runs in a writable definition transaction at sub-administrator
 * level with overlay access checks.
 */
package com.zaldetra.arsys.rx.application.namedlist.command;

import com.zaldetra.arsys.rx.application.common.RenameDefinitionCommand;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

public class RenameNamedListDefinitionCommand
    extends RenameDefinitionCommand {

  @Override
  @RxDefinitionTransactional(readOnly = false)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
      checkOverlayAccess = true, designCall = true)
  @RxRestError(internalServerErrorCode = 1, notFoundErrorCode = 320)
  public URI execute( UriInfo uriInfo ) {

    // The service is looked up on every call rather than kept in a field.
    NamedListService namedListService = ServiceLocator.getNamedListService();
    // The annotation sets 320 as the not-found error code and 1 for an internal error.
    namedListService.renameNamedListDefinition(name, newName);

    // Renaming creates no new resource, so no URI is returned.
    return null;
  }

}
