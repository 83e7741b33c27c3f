/*
 * AspectJ around closure: run takes the task from state[0] and the join point from state[1], calls
 * deleteUDMImportEntries_aroundBody20, and returns null.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure21 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure21(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.deleteUDMImportEntries_aroundBody20((ZDTPostUpgradeTask)state[0], (JoinPoint)state[1]);
      return null;
   }
}
