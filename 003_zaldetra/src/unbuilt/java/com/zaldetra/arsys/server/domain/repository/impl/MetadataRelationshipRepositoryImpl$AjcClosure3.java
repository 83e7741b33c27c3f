/*
 * Lets AspectJ around advice proceed into the static removeAllRelationships body, which takes the
 * repository and the join point.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure3 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure3(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Both values come from state slots 0 and 1, so args is not read; the call returns nothing and
    // run yields null.
    MetadataRelationshipRepositoryImpl.removeAllRelationships_aroundBody2(
      (MetadataRelationshipRepositoryImpl)state[0], 
      (JoinPoint)state[1]);
    return null;
  }
}
