/*
 * Lets AspectJ around advice resume one execute call on DeleteDocumentDefinitionsCommand, and run
 * passes the stored command, UriInfo and join point to execute_aroundBody2 and returns its result.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteDocumentDefinitionsCommand$AjcClosure3 extends AroundClosure {
   public DeleteDocumentDefinitionsCommand$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      // There are three slots, with the command first and the join point last, and a wrong type in
      // any slot throws ClassCastException.
      Object[] closureState = (Object[])this.state;
      return DeleteDocumentDefinitionsCommand.execute_aroundBody2((DeleteDocumentDefinitionsCommand)closureState[0], (UriInfo)closureState[1], (JoinPoint)closureState[2]);
   }
}
