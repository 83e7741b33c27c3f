/*
 * Lets around advice proceed into FormFacadeImpl.createForm_aroundBody96, unpacking a CallContext,
 * Form, two Strings and the JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure97 extends AroundClosure {
  public FormFacadeImpl$AjcClosure97(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    FormFacadeImpl.createForm_aroundBody96((FormFacadeImpl)state[0], (CallContext)state[1], (Form)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    // Any exception thrown by the body passes straight through run to the advice, since nothing
    // here catches it.
    return null;
  }
}
