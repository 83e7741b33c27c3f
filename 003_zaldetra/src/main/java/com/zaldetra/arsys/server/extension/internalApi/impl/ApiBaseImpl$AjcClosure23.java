/*
 * Lets around advice proceed into the setServerInfo body that also takes a ConfigSettingType,
 * using the arguments held in the closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure23 extends AroundClosure {
   public ApiBaseImpl$AjcClosure23(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The casts depend on the slot order: instance, context, server info map, setting type, then
      // the join point.
      ApiBaseImpl.setServerInfo_aroundBody22((ApiBaseImpl)state[0], (InternalCallContext)state[1], (ServerInfoMap)state[2], (ConfigSettingType)state[3], (JoinPoint)state[4]);
      // The body returns nothing, so null is the result passed back.
      return null;
   }
}
