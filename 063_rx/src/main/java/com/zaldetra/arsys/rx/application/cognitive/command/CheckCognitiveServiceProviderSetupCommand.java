/*
 * Checks that the cognitive service provider for one service type is set up, and answers with an
 * empty 200 response. The type defaults to NATURAL_LANGUAGE_CLASSIFIER, so a request that omits it
 * still checks the classifier.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;

import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import javax.validation.constraints.NotNull;

public class CheckCognitiveServiceProviderSetupCommand extends Command {
	
	private final CognitiveService cognitiveService;
	@NotNull
	private CognitiveServiceType serviceType = CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER;

	public CognitiveServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(CognitiveServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public CheckCognitiveServiceProviderSetupCommand() {
		super();
		cognitiveService = ServiceLocator.getCognitiveService();
	}
	
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	@Override
	public URI execute(UriInfo uriInfo) {
		// The check's outcome is not kept, so a failed check can change the reply only by
		// throwing; otherwise buildResponse's plain OK follows.
		cognitiveService.checkCognitiveServiceProviderSetup(serviceType);
		return null;
	}
	
	@Override
	public Response buildResponse(URI uri, HttpHeaders headers) {
		// The response carries no body and does not use uri or headers.
		return Response.ok().build();
	}
	
}
