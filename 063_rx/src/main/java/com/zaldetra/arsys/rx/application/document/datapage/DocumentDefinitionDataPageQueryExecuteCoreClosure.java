/*
 * Holds a query and its join point and, when run, calls the innermost stage that asks the document
 * service for the page.
 */
package com.zaldetra.arsys.rx.application.document.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionDataPageQueryExecuteCoreClosure extends
        AroundClosure {

    public DocumentDefinitionDataPageQueryExecuteCoreClosure(Object[] state) {
        super(state);
    }

    /**
     * Casts the stored array, not the argument: slot 0 to the query, slot 1 to the join point,
     * matching the order executeTransactionBody fills.
     */
    public Object run(Object[] state) {
        return DocumentDefinitionDataPageQuery.executeBody(
                (DocumentDefinitionDataPageQuery) this.state[0],
                (JoinPoint) this.state[1]);
    }
}
