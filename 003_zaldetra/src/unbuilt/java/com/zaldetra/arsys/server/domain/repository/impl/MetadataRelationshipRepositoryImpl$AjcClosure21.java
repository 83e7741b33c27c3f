/*
 * Lets AspectJ around advice proceed into the static getMenuNamesChunks body and passes back its
 * result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure21 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure21(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The repository comes from args[0] rather than state[0]; only the join point is read from the
    // captured state.
    return MetadataRelationshipRepositoryImpl.getMenuNamesChunks_aroundBody20(
      (MetadataRelationshipRepositoryImpl)args[0], 
      (JoinPoint)state[1]);
  }
}
