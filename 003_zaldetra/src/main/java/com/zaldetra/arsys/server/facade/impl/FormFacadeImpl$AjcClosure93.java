/*
 * Restores typed parameters from the closure's state and calls
 * FormFacadeImpl.createForm_aroundBody92 when around advice proceeds.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure93 extends AroundClosure {
  public FormFacadeImpl$AjcClosure93(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    FormFacadeImpl.createForm_aroundBody92((FormFacadeImpl)state[0], (CallContext)state[1], (Form)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    // With no result to return, run yields null to satisfy its Object return type.
    return null;
  }
}
