/*
 * Lets AspectJ around advice proceed into the static preIndexRelationships body, which yields a
 * primitive boolean.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MetadataRelationshipRepositoryImpl$AjcClosure63 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure63(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // run must return an Object, so the boolean is boxed with Conversions.booleanObject; both
    // inputs come from state slots 0 and 1, and args is ignored.
    return Conversions.booleanObject(
      MetadataRelationshipRepositoryImpl.preIndexRelationships_aroundBody62(
      (MetadataRelationshipRepositoryImpl)state[0], 
      (JoinPoint)state[1]));
  }
}
