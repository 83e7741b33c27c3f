package com.zaldetra.arsys.rx.services.bundle.domain;

/**
 * Identifies one application upgrade being tracked, and whether the state left by an earlier one is cleaned up first.
 */
public class AppUpgradeIdentifierInfo {
    private String upgradeIdentifier;

    private boolean cleanUpPreviousState = true;

    public boolean isCleanUpPreviousState() {
        return cleanUpPreviousState;
    }

    public void setCleanUpPreviousState(boolean cleanUpPreviousState) {
        this.cleanUpPreviousState = cleanUpPreviousState;
    }

    public String getUpgradeIdentifier() {
        return upgradeIdentifier;
    }

    public void setUpgradeIdentifier(String upgradeIdentifier) {
        this.upgradeIdentifier = upgradeIdentifier;
    }
}
