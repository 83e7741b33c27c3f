/*
 * Eagerly built singleton that registers a single evaluator, for the element-list-size function,
 * into the shared registry. That evaluator counts the entries of a value-list argument and returns
 * the count as an INTEGER.
 */
package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.List;

public class CollectionFunctionEvaluatorFactory extends AbstractFunctEvaluatorFactory {
    /**
     * Created when this class is initialised, so the evaluator is registered at that point, before
     * any getInstance caller uses it.
     */
    private static CollectionFunctionEvaluatorFactory collectionFunctionEvaluatorFactory = new CollectionFunctionEvaluatorFactory();

    public static CollectionFunctionEvaluatorFactory getInstance() {
        return collectionFunctionEvaluatorFactory;
    }

    private CollectionFunctionEvaluatorFactory() {
        registerEvaluator( new ListSizeFunctionEvaluatorImpl() );
    }

    private class ListSizeFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        @Override
        public Value evaluate( List<Value> parameterList ) throws ARException {
            int listSize = 0;
            // Any null argument yields INTEGER 0 rather than an empty value.
            if ( hasNullParam( parameterList ) )
                return new ValueImpl( Integer.valueOf( listSize ), DataType.INTEGER );

            // Only a VALUELIST first argument is counted, and any other type gives 0. For example,
            // a three-item list gives 3.
            if ( DataType.VALUELIST.equals( parameterList.get( 0 ).getDataType() ) )
                listSize = parameterList.get( 0 ).getValueListValue().size();
            return new ValueImpl( Integer.valueOf( listSize ), DataType.INTEGER );
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.ElementListSize;
        }
    }
}
