/*
 * Bridges around advice to FormFacadeImpl.setForm_aroundBody98, rebuilding a CallContext, Form,
 * FormSetCriteria, two Strings and the JoinPoint from seven stored slots.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure99 extends AroundClosure {
  public FormFacadeImpl$AjcClosure99(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    FormFacadeImpl.setForm_aroundBody98((FormFacadeImpl)args[0], (CallContext)state[1], (Form)state[2], (FormSetCriteria)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
    // The body returns nothing, so proceed in the advice always gets null from this closure.
    return null;
  }
}
