/*
 * Lets AspectJ around advice proceed into the static indexMetadata body, which takes a list, a
 * relationship handler and a string as well as the repository.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.domain.relationship.handler.MetadataRelationshipHandler;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure17 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure17(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The repository is taken from args[0]; the list, handler, string and join point come from
    // state slots 1 through 4, so state needs five entries or the lookup fails. The call returns
    // nothing, so run yields null.
    MetadataRelationshipRepositoryImpl.indexMetadata_aroundBody16(
      (MetadataRelationshipRepositoryImpl)args[0], 
      (List)state[1], (MetadataRelationshipHandler)state[2], 
      (String)state[3], 
      (JoinPoint)state[4]);
    return null;
  }
}
