/*
 * Lets AspectJ around advice proceed into the static getFilterNamesChunks body and passes back its
 * result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure39 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure39(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The args array is ignored: the repository and the join point come from state slots 0 and 1.
    return MetadataRelationshipRepositoryImpl.getFilterNamesChunks_aroundBody38(
      (MetadataRelationshipRepositoryImpl)state[0], 
      (JoinPoint)state[1]);
  }
}
