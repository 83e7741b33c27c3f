/*
 * AspectJ around closure: run passes the task and two String arguments from state[0] to state[2],
 * plus the join point from state[3], to deleteComponent_aroundBody14, then returns null.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure15 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure15(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.deleteComponent_aroundBody14((ZDTPostUpgradeTask)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
