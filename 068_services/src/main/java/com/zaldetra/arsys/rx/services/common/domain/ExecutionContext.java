package com.zaldetra.arsys.rx.services.common.domain;

import java.util.Map;

/**
 * The context an expression is evaluated in: its input variables by name.
 */
public interface ExecutionContext {

    Map<String, Object> getInputVariables();

    void setInputVariables(Map<String, Object> variables);

    Object getInputValue(String name);
}
