/*
 * Lets AspectJ around advice resume one get call on DocumentDefinitionResource, and run passes the
 * stored resource, string and join point to get_aroundBody22.
 */
package com.zaldetra.arsys.rx.application.document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure23 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure23(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      Object obj[] = (Object[])state;
      return DocumentDefinitionResource.get_aroundBody22((DocumentDefinitionResource)obj[0], (String)obj[1], (JoinPoint)obj[2]);
   }
}
