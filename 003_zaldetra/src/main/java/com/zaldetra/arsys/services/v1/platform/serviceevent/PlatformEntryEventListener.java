package com.zaldetra.arsys.services.v1.platform.serviceevent;

/**
 * A listener of entry events it registered for with the EntryEventNotificationService; it is
 * found again by its class name when an event is delivered.
 */
public interface PlatformEntryEventListener {

    void notify(EntryEvent event);
}
