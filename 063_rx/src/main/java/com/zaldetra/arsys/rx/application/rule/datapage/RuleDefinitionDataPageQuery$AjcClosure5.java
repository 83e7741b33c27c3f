/*
 * Outermost closure, handed to the design-call aspect by execute: run unpacks the query and join
 * point from state and continues into execute_aroundBody4 for access control.
 */
package com.zaldetra.arsys.rx.application.rule.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RuleDefinitionDataPageQuery$AjcClosure5 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object closureState[] = state;
        return RuleDefinitionDataPageQuery.execute_aroundBody4((RuleDefinitionDataPageQuery)closureState[0], (JoinPoint)closureState[1]);
    }

    public RuleDefinitionDataPageQuery$AjcClosure5(Object args[])
    {
        super(args);
    }
}
