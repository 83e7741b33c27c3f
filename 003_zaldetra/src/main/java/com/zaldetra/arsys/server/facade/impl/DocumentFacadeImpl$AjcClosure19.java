/*
 * Lets AspectJ around advice proceed into getDocumentNames_aroundBody18 on DocumentFacadeImpl,
 * returning that method's result as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure19
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure19(Object[] args)
  {
    super(args);
  }
  
  /**
   * The facade comes from state slot 0, not from the proceed arguments. Slot 2 holds a boxed long
   * that Conversions.longValue turns back into a primitive.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    return 
    
      DocumentFacadeImpl.getDocumentNames_aroundBody18((DocumentFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }
}
