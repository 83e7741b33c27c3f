/*
 * Around-advice closure whose run casts state to the MFSServiceImpl instance and JoinPoint and
 * returns getFTSEnabledFormInfo_aroundBody2's result, ignoring its argument.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MFSServiceImpl$AjcClosure3 extends AroundClosure {

   public MFSServiceImpl$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] a) {
      Object[] state = this.state;
      return MFSServiceImpl.getFTSEnabledFormInfo_aroundBody2((MFSServiceImpl)state[0], (JoinPoint)state[1]);
   }
}
