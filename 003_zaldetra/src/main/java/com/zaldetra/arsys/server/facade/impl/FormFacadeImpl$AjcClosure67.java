/*
 * Lets around advice proceed into FormFacadeImpl.getFormsByLocators_aroundBody66 by unpacking the
 * closure's eight stored values into typed parameters.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure67 extends AroundClosure {
  public FormFacadeImpl$AjcClosure67(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // Slot 2 is unboxed with Conversions.intValue, so a null there reaches the body as 0 rather
    // than as a NullPointerException.
    return FormFacadeImpl.getFormsByLocators_aroundBody66((FormFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (Set)state[3], (Set)state[4], (List)state[5], (FormGetMultiCriteria)state[6], (JoinPoint)state[7]);
  }
}
