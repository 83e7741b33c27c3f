/*
 * Carries the transaction step as an AspectJ around closure whose run ignores its argument array.
 */
package com.zaldetra.arsys.rx.application.rule.command;

public class RevertRuleDefinitionCommandTransactionClosure extends org.aspectj.runtime.internal.AroundClosure {
   /**
    * Unpacks the command, UriInfo and join point by position from the stored state and calls
    * executeInTransaction.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return com.zaldetra.arsys.rx.application.rule.command.RevertRuleDefinitionCommand
               .executeInTransaction((com.zaldetra.arsys.rx.application.rule.command.RevertRuleDefinitionCommand) state[0],
                     (javax.ws.rs.core.UriInfo) state[1], (org.aspectj.lang.JoinPoint) state[2]);
   }

   public RevertRuleDefinitionCommandTransactionClosure(Object[] state) {
      super(state);
   }
}
