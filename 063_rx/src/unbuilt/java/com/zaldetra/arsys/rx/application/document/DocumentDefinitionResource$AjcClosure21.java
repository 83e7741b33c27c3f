/*
 * Lets AspectJ around advice resume one get call on DocumentDefinitionResource, and run passes the
 * stored resource, string and join point to get_aroundBody20.
 */
package com.zaldetra.arsys.rx.application.document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure21 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure21(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      Object obj[] = (Object[])state;
      // The body's result goes back unchanged as the value of proceed.
      return DocumentDefinitionResource.get_aroundBody20((DocumentDefinitionResource)obj[0], (String)obj[1], (JoinPoint)obj[2]);
   }
}
