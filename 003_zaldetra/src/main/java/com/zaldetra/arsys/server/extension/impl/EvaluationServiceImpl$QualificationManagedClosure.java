/*
 * Outermost qualification closure, proceeded by the access control interceptor. run forwards the
 * six captured values to evaluateQualificationManaged and boxes its boolean so the interceptor can
 * return it as an Object.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EvaluationServiceImpl$QualificationManagedClosure
  extends AroundClosure
{
  public EvaluationServiceImpl$QualificationManagedClosure(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    // The indexes follow the array built in evaluateQualification: service, context, form name,
    // entry, qualification, then the join point last.
    Object[] closureState = this.state;
    return Conversions.booleanObject(EvaluationServiceImpl.evaluateQualificationManaged((EvaluationServiceImpl)closureState[0], (InternalCallContext)closureState[1], 
      (String)closureState[2], (Entry)closureState[3], (Qualification)closureState[4], (JoinPoint)closureState[5]));
  }
}
