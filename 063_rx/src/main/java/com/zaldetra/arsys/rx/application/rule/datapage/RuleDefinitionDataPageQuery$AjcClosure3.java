/*
 * Closure the access-control aspect proceeds through: run reads the query and join point from
 * state and calls execute_aroundBody2, which opens the read-only definition transaction.
 */
package com.zaldetra.arsys.rx.application.rule.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RuleDefinitionDataPageQuery$AjcClosure3 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object closureState[] = state;
        return RuleDefinitionDataPageQuery.execute_aroundBody2((RuleDefinitionDataPageQuery)closureState[0], (JoinPoint)closureState[1]);
    }

    public RuleDefinitionDataPageQuery$AjcClosure3(Object args[])
    {
        super(args);
    }
}
