/*
 * Around closure whose run returns the result of RuleServiceImpl.getRuleDefinitionBody if the
 * monitoring advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetRuleDefinitionClosure extends AroundClosure {

    public GetRuleDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The body's result becomes the advice's return value, which getRuleDefinition casts back
        // to RuleDefinition.
        return RuleServiceImpl.getRuleDefinitionBody((RuleServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
