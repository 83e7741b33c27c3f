package com.zaldetra.arsys.services.v1.internal;

/**
 * The type under which a service that has work to finish after the server has started (such as
 * the post-upgrade tasks of applications) is published to the platform container, which starts it
 * once the server is up. The work itself is reached through the service's own interface.
 */
public interface PostServerStartupService {
}
