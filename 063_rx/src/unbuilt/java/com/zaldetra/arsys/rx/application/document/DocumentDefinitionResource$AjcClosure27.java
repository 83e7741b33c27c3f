/*
 * Carries one delete call on DocumentDefinitionResource into AspectJ around advice, and run
 * replays it through delete_aroundBody26.
 */
package com.zaldetra.arsys.rx.application.document;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure27 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure27(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      // There are four slots: the resource, the async response, the string and the join point, in
      // that order.
      Object obj[] = (Object[])state;
      DocumentDefinitionResource.delete_aroundBody26((DocumentDefinitionResource)obj[0], (AsyncResponse)obj[1], (String)obj[2], (JoinPoint)obj[3]);
      return null;
   }
}
