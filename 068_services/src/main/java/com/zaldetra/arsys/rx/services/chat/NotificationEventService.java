package com.zaldetra.arsys.rx.services.chat;

/**
 * The chat service that is told of notification events. The REST platform only looks it up by
 * this name in the service registry; it calls no method of it.
 */
public interface NotificationEventService {
}
