/*
 * Lets an around advice proceed into getDataFormSetToDelete. Unlike the void closures, it hands
 * the body's result back to the advice.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure83 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure83(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler is read from the run argument array. The context, string, list and JoinPoint
    // come from captured slots one to four.
    return BundleDeployDefinitionHandler.getDataFormSetToDelete_aroundBody82((BundleDeployDefinitionHandler)args[0], (WorkflowExecutorContext)state[1], (String)state[2], (List)state[3], (JoinPoint)state[4]);
  }
}
