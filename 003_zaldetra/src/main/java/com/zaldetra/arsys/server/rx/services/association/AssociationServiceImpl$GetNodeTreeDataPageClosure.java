/*
 * Wraps the node-tree data page query as an around closure. run ignores its arguments, reads the
 * service, the query parameters and the join point from state slots 0 to 2, and returns the body's
 * DataPage.
 */
package com.zaldetra.arsys.server.rx.services.association;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationServiceImpl$GetNodeTreeDataPageClosure extends AroundClosure {
   public AssociationServiceImpl$GetNodeTreeDataPageClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] arguments) {
      Object[] state = this.state;
      return AssociationServiceImpl.getAssociationNodeTreeDataPageBody((AssociationServiceImpl)state[0], (DataPageQueryParameters)state[1], (JoinPoint)state[2]);
   }
}
