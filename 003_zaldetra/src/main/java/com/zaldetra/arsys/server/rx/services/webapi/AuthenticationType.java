package com.zaldetra.arsys.server.rx.services.webapi;

/**
 * Basic contract for implementing any authentication type
 */
public interface AuthenticationType {
}
