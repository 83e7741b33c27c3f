/*
 * Closure given to the access-control aspect: run takes the query and join point from its state
 * array and calls executeWithTransaction, entering the transaction layer.
 */
package com.zaldetra.arsys.rx.application.definitionhistory.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TransactionClosure extends AroundClosure {
    public TransactionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return DefinitionHistoryDataPageQuery.executeWithTransaction((DefinitionHistoryDataPageQuery)state[0], (JoinPoint)state[1]);
    }
}
