/*
 * Maps the control table, one row per dbVersion key, holding integer id columns named for object
 * kinds along with version, upgrade-status and flag columns. Because @Id sits on a field, the
 * provider uses field access: it reads and writes the fields directly, and the getters and setters
 * play no part in the mapping. Several Java names differ from their column names, and some columns
 * are nullable Integer where others are primitive int, so read each @Column before renaming
 * anything.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "control")
public class ControlEntity {
    /**
     * The only key column. It has a getter but no setter, so Java code cannot change it after the
     * provider loads it.
     */
    @Id
    @Column(name = "dbVersion")
    protected int dbVersion;

    /**
     * The Java name formId maps to the column schemaId, so queries in JPQL must use formId and
     * native SQL must use schemaId.
     */
    @Basic
    @Column(name = "schemaId")
    protected int formId;

    @Basic
    @Column(name = "taskId")
    protected int taskId;

    @Basic
    @Column(name = "filterId")
    protected int filterId;

    @Basic
    @Column(name = "containerId")
    protected int containerId;

    @Basic
    @Column(name = "actlinkId")
    protected int actlinkId;

    @Basic
    @Column(name = "adminExtId")
    protected int adminExtId;

    /**
     * The Java name menuId maps to the column charMenuId.
     */
    @Basic
    @Column(name = "charMenuId")
    protected int menuId;

    @Basic
    @Column(name = "imageId")
    protected int imageId;

    /**
     * Integer rather than int, so a NULL column loads as null instead of a number. This holds for
     * every Integer field below as well.
     */
    @Basic
    @Column(name = "relGenState")
    protected Integer relGenState;

    @Basic
    @Column(name = "associationId")
    protected Integer associationId;

    /**
     * prevDbVersion and currDbVersion are read-only from Java: they have getters but no setters,
     * and only the provider fills them on load.
     */
    @Basic
    @Column(name = "prevDbVersion")
    protected int prevDbVersion;

    /**
     * useSHA256, usePBKDF2 and safeGuard are free-form strings; this class neither parses nor
     * checks their contents.
     */
    @Basic
    @Column(name = "useSHA256")
    protected String useSHA256;

    @Basic
    @Column(name = "currDbVersion")
    protected int currDbVersion;

    @Basic
    @Column(name = "upgradeStatus")
    protected String upgradeStatus;

    @Basic
    @Column(name = "pricingModelMask")
    protected int pricingModelMask;

    @Basic
    @Column(name = "appsUpgradeStatus")
    protected String appsUpgradeStatus;

    @Basic
    @Column(name = "appsUpgradeServerName")
    protected String appsUpgradeServerName;

    @Basic
    @Column(name = "processId")
    protected Integer processId;

    @Basic
    @Column(name = "viewId")
    protected Integer viewId;

    @Basic
    @Column(name = "localizableStringId")
    protected Integer localizableStringId;

    @Basic
    @Column(name = "viewComponentId")
    protected Integer viewComponentId;

    @Basic
    @Column(name = "webApiId")
    protected Integer webApiId;

    @Basic
    @Column(name = "documentId")
    protected Integer documentId;

    @Basic
    @Column(name = "eventId")
    private Integer eventId;
    
    @Basic
    @Column(name = "eventStatisticsId")
    protected Integer eventStatisticsId;
    
    @Basic
    @Column(name = "usePBKDF2")
    protected String usePBKDF2;

    @Basic
    @Column(name = "safeGuard")
    protected String safeGuard;

    public Integer getLocalizableStringId() {
        return localizableStringId;
    }

    public void setLocalizableStringId(Integer localizableStringId) {
        this.localizableStringId = localizableStringId;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int value) {
        formId = value;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int value) {
        filterId = value;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int value) {
        containerId = value;
    }

    public int getActlinkId() {
        return actlinkId;
    }

    public void setActlinkId(int value) {
        actlinkId = value;
    }

    public int getAdminExtId() {
        return adminExtId;
    }

    public void setAdminExtId(int value) {
        adminExtId = value;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int value) {
        menuId = value;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int value) {
        imageId = value;
    }

    public Integer getRelGenState() {
        return relGenState;
    }

    public void setRelGenState(Integer value) {
        relGenState = value;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * Turns a NULL column into 0, so callers cannot tell a missing value from a stored 0.
     */
    public int getAssociationId() {
        return associationId == null ? 0 : associationId;
    }

    /**
     * Takes a primitive int, so this setter can never store NULL back into the column.
     */
    public void setAssociationId(int value) {
        associationId = value;
    }

    public int getPrevDbVersion() {
        return prevDbVersion;
    }

    public String getUseSHA256() {
        return useSHA256;
    }

    public void setUseSHA256(String useSHA256) {
        this.useSHA256 = useSHA256;
    }

    public int getCurrDbVersion() {return currDbVersion;}

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(String upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getPricingModelMask() {
        return pricingModelMask;
    }

    public void setPricingModelMask(int pricingModelMask) {
        this.pricingModelMask = pricingModelMask;
    }

    public String getAppsUpgradeStatus() {
        return appsUpgradeStatus;
    }

    public void setAppsUpgradeStatus(String appsUpgradeStatus) {
        this.appsUpgradeStatus = appsUpgradeStatus;
    }

    public String getAppsUpgradeServerName() {
        return appsUpgradeServerName;
    }

    public void setAppsUpgradeServerName(String appsUpgradeServerName) {
        this.appsUpgradeServerName = appsUpgradeServerName;
    }

    public Integer getProcessId() {
        return processId;
    }

    public void setProcessId(Integer processId) {
        this.processId = processId;
    }

    public Integer getViewId() {
        return viewId;
    }

    public void setViewId(Integer viewId) {
        this.viewId = viewId;
    }

    public Integer getViewComponentId() {
        return viewComponentId;
    }

    public void setViewComponentId(Integer viewComponentId) {
        this.viewComponentId = viewComponentId;
    }

    public Integer getWebApiId() {
        return webApiId;
    }

    public void setWebApiId(Integer webApiId) {
        this.webApiId = webApiId;
    }

    public Integer getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Integer documentId) {
        this.documentId = documentId;
    }

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public void setEventStatisticsId(Integer eventStatisticsId) {
        this.eventStatisticsId = eventStatisticsId;
    }

    public Integer getEventStatisticsId() {
        return eventStatisticsId;
    }

    public String getUsePBKDF2() {
        return usePBKDF2;
    }

    public void setUsePBKDF2(String usePBKDF2) {
        this.usePBKDF2 = usePBKDF2;
    }

    public String getSafeGuard() {
        return safeGuard;
    }

    public void setSafeGuard(String safeGuard) {
        this.safeGuard = safeGuard;
    }
}
