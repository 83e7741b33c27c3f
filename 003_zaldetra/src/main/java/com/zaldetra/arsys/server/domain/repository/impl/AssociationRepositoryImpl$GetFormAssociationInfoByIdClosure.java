/*
 * Carries the id-based getFormAssociationInfo call through the cache-only transaction manager.
 * State holds the repository, the boxed schema id and the JoinPoint, in that order. run returns
 * the cached or newly built entry from getFormAssociationInfoByIdBody.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationRepositoryImpl$GetFormAssociationInfoByIdClosure extends AroundClosure       {
   
    public AssociationRepositoryImpl$GetFormAssociationInfoByIdClosure(Object[] state)       {
      super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      Object[] contextState = this.state;
      Object ret = AssociationRepositoryImpl.getFormAssociationInfoByIdBody((AssociationRepositoryImpl)contextState[0], Conversions.intValue(contextState[1]), (JoinPoint)contextState[2]);
      return ret;
    }
  }
