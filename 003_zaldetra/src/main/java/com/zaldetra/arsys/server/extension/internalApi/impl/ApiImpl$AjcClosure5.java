/*
 * Around-advice closure for ApiImpl's importDefFromFile. It replays the intercepted call with its
 * list, File, int and two strings, so the advice can decide when the import body runs.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.io.File;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiImpl$AjcClosure5 extends AroundClosure
{
  public ApiImpl$AjcClosure5(Object[] args) {
    super(args);
  }
  /**
   * State slot 4 holds the int boxed, and Conversions.intValue unboxes it. It returns null because
   * no result is passed back to the advice.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.importDefFromFile_aroundBody4((ApiImpl)state[0], (InternalCallContext)state[1], (List)state[2], (File)state[3], Conversions.intValue(state[4]), (String)state[5], (String)state[6], (JoinPoint)state[7]);
    return null;
  }
}
