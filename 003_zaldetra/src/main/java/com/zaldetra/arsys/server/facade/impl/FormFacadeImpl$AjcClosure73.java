/*
 * Lets around advice proceed into FormFacadeImpl.getForm_aroundBody72, where the form is named by
 * a String, by unpacking the closure's six stored values.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormFacadeImpl$AjcClosure73 extends AroundClosure {
  public FormFacadeImpl$AjcClosure73(Object[] args) {
    super(args);
  }

  public Object run(Object[] args){
    Object[] state = this.state;
    // None of these slots holds a primitive, so plain casts suffice and no Conversions call is
    // needed.
    return FormFacadeImpl.getForm_aroundBody72((FormFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (FormGetCriteria)state[3], (Set)state[4], (JoinPoint)state[5]);
  }
}
