/*
 * Around closure that, when its join point proceeds, takes the command, UriInfo and JoinPoint
 * captured in state and runs the access-control step of ExecuteServiceCommand's design-call chain.
 */
package com.zaldetra.arsys.rx.application.remoting.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DesignCallAccessControlClosure extends AroundClosure
{
  public DesignCallAccessControlClosure(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ExecuteServiceCommand.runDesignCallWithAccessControl((ExecuteServiceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }
}
