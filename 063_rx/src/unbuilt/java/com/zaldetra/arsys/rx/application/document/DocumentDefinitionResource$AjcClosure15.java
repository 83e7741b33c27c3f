/*
 * Carries one put call on DocumentDefinitionResource into AspectJ around advice, and run replays
 * it through put_aroundBody14.
 */
package com.zaldetra.arsys.rx.application.document;

import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure15 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure15(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      Object obj[] = (Object[])state;
      // Each cast must match the slot order the array was built in, and a wrong type in any slot
      // throws ClassCastException.
      DocumentDefinitionResource.put_aroundBody14((DocumentDefinitionResource)obj[0], (AsyncResponse)obj[1], (String)obj[2], (DocumentDefinition)obj[3], (HttpHeaders)obj[4], (JoinPoint)obj[5]);
      return null;
   }
}
