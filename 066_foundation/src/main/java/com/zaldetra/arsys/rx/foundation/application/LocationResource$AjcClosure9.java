/*
 * Continues a getRegionById call through AspectJ around advice by passing the stored resource,
 * UriInfo, region id and JoinPoint to getRegionById_aroundBody8.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationResource$AjcClosure9 extends AroundClosure {
   public LocationResource$AjcClosure9(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      Object resource = state[0];
      UriInfo uriInfo = (UriInfo)state[1];
      // Position 2 carries the region id here, the slot the other closures in this document use
      // for a site id.
      String regionId = (String)state[2];
      JoinPoint joinPoint = (JoinPoint)state[3];
      return LocationResource.getRegionById_aroundBody8((LocationResource)resource, uriInfo, regionId, joinPoint);
   }
}
