/*
 * Lets AspectJ around advice proceed into the static indexMetadata body, with a list, a handler
 * and a string as inputs.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.domain.relationship.handler.MetadataRelationshipHandler;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MetadataRelationshipRepositoryImpl$AjcClosure19 extends AroundClosure
{
  public MetadataRelationshipRepositoryImpl$AjcClosure19(Object[] state) {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // All five values come from state, in this order: repository, list, handler, string, join
    // point; args is ignored. A slot holding the wrong type makes its cast throw
    // ClassCastException. run always returns null.
    MetadataRelationshipRepositoryImpl.indexMetadata_aroundBody18(
      (MetadataRelationshipRepositoryImpl)state[0], 
      (List)state[1], (MetadataRelationshipHandler)state[2], 
      (String)state[3], 
      (JoinPoint)state[4]);
    return null;
  }
}
