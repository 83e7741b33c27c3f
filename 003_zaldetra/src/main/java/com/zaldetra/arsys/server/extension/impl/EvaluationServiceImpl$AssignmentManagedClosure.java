/*
 * Lets the access control interceptor proceed into assignment evaluation. run hands the captured
 * service, context, assignment, form name, both entries and join point to
 * evaluateAssignmentManaged, which adds the AR transaction layer.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EvaluationServiceImpl$AssignmentManagedClosure
  extends AroundClosure
{
  public EvaluationServiceImpl$AssignmentManagedClosure(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    // The indexes follow the array built in evaluateAssignment: 0 is the service and 6, the last,
    // is the join point.
    Object[] closureState = this.state;
    return EvaluationServiceImpl.evaluateAssignmentManaged((EvaluationServiceImpl)closureState[0], (InternalCallContext)closureState[1], (Assignment)closureState[2], (String)closureState[3], 
      (Entry)closureState[4], (Entry)closureState[5], (JoinPoint)closureState[6]);
  }
}
