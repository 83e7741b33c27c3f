/*
 * Middle qualification closure, proceeded by ARTransactionalManager. run forwards the captured
 * state to evaluateQualificationTransactional, which runs the body inside Spring's transaction
 * advice, and boxes the boolean result.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EvaluationServiceImpl$QualificationTransactionalClosure
  extends AroundClosure
{
  public EvaluationServiceImpl$QualificationTransactionalClosure(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    // Every value, including the service at index 0, comes from captured state; the run arguments
    // are not read.
    Object[] closureState = this.state;
    return Conversions.booleanObject(EvaluationServiceImpl.evaluateQualificationTransactional((EvaluationServiceImpl)closureState[0], (InternalCallContext)closureState[1], 
      (String)closureState[2], (Entry)closureState[3], (Qualification)closureState[4], (JoinPoint)closureState[5]));
  }
}
