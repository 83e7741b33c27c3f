/*
 * Lets an AspectJ around advice resume checkIfMessagehasRTF, reading the service, keyword
 * evaluator context, workflow context item, String, two flags and the join point from state.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class QualAssignEvaluationServiceImpl$AjcClosure9 extends AroundClosure {
	
	public QualAssignEvaluationServiceImpl$AjcClosure9(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		// The body returns a primitive boolean, so Conversions.booleanObject boxes it to fit run's
		// Object result. The flags in slots 4 and 5 are unboxed the other way before the call.
		return Conversions.booleanObject(QualAssignEvaluationServiceImpl.checkIfMessagehasRTF_aroundBody8((QualAssignEvaluationServiceImpl) state[0],  
	        													  (KeywordEvaluatorContext) state[1],  
	        													  (WorkflowExecutorContextItem) state[2],  
	        													  (String) state[3],  
	        													  Conversions.booleanValue(state[4]),  
	        													  Conversions.booleanValue(state[5]),  
	        													  (JoinPoint) state[6] 
	        													 ));
	}
}
