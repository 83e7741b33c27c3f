/*
 * Lets AspectJ advice run getMultipleEntriesChunks_aroundBody16 later and hand back its result,
 * reading every argument from the stored state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure17  extends AroundClosure {
  public ChunkCacheFacadeImpl$AjcClosure17(Object[] args) {
    super(args);
  }

  /**
   * State must hold the facade, context, String, List and join point in slots 0 to 4; a wrong
   * entry type throws ClassCastException.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) super.state;
    return ChunkCacheFacadeImpl.getMultipleEntriesChunks_aroundBody16((ChunkCacheFacadeImpl)state[0], 
      (CallContext)state[1], (String)state[2], (List)state[3], 
      (JoinPoint)state[4]);
  }
}
