/*
 * Lets AspectJ around advice resume one execute call on DeleteDocumentDefinitionsCommand, and run
 * passes the stored command, UriInfo and join point to execute_aroundBody4.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteDocumentDefinitionsCommand$AjcClosure5 extends AroundClosure {
   public DeleteDocumentDefinitionsCommand$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = (Object[])this.state;
      // The body's result goes back unchanged as the value of proceed in the advice.
      return DeleteDocumentDefinitionsCommand.execute_aroundBody4((DeleteDocumentDefinitionsCommand)closureState[0], (UriInfo)closureState[1], (JoinPoint)closureState[2]);
   }
}
