/*
 * Resumes a createVui call for around advice, unpacking the target, context, a string, the view
 * and the join point from stored state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.form.Vui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure63 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure63(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // The body returns a primitive int, which Conversions.intObject boxes because run must return
    // an Object to the advice.
    Object ret = Conversions.intObject(ApiBaseImpl.createVui_aroundBody62((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (Vui)state[3], (JoinPoint)state[4]));
    return ret;
  }
}
