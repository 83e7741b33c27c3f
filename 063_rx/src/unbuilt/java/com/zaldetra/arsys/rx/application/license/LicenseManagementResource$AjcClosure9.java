/*
 * Lets around advice proceed into getApplicationLicenseDescriptor_aroundBody8; a stored array
 * shorter than three elements, or in another order, fails with an index or cast exception.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure9
  extends AroundClosure
{
  public LicenseManagementResource$AjcClosure9(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return LicenseManagementResource.getApplicationLicenseDescriptor_aroundBody8((LicenseManagementResource)state[0], (String)state[1], (JoinPoint)state[2]);
  }
}
