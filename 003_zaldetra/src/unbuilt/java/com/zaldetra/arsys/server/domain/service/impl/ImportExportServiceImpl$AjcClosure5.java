/*
 * Around closure for setApplicationDataOptions. run passes the captured service, container,
 * options map and join point to the body and, since that body has no result, returns null to the
 * advice.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.container.Container;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportServiceImpl$AjcClosure5 extends AroundClosure
{
   public ImportExportServiceImpl$AjcClosure5(Object[] state)
   {
      super(state);
   }

   public Object run(Object[] args)
   {
      Object[] state = this.state;
      ImportExportServiceImpl service = (ImportExportServiceImpl)state[0];
      Container container = (Container)state[1];
      Map options = (Map)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      ImportExportServiceImpl.setApplicationDataOptions_aroundBody4(service, container, options, joinPoint);
      return null;
   }
}
