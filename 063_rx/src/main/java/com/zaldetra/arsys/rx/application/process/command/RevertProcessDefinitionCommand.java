/*
 * REST command whose execute deletes the process definition named by processDefinitionName through
 * the process service and returns no location URI. The annotations declare sub-administrator
 * access, a writable definition transaction and the error codes to report.
 */
package com.zaldetra.arsys.rx.application.process.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.process.ProcessService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

public class RevertProcessDefinitionCommand extends Command {

	/**
	 * Bean validation rejects a null, empty or whitespace-only name, so when the command is
	 * validated the service only receives a name that contains text.
	 */
	@NotBlank
	private String processDefinitionName;

	/**
	 * @param processDefinitionName
	 *            the processDefinitionName to set
	 */
	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}

	/**
	 * @return the processDefinitionName
	 */
	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	@RxRestError(internalServerErrorCode = 1, notFoundErrorCode = 901)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
	@RxDefinitionTransactional(readOnly = false)
	@Override
	public URI execute(final UriInfo uriInfo) {

		ProcessService ps = ServiceLocator.getProcessService();
		ps.deleteProcessDefinition(this.processDefinitionName);

		return null;

	}

}
