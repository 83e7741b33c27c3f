/*
 * Innermost closure of the statistics chain: when the instance-transaction aspect proceeds, run
 * calls execute_aroundBody0 with the query and join point from its state array.
 */
package com.zaldetra.arsys.rx.application.rule.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RulePoolStatisticsDataPageQuery$AjcClosure1 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object closureState[] = state;
        return RulePoolStatisticsDataPageQuery.execute_aroundBody0((RulePoolStatisticsDataPageQuery)closureState[0], (JoinPoint)closureState[1]);
    }

    public RulePoolStatisticsDataPageQuery$AjcClosure1(Object args[])
    {
        super(args);
    }
}
