package com.zaldetra.arsys.artools.localizedviews;

/**
 * One row of the localized view report. All fields are mutable and any may be null;
 * LocalizedViewFinder passes an empty appName rather than null.
 */
public class LocalizedViewInfo {
    private String formName = null;
    private String vuiName = null;
    private String appName = null;
    private String vuiLocale = null;
    private Integer vuiID = null;
    
    /**
     * Argument order differs from the CSV column order: vuiLocale comes before vuiID here.
     */
    public LocalizedViewInfo(String formName, String vuiName, String appName,
            String vuiLocale, Integer vuiID) {
        super();
        this.formName = formName;
        this.vuiName = vuiName;
        this.appName = appName;
        this.vuiLocale = vuiLocale;
        this.vuiID = vuiID;
    }

    /**
     * @return the formName
     */
    public String getFormName() {
        return formName;
    }

    /**
     * @param formName the formName to set
     */
    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * @return the vuiName
     */
    public String getVuiName() {
        return vuiName;
    }

    /**
     * @param vuiName the vuiName to set
     */
    public void setVuiName(String vuiName) {
        this.vuiName = vuiName;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param appName the appName to set
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return the vuiLocale
     */
    public String getVuiLocale() {
        return vuiLocale;
    }

    /**
     * @param vuiLocale the vuiLocale to set
     */
    public void setVuiLocale(String vuiLocale) {
        this.vuiLocale = vuiLocale;
    }

    /**
     * @return the vuiID
     */
    public Integer getVuiID() {
        return vuiID;
    }

    /**
     * @param vuiID the vuiID to set
     */
    public void setVuiID(Integer vuiID) {
        this.vuiID = vuiID;
    }
}
