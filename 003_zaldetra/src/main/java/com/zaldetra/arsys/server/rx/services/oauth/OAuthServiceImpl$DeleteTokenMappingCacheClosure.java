/*
 * Carries a token-mapping delete through the entry-API transaction layer.
 * deleteOAuthTokenMappingInNewTransaction passes it to manageEntryApiTransaction, and run forwards
 * the stored state to deleteOAuthTokenMappingWithCacheTransaction.
 */
package com.zaldetra.arsys.server.rx.services.oauth;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure running deleteOAuthTokenMappingInNewTransaction inside a cache-only transaction.
 */
public class OAuthServiceImpl$DeleteTokenMappingCacheClosure extends AroundClosure {
  public OAuthServiceImpl$DeleteTokenMappingCacheClosure(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Slots are read by position in the order service, context, mapping, join point. The args
    // given to run are not used.
    OAuthServiceImpl.deleteOAuthTokenMappingWithCacheTransaction((OAuthServiceImpl) state[0], (CallContext) state[1], (OAuthTokenMapping) state[2], (JoinPoint) state[3]);
    return null;
  }
}
