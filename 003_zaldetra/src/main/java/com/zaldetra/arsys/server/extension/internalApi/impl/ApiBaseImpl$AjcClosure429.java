/*
 * Lets AspectJ around advice run the exportData body, passing the instance, context, a String, a
 * Qualification, a List, a String, a DataExportType, a String, another List and the join point
 * from slots 0 to 9.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure429 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.exportData_aroundBody428((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (Qualification)state[3], (List)state[4], (String)state[5], (DataExportType)state[6], (String)state[7], (List)state[8], (JoinPoint)state[9]);
    // The body is void, so run returns null.
    return null;
  }
  
  public ApiBaseImpl$AjcClosure429(Object[] state) {
    super(state);
  }
}
