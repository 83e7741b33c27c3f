/*
 * Carries the captured arguments of an around-advised ApiImpl createField call and replays them
 * into ApiImpl.createField_aroundBody66 when the closure is run. Each slot of the state array is
 * cast or unboxed back to the body's parameter type.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiImpl$AjcClosure67
  extends AroundClosure
{
  public ApiImpl$AjcClosure67(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    String formName = (String)closureState[2];
    Field field = (Field)closureState[3];
    FieldMapping fieldMapping = (FieldMapping)closureState[4];
    // Slot 5 holds a boxed boolean, which Conversions.booleanValue unboxes before the call.
    boolean flag = Conversions.booleanValue(closureState[5]);
    JoinPoint joinPoint = (JoinPoint)closureState[6];
    // The int result is boxed with Conversions.intObject so it can leave run as an Object.
    return Conversions.intObject(ApiImpl.createField_aroundBody66(api, context, formName, field, fieldMapping, flag, joinPoint));
  }
}
