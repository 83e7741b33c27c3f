// Stand-in for the reporting sync services' com.zaldetra.usersync.services.ReportService (written from this project's callers).
package com.zaldetra.usersync.services;

/** Brings the reporting side's report content in line with the server's. */
public interface ReportService {
    void syncNow();
}
