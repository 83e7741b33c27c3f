/*
 * Lets AspectJ around advice resume deleteMappingRecordDefinition_aroundBody90 on a
 * KnowledgeResource, using the state captured at construction.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure91 extends AroundClosure {
    public KnowledgeResource$AjcClosure91(final Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args; state[0] is the resource, state[1] the String argument and state[2] the
        // JoinPoint.
        return (KnowledgeResource.deleteMappingRecordDefinition_aroundBody90((KnowledgeResource) state[0], (String) state[1], (JoinPoint) state[2]));
    }
}
