/*
 * Holds the arguments of an around-advised ApiImpl call in the AroundClosure state array and, when
 * run, unpacks them by position and calls ApiImpl.createVui_aroundBody64. allArgs is ignored, so
 * only the captured state is used.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.form.Vui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiImpl$AjcClosure65
  extends AroundClosure
{
  public ApiImpl$AjcClosure65(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    // The slot order is target, context, form name, Vui, join point; the constructor's array must
    // use this order or a cast fails.
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    String formName = (String)closureState[2];
    Vui vui = (Vui)closureState[3];
    JoinPoint joinPoint = (JoinPoint)closureState[4];
    // The body returns an int, and run must return an Object, so Conversions.intObject boxes it.
    return Conversions.intObject(ApiImpl.createVui_aroundBody64(api, context, formName, vui, joinPoint));
  }
}
