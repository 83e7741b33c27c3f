package com.zaldetra.arsys.rx.services.report;

/**
 * Handles the session of the logged in user with the reporting server.
 */
public interface SmartReportingAuthenticationService {

    /**
     * Ends the session of the logged in user with the reporting server.
     */
    void logout();
}
