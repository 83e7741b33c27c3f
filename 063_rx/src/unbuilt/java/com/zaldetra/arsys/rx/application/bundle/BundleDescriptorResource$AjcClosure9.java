/*
 * Packages a call to BundleDescriptorResource.get_aroundBody8 as an AspectJ around closure, so the
 * captured resource, URI info, string and join point can run later.
 */
package com.zaldetra.arsys.rx.application.bundle;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDescriptorResource$AjcClosure9 extends AroundClosure {
  public BundleDescriptorResource$AjcClosure9(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    // The run arguments go unused; only the constructor's state array supplies values, and a
    // missing index or wrong type fails at runtime.
    return BundleDescriptorResource.get_aroundBody8((BundleDescriptorResource)state[0], (UriInfo)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
