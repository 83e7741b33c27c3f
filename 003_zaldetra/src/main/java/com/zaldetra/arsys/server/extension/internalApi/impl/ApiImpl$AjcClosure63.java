/*
 * Around-advice closure for ApiImpl's createForm. It replays the intercepted call with its Form
 * and two strings.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure63 extends AroundClosure
{
  public ApiImpl$AjcClosure63(Object[] args) {
    super(args);
  }
  /**
   * The arguments come from the captured state, not from run's parameter. A state layout other
   * than target, context, form, two strings, JoinPoint would make these casts throw.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.createForm_aroundBody62((ApiImpl)state[0], (InternalCallContext)state[1], (Form)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    return null;
  }
}
