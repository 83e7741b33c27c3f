package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ApiRecorder;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.qual.AssignInfoDecoder;
import com.zaldetra.arsys.qual.AssignInfoEncoder;
import com.zaldetra.arsys.qual.AssignInfoReader;
import com.zaldetra.arsys.qual.AssignmentEncoder;
import com.zaldetra.arsys.qual.QualifierEncoder;
import com.zaldetra.arsys.qual.TokenReader;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Holds one user's login and connection settings together with values cached from the server, such
 * as the version string. equals and hashCode cover every field, including the password and the
 * mutable currentOp and currentObj. Any setter therefore changes the hash, so an instance must not
 * be changed while it is a key in a hash-based collection.
 */
public class ARServerUser {
    private static final Logger logger = Logger.getLogger(ARServerUser.class);
    private long m_cacheId;
    private Timestamp m_operationTime;
    private String m_user;
    private String m_password;
    private String m_authentication;
    private String m_timeZone;
    private String m_customDateFormat;
    private String m_customTimeFormat;
    private String m_server;
    private int m_port;
    private List<StatusInfo> m_lastStatus;
    private boolean m_adminFlag;
    private boolean m_subAdminFlag;
    private boolean m_customFlag;
    private LoggingInfo m_loggingInfo;
    private IARServerLogInterface m_logInterface;
    private String m_locale;
    private int m_isGetMultipleFieldSupported = -1;
    private int m_isGetMultipleActlinkSupported = -1;
    private int m_isGetMultipleEscalationsSupported = -1;
    private int m_isGetMultipleFiltersSupported = -1;
    private int m_isGetMultipleContainersSupported = -1;
    private int m_isGetMultipleCharMenusSupported = -1;
    private int m_isGetMultipleVuisSupported = -1;
    private String m_versionString = null;
    private Proxy m_proxy = null;
    private int m_chunkResponseSize = 500000;
    private int m_timeoutNormal = 120;
    private int m_timeoutLong = 300;
    private int m_timeoutXLong = 1800;
    private int m_lockToSocketNumber = 0;
    private int m_clientType = 0;
    private int m_vuiType = 0;
    private boolean m_overridePrevIP = false;
    private String m_reservedParam1 = null;
    private ExtendedClassRegistry m_ecr;
    private int currentObj;
    private String currentOp;
    private String defaultOutputDirectory;
    private Session session;
    private long logFilePtr;

    /**
     * The wire value comes from intValue(), not ordinal(). The codes are not contiguous (there is
     * no 1), so the two differ from SetFields onward.
     */
    public enum ExecuteProcessActionType {

        /**
         * Unknown.
         */
        Unknown(0),
        /**
         * Set fields.
         */
        SetFields(2),
        /**
         * Run process.
         */
        RunProcess(3);

        private int value;

        ExecuteProcessActionType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    /**
     * Gets_extended class registry.
     *
     * @return the extClassRg
     */
    public ExtendedClassRegistry getExtendedClassRegistry() {
        return m_ecr;
    }

    /**
     * Sets_extended class registry.
     *
     * @param extClassRg the extClassRg to set
     */
    public void setExtendedClassRegistry(ExtendedClassRegistry extClassRg) {
        this.m_ecr = extClassRg;
    }

    protected String getCurrentOp() {
        return currentOp;
    }

    protected void setCurrentOp(String currentOp) {
        this.currentOp = currentOp;
    }

    protected int getCurrentObj() {
        return currentObj;
    }

    protected void setCurrentObj(int currentObj) {
        this.currentObj = currentObj;
    }

    /**
     * Gets_default directory where files are generated when reading images.
     *
     * @return the defaultOutputDirectory
     */
    public String getDefaultOutputDirectory() {
        return defaultOutputDirectory;
    }

    /**
     * Sets_default directory where files are generated when reading images.
     *
     * @param defaultOutputDirectory the defaultOutputDirectory to set
     */
    public void setDefaultOutputDirectory(String defaultOutputDirectory) {
        this.defaultOutputDirectory = defaultOutputDirectory;
    }

    @Override
    public String toString() {
        // The password is always printed as a fixed mask, so this string never contains it. "Is
        // Get Multiple Entry Blocks Supported" is a constant true rather than a field.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Cache Id", m_cacheId)
            .append("Operation Time", m_operationTime)
            .append("User", m_user)
            .append("Password", "**********")
            .append("Authentication", m_authentication)
            .append("Time Zone", m_timeZone)
            .append("Custom Date Format", m_customDateFormat)
            .append("Custom Time Format", m_customTimeFormat)
            .append("Server", m_server)
            .append("Port", m_port)
            .append("Last Status", m_lastStatus)
            .append("Admin Flag", m_adminFlag)
            .append("Sub Admin Flag", m_subAdminFlag)
            .append("Custom Flag", m_customFlag)
            .append("Logging Info", m_loggingInfo)
            .append("Log Interface", m_logInterface)
            .append("Is Get Multiple Field Supported", m_isGetMultipleFieldSupported)
            .append("Is Get Multiple Entry Blocks Supported", true)
            .append("Is Get Multiple Actlink Supported", m_isGetMultipleActlinkSupported)
            .append("Is Get Multiple Escalations Supported", m_isGetMultipleEscalationsSupported)
            .append("Is Get Multiple Filters Supported", m_isGetMultipleFiltersSupported)
            .append("Is Get Multiple Containers Supported", m_isGetMultipleContainersSupported)
            .append("Is Get Multiple Char Menus Supported", m_isGetMultipleCharMenusSupported)
            .append("Is Get Multiple Vuis Supported", m_isGetMultipleVuisSupported)
            .append("Version String", m_versionString)
            .append("Proxy", m_proxy)
            .append("Chunk Response Size", m_chunkResponseSize)
            .append("Timeout Normal", m_timeoutNormal)
            .append("Timeout Long", m_timeoutLong)
            .append("Timeout XLong", m_timeoutXLong)
            .append("Lock To Socket Number", m_lockToSocketNumber)
            .append("Client Type", m_clientType)
            .append("Vui Type", m_vuiType)
            .append("Override Prev IP", m_overridePrevIP)
            .append("Reserved Param1", m_reservedParam1)
            .append("Locale", m_locale)
            .append("Ecr", m_ecr)
            .append("Current Obj", currentObj)
            .append("Current Op", currentOp)
            .append("Default Output Directory", defaultOutputDirectory)
            .append("Log File Ptr", logFilePtr)
            .toString();
    }

    @Override
    public int hashCode() {
        // commons-lang requires both seeds to be odd and non-zero. The fields and their order
        // match equals, so equal objects hash alike. A new field must be added to toString,
        // hashCode and equals together.
        return new HashCodeBuilder(17, 37)
            .append(m_cacheId)
            .append(m_operationTime)
            .append(m_user)
            .append(m_password)
            .append(m_authentication)
            .append(m_timeZone)
            .append(m_customDateFormat)
            .append(m_customTimeFormat)
            .append(m_server)
            .append(m_port)
            .append(m_lastStatus)
            .append(m_adminFlag)
            .append(m_subAdminFlag)
            .append(m_customFlag)
            .append(m_loggingInfo)
            .append(m_logInterface)
            .append(m_isGetMultipleFieldSupported)
            .append(true)
            .append(m_isGetMultipleActlinkSupported)
            .append(m_isGetMultipleEscalationsSupported)
            .append(m_isGetMultipleFiltersSupported)
            .append(m_isGetMultipleContainersSupported)
            .append(m_isGetMultipleCharMenusSupported)
            .append(m_isGetMultipleVuisSupported)
            .append(m_versionString)
            .append(m_proxy)
            .append(m_chunkResponseSize)
            .append(m_timeoutNormal)
            .append(m_timeoutLong)
            .append(m_timeoutXLong)
            .append(m_lockToSocketNumber)
            .append(m_clientType)
            .append(m_vuiType)
            .append(m_overridePrevIP)
            .append(m_reservedParam1)
            .append(m_locale)
            .append(m_ecr)
            .append(currentObj)
            .append(currentOp)
            .append(defaultOutputDirectory)
            .append(logFilePtr)
            .toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails the instanceof test and returns false before the identity check.
        if (!(other instanceof ARServerUser)) {
            return false;
        }

        if (this == other) {
            return true;
        }

        ARServerUser castOther = (ARServerUser) other;

        return new EqualsBuilder()
            .append(m_cacheId, castOther.m_cacheId)
            .append(m_operationTime, castOther.m_operationTime)
            .append(m_user, castOther.m_user)
            .append(m_password, castOther.m_password)
            .append(m_authentication, castOther.m_authentication)
            .append(m_timeZone, castOther.m_timeZone)
            .append(m_customDateFormat, castOther.m_customDateFormat)
            .append(m_customTimeFormat, castOther.m_customTimeFormat)
            .append(m_server, castOther.m_server)
            .append(m_port, castOther.m_port)
            .append(m_lastStatus, castOther.m_lastStatus)
            .append(m_adminFlag, castOther.m_adminFlag)
            .append(m_subAdminFlag, castOther.m_subAdminFlag)
            .append(m_customFlag, castOther.m_customFlag)
            .append(m_loggingInfo, castOther.m_loggingInfo)
            .append(m_logInterface, castOther.m_logInterface)
            .append(m_isGetMultipleFieldSupported, castOther.m_isGetMultipleFieldSupported)
            .append(true, true)
            .append(m_isGetMultipleActlinkSupported, castOther.m_isGetMultipleActlinkSupported)
            .append(m_isGetMultipleEscalationsSupported, castOther.m_isGetMultipleEscalationsSupported)
            .append(m_isGetMultipleFiltersSupported, castOther.m_isGetMultipleFiltersSupported)
            .append(m_isGetMultipleContainersSupported, castOther.m_isGetMultipleContainersSupported)
            .append(m_isGetMultipleCharMenusSupported, castOther.m_isGetMultipleCharMenusSupported)
            .append(m_isGetMultipleVuisSupported, castOther.m_isGetMultipleVuisSupported)
            .append(m_versionString, castOther.m_versionString)
            .append(m_proxy, castOther.m_proxy)
            .append(m_chunkResponseSize, castOther.m_chunkResponseSize)
            .append(m_timeoutNormal, castOther.m_timeoutNormal)
            .append(m_timeoutLong, castOther.m_timeoutLong)
            .append(m_timeoutXLong, castOther.m_timeoutXLong)
            .append(m_lockToSocketNumber, castOther.m_lockToSocketNumber)
            .append(m_clientType, castOther.m_clientType)
            .append(m_vuiType, castOther.m_vuiType)
            .append(m_overridePrevIP, castOther.m_overridePrevIP)
            .append(m_reservedParam1, castOther.m_reservedParam1)
            .append(m_locale, castOther.m_locale)
            .append(m_ecr, castOther.m_ecr)
            .append(currentObj, castOther.currentObj)
            .append(currentOp, castOther.currentOp)
            .append(defaultOutputDirectory, castOther.defaultOutputDirectory)
            .append(logFilePtr, castOther.logFilePtr)
            .isEquals();
    }

    /**
     * Gets_session.
     *
     * @return the session
     */
    Session getSession() {
        // On first use this attaches the default session and registers this user with it. Later
        // calls reuse that session without registering again.
        if (session == null) {
            session = Session.getDefaultSession();
            session.addServer(this);
        }
        return session;
    }

    /**
     * Sets_session.
     *
     * @param session
     *            the session to set
     */
    void setSession(Session session) {
        // With assertions enabled, only null or the session already held is accepted. Attaching a
        // session when none is set, or switching to a different one, fails the assertion.
        assert session == null || this.session == session;
        this.session = session;
    }

    /**
     * Gets_server version.
     *
     * @return The server version
     */
    public String getServerVersion() {
        // The version is fetched once and cached. If the request throws or returns anything but a
        // single non-null entry, the field stays null and the next call asks the server again.
        if (m_versionString == null) {
            int[] serverInfoTypes = {4};
            ServerInfoMap servers = null;
            try {
                servers = getServerInfo(serverInfoTypes);
            } catch (ARException e) {
                // Do nothing. servers is null so the if statement already
                // handles this.
            }

            // Exactly one entry is expected for the single info type requested. Any other count
            // leaves the version uncached.
            if (servers != null && servers.size() == 1
                && servers.get(servers.firstKey()) != null) {
                m_versionString = servers.get(servers.firstKey()).toString();
            }
        }

        return m_versionString;
    }

    /**
     * Get major version number.
     *
     * @return int
     */
    public int getServerVersionMajor() {
        // Each of these version getters may trigger a server round trip if the version is not
        // cached yet. For example, "7.6.04" gives major 7, minor 6 and patch "04". An unknown
        // version gives 0, 0 and "".
        String[] parts = new String[0];
        if (getServerVersion() != null) {
            parts = getServerVersion().split("\\.");
        }
        return parts.length > 0 ? ConversionUtil.getIntValue(parts[0]) : 0;
    }

    /**
     * Get minor version number.
     *
     * @return int
     */
    public int getServerVersionMinor() {
        String[] parts = new String[0];
        if (getServerVersion() != null) {
            parts = getServerVersion().split("\\.");
        }
        return parts.length > 1 ? ConversionUtil.getIntValue(parts[1]) : 0;
    }

    /**
     * Get patch version string.
     *
     * @return String
     */
    public String getServerVersionPatch() {
        String[] parts = new String[0];
        if (getServerVersion() != null) {
            parts = getServerVersion().split("\\.");
        }
        // The patch part stays a String, so "04" keeps its leading zero and is not parsed.
        return parts.length > 2 ? parts[2] : "";
    }

    /**
     * A configuration switch chooses between decoding through a server proxy and decoding locally
     * with TokenReader.
     */
    public QualifierInfo decodeQualification(String encodedStr) throws ARException {
        getApiRecorder().recordCall("ARDecodeARQualifierStruct", "dcqal", encodedStr);
        QualifierInfo qual = null;
        Proxy proxy = null;

        if (Config.getInstance().getUseLegacyQualParser()) {
            try {
                proxy = ProxyManager.getProxyManager().getProxy(this);
                qual = proxy.ARDecodeARQualifierStruct(this, encodedStr);
            } finally {
                // The proxy is released in finally even when the decode throws. If getProxy itself
                // throws, releaseProxy is called with null.
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
            }
        } else {
            qual = new TokenReader(this, encodedStr).readQualifier();
        }

        // A result is recorded only when decoding succeeds. On an exception, the recorder holds
        // the call without a matching result.
        getApiRecorder().recordResult(getLastStatus(), "Qualifier Struct: \n", new Object[]{qual});
        return qual;
    }

    /**
     * This uses the same legacy switch as decodeQualification, so encoding and decoding always go
     * through the same path.
     */
    public String encodeQualification(QualifierInfo qual) throws ARException {
        getApiRecorder().recordCall("AREncodeARQualifierStruct", "ecqal", qual);
        String encodedStr = null;
        Proxy proxy = null;

        if (Config.getInstance().getUseLegacyQualParser()) {
            try{
                proxy = ProxyManager.getProxyManager().getProxy(this);
                encodedStr = proxy.AREncodeARQualifierStruct(this, qual);
            } finally{
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
            }
        } else {
            encodedStr = new QualifierEncoder(qual, this).encode();
        }

        getApiRecorder().recordResult(getLastStatus(), "Qualifier Text: ", new Object[]{encodedStr});
        return encodedStr;
    }

    /**
     * Encode an AssignInfo object into a String that can be sent to the server.
     *
     * @param reqData
     *            AssignInfo object containing the assignment information.
     * @throws ARException
     *             if the encoding fails
     * @return The String that was produced by encoding reqData.
     */
    public String encodeAssignment(AssignInfo reqData) throws ARException {
        getApiRecorder().recordCall("AREncodeARAssignStruct", "ecasn", reqData);
        String encodedStr = null;
        Proxy proxy = null;

        // Assignments use their own legacy switch, separate from the qualifier one. The two can be
        // set differently.
        if (Config.getInstance().getUseLegacyAssignParser()) {
            try {
                proxy = ProxyManager.getProxyManager().getProxy(this);
                encodedStr = proxy.AREncodeARAssignStruct(this, reqData);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
            }
        } else {
            encodedStr = new AssignmentEncoder(reqData, this).encode();
        }

        getApiRecorder().recordResult(getLastStatus(), "Assign Text: ", new Object[]{encodedStr});

        return encodedStr;
    }

    /**
     * Decode a String from the server that contains an encoded AssignInfo.
     *
     * @param encodedStr
     *            String from the server that contains the encoded information.
     * @throws ARException if the decoding fails
     * @return AssignInfo object produced as a result of the decoding.
     */
    public AssignInfo decodeAssignment(String encodedStr) throws ARException {
        getApiRecorder().recordCall("ARDecodeARAssignStruct", "dcasn", encodedStr);
        AssignInfo assignInfo = null;
        Proxy proxy = null;

        if (Config.getInstance().getUseLegacyAssignParser()) {
            try {
                proxy = ProxyManager.getProxyManager().getProxy(this);
                assignInfo = proxy.ARDecodeARAssignStruct(this, encodedStr);
            } finally {
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
            }
        } else {
            assignInfo = new AssignInfoReader(this, encodedStr).readAssignInfo();
        }
        getApiRecorder().recordResult(getLastStatus(), "ARDecodeARAssignStruct: ", new Object[]{assignInfo});
        return assignInfo;
    }

    /**
     * Encode an AssignInfo object into a string.
     *
     * @param reqData
     *            AssignInfo object containing the assignment information
     * @return the serialized AssignInfo
     * @throws ARException if the encoding fails
     */
    public String encodeDSOPoolAssignment(AssignInfo reqData) throws ARException {
        // Unlike encodeAssignment, this always encodes locally. It is not recorded and ignores the
        // legacy switch.
        return new AssignInfoEncoder(reqData).encode();
    }

    /**
     * Decode DSO pool assignment.
     *
     * @param encodedStr the encoded str
     *
     * @return the assign info
     *
     * @throws ARException the AR exception
     */
    public AssignInfo decodeDSOPoolAssignment(String encodedStr) throws ARException {
        return new AssignInfoDecoder().decode(encodedStr, this);
    }

    private boolean isQuoted(String text) {
        if (text != null && text.length() > 0) {
            if (text.startsWith("\"") && text.endsWith("\"")) {
                return true;
            }
        }

        return false;
    }

    private static String quote(String text) {
        return String.format("\"%s\"", text);
    }

    /**
     * Embedded quotes are doubled, then the whole text is wrapped in quotes. For example, My "A"
     * Form becomes "My ""A"" Form". A null text throws NullPointerException.
     */
    private static String quoteQualificationString(String text) {
        String retVal = text.replace("\"", "\"\"");

        // escaping field in $$ references, like $Assigned User Group$
        retVal = quote(retVal);
        Pattern p = Pattern.compile("(\\$[\\w,\\s]*\\$)");
        Matcher m = p.matcher(retVal);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "\"\\1\"");
        }
        m.appendTail(sb);
        retVal = sb.toString();

        return retVal;
    }

    public String generateGUID() throws ARException {
        return generateGUID(null);
    }

    public String generateGUID(String format) throws ARException {
        return executeSpecialCommand("Application-Generate-GUID", format).getOutput();
    }

    public boolean isMemberOfGroup(int id) throws ARException {
        ProcessResult result = executeSpecialCommand("Application-Confirm-Group", id);
        // True only when the command's status is 0 and its output is exactly "1". Any other
        // output, such as "true", counts as not a member.
        return result.getStatus() == 0 && result.getOutput().equals("1");
    }

    public AssignInfo parseAssignment(String formName, int fieldId, String defaultForm, String text)
        throws ARException {
        // Null or empty text returns null without contacting the server. Text that DDEAction
        // recognises is also handled locally, and only other text is sent for parsing.
        if (text == null || text.length() == 0) {
            return null;
        }

        DDEAction action = DDEAction.parse(text);
        if (action != null) {
            return new AssignInfo(action);
        } else {
            String encodedAssignment = executeSpecialCommand(
                "Application-Parse-Val-SField", formName, fieldId, defaultForm, text).getOutput();
            return decodeAssignment(encodedAssignment);
        }
    }

    public QualifierInfo parseQualification(String form, String query) throws ARException {
        return parseQualification(form, null, query);
    }

    public QualifierInfo parseQualification(String form, String alias, String query) throws ARException {
        // Servers reporting major version 4 or lower get null. An unknown version also yields
        // major 0, so it returns null without calling the server.
        if (getServerVersionMajor() <= 4) {
            return null;
        }

        String encodedQualification = null;
        // Administrators call the special command directly. Other users send the same request
        // through the active-link process command, as numbered parameters.
        if (isAdministrator()) {
            if (alias != null) {
                encodedQualification = executeSpecialCommand("Application-Parse-Qual-L", form, alias, query).getOutput();
            } else {
                encodedQualification = executeSpecialCommand("Application-Parse-Qual", form, query).getOutput();
            }
        } else {
            // A LinkedHashMap keeps insertion order, so parameters go out as keys 3, 2, 1, 0. Key
            // 3 carries a selector that differs by operation: 2 or 20 here, 3 for filters, 10 for
            // formatting, 4 for set-if parsing and 11 for set-if formatting.
            Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
            filters.put(3, alias != null ? 20 : 2);
            filters.put(2, quoteQualificationString(form));
            // Key 1 is present only when an alias is given. In that case the selector at key 3 is
            // 20 instead of 2.
            if (alias != null) {
                filters.put(1, quoteQualificationString(alias));
            }
            filters.put(0, query);

            encodedQualification = executeProcessForActiveLink(
                "*RemedyApplicationCommand", 9999,
                ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
        }

        return decodeQualification(encodedQualification);
    }

    public Object parseFilterQualification(String form, String query) throws ARException {
        String encodedQualification = null;
        if (isAdministrator()) {
            encodedQualification = executeSpecialCommand("Application-Parse-Qual-Filter", form, query).getOutput();
        } else {
            Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
            filters.put(3, 3);
            filters.put(2, quoteQualificationString(form));
            filters.put(0, query);

            encodedQualification = executeProcessForActiveLink(
                "*RemedyApplicationCommand", 9999,
                ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
        }

        return decodeQualification(encodedQualification);
    }

    public String formatQualification(String form, Object qualification) throws ARException {
        String encodedQualification = null;

        // A String is taken as already encoded. Any other type is cast to QualifierInfo, so an
        // unsupported type throws ClassCastException.
        if (qualification instanceof String) {
            encodedQualification = (String) qualification;
        } else {
            encodedQualification = encodeQualification((QualifierInfo) qualification);
        }

        // Null or empty input is returned unchanged, without a server call.
        if (encodedQualification == null || encodedQualification.length() == 0) {
            return encodedQualification;
        }

        String query = null;
        try {
            if (isAdministrator()) {
                query = executeSpecialCommand("Application-Format-Qual-Filter", form, encodedQualification)
                    .getOutput();
            } else {
                Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
                filters.put(3, 10);
                filters.put(2, quoteQualificationString(form));
                filters.put(0, encodedQualification);

                query = executeProcessForActiveLink(
                    "*RemedyApplicationCommand", 9999,
                    ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
            }
        } catch (ARException ex) {
            // Only ARException is caught. The caller then gets "encoded(<text>)" instead of an
            // exception, while other exceptions propagate.
            logger.error("Could not format qualification", ex);
            query = String.format("encoded(%s)", encodedQualification);
        }

        return query;
    }

    public QualifierInfo parseSetIfQualification(String from, String field, String query) throws ARException {
        String qual = query;
        if (qual.startsWith("encoded:")) {
            qual = qual.substring("encoded:".length());
        }

        String setIfQual = null;
        // Administrators get the special command. Other users go through the active-link command
        // with keys 3, 2, 1, 0, where key 1 is the field name.
        if (isAdministrator()) {
            setIfQual = executeSpecialCommand("Application-Parse-Qual-SField", from, field, query).getOutput();
        } else {
            Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
            filters.put(3, 4);
            filters.put(2, quoteQualificationString(from));
            filters.put(1, quoteQualificationString(field));
            filters.put(0, query);

            setIfQual = executeProcessForActiveLink(
                "*RemedyApplicationCommand", 9999,
                ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
        }

        return decodeQualification(setIfQual);
    }

    public String formatSetIfQualification(String form, String field, Object qualification) throws ARException {
        String encodedQualification = null;
        if (qualification instanceof String) {
            encodedQualification = (String) qualification;
            // The "encoded:" prefix is stripped here. The fallback below produces that prefix, so
            // its output can be passed back in.
            if (encodedQualification.startsWith("encoded:")) {
                encodedQualification = encodedQualification.substring("encoded:".length());
            }
        } else if (qualification instanceof QualifierInfo) {
            encodedQualification = encodeQualification((QualifierInfo) qualification);
        } else if (qualification instanceof Object[]) {
           // An Object[] is first converted into a QualifierInfo through ARTypeMgr. Types other
           // than String, QualifierInfo and Object[] leave the value null, and the method returns
           // "".
           encodedQualification =  encodeQualification(ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, qualification, this));
        }

        if (encodedQualification != null && encodedQualification.length() > 0) {
            String query = "";
            try {
                if (isAdministrator()) {
                    query = executeSpecialCommand("Application-Format-Qual-SField", form, field, encodedQualification)
                        .getOutput();
                } else {
                    Map<Integer, Object> filters = new LinkedHashMap<Integer, Object>();
                    // This request uses keys 4, 3, 2, 0 with no key 1, and the selector sits at
                    // key 4 rather than key 3.
                    filters.put(4, 11);
                    filters.put(3, quoteQualificationString(form));
                    filters.put(2, quoteQualificationString(field));
                    filters.put(0, encodedQualification);

                    query = executeProcessForActiveLink(
                        "*RemedyApplicationCommand",
                        9999,
                        ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, filters).getOutput();
                }
            } catch (Exception ex) {
                // Any Exception is caught here, not just ARException. The caller then gets
                // "encoded:" plus the encoded text instead of a formatted query.
                logger.info("Could not convert qualification, will fallback to using encoded String", ex);
                query = "encoded:" + encodedQualification;
            }

            return query;
        }

        // Nothing to format yields "", never null. formatQualification differs: it returns null or
        // empty input as given.
        return "";
    }
}
