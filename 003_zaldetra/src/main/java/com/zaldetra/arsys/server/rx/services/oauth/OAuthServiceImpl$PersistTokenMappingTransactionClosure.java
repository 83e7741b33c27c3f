/*
 * Middle closure in the persist chain. persistOAuthTokenMappingWithCacheTransaction passes it to
 * manageCacheOnlyTransaction, and run calls persistOAuthTokenMappingWithTransaction, which hands
 * the write to the Spring transaction aspect.
 */
package com.zaldetra.arsys.server.rx.services.oauth;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.oauth.OAuthConfiguration;
import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure running persistOAuthTokenMapping inside the Spring transaction aspect.
 */
public class OAuthServiceImpl$PersistTokenMappingTransactionClosure extends AroundClosure {
  public OAuthServiceImpl$PersistTokenMappingTransactionClosure(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Uses the same seven-slot layout as the other persist closures. The args given to run are
    // ignored.
    OAuthServiceImpl.persistOAuthTokenMappingWithTransaction((OAuthServiceImpl) state[0], (CallContext) state[1], (String) state[2], (OAuthConfiguration) state[3],
        (OAuthTokenMapping) state[4], (OAuthTokenMapping) state[5], (JoinPoint) state[6]);
    return null;
  }
}
