/*
 * Carries one get call on DocumentDefinitionResource into AspectJ around advice, and run replays
 * it through get_aroundBody16 and hands back its result.
 */
package com.zaldetra.arsys.rx.application.document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentDefinitionResource$AjcClosure17 extends AroundClosure
{

   public DocumentDefinitionResource$AjcClosure17(Object args[])
   {
      super(args);
   }

   public Object run(Object args[])
   {
      // There are three slots: the resource, the string and the join point, in that order.
      Object obj[] = (Object[])state;
      return DocumentDefinitionResource.get_aroundBody16((DocumentDefinitionResource)obj[0], (String)obj[1], (JoinPoint)obj[2]);
   }
}
