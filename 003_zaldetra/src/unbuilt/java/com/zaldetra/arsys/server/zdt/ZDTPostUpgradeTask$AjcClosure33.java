/*
 * AspectJ around closure: run calls updateUsePBKDF2_aroundBody32 with the join point stored in
 * state[1] and always returns null.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure33 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure33(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.updateUsePBKDF2_aroundBody32((ZDTPostUpgradeTask)os[0], (JoinPoint)state[1]);
      return null;
   }
}
