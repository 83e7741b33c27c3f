/*
 * Lets an around advice proceed into cleanupEachFormTenantDataInTransaction using the eight values
 * captured when this closure was built.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.Collection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure93 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure93(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The slots hold handler, CallContext, string, Qualification, WorkflowExecutorContext,
    // Collection, string and JoinPoint. Because the body is void, run returns null.
    BundleDeployDefinitionHandler.cleanupEachFormTenantDataInTransaction_aroundBody92((BundleDeployDefinitionHandler)state[0], (CallContext)state[1], (String)state[2], (Qualification)state[3], (WorkflowExecutorContext)state[4], (Collection)state[5], (String)state[6], (JoinPoint)state[7]);
    return null;
  }
}
