/*
 * Numeric Trunc, Round, Max and Min are evaluated here through one lazily created factory that
 * registers an evaluator for each. Each evaluator's validateParams delegates to the shared
 * validateParamsForNumericFunction, which checks argument counts and rewrites non-numeric,
 * non-time arguments in the caller's list. Because the list is changed in place, a later evaluate
 * on the same list sees the converted values. Max and Min scan every non-null argument with
 * QualificationEvaluator relational operators, while Round and Trunc work only on the first
 * argument.
 */
package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.runtime.QualificationEvaluator;

import java.math.BigDecimal;
import java.util.List;

/**
 * Factory that generates FunctionEvaluator's for the numeric function codes
 * Trunc, Round, Max and Min.
 */
public final class NumericFunctionEvaluatorFactory extends AbstractFunctEvaluatorFactory {

    /**
     * Holds the shared factory; it stays null until the first getInstance call creates it.
     */
    private static NumericFunctionEvaluatorFactory theInstance;

    /**
     * 
     * @return an instance of NumericFunctionEvaluatorFactory
     */
    public static NumericFunctionEvaluatorFactory getInstance() {
        if (theInstance == null) {
            theInstance = new NumericFunctionEvaluatorFactory();
        }
        return theInstance;
    }

    /**
     * Private constructor that builds the FunctionCode to FunctionEvaluator map
     * by registering the list of function evaluator implementations.
     */
    private NumericFunctionEvaluatorFactory() {

        registerEvaluator(new TruncFunctionEvaluatorImpl());
        registerEvaluator(new MaxFunctionEvaluatorImpl());
        registerEvaluator(new MinFunctionEvaluatorImpl());
        registerEvaluator(new RoundFunctionEvaluatorImpl());
    }

    /**
     * Validate the parameters for Numeric functions
     * 
     * @param function
     * @param pParams
     * @throws ARException
     */
    protected void validateParamsForNumericFunction(FunctionCode function, List<Value> pParams) throws ARException {

        DataType firstArgDataType;

        // A null or empty argument list is rejected with error 440 before any per-function check,
        // so the pParams.get(0) below always has an element to read.
        if (pParams == null || pParams.size() == 0) {
            throw new ARException(2, 440, function.getFunctionName());
        }

        switch (function) {
        case Trunc:
        case Round:
            // Trunc and Round use REAL as the conversion target and must also fall within the
            // argument count range that their FunctionCode reports.
            firstArgDataType = DataType.REAL;
            int maxNum = function.getMaximumNumberOfArguments();
            int minNum = function.getMinimumNumberOfArguments();
            if (pParams.size() < minNum || pParams.size() > maxNum) {
                throw new ARException(2, 440, function.getFunctionName());
            }
            break;
        case Max:
        case Min:
        default:
            // Max, Min and any other code use the first argument's own type as the conversion
            // target, so mixed arguments are brought towards that type, e.g. an INTEGER first
            // argument makes INTEGER the target for a later character argument.
            firstArgDataType = pParams.get(0).getDataType();
            break;
        }

        // Convert every non-null parameter that is neither numeric nor time typed
        for (int i = 0; i < pParams.size(); i++) {
            Value val = pParams.get(i);
            if (val != null) {
                // Null entries and NULL-typed values are left untouched so that the evaluators can
                // skip or detect them later.
                if(val.getDataType()!=DataType.NULL){
                    if (!DataType.isNumericDataType(val.getDataType()) && !DataType.isTimeDataType(val.getDataType())) {
                        Value newValue = DatatypeConversionUtil.convertValuesToGivenDatatype(firstArgDataType, val);
                        // An argument that cannot be converted is not an error: it is replaced by
                        // the real value 0.0, so Max(3, <unconvertible>) compares 3 with 0.0.
                        if(newValue==null || newValue.getDataType()==DataType.NULL){
                            //  parameters that can not convert to numeric will set to 0.0
                            newValue = new ValueImpl(0.0);
                        }else if (function == FunctionCode.Trunc || function == FunctionCode.Round) {
                            // For Trunc and Round, a conversion that yields a non-null but
                            // non-numeric value fails with error 440 instead of being kept.
                            if (!DataType.isNumericDataType(newValue.getDataType())) {
                                throw new ARException(2, 440, function.getFunctionName());
                            }
                        }
                        // Writes back into the caller's list, which is how evaluate receives the
                        // converted arguments.
                        pParams.set(i, newValue);
                    }
                }
            }
        }
    }


    /**
     * Evaluator implementation for Min Function.
     */
    private class MinFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Min;
        }

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            // The winner is copied into a new ValueImpl with the same value and type; when every
            // argument is null, an empty ValueImpl is returned.
            Value min = getMinValue(parameterList);
            if (min != null) {
                return new ValueImpl(min.getValue(), min.getDataType());
            } else {
                return new ValueImpl();
            }
        }

        public Value getMinValue(List<Value> parameterList) throws ARException {
            Value min = null;
            for (Value paramVal : parameterList) {

                // Null-typed or null-valued arguments are ignored, so Min(null, 4) gives 4.
                if (paramVal.getDataType() == DataType.NULL || paramVal.getValue() == null) {
                    continue;
                }

                if (min == null) {
                    min = paramVal;
                    continue;
                }

                // The comparison is strict, so among equal minimums the earliest one is kept, e.g.
                // Min(4, 2, 2) keeps the first 2.
                if (QualificationEvaluator.performRelationalOp(RelationalQualification.OPERATOR.LessThan, paramVal, min)) {
                    min = paramVal;
                }
            }
            return min;
        }

        @Override
        public void validateParams(List<Value> params) throws ARException {
            validateParamsForNumericFunction(getFunctionCode(), params);

        }

    }

    /**
     * Evaluator implementation for Max Function.
     */
    private class MaxFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            // calculate and return a value

            Value max = getMaxValue(parameterList);
            if (max != null) {
                // As with Min, a list holding only null arguments produces an empty ValueImpl.
                return new ValueImpl(max.getValue(), max.getDataType());
            } else {
                return new ValueImpl();
            }
        }

        private Value getMaxValue(List<Value> parameterList) throws ARException {
            Value max = null;
            // Loop all params and get the Max
            for (Value paramVal : parameterList) {
                if (paramVal.getDataType() == DataType.NULL || paramVal.getValue() == null) {
                    continue;
                }
                if (max == null) {
                    max = paramVal;
                    continue;
                }

                // Strict GreaterThan keeps the first maximum; for Max(1, 7, 3), max becomes 1,
                // then 7, and 3 > 7 is false, so the result is 7.
                if (QualificationEvaluator.performRelationalOp(RelationalQualification.OPERATOR.GreaterThan, paramVal, max)) {
                    max = paramVal;
                }
            }
            return max;
        }

        @Override
        public void validateParams(List<Value> params) throws ARException {
            validateParamsForNumericFunction(getFunctionCode(), params);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Max;
        }
    }

    

    /**
     * Evaluator implementation for Round Function.
     */
    private class RoundFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            // If hasNullParam reports a null argument, the result is empty; otherwise only the
            // first argument is rounded and any others are ignored.
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            } else {
                return roundValue(parameterList.get(0));
            }
        }

        /**
         * Round the given value
         * 
         * @param value
         * @return value
         */
        private Value roundValue(Value value) {
            Value ret;
            switch (value.getDataType()) {
            case INTEGER:
                // nothing to do
                ret = new ValueImpl(Integer.valueOf(value.getIntValue()));
                break;

            case REAL:
                // The double passes through BigDecimal for half-up rounding and then narrows to
                // int, e.g. 2.5 gives 3 and -2.5 gives -3.
                ret = new ValueImpl(Integer.valueOf(roundBigDecimal(BigDecimal.valueOf(value.getDoubleValue())).intValue()));
                break;

            case DECIMAL:
                // DECIMAL input becomes an explicitly INTEGER-typed result, so the decimal type is
                // not kept.
                ret = new ValueImpl(Integer.valueOf(roundBigDecimal((BigDecimal) value.getValue()).intValue()),
                        DataType.INTEGER);
                break;
            case CURRENCY:
                CurrencyValue val = (CurrencyValue) value.getValue();
                // Only the amount is rounded; the currency code, conversion date and function
                // currency list carry over, so the result stays a currency value.
                ret = new ValueImpl(new CurrencyValueImpl(roundBigDecimal(val.getValue()), val.getCurrencyCode(), val
                        .getConversionDate(), val.getFuncCurrencyList()));
                break;
            default:
                // Types not listed are returned as the same object, unchanged.
                ret = value;
                break;
            }
            return ret;
        }

        /**
         * Round the given big decimal value
         * 
         * @param dc
         * @return BigDecimal
         */
        private BigDecimal roundBigDecimal(BigDecimal dc) {
            // HALF_UP at scale 0 rounds ties away from zero: 12.5 gives 13, 12.49 gives 12 and
            // -12.5 gives -13.
            return dc.setScale(0, BigDecimal.ROUND_HALF_UP);
        }

        @Override
        public void validateParams(List<Value> params) throws ARException {
            validateParamsForNumericFunction(getFunctionCode(), params);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Round;
        }

    }

    /**
     * Evaluator implementation for Trunc Function.
     */
    private class TruncFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
        @Override
        public Value evaluate(List<Value> parameterList) throws ARException {
            // A null argument gives an empty value, and as in Round only the first argument is
            // truncated.
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            } else {
                return truncateValue(parameterList.get(0));
            }
        }

        /**
         * Truncate the given value
         * 
         * @param value
         * @return value
         */
        private Value truncateValue(Value value) {
            Value ret;
            switch (value.getDataType()) {
            case INTEGER:
                // nothing to do
                ret = new ValueImpl(Integer.valueOf(value.getIntValue()));
                break;

            case REAL:
                // REAL assumes the stored object is a Double; intValue drops the fraction towards
                // zero, so 3.9 gives 3 and -3.9 gives -3.
                ret = new ValueImpl(Integer.valueOf(((Double) value.getValue()).intValue()));
                break;

            case DECIMAL:
                // BigDecimal.intValue discards the fractional part, so 7.99 gives an INTEGER 7.
                ret = new ValueImpl(Integer.valueOf(((BigDecimal) value.getValue()).intValue()));
                break;
            case CURRENCY:
                CurrencyValue val = (CurrencyValue) value.getValue();
                BigDecimal dc = val.getValue();
                // ROUND_DOWN at scale 0 truncates towards zero while keeping the currency details:
                // 5.75 gives 5 and -5.75 gives -5.
                ret = new ValueImpl(new CurrencyValueImpl(dc.setScale(0, BigDecimal.ROUND_DOWN), val.getCurrencyCode(), val
                        .getConversionDate(), val.getFuncCurrencyList()));
                break;
            default:
                // Any other type passes through unchanged, as in Round.
                ret = value;
                break;
            }
            return ret;
        }

        @Override
        public void validateParams(List<Value> params) throws ARException {
            validateParamsForNumericFunction(getFunctionCode(), params);
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Trunc;
        }

    }

}
