/*
 * Runs a captured ApiImpl createImage call by unpacking six state slots and calling
 * ApiImpl.createImage_aroundBody70. The body returns nothing, so run always yields null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure71
  extends AroundClosure
{
  public ApiImpl$AjcClosure71(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    ImageObject image = (ImageObject)closureState[2];
    String firstName = (String)closureState[3];
    String secondName = (String)closureState[4];
    JoinPoint joinPoint = (JoinPoint)closureState[5];
    ApiImpl.createImage_aroundBody70(api, context, image, firstName, secondName, joinPoint);
    // Because the body is void, null is the only value run can give back.
    return null;
  }
}
