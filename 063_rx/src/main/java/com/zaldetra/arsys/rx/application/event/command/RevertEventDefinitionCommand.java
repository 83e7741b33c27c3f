/*
 * Reverts the customization of one event definition, chosen by eventDefinitionName, through the
 * event service. The name must be set through the setter before execute runs. execute then passes
 * it unchanged inside a writable definition transaction restricted to sub-administrator design
 * calls.
 */
package com.zaldetra.arsys.rx.application.event.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.event.EventService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

public class RevertEventDefinitionCommand extends Command{

	@NotBlank
    private String eventDefinitionName;
	
	@Override
	@RxDefinitionTransactional(readOnly = false)
	@AccessControlledMethod(
			authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator,
			promoteStructAdmin = true,
			checkOverlayAccess = true,
			designCall = true)
	@RxRestError(notFoundErrorCode = 5201)
	public URI execute(UriInfo uriInfo) {
		EventService eventService = ServiceLocator.getEventService();
		eventService.revertEventDefinitionCustomization(eventDefinitionName);
        // No URI is produced for the reverted definition.
        return null;
	}	
	
    public void setEventDefinitionName(String eventDefinitionName) {
    	this.eventDefinitionName = eventDefinitionName;
    }

    public String getEventDefinitionName() {
    	return this.eventDefinitionName;
    }
}
