/*
 * Lets an AspectJ around advice continue into getOrganizationsBySiteId_aroundBody78, rebuilding
 * its four parameters from the state array given at construction.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationResource$AjcClosure79 extends AroundClosure {
   public LocationResource$AjcClosure79(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // The body method is static, so state[0] stays an Object until the call casts it to
      // LocationResource and passes it as a plain argument.
      Object resource = state[0];
      UriInfo uriInfo = (UriInfo)state[1];
      String siteId = (String)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      return LocationResource.getOrganizationsBySiteId_aroundBody78((LocationResource)resource, uriInfo, siteId, joinPoint);
   }
}
