/*
 * AspectJ around closure for MultiThreadedLoadTask: run calls processGroupLoad_aroundBody4 with
 * the task taken from state[0] and the JoinPoint taken from state[1], then always returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$MultiThreadedLoadTask$AjcClosure5
extends AroundClosure
{
  public GroupServiceImpl$MultiThreadedLoadTask$AjcClosure5(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    GroupServiceImpl.MultiThreadedLoadTask.processGroupLoad_aroundBody4((GroupServiceImpl.MultiThreadedLoadTask)state[0], (JoinPoint)state[1]);
    return null;
  }
}
