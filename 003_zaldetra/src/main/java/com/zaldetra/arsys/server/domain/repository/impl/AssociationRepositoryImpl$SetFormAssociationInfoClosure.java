/*
 * Carries setFormAssociationInfo through the cache-only transaction manager. State holds the
 * repository, the FormAssociationInfo and the JoinPoint, in that order. run calls
 * setFormAssociationInfoBody, which marks the form id as locked and stores the entry, and returns
 * null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationRepositoryImpl$SetFormAssociationInfoClosure extends AroundClosure       {
    
    public AssociationRepositoryImpl$SetFormAssociationInfoClosure(Object[] state)     {
      super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      Object[] contextState = this.state;
      AssociationRepositoryImpl.setFormAssociationInfoBody((AssociationRepositoryImpl)contextState[0], (FormAssociationInfo)contextState[1], (JoinPoint)contextState[2]);
      return null;
    }
  }
