/*
 * Unpacks captured values and calls FormFacadeImpl.createForm_aroundBody90 so around advice can
 * proceed with the form creation.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure91 extends AroundClosure {
  public FormFacadeImpl$AjcClosure91(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    FormFacadeImpl.createForm_aroundBody90((FormFacadeImpl)state[0], (CallContext)state[1], (Form)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    // Null is returned because the body has no result to pass back through proceed.
    return null;
  }
}
