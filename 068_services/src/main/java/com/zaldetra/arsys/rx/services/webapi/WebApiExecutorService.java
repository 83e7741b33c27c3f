package com.zaldetra.arsys.rx.services.webapi;

import com.zaldetra.arsys.rx.services.action.ActionResult;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

public interface WebApiExecutorService extends Service{
    /**
     * The connection is supplied per call rather than held by the request.
     */
    ResponseInstance execute(RequestInstance requestInstance, WebApiConnection connection);

    /**
     * Runs a request whose connection settings (base URI, authentication, token key) it carries.
     */
    ResponseInstance execute(RequestInstance requestInstance);

    /**
     * Builds the inputs of a web API action from a process's service task.
     */
    Map<String, Object> buildActionInputs(ProcessExecutionContext processExecutionContext,
            ServiceTaskDefinition serviceTaskDefinition);

    /**
     * Assigns a web API action's response to the process's outputs.
     */
    void processActionOutput(String actionDefinitionId, ActionResult actionResult, JsonNode apiResponseJson,
            List<AssignmentExpression> actionDefOuputList, ProcessExecutionContext processContext, String processName);
}
