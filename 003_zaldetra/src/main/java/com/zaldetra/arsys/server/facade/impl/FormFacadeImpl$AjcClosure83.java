/*
 * Restores a typed call to FormFacadeImpl.getForm_aroundBody82 from stored state: a CallContext,
 * FormLocator, FormGetCriteria, Set and the JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.locators.FormLocator;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure83 extends AroundClosure {
  public FormFacadeImpl$AjcClosure83(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // Slot 0 supplies the FormFacadeImpl instance for the static body, ahead of the five call
    // values.
    return FormFacadeImpl.getForm_aroundBody82((FormFacadeImpl)state[0], (CallContext)state[1], (FormLocator)state[2], (FormGetCriteria)state[3], (Set)state[4], (JoinPoint)state[5]);
  }
}
