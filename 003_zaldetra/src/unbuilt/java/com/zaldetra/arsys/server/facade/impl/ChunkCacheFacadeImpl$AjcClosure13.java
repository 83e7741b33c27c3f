/*
 * Lets AspectJ advice run getMultipleEntriesChunks_aroundBody12 later and hand back its result,
 * using the array kept as closure state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure13 extends AroundClosure {
  public ChunkCacheFacadeImpl$AjcClosure13(Object[] args) {
    super(args);
  }

  /**
   * The facade comes from args[0], while the context, String, List and join point come from state
   * slots 1 to 4; the body's result is returned as is.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    return ChunkCacheFacadeImpl.getMultipleEntriesChunks_aroundBody12((ChunkCacheFacadeImpl)args[0], 
      (CallContext)state[1], (String)state[2], (List)state[3], 
      (JoinPoint)state[4]);
  }
}
