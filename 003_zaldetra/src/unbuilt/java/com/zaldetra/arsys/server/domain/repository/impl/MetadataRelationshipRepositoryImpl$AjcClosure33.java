/*
 * Lets AspectJ around advice proceed into the static getEscalationObjectsChunk body, passing along
 * a list held in the captured state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure33 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure33(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The repository is read from args[0]; the list comes from state[1] and the join point from
    // state[2].
    return MetadataRelationshipRepositoryImpl.getEscalationObjectsChunk_aroundBody32(
      (MetadataRelationshipRepositoryImpl)args[0], 
      (List)state[1], (JoinPoint)state[2]);
  }
}
