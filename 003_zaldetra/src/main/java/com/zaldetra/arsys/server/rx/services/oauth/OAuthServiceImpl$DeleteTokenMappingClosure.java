/*
 * Innermost step of a token-mapping delete. deleteOAuthTokenMappingWithCacheTransaction hands it
 * to manageCacheOnlyTransaction, and run calls doDeleteOAuthTokenMapping, which removes the
 * mapping by its name.
 */
package com.zaldetra.arsys.server.rx.services.oauth;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure running the body of deleteOAuthTokenMappingInNewTransaction.
 */
public class OAuthServiceImpl$DeleteTokenMappingClosure extends AroundClosure {
  public OAuthServiceImpl$DeleteTokenMappingClosure(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Uses the same slot order as the closure that created it: service, context, mapping, join
    // point. Returns null because the delete yields no value.
    OAuthServiceImpl.doDeleteOAuthTokenMapping((OAuthServiceImpl) state[0], (CallContext) state[1], (OAuthTokenMapping) state[2], (JoinPoint) state[3]);
    return null;
  }
}
