/*
 * Loads and updates the server settings held on an ImmutableConfiguration. initConfiguration reads
 * keyed settings and getters of that object, writes each value into the inherited configuration
 * map through updateConfigurationMapItem, and returns the same entries in a ServerInfoMap.
 * initConnectProperties and initFormInfo fill further parts of the same object; each calls into
 * the object first and only then, in initFormInfo, reads its getters back. convert and
 * prepareStoreConfiguration form a two-step change path. convert packs one new value into a
 * temporary configuration with a change map and a restart flag, and prepareStoreConfiguration
 * copies the flagged values into the cached configuration, the map and the delegator.
 * validateARSVersion compares a caller's version with two columns of the control table.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import com.microsoft.sqlserver.jdbc.SQLServerException;

import java.net.InetAddress;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Every method here that takes an ARConfiguration parameter casts it to ImmutableConfiguration
 * first, so any other configuration type fails with a ClassCastException before anything is
 * written.
 */
public class ImmutableConfigurationHelper extends ConfigurationHelper {
    /**
     * Shared by all instances. Used to log the numbered errors in initConnectProperties and
     * validateARSVersion, including error 40, which that method logs without throwing.
     */
    private static ARErrorLogger logger = new ARErrorLogger(ImmutableConfigurationHelper.class);
    /**
     * Set only by the four-argument constructor; the two-argument constructor leaves it null. The
     * methods below take their own SQLHelper argument instead of reading this field.
     */
    private SQLHelper sqlHelper;

    /*--------------------------------------------------------------------------
    ImmutableConfigurationHelper constructor
    --------------------------------------------------------------------------*/
    public ImmutableConfigurationHelper(ConfigurationRepository configRepository,
                               Configuration configBundleService,
                               ARConfigDelegator configDelegator,
                               SQLHelper sqlHelper) {
        // The delegator goes to the superclass, and prepareStoreConfiguration later calls
        // setProperty on it for each changed value.
        super(configRepository, configBundleService, configDelegator);
        this.sqlHelper = sqlHelper;
    }

    /**
     * Hands a null delegator to the superclass and leaves sqlHelper null, so an instance built
     * this way suits only the init and validation methods.
     */
    public ImmutableConfigurationHelper(ConfigurationRepository configRepository,
                                        Configuration configBundleService) {
        super(configRepository, configBundleService,null);

    }

    /*------------------------------------------------------------------------------------
    Initializes the Server Info map and the given configuration with values taken
    from the configuration settings and from the configuration object itself.
    ------------------------------------------------------------------------------------*/
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {

        // immutable configuration
        ImmutableConfiguration immutableConfig = (ImmutableConfiguration) configuration;

        // server info list
        ServerInfoMap serverInfoList = new ServerInfoMap();

        // get configuration info
        ServerConfigKey configKey = ServerConfigKey.ServerCharSet;
        // This value and the next three are not put in either map; they are only handed to
        // immutableConfig.initConfiguration below, together with the log directory and
        // bmcDomainIdentifier.
        String serverCharSet = getConfigurationStringValue(configKey);

        configKey = ServerConfigKey.ServerName;
        String serverName = getConfigurationStringValue(configKey);

        configKey = ServerConfigKey.DomainName;
        String domainName = getConfigurationStringValue(configKey);

        configKey = ServerConfigKey.ServerConnectName;
        String serverConnectName = getConfigurationStringValue(configKey);

        ServerInfo serverInfo = ServerInfo.SERVER_DIR;
        configKey = serverInfo.getKey();
        // SERVER_DIR is the first entry written to both maps; each map receives its own ValueImpl
        // built from the same string.
        String serverLogDirectory = getConfigurationStringValue(configKey);
        updateConfigurationMapItem(serverInfo, new ValueImpl(serverLogDirectory));
        serverInfoList.put(serverInfo, new ValueImpl(serverLogDirectory));

        serverInfo = ServerInfo.SERVER_TCP_PORT;
        configKey = serverInfo.getKey();
        // The port read under SERVER_TCP_PORT's key is not stored under SERVER_TCP_PORT itself; it
        // is copied to FAST_TCP_PORT and LIST_TCP_PORT instead.
        int tcpPort = getConfigurationIntValue(configKey);

        serverInfo = ServerInfo.FAST_TCP_PORT;
        // The configuration map gets an integer Value while the returned list gets its decimal
        // string, so a port of 2020 is stored as 2020 in one and as "2020" in the other.
        updateConfigurationMapItem(serverInfo, new ValueImpl(tcpPort));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(tcpPort)));

        serverInfo = ServerInfo.LIST_TCP_PORT;
        updateConfigurationMapItem(serverInfo, new ValueImpl(tcpPort));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(tcpPort)));

        SharedServerConfigKey configKey1 = SharedServerConfigKey.BMCDomainIdentifier;
        // This key belongs to SharedServerConfigKey rather than ServerConfigKey, which is why a
        // separate variable holds it.
        String bmcDomainIdentifier = getConfigurationStringValue(configKey1);
        // initialize configuration values in given configuration object
        immutableConfig.initConfiguration(serverCharSet, domainName, serverConnectName, serverLogDirectory, serverName, bmcDomainIdentifier);

        // Every getter from here on is read after immutableConfig.initConfiguration above, so
        // whatever that call sets on the object is already visible to them.
        serverInfo = ServerInfo.VERSION;
        String strVal = immutableConfig.getVersion();
        // From here on each string getter result passes through createValueCheckNull, and that
        // single Value instance is both written to the configuration map and put in the returned
        // list.
        Value immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.SERVER_IDENT;
        strVal = immutableConfig.getServerIdent();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.HARDWARE;
        strVal = immutableConfig.getHardware();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.OS;
        strVal = immutableConfig.getOs();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.HOSTNAME;
        strVal = immutableConfig.getHostname();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.FULL_HOSTNAME;
        strVal = immutableConfig.getFullHostname();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.CONFIG_FILE;
        strVal = immutableConfig.getNativeConfigurationFileName();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.SERVER_LANG;
        strVal = immutableConfig.getServerLang();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.RUNNING_IN_CONTAINER;
        strVal = immutableConfig.getRunningInContainer();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        // database connection properties
        serverInfo = ServerInfo.DB_TYPE;
        // The DB_* entries through DB_CHAR_SET come from getters on the configuration object
        // rather than from configuration keys, so they reflect the object's state when this method
        // runs.
        strVal = immutableConfig.getDbType();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.DB_VERSION;
        strVal = immutableConfig.getDbVersion();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.DB_NAME;
        strVal = immutableConfig.getDbName();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.DB_USER;
        strVal = immutableConfig.getDbUser();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.DB_ID;
        strVal = immutableConfig.getDbID();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.DB_CHAR_SET;
        strVal = immutableConfig.getDbCharset();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.DB_CONNECTION_TIMEOUT;
        // The timeout is a primitive int, so it skips createValueCheckNull and is wrapped
        // directly; unlike the ports, one integer Value goes into both maps.
        int intValue = immutableConfig.getDbConnectTimeout();
        immutableVal = new ValueImpl(intValue);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.ALERT_SOURCE_AR;
        strVal = immutableConfig.getAlertSourceAR();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.ALERT_SOURCE_FB;
        strVal = immutableConfig.getAlertSourceFB();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.CURR_PART_VALUE_STR;
        strVal = immutableConfig.getCurrencyPartValue();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.CURR_PART_TYPE_STR;
        strVal = immutableConfig.getCurrencyPartType();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.CURR_PART_DATE_STR;
        strVal = immutableConfig.getCurrencyPartDate();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        // sybase-specific properties
        serverInfo = ServerInfo.SYBASE_SERV;
        // The Sybase, Oracle and DB2 entries are written whatever the database type; nothing here
        // checks DB_TYPE first, so each gets a Value from createValueCheckNull.
        strVal = immutableConfig.getSybaseServerName();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.SYBASE_CHARSET;
        strVal = immutableConfig.getSybaseCharSet();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        // oracle-specific properties
        serverInfo = ServerInfo.ORACLE_SID;
        strVal = immutableConfig.getOracleSID();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        // db2-specific properties
        serverInfo = ServerInfo.DB2_SERVER;
        strVal = immutableConfig.getDb2ServerName();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        serverInfo = ServerInfo.DB2_DB_ALIAS;
        strVal = immutableConfig.getDb2DbAlias();
        immutableVal = createValueCheckNull(strVal);
        updateConfigurationMapItem(serverInfo, immutableVal);
        serverInfoList.put(serverInfo, immutableVal);

        // set Application Pending enable in configuration object
        configKey = ServerConfigKey.ApplicationEnable;
        // ApplicationEnable and RPCMaxRecordSize are only stored on the configuration object;
        // neither appears in the configuration map or the returned list.
        boolean applicationPendingEnable = getConfigurationBooleanValue(configKey);
        immutableConfig.setApplicationPendingEnable(applicationPendingEnable);

        // set RPC max record (buffer) size in configuration object
        configKey = ServerConfigKey.RPCMaxRecordSize;
        int bufSize = getConfigurationIntValue(configKey);
        immutableConfig.setRpcMaxRecordSize(bufSize);

        // set JMX port in configuration object
        serverInfo = ServerInfo.JMX_PORT;
        configKey = serverInfo.getKey();
        // Like the TCP port, the JMX and Jetty ports are stored as an integer Value in the
        // configuration map and as a string in the returned list.
        int jmxPort = getConfigurationIntValue(configKey);
        updateConfigurationMapItem(serverInfo, new ValueImpl(jmxPort));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(jmxPort)));
        
        // set JETTY port in configuration object
        serverInfo = ServerInfo.JETTY_PORT;
        configKey = serverInfo.getKey();
        int jettyPort = getConfigurationIntValue(configKey);
        updateConfigurationMapItem(serverInfo, new ValueImpl(jettyPort));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(jettyPort)));
        
        // set JETTY protocol in configuration object
        serverInfo = ServerInfo.JETTY_PROTOCOL;
        configKey = serverInfo.getKey();
        // The protocol string goes straight into ValueImpl without createValueCheckNull, unlike
        // the getter-based strings above.
        String jettyProtocol = getConfigurationStringValue(configKey);   
        updateConfigurationMapItem(serverInfo, new ValueImpl(jettyProtocol));
        serverInfoList.put(serverInfo, new ValueImpl(jettyProtocol));   
        
        //set IsReadOnly property of the Database in configuration object
        serverInfo = ServerInfo.IS_READ_ONLY_DB;
	    // The flag becomes a boolean Value in the configuration map and the string "true" or
	    // "false" in the returned list.
	    boolean isReadOnlyDB = immutableConfig.isReadOnlyDB();
	    updateConfigurationMapItem(serverInfo, new ValueImpl(isReadOnlyDB));
	    serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(isReadOnlyDB)));

        // The returned list holds exactly the entries this method wrote to the configuration map,
        // with the port and boolean entries in string form.
        return serverInfoList;
    }

    /* Init DB/OS connection properties in configuration object,
       using the local host address.
    */
    public void initConnectProperties(SQLHelper sqlHelper, DataSource dataSource, ImmutableConfiguration config) throws ARException {
        // getInetAddress is tried first with null and, if that yields null, again with the local
        // host name. Only when both lookups yield null is error 8781 logged and thrown.
        AbstractMap.SimpleEntry<InetAddress, String> cannonicalNameByInetAddress = ARHostAddressUtil.getInetAddress(null);
        if (cannonicalNameByInetAddress == null) {
            String localHostName = ARHostAddressUtil.getLocalHostName();
            cannonicalNameByInetAddress = ARHostAddressUtil.getInetAddress(localHostName);
        }
        if (cannonicalNameByInetAddress == null) {
            logger.error(ThreadLocalStorage.getCallContext(), 8781);
            // Logging happens before the throw, so error 8781 appears in the log and in the
            // ARException.
            throw new ARException(2, 8781);
        }
        // The lookup result, a pair of InetAddress and String, is passed on with the configuration
        // bundle service from the superclass and with the sqlHelper argument, not the field.
        config.initConnectProperties(this.configBundleService, dataSource, sqlHelper, cannonicalNameByInetAddress);
    }

    /*--------------------------------------------------------------------------
    Initializes the Server Info map with values taken from the system forms
    information of the given configuration.
    --------------------------------------------------------------------------*/
    public void initFormInfo(ARConfiguration configuration, SystemFormService systemFormService) throws ARException {

        // immutable configuration
        ImmutableConfiguration immutableConfig = (ImmutableConfiguration) configuration;

        // Reused for every entry below; each step overwrites it before it is read.
        Value immutableVal = null;

        // get system forms info
        immutableConfig.initFormsInfo(systemFormService);

        // Every getter below is read after immutableConfig.initFormsInfo has run with the given
        // service. Unlike initConfiguration, results go only into the configuration map and
        // nothing is returned.
        String strValue = immutableConfig.getApplPending();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.APPL_PENDING,immutableVal);

        strValue = immutableConfig.getDsMapping();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.DS_MAPPING, immutableVal);

        strValue = immutableConfig.getDsPending();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.DS_PENDING, immutableVal);

        strValue = immutableConfig.getDsPendingError();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.DS_PENDING_ERR, immutableVal);

        strValue = immutableConfig.getDsPool();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.DS_POOL, immutableVal);

        strValue = immutableConfig.getDsLogicalMapping();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.DS_LOGICAL_MAPPING, immutableVal);

        // The log form entries and the two schema entries at the end follow the same pattern: wrap
        // through createValueCheckNull, then one map write per ServerInfo.
        strValue = immutableConfig.getCommonLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.COMMON_LOG_FORM,immutableVal);

        strValue = immutableConfig.getSqlLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.SQL_LOG_FORM, immutableVal);

        strValue = immutableConfig.getApiLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.API_LOG_FORM, immutableVal);

        strValue = immutableConfig.getEscalationLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.ESCL_LOG_FORM, immutableVal);

        strValue = immutableConfig.getArchiveLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.ARCHIVE_LOG_FORM, immutableVal);

        strValue = immutableConfig.getFilterLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.FILTER_LOG_FORM, immutableVal);

        strValue = immutableConfig.getProcessLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.PROCESS_LOG_FORM, immutableVal);

        strValue = immutableConfig.getServiceLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.SERVICE_LOG_FORM, immutableVal);

        strValue = immutableConfig.getUserLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.USER_LOG_FORM, immutableVal);

        strValue =  immutableConfig.getAlertLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.ALERT_LOG_FORM, immutableVal);

        strValue = immutableConfig.getServerGroupLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.SVRGRP_LOG_FORM, immutableVal);

        strValue = immutableConfig.getFtIndexLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.FTINDX_LOG_FORM, immutableVal);

        strValue = immutableConfig.getThreadLogForm();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.THREAD_LOG_FORM,immutableVal);

        strValue = immutableConfig.getAlertSchema();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.ALERT_SCHEMA,immutableVal);

        strValue = immutableConfig.getMsgCatalogSchema();
        immutableVal = createValueCheckNull(strValue);
        updateConfigurationMapItem(ServerInfo.MESSAGE_CAT_SCHEMA, immutableVal);
    }

    // verify that the ARSystem version supplied by the calling process is compatible with the currently installed version.
    // this is a basic verification of compatibility.
    public void validateARSVersion(SQLHelper sqlHelper, long arsVersionId) throws ARException{
        // version check
        try {
            // Both queries read the control table and keep only the low 16 bits of the result, so
            // 0x00030007 becomes 7. The masked ints are widened to long when compared with
            // arsVersionId.
            int installedDbVersion = (0x0000FFFF & sqlHelper.queryForInt("select currDbVersion from control"));
            int dbVersion = (0x0000FFFF & sqlHelper.queryForInt("select dbVersion from control"));
            // check compatibility with client
            if (installedDbVersion > arsVersionId) { // newer
                // Reached when the installed version is newer than the caller's. A caller below
                // dbVersion is rejected with error 36; otherwise error 40 is only logged and the
                // method returns normally. Example: installed 12, dbVersion 10, caller 11 logs 40;
                // caller 9 throws 36.
                if (arsVersionId < dbVersion) {
                    logger.error(ThreadLocalStorage.getCallContext(), 36);
                    throw new ARException(2, 36);
                } else
                    logger.error(ThreadLocalStorage.getCallContext(), 40);
            } else if (installedDbVersion < arsVersionId) { // older
                // A caller newer than the installed version is always rejected. Equal versions
                // fall through both branches and pass without logging.
                logger.error(ThreadLocalStorage.getCallContext(), 36);
                throw new ARException(2, 36);
            }
        } catch (Exception e) {
            // The catch also sees the ARExceptions thrown above. Unless their cause is a
            // SQLServerException with exactly this message, they are rethrown unchanged, as are
            // query failures of any other kind. A missing currDbVersion column is reported as the
            // same error 36 as a version mismatch.
            if ((e.getCause() instanceof SQLServerException &&
                    e.getCause().getMessage().equals("Invalid column name 'currDbVersion'."))) {
                // if this column does not exist, the version is not compatible
                logger.error(ThreadLocalStorage.getCallContext(), 36);
                throw new ARException(2, 36);
            } else
                throw e;
        }
    }

    /**
     * Converts the serverInfo and its new value to a ConfigurationInfo, which is later
     * used by prepareStoreConfiguration to update the cached configuration.
     * A ConfigurationInfo object is returned, containing the newly created configuration,
     * as well as a Map consisting of all serverInfos that required configuration changes.
     */
    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value newValue) throws ARException {

        // create a temporary new configuration object
        ImmutableConfiguration configuration = new ImmutableConfiguration();
        // Holds only the entries that convert recognises. For any other ServerInfo it stays empty
        // and the flag stays false, so the returned ConfigurationInfo carries no changes.
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        boolean needServerRestart = false;

        // Each case reads the new value through getServerInfoChar or getServerInfoInt, sets it on
        // the temporary configuration and records it in the change map; all five handled settings
        // require a server restart. Example: DB_CONNECTION_TIMEOUT with 30 yields a configuration
        // whose timeout is 30, a map {DB_CONNECTION_TIMEOUT: 30} and a restart flag of true.
        switch (serverInfo) {
            case DB_NAME:
                // Passing ServerInfo.DB_NAME or serverInfo makes no difference here, since the
                // case has already matched that constant; the same holds for DB_USER and
                // DB_CHAR_SET below.
                String newDbName = getServerInfoChar(ServerInfo.DB_NAME, newValue);
                configuration.setDbName(newDbName);
                // The change map holds a new ValueImpl of the string as getServerInfoChar returned
                // it, not newValue itself.
                changedConfiguration.put(serverInfo, new ValueImpl(newDbName));
                needServerRestart = true;
                break;
            case ORACLE_SID:
                String oracleSID = getServerInfoChar(serverInfo, newValue);
                configuration.setOracleSID(oracleSID);
                changedConfiguration.put(serverInfo, new ValueImpl(oracleSID));
                needServerRestart = true;
                break;
            case DB_USER:
                String newDbUser = getServerInfoChar(ServerInfo.DB_USER, newValue);
                configuration.setDbUser(newDbUser);
                changedConfiguration.put(serverInfo, new ValueImpl(newDbUser));
                needServerRestart = true;
                break;
            case DB_CHAR_SET:
                String newDbCharset = getServerInfoChar(ServerInfo.DB_CHAR_SET, newValue);
                configuration.setDbCharset(newDbCharset);
                changedConfiguration.put(serverInfo, new ValueImpl(newDbCharset));
                needServerRestart = true;
                break;
            case DB_CONNECTION_TIMEOUT:
                // Only this case parses an int, and its map entry is an integer Value, matching
                // how initConfiguration stores the timeout.
                int newDBConnectionTimeout = getServerInfoInt(serverInfo, newValue);
                configuration.setDbConnectTimeout(newDBConnectionTimeout);
                changedConfiguration.put(serverInfo, new ValueImpl(newDBConnectionTimeout));
                needServerRestart = true;
                break;
            default:
                break;
        }
        // The temporary configuration carries only the one value set above.
        // prepareStoreConfiguration reads just the fields named by the change map, so none of this
        // object's other fields are copied.
        return createConfigurationInfo(configuration, changedConfiguration, needServerRestart);
    }

    /**
     * Applies the changes held in the ConfigurationInfo created by convert to the
     * cached configuration, the configuration map and the configuration delegator.
     * Returns whether there are changes to persist.
     */
    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {

        // Becomes true whenever the change map has any key, even one that falls into the default
        // case below; convert only puts the five handled keys, so the two stay in step.
        boolean needToPersistChanges = false;

        // destConfig is the long-lived cached configuration and is changed in place; srcConfig is
        // the temporary one built by convert.
        ImmutableConfiguration destConfig = (ImmutableConfiguration) cachedConfig;

        // configuration object holding the new values
        ImmutableConfiguration srcConfig = (ImmutableConfiguration) configurationInfo.getConfiguration();

        // Get new changes map
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();

        // Get changed configuration set
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

        // Any changed values need to be persisted
        if(!changedConfiguration.isEmpty()) {
            needToPersistChanges = true;
        }

        // Iterate through changed configuration and apply the changes
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            // Keys must be ServerInfo instances, since the cast fails for any other ServerInfoTag.
            // Each handled key is applied in three places in a fixed order: the cached
            // configuration, the configuration map, then the delegator property named by the key.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo) {
                case DB_NAME:
                    String dbName = srcConfig.getDbName();
                    destConfig.setDbName(dbName);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbName));
                    // configDelegator comes from the superclass and is dereferenced here, so a
                    // helper built with the two-argument constructor can only reach this method
                    // with an empty change map.
                    configDelegator.setProperty(serverInfo.getKey(), dbName);
                    break;
                case ORACLE_SID:
                    String oracleSID = srcConfig.getOracleSID();
                    destConfig.setOracleSID(oracleSID);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(oracleSID));
                    configDelegator.setProperty(serverInfo.getKey(), oracleSID);
                    break;
                case DB_USER:
                    String dbUser = srcConfig.getDbUser();
                    destConfig.setDbUser(dbUser);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbUser));
                    configDelegator.setProperty(serverInfo.getKey(), dbUser);
                    break;
                case DB_CHAR_SET:
                    String dbCharset = srcConfig.getDbCharset();
                    destConfig.setDbCharset(dbCharset);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbCharset));
                    configDelegator.setProperty(serverInfo.getKey(), dbCharset);
                    break;
                case DB_CONNECTION_TIMEOUT:
                    int dbConnectionTimeout = srcConfig.getDbConnectTimeout();
                    destConfig.setDbConnectTimeout(dbConnectionTimeout);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(dbConnectionTimeout));
                    // Only the timeout is handed to the delegator as a boxed Integer; the other
                    // four settings go as Strings.
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(dbConnectionTimeout));
                    break;
                default:
                    // nothing to store for other values
                    break;
            }
        }
        // Returns false only for an empty change map, in which case the loop above did nothing.
        return needToPersistChanges;
    }
}
