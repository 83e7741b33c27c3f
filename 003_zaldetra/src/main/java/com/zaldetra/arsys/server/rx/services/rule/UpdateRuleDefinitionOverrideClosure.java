/*
 * Around closure whose run passes its stored state to
 * RuleServiceImpl.updateRuleDefinitionOverrideBody if the monitoring advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UpdateRuleDefinitionOverrideClosure extends AroundClosure {

    public UpdateRuleDefinitionOverrideClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The flag was boxed with Conversions.booleanObject when the state was built, so it is
        // unboxed here; the join point sits at index 3.
        RuleServiceImpl.updateRuleDefinitionOverrideBody((RuleServiceImpl)state[0], (RuleDefinition)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
