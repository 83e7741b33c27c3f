/*
 * Wraps one getImagesFromDef call in an AspectJ AroundClosure. The state holds the receiver,
 * context, a byte array, a raw List, a number, a flag and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure137 extends AroundClosure {
  public ApiBaseImpl$AjcClosure137(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Slot 4 is unboxed to int and slot 5 to boolean through Conversions. The result is returned
    // as an Object.
    return (Object) ApiBaseImpl.getImagesFromDef_aroundBody136(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((byte[]) (state[2])), ((List) (state[3])), Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), ((JoinPoint) (state[6])) /* joinPoint */);
  }
}
