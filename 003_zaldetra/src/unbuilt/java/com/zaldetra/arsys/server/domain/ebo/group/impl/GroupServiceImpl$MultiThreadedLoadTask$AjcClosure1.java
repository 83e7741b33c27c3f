/*
 * AspectJ around closure for MultiThreadedLoadTask: run calls processGroupLoad_aroundBody0 with
 * the task taken from args[0] and the JoinPoint taken from state[1], then always returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$MultiThreadedLoadTask$AjcClosure1
extends AroundClosure
{
  public GroupServiceImpl$MultiThreadedLoadTask$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    GroupServiceImpl.MultiThreadedLoadTask.processGroupLoad_aroundBody0((GroupServiceImpl.MultiThreadedLoadTask)args[0], (JoinPoint)state[1]);
    return null;
  }
}
