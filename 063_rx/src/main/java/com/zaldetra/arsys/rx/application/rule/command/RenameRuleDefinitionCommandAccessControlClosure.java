/*
 * Carries the access-control step as an AspectJ around closure whose run ignores its argument
 * array.
 */
package com.zaldetra.arsys.rx.application.rule.command;

public class RenameRuleDefinitionCommandAccessControlClosure extends org.aspectj.runtime.internal.AroundClosure {
   /**
    * Unpacks the command, UriInfo and join point by position from the stored state and calls
    * executeWithAccessControl.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return com.zaldetra.arsys.rx.application.rule.command.RenameRuleDefinitionCommand
               .executeWithAccessControl((com.zaldetra.arsys.rx.application.rule.command.RenameRuleDefinitionCommand) state[0],
                     (javax.ws.rs.core.UriInfo) state[1], (org.aspectj.lang.JoinPoint) state[2]);
   }

   public RenameRuleDefinitionCommandAccessControlClosure(Object[] state) {
      super(state);
   }
}
