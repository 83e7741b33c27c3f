/*
 * Holds the argument array that QueryDeleteEntryProcessEvaluator.deleteEntries hands to the
 * transaction manager, and on run calls that evaluator's deleteEntries_aroundBody0 with it. The
 * slots are cast in a fixed order: evaluator, workflow context, form name, qualification, boxed
 * delete option, join point. The arguments passed to run are ignored and null is returned.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFieldProcessEvaluatorFactory$QueryDeleteEntryProcessEvaluator$AjcClosure1 extends AroundClosure {
    public FormFieldProcessEvaluatorFactory$QueryDeleteEntryProcessEvaluator$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = super.state;
        FormFieldProcessEvaluatorFactory.QueryDeleteEntryProcessEvaluator.deleteEntries_aroundBody0((FormFieldProcessEvaluatorFactory.QueryDeleteEntryProcessEvaluator) state[0], (WorkflowExecutorContext) state[1], (String) state[2], (Qualification) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
