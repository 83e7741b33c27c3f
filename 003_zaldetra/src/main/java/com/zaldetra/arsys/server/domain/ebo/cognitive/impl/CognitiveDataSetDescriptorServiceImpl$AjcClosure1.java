/*
 * Lets AspectJ around advice proceed into the init join point: run calls init_aroundBody0 on the
 * CognitiveDataSetDescriptorServiceImpl found in args[0], passes the JoinPoint held in state[1],
 * and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveDataSetDescriptorServiceImpl$AjcClosure1 extends AroundClosure {
   public CognitiveDataSetDescriptorServiceImpl$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      CognitiveDataSetDescriptorServiceImpl.init_aroundBody0((CognitiveDataSetDescriptorServiceImpl)args[0], (JoinPoint)state[1]);
      return null;
   }
}
