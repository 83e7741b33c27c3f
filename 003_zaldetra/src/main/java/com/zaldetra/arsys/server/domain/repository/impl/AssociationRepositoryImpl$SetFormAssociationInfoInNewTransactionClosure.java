/*
 * Carries setFormAssociationInfoInNewTransaction through the cache-only transaction manager; that
 * repository method is annotated to run in a new transaction. State holds the repository, the
 * FormAssociationInfo and the JoinPoint, in that order. run stores the entry through the body
 * method without marking any lock, and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationRepositoryImpl$SetFormAssociationInfoInNewTransactionClosure extends AroundClosure        {
   
    public AssociationRepositoryImpl$SetFormAssociationInfoInNewTransactionClosure(Object[] state)       {
      super(state);
    }
    
    @Override
    public Object run(Object[] args) {
      Object[] contextState = this.state;
      AssociationRepositoryImpl.setFormAssociationInfoInNewTransactionBody((AssociationRepositoryImpl)contextState[0], (FormAssociationInfo)contextState[1], (JoinPoint)contextState[2]);
      return null;
    }
  }
