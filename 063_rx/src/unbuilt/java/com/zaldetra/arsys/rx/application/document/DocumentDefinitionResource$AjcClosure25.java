/*
 * Lets AspectJ around advice resume one delete call on DocumentDefinitionResource, and run feeds
 * the stored resource, async response, string and join point to delete_aroundBody24.
 */
package com.zaldetra.arsys.rx.application.document;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure25 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure25(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      Object obj[] = (Object[])state;
      DocumentDefinitionResource.delete_aroundBody24((DocumentDefinitionResource)obj[0], (AsyncResponse)obj[1], (String)obj[2], (JoinPoint)obj[3]);
      // This is always null, so the advice gets no value back from this delete.
      return null;
   }
}
