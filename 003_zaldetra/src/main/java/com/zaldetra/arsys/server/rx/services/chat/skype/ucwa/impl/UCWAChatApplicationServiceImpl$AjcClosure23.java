/*
 * Resumes the startManagingChatApplications body numbered 22 for around advice, with both the
 * instance and the join point taken from the captured state array.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UCWAChatApplicationServiceImpl$AjcClosure23
  extends AroundClosure
{
  public UCWAChatApplicationServiceImpl$AjcClosure23(Object[] arguments)
  {
    super(arguments);
  }
  
  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The run argument array is ignored here.
    UCWAChatApplicationServiceImpl.startManagingChatApplications_aroundBody22((UCWAChatApplicationServiceImpl)state[0], (JoinPoint)state[1]);
    return null;
  }
}
