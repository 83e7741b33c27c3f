/*
 * Lets AspectJ advice run getListEntriesWithFieldsChunks_aroundBody0 later and hand back its
 * result, using the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure1 extends AroundClosure {
  public ChunkCacheFacadeImpl$AjcClosure1(Object[] args) {
    super(args);
  }

  /**
   * The facade comes from args[0], while the context, String and join point come from state slots
   * 1 to 3; the body's result is returned unchanged.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    return ChunkCacheFacadeImpl.getListEntriesWithFieldsChunks_aroundBody0((ChunkCacheFacadeImpl)args[0], 
      (CallContext)state[1], (String)state[2], 
      (JoinPoint)state[3]);
  }
}
