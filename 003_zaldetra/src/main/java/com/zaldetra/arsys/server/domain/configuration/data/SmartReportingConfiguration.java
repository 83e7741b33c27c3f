package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

/**
 * Smart reporting connection settings: server URL, user name, password and customer name. All
 * start null and are stored exactly as set, with no validation or encoding here.
 * ServerConfiguration does not create this class by default, so it is present only after
 * setConfiguration.
 */
public class SmartReportingConfiguration extends ARConfiguration {

    private static final long serialVersionUID = -8275852592752623956L;
    
    /**
     * Server Url of smart reporting.
     */
    private String smartReportingServerUrl;
    
    /**
     * UserName of smart reporting.
     */
    private String smartReportingUserName;
    
    /**
     * Password of smart reporting.
     */
    private String smartReportingPassword;
    
    /**
     * CustomerName of smart reporting.
     */
    private String smartReportingCustomerName;
    
    /**
     * @return the smartReportingServerUrl
     */
    public String getSmartReportingServerUrl() {
        return smartReportingServerUrl;
    }
    
    /**
     * @param smartReportingServerUrl the smartReportingServerUrl to set
     */
    public void setSmartReportingServerUrl(String smartReportingServerUrl) {
        this.smartReportingServerUrl = smartReportingServerUrl;
    }
    
    /**
     * @return the smartReportingUserName
     */
    public String getSmartReportingUserName() {
        return smartReportingUserName;
    }
    
    /**
     * @param smartReportingUserName the smartReportingUserName to set
     */
    public void setSmartReportingUserName(String smartReportingUserName) {
        this.smartReportingUserName = smartReportingUserName;
    }
    
    /**
     * @return the smartReportingPassword
     */
    public String getSmartReportingPassword() {
        return smartReportingPassword;
    }
    
    /**
     * @param smartReportingPassword the smartReportingPassword to set
     */
    public void setSmartReportingPassword(String smartReportingPassword) {
        this.smartReportingPassword = smartReportingPassword;
    }
    
    /**
     * @return the smartReportingCustomerName
     */
    public String getSmartReportingCustomerName() {
        return smartReportingCustomerName;
    }
    
    /**
     * @param smartReportingCustomerName the smartReportingCustomerName to set
     */
    public void setSmartReportingCustomerName(String smartReportingCustomerName) {
        this.smartReportingCustomerName = smartReportingCustomerName;
    }
    
}
