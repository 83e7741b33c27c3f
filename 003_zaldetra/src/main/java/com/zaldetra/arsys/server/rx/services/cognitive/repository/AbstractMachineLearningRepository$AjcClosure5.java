/*
 * Lets around advice resume persistEntryInNewTxn: the constructor keeps the captured values in the
 * inherited state array, and run replays them into persistEntryInNewTxn_aroundBody4, letting any
 * Throwable from that body escape.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ runtime support class representing the 'around' advice body of persistEntryInNewTxn.
 */
public class AbstractMachineLearningRepository$AjcClosure5 extends AroundClosure {

   public AbstractMachineLearningRepository$AjcClosure5(Object[] arguments) {
	  super(arguments);
   }

   public Object run(Object[] arguments) throws Throwable {

	  // The repository comes from run's own arguments, while the call context, entry and join
	  // point come from state slots 1 to 3; null is returned because the body yields nothing.
	  AbstractMachineLearningRepository.persistEntryInNewTxn_aroundBody4((AbstractMachineLearningRepository)arguments[0], (CallContext)this.state[1], (Entry)this.state[2], (JoinPoint)this.state[3]);
	  return null;
   }
}
