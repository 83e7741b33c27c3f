/*
 * Replays a getFiltersFromDef call for around advice, feeding a byte array, a list, an int and a
 * boolean from the stored state to the body.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure615 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure615(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    // Slots 4 and 5 are boxed and unwrapped with Conversions.intValue and
    // Conversions.booleanValue; the byte array in slot 2 is passed by reference.
    Object ret = ApiBaseImpl.getFiltersFromDef_aroundBody614((ApiBaseImpl)state[0], (InternalCallContext)state[1], (byte[])state[2], (List)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(
      state[5]), 
      (JoinPoint)state[6]);
    return ret;
  }
}
