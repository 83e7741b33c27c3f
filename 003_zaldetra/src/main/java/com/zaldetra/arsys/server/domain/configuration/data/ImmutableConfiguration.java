/*
 * Holds server settings that are filled in once during startup and then mostly only read. The
 * constructor records the install path, version strings and operating system properties.
 * initConnectProperties opens one pooled connection to detect the database type and version,
 * merges the other database settings from configuration and hashes them into a database id.
 * initConfiguration stores names passed in by the caller and then runs initStaticConfiguration,
 * which builds the language string, the server identity and the catalog texts.
 * initStaticConfiguration reads inetAddress and hostname, which only initConnectProperties
 * assigns, so the connection step is expected to run first; initFormsInfo resolves system form
 * names and falls back to each form type's default name.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.transcode.ARCharSet;
import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.MacAddressUtil;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractMap;
import java.util.Base64;
import java.util.Locale;

import javax.sql.DataSource;

import net.sf.log4jdbc.Log4jdbcProxyDataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Contains read-only server configuration data that are only
 * set once after the server is initialized.
 */
public class ImmutableConfiguration extends ARConfiguration
{
	private static final long                      serialVersionUID                    = -2446924878776090480L;

	/**
	 * Shared by every instance, so all startup steps write to the same trace log.
	 */
	private static final StartupTraceLogger        STARTUPLOGGER                       = new StartupTraceLogger(
			                                                                                   "arstartup_trace");

	/**
	 * The type strings in this group are what buildDatabaseTypeString returns and what later
	 * branches compare dbType against with equals; they are also hashed into dbID, so changing one
	 * changes both the branch taken and the database id.
	 */
	private static String                          dbSqlServer                         = "SQL -- SQL Server";
	
	private static String                          dbOracle                            = "SQL -- Oracle";
	
	private static String                          dbDb2                               = "DB2";
	
	private static String                          dbsybase                            = "SQL -- Sybase";
	
	private static String                          dbInformix                          = "SQL -- Informix On-line";
		
	private static String                          jdbcDbVersionProperty               = "connect.database.version";

	private static String                          jdbcUserNameProperty                = "connect.database.userName";
	
	private static String                          jdbcDbTypeProperty                  = "connect.database.type";

	private static String                          jdbcDbNameProperty                  = "connect.database.name";
	
	private static String                          jdbcDbPortProperty                  = "connect.database.port";

	private static String                          jdbcDbHostnameProperty              = "connect.database.hostName";
	
	private static String                          jdbcDbCharsetProperty               = "connect.database.charset";

	private static String                          jdbcDbInstanceProperty              = "connect.database.instance";
		
	private static String                          jdbcDbOracleSidProperty             = "connect.database.sid";
	
	private static String                          jdbcDbConnectionTimeoutProperty     = "connect.database.connectionTimeout";
			
	private static String                          connectionConfigName                = "connect.configuration.name";

	private static String                          connectionConfigReadFromDb          = "connect.configuration.readFromDatabase";

	private static String                          defaultDbUser                       = "ARAdmin";

	private static String                          defaultDbName                       = "ARSystem";

	private static int                             defaultDbPort                       = -1;

	/**
	 * Connection timeout in seconds, the unit DataSource.setLoginTimeout uses; it is also the
	 * fallback for configured values outside the accepted range.
	 */
	private static int                             defaultDbConnectiontimeout          = 30;

	/**
	 * The lower bound equals the default, so the accepted range is 30 to 500 seconds inclusive.
	 */
	private static int                             minDbConnectionTimeout              = defaultDbConnectiontimeout;

	private static int                             maxDbConnectiontimeout              = 500;


	/**
	 * Derived from a MAC address or a host name fallback; its case depends on the operating
	 * system, set in initStaticConfiguration.
	 */
	private String                                 serverIdent;
	

	/**
	 * The form name fields below stay null until initFormsInfo runs; after that call none of them
	 * is null or empty.
	 */
	private String                                 applPending;
	
	private String                                 dsMapping;

	private String                                 dsPending;

	private String                                 dsPendingError;
	
	private String                                 dsPool;
	
	private String                                 dsLogicalMapping;
	
	
	private String                                 commonLogForm;

	private String                                 sqlLogForm;

	private String                                 apiLogForm;
	
	private String                                 escalationLogForm;

	private String                                 archiveLogForm;

	private String                                 filterLogForm;
	
	private String                                 processLogForm;
	
	private String                                 serviceLogForm;

	private String                                 userLogForm;

	private String                                 alertLogForm;

	private String                                 serverGroupLogForm;
	
	private String                                 ftIndexLogForm;
	
	private String                                 threadLogForm;
	
	
	private String                                 alertSchema;

	private String                                 msgCatalogSchema;


	/**
	 * Catalog texts in this group are read for the default locale in initStaticConfiguration,
	 * using the built-in text when the catalog has no entry.
	 */
	private String                                 alertSourceAR;

	private String                                 alertSourceFB;
	
	private String                                 currencyPartValue;
	
	private String                                 currencyPartType;
	
	private String                                 currencyPartDate;

	
	/**
	 * Starts as UTF-8 in the constructor and is replaced by the value passed to initConfiguration.
	 */
	private String                                 serverCharSet;
	
	private String                                 domainName;

	private String                                 serverConnectName;
	
	private String                                 serverDataDirectory;
	
	private String                                 bmcDomainIdentifier;	
	
	/**
	 * Absolute path resolved once in the constructor.
	 */
	private final String                           nativeConfigurationFileName;

	/**
	 * Changed only through its setter; false until then.
	 */
	private boolean                                applicationPendingEnable;
	
    private final String                           arsVersion;

    private final String                           arServerVersion;

    /**
     * Stays 0 until setRpcMaxRecordSize is called.
     */
    private int                                    rpcMaxRecordSize;

	private final String                           hardware;

	private final String                           os;

	/**
	 * First dot-separated label of the resolved host name.
	 */
	private String                                 hostname;

	private String                                 serverName;
	
	/**
	 * Lowercased canonical name, or an empty string when the canonical name is just the IP
	 * address.
	 */
	private String                                 fullHostName;

	private String 	                               serverLang;
	
	/**
	 * Raw value of the containermode system property; null when the property is not set.
	 */
	private final String 				           runningInContainer;

	private String                                 dbType;

	private String                                 dbVersion;

	/**
	 * Decided by sqlHelper for the final dbName during initConnectProperties.
	 */
	private boolean				                   isReadOnlyDB;

	private String 	                               dbName;
	private String 					               dbHostName;

	private String 				                   dbUser;

	private String 				                   dbCharset;

	/**
	 * Base64 text of a SHA-256 digest, built by generateDBId.
	 */
	private String 				                   dbID;

	private String 	                               configName;

	/**
	 * Set to false in the constructor and never reassigned, so getConfigFromDb always returns
	 * false.
	 */
	private final boolean                          configFromDb;

	// Some other DB Parameters
	private int                                    dbConnectTimeout;

	/**
	 * Kept from initConnectProperties; getServerIdnt uses it to find the network interface.
	 */
	private InetAddress                            inetAddress;

	/**
	 * The vendor-specific fields in this group are reset to null on every initConnectProperties
	 * call and only the group matching dbType is filled.
	 */
	private String                                 sybaseServerName;
	private String 				                   sybaseCharSet;

	private String 				                   oracleSID;
	private String                                 oracleService;

	private String                                 db2ServerName;
	private String                                 db2DbAlias;

    /**
     * Constructor. Execute early in the startup cycle for configuration
     * parts which can be initialized early (no dependencies on loading
     * configuration from other startup steps)
     */
	public ImmutableConfiguration()
	{
		// Runs before any field here is set, so superclass initialization cannot see these values.
		super();

		STARTUPLOGGER.info("Install dir = "
				+ ConfigurationFileFinder.getHomeDirectory().getAbsolutePath());
		// Resolved once; later calls to the getter return this stored path and do not look up the
		// file again.
		nativeConfigurationFileName = ConfigurationFileFinder
				.getNativeConfigurationFile().getAbsolutePath();

		// Both version strings are final and read only here, so they cannot change while the
		// server runs.
		arsVersion = ARConfiguration.getARVersionString();
		arServerVersion = ARConfiguration.getARServerVersion();

		// Provisional value; initStaticConfiguration reads whichever charset is current when it
		// runs.
		serverCharSet = "UTF-8";		
		configFromDb = false;

		// os.arch, os.name and os.version are standard JVM properties; the os value joins name and
		// version with a space and is tested with startsWith in initStaticConfiguration.
		hardware = System.getProperty("os.arch");
		runningInContainer = System.getProperty("containermode");
		os = System.getProperty("os.name") + " "
				+ System.getProperty("os.version");
	}

    /**
     * Initialize the connection properties.      
     * @param configBundleService to get configuration from
     * @param dataSource to connect to database and get properties
     * @param sqlHelper to help parse the database information to correspond it with configuration
     * @param cannonicalNameByInetAddress the address of this host with its detected FQDN
     * @throws ARException when there is no data source or the database cannot be reached
     */
    public void initConnectProperties(Configuration configBundleService, DataSource dataSource, SQLHelper sqlHelper,
    		AbstractMap.SimpleEntry<InetAddress, String> cannonicalNameByInetAddress) throws ARException
    {
        // just save the inetaddress for other uses (e.g., hostname)
        inetAddress = cannonicalNameByInetAddress.getKey();
        
        // Split the real hostname into parts
        String delimiter = "\\.";
        // split takes a regular expression, hence the escaped dot; for a resolved name
        // "alpha.beta.gamma" hostname becomes "alpha".
        String [] parsehostname = inetAddress.getHostName().split(delimiter);
        hostname = parsehostname[0];
        
        // Save the full hostname but only if its different than the IP address
        fullHostName = cannonicalNameByInetAddress.getValue().toLowerCase();
        // Compared ignoring case so a canonical name that only repeats the numeric address leaves
        // fullHostName empty.
        if (fullHostName.equalsIgnoreCase(inetAddress.getHostAddress()))
        {
        	fullHostName = "";
        }

        // Declared outside the try so the finally blocks can close whatever was opened before a
        // failure.
        Connection con = null;
        Statement statement = null;
        ResultSet rs = null; 
        try
        {
            // Finally test the database
        	if (dataSource == null)
        	{
        		// Thrown inside the try but not caught as SQLException, so it reaches the caller
        		// unchanged and no connection is attempted.
        		throw new ARException(2, 551);
        	}

        	// Get timeout and set data source connection (error messages) timeout.
        	dbConnectTimeout = getDataSourceConnectionTimeout(configBundleService);

        	// This generic approach does'nt work for the log4jdbc datasource
        	boolean result =  (dataSource instanceof BasicDataSource) ||
        	dataSource instanceof Log4jdbcProxyDataSource;
        	// The login timeout is applied only to data sources that are neither BasicDataSource
        	// nor Log4jdbcProxyDataSource; those two keep their own settings.
        	if(!result){
        		dataSource.setLoginTimeout(dbConnectTimeout);      			      			
        	}

        	// Get a connection from the data source. This tests that the credentials are
        	// correct as well
        	con = dataSource.getConnection();
        	// Product name and version come from the live connection, so dbType reflects the real
        	// server rather than configuration when the connection succeeds.
        	DatabaseMetaData dbMetaData = con.getMetaData();
        	dbType = buildDatabaseTypeString(dbMetaData.getDatabaseProductName());
        	String version = dbMetaData.getDatabaseProductVersion();
            dbVersion = sqlHelper.parseDBVersion(version);
            // For dbOracle with a dotted version, the major number decides whether the full
            // version is queried; for example parsed "19.3" gives prefix "19", which is at least
            // 18, so dbVersion is replaced by VERSION_FULL from the query.
            if(dbOracle.equals(dbType) && dbVersion != null && !dbVersion.isEmpty() && dbVersion.contains(".")){
               try{
             	  String dbVersionString = dbVersion.substring(0, dbVersion.indexOf("."));
             	  int dbVersionNumeric =  (dbVersionString != null && !dbVersionString.isEmpty()) ? Integer.parseInt(dbVersionString.trim()) : 0;
             	  if(dbVersionNumeric >= 18){
             	 	 statement = con.createStatement();
             	 	 rs = statement.executeQuery("SELECT VERSION_FULL FROM product_component_version");
             	 	 // If the query returns several rows, the last row's value is kept.
             	 	 while(rs.next()){
             	 	    dbVersion = rs.getString("VERSION_FULL");
                      }
             	 }
               }catch(Throwable e){
             	  // keep the parsed version when the full version cannot be read
               }finally{
             	  // The result set is closed before its statement, and close errors are ignored so
             	  // they cannot replace the version already stored.
             	  try{
             		  if(rs != null){
             			  rs.close();
             		  }
             		  if(statement !=null){
             			  statement.close();
             		  }
             	  }catch(Exception e){
             		  //do nothing
             	  }     
               }  
            }
        }
        catch (SQLException e)
        {
        	// Connection and metadata failures are reported as one ARException carrying the driver
        	// message; the finally block below still closes the connection.
        	throw new ARException(2, 552,
                    e.getMessage());
        }
        finally
        {
        	try
        	{
        		// The connection is used only for detection and is always returned here; a close
        		// failure is logged at INFO and does not fail startup.
        		if (con != null)
        		{
        			con.close();
        		}
        	}
        	catch (SQLException e)
        	{
        		ExceptionUtil.logException(e, "failed to cleanup database connection", LogLevel.INFO, LogType.SQL,null);
        	}
        }

        // read database properties from configuration
        dbName = configBundleService.getString(ServerConfigKey.DBName);
        dbHostName = configBundleService.getString(ServerConfigKey.DbHostName);
        // An unset or empty name becomes ARSystem, so isReadOnlyDB and generateDBId always get a
        // non-empty name.
        if (dbName == null || dbName.length() == 0)
        {
        	dbName = defaultDbName;
        }
        isReadOnlyDB = sqlHelper.isReadOnlyDB(dbName);
        // read database charset from configuration
        dbCharset = configBundleService.getString(ServerConfigKey.DbCharSet);
        // Without a configured charset, the JVM default charset name is used.
        if (dbCharset == null || dbCharset.length() == 0)
        {
        	dbCharset = Charset.defaultCharset().name();
        }
        STARTUPLOGGER.info("Database charset = " + dbCharset);

        // read database type from configuration when not set by datasource
        if (dbType == null || dbType.length() == 0)
        {
        	// Configuration supplies the type only when detection produced nothing, for example an
        	// empty product name.
        	dbType = configBundleService.getString(ServerConfigKey.DbType);
        }
        
        // read database user from configuration when not already set
        if (dbUser == null || dbUser.length() == 0)
        {
        	dbUser = configBundleService.getString(ServerConfigKey.DBUser);
            if (dbUser == null || dbUser.length() == 0)
            {
            	dbUser = defaultDbUser;
            }
        }

        // get database type specific properties
        sybaseServerName        = null;
        sybaseCharSet           = null;
        oracleSID               = null;
        oracleService           = null;
        db2ServerName           = null;
        db2DbAlias              = null;

        // dbSqlServer and dbsybase share this branch: the database host becomes the server name
        // and the database charset is reused.
        if (dbSqlServer.equals(dbType) || dbsybase.equals(dbType))
        {
            sybaseServerName = dbHostName;
            sybaseCharSet = dbCharset;
        }
        else if (dbOracle.equals(dbType))
        {	
        	oracleSID = configBundleService.getString(ServerConfigKey.OracleSid);
        	oracleService = configBundleService.getString(ServerConfigKey.OracleService);

        }
        else if (dbDb2.equals(dbType))
        {
        	db2ServerName = configBundleService.getString(ServerConfigKey.Db2Server);
        	db2DbAlias = configBundleService.getString(ServerConfigKey.Db2Alias);
        }
        // create DB specific identifier
        generateDBId();
    }

    /**
     * Create a database specific identifier
     * data is used to compute an id which is unique for the database
     * on which this server works.
     * 
     * @throws ARException 
     */
    private void generateDBId() throws ARException
    {
        // This needs dbType and dbName to be non-null. dbName is defaulted above, and an unset
        // dbHostName counts as empty. Everything is uppercased, so case
        // differences in configuration do not change the id. Example: "SQL --
        // ORACLE|DBHOST|ARSYSTEM" plus the service or SID.
        String sourceForDbID = dbType.toUpperCase() + "|" + (dbHostName == null ? "" : dbHostName.toUpperCase()) + "|" + dbName.toUpperCase();
        // Matched ignoring case, unlike the equals checks in initConnectProperties; the service
        // name wins over the SID when both are set, and neither is appended when both are null.
        if (dbOracle.equalsIgnoreCase(dbType))
        {
            if (oracleService != null)
            {
                sourceForDbID = sourceForDbID + "|" + oracleService.toUpperCase();
            }
            else if (oracleSID != null)
            {
                sourceForDbID = sourceForDbID + "|" + oracleSID.toUpperCase();
            }
        }

        STARTUPLOGGER.info("DatabaseInfo = " + sourceForDbID);

        try
        {
            // create dbid from sourceForDbID
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Encoded as UTF-8 so the same settings give the same id whatever the platform default
            // charset is.
            md.update(sourceForDbID.getBytes(StandardCharsets.UTF_8));
            byte[] hashedBytes = md.digest();

            // Without padding
            Base64.Encoder encoder = Base64.getEncoder().withoutPadding();
            dbID = encoder.encodeToString(hashedBytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            // Only a JVM without SHA-256 reaches this; dbID then stays at its previous value.
            throw new ARException(2,
                    9025, e.getMessage());
        }
    }

    /**
     * Initialize the static configuration (no dependency on the database)
     * @param serverCharSet
     * @param domainName
     * @param serverConnectName
     * @param serverDataDirectory
     * @param serverName
     * @param bmcDomainIdentifier
     * @throws ARException 
     */
    public void initConfiguration(String serverCharSet, String domainName, String serverConnectName,
    		String serverDataDirectory, String serverName, String bmcDomainIdentifier) throws ARException
    {
        // Values are stored as given, with no null checks; serverCharSet replaces the UTF-8
        // default before initStaticConfiguration reads it.
        this.serverName = serverName;
    	this.domainName = domainName;
    	this.serverConnectName = serverConnectName;
    	this.serverDataDirectory = serverDataDirectory;
    	this.serverCharSet = serverCharSet;
    	this.bmcDomainIdentifier = bmcDomainIdentifier;
    	
        // Continue with initConfiguration
    	initStaticConfiguration();
    }

    /**
     * Initialize the runtime configuration (static/reboot)
     */
    public void initStaticConfiguration()
    {
        // Joins the JVM language and the charset with a semicolon, for example "en" and "UTF-8"
        // give "en;UTF-8".
        serverLang = System.getProperty("user.language") + ";" + serverCharSet;
        STARTUPLOGGER.info("Language = " + serverLang);

        // On Windows the identity is uppercased, elsewhere lowercased, so a hex MAC "0a1b" becomes
        // "0A1B" on Windows.
        if (os.startsWith("Windows"))
        {
            // Needs inetAddress from initConnectProperties; getHostname supplies the last-resort
            // identity when no MAC address is found.
            serverIdent = getServerIdnt(inetAddress, getHostname()).toUpperCase();
        }
        else
        {
            serverIdent = getServerIdnt(inetAddress, getHostname()).toLowerCase();
        }
        
        Locale locale = Locale.getDefault();
        
        // Each lookup passes the text to use when the catalog has no entry for the given id and
        // locale.
        alertSourceAR = CatalogReader.getInstance().getMessage("arcatalog_misc",35, "AR", locale);
        alertSourceFB = CatalogReader.getInstance().getMessage("arcatalog_misc", 36, "FB", locale);
        currencyPartValue = CatalogReader.getInstance().getMessage("arcatalog_misc", 1055, "SETTING_VALUE", locale);
        currencyPartType = CatalogReader.getInstance().getMessage("arcatalog_misc", 1056, "TYPE", locale);
        currencyPartDate = CatalogReader.getInstance().getMessage("arcatalog_misc", 1057, "DATE", locale);
    }

    /**
     * Initialize the forms info by reading the form names from system forms
     * @param systemFormService
     * @throws ARException 
     */
    public void initFormsInfo(SystemFormService systemFormService) throws ARException {		
		// With a null service no names are read, so every field that is still unset receives its
		// default below.
		if(systemFormService != null){
			this.applPending = systemFormService.getFormName(SystemFormType.APPLICATION_PENDING);
			this.dsMapping = systemFormService.getFormName(SystemFormType.DISTRIB_MAPPING);
			this.dsPending = systemFormService.getFormName(SystemFormType.DISTRIB_PENDING);
			this.dsPendingError = systemFormService.getFormName(SystemFormType.DISTRIB_PENDING_ERRORS);
			this.dsPool = systemFormService.getFormName(SystemFormType.DISTRIB_POOL);
			this.dsLogicalMapping = systemFormService.getFormName(SystemFormType.DISTRIB_LOGICAL_MAPPING);
						
			this.commonLogForm = systemFormService.getFormName(SystemFormType.LOG_ALL);
			this.sqlLogForm = systemFormService.getFormName(SystemFormType.LOG_SQL);
			this.apiLogForm = systemFormService.getFormName(SystemFormType.LOG_API);
			this.escalationLogForm = systemFormService.getFormName(SystemFormType.LOG_ESCALATION);
			this.archiveLogForm = systemFormService.getFormName(SystemFormType.LOG_ARCHIVE);
			this.filterLogForm = systemFormService.getFormName(SystemFormType.LOG_FILTER);
			this.processLogForm = systemFormService.getFormName(SystemFormType.LOG_PROCESS);
			this.serviceLogForm = systemFormService.getFormName(SystemFormType.LOG_SERVICE);
			this.userLogForm = systemFormService.getFormName(SystemFormType.LOG_USER);
			this.alertLogForm = systemFormService.getFormName(SystemFormType.LOG_ALERT);
			this.serverGroupLogForm = systemFormService.getFormName(SystemFormType.LOG_SERVER_GROUP);
			this.ftIndexLogForm = systemFormService.getFormName(SystemFormType.LOG_FTS);
			this.threadLogForm = systemFormService.getFormName(SystemFormType.LOG_THREAD);
			
			this.alertSchema = systemFormService.getFormName(SystemFormType.ALERT_EVENT);
			this.msgCatalogSchema = systemFormService.getFormName(SystemFormType.MESSAGE_CATALOG);			
		}

		// The same rule repeats for each form field: a null or empty name from the service is
		// replaced by that form type's default name, so callers never get null here.
		if (this.applPending == null || this.applPending.length() == 0)
        {
        	this.applPending = SystemFormType.APPLICATION_PENDING.getDefaultName();
        }
		
		if (this.dsMapping == null || this.dsMapping.length() == 0)
        {
			this.dsMapping = SystemFormType.DISTRIB_MAPPING.getDefaultName();
        }
		
		if (this.dsPending == null || this.dsPending.length() == 0)
        {
			this.dsPending = SystemFormType.DISTRIB_PENDING.getDefaultName();
        }
		
		if (this.dsPendingError == null || this.dsPendingError.length() == 0)
        {
			this.dsPendingError = SystemFormType.DISTRIB_PENDING_ERRORS.getDefaultName();
        }
		
		if (this.dsPool == null || this.dsPool.length() == 0)
        {
			this.dsPool = SystemFormType.DISTRIB_POOL.getDefaultName();
        }
		
		if (this.dsLogicalMapping == null || this.dsLogicalMapping.length() == 0)
        {
			this.dsLogicalMapping = SystemFormType.DISTRIB_LOGICAL_MAPPING.getDefaultName();
        }
		
		if (this.commonLogForm == null || this.commonLogForm.length() == 0)
        {
        	this.commonLogForm = SystemFormType.LOG_ALL.getDefaultName();
        }
		
		if (this.sqlLogForm == null || this.sqlLogForm.length() == 0)
        {
        	this.sqlLogForm = SystemFormType.LOG_SQL.getDefaultName();
        }
		
		if (this.apiLogForm == null || this.apiLogForm.length() == 0)
        {
        	this.apiLogForm = SystemFormType.LOG_API.getDefaultName();
        }
		
		if (this.escalationLogForm == null || this.escalationLogForm.length() == 0)
        {
        	this.escalationLogForm = SystemFormType.LOG_ESCALATION.getDefaultName();
        }
		
		if (this.archiveLogForm == null || this.archiveLogForm.length() == 0)
        {
        	this.archiveLogForm = SystemFormType.LOG_ARCHIVE.getDefaultName();
        }
		
		if (this.filterLogForm == null || this.filterLogForm.length() == 0)
        {
        	this.filterLogForm = SystemFormType.LOG_FILTER.getDefaultName();
        }
		
		if (this.processLogForm == null || this.processLogForm.length() == 0)
        {
        	this.processLogForm = SystemFormType.LOG_PROCESS.getDefaultName();
        }
		
		if (this.serviceLogForm == null || this.serviceLogForm.length() == 0)
        {
        	this.serviceLogForm = SystemFormType.LOG_SERVICE.getDefaultName();
        }
		
		if (this.userLogForm == null || this.userLogForm.length() == 0)
        {
        	this.userLogForm = SystemFormType.LOG_USER.getDefaultName();
        }
		
		if (this.alertLogForm == null || this.alertLogForm.length() == 0)
        {
        	this.alertLogForm = SystemFormType.LOG_ALERT.getDefaultName();
        }
		
		if (this.serverGroupLogForm == null || this.serverGroupLogForm.length() == 0)
        {
        	this.serverGroupLogForm = SystemFormType.LOG_SERVER_GROUP.getDefaultName();
        }
		
		if (this.ftIndexLogForm == null || this.ftIndexLogForm.length() == 0)
        {
        	this.ftIndexLogForm = SystemFormType.LOG_FTS.getDefaultName();
        }
		
		if (this.threadLogForm == null || this.threadLogForm.length() == 0)
        {
        	this.threadLogForm = SystemFormType.LOG_THREAD.getDefaultName();
        }
		
		if (this.alertSchema == null || this.alertSchema.length() == 0)
        {
        	this.alertSchema = SystemFormType.ALERT_EVENT.getDefaultName();
        }
		
		if (this.msgCatalogSchema == null || this.msgCatalogSchema.length() == 0)
        {
        	this.msgCatalogSchema = SystemFormType.MESSAGE_CATALOG.getDefaultName();
        }
		
	}
          

    // Public Configuration Methods
    public static String getConfigFromDbPropertyString()
    {
        // Returns the property key, not a setting value.
        return connectionConfigReadFromDb;
    }

    // Private Configuration Methods
    private String getServerIdnt(InetAddress inetAddress,String serverName)
    {
        byte[] mac = null;
        StringBuilder hostId = new StringBuilder();
        try
        {
            // Looks up the interface that carries this address; when no interface matches, the
            // loop is skipped and an empty identity is returned.
            NetworkInterface networkInterface = NetworkInterface.
            		getByInetAddress(inetAddress);
            if (networkInterface != null)
            {
                mac = networkInterface.getHardwareAddress();
                
                // An interface without a hardware address, such as a loopback one, is sent to the
                // same fallback as a lookup failure.
                if (mac == null) throw new SocketException();
                
                for(byte element : mac)
                {
                	// Each byte becomes two lowercase hex digits, for example byte -1 gives "ff",
                	// so a 6-byte MAC gives 12 characters without separators.
                	hostId.append(String.format("%02x", element));
                }
            }
       }
       catch (SocketException e)
       {
        	// The fallback first asks MacAddressUtil for an address found through the operating
        	// system, and only if that is null or empty uses the name passed in.
        	String macAddress  = MacAddressUtil.getMacAddressByOS();
        	
        	if (macAddress == null || macAddress.length() == 0)
        	{
        		macAddress = serverName;
        	}
        	
            return macAddress;
       }
        
        return hostId.toString();
    }

    private int getDataSourceConnectionTimeout(Configuration configBundleService)
    {
        int timeout = defaultDbConnectiontimeout;
        // Values outside 30..500 are ignored; for example 10 and 600 both give 30, while 120 is
        // kept.
        int timeoutVal = configBundleService.getInt(ServerConfigKey.DbConnectionTimeout);
                
        if (timeoutVal >= minDbConnectionTimeout &&
            timeoutVal <= maxDbConnectiontimeout )
        {                      
            timeout = timeoutVal;
        }
        
        return timeout;
    }
    
	private String buildDatabaseTypeString(String databaseProductName)
	{
		// Checks run in this order and the first substring match wins; an unmatched product name
		// is returned unchanged and then no vendor-specific branch in initConnectProperties
		// applies.
		if (databaseProductName.contains("SQL Server"))
		{
			return dbSqlServer;
		}
		else if (databaseProductName.contains("Oracle"))
		{
			return dbOracle;
		}
		else if (databaseProductName.contains("DB2"))
		{
			return dbDb2;
		}
		else if (databaseProductName.contains("Sybase"))
		{
			return dbsybase;
		}
		else if (databaseProductName.contains("Informix"))
		{
			return dbInformix;
		}

		return databaseProductName;
	}

	//**************************************************************
	// Public Get Methods for the configuration
	//**************************************************************
	public String getServerDataDirectory()
	{
		return serverDataDirectory;
	}
	
	public Integer getServerTime()
	{
		// Whole seconds since the epoch, narrowed to int.
		long currentTime = System.currentTimeMillis() / 1000;
		return (int) currentTime;
	}
	public String getServerIdent()
	{
		return serverIdent;
	}

	public String getVersion()
	{
		return arsVersion;
	}

	public String getARVersion()
	{
		return arServerVersion;
	}

	public String getHardware()
	{
		return hardware;
	}

	public String getOs()
	{
		return os;
	}

	public String getServerLang()
	{
		return serverLang;
	}

	public String getServerCharsetName()
	{
		return serverCharSet;
	}

	public String getServerARCharsetName()
	{
		// The charset name is lowercased before lookup, so "UTF-8" and "utf-8" map the same way.
		return ARCharSet.getServerKnownCharSetString(
				getServerCharsetName().toLowerCase());
	}

	public String getDbType()
	{
		return dbType;
	}

	public String getDbVersion()
	{
		return dbVersion;
	}

	public String getDbName()
	{
		return dbName;
	}
	/**
	 * Changing the name here does not recompute dbID or isReadOnlyDB; those keep the values from
	 * initConnectProperties.
	 */
	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	public String getDBHostName()
	{
		return dbHostName;
	}

	public String getDbUser()
	{
		return dbUser;
	}

	/**
	 * A value set before initConnectProperties is kept by that method instead of being read from
	 * configuration.
	 */
	public void setDbUser(String dbUser)
	{
		this.dbUser = dbUser;
	}

	public String getDbCharset()
	{
		return dbCharset;
	}

	public void setDbCharset(String dbCharset)
	{
		this.dbCharset = dbCharset;
	}

	public int getDbConnectTimeout()
	{
		return dbConnectTimeout;
	}

	/**
	 * Stores the value as given, without the 30..500 check that configured values get.
	 */
	public void setDbConnectTimeout(int dbConnectTimeout)
	{
		this.dbConnectTimeout = dbConnectTimeout;
	}

	public String getDbID()
	{
		return dbID;
	}

	public String getConfigName()
	{
		return configName;
	}

	public boolean getConfigFromDb()
	{
		return configFromDb;
	}

	public String getSybaseServerName()
	{
		return sybaseServerName;
	}

	public String getSybaseCharSet()
	{
		return sybaseCharSet;
	}

	public String getOracleSID()
	{
		return oracleSID;
	}
	/**
	 * generateDBId reads this only during initConnectProperties, and that method resets it to null
	 * first, so a value set beforehand is overwritten.
	 */
	public void setOracleSID(String oracleSID)
	{
		this.oracleSID = oracleSID;
	}

	public String getDb2ServerName()
	{
		return db2ServerName;
	}

	public String getDb2DbAlias()
	{
		return db2DbAlias;
	}

	public String getApplPending()
	{
		return this.applPending;
	}
	
	public String getDsMapping()
	{
		return this.dsMapping;
	}
	
	public String getDsPending()
	{
		return this.dsPending;
	}
	
	public String getDsPendingError()
	{
		return this.dsPendingError;
	}
	
	public String getDsPool()
	{
		return this.dsPool;
	}
	
	public String getDsLogicalMapping()
	{
		return this.dsLogicalMapping;
	}
	
	
	public String getCommonLogForm()
	{
		return this.commonLogForm;
	}
	
	public String getSqlLogForm()
	{
		return this.sqlLogForm;
	}
	
	public String getApiLogForm()
	{
		return this.apiLogForm;
	}
	
	public String getEscalationLogForm()
	{
		return this.escalationLogForm;
	}
	
	public String getArchiveLogForm()
	{
		return this.archiveLogForm;
	}
	
	public String getFilterLogForm()
	{
		return this.filterLogForm;
	}
	
	public String getProcessLogForm()
	{
		return this.processLogForm;
	}
	
	public String getServiceLogForm()
	{
		return this.serviceLogForm;
	}
	
	public String getUserLogForm()
	{
		return this.userLogForm;
	}
	
	public String getAlertLogForm()
	{
		return this.alertLogForm;
	}
		
	public String getServerGroupLogForm()
	{
		return this.serverGroupLogForm;
	}
	
	public String getFtIndexLogForm()
	{
		return this.ftIndexLogForm;
	}
	
	public String getThreadLogForm()
	{
		return this.threadLogForm;
	}
	
	public String getAlertSchema() throws ARException
	{
		return this.alertSchema;
	}
	
	public String getAlertSourceAR()
	{
		return this.alertSourceAR;
	}
	
	public String getAlertSourceFB()
	{
		return this.alertSourceFB;
	}
	
	public String getCurrencyPartValue()
	{
		return this.currencyPartValue;
	}
	
	public String getCurrencyPartType()
	{
		return this.currencyPartType;
	}
	
	public String getCurrencyPartDate()
	{
		return this.currencyPartDate;
	}
	
	public String getMsgCatalogSchema() throws ARException
	{
		return this.msgCatalogSchema;
	}

	public String getHostname()
	{
		return hostname;
	}

	/**
	 * Get the fully qualified hostname
	 * @return the fully qualified hostname, or an empty string when it equals the IP address
	 */
	public String getFullHostname()
	{
		return fullHostName;
	}
	
	/**
	 * Get the server connect name, or the fully qualified server name when it is not set
	 * @return server connect name
	 */
	public String getServerConnectNameWithDomain()
	{
                // Only null triggers the fallback; an empty connect name is returned as it is.
                if (serverConnectName != null)
                {
                    return serverConnectName;
                }
                
		// Builds the name from the server name, domain and full host name; fullHostName is empty
		// when the canonical name was only an IP address.
		return ARHostAddressUtil.getFullyQualifiedServerName(serverName, domainName, fullHostName);
	}

	/**
	 * Get the server name including the domain name
	 * @return FQDN of the server
	 */
	public String getServerNameWithDomain()
	{
		return ARHostAddressUtil.getFullyQualifiedServerName(serverName, domainName, fullHostName);
	}

	public String getNativeConfigurationFileName()
	{
		return nativeConfigurationFileName;
	}
		
	/**
	 * Get the server connect name
	 * @return server connect name as string
	 */
	public String getServerConnectName()
	{
		return serverConnectName;
	}

	public void setApplicationPendingEnable(boolean applicationPendingEnable)
	{
		this.applicationPendingEnable = applicationPendingEnable;
	}

	/**
	 * Flag set determining if the application pending table has been found at server startup
	 * @return true if the application pending table was found
	 */
	public boolean isApplicationPendingEnable()
	{
		return applicationPendingEnable;
	}

	/**
	 * Get the maximum record size from the server configuration
	 * @return maximum record size for RPC queue entries (or 0 if not set)
	 */
	public int getRpcMaxRecordSize()
	{
		return rpcMaxRecordSize;
	}

	/**
	 * Set the maximum record size
	 * @param rpcMaxRecordSize
	 */
	public void setRpcMaxRecordSize(int rpcMaxRecordSize)
	{
		this.rpcMaxRecordSize = rpcMaxRecordSize;
	}

	/**
	 * Read indication if the configured database is readonly
	 * @return true if the database is readonly 
	 */
	public boolean isReadOnlyDB() 
	{
		return isReadOnlyDB;
	}
	
	/**
	 * Get indication if server is running in container mode
	 * @return value of the containermode system property
	 */
	public String getRunningInContainer()
	{
		return runningInContainer;
	}
	
	
	/**
	 * Get the BMC domain identifier set at initialization
	 * @return the BMC domain identifier
	 */
	public String getBmcDomainIdentifier()
	{
		return bmcDomainIdentifier;
	}
	
	
	/**
	 * Read the database server host name (or IP address) that will be used
	 * @return the database hostname
	 */
	public String getDbHostName()
	{
		return dbHostName;
	}
	
	// **************** cloneable interface ***************************
    @Override
    public Object clone()
    {
        try
        {
            // Delegates to the superclass; callers get null instead of an exception when cloning
            // is refused.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }	
}
