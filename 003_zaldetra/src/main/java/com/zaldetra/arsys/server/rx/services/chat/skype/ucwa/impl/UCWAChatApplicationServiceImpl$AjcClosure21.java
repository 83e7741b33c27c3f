/*
 * Resumes the startManagingChatApplications body numbered 20 for around advice, taking only the
 * join point from captured state.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure21
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure21(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The instance comes from index 0 of the array given to run, not from the captured state.
    UCWAChatApplicationServiceImpl.startManagingChatApplications_aroundBody20((UCWAChatApplicationServiceImpl)arguments[0], (JoinPoint)state[1]);
    return null;
  }
}
