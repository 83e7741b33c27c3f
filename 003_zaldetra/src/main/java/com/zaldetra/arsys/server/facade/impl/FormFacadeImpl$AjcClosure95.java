/*
 * Forwards a proceed call from around advice into FormFacadeImpl.createForm_aroundBody94, casting
 * the six captured values back to their declared types.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure95 extends AroundClosure {
  public FormFacadeImpl$AjcClosure95(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slots 3 and 4 are both Strings, so only their position in the array decides which parameter
    // each fills.
    FormFacadeImpl.createForm_aroundBody94((FormFacadeImpl)state[0], (CallContext)state[1], (Form)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    return null;
  }
}
