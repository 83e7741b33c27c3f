/*
 * Middle link of the assignment chain. When ARTransactionalManager proceeds, run passes the
 * captured state to evaluateAssignmentTransactional, which wraps the body in Spring's transaction
 * advice.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EvaluationServiceImpl$AssignmentTransactionalClosure
  extends AroundClosure
{
  public EvaluationServiceImpl$AssignmentTransactionalClosure(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    // Unlike the body closure, this one takes the instance from state[0], so the args passed to
    // run are not used.
    Object[] closureState = this.state;
    return EvaluationServiceImpl.evaluateAssignmentTransactional((EvaluationServiceImpl)closureState[0], (InternalCallContext)closureState[1], (Assignment)closureState[2], (String)closureState[3], 
      (Entry)closureState[4], (Entry)closureState[5], (JoinPoint)closureState[6]);
  }
}
