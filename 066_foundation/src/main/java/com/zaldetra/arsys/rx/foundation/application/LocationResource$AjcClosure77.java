/*
 * Runs getOrganizationsBySiteId_aroundBody76 with the LocationResource instance and arguments
 * stored in state when an AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationResource$AjcClosure77 extends AroundClosure {
   public LocationResource$AjcClosure77(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      // Reads the array handed to the constructor, so a wrong length or order in it only surfaces
      // when run is called.
      Object[] state = super.state;
      Object resource = state[0];
      UriInfo uriInfo = (UriInfo)state[1];
      String siteId = (String)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      return LocationResource.getOrganizationsBySiteId_aroundBody76((LocationResource)resource, uriInfo, siteId, joinPoint);
   }
}
