/*
 * Lets AspectJ around advice proceed into getDocuments_aroundBody56 on DocumentFacadeImpl,
 * unpacking ten captured values and returning its result as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure57
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure57(Object[] args)
  {
    super(args);
  }
  
  /**
   * The proceed arguments are ignored. State slots 0 to 9 feed the call in order, with the long in
   * slot 2 and the boolean in slot 4 unboxed by Conversions.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    return 
    
      DocumentFacadeImpl.getDocuments_aroundBody56((DocumentFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (String)state[3], Conversions.booleanValue(state[4]), (List)state[5], (DocumentGetMultiCriteria)state[6], (ObjectPropertyMap)state[7], (List)state[8], (JoinPoint)state[9]);
  }
}
