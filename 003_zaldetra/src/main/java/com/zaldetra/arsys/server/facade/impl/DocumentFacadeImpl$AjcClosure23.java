/*
 * Lets AspectJ around advice proceed into getDocumentNames_aroundBody22 on DocumentFacadeImpl,
 * returning that method's result as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure23
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure23(Object[] args)
  {
    super(args);
  }
  
  /**
   * The facade, context, boxed long, property map and join point come from state slots 0 to 4. The
   * long is unboxed with Conversions.longValue before the call.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    return 
    
      DocumentFacadeImpl.getDocumentNames_aroundBody22((DocumentFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }
}
