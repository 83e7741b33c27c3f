/*
 * Lets around advice resume retrainCognitiveService: the constructor keeps the captured values in
 * the inherited state array, and run replays them into retrainCognitiveService_aroundBody2.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ runtime support class representing the 'around' advice body of retrainCognitiveService.
 */
public class AbstractMachineLearningRepository$AjcClosure3 extends AroundClosure {

   public AbstractMachineLearningRepository$AjcClosure3(Object[] arguments) {
	  super(arguments);
   }

   public Object run(Object[] arguments) {

	  // Every value, the repository in slot 0 included, is read from state, so run ignores its own
	  // arguments; null is returned because the body yields nothing.
	  AbstractMachineLearningRepository.retrainCognitiveService_aroundBody2((AbstractMachineLearningRepository)this.state[0], (CallContext)this.state[1], (JoinPoint)this.state[2]);
	  return null;
   }
}
