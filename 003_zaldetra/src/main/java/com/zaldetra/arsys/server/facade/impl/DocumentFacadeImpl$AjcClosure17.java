/*
 * Lets AspectJ around advice proceed into getDocumentNames_aroundBody16 on DocumentFacadeImpl,
 * returning that method's result as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure17
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure17(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    // State slot 0 is never read here. Slot 2 holds the long argument in boxed form and is unboxed
    // with Conversions.longValue, while slots 1, 3 and 4 are cast as they stand.
    Object[] state = super.state;
    // the target object is taken from the proceed arguments, the rest from the captured state
    return 
    
      DocumentFacadeImpl.getDocumentNames_aroundBody16((DocumentFacadeImpl)args[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }
}
