package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

/**
 * Variant of FunctionEvaluator that also receives the field the result is meant for, so evaluation
 * can depend on that field.
 */
public interface TargetFieldAwareFunctionEvaluator extends FunctionEvaluator {

    /**
     * Evaluates the function given the parameter list and returns the result as
     * a value.
     * 
     * @param targetField
     *            the target field
     * @param parameterList
     *            A list of the parameters to this function
     * @return The result of evaluating this function
     * @throws ARException
     */
    public Value evaluate(Field targetField, List<Value> parameterList)
            throws ARException;
}
