/*
 * Proceeds into the updateFTSConfiguration body, passing the configuration and server info map
 * from state indices 1 and 2 and the join point from index 3.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure3 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure3(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object configuration = this.state[1];
      Object serverInfoMap = this.state[2];
      Object joinPoint = this.state[3];
      // The target comes from args[0] of run rather than state index 0, so the instance supplied
      // when proceeding is the one whose configuration is updated.
      Object thisInstance = args[0];
      AbstractFTSServiceImpl.updateFTSConfiguration_aroundBody2((AbstractFTSServiceImpl)thisInstance, (ARFTSConfiguration)configuration, (ServerInfoMap)serverInfoMap, (JoinPoint)joinPoint);
      return null;
   }
}
