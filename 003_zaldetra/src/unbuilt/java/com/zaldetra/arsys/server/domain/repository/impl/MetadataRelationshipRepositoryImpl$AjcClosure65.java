/*
 * Lets AspectJ around advice proceed into the static postIndexRelationships body, which takes the
 * repository and the join point.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure65 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure65(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The repository comes from args[0] and the join point from state[1]; the call returns
    // nothing, so run yields null.
    MetadataRelationshipRepositoryImpl.postIndexRelationships_aroundBody64(
      (MetadataRelationshipRepositoryImpl)args[0], 
      (JoinPoint)state[1]);
    return null;
  }
}
