/*
 * Dispatches a function call by FunctionCode to its registered evaluator. getInstance creates the
 * single factory lazily, and its constructor first creates each child factory, whose constructors
 * do the registering. evaluate then looks the code up, validates the parameters and calls either
 * the target-field-aware or the plain evaluate.
 */
package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.ClientFunctionEvaluatorFactory;

import java.util.List;

/**
 * Main Function Evaluator Factory. Its constructor initializes all child Evaluator factories.
 */
public final class FunctionEvaluatorFactory extends AbstractFunctEvaluatorFactory {

    private static FunctionEvaluatorFactory theInstance;

    public static FunctionEvaluatorFactory getInstance() {
        if (theInstance == null) {
            theInstance = new FunctionEvaluatorFactory();
        }
        return theInstance;
    }

    /**
     * The getInstance results are discarded; only creating each child factory, and so running its
     * registrations, matters.
     */
    private FunctionEvaluatorFactory() {
        DateTimeFunctionEvaluatorFactory.getInstance();
        TableColumnFunctionEvaluatorFactory.getInstance();
        StringFunctionEvaluatorFactory.getInstance();
        CurrencyFunctionEvaluatorFactory.getInstance();
        NumericFunctionEvaluatorFactory.getInstance();
        ClientFunctionEvaluatorFactory.getInstance();
        CollectionFunctionEvaluatorFactory.getInstance();
    }

    public Value evaluate(FunctionCode code, Form tranForm, Field targetField, List<Value> parameterList) throws ARException {
        FunctionEvaluator eval = getEvaluator(code);
        if (eval != null) {
            // Validation runs first, so a rejected parameter list throws before any evaluation.
            eval.validateParams(parameterList);
            Value value;
            // Evaluators implementing TargetFieldAwareFunctionEvaluator also receive targetField;
            // all others get only the parameters.
            if (eval instanceof TargetFieldAwareFunctionEvaluator) {
                value = ((TargetFieldAwareFunctionEvaluator) eval).evaluate(targetField, parameterList);
            } else {
                value = eval.evaluate(parameterList);
            }
            return value;
        } else {
            // severity 2 (error), message 230 (no such function)
            throw new ARException(2, 230, code.name());
        }
    }

}
