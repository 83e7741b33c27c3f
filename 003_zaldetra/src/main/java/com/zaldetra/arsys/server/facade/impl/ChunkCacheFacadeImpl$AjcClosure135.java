/*
 * Lets AspectJ advice run setListValuesFromMultiSchemaEntriesChunks_aroundBody134 later, using the
 * argument array that the constructor keeps as closure state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure135 extends AroundClosure {
  public ChunkCacheFacadeImpl$AjcClosure135(Object[] args) {
    super(args);
  }

  /**
   * The facade comes from the caller's args[0], while the context, item and join point come from
   * state slots 1 to 3; null is always returned.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    ChunkCacheFacadeImpl.setListValuesFromMultiSchemaEntriesChunks_aroundBody134((ChunkCacheFacadeImpl)args[0], 
      (CallContext)state[1], (ChunkedItem)state[2], 
      (JoinPoint)state[3]);
    return null;
  }
}
