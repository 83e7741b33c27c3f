/*
 * Forwards a proceed call from around advice to FormFacadeImpl.getForm_aroundBody86, rebuilding
 * its FormLocator-based parameters from the stored array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.locators.FormLocator;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure87 extends AroundClosure {
  public FormFacadeImpl$AjcClosure87(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // The Set in slot 4 is cast raw, so its element type is not checked at this point.
    return FormFacadeImpl.getForm_aroundBody86((FormFacadeImpl)state[0], (CallContext)state[1], (FormLocator)state[2], (FormGetCriteria)state[3], (Set)state[4], (JoinPoint)state[5]);
  }
}
