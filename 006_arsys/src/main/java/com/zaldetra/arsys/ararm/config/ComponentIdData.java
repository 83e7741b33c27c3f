package com.zaldetra.arsys.ararm.config;

import org.opengroup.arm40.transaction.ArmID;

/**
 * Contains the component id data for a transaction, root component id, and application scoped id
 * along with flags that say which id to use for aggregation
 */
public class ComponentIdData {

    /**
     * All three flags start false and only change through their setters, so a scope counts as
     * unmonitored until explicitly set.
     */
    private  boolean monitorPrimary; // true if primary collection is enabled
    private  boolean monitorSecondary; // true if secondary collection is enabled
    private  boolean monitorApplicationScope; // true if application collection is enabled

    /**
     * Any of these IDs may be null. For example, applicationScopedID is null when application
     * scope aggregation is off, and primary or secondary may be null when no component matches.
     */
    private ArmID primaryID; // the primary component id
    private ArmID secondaryID; // the secondary component id
    private ArmID applicationScopedID; // the application scoped id

    /**
     * The IDs are stored as given. Only the flags change after construction, since the IDs have no
     * setters.
     */
    public ComponentIdData(ArmID primaryID, ArmID secondaryID, ArmID applicationScopedID) {
        this.primaryID = primaryID;
        this.secondaryID = secondaryID;
        this.applicationScopedID = applicationScopedID;
        this.monitorPrimary = false;
        this.monitorSecondary = false;
        this.monitorApplicationScope = false;
    }

    /**
     * Gets the primary component id for the transaction
     *
     * @return the primary component id
     */
    public ArmID getPrimaryID() {
        return primaryID;
    }

    /**
     * Gets the secondary component id for the transaction
     *
     * @return the secondary component id
     */
    public ArmID getSecondaryID() {
        return secondaryID;
    }

    /**
     * Gets the application scoped id for the transaction
     *
     * @return the application scoped id
     */
    public ArmID getApplicationScopedID() {
        return applicationScopedID;
    }

    /**
     * Gets the flag for primary collection
     *
     * @return true if primary collection is enabled
     */
    public boolean isMonitorPrimary() {
        return monitorPrimary;
    }

    /**
     * Sets the flag for primary collection
     *
     * @param monitorPrimary true if primary collection is enabled
     */
    public void setMonitorPrimary(boolean monitorPrimary) {
        this.monitorPrimary = monitorPrimary;
    }

    /**
     * Gets the flag for secondary collection
     *
     * @return true if secondary collection is enabled
     */
    public boolean isMonitorSecondary() {
        return monitorSecondary;
    }

    /**
     * Sets the flag for secondary collection
     *
     * @param monitorSecondary true if secondary collection is enabled
     */
    public void setMonitorSecondary(boolean monitorSecondary) {
        this.monitorSecondary = monitorSecondary;
    }

    /**
     * Gets the flag for application scope collection
     *
     * @return true if application scope collection is enabled
     */
    public boolean isMonitorApplicationScope() {
        return monitorApplicationScope;
    }

    /**
     * Sets the flag for application scope collection
     *
     * @param monitorApplicationScope true if application scope collection is enabled
     */
    public void setMonitorApplicationScope(boolean monitorApplicationScope) {
        this.monitorApplicationScope = monitorApplicationScope;
    }
}
