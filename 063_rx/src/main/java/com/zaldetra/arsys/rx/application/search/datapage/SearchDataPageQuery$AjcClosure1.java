/*
 * Around-closure that lets TransactionMangerAspect proceed into execute_aroundBody0, which fetches
 * the search data page.
 */
package com.zaldetra.arsys.rx.application.search.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchDataPageQuery$AjcClosure1 extends AroundClosure {
    public SearchDataPageQuery$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args array is ignored; state holds the query and the join point, in that order.
        return SearchDataPageQuery.execute_aroundBody0((SearchDataPageQuery) state[0], (JoinPoint) state[1]);
    }
}
