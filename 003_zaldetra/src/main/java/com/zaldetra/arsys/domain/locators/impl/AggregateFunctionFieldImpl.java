package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;

/**
 * A query field with an aggregate function applied to it, such as COUNT or SUM of a field of a
 * query source. Without a source locator the field belongs to the current query source. A field
 * id of 0 aggregates no field (COUNT of the rows).
 */
public class AggregateFunctionFieldImpl extends QueryFieldLocatorImpl implements AggregateFunctionField
{
    private static final long serialVersionUID = 1L;

    private final AggregateFunction aggregateFunction;

    public AggregateFunctionFieldImpl(int fieldId, AggregateFunction aggregateFunction)
    {
        super(fieldId);
        this.aggregateFunction = aggregateFunction;
    }

    public AggregateFunctionFieldImpl(int fieldId, QuerySourceLocator querySourceLocator, AggregateFunction aggregateFunction)
    {
        super(fieldId, querySourceLocator);
        this.aggregateFunction = aggregateFunction;
    }

    @Override
    public AggregateFunction getAggregateFunction()
    {
        return aggregateFunction;
    }

    @Override
    public String toString()
    {
        if (aggregateFunction == null || aggregateFunction == AggregateFunction.NONE)
        {
            return super.toString();
        }
        return aggregateFunction.toString() + "(" + super.toString() + ")";
    }

    @Override
    public int hashCode()
    {
        return 31 * super.hashCode() + ((aggregateFunction == null) ? 0 : aggregateFunction.hashCode());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!super.equals(obj))
        {
            return false;
        }
        return aggregateFunction == ((AggregateFunctionFieldImpl) obj).aggregateFunction;
    }
}
