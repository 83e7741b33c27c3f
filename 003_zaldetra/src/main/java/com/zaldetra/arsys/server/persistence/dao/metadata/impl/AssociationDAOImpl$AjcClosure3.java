/*
 * An AroundClosure handed to ARTransactionalManager; proceeding it enters the Spring transaction
 * advice step of the association id allocation chain.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationDAOImpl$AjcClosure3 extends AroundClosure {
  public AssociationDAOImpl$AjcClosure3(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Both values come from the state array packed by getAssociationNextIdInNewTxn: the DAO at
    // index 0 and the join point at index 1.
    return Conversions.intObject(AssociationDAOImpl.getAssociationNextIdAdvice((AssociationDAOImpl)state[0], (JoinPoint)state[1]));
  }
}
