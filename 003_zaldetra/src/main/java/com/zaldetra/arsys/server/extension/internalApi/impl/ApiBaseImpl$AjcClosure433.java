/*
 * Lets AspectJ around advice run the importDef body, which takes a List, a byte array, an int and
 * two Strings after the instance and context, with the join point last in slot 7.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure433 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.importDef_aroundBody432((ApiBaseImpl)state[0], (InternalCallContext)state[1], (List)state[2], (byte[])state[3], org.aspectj.runtime.internal.Conversions.intValue(state[4]), (String)state[5], (String)state[6], (JoinPoint)state[7]);
    // The body is void, so run returns null.
    return null;
  }
  
  public ApiBaseImpl$AjcClosure433(Object[] state) {
    super(state);
  }
}
