/*
 * Lets AspectJ around advice proceed into getDocuments_aroundBody52 on DocumentFacadeImpl,
 * unpacking ten captured values and returning the body's result as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure53
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure53(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    // State slot 0 goes unread. Slot 2 is a boxed long and slot 4 a boxed boolean, each unboxed
    // with Conversions, while slots 1, 3 and 5 to 9 are cast directly, ending with the join point
    // in slot 9.
    Object[] state = super.state;
    // the target object is taken from the proceed arguments, the rest from the captured state
    return 
    
      DocumentFacadeImpl.getDocuments_aroundBody52((DocumentFacadeImpl)args[0], (CallContext)state[1], Conversions.longValue(state[2]), (String)state[3], Conversions.booleanValue(state[4]), (List)state[5], (DocumentGetMultiCriteria)state[6], (ObjectPropertyMap)state[7], (List)state[8], (JoinPoint)state[9]);
  }
}
