/*
 * Carries one put call on DocumentDefinitionResource into AspectJ around advice, and run replays
 * it through put_aroundBody8 with the resource, async response, string, definition, headers and
 * join point it captured.
 */
package com.zaldetra.arsys.rx.application.document;

import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure9 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure9(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      Object obj[] = (Object[])state;
      DocumentDefinitionResource.put_aroundBody8((DocumentDefinitionResource)obj[0], (AsyncResponse)obj[1], (String)obj[2], (DocumentDefinition)obj[3], (HttpHeaders)obj[4], (JoinPoint)obj[5]);
      // This is always null, so proceed hands the advice no value from this put.
      return null;
   }
}
