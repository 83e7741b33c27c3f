/*
 * Keeps one registry from function code to evaluator in a static map, so every factory subclass
 * reads and writes the same entries. Subclasses fill it by calling registerEvaluator from their
 * constructors, and callers fetch evaluators by code. The nested evaluator base checks a parameter
 * list against the function code's argument-count bounds and declared parameter types. It converts
 * mismatched entries in place before an evaluator runs, and it offers a null-parameter test that
 * evaluators use to short-circuit.
 */
package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.logger.FilterLogger;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class AbstractFunctEvaluatorFactory {

    protected static final FilterLogger LOGGER = new FilterLogger( AbstractFunctEvaluatorFactory.class );
    /**
     * Shared by all subclasses, so a later registration under the same code replaces the earlier
     * one. A code that was never registered gives null from getEvaluator.
     */
    private static final ConcurrentMap<FunctionCode, FunctionEvaluator> FUNCTION_MAP = new ConcurrentHashMap<FunctionCode, FunctionEvaluator>();

    public FunctionEvaluator getEvaluator( FunctionCode code ) {
        return AbstractFunctEvaluatorFactory.FUNCTION_MAP.get( code );
    }

    protected void registerEvaluator( FunctionEvaluator evaluator ) {
        // A null evaluator is ignored rather than stored, since a ConcurrentHashMap cannot hold
        // null keys or values.
        if ( evaluator != null ) {
            AbstractFunctEvaluatorFactory.FUNCTION_MAP.put( evaluator.getFunctionCode(), evaluator );
        }
    }

    public abstract class FunctionEvaluatorImpl implements FunctionEvaluator {

        protected FunctionEvaluatorImpl() {};

        @Override
        public void validateParams( List<Value> params ) throws ARException {
            final FunctionCode function = getFunctionCode();
            final int minNum = function.getMinimumNumberOfArguments();
            final int maxNum = function.getMaximumNumberOfArguments();
            // A missing list counts as zero arguments and is accepted only when the function needs
            // none.
            if ( params == null ) {
                if ( minNum > 0 )
                    throw new ARException( 2, 440, function.getFunctionName() );
                // else, we're good
                return;
            }
            if ( ( params.size() < minNum ) || ( params.size() > maxNum ) ) {
                throw new ARException( 2, 440, function.getFunctionName() );
            }
            final DataType[] dts = function.getParamDatatypes();
            if ( dts != null ) {
                // After the bounds check the size never exceeds maxNum, so this is the list size,
                // and each index i is matched against dts[i].
                final int numToSearch = Math.min( params.size(), maxNum );
                for ( int i = 0; i < numToSearch; i++ ) {
                    final Value val = params.get( i );
                    if ( val != null ) {
                        DataType type = val.getDataType();
                        // A value list is typed by its first element, and an empty list or a null
                        // first element counts as NULL. For example, a list whose first item is
                        // DATE, checked against a CHAR slot, is converted as a whole.
                        if( type == DataType.VALUELIST ) {
                            final List<Value> listVal = val.getValueListValue();
                            if ( listVal == null || listVal.size() == 0 )
                                type = DataType.NULL;
                            else {
                                final Value childVal = listVal.get( 0 );
                                type = childVal == null ? DataType.NULL : childVal.getDataType();
                            }
                        }
                        // A value whose own type is NULL passes unconverted even when the slot
                        // expects another type.
                        if ( type != dts[ i ] && val.getDataType() != DataType.NULL ) {
                            // convert the mismatching parameter in place; an invalid date becomes a time value
                            Value newVal = null;
                            // A non-list DATE whose date fails validation becomes a TIME value
                            // built from its date number, instead of being converted to the slot
                            // type.
                            if ( type == DataType.DATE && val.getDataType() != DataType.VALUELIST
                                            && !( (DateInfo)val.getValue() ).validateDate() ) {
                                newVal = new ValueImpl( new Date( val.getDateValue() ), DataType.TIME );
                            } else {
                                newVal = DatatypeConversionUtil.convertValuesToGivenDatatype( dts[ i ], val );
                            }

                            if ( newVal == null ) {
                                throw new ARException( 2, 440, function.getFunctionName() );
                            }
                            // Replacing by remove and add changes the caller's list, so the list
                            // must be mutable, and the evaluator later reads the converted value
                            // at the same index.
                            params.remove( i );
                            params.add( i, newVal );
                        }
                    } else if ( dts[ i ] != DataType.NULL ) {
                        throw new ARException( 2, 440, function.getFunctionName() );
                    }
                }
            }
        }

        /**
         * Returns true when any entry is null, typed NULL or has a null payload. The params list
         * itself must not be null.
         */
        protected boolean hasNullParam( List<Value> params ) {
            for ( int i = 0; i < params.size(); i++ ) {
                final Value val = params.get( i );
                if ( ( val == null ) || ( val.getDataType() == DataType.NULL ) || ( val.getValue() == null ) )
                    return true;
            }
            return false;
        }
    }
}
