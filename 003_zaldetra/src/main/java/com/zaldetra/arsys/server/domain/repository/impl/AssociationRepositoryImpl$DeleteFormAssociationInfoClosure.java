/*
 * Carries a deleteFormAssociationInfo call through the cache-only transaction manager. run reads
 * the repository, the boxed schema id and the JoinPoint from state, in that order, and calls
 * deleteFormAssociationInfoBody. It returns null because that method is void.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationRepositoryImpl$DeleteFormAssociationInfoClosure extends AroundClosure        {
    
    
    public AssociationRepositoryImpl$DeleteFormAssociationInfoClosure(Object[] state)       {
      super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      Object[] contextState = this.state;
      AssociationRepositoryImpl.deleteFormAssociationInfoBody((AssociationRepositoryImpl)contextState[0], Conversions.intValue(contextState[1]), (JoinPoint)contextState[2]);
      return null;
    }
  }
