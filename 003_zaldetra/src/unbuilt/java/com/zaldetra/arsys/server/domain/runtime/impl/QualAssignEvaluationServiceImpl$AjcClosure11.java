/*
 * Lets an AspectJ around advice resume the String-based form of reference expansion, returning the
 * result of expandReferencesInString_aroundBody10.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class QualAssignEvaluationServiceImpl$AjcClosure11 extends AroundClosure {
	
	public QualAssignEvaluationServiceImpl$AjcClosure11(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		// Slots 2 to 4 are three Strings in a row, so only their order tells them apart. Slot 5 is
		// passed on as a plain Object and slot 6 is a boxed boolean.
		return QualAssignEvaluationServiceImpl.expandReferencesInString_aroundBody10((QualAssignEvaluationServiceImpl) state[0],  
																	  (KeywordEvaluatorContext) state[1],  
																	  (String) state[2],  
																	  (String) state[3],  
																	  (String) state[4],  
																	  state[5],  
																	  Conversions.booleanValue(state[6]),  
																	  (JoinPoint) state[7] 
																	 );
	}
}
