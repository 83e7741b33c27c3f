/*
 * An AspectJ AroundClosure that, once the Spring transaction advice proceeds, runs the plain
 * document id allocation and boxes its int result.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentDAOImpl$AjcClosure1 extends AroundClosure {
  public DocumentDAOImpl$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The DAO comes from the proceed arguments at index 0, and the join point from the captured
    // state.
    return Conversions.intObject(DocumentDAOImpl.getDocumentNextIdBody((DocumentDAOImpl)args[0], (JoinPoint)state[1]));
  }
}
