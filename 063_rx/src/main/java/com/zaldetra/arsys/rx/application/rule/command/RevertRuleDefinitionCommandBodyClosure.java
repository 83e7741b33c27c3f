/*
 * Carries the innermost step as an AspectJ around closure that ignores its argument array.
 */
package com.zaldetra.arsys.rx.application.rule.command;

public class RevertRuleDefinitionCommandBodyClosure extends org.aspectj.runtime.internal.AroundClosure {
   /**
    * Unpacks the command, UriInfo and join point from state, in that order, and calls doExecute,
    * which performs the delete.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return com.zaldetra.arsys.rx.application.rule.command.RevertRuleDefinitionCommand
               .doExecute((com.zaldetra.arsys.rx.application.rule.command.RevertRuleDefinitionCommand) state[0],
                     (javax.ws.rs.core.UriInfo) state[1], (org.aspectj.lang.JoinPoint) state[2]);
   }

   public RevertRuleDefinitionCommandBodyClosure(Object[] state) {
      super(state);
   }
}
