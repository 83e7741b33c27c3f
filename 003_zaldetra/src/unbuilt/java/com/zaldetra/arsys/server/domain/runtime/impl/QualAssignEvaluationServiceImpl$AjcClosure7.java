/*
 * Lets an AspectJ around advice resume the second advised user data load. It passes the service,
 * workflow executor context, String, unboxed boolean and join point from state to
 * loadUsersData_aroundBody6.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class QualAssignEvaluationServiceImpl$AjcClosure7 extends AroundClosure {
	
	public QualAssignEvaluationServiceImpl$AjcClosure7(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		// The arguments given to run are not read; every value comes from state.
		return QualAssignEvaluationServiceImpl.loadUsersData_aroundBody6((QualAssignEvaluationServiceImpl) state[0],  
	      										  (WorkflowExecutorContext) state[1],  
	      										  (String) state[2],  
	      										  Conversions.booleanValue(state[3]),  
	      										  (JoinPoint) state[4] 
	      										 );
	}
}
