/*
 * Wraps the innermost step of assignment evaluation in an AspectJ AroundClosure so that Spring's
 * transaction advice can run it and hand back its Value.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EvaluationServiceImpl$AssignmentBodyClosure
  extends AroundClosure
{
  public EvaluationServiceImpl$AssignmentBodyClosure(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    // The service instance comes from args[0], which the transaction advice passes when it
    // proceeds. The other six values come from captured state, and state[0] is not read here.
    Object[] closureState = this.state;
    return EvaluationServiceImpl.evaluateAssignmentBody((EvaluationServiceImpl)args[0], (InternalCallContext)closureState[1], (Assignment)closureState[2], (String)closureState[3], 
      (Entry)closureState[4], (Entry)closureState[5], (JoinPoint)closureState[6]);
  }
}
