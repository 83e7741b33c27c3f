/*
 * Lets an around advice proceed into deployBundleJar_aroundBody24 and returns its result. The
 * service instance comes from args[0], and the string, the two lists and the join point come from
 * saved state slots 1 to 4.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure25 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure25(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      return BundleDeployServiceImpl.deployBundleJar_aroundBody24((BundleDeployServiceImpl)args[0], (String)savedState[1], (List)savedState[2], (List)savedState[3], (JoinPoint)savedState[4]);
   }
}
