/*
 * Carries one setting value of an admin component, passed in arrays to the create and update calls
 * of AdminSettingsService. Every field is a String, so the value, three owner keys, file details
 * and permissions all travel as text; it is Cloneable and Serializable so it can be copied or sent
 * as is.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import java.io.Serializable;

/**
 * The value of one admin setting of a component.
 */
public class AdminSettingData implements Cloneable, Serializable {
    private String settingId;
    private String settingName;
    /**
     * Text whatever the setting's type; a numeric setting of 5 is held as "5".
     */
    private String settingValue;
    private String componentName;
    private String parentComponentName;
    /**
     * Three separate owner key slots rather than a list; each is null until set.
     */
    private String ownerKeyValue1;
    private String ownerKeyValue2;
    private String ownerKeyValue3;
    private String fileName;
    private String fileType;
    private String submitter;
    /**
     * Permissions as plain text, like the same three String fields of SettingControlMetaData.
     */
    private String readPermission;
    private String writePermission;
    private String assigneeGroupPermission;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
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

    public String getOwnerKeyValue1() {
        return ownerKeyValue1;
    }

    public void setOwnerKeyValue1(String ownerKeyValue1) {
        this.ownerKeyValue1 = ownerKeyValue1;
    }

    public String getOwnerKeyValue2() {
        return ownerKeyValue2;
    }

    public void setOwnerKeyValue2(String ownerKeyValue2) {
        this.ownerKeyValue2 = ownerKeyValue2;
    }

    public String getOwnerKeyValue3() {
        return ownerKeyValue3;
    }

    public void setOwnerKeyValue3(String ownerKeyValue3) {
        this.ownerKeyValue3 = ownerKeyValue3;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSubmitter() {
        return submitter;
    }

    public void setSubmitter(String submitter) {
        this.submitter = submitter;
    }

    public String getReadPermission() {
        return readPermission;
    }

    public void setReadPermission(String readPermission) {
        this.readPermission = readPermission;
    }

    public String getWritePermission() {
        return writePermission;
    }

    public void setWritePermission(String writePermission) {
        this.writePermission = writePermission;
    }

    public String getAssigneeGroupPermission() {
        return assigneeGroupPermission;
    }

    public void setAssigneeGroupPermission(String assigneeGroupPermission) {
        this.assigneeGroupPermission = assigneeGroupPermission;
    }

    /**
     * Version id for Java serialization; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Shallow copy by Object.clone; because every field is an immutable String, the copy shares
     * nothing that can change, so setters on it leave the original alone. It is public but still
     * declares CloneNotSupportedException, so callers must catch it, though with Cloneable
     * implemented Object.clone does not throw it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
