/*
 * Around-closure that lets AccessControlAspect proceed into execute_aroundBody2, the transaction
 * layer.
 */
package com.zaldetra.arsys.rx.application.search.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchDataPageQuery$AjcClosure3 extends AroundClosure {
    public SearchDataPageQuery$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args array is ignored; state holds the query and the join point, in that order.
        return SearchDataPageQuery.execute_aroundBody2((SearchDataPageQuery) state[0], (JoinPoint) state[1]);
    }
}
