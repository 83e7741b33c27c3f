/*
 * Lets around advice proceed into FormFacadeImpl.getForm_aroundBody80, where a FormLocator rather
 * than a String identifies the form.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.locators.FormLocator;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure81 extends AroundClosure {
  public FormFacadeImpl$AjcClosure81(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slot 2 must hold a FormLocator; a String left there from a name-based call would throw
    // ClassCastException.
    return FormFacadeImpl.getForm_aroundBody80((FormFacadeImpl)args[0], (CallContext)state[1], (FormLocator)state[2], (FormGetCriteria)state[3], (Set)state[4], (JoinPoint)state[5]);
  }
}
