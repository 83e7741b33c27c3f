/*
 * Lets AccessControlAspect proceed into transactionalExecute, carrying the query and join point
 * captured in accessControlledExecute.
 */
package com.zaldetra.arsys.rx.application.view.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewDefinitionDataPageQueryTransactionClosure extends AroundClosure {
    public ViewDefinitionDataPageQueryTransactionClosure(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] arguments) {
        // Reads the two state slots in the order they were filled: query at index 0, join point at
        // 1.
        Object[] closureState = this.state;
        ViewDefinitionDataPageQuery query = (ViewDefinitionDataPageQuery)closureState[0];
        return ViewDefinitionDataPageQuery.transactionalExecute(query, (JoinPoint)closureState[1]);
    }
}
