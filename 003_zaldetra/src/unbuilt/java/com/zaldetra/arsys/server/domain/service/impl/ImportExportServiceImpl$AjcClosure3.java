/*
 * Around closure for objBelongsToFormInApp. run reads eight state entries, with the service first
 * and the join point last, and passes the import context, the handler, the name, the metadata
 * definition and the two maps to the body in the same order.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportExportServiceImpl$AjcClosure3 extends AroundClosure
{
   public ImportExportServiceImpl$AjcClosure3(Object[] state)
   {
      super(state);
   }

   public Object run(Object[] args)
   {
      Object[] state = this.state;
      ImportExportServiceImpl service = (ImportExportServiceImpl)state[0];
      ImportContext importContext = (ImportContext)state[1];
      ImportHandler importHandler = (ImportHandler)state[2];
      String name = (String)state[3];
      MetadataDef metadataDef = (MetadataDef)state[4];
      Map firstMap = (Map)state[5];
      Map secondMap = (Map)state[6];
      JoinPoint joinPoint = (JoinPoint)state[7];

      // The primitive boolean result is boxed because run must return an Object, so advice that
      // proceeds gets a Boolean back.
      return Conversions.booleanObject(ImportExportServiceImpl.objBelongsToFormInApp_aroundBody2(service, importContext, importHandler, name, metadataDef, firstMap, secondMap, joinPoint));
   }
}
