/*
 * Wraps the transaction step of DeleteRuleDefinitionsCommand as an AspectJ around closure whose
 * run ignores its argument array.
 */
package com.zaldetra.arsys.rx.application.rule.command;

public class DeleteRuleDefinitionsCommandTransactionClosure extends org.aspectj.runtime.internal.AroundClosure {
   /**
    * Casts state index 0 to the command, 1 to UriInfo and 2 to the join point before calling
    * executeInTransaction.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return com.zaldetra.arsys.rx.application.rule.command.DeleteRuleDefinitionsCommand
               .executeInTransaction((com.zaldetra.arsys.rx.application.rule.command.DeleteRuleDefinitionsCommand) state[0],
                     (javax.ws.rs.core.UriInfo) state[1], (org.aspectj.lang.JoinPoint) state[2]);
   }

   public DeleteRuleDefinitionsCommandTransactionClosure(Object[] state) {
      super(state);
   }
}
