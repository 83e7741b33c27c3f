package com.zaldetra.arsys.rx.services.admin.domain;

/**
 * The labels of one setting of an administration component in one locale: the setting's label and the group of fields it is shown in.
 */
public class AdminComponentSettingLocale {
    private String locale;
    private String settingLabel;
    private String fieldGrouping;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSettingLabel() {
        return settingLabel;
    }

    public void setSettingLabel(String settingLabel) {
        this.settingLabel = settingLabel;
    }

    public String getFieldGrouping() {
        return fieldGrouping;
    }

    public void setFieldGrouping(String fieldGrouping) {
        this.fieldGrouping = fieldGrouping;
    }
}
