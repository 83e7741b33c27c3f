/*
 * AspectJ AroundClosure for one call to getDocumentDefinitionDataPage, holding the call's target
 * and arguments in its state array.
 */
package com.zaldetra.arsys.rx.assignment.business.impl;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentBundleContentProviderServiceImpl$AjcClosure5 extends AroundClosure {
    public AssignmentBundleContentProviderServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    /**
     * Casts slots 0 to 2 to service, query parameters and join point, and returns the body's
     * result.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return AssignmentBundleContentProviderServiceImpl.getDocumentDefinitionDataPage_aroundBody4((AssignmentBundleContentProviderServiceImpl) state[0], (DataPageQueryParameters) state[1], (JoinPoint) state[2]);
    }
}
