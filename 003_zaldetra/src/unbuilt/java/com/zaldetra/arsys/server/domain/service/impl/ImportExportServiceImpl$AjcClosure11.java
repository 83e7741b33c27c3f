/*
 * Around closure that runs verifyAndDeleteInconsistentJoinForms_aroundBody10 with the service,
 * call context, import context, dependency graph and join point, captured at indices 0 to 4.
 * Unlike closure 9, it takes the service from the state rather than from the proceed arguments.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportDependencyGraph;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportServiceImpl$AjcClosure11 extends AroundClosure
{
   public ImportExportServiceImpl$AjcClosure11(Object[] state)
   {
      super(state);
   }

   public Object run(Object[] args)
   {
      Object[] state = this.state;
      ImportExportServiceImpl service = (ImportExportServiceImpl)state[0];
      CallContext callContext = (CallContext)state[1];
      ImportContext importContext = (ImportContext)state[2];
      ImportDependencyGraph dependencyGraph = (ImportDependencyGraph)state[3];
      JoinPoint joinPoint = (JoinPoint)state[4];
      ImportExportServiceImpl.verifyAndDeleteInconsistentJoinForms_aroundBody10(service, callContext, importContext, dependencyGraph, joinPoint);
      // The body returns nothing, so the closure gives null back to the advice.
      return null;
   }
}
