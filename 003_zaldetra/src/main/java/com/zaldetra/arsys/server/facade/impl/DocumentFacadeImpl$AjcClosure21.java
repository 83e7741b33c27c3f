/*
 * Lets AspectJ around advice proceed into getDocumentNames_aroundBody20 on DocumentFacadeImpl,
 * returning that method's result as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure21
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure21(Object[] args)
  {
    super(args);
  }
  
  /**
   * The facade comes from state slot 0, and the proceed arguments are unused. Slot 2 carries the
   * long argument boxed, so it is unboxed before the call.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    return 
    
      DocumentFacadeImpl.getDocumentNames_aroundBody20((DocumentFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }
}
