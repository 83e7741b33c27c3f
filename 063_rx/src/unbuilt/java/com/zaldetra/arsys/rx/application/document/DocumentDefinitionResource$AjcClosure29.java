/*
 * Carries one delete call on DocumentDefinitionResource into AspectJ around advice, and run
 * replays it through delete_aroundBody28.
 */
package com.zaldetra.arsys.rx.application.document;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure29 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure29(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      Object obj[] = (Object[])state;
      DocumentDefinitionResource.delete_aroundBody28((DocumentDefinitionResource)obj[0], (AsyncResponse)obj[1], (String)obj[2], (JoinPoint)obj[3]);
      // Returns null in every case, so proceed gives the advice no value.
      return null;
   }
}
