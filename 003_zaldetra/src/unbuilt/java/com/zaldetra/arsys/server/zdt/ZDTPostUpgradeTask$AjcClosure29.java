/*
 * AspectJ around closure: run calls updateUseSHA256_aroundBody28 with the join point stored in
 * state[1] and always returns null, whatever the body does.
 */
package com.zaldetra.arsys.server.zdt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure29 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure29(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.updateUseSHA256_aroundBody28((ZDTPostUpgradeTask)os[0], (JoinPoint)state[1]);
      return null;
   }
}
