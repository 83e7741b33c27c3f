/*
 * Carries a buildFormAssociationInfo call through the cache-only transaction manager. run reads
 * the repository, the boxed schema id and the JoinPoint from state, in that order, unboxes the id
 * and returns buildFormAssociationInfoBody's result. Its own args are unused.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationRepositoryImpl$BuildFormAssociationInfoClosure extends AroundClosure        {
  
    public AssociationRepositoryImpl$BuildFormAssociationInfoClosure(Object[] state)       {
      super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      Object[] contextState = this.state;
      Object ret = AssociationRepositoryImpl.buildFormAssociationInfoBody((AssociationRepositoryImpl)contextState[0], Conversions.intValue(contextState[1]), (JoinPoint)contextState[2]);
      return ret;
    }
  }
