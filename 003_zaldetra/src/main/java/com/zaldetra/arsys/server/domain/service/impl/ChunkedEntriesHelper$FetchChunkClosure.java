/*
 * AspectJ around-closure for the innermost step: when Spring's transaction advice proceeds, run
 * passes the helper from its arguments and the stored join point to fetchNextChunk.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkedEntriesHelper$FetchChunkClosure extends AroundClosure {
  public ChunkedEntriesHelper$FetchChunkClosure(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    return ChunkedEntriesHelper.fetchNextChunk((ChunkedEntriesHelper) args[0], (JoinPoint) state[1]);
  }
}
