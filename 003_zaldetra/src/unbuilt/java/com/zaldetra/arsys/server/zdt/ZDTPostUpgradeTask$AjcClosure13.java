/*
 * AspectJ around closure: the state array given to the constructor must hold the task, a
 * WorkflowExecutorContext, an Entry, a Value and the join point in slots 0 to 4. run passes them
 * to updateUser_aroundBody12 and returns null.
 */
package com.zaldetra.arsys.server.zdt;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZDTPostUpgradeTask$AjcClosure13 extends AroundClosure {
   public ZDTPostUpgradeTask$AjcClosure13(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      ZDTPostUpgradeTask.updateUser_aroundBody12((ZDTPostUpgradeTask)state[0], (WorkflowExecutorContext)state[1], (Entry)state[2], (Value)state[3], (JoinPoint)state[4]);
      return null;
   }
}
