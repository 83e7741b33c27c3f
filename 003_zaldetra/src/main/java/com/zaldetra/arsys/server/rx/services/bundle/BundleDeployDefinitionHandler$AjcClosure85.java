/*
 * Lets an around advice proceed into getDataFormSetToDelete and returns whatever that body
 * returns.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure85 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure85(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler, WorkflowExecutorContext, string, raw List and JoinPoint are all read from state
    // slots zero to four. The array given to run is ignored.
    return BundleDeployDefinitionHandler.getDataFormSetToDelete_aroundBody84((BundleDeployDefinitionHandler)state[0], (WorkflowExecutorContext)state[1], (String)state[2], (List)state[3], (JoinPoint)state[4]);
  }
}
