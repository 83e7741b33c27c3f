/*
 * Holds one volatile flag, starting false, that threads read and set to record whether an upgrade
 * is running.
 */
package com.zaldetra.arsys.server.rx.services.dataexport.domain;

public class DataExportGlobalJobStatus {
    /**
     * The default value of isUpgradeRunning is false.
     */
    private volatile boolean isUpgradeRunning = false;

    public boolean isUpgradeRunning() {
        return isUpgradeRunning;
    }

    public void setUpgradeRunning(final boolean isUpgradeRunning) {
        this.isUpgradeRunning = isUpgradeRunning;
    }
}
