/*
 * Carries invalidFormAssociationInfosInCache through the cache-only transaction manager. State
 * holds the repository, the Association and the JoinPoint, in that order. run calls the body,
 * which drops the index entries of every form the association touches, and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.association.Association;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationRepositoryImpl$InvalidFormAssociationInfosInCacheClosure extends AroundClosure        {
    
    public AssociationRepositoryImpl$InvalidFormAssociationInfosInCacheClosure(Object[] state)        {
      super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      Object[] contextState = this.state;
      AssociationRepositoryImpl.invalidFormAssociationInfosInCacheBody((AssociationRepositoryImpl)contextState[0], (Association)contextState[1], (JoinPoint)contextState[2]);
      return null;
    }
  }
