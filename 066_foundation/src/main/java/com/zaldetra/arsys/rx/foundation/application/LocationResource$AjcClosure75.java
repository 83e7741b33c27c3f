/*
 * Resumes the body of LocationResource's getOrganizationsBySiteId for an AspectJ around advice,
 * using values captured in the inherited state array.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationResource$AjcClosure75 extends AroundClosure {
   public LocationResource$AjcClosure75(Object[] state) {
      super(state);
   }

   /**
    * The args parameter is ignored, so state must hold the resource, UriInfo, site id and
    * JoinPoint at positions 0 to 3, or the casts throw ClassCastException.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      Object resource = state[0];
      UriInfo uriInfo = (UriInfo)state[1];
      String siteId = (String)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      return LocationResource.getOrganizationsBySiteId_aroundBody74((LocationResource)resource, uriInfo, siteId, joinPoint);
   }
}
