/*
 * Resumes a setSupportFile call for around advice from stored state, in the order target, context,
 * support file, join point, and returns null because the body returns nothing.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.workflow.SupportFile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure593 extends AroundClosure 
{
  
  public ApiBaseImpl$AjcClosure593(Object[] args){
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    
    ApiBaseImpl.setSupportFile_aroundBody592((ApiBaseImpl)state[0], (InternalCallContext)state[1], (SupportFile)state[2], (JoinPoint)state[3]);
    return null;
  }
}
