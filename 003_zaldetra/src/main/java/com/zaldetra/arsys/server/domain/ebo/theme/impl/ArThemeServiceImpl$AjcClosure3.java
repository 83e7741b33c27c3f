/*
 * An AspectJ around closure whose run calls ArThemeServiceImpl.init_aroundBody2, taking both the
 * target instance and the join point from captured state and ignoring run's arguments.
 */
package com.zaldetra.arsys.server.domain.ebo.theme.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ArThemeServiceImpl$AjcClosure3 extends AroundClosure {
   public ArThemeServiceImpl$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      ArThemeServiceImpl.init_aroundBody2((ArThemeServiceImpl)closureState[0], (JoinPoint)closureState[1]);
      return null;
   }
}
