/*
 * Resumes the isManagingChatApplications body numbered 26 for around advice, reading everything
 * from captured state and boxing the boolean result for the Object return type.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UCWAChatApplicationServiceImpl$AjcClosure27
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure27(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // A true from the body becomes Boolean.TRUE; the array passed to run is not used.
    return Conversions.booleanObject(UCWAChatApplicationServiceImpl.isManagingChatApplications_aroundBody26((UCWAChatApplicationServiceImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]));
  }
}
