/*
 * Around-advice closure for MFSServiceImpl initialization: run ignores its argument, casts state
 * entries zero to five to the service instance, the four services and the JoinPoint, calls
 * init_aroundBody0 and returns null. The state array order must match these casts.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MFSServiceImpl$AjcClosure1 extends AroundClosure {

   public MFSServiceImpl$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] a) {
      Object[] state = this.state;
      MFSServiceImpl.init_aroundBody0((MFSServiceImpl)state[0], (EntryService)state[1], (AccessControlService)state[2], (ServerGroupService)state[3], (ServerGroupOperationRankingService)state[4], (JoinPoint)state[5]);
      return null;
   }
}
