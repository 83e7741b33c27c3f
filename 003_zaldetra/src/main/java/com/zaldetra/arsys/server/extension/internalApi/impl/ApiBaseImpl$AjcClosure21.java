/*
 * Lets around advice proceed into the setServerInfo body, which takes a server info map, with the
 * arguments stored in the closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure21 extends AroundClosure {
   public ApiBaseImpl$AjcClosure21(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      ApiBaseImpl.setServerInfo_aroundBody20((ApiBaseImpl)state[0], (InternalCallContext)state[1], (ServerInfoMap)state[2], (JoinPoint)state[3]);
      // The body returns nothing, so null stands as the result that run passes back to the advice.
      return null;
   }
}
