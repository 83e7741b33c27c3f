/*
 * Lets an around advice resume getDataFormSetToDelete from captured state and passes its result
 * straight back.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure87 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure87(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The slot order is handler, context, string, list, JoinPoint. The body's return value becomes
    // run's return value unchanged.
    return BundleDeployDefinitionHandler.getDataFormSetToDelete_aroundBody86((BundleDeployDefinitionHandler)state[0], (WorkflowExecutorContext)state[1], (String)state[2], (List)state[3], (JoinPoint)state[4]);
  }
}
