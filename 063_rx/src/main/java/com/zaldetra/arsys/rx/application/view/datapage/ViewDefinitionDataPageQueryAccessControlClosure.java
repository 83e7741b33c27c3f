/*
 * Adapts the access-control step to an AroundClosure so DesignCallAspect can proceed into
 * accessControlledExecute with the stored query and join point.
 */
package com.zaldetra.arsys.rx.application.view.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewDefinitionDataPageQueryAccessControlClosure extends AroundClosure {
    public ViewDefinitionDataPageQueryAccessControlClosure(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] arguments) {
        // State slots follow the order set in execute: query first, join point second.
        Object[] closureState = this.state;
        ViewDefinitionDataPageQuery query = (ViewDefinitionDataPageQuery)closureState[0];
        return ViewDefinitionDataPageQuery.accessControlledExecute(query, (JoinPoint)closureState[1]);
    }
}
