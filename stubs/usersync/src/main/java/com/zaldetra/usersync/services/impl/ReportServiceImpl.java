// Stand-in for the reporting sync services' com.zaldetra.usersync.services.impl.ReportServiceImpl (written from this project's callers).
package com.zaldetra.usersync.services.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.usersync.services.ReportService;

import org.apache.log4j.Logger;

/** Syncs the report definitions of the server's report form (name, form, type). */
public class ReportServiceImpl implements ReportService {
    static final String REPORT_FORM = "Report";
    /** Report Name, Form Name, Report Type, Modified Date (the ids of the Report form). */
    static final int[] REPORT_FIELDS = { 2010005, 2000010, 2000011, 6 };

    private final ARServerUser server;
    private final Logger logger;

    public ReportServiceImpl(ARServerUser server, Logger logger) {
        this.server = server;
        this.logger = logger;
    }

    @Override
    public void syncNow() {
        try {
            int n = SyncState.sync(server, REPORT_FORM, REPORT_FIELDS, false);
            logger.info("Report content sync read " + n + " reports from " + server.getServer());
        } catch (Exception e) {
            logger.error("Report content sync failed: " + e.getMessage(), e);
        }
    }
}
