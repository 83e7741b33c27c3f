/*
 * AspectJ around closure: run calls deleteExcessALForPluginServerGlobalConfigTab_aroundBody2 with
 * the join point stored in state[1], then always returns null.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure3 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.deleteExcessALForPluginServerGlobalConfigTab_aroundBody2((ZDTPostUpgradeTask)os[0], (JoinPoint)state[1]);
      return null;
   }
}
