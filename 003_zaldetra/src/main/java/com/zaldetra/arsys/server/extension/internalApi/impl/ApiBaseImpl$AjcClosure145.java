/*
 * Wraps one getAssociation call in an AspectJ AroundClosure. run casts the receiver, context, a
 * string, get criteria and the join point, then returns the association result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure145 extends AroundClosure {
  public ApiBaseImpl$AjcClosure145(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // The result is returned as an Object, and the advice passes it on as the join point's value.
    return (Object) ApiBaseImpl.getAssociation_aroundBody144(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), ((AssociationGetCriteria) (state[3])), ((JoinPoint) (state[4])) /* joinPoint */);
  }
}
