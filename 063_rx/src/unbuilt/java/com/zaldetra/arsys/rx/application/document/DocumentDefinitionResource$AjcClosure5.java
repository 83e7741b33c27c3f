/*
 * Lets AspectJ around advice resume one post call on DocumentDefinitionResource, and run passes
 * the stored five arguments to post_aroundBody4 and returns its result.
 */
package com.zaldetra.arsys.rx.application.document;

import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure5 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure5(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      // There are five slots, with the resource first and the join point last, and a wrong type in
      // any slot throws ClassCastException.
      Object obj[] = (Object[])state;
      return DocumentDefinitionResource.post_aroundBody4((DocumentDefinitionResource)obj[0], (AsyncResponse)obj[1], (UriInfo)obj[2], (DocumentDefinition)obj[3], (JoinPoint)obj[4]);
   }
}
