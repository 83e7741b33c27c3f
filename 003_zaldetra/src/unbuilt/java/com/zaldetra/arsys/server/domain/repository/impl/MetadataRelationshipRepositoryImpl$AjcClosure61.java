/*
 * Lets AspectJ around advice proceed into the static preIndexRelationships body, which yields a
 * primitive boolean.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MetadataRelationshipRepositoryImpl$AjcClosure61 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure61(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // run must return an Object, so Conversions.booleanObject boxes the boolean; the repository
    // comes from args[0] and the join point from state[1].
    return Conversions.booleanObject(
      MetadataRelationshipRepositoryImpl.preIndexRelationships_aroundBody60(
      (MetadataRelationshipRepositoryImpl)args[0], 
      (JoinPoint)state[1]));
  }
}
