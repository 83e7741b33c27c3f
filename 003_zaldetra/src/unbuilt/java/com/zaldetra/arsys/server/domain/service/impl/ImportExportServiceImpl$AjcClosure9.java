/*
 * Around closure for verifyAndDeleteInconsistentJoinForms through body 8. The service comes from
 * the first proceed argument, while the call context, import context, dependency graph and join
 * point come from state indices 1 to 4, so index 0 of the state is not read.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportDependencyGraph;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportServiceImpl$AjcClosure9 extends AroundClosure
{
   public ImportExportServiceImpl$AjcClosure9(Object[] state)
   {
      super(state);
   }

   public Object run(Object[] args)
   {
      Object[] state = this.state;
      // the target object is taken from the proceed arguments
      ImportExportServiceImpl service = (ImportExportServiceImpl)args[0];
      CallContext callContext = (CallContext)state[1];
      ImportContext importContext = (ImportContext)state[2];
      ImportDependencyGraph dependencyGraph = (ImportDependencyGraph)state[3];
      JoinPoint joinPoint = (JoinPoint)state[4];
      
      ImportExportServiceImpl.verifyAndDeleteInconsistentJoinForms_aroundBody8(service, callContext, importContext, dependencyGraph, joinPoint);
      // The body is void, so null goes back to the advice.
      return null;
   }
}
