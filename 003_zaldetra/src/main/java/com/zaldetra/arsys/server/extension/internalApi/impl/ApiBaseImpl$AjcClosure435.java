/*
 * Lets AspectJ around advice run the importDef overload that also takes a Map; the slots hold the
 * instance, context, List, byte array, int, Map, two Strings and the join point in slot 8.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure435 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.importDef_aroundBody434((ApiBaseImpl)state[0], (InternalCallContext)state[1], (List)state[2], (byte[])state[3], org.aspectj.runtime.internal.Conversions.intValue(state[4]), (Map)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
    // The body is void, so run returns null.
    return null;
  }
  
  public ApiBaseImpl$AjcClosure435(Object[] state) {
    super(state);
  }
}
