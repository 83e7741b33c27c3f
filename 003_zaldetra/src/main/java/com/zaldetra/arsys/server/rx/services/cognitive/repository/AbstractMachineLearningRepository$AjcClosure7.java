/*
 * Lets around advice resume persistEntryInNewTxn: the constructor keeps the captured values in the
 * inherited state array, and run replays them into persistEntryInNewTxn_aroundBody6.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ runtime support class representing the 'around' advice body of persistEntryInNewTxn.
 */
public class AbstractMachineLearningRepository$AjcClosure7 extends AroundClosure {

   public AbstractMachineLearningRepository$AjcClosure7(Object[] arguments) {
	  super(arguments);
   }

   public Object run(Object[] arguments) {

	  // All four values, the repository in slot 0 included, are read from state, so run ignores
	  // its own arguments; null is returned because the body yields nothing.
	  AbstractMachineLearningRepository.persistEntryInNewTxn_aroundBody6((AbstractMachineLearningRepository)this.state[0], (CallContext)this.state[1], (Entry)this.state[2], (JoinPoint)this.state[3]);
	  return null;
   }
}
