package com.zaldetra.arsys.companion.remote;

/**
 * A message sent when an Apdcom-powered bundle's lifecycle (start or stop)
 * has been detected or invoked.
 */
public interface BundleLifecycleMessage extends NotificationMessage {

    /**
     * Bundle lifecycle event.
     */
    public enum LifecycleEvent {
        /**
         * Enums serialize by name, so renaming a constant breaks deserialization of messages that
         * carry the old name. Reordering the constants does not.
         */
        START,
        STOP
    }

    /**
     * Key used to store service bundle message data.
     */
    static final String SERVICE_BUNDLES = "service-bundles";

    /**
     * Key used to store lifecycle event message data.
     */
    static final String LIFECYCLE_EVENT = "lifecycle-event";

    /**
     * Gets the symbolic names of the affected service bundles.
     * @return An array of bundle symbolic names.
     */
    String[] getServiceBundles();

    /**
     * Gets the bundle lifecycle event type that invoked or was detected.
     * @return The lifecycle event type or <code>null</code> if the type is not known.
     */
    LifecycleEvent getLifecycleEvent();
}
