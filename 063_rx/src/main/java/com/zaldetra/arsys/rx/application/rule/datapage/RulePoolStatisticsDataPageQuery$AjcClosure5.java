/*
 * Outermost closure, given to the design-call aspect by execute: run unpacks the query and join
 * point from state and continues into execute_aroundBody4, the access-control layer.
 */
package com.zaldetra.arsys.rx.application.rule.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RulePoolStatisticsDataPageQuery$AjcClosure5 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object closureState[] = state;
        return RulePoolStatisticsDataPageQuery.execute_aroundBody4((RulePoolStatisticsDataPageQuery)closureState[0], (JoinPoint)closureState[1]);
    }

    public RulePoolStatisticsDataPageQuery$AjcClosure5(Object args[])
    {
        super(args);
    }
}
