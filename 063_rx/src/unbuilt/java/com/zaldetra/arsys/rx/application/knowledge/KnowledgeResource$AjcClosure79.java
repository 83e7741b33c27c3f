/*
 * Lets AspectJ around advice resume getMappingDetailsHKM_aroundBody78 on a KnowledgeResource,
 * using the state array captured at construction.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure79 extends AroundClosure {
    public KnowledgeResource$AjcClosure79(final Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args; state[0] must hold the KnowledgeResource and state[1] the JoinPoint, or
        // the casts fail.
        return (KnowledgeResource.getMappingDetailsHKM_aroundBody78((KnowledgeResource) state[0], (JoinPoint) state[1]));
    }
}
