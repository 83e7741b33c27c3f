/*
 * Innermost qualification step, run inside Spring's transaction advice. It calls
 * evaluateQualificationBody and boxes the boolean, because AroundClosure.run must return an
 * Object.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EvaluationServiceImpl$QualificationBodyClosure
  extends AroundClosure
{
  public EvaluationServiceImpl$QualificationBodyClosure(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    // The instance comes from args[0], and closureState[0] is not read. Indexes 1 to 5 hold the
    // context, form name, entry, qualification and join point.
    Object[] closureState = this.state;
    return Conversions.booleanObject(EvaluationServiceImpl.evaluateQualificationBody((EvaluationServiceImpl)args[0], (InternalCallContext)closureState[1], 
      (String)closureState[2], (Entry)closureState[3], (Qualification)closureState[4], (JoinPoint)closureState[5]));
  }
}
