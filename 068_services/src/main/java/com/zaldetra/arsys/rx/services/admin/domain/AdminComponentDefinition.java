/*
 * Describes an admin component as a mutable bean: its identity, parent and module, link, where and
 * how it is shown, the metadata of each setting, its status, permissions and labels per locale.
 * AdminSettingsService gives it from getComponentDefinition and takes it in
 * createComponentDefinition and updateComponentDefinition.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import java.util.List;

/**
 * The definition of an admin component: where it shows and the settings it has.
 */
public class AdminComponentDefinition {
    private String componentGUID;
    private String componentName;
    /**
     * Name of the component this one sits under, the same kind of name field that
     * SettingControlMetaData and AdminSettingData also carry.
     */
    private String parentComponentName;
    private String registeredModuleName;
    private String externalLink;
    private String linkType;
    private String showInLocation;
    /**
     * Boxed, so null can mean not set; unboxing a null into a boolean throws NullPointerException.
     */
    private Boolean showInNAVBar;
    private Boolean supportsMultiple;
    /**
     * Primitive, unlike the two flags above, so it is false until set and can never be null.
     */
    private boolean viewComponent;
    private String viewToOpen;
    private String impactRowVisibility;
    /**
     * One entry per setting control, the same element type that AdminComponentGridData uses for
     * its header.
     */
    private List<SettingControlMetaData> settingMetaData;
    private String status;
    private List<Permission> permissions;
    /**
     * One AdminComponentLocale per locale, each giving the label and two menus of this component.
     */
    private List<AdminComponentLocale> localeList;

    public String getComponentGUID() {
        return componentGUID;
    }

    public void setComponentGUID(String componentGUID) {
        this.componentGUID = componentGUID;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getParentComponentName() {
        return parentComponentName;
    }

    public void setParentComponentName(String parentComponentName) {
        this.parentComponentName = parentComponentName;
    }

    public String getRegisteredModuleName() {
        return registeredModuleName;
    }

    public void setRegisteredModuleName(String registeredModuleName) {
        this.registeredModuleName = registeredModuleName;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getShowInLocation() {
        return showInLocation;
    }

    public void setShowInLocation(String showInLocation) {
        this.showInLocation = showInLocation;
    }

    /**
     * Returns the boxed value, which may be null, so a caller using it in a condition must check
     * null first.
     */
    public Boolean isShowInNAVBar() {
        return showInNAVBar;
    }

    public void setShowInNAVBar(Boolean showInNAVBar) {
        this.showInNAVBar = showInNAVBar;
    }

    /**
     * Same null rule as isShowInNAVBar.
     */
    public Boolean isSupportsMultiple() {
        return supportsMultiple;
    }

    public void setSupportsMultiple(Boolean supportsMultiple) {
        this.supportsMultiple = supportsMultiple;
    }

    /**
     * Returns false, never null, when nothing was set.
     */
    public boolean isViewComponent() {
        return viewComponent;
    }

    public void setViewComponent(boolean viewComponent) {
        this.viewComponent = viewComponent;
    }

    public String getViewToOpen() {
        return viewToOpen;
    }

    public void setViewToOpen(String viewToOpen) {
        this.viewToOpen = viewToOpen;
    }

    public String getImpactRowVisibility() {
        return impactRowVisibility;
    }

    public void setImpactRowVisibility(String impactRowVisibility) {
        this.impactRowVisibility = impactRowVisibility;
    }

    /**
     * Returns the list itself, not a copy, so changes through it change this definition.
     */
    public List<SettingControlMetaData> getSettingMetaData() {
        return settingMetaData;
    }

    public void setSettingMetaData(List<SettingControlMetaData> settingMetaData) {
        this.settingMetaData = settingMetaData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public List<AdminComponentLocale> getLocaleList() {
        return localeList;
    }

    public void setLocaleList(List<AdminComponentLocale> localeList) {
        this.localeList = localeList;
    }
}
