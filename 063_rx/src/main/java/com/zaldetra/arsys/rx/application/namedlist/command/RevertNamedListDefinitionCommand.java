/*
 * Reverts a named list definition by deleting the definition whose name was set on the command, so
 * the revert is done by the service's delete call. The name arrives through the setter and is
 * marked as not blank. execute runs in a writable definition transaction at sub-administrator
 * level with overlay access checks.
 */
package com.zaldetra.arsys.rx.application.namedlist.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

public class RevertNamedListDefinitionCommand
    extends Command {

  /**
   * Must hold non-whitespace text; it is the command's only input.
   */
  @NotBlank
  private String namedListDefinitionName;

  @Override
  @RxDefinitionTransactional(readOnly = false)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
      checkOverlayAccess = true, designCall = true)
  @RxRestError(notFoundErrorCode = 320)
  public URI execute( UriInfo uriInfo ) {

    NamedListService namedListService = ServiceLocator.getNamedListService();
    // The revert is carried out as a delete of this single definition; 320 is the not-found error
    // code set on the method.
    namedListService.deleteNamedListDefinition(namedListDefinitionName);

    // No resource location results, so null is returned.
    return null;
  }

  /**
   * Fills the name that execute later passes to the service.
   */
  public void setNamedListDefinitionName( String namedListDefinitionName ) {

    this.namedListDefinitionName = namedListDefinitionName;
  }

  public String getNamedListDefinitionName() {

    return namedListDefinitionName;
  }

}
