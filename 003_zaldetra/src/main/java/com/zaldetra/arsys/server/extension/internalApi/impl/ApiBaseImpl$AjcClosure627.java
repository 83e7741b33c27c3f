/*
 * Resumes a deleteEscalation call for around advice, with the same state layout as filter
 * deletion: string, delete options, then two strings.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure627 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure627(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    // Slots are cast without conversion, so the state must hold seven entries in exactly this
    // order; run returns null.
    ApiBaseImpl.deleteEscalation_aroundBody626((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (DeleteOptions)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
    return null;
  }
}
