/*
 * Restores typed parameters from the closure's state and calls FormFacadeImpl.getForm_aroundBody74
 * with a String name, FormGetCriteria and Set.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure75 extends AroundClosure {
  public FormFacadeImpl$AjcClosure75(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // A null in any slot passes these casts unchanged, so null handling is left to the body
    // method.
    return FormFacadeImpl.getForm_aroundBody74((FormFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (FormGetCriteria)state[3], (Set)state[4], (JoinPoint)state[5]);
  }
}
