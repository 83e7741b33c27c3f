/*
 * Lets AspectJ around advice proceed into init: run takes the
 * CognitiveDataSetDescriptorServiceImpl from the closure's stored state[0] rather than its
 * arguments, calls init_aroundBody2 with the JoinPoint in state[1], and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CognitiveDataSetDescriptorServiceImpl$AjcClosure3 extends AroundClosure {
   public CognitiveDataSetDescriptorServiceImpl$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      CognitiveDataSetDescriptorServiceImpl.init_aroundBody2((CognitiveDataSetDescriptorServiceImpl)state[0], (JoinPoint)state[1]);
      return null;
   }
}
