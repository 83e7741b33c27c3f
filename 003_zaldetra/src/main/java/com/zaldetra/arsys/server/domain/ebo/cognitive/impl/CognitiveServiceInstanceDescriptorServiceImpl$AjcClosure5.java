/*
 * Around closure for creating a default service instance descriptor entry. Its run forwards to
 * createDefaultServiceInstanceDescriptorEntry_aroundBody4 and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure5 extends AroundClosure {

     public CognitiveServiceInstanceDescriptorServiceImpl$AjcClosure5(Object[] state) {
          super(state);
     }

     public Object run(Object[] args) {
          Object[] state = this.state;
          // The target service comes from args[0], while the call context, machine learning
          // provider, service type and join point come from state slots 1 to 4; state[0] is not
          // read.
          CognitiveServiceInstanceDescriptorServiceImpl.createDefaultServiceInstanceDescriptorEntry_aroundBody4((CognitiveServiceInstanceDescriptorServiceImpl) args[0], (CallContext) state[1], (MachineLearningProvider) state[2], (CognitiveServiceType) state[3], (JoinPoint) state[4]);
          return null;
     }
}
