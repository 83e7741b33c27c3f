/*
 * Lets AspectJ around advice proceed into the static getAssociationObjectsChunk body and passes
 * back its result unchanged.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure59 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure59(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Every argument comes from state, so args has no effect: repository in slot 0, list in slot
    // 1, join point in slot 2.
    return MetadataRelationshipRepositoryImpl.getAssociationObjectsChunk_aroundBody58(
      (MetadataRelationshipRepositoryImpl)state[0], 
      (List)state[1], (JoinPoint)state[2]);
  }
}
