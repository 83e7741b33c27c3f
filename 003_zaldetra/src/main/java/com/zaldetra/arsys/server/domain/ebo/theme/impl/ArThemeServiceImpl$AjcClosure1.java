/*
 * An AspectJ around closure whose run calls ArThemeServiceImpl.init_aroundBody0, taking the target
 * instance from run's arguments and the join point from captured state.
 */
package com.zaldetra.arsys.server.domain.ebo.theme.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArThemeServiceImpl$AjcClosure1 extends AroundClosure {
   public ArThemeServiceImpl$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      ArThemeServiceImpl.init_aroundBody0((ArThemeServiceImpl)args[0], (JoinPoint)closureState[1]);
      return null;
   }
}
