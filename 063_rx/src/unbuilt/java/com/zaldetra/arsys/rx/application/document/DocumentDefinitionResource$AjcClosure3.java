/*
 * Lets AspectJ around advice resume one post call on DocumentDefinitionResource, and run passes
 * the stored resource, async response, UriInfo, definition and join point to post_aroundBody2.
 */
package com.zaldetra.arsys.rx.application.document;

import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure3 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure3(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      Object obj[] = (Object[])state;
      // Unlike the put and delete closures, this passes the body's return value back to proceed.
      return DocumentDefinitionResource.post_aroundBody2((DocumentDefinitionResource)obj[0], (AsyncResponse)obj[1], (UriInfo)obj[2], (DocumentDefinition)obj[3], (JoinPoint)obj[4]);
   }
}
