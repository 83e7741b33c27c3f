/*
 * Bridges around advice to FormFacadeImpl.getFormsByLocators_aroundBody64, casting eight captured
 * values back to a CallContext, int, two Sets, a List, FormGetMultiCriteria and the JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure65 extends AroundClosure {
  public FormFacadeImpl$AjcClosure65(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // The Set and List casts are raw, so their element types are not checked here; a wrong element
    // type only shows up where the body reads it.
    return FormFacadeImpl.getFormsByLocators_aroundBody64((FormFacadeImpl)args[0], (CallContext)state[1], Conversions.intValue(state[2]), (Set)state[3], (Set)state[4], (List)state[5], (FormGetMultiCriteria)state[6], (JoinPoint)state[7]);
  }
}
