/*
 * Unpacks captured call values and forwards them to FormFacadeImpl.getFormsByLocators_aroundBody70
 * so around advice can proceed.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure71 extends AroundClosure {
  public FormFacadeImpl$AjcClosure71(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // The JoinPoint in slot 7 is passed through unchanged as the body's last parameter.
    return FormFacadeImpl.getFormsByLocators_aroundBody70((FormFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (Set)state[3], (Set)state[4], (List)state[5], (FormGetMultiCriteria)state[6], (JoinPoint)state[7]);
  }
}
