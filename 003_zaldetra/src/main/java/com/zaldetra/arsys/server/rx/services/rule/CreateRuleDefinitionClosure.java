/*
 * Around closure whose run passes its stored state to RuleServiceImpl.createRuleDefinitionBody if
 * the monitoring advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateRuleDefinitionClosure extends AroundClosure {

    public CreateRuleDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indices follow the state array from createRuleDefinition: service, definition, join
        // point. The body returns nothing, so run yields null.
        RuleServiceImpl.createRuleDefinitionBody((RuleServiceImpl)state[0], (RuleDefinition)state[1], (JoinPoint)state[2]);
        return null;
    }
}
