/*
 * Implements the web API executor service by forwarding each call to one of two injected helpers.
 * HTTP execution goes to WebApiExecutor, and building action inputs and processing action outputs
 * go to WebApiActionExecutor. Both must be set before use.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.rx.services.action.ActionResult;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.rx.services.webapi.ResponseInstance;
import com.zaldetra.arsys.rx.services.webapi.WebApiExecutorService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

public class WebApiExecutorServiceImpl implements WebApiExecutorService {

	// Services and utils
	private WebApiExecutor webApiExecutor;

	/**
	 * This member holds an instance of WebApiActionExecutor
	 */
	private WebApiActionExecutor webApiActionExecutor;

	public void setWebApiExecutor(WebApiExecutor webApiExecutor) {
		this.webApiExecutor = webApiExecutor;
	}
	
	/**
	 * Setter to inject the WebApiActionExecutor object
	 *
	 * @param webApiActionExecutor - WebApiActionExecutor to use
	 */
	public void setWebApiActionExecutor(WebApiActionExecutor webApiActionExecutor) {
		this.webApiActionExecutor = webApiActionExecutor;
	}

	@Override
	public ResponseInstance execute(RequestInstance requestInstance, WebApiConnection webApiConnection) {
		// The connection is resolved to its full record by the executor, which then fills the
		// request's URI and auth settings before sending.
		return webApiExecutor.execute(requestInstance, webApiConnection);
	}

	@Override
	public ResponseInstance execute(RequestInstance requestInstance) {
		// The request must already carry its base URI and auth settings, since nothing is filled
		// in here.
		return webApiExecutor.execute(requestInstance);
	}

	/**
	 * Call the WebApiActionExecutor to build the action inputs.
	 */
	@Override
	public Map<String, Object> buildActionInputs(
			ProcessExecutionContext processExecutionContext,
			ServiceTaskDefinition serviceTaskDefinition) {
		return webApiActionExecutor.buildActionInputs(processExecutionContext, serviceTaskDefinition);
	}

	/**
	 * Call the WebApiActionExecutor to process the action outputs.
	 */
	@Override
	public void processActionOutput(
			String actionDefinitionId,
			ActionResult actionResult,
			JsonNode apiResponseJson,
			List<AssignmentExpression> actionDefOuputList,
			ProcessExecutionContext processContext,
			String processName) {
		// Arguments are passed through unchanged.
		webApiActionExecutor.processActionOutput(actionDefinitionId,
				actionResult, apiResponseJson, actionDefOuputList,
				processContext, processName);
	}
}
