/*
 * Around-closure that lets DesignCallAspect proceed into execute_aroundBody4, the access-control
 * layer.
 */
package com.zaldetra.arsys.rx.application.search.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchDataPageQuery$AjcClosure5 extends AroundClosure {
    public SearchDataPageQuery$AjcClosure5(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args array is ignored; state holds the query and the join point, in that order.
        return SearchDataPageQuery.execute_aroundBody4((SearchDataPageQuery) state[0], (JoinPoint) state[1]);
    }
}
