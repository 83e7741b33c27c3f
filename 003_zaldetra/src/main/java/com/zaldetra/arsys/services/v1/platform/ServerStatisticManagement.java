package com.zaldetra.arsys.services.v1.platform;

/**
 * The server statistics service as registered for the platform: the type under which the
 * server's statistics manager is published. Callers reach the statistics through the manager
 * itself; the service type adds no calls of its own.
 */
public interface ServerStatisticManagement {
}
