/*
 * Lets AspectJ around advice resume getMappingDetailsITSM_aroundBody68 on a KnowledgeResource,
 * using the state array captured at construction.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure69 extends AroundClosure {
    public KnowledgeResource$AjcClosure69(final Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state[0] must hold the KnowledgeResource and state[1] the JoinPoint, or the
     * casts fail.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return (KnowledgeResource.getMappingDetailsITSM_aroundBody68((KnowledgeResource) state[0], (JoinPoint) state[1]));
    }
}
