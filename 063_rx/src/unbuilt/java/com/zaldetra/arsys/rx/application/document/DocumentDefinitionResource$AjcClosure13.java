/*
 * Carries one put call on DocumentDefinitionResource into AspectJ around advice, and run replays
 * it through put_aroundBody12.
 */
package com.zaldetra.arsys.rx.application.document;

import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure13 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure13(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      // state is the array given to the constructor: the resource sits in slot 0, the put
      // arguments follow, and the join point is in slot 5.
      Object obj[] = (Object[])state;
      DocumentDefinitionResource.put_aroundBody12((DocumentDefinitionResource)obj[0], (AsyncResponse)obj[1], (String)obj[2], (DocumentDefinition)obj[3], (HttpHeaders)obj[4], (JoinPoint)obj[5]);
      return null;
   }
}
