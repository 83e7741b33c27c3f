/*
 * Lets around advice proceed into FormFacadeImpl.createForm_aroundBody88 with a CallContext, Form,
 * two Strings and the JoinPoint taken from captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure89 extends AroundClosure {
  public FormFacadeImpl$AjcClosure89(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    FormFacadeImpl.createForm_aroundBody88((FormFacadeImpl)args[0], (CallContext)state[1], (Form)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    // The body returns nothing, but run must return Object, so the advice's proceed always
    // receives null here.
    return null;
  }
}
