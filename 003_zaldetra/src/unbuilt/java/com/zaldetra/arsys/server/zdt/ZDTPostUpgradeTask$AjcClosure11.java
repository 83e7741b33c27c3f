/*
 * AspectJ around closure: run casts state[0] to the task, state[1] to a CallContext and state[2]
 * to the join point, passes them to modifyUserNamedEntriesFromUsers_aroundBody10, and returns
 * null.
 */
package com.zaldetra.arsys.server.zdt;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure11 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure11(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.modifyUserNamedEntriesFromUsers_aroundBody10((ZDTPostUpgradeTask)state[0], (CallContext)state[1], (JoinPoint)state[2]);
      return null;
   }
}
