/*
 * Resumes an intercepted call to getMenusFromDef_aroundBody338 from seven captured arguments and
 * returns the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure339 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure339(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The byte array is passed by reference, not copied. Slot 4 is unboxed to an int and slot 5 to
    // a boolean by Conversions.
    return ApiBaseImpl.getMenusFromDef_aroundBody338((ApiBaseImpl)state[0], (InternalCallContext)state[1], (byte[])state[2], (List)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
  }
}
