/*
 * Holds a query and its join point and, when run, enters the access-control stage of
 * DocumentDefinitionDataPageQuery.
 */
package com.zaldetra.arsys.rx.application.document.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionDataPageQueryExecuteAccessClosure extends
        AroundClosure {

    public DocumentDefinitionDataPageQueryExecuteAccessClosure(Object[] state) {
        super(state);
    }

    /**
     * Reads the array given at construction, not the argument; slot 0 must hold the query and slot
     * 1 the join point.
     */
    public Object run(Object[] state) {
        return DocumentDefinitionDataPageQuery.executeAccessControlBody(
                (DocumentDefinitionDataPageQuery) this.state[0],
                (JoinPoint) this.state[1]);
    }
}
