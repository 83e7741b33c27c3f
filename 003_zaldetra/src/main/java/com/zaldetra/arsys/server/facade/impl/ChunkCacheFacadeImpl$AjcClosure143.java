/*
 * Lets AspectJ advice run removeListEntriesWithFieldsChunks_aroundBody142 later, reading every
 * argument from the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure143 extends AroundClosure {
  public ChunkCacheFacadeImpl$AjcClosure143(Object[] args) {
    super(args);
  }

  /**
   * State must hold the facade, context and join point in slots 0 to 2; a wrong entry type throws
   * ClassCastException.
   */
  public Object run(Object[] args) {
    Object[] state = super.state;
    ChunkCacheFacadeImpl.removeListEntriesWithFieldsChunks_aroundBody142((ChunkCacheFacadeImpl)state[0], 
      (CallContext)state[1], 
      (JoinPoint)state[2]);
    return null;
  }
}
