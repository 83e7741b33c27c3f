/*
 * Static helpers that work out how many entries a search may return and which warning to raise
 * when that limit applies. getAdjustedMaxEntries picks a server-side limit and passes it, with the
 * client's request, to adjustMaxRetrieve, which decides the final count.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;

public final class EntryDAOHelper {

    private EntryDAOHelper() {

    }

    public static int getAdjustedMaxEntries(CallContext context, Form form, int clientmaxEntries, Configurator configurator)
            throws ARException {
        int adjustedMaxRetrieve = 0;
        int maxEntries = 0;
        CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
        // Any operating mode other than 0 leaves maxEntries at 0, so only the client's requested
        // count applies.
        boolean isUpgrading = commonConfiguration.getOperatingMode() != 0;

        if (!isUpgrading) {
            // The EXPQRY and EXPSS API short names use the search-menu limit and ignore any form
            // property.
            if ("EXPQRY".equals(context.getApiShortName()) || "EXPSS".equals(context.getApiShortName())) {
                maxEntries = commonConfiguration.getMaxEntriesPerSearchMenu();
            } else {
                // Otherwise a form property wins. Without one, a context with limiting turned off
                // gets 0, and any other context gets the server limit cast to int.
                if (form.hasMaxEntriesProp()) {
                    maxEntries = form.getMaxEntriesProp();
                } else {
                    if (!context.isLimitEntries()) {
                        maxEntries = 0;
                    } else {
                        maxEntries = (int) commonConfiguration.getServerMaxEntries();
                    }
                }
            }
        }
        adjustedMaxRetrieve = (int) adjustMaxRetrieve(context, clientmaxEntries, maxEntries);
        return adjustedMaxRetrieve;
    }

    public static void raiseMaxEntryWarn(CallContext context, int maxEntries, int maxRetrieve, Form form) {
        // The message defaults to 72 and changes to 66 when the effective retrieve limit is 0 or
        // the server limit is smaller, with a form property replacing maxRetrieve first. Example:
        // maxEntries 500 and maxRetrieve 1000 give 66, while maxEntries 0 and maxRetrieve 100 give
        // 72.
        int arWarnMaxEntries = 72;
        if (form != null && form.hasMaxEntriesProp()) {
            maxRetrieve = form.getMaxEntriesProp();
        }
        if (maxRetrieve == 0 || maxEntries != 0 && maxEntries < maxRetrieve) {
            arWarnMaxEntries = 66;
        }
        context.addMessage(1, arWarnMaxEntries);
    }

    public static long adjustMaxRetrieve(CallContext context, int clientmaxEntries, int maxEntries) throws ARException {
        long ret = clientmaxEntries;
        // With a server limit of 0, the client's value is returned unchanged. Example with
        // maxEntries 500: a client value of 0 or 800 gives 500, and 200 gives 200. A value of
        // 999999999 gives 0 for admin or sub-admin callers and 500 for everyone else.
        if (maxEntries != 0) {
            // 999999999 from an administrator means "no limit"
            if (clientmaxEntries == 999999999 && (context.isAdminUser() || context.hasSubAdminPrivileges()
                    || context.isStructAdminUser() || context.hasStructSubAdminPrivileges())) {
                ret = 0;
            } else if (clientmaxEntries == 0 || clientmaxEntries >= maxEntries) {
                ret = maxEntries;
            }
        }
        return ret;
    }
}
