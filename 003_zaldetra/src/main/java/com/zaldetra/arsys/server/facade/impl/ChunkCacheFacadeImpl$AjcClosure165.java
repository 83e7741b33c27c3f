/*
 * Lets AspectJ advice run removeAttachmentChunks_aroundBody164 later, using the array that the
 * constructor keeps as state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure165 extends AroundClosure {
  public ChunkCacheFacadeImpl$AjcClosure165(Object[] args) {
    super(args);
  }

  /**
   * The facade comes from the caller's args[0], while the context and join point come from state
   * slots 1 and 2; null is returned.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    ChunkCacheFacadeImpl.removeAttachmentChunks_aroundBody164((ChunkCacheFacadeImpl)args[0], 
      (CallContext)state[1], 
      (JoinPoint)state[2]);
    return null;
  }
}
