/*
 * Lets an AspectJ around advice resume a user data load. run hands a workflow executor context, a
 * String, a boxed boolean and the join point from state to loadUsersData_aroundBody4 and returns
 * its result.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class QualAssignEvaluationServiceImpl$AjcClosure5 extends AroundClosure {
	
	public QualAssignEvaluationServiceImpl$AjcClosure5(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		return QualAssignEvaluationServiceImpl.loadUsersData_aroundBody4((QualAssignEvaluationServiceImpl) args[0],  
	      													(WorkflowExecutorContext) state[1],  
	      													(String) state[2],  
	      													Conversions.booleanValue(state[3]),  
	      													(JoinPoint) state[4] 
	      												   );
	}
}
