/*
 * Lets AspectJ around advice proceed into the static getEscalationNamesChunks body and passes back
 * its result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure29 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure29(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The repository comes from args[0], so whatever instance run receives is the one used; the
    // join point comes from state[1].
    return MetadataRelationshipRepositoryImpl.getEscalationNamesChunks_aroundBody28(
      (MetadataRelationshipRepositoryImpl)args[0], 
      (JoinPoint)state[1]);
  }
}
