/*
 * An AroundClosure handed to ARTransactionalManager; proceeding it enters the Spring transaction
 * advice step of the document id allocation chain.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentDAOImpl$AjcClosure3 extends AroundClosure {
  public DocumentDAOImpl$AjcClosure3(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Both values come from the state packed by getDocumentNextIdInNewTxn: the DAO at index 0 and
    // the join point at index 1.
    return Conversions.intObject(DocumentDAOImpl.getDocumentNextIdAdvice((DocumentDAOImpl)state[0], (JoinPoint)state[1]));
  }
}
