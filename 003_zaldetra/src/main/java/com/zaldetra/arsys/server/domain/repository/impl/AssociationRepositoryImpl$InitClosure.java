/*
 * Carries the repository's init call through the transaction manager. State holds only the
 * repository and the JoinPoint, in that order, and run returns null after initBody has preloaded
 * the association cache.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationRepositoryImpl$InitClosure extends AroundClosure        {
    
    public AssociationRepositoryImpl$InitClosure(Object[] state)      {
      super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      Object[] contextState = this.state;
      AssociationRepositoryImpl.initBody((AssociationRepositoryImpl)contextState[0], (JoinPoint)contextState[1]);
      return null;
    }
  }
