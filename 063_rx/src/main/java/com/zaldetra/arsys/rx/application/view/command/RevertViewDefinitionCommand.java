/*
 * Reverts a view definition by deleting it through the view service. The name must be set through
 * the setter before execute runs, and the command returns no URI.
 */
package com.zaldetra.arsys.rx.application.view.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.view.ViewService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Reverts a view definition by deleting it.
 * 
 */

public class RevertViewDefinitionCommand extends Command {

    /**
     * NotBlank rejects a null, empty or whitespace-only name when the command is validated.
     */
    @NotBlank
    private String viewDefinitionName;

    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxDefinitionTransactional(readOnly = false)
    @RxRestError(notFoundErrorCode = 1700)
    public URI execute(UriInfo uriInfo) {
        ViewService viewService = ServiceLocator.getViewService();
        // Reverting is a plain delete of the single named definition, and the annotation declares
        // code 1700 for the not-found case.
        viewService.deleteViewDefinition(viewDefinitionName);
        return null;
    }

    /**
     * Stores the name as given, with no trimming or checking; validation relies on the field
     * annotation.
     */
    public void setViewDefinitionName(String viewDefinitionName) {
        this.viewDefinitionName = viewDefinitionName;
    }

    public String getViewDefinitionName() {
        return viewDefinitionName;
    }
}
