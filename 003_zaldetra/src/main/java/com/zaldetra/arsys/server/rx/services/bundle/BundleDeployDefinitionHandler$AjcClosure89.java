/*
 * Lets an around advice proceed into cleanupEachFormTenantDataInTransaction. That body takes a
 * CallContext, a string, a Qualification, a WorkflowExecutorContext, a Collection and a second
 * string, and run returns null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.Collection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure89 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure89(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler is read from the run argument array. The six arguments and the JoinPoint come
    // from captured slots one to seven, in that order.
    BundleDeployDefinitionHandler.cleanupEachFormTenantDataInTransaction_aroundBody88((BundleDeployDefinitionHandler)args[0], (CallContext)state[1], (String)state[2], (Qualification)state[3], (WorkflowExecutorContext)state[4], (Collection)state[5], (String)state[6], (JoinPoint)state[7]);
    return null;
  }
}
