/*
 * Lets AspectJ around advice resume getMappingDetailsHKM_aroundBody74 on a KnowledgeResource,
 * using the state array captured at construction.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure75 extends AroundClosure {
    public KnowledgeResource$AjcClosure75(final Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args; state[0] must hold the KnowledgeResource and state[1] the JoinPoint, or
        // the casts fail.
        return (KnowledgeResource.getMappingDetailsHKM_aroundBody74((KnowledgeResource) state[0], (JoinPoint) state[1]));
    }
}
