/*
 * Wraps a call to BundleDescriptorResource.get_aroundBody6 as an AspectJ around closure, replaying
 * the resource, URI info, string and join point held in its state.
 */
package com.zaldetra.arsys.rx.application.bundle;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDescriptorResource$AjcClosure7 extends AroundClosure {
  public BundleDescriptorResource$AjcClosure7(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    // Arguments passed to run are ignored; state must hold those four values at indexes 0 to 3 in
    // this order, or a cast fails.
    return BundleDescriptorResource.get_aroundBody6((BundleDescriptorResource)state[0], (UriInfo)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
