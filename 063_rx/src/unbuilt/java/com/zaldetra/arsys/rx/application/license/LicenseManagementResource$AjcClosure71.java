/*
 * Keeps the array given at construction; run ignores its own argument and casts that stored array
 * into target, a string, a List and the join point for updateServiceLicense_aroundBody70.
 */
package com.zaldetra.arsys.rx.application.license;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure71
  extends AroundClosure
{
  public LicenseManagementResource$AjcClosure71(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return LicenseManagementResource.updateServiceLicense_aroundBody70((LicenseManagementResource)state[0], (String)state[1], (List)state[2], (JoinPoint)state[3]);
  }
}
