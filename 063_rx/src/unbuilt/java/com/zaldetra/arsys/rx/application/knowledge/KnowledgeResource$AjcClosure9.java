/*
 * Lets AspectJ around advice resume getKnowledgeArticle_aroundBody8 on a KnowledgeResource,
 * passing seven captured values in their stored order.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class KnowledgeResource$AjcClosure9 extends AroundClosure {
    public KnowledgeResource$AjcClosure9(final Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args; state[3] and state[5] are unboxed to boolean through
        // Conversions.booleanValue, state[1], state[2] and state[4] are Strings, and state[6] is
        // the JoinPoint.
        return (KnowledgeResource.getKnowledgeArticle_aroundBody8((KnowledgeResource) state[0], (String) state[1], (String) state[2], Conversions.booleanValue(state[3]), (String) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]));
    }
}
