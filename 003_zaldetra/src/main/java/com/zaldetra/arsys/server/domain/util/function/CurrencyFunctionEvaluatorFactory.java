/*
 * Lazily created singleton that registers four currency evaluators into the shared registry: set
 * amount, set currency code, set conversion date, and convert to another code. Each list-only
 * evaluate builds a fresh currency value from the first argument with one part replaced or
 * converted, and returns an empty value when any argument is null. The field-aware overloads run
 * that evaluate and then, for a currency target field, rebuild the result's functional-currency
 * list from the field's functional infos so it matches the new amount, code or date.
 */
package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public final class CurrencyFunctionEvaluatorFactory extends AbstractFunctEvaluatorFactory {
    /**
     * Set on the first getInstance call. Its constructor is the only place these four evaluators
     * enter the registry, so they cannot be looked up before that call.
     */
    private static CurrencyFunctionEvaluatorFactory theInstance;

    public static CurrencyFunctionEvaluatorFactory getInstance() {
        if ( theInstance == null ) {
            theInstance = new CurrencyFunctionEvaluatorFactory();
        }
        return theInstance;
    }

    private CurrencyFunctionEvaluatorFactory() {
        registerEvaluator( new CurrconvertFunctionEvaluatorImpl() );
        registerEvaluator( new CurrsetdateFunctionEvaluatorImpl() );
        registerEvaluator( new CurrsettypeFunctionEvaluatorImpl() );
        registerEvaluator( new CurrsetvalueFunctionEvaluatorImpl() );
    }

    /**
     * Mutates the result's currency object in place. For a non-currency field, or an empty result
     * whose payload is null, the value is left as is.
     */
    private static void recalculateFunctionalCurrencies( Value newVal,
                                                         Field field ) {
        if ( !( field instanceof CurrencyField ) )
            return;

        CurrencyValue curr = (CurrencyValue)newVal.getValue();
        if ( curr != null ) {
            curr.setFuncCurrencyList( DatatypeConversionUtil.calculateFunctionalCurrencyList( ( (CurrencyField)field ).getFunctionalInfos(), curr ) );
        }
    }

    private class CurrsetvalueFunctionEvaluatorImpl extends FunctionEvaluatorImpl implements
                    TargetFieldAwareFunctionEvaluator {

        @Override
        public Value evaluate( List<Value> parameterList ) throws ARException {
            if ( hasNullParam( parameterList ) )
                return new ValueImpl();

            // Code and conversion date come from the first argument and the amount from the
            // second. For example, 10.00 USD at date D with 25.5 gives 25.5 USD at D. The
            // functional list starts null and is filled only by the field-aware overload.
            CurrencyValue curVal = (CurrencyValue)parameterList.get( 0 ).getValue();

            BigDecimal decValue = (BigDecimal)parameterList.get( 1 ).getValue();
            return new ValueImpl( new CurrencyValueImpl( decValue, curVal.getCurrencyCode(), curVal.getConversionDate(),
                                                         null ) );
        }

        @Override
        public Value evaluate( Field field,
                               List<Value> parameterList ) throws ARException {
            final Value newVal = evaluate( parameterList );
            CurrencyFunctionEvaluatorFactory.recalculateFunctionalCurrencies( newVal, field );

            return newVal;
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Currsetvalue;
        }
    }

    private class CurrsettypeFunctionEvaluatorImpl extends FunctionEvaluatorImpl implements TargetFieldAwareFunctionEvaluator {

        @Override
        public Value evaluate( List<Value> parameterList ) throws ARException {
            if ( hasNullParam( parameterList ) )
                return new ValueImpl();

            CurrencyValue val = (CurrencyValue)parameterList.get( 0 ).getValue();
            Value typeVal = parameterList.get( 1 );
            String type = null;

            // The new code is read from a CHAR argument's text or from a CURRENCY argument's code,
            // and any other type fails with error 440.
            switch ( typeVal.getDataType() ) {
                case CHAR:
                    type = typeVal.getStringValue();
                    break;
                case CURRENCY:
                    type = typeVal.getCurrencyValue().getCurrencyCode();
                    break;
                default:
                    throw new ARException( 2, 440, "CURRSETTYPE" );
            }
            // Only the code changes and the amount is not converted, so 10 USD with EUR becomes 10
            // EUR.
            return new ValueImpl( new CurrencyValueImpl( val.getValue(), type, val.getConversionDate(), null ) );
        }

        @Override
        public Value evaluate( Field field,
                               List<Value> parameterList ) throws ARException {
            Value newVal = evaluate( parameterList );

            CurrencyFunctionEvaluatorFactory.recalculateFunctionalCurrencies( newVal, field );

            return newVal;
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Currsettype;
        }
    }

    private class CurrsetdateFunctionEvaluatorImpl extends FunctionEvaluatorImpl implements
                    TargetFieldAwareFunctionEvaluator {

        @Override
        public Value evaluate( List<Value> parameterList ) throws ARException {
            if ( hasNullParam( parameterList ) )
                return new ValueImpl();

            CurrencyValue val = (CurrencyValue)parameterList.get( 0 ).getValue();

            Date date = (Date)( parameterList.get( 1 ).getValue() );
            // Amount and code are kept, and only the conversion date is replaced.
            return new ValueImpl( new CurrencyValueImpl( val.getValue(), val.getCurrencyCode(), date, null ) );
        }

        @Override
        public Value evaluate( Field field,
                               List<Value> parameterList ) throws ARException {
            Value newVal = evaluate( parameterList );

            CurrencyFunctionEvaluatorFactory.recalculateFunctionalCurrencies( newVal, field );

            return newVal;
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Currsetdate;
        }
    }

    private class CurrconvertFunctionEvaluatorImpl extends FunctionEvaluatorImpl implements TargetFieldAwareFunctionEvaluator {

        @Override
        public Value evaluate( List<Value> parameterList ) throws ARException {
            if ( hasNullParam( parameterList ) )
                return new ValueImpl();

            Value sourceValue = parameterList.get( 0 );
            CurrencyValue cVal = (CurrencyValue)sourceValue.getValue();

            String type = getToCurrencyCode( parameterList );

            // The date is set on the currency object read from the first argument before
            // sourceValue is handed to the conversion.
            Date date = (Date)( parameterList.get( 2 ).getValue() );
            cVal.setConversionDate( date );
            // Converts from the source value's code to the requested code, and the result is
            // returned exactly as the conversion utility builds it.
            return DatatypeConversionUtil.convertCurrencyUsingRatio( cVal.getCurrencyCode(), type,
                                                                     10, sourceValue );
        }

        /**
         * Follows the same rule as CURRSETTYPE: CHAR text or a CURRENCY argument's code is
         * accepted, and anything else raises error 440 naming CURRCONVERT.
         */
        private String getToCurrencyCode( List<Value> parameterList ) throws ARException {
            String currencyCode = null;
            final Value typeVal = parameterList.get( 1 );
            switch ( typeVal.getDataType() ) {
                case CHAR:
                    currencyCode = typeVal.getStringValue();
                    break;
                case CURRENCY:
                    currencyCode = typeVal.getCurrencyValue().getCurrencyCode();
                    break;
                default:
                    throw new ARException( 2, 440, "CURRCONVERT" );
            }
            return currencyCode;
        }

        @Override
        public Value evaluate( Field field,
                               List<Value> parameterList ) throws ARException {
            if ( hasNullParam( parameterList ) )
                return new ValueImpl();

            String type = getToCurrencyCode( parameterList );
            boolean found = false;

            // check if the type is one of the currencies allowed in field
            // characteristics
            if ( field instanceof CurrencyField ) {
                found = DatatypeConversionUtil.isAllowableCurrency( (CurrencyField)field, type );
                if ( !found )
                    return new ValueImpl();
            }

            final Value newVal = evaluate( parameterList );

            // The functional list is cleared first, so when the field is not a currency field and
            // recalculation returns early, the result carries no functional list. A null or empty
            // result is returned untouched.
            if ( ( newVal != null ) && ( newVal.getDataType() != DataType.NULL ) ) {
                final CurrencyValue curr = (CurrencyValue)newVal.getValue();
                if ( curr != null ) {
                    curr.setFuncCurrencyList( null );
                }
                CurrencyFunctionEvaluatorFactory.recalculateFunctionalCurrencies( newVal, field );
            }
            return newVal;
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Currconvert;
        }
    }
}
