/*
 * Resumes the isManagingChatApplications body numbered 24 for around advice and hands its
 * primitive result back boxed, since run must return an Object.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UCWAChatApplicationServiceImpl$AjcClosure25
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure25(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The instance is read from the run argument array at index 0; call context, server string and
    // join point come from captured state indexes 1 to 3.
    return Conversions.booleanObject(UCWAChatApplicationServiceImpl.isManagingChatApplications_aroundBody24((UCWAChatApplicationServiceImpl)arguments[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]));
  }
}
