/*
 * Replays a deleteSupportFile call for around advice, using the state array given to the
 * constructor and not the args passed to run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure587 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure587(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    // Slots 3 to 5 hold boxed numbers that Conversions.intValue turns back into ints; the body is
    // void, so the advice gets null.
    ApiBaseImpl.deleteSupportFile_aroundBody586((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]), (JoinPoint)state[6]);
    return null;
  }
}
