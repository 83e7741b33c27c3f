/*
 * Lets AspectJ around advice proceed into setDocumentInMultipleDbTransaction_aroundBody50 on
 * DocumentFacadeImpl, reading all five arguments from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure51
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure51(Object[] args)
  {
    super(args);
  }
  
  /**
   * Facade, context, document, criteria and join point come from state slots 0 to 4, with the
   * proceed arguments unused. The void body leaves null as the result.
   */
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    DocumentFacadeImpl.setDocumentInMultipleDbTransaction_aroundBody50((DocumentFacadeImpl)state[0], (CallContext)state[1], (Document)state[2], (DocumentSetCriteria)state[3], (JoinPoint)state[4]);return null;
  }
}
