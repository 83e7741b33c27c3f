/*
 * Contract over server control data: next id counters for each kind of object, last used ids,
 * current and previous database version numbers, and status and setting values, some with setters.
 */
package com.zaldetra.arsys.server.persistence.dao;

public interface ControlDAO
{
    int getDbVersionID();

    int getMenuNextID();

    int getFormNextID();

    int getActiveLinkNextID();

    int getFilterNextID();

    int getImageNextID();

    int getContainerNextID();

    int getRelationshipIndexingState();

    void setRelationshipIndexingState(int relationshipIndexingState);

    int getAssocitaionNextID();

    int getProcessNextID();

    int getViewNextID();
    
    int getWebApiNextID();

    int getDocumentNextID();

    int getEventNextID();

    int getLastFormID();

    int getLastAssociationID();

    int getLastFilterID();

    int getLastActiveLinkID();

    int getLastContainerID();

    int getPrevDbVersionID();

    int getLocalizableStringNextID();

    int getLastLocalizableStringNextID();

    int getViewComponentNextID();

    int getEventStatisticsNextID();

    /**
     * Read back as a String but set from a boolean, so callers must convert the returned text
     * themselves.
     */
    String getUseSHA256();

    void setUseSHA256(boolean useSHA256);

    String getUpgradeStatus();

    void setUpgradeStatus(String upgradeStatus);

    void setPricingModelMask(int pricingModelMask);

    int getPricingModelMask();

    String getAppsUpgradeStatus();

    void setAppsUpgradeStatus(String appsUpgradeStatus);

    String getAppsUpgradeServerName();

    void setAppsUpgradeServerName(String appsUpgradeServerName);

    /**
     * Same pattern as getUseSHA256: a String getter paired with a boolean setter.
     */
    String getUsePBKDF2();

    void setUsePBKDF2(boolean usePBKDF2);

    String getSafeGuard();

    void setSafeGuard(String safeGuard);
}
