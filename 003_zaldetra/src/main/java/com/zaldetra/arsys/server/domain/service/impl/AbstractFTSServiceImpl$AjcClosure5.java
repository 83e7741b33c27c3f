/*
 * Proceeds into updateFTSConfiguration_aroundBody4 using only stored state. The target is at index
 * 0, the configuration and server info map at 1 and 2, and the join point at 3.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure5 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure5(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object configuration = this.state[1];
      Object serverInfoMap = this.state[2];
      Object joinPoint = this.state[3];
      // The target is the captured instance, not one passed to run, so any args given when
      // proceeding are ignored. The void body yields null.
      Object thisInstance = instanceState;
      AbstractFTSServiceImpl.updateFTSConfiguration_aroundBody4((AbstractFTSServiceImpl)thisInstance, (ARFTSConfiguration)configuration, (ServerInfoMap)serverInfoMap, (JoinPoint)joinPoint);
      return null;
   }
}
