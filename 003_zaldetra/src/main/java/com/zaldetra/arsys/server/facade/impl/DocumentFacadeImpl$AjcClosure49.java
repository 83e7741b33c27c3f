/*
 * Lets AspectJ around advice proceed into setDocumentInMultipleDbTransaction_aroundBody48 on
 * DocumentFacadeImpl, passing the context, document, criteria and join point it captured.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure49
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure49(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    // State slot 0 is not read in this closure. Slots 1 to 4 are cast directly, and because the
    // body is void, run returns null as its Object result.
    Object[] state = super.state;
    // the target object is taken from the proceed arguments, the rest from the captured state
    DocumentFacadeImpl.setDocumentInMultipleDbTransaction_aroundBody48((DocumentFacadeImpl)args[0], (CallContext)state[1], (Document)state[2], (DocumentSetCriteria)state[3], (JoinPoint)state[4]);return null;
  }
}
