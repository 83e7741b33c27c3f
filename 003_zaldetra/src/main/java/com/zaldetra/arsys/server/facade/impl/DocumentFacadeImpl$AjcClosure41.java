package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for setDocument_aroundBody40. Slot 0 of the proceed arguments supplies the
 * target, while Document, DocumentSetCriteria and JoinPoint come from state, and null is returned.
 */
public class DocumentFacadeImpl$AjcClosure41
  extends AroundClosure
{
  public DocumentFacadeImpl$AjcClosure41(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = super.state;
    // the target object is taken from the proceed arguments, the rest from the captured state
    DocumentFacadeImpl.setDocument_aroundBody40((DocumentFacadeImpl)args[0], (CallContext)state[1], (Document)state[2], (DocumentSetCriteria)state[3], (JoinPoint)state[4]);return null;
  }
}
