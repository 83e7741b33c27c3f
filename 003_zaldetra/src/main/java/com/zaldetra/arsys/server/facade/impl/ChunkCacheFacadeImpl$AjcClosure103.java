/*
 * Lets AspectJ advice run setSupportFileChunks_aroundBody102 later, with every argument read from
 * the array kept as closure state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure103 extends AroundClosure {
  public ChunkCacheFacadeImpl$AjcClosure103(Object[] args) {
    super(args);
  }
  
  /**
   * State must hold the facade, context, item and join point in slots 0 to 3; an entry of the
   * wrong type throws ClassCastException.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    ChunkCacheFacadeImpl.setSupportFileChunks_aroundBody102((ChunkCacheFacadeImpl)state[0], 
      (CallContext)state[1], (ChunkedItem)state[2], 
      (JoinPoint)state[3]);
    return null;
  }
}
