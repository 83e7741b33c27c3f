/*
 * Wraps one setAssociation call in an AspectJ AroundClosure. run casts the receiver, context,
 * association, set criteria and two strings, then passes the join point from slot 6.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure141 extends AroundClosure {
  public ApiBaseImpl$AjcClosure141(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // A slot holding the wrong type throws ClassCastException here. The body returns nothing, so
    // run returns null to the advice.
    ApiBaseImpl.setAssociation_aroundBody140(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((Association) (state[2])), ((AssociationSetCriteria) (state[3])), ((String) (state[4])), ((String) (state[5])), ((JoinPoint) (state[6])) /* joinPoint */);
    return null;
  }
}
