/*
 * AspectJ around closure: run passes the task from state[0], three String arguments from state[1]
 * to state[3] and the join point from state[4] to deleteComponentSetting_aroundBody16, then
 * returns null.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure17 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure17(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.deleteComponentSetting_aroundBody16((ZDTPostUpgradeTask)state[0], (String)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
      return null;
   }
}
