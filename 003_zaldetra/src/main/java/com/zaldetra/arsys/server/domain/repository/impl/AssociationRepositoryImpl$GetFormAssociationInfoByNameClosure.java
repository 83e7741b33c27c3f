/*
 * Carries the name-based getFormAssociationInfo call through the transaction manager. State holds
 * the repository, the form name and the JoinPoint, in that order. run returns
 * getFormAssociationInfoByNameBody's result, which resolves the name to an id first.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationRepositoryImpl$GetFormAssociationInfoByNameClosure extends AroundClosure      {
    
    public AssociationRepositoryImpl$GetFormAssociationInfoByNameClosure(Object[] state)       {
      super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      Object[] contextState = this.state;
      Object ret = AssociationRepositoryImpl.getFormAssociationInfoByNameBody((AssociationRepositoryImpl)contextState[0], (String)contextState[1], (JoinPoint)contextState[2]);
      return ret;
    }
  }
