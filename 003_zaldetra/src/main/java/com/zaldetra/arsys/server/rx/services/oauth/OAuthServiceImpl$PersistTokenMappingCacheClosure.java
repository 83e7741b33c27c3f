/*
 * First closure in the persist chain. persistOAuthTokenMapping passes it to manageTransaction, and
 * run continues with persistOAuthTokenMappingWithCacheTransaction, which wraps the next step in a
 * cache-only transaction.
 */
package com.zaldetra.arsys.server.rx.services.oauth;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.oauth.OAuthConfiguration;
import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure running persistOAuthTokenMapping inside a cache-only transaction.
 */
public class OAuthServiceImpl$PersistTokenMappingCacheClosure extends AroundClosure {
  public OAuthServiceImpl$PersistTokenMappingCacheClosure(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The seven state slots are, in order, service, context, login name, configuration, old
    // mapping, new mapping and join point. This matches the array built in
    // persistOAuthTokenMapping.
    OAuthServiceImpl.persistOAuthTokenMappingWithCacheTransaction((OAuthServiceImpl) state[0], (CallContext) state[1], (String) state[2], (OAuthConfiguration) state[3],
        (OAuthTokenMapping) state[4], (OAuthTokenMapping) state[5], (JoinPoint) state[6]);
    return null;
  }
}
