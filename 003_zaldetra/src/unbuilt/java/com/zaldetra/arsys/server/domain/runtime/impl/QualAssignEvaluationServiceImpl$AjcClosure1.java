/*
 * Lets an AspectJ around advice resume string reference expansion. run reads the service, keyword
 * evaluator context, workflow context item, String, process code, three flags and the join point
 * from state, then returns the result of expandReferencesInString_aroundBody0.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class QualAssignEvaluationServiceImpl$AjcClosure1 extends AroundClosure {
	
	public QualAssignEvaluationServiceImpl$AjcClosure1(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		// Slots 5 to 7 are three boxed booleans unboxed in order. Only their positions tell them
		// apart, so they must match how state was filled.
		return QualAssignEvaluationServiceImpl.expandReferencesInString_aroundBody0((QualAssignEvaluationServiceImpl) state[0],  
																	  (KeywordEvaluatorContext) state[1],  
																	  (WorkflowExecutorContextItem) state[2],  
																	  (String) state[3],  
																	  (ProcessCode) state[4],  
																	  Conversions.booleanValue(state[5]),  
																	  Conversions.booleanValue(state[6]),  
																	  Conversions.booleanValue(state[7]),  
																	  (JoinPoint) state[8] 
																	 );
	}
}
