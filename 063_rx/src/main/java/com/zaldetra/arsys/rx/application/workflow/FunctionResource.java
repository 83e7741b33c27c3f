/*
 * Exposes a REST resource rooted at /rx/application/workflow whose only shown member hands out the
 * workflow function service fetched from the service locator.
 */
package com.zaldetra.arsys.rx.application.workflow;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.workflow.FunctionService;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

/**
 * A resource for managing workflow functions
 */
@Path("/rx/application/workflow")
@Api("FunctionResource for managing workflow functions")
public class FunctionResource implements RestfulResource {
	private FunctionService functionService;

	public FunctionService getFunctionService() {
		// The service is looked up again on each call, so the field holds whatever the locator
		// returned last.
		functionService = ServiceLocator.getWorkflowFunctionService();
		return functionService;
	}
}
