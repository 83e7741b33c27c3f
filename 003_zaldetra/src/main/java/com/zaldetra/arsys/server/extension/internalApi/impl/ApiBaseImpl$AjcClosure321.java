/*
 * Resumes an intercepted call to getMenu_aroundBody320, which differs from body 318 by taking a
 * MetadataDefLocator instead of a String, and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure321 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure321(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // This closure must be built with a MetadataDefLocator in slot 2. A String there, as the other
    // getMenu closure expects, fails this cast.
    return ApiBaseImpl.getMenu_aroundBody320((ApiBaseImpl)state[0], (InternalCallContext)state[1], (MetadataDefLocator)state[2], (MenuGetCriteria)state[3], (JoinPoint)state[4]);
  }
}
