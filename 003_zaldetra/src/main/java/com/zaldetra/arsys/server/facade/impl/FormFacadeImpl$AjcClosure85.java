/*
 * Unpacks captured call values so around advice can proceed into
 * FormFacadeImpl.getForm_aroundBody84 with a FormLocator-based lookup.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.locators.FormLocator;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure85 extends AroundClosure {
  public FormFacadeImpl$AjcClosure85(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // All six slots are reference types, so each is cast directly and no unboxing takes place.
    return FormFacadeImpl.getForm_aroundBody84((FormFacadeImpl)state[0], (CallContext)state[1], (FormLocator)state[2], (FormGetCriteria)state[3], (Set)state[4], (JoinPoint)state[5]);
  }
}
