/*
 * Forwards a proceed call from around advice to FormFacadeImpl.getForm_aroundBody76, casting six
 * captured values back to their declared types.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure77 extends AroundClosure {
  public FormFacadeImpl$AjcClosure77(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // The array must hold at least six entries in this exact order, with the JoinPoint in slot 5.
    return FormFacadeImpl.getForm_aroundBody76((FormFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (FormGetCriteria)state[3], (Set)state[4], (JoinPoint)state[5]);
  }
}
