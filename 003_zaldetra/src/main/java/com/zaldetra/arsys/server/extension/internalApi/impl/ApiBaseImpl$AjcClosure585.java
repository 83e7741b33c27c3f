/*
 * Holds the arguments of a createSupportFile call as an AspectJ around closure, so advice can
 * resume the call through run, which ignores its own args parameter and reads the stored state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.workflow.SupportFile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure585 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure585(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    ApiBaseImpl.createSupportFile_aroundBody584((ApiBaseImpl)state[0], (InternalCallContext)state[1], (SupportFile)state[2], (JoinPoint)state[3]);
    return null;
  }
}
