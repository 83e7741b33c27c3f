/*
 * Declares a query field that carries an aggregate function, and the enum of those functions, each
 * with an int code and a command string. A map filled once when the enum loads lets get turn a
 * code back into its constant, and getAggregateFunction reports which one applies to the field.
 */
package com.zaldetra.arsys.domain.locators;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Query field with an aggregate function
 * 
 * 
 */
public interface AggregateFunctionField extends QueryFieldLocator
{

    public static enum AggregateFunction
    {

        NONE(0, "NONE"), COUNT(1, "COUNT"), SUM(2, "SUM"), AVG(3, "AVG"), MIN(4, "MIN"), MAX(5, "MAX");

        private final int value;
        private final String command;
        /**
         * Shared by all constants; the static block below fills it with exactly the six codes 0 to
         * 5.
         */
        private final static Map<Integer, AggregateFunction> lookup = new HashMap<Integer, AggregateFunction>();

        static
        {
            for (final AggregateFunction agg : EnumSet.allOf(AggregateFunction.class))
            {
                lookup.put(agg.intVal(), agg);
            }
        }

        private AggregateFunction(final int val, final String cmd)
        {
            this.value = val;
            this.command = cmd;
        }

        public int intVal()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return command;
        }

        /**
         * Looks the code up in the map, so get(3) gives AVG, while any code outside 0 to 5 gives
         * null rather than an exception.
         */
        public static AggregateFunction get(final int funcId)
        {
            return lookup.get(funcId);
        }
    }

    public AggregateFunction getAggregateFunction();
}
