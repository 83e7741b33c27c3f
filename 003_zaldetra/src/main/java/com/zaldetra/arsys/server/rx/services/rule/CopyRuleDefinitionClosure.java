/*
 * Around closure whose run passes its stored state to RuleServiceImpl.copyRuleDefinitionBody if
 * the monitoring advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CopyRuleDefinitionClosure extends AroundClosure {

    public CopyRuleDefinitionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indices must match the array built in copyRuleDefinition: service, source name,
        // destination name, then join point.
        RuleServiceImpl.copyRuleDefinitionBody((RuleServiceImpl)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
