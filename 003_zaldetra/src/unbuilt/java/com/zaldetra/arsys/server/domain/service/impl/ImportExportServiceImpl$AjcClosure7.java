/*
 * Around closure for getServerObject. run rebuilds the call from the captured service, call
 * context, metadata definition and join point, in that index order, and hands the body's result
 * straight back to the advice that proceeded.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.metadata.MetadataDef;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportServiceImpl$AjcClosure7 extends AroundClosure
{
   public ImportExportServiceImpl$AjcClosure7(Object[] state)
   {
      super(state);
   }

   public Object run(Object[] args)
   {
      Object[] state = this.state;
      ImportExportServiceImpl service = (ImportExportServiceImpl)state[0];
      CallContext callContext = (CallContext)state[1];
      MetadataDef metadataDef = (MetadataDef)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];

      return ImportExportServiceImpl.getServerObject_aroundBody6(service, callContext, metadataDef, joinPoint);
   }
}
