/*
 * Innermost closure of the advice chain: run takes the query and join point from the state array
 * given at construction and calls retrieveDataPage.
 */
package com.zaldetra.arsys.rx.application.definitionhistory.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RetrieveDataPageClosure extends AroundClosure {
    public RetrieveDataPageClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return DefinitionHistoryDataPageQuery.retrieveDataPage((DefinitionHistoryDataPageQuery)state[0], (JoinPoint)state[1]);
    }
}
