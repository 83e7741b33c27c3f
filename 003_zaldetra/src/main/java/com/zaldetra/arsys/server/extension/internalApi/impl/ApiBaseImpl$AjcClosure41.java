/*
 * Lets AspectJ around advice run the getFieldsFromDef body, passing the instance, context, a byte
 * array, a String, an int, a boolean and the join point from the state array.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure41 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    // Slots 4 and 5 hold boxed values, which Conversions unwraps into the int and boolean
    // parameters.
    return ApiBaseImpl.getFieldsFromDef_aroundBody40((ApiBaseImpl)state[0], (InternalCallContext)state[1], (byte[])state[2], (String)state[3], org.aspectj.runtime.internal.Conversions.intValue(state[4]), org.aspectj.runtime.internal.Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
  }
  
  public ApiBaseImpl$AjcClosure41(Object[] state) {
    super(state);
  }
}
