/*
 * Lets around advice resume retrainCognitiveService: the constructor keeps the captured values in
 * the inherited state array, and run replays them into retrainCognitiveService_aroundBody0.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ runtime support class representing the 'around' advice body of retrainCognitiveService.
 */
public class AbstractMachineLearningRepository$AjcClosure1 extends AroundClosure {

   public AbstractMachineLearningRepository$AjcClosure1(Object[] arguments) {
	  super(arguments);
   }

   public Object run(Object[] arguments) {

	  // The repository comes from run's own arguments, while the call context and join point come
	  // from state slots 1 and 2; null is returned because the body yields nothing.
	  AbstractMachineLearningRepository.retrainCognitiveService_aroundBody0((AbstractMachineLearningRepository)arguments[0], (CallContext)this.state[1], (JoinPoint)this.state[2]);
	  return null;
   }
}
