/*
 * Carries one authentication plugin's answer to a login check: the outcome, license values,
 * groups, notify setting, email, message and log text, and a modification time. The struct
 * annotations give the twelve members offsets 0 to 11, matching NumberOfMembers.
 * AREAPluginRepository reads it back through the getters and turns it into a tagged property list,
 * where licenseMask bits and loginStatus decide which values are sent.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

@ARStructTypeInfo(Name = "AREAResponseStruct", NumberOfMembers = 12)
public class AREAResponse {
    
    /**
     * Values for loginStatus. The repository stops asking further plugins on SUCCESS or LOCK_OUT;
     * UNKNOWN_USER and FAILED let the next plugin try.
     */
    public static final int AREA_LOGIN_SUCCESS = 0;
    public static final int AREA_LOGIN_UNKNOWN_USER = 1;
    public static final int AREA_LOGIN_FAILED = 2;
    public static final int AREA_LOGIN_LOCK_OUT = 3;
    
    /**
     * Bit flags for the reported license values: 1 licenseWrite, 2 licenseFTS, 4 licenseRes1, 8
     * licenseApps. A mask of 5 sends write and Res1 but not FTS. It starts at 0, so the
     * no-argument constructor reports none.
     */
    @ARStructMemTypeInfo(Name = "licenseMask", Offset = 0)
    private int licenseMask;
    /**
     * Defaults to -1, as licenseFTS and licenseRes1 do; each is sent only when its mask bit is
     * set.
     */
    @ARStructMemTypeInfo(Name = "licenseWrite", Offset = 1)
    private int licenseWrite = -1;
    @ARStructMemTypeInfo(Name = "licenseFTS", Offset = 2)
    private int licenseFTS = -1;
    @ARStructMemTypeInfo(Name = "licenseRes1", Offset = 3)
    private int licenseRes1 = -1;
    @ARStructMemTypeInfo(Name = "licenseApps", Offset = 4)
    private String licenseApps;
    @ARStructMemTypeInfo(Name = "groups", Offset = 5)
    private String groups;
    /**
     * The repository sends it only when it is 3 or less.
     */
    @ARStructMemTypeInfo(Name = "notifyMech", Offset = 6)
    private int notifyMech;
    @ARStructMemTypeInfo(Name = "email", Offset = 7)
    private String email;
    /**
     * Always sent. License, group, notify, email and time values go out only when this is
     * AREA_LOGIN_SUCCESS.
     */
    @ARStructMemTypeInfo(Name = "loginStatus", Offset = 8)
    private int loginStatus;
    /**
     * Message and log text are sent for any login outcome when not null.
     */
    @ARStructMemTypeInfo(Name = "messageText", Offset = 9)
    private String messageText;
    @ARStructMemTypeInfo(Name = "logText", Offset = 10)
    private String logText;
    @ARStructMemTypeInfo(Name = "modTime", Offset = 11)
    private Timestamp modTime;

    /**
     * The plugin that answered and the plugin server it runs on, set when a bridge or chaining
     * handler passes a response on; not members of AREAResponseStruct.
     */
    private String pluginName;
    private String pluginServer;
    
    /**
     * Leaves licenseMask, notifyMech and loginStatus at 0, and 0 is AREA_LOGIN_SUCCESS. The three
     * license ints stay at -1.
     */
    public AREAResponse() {}
    
    /**
     * Takes every struct member in offset order, with mask becoming licenseMask; pluginName and
     * pluginServer stay unset.
     */
    public AREAResponse(
            int mask,
            int licenseWrite,
            int licenseFTS,
            int licenseRes1,
            String licenseApps,
            String groups,
            int notifyMech,
            String email,
            int loginStatus,
            String messageText,
            String logText,
            Timestamp modTime) {
        this.licenseMask = mask;
        this.licenseWrite = licenseWrite;
        this.licenseFTS = licenseFTS;
        this.licenseRes1 = licenseRes1;
        this.licenseApps = licenseApps;
        this.groups = groups;
        this.notifyMech = notifyMech;
        this.email = email;
        this.loginStatus = loginStatus;
        this.messageText = messageText;
        this.logText = logText;
        this.modTime = modTime;
    }
    
    public int getLicenseMask() {
        return licenseMask;
    }
    
    public void setLicenseMask(int mask) {
        this.licenseMask = mask;
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public String getGroups() {
        return groups;
    }
    
    public void setGroups(String groups) {
        this.groups = groups;
    }
    
    public String getLicenseApps() {
        return licenseApps;
    }
    
    public void setLicenseApps(String licenseApps) {
        this.licenseApps = licenseApps;
    }
    
    public int getLicenseFTS() {
        return licenseFTS;
    }
    
    public void setLicenseFTS(int licenseFTS) {
        this.licenseFTS = licenseFTS;
    }
    
    public int getLicenseRes1() {
        return licenseRes1;
    }
    
    public void setLicenseRes1(int licenseRes1) {
        this.licenseRes1 = licenseRes1;
    }
    
    public int getLicenseWrite() {
        return licenseWrite;
    }
    
    public void setLicenseWrite(int licenseWrite) {
        this.licenseWrite = licenseWrite;
    }
    
    public int getLoginStatus() {
        return loginStatus;
    }
    
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }
    
    public String getLogText() {
        return logText;
    }
    
    public void setLogText(String logText) {
        this.logText = logText;
    }
    
    public String getMessageText() {
        return messageText;
    }
    
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }
    
    public Timestamp getModTime() {
        return modTime;
    }
    
    public void setModTime(Timestamp modTime) {
        this.modTime = modTime;
    }
    
    public int getNotifyMech() {
        return notifyMech;
    }
    
    public void setNotifyMech(int notifyMech) {
        this.notifyMech = notifyMech;
    }
    

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginServer() {
        return pluginServer;
    }

    public void setPluginServer(String pluginServer) {
        this.pluginServer = pluginServer;
    }
}
