/*
 * Wraps a map of input variables as an ExecutionContext, the form CustomActionExecutor takes when
 * an action runs on its own.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;

import java.util.HashMap;
import java.util.Map;

/**
 * An execution context that is only its input variables by name.
 */
public class SimpleExecutionContext implements ExecutionContext {
    private Map<String, Object> inputVariables;

    public SimpleExecutionContext() {
        this(new HashMap<String, Object>());
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes by the caller show through.
     */
    public SimpleExecutionContext(Map<String, Object> inputVariables) {
        this.inputVariables = inputVariables;
    }

    @Override
    public Map<String, Object> getInputVariables() {
        return inputVariables;
    }

    @Override
    public void setInputVariables(Map<String, Object> variables) {
        this.inputVariables = variables;
    }

    @Override
    public Object getInputValue(String name) {
        // Gives null both for a missing name and when the map was set to null.
        return inputVariables == null ? null : inputVariables.get(name);
    }
}
