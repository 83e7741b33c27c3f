// Stand-in for the reporting sync services' com.zaldetra.usersync.services.UserSyncService (written from this project's callers).
package com.zaldetra.usersync.services;

/** Brings the reporting side's users in line with the server's. */
public interface UserSyncService {
    /** A full sync of all users. */
    void runNow();

    /** A sync of the users changed since the last sync. */
    void runInstantUserSync();
}
