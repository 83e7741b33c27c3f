package com.zaldetra.arsys.rx.services.action;

import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the parameters of the actions of one kind: it checks the inputs of an action in a
 * definition, converts them to and from how they are stored, evaluates them before the action
 * runs and turns the action's result into what the caller gets. An action names its manager in
 * its Action annotation; this base class handles actions whose parameters need nothing special.
 */
public abstract class CustomActionManager {

    /**
     * Checks the inputs that a definition gives to an action: each one must assign a parameter
     * of the action.
     *
     * @throws RxServicesException 12045 for an input that names no parameter of the action
     */
    public void validateDefinitionInputParameters(ActionType actionType, List<? extends AssignmentExpression> inputMap) {
        if (actionType == null || inputMap == null) {
            return;
        }
        Set<String> paramNames = new HashSet<>();
        if (actionType.getParamIn() != null) {
            for (ServiceParameter serviceParameter : actionType.getParamIn()) {
                paramNames.add(serviceParameter.getParamName());
            }
        }
        List<String> invalidParamNames = new ArrayList<>();
        for (AssignmentExpression assignmentExpression : inputMap) {
            String paramName = getParameterName(assignmentExpression.getAssignTarget());
            if (paramName != null && !paramNames.contains(paramName)) {
                invalidParamNames.add(paramName);
            }
        }
        if (!invalidParamNames.isEmpty()) {
            throw new RxServicesException(12045, "Invalid Parameter Name: " + invalidParamNames.toString());
        }
    }

    /**
     * @return the parameter an assignment target names: the part before any "." or "[" of
     *         the target (for example "recordInstance" of "recordInstance.fieldInstances[8]")
     */
    protected String getParameterName(String assignTarget) {
        if (assignTarget == null) {
            return null;
        }
        String paramName = assignTarget.trim();
        int end = paramName.length();
        for (char separator : new char[] {'.', '['}) {
            int index = paramName.indexOf(separator);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        return paramName.substring(0, end);
    }

    /**
     * Gives the values of the parameters of an action by parameter name. The base class takes
     * the values as they were evaluated.
     */
    public Map<String, Object> evaluateInputParameters(ExpressionContext expressionContext,
            Map<ServiceParameter, Object> parameters,
            Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap) {
        Map<String, Object> inputs = new LinkedHashMap<>();
        if (parameters != null) {
            for (Map.Entry<ServiceParameter, Object> parameter : parameters.entrySet()) {
                inputs.put(parameter.getKey().getParamName(), parameter.getValue());
            }
        }
        return inputs;
    }

    /**
     * Converts stored inputs into what the definition shows. The base class stores inputs as
     * they are.
     */
    public Map<String, Object> convertInputParametersFromPersistence(ExpressionContext expressionContext,
            Map<String, Object> parameters) {
        return parameters;
    }

    /**
     * Converts the inputs of a definition into how they are stored, giving only the inputs it
     * converted. The base class converts none, so every input is stored as its parsed expression.
     */
    public Map<String, Object> convertInputParametersToPersistence(ExpressionContext expressionContext,
            Map<String, Object> parameters) {
        return new LinkedHashMap<>();
    }

    /**
     * @return the record definitions that the parameters of the action name; the base class
     *         knows of none
     */
    public List<String> getRecordDefinitionNamesFromInputOutputParameters(List<? extends Object> paramIn,
            ServiceParameter paramOut) {
        return new ArrayList<>();
    }

    /**
     * Turns the result of an action into what the caller gets. The base class gives the result
     * as the action returned it.
     */
    public ActionResult evaluateActionResult(ActionResult actionResult) {
        return actionResult;
    }
}
