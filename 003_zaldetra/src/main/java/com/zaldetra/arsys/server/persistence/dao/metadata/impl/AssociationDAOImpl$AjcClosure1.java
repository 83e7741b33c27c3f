/*
 * An AspectJ AroundClosure that, once the Spring transaction advice proceeds, runs the plain
 * association id allocation and boxes its int result for the advice chain.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationDAOImpl$AjcClosure1 extends AroundClosure {
  public AssociationDAOImpl$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The DAO comes from the proceed arguments at index 0, while the join point is read from the
    // state captured when the closure was built.
    return Conversions.intObject(AssociationDAOImpl.getAssociationNextIdBody((AssociationDAOImpl)args[0], (JoinPoint)state[1]));
  }
}
