/*
 * Innermost closure: proceeding it from the transaction aspect runs fetchViewDefinitionDataPage,
 * which validates the request and fetches the page.
 */
package com.zaldetra.arsys.rx.application.view.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewDefinitionDataPageQueryExecuteClosure extends AroundClosure {
    public ViewDefinitionDataPageQueryExecuteClosure(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] arguments) {
        // The arguments array is ignored; everything comes from the state stored by
        // transactionalExecute.
        Object[] closureState = this.state;
        ViewDefinitionDataPageQuery query = (ViewDefinitionDataPageQuery)closureState[0];
        return ViewDefinitionDataPageQuery.fetchViewDefinitionDataPage(query, (JoinPoint)closureState[1]);
    }
}
