/*
 * Lets AspectJ around advice proceed into the static getFilterNamesChunks body and passes back its
 * result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure37 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure37(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The repository comes from args[0] rather than the captured state; only the join point is
    // read from state[1].
    return MetadataRelationshipRepositoryImpl.getFilterNamesChunks_aroundBody36(
      (MetadataRelationshipRepositoryImpl)args[0], 
      (JoinPoint)state[1]);
  }
}
