package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

/**
 * Interface to be used for function evaluator implementation.
 */
public interface FunctionEvaluator {
    /**
     * FunctionEvaluatorFactory calls this before evaluate on every dispatch, passing the same
     * list.
     */
    public void validateParams(List<Value> parameterList) throws ARException;

    /**
     * gives function in RX type for evaluator
     */
    public FunctionCode getFunctionCode();

    /**
     * Receives a list that has already gone through validateParams.
     */
    public Value evaluate(List<Value> parameterList) throws ARException;

}
