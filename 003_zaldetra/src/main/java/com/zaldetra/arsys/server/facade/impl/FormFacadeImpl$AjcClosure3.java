/*
 * Resumes an advised getFormNames call: the captured receiver, context, two int filters, form
 * name, field-id set and property map are read from state slots 0 to 6 and passed with the join
 * point to the plain body.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure3 extends AroundClosure {
   public FormFacadeImpl$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      FormFacadeImpl ajc$this = (FormFacadeImpl)state[0];
      CallContext context = (CallContext)state[1];
      // changedSince and formType were stored boxed, and Conversions.intValue unboxes each one for
      // the body's int parameters.
      int changedSince = Conversions.intValue(state[2]);
      int formType = Conversions.intValue(state[3]);
      String formName = (String)state[4];
      Set fieldIds = (Set)state[5];
      ObjectPropertyMap properties = (ObjectPropertyMap)state[6];
      JoinPoint joinPoint = (JoinPoint)state[7];
      return FormFacadeImpl.getFormNames_aroundBody2(ajc$this, context, changedSince, formType, formName, fieldIds, properties, joinPoint);
   }
}
