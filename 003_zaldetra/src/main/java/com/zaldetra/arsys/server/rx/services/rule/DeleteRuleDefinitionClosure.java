/*
 * Around closure whose run passes its stored state to RuleServiceImpl.deleteRuleDefinitionBody if
 * the monitoring advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteRuleDefinitionClosure extends AroundClosure {

    public DeleteRuleDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indices follow the state array from deleteRuleDefinition: service, rule name, join
        // point. Run yields null.
        RuleServiceImpl.deleteRuleDefinitionBody((RuleServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
