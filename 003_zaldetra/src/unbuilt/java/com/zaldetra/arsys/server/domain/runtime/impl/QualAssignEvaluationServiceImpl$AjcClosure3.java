/*
 * Lets an AspectJ around advice resume reference expansion that is checked against a user. run
 * returns whatever expandReferencesInStringWithUserPermission_aroundBody2 returns.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class QualAssignEvaluationServiceImpl$AjcClosure3 extends AroundClosure {
	
	public QualAssignEvaluationServiceImpl$AjcClosure3(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		// The boolean slots 4 and 6 sit on either side of the User in slot 5, and each is unboxed
		// with Conversions. The reference slots are cast directly, so a slot of another type
		// throws ClassCastException.
		return QualAssignEvaluationServiceImpl.expandReferencesInStringWithUserPermission_aroundBody2((QualAssignEvaluationServiceImpl) state[0],  
																							  (KeywordEvaluatorContext) state[1],  
																							  (WorkflowExecutorContextItem) state[2],  
																							  (String) state[3],  
																							  Conversions.booleanValue(state[4]),  
																							  (User) state[5],  
																							  Conversions.booleanValue(state[6]),  
																							  (JoinPoint) state[7] 
																							 );
	}
}
