/*
 * Around closure for getPrimaryformInTransaction. When the advice proceeds, run unpacks the
 * service, the import context, the form name and the join point from the captured state in that
 * order, and returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportServiceImpl$AjcClosure1 extends AroundClosure
{
   public ImportExportServiceImpl$AjcClosure1(Object[] state)
   {
      super(state);
   }

   public Object run(Object[] args)
   {
      Object[] state = this.state;
      ImportExportServiceImpl service = (ImportExportServiceImpl)state[0];
      ImportContext importContext = (ImportContext)state[1];
      String formName = (String)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];

      return ImportExportServiceImpl.getPrimaryformInTransaction_aroundBody0(service, importContext, formName, joinPoint);
   }
}
