package com.zaldetra.arsys.companion.remote;

/**
 * Class that defines constants used by both the client and server.
 */
public final class RemoteConstants {

    /**
     * Defines the Approval signal type for <code>ApplicationSignalMessage</code>.
     */
    public static final String APP_SIGNAL_APPROVAL = "Approval";

    /**
     * Defines the SmartReportingUserSync signal type for <code>ApplicationSignalMessage</code>.
     */
    public static final String APP_SIGNAL_USERSYNC = "SmartReportingUserSync";

    /**
     * Defines the Reconciliation Category (used for <code>ApplicationPendingMessage</code>).
     */
    public static final String CATEGORY_RE = "Reconciliation";    
}
