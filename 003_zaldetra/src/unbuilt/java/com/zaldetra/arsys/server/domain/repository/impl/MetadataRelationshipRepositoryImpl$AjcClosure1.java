/*
 * Lets AspectJ around advice proceed into the static removeAllRelationships body, which takes the
 * repository and the join point.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure1 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure1(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The repository comes from args[0] and the join point from state[1], so state needs at least
    // two slots.
    MetadataRelationshipRepositoryImpl.removeAllRelationships_aroundBody0(
      (MetadataRelationshipRepositoryImpl)args[0], 
      (JoinPoint)state[1]);
    return null;
  }
}
