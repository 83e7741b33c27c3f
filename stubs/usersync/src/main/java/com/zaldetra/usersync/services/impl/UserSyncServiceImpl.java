// Stand-in for the reporting sync services' com.zaldetra.usersync.services.impl.UserSyncServiceImpl (written from this project's callers).
package com.zaldetra.usersync.services.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.usersync.services.UserSyncService;

import org.apache.log4j.Logger;

/** Syncs the users of the server's User form (login name, full name, group list, e-mail). */
public class UserSyncServiceImpl implements UserSyncService {
    static final String USER_FORM = "User";
    /** Login Name, Full Name, Group List, Email Address, Modified Date. */
    static final int[] USER_FIELDS = { 101, 8, 104, 103, 6 };

    private final ARServerUser server;
    private final Logger logger;

    public UserSyncServiceImpl(ARServerUser server, Logger logger) {
        this.server = server;
        this.logger = logger;
    }

    @Override
    public void runNow() {
        run(false);
    }

    @Override
    public void runInstantUserSync() {
        run(true);
    }

    private void run(boolean sinceLast) {
        try {
            int n = SyncState.sync(server, USER_FORM, USER_FIELDS, sinceLast);
            logger.info("User sync (" + (sinceLast ? "changes" : "full") + ") read " + n + " users from "
                    + server.getServer());
        } catch (Exception e) {
            logger.error("User sync failed: " + e.getMessage(), e);
        }
    }
}
