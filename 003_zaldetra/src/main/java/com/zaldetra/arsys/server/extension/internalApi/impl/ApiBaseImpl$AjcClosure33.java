/*
 * Resumes an intercepted call to getFormAliases_aroundBody32 from eight captured arguments and
 * returns the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure33 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure33(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slots 2 and 3 are unboxed to ints by Conversions.intValue. The Set in slot 5 and the String
    // in slot 6 are passed on as cast.
    return ApiBaseImpl.getFormAliases_aroundBody32((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String)state[4], (Set)state[5], (String)state[6], (JoinPoint)state[7]);
  }
}
