/*
 * An AspectJ around closure whose run method takes the query from state slot 0 and the join point
 * from slot 1, then calls executeBody2, which continues into the access control step.
 */
package com.zaldetra.arsys.rx.application.cognitive.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveSearchProjectDataPageQuery$AjcClosure3 extends AroundClosure {

	public CognitiveSearchProjectDataPageQuery$AjcClosure3(
			Object[] args) {
		super(args);

	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		CognitiveSearchProjectDataPageQuery ajc$this = ((CognitiveSearchProjectDataPageQuery) state[0]);
		JoinPoint thisJoinPoint = ((JoinPoint) state[1]);
		return CognitiveSearchProjectDataPageQuery.executeBody2(ajc$this,
				thisJoinPoint);
	}
}
