/*
 * Closure handed to ARTransactionalManager; when that advice proceeds, run calls
 * runWithTransaction with the helper and join point from its state, adding the Spring transaction
 * layer.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkedEntriesHelper$TransactionClosure extends AroundClosure {
  public ChunkedEntriesHelper$TransactionClosure(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    return ChunkedEntriesHelper.runWithTransaction((ChunkedEntriesHelper) state[0], (JoinPoint) state[1]);
  }
}
