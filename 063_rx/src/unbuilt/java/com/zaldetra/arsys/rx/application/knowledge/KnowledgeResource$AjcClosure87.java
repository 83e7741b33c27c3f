/*
 * Lets AspectJ around advice resume createOrUpdateGroupMappingRecordDefinitions_aroundBody86 on a
 * KnowledgeResource, using the state captured at construction.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure87 extends AroundClosure {
    public KnowledgeResource$AjcClosure87(final Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args; the three state slots hold the resource, one String argument and the
        // JoinPoint, in that order.
        return (KnowledgeResource.createOrUpdateGroupMappingRecordDefinitions_aroundBody86((KnowledgeResource) state[0], (String) state[1], (JoinPoint) state[2]));
    }
}
