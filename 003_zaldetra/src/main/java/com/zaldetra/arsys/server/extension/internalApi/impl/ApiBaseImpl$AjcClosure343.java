/*
 * Resumes an intercepted call by passing the stored target, context and VendorForm to
 * getListVendorFieldCandidates_aroundBody342, then returning the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.form.VendorForm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure343 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure343(Object[] args)
  {
    super(args);
  }

  /**
   * The args parameter is ignored; run reads only the state captured at construction.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ApiBaseImpl.getListVendorFieldCandidates_aroundBody342((ApiBaseImpl)state[0], (InternalCallContext)state[1], (VendorForm)state[2], (JoinPoint)state[3]);
  }
}
