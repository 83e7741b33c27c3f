/*
 * Lets AspectJ around advice resume the search body (search_aroundBody6) on a KnowledgeResource,
 * passing fourteen captured values in their stored order.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class KnowledgeResource$AjcClosure7 extends AroundClosure {
    public KnowledgeResource$AjcClosure7(final Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args; state[3] and state[4] are unboxed to int through Conversions.intValue,
        // state[8] is passed on as a Boolean object, not unboxed, and state[13] is the JoinPoint.
        return (KnowledgeResource.search_aroundBody6((KnowledgeResource) state[0], (String) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (List) state[5], (String) state[6], (String) state[7], (Boolean) state[8], (List) state[9], (List) state[10], (String) state[11], (String) state[12], (JoinPoint) state[13]));
    }
}
