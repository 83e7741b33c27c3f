/*
 * Around closure whose run passes its stored state to RuleServiceImpl.updateRuleDefinitionBody if
 * the monitoring advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateRuleDefinitionClosure extends AroundClosure {

    public UpdateRuleDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indices follow the state array from the single-argument updateRuleDefinition:
        // service, definition, join point. Run yields null.
        RuleServiceImpl.updateRuleDefinitionBody((RuleServiceImpl)state[0], (RuleDefinition)state[1], (JoinPoint)state[2]);
        return null;
    }
}
