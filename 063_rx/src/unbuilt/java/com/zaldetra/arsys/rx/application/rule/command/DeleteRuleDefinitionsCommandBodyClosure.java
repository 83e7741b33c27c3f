/*
 * Wraps DeleteRuleDefinitionsCommand.doExecute as an AspectJ around closure that ignores its
 * argument array.
 */
package com.zaldetra.arsys.rx.application.rule.command;

public class DeleteRuleDefinitionsCommandBodyClosure extends org.aspectj.runtime.internal.AroundClosure {
   /**
    * Casts the stored state by position, command then UriInfo then join point, and returns
    * whatever doExecute returns.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return com.zaldetra.arsys.rx.application.rule.command.DeleteRuleDefinitionsCommand
               .doExecute((com.zaldetra.arsys.rx.application.rule.command.DeleteRuleDefinitionsCommand) state[0],
                     (javax.ws.rs.core.UriInfo) state[1], (org.aspectj.lang.JoinPoint) state[2]);
   }

   public DeleteRuleDefinitionsCommandBodyClosure(Object[] state) {
      super(state);
   }
}
