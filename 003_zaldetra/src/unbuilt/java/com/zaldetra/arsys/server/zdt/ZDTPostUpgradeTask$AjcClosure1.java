/*
 * AspectJ around closure: run reads the task from state[0] and the join point from state[1], calls
 * deleteObsoletePluginSrvEntries_aroundBody0, and returns null.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure1 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.deleteObsoletePluginSrvEntries_aroundBody0((ZDTPostUpgradeTask)state[0], (JoinPoint)state[1]);
      return null;
   }
}
