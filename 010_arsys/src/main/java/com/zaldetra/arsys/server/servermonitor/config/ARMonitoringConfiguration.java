/*
 * Holds the monitoring settings for one running monitor and fills them from two sources: a
 * configuration file whose upper-case keys are matched in populateConfigurationFromFile, and CCS
 * properties whose keys are matched in populateConfigurationFromCCS. Keys that belong to a
 * monitored component are not stored here. They go to one of fifteen embedded handler objects,
 * which parse and keep their own values. A freshly populated instance is merged into a live one
 * through adaptChangedConfiguratons or isLogConfigChanged, which copy differing values and report
 * whether anything changed. getSettingsToUploadByComponentType goes the other way, turning the
 * current values, including each handler's, into name/value pairs grouped by component name.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.server.servermonitor.ARServerSanityMonitor;
import com.zaldetra.arsys.server.servermonitor.ARServerSanityMonitorLogger;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class ARMonitoringConfiguration {

	/**
	 * Obtained once per instance from the monitor's static getLogger(). It is used only for
	 * warnings about unparsable integers and unrecognized keys.
	 */
	protected ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

	/**********************************************************************************************
	 * Property names read from the configuration file or from CCS
	 **********************************************************************************************/
	public static final String CCS_MONITORING_CONFIG_MAINTAINANCE_WINDOW = "Enable-Maintenance-Window";
	/**
	 * Key names as they appear in CCS. populateConfigurationFromCCS matches them exactly in its
	 * switch, and getSettingsToUploadByComponentType writes values back under the same names, so
	 * renaming one changes both the read side and the upload side.
	 */
	public static final String CCS_MONITORING_CONFIG_PLATFORM_SERVICES_CHECK_INTERVAL = "Platform-Services-monitoring-Interval";
	public static final String CCS_MONITORING_CONFIG_ITSM_SERVICES_CHECK_INTERVAL = "ITSM-Services-monitoring-Interval";
	public static final String CCS_MONITORING_CONFIG_PLATFORM_SERVICES_THREAD_POOL_SIZE = "Platform-Services-ThreadPoolSize";
	public static final String CCS_MONITORING_CONFIG_ARMONITORING_USER = "Monitoring-User";
	public static final String CCS_MONITORING_CONFIG_ARMONITORING_USER_PASS = "Monitoring-User-Pass";
	
	/**
	 * Log settings have CCS names only. The file reader has no case for them, so a log key placed
	 * in the configuration file is reported as unrecognized and ignored.
	 */
	public static final String CCS_MONITORING_CONFIG_LOG_IS_APPEND = "isAppend";
	public static final String CCS_MONITORING_CONFIG_LOG_MAX_BACKUP_INDEX = "maxBackupIndex";
	public static final String CCS_MONITORING_CONFIG_LOG_MAX_LOG_FILE_SIZE = "maxLogFileSize";
	public static final String CCS_MONITORING_CONFIG_LOG_LEVEL = "logLevel";
	
	/**
	 * Key names in the configuration file. The switch in populateConfigurationFromFile repeats
	 * these as string literals instead of referring to the constants, so a change here must be
	 * made there as well.
	 */
	public static final String FILE_MONITORING_CONFIG_MAINTAINANCE_WINDOW = "ENABLE_MAINTENANCE_MODE";
	public static final String FILE_MONITORING_CONFIG_PLATFORM_SERVICES_CHECK_INTERVAL = "PLATFORM_SERVICES_CHECK_INTERVAL";
	public static final String FILE_MONITORING_CONFIG_ITSM_SERVICES_CHECK_INTERVAL = "ITSM_SERVICES_CHECK_INTERVAL";
	public static final String FILE_MONITORING_CONFIG_ARSERVER_NAME = "SERVER_NAME";
	public static final String FILE_MONITORING_CONFIG_ARSERVER_PORT = "SERVER_TCP_PORT";
	public static final String FILE_MONITORING_CONFIG_ARMONITORING_USER = "MONITORING_USER";
	public static final String FILE_MONITORING_CONFIG_ARMONITORING_USER_PASS = "MONITORING_USER_PASS";
	public static final String FILE_MONITORING_CONFIG_ARMONITOR_RMI_PORT = "ARMONITOR_RMI_PORT";
	public static final String FILE_MONITORING_CONFIG_ARSERVER_INSTALL_LOCATION = "AR_SYSTEM_HOME";
	public static final String FILE_MONITORING_CONFIG_ADMIN_USER = "ADMIN_USER";
	public static final String FILE_MONITORING_CONFIG_ADMIN_USER_PASS = "ADMIN_USER_PASS";
	public static final String FILE_MONITORING_CONFIG_PLATFORM_SERVICES_THREAD_POOL_SIZE = "THREAD_POOL_SIZE";
	
	// Default values
	public static final int DEFAULT_ARMONITOR_RMI_PORT = 7319;
	public static final int DEFAULT_ARMONITORING_RMI_PORT = 7325;
	public static final String DEFAULT_ARMONITORING_USER = "bmcopssupportagent";
	public static final String DEFAULT_ARMONITORING_USER_PASS = "sdukW2c6kfYZL6HHtbrTBnhJrEdJLAKclFw73+sV2cESAotX9sos8drfS1rZG7mwVngwz18S+i3tpM06lRUyYC7YY5RiUmV0Y6+IqvjmsA6+n5EQ4d1GaQ==";
	public static final int DEFAULT_ARSERVER_PORT = 46262;
	public static final boolean DEFAULT_MAINTENANCE_WINDOW = false;
	public static final int DEFAULT_PLATFORM_SERVICES_CHECK_INTERVAL = 300;
	public static final int DEFAULT_ITSM_SERVICES_CHECK_INTERVAL = 600;
	public static final String DEFAULT_AR_INSTALL_DIR = "/opt/bmc/ARSystem";
	public static final String DEFAULT_ADMIN_USER = "Demo";
	public static final String DEFAULT_ADMIN_USER_PASS = "<ADMIN_USER_PASSWORD>";
	public static final int DEFAULT_PLATFORM_THREAD_POOL_SIZE = 5;
	
	public static final int DEFAULT_RPC_NUM = 0;
	public static final int DEFAULT_CLIENT_TYPE = 0;
	/**
	 * Only ever returned through getLogFileName; nothing in this class assigns logFileName another
	 * value.
	 */
	public static final String DEFAULT_LOG_FILE_PATH = "/opt/bmc/ARSystem/db/SyntheticMonitoring.log";
	public static final String DEFAULT_MAX_FILE_SIZE = "10MB";
	public static final int DEFAULT_MAX_BACKUP_INDEX = 10;
	public static final String DEFAULT_LOG_LEVEL = "warn";
	public static final boolean DEFAULT_IS_APPEND = true;
	/**
	 * Defaults are kept as strings and keyed by both the CCS and the file names, so one lookup by
	 * the incoming tag serves either reader, which parses them back with Integer.valueOf or
	 * Boolean.valueOf. Every case that parses an int default from here needs an entry: a missing
	 * key makes Integer.valueOf(null) throw NumberFormatException before getIntValue's own catch
	 * is reached, while a missing boolean default quietly becomes false.
	 */
	private static final Map<String, String> propertyDefaultValues = new HashMap<String, String>() {
		// Needed because the anonymous subclass inherits Serializable from HashMap; the
		// double-brace block fills the map once, when the class is initialized.
		private static final long serialVersionUID = 1L;
		{
			// default values for fields which are retrieved from CCS
			put(CCS_MONITORING_CONFIG_MAINTAINANCE_WINDOW, String.valueOf(DEFAULT_MAINTENANCE_WINDOW));
			put(CCS_MONITORING_CONFIG_PLATFORM_SERVICES_CHECK_INTERVAL, String.valueOf(DEFAULT_PLATFORM_SERVICES_CHECK_INTERVAL));
			put(CCS_MONITORING_CONFIG_ITSM_SERVICES_CHECK_INTERVAL, String.valueOf(DEFAULT_ITSM_SERVICES_CHECK_INTERVAL));
			put(CCS_MONITORING_CONFIG_PLATFORM_SERVICES_THREAD_POOL_SIZE, String.valueOf(DEFAULT_PLATFORM_THREAD_POOL_SIZE));
			put(CCS_MONITORING_CONFIG_ARMONITORING_USER, DEFAULT_ARMONITORING_USER);
			put(CCS_MONITORING_CONFIG_ARMONITORING_USER_PASS, DEFAULT_ARMONITORING_USER_PASS);
				
			put(CCS_MONITORING_CONFIG_LOG_IS_APPEND, String.valueOf(DEFAULT_IS_APPEND));
			put(CCS_MONITORING_CONFIG_LOG_MAX_BACKUP_INDEX, String.valueOf(DEFAULT_MAX_BACKUP_INDEX));
			put(CCS_MONITORING_CONFIG_LOG_MAX_LOG_FILE_SIZE, DEFAULT_MAX_FILE_SIZE);
			put(CCS_MONITORING_CONFIG_LOG_LEVEL, DEFAULT_LOG_LEVEL);
		
			
			// default values for fields which are retrieved from the configuration file
			put(FILE_MONITORING_CONFIG_MAINTAINANCE_WINDOW, String.valueOf(DEFAULT_MAINTENANCE_WINDOW));
			put(FILE_MONITORING_CONFIG_PLATFORM_SERVICES_CHECK_INTERVAL, String.valueOf(DEFAULT_PLATFORM_SERVICES_CHECK_INTERVAL));
			put(FILE_MONITORING_CONFIG_ITSM_SERVICES_CHECK_INTERVAL, String.valueOf(DEFAULT_ITSM_SERVICES_CHECK_INTERVAL));
			put(FILE_MONITORING_CONFIG_PLATFORM_SERVICES_THREAD_POOL_SIZE, String.valueOf(DEFAULT_PLATFORM_THREAD_POOL_SIZE));
			put(FILE_MONITORING_CONFIG_ARMONITORING_USER_PASS, DEFAULT_ARMONITORING_USER_PASS);
			put(FILE_MONITORING_CONFIG_ARSERVER_PORT, String.valueOf(DEFAULT_ARSERVER_PORT));
			put(FILE_MONITORING_CONFIG_ARMONITORING_USER, DEFAULT_ARMONITORING_USER);
			put(FILE_MONITORING_CONFIG_ARMONITOR_RMI_PORT, String.valueOf(DEFAULT_ARMONITOR_RMI_PORT));
			put(FILE_MONITORING_CONFIG_ARSERVER_INSTALL_LOCATION, DEFAULT_AR_INSTALL_DIR);
			put(FILE_MONITORING_CONFIG_ADMIN_USER, DEFAULT_ADMIN_USER);
			put(FILE_MONITORING_CONFIG_ADMIN_USER_PASS, DEFAULT_ADMIN_USER_PASS);
		}
	};

	// the monitoring configurations which are retrieved from CCS
	private boolean maintenanceWindowOn;
	/**
	 * These fields start at their defaults, and each reader sets only fields whose key is present,
	 * so a key absent from every source leaves the default in place. maintenanceWindowOn relies on
	 * Java's initial false, which equals DEFAULT_MAINTENANCE_WINDOW.
	 */
	private int platformServicesInterval = DEFAULT_PLATFORM_SERVICES_CHECK_INTERVAL;
	private int itsmServicesInterval = DEFAULT_ITSM_SERVICES_CHECK_INTERVAL;
	/**
	 * Set only from the ARMONITOR_RMI_PORT file key, even though it sits among the CCS-retrieved
	 * fields.
	 */
	private int armonitorRMIPort = DEFAULT_ARMONITOR_RMI_PORT;
	private int rmiPort = DEFAULT_ARMONITORING_RMI_PORT;
	private String monitoringUser = DEFAULT_ARMONITORING_USER;
	private String monitoringUserPass = DEFAULT_ARMONITORING_USER_PASS;

	
	// the monitoring configurations which are retrieved from the configuration file
	private String serverName;
	/**
	 * Unlike the fields here, serverName has no default and stays null until the file supplies
	 * SERVER_NAME.
	 */
	private int tcpPort = DEFAULT_ARSERVER_PORT;
	private String arInstallDir = DEFAULT_AR_INSTALL_DIR;
	private String adminUser = DEFAULT_ADMIN_USER;
	private String adminUserPass = DEFAULT_ADMIN_USER_PASS;
	private int platformThreadPoolSize = DEFAULT_PLATFORM_THREAD_POOL_SIZE;
	
	// The log configurations of monitoring and their defaults.
	private String logLevel = DEFAULT_LOG_LEVEL;
	private int maxBackupIndex = DEFAULT_MAX_BACKUP_INDEX;
	/**
	 * Kept as text such as "10MB"; nothing in this class parses it or checks its unit.
	 */
	private String maxLogFileSize = DEFAULT_MAX_FILE_SIZE;
	private boolean isAppend = DEFAULT_IS_APPEND;
	private String logFileName = DEFAULT_LOG_FILE_PATH;
	
	// Components are embedded objects in the config class itself.
	private ApprovalConfigurationHandler approvalConfig = new ApprovalConfigurationHandler();
	/**
	 * Each handler starts as a new empty instance, so the readers and getters can call it without
	 * a null check. adaptChangedConfiguratons may later swap one for the instance held by another
	 * configuration.
	 */
	private AssignmentConfigurationHandler assignmentConfig = new AssignmentConfigurationHandler();
	private FTSConfigurationHandler ftsConfig = new FTSConfigurationHandler();
	private AdminThreadConfigurationHandler adminThreadConfig = new AdminThreadConfigurationHandler();
	private FastThreadConfigurationHandler fastThreadConfig = new FastThreadConfigurationHandler();
	private ListThreadConfigurationHandler listThreadConfig = new ListThreadConfigurationHandler();
	private RESTConfigurationHandler restConfig = new RESTConfigurationHandler();
	private AuthenticationConfigurationHandler authConfig = new AuthenticationConfigurationHandler();
	private EmailConfigurationHandler emailConfig = new EmailConfigurationHandler();
	private PlatformPluginServerConfigurationHandler platformPluginServerConfig = new PlatformPluginServerConfigurationHandler();
	private CMDBSharedPluginServerConfigurationHandler cmdbConfig = new CMDBSharedPluginServerConfigurationHandler();
	private AIUDMConfigHandler aiUDMConfig = new AIUDMConfigHandler();
	private REJobRunsCheckConfigurationHandler reJobRunsCheck = new REJobRunsCheckConfigurationHandler();
	private ITSMPluginServerConfigurationHandler itsmPluginServerConfig = new ITSMPluginServerConfigurationHandler();
	private ITSMConfigurationHandler itsmConfig = new ITSMConfigurationHandler();
	
	/**
	 * Parses value as a decimal int. If it does not parse, it logs a warning naming the property
	 * and returns defaultValue. A null value also lands in the catch, since Integer.valueOf(null)
	 * throws NumberFormatException. For example ("THREAD_POOL_SIZE", "abc", 5) returns 5, and
	 * ("THREAD_POOL_SIZE", "8", 5) returns 8.
	 */
	private int getIntValue(String name, String value, int defaultValue) {
		int result = 0;
		try {
			// Nothing is trimmed: " 300" or "300 " fails to parse and yields the default. So does
			// a value outside the int range, such as "3000000000".
			result = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			logger.warn(MessageFormat.format("invalid int value is specified for property - {0}. {1}", name,
					e.getMessage()));
			result = defaultValue;
		}

		return result;
	}

	/**
	 * Returns value unless it is null or empty. A string of spaces is not empty and is kept as it
	 * is: ("", "warn") gives "warn", but (" ", "warn") gives " ".
	 */
	private String getStringValue(String value, String defaultValue) {
		String result = defaultValue;
		if (value != null && !value.isEmpty()) {
			result = value;
		}
		return result;
	}

	/**
	 * Only null yields the default. "T" and "true" in any letter case give true; anything else
	 * gives false, including the empty string, "yes" or "1".
	 */
	private boolean getBooleanValue(String name, String value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		} else if (value.equalsIgnoreCase("T") || value.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Applies each key of a configuration file to this object, one key at a time in the
	 * properties' iteration order. Known keys set a field after parsing with the helpers above.
	 * MONITOR_* keys hand their whole value to a component handler, and any other key is logged
	 * and skipped. Fields whose key is absent keep their current value.
	 */
	public void populateConfigurationFromFile(Properties properties) {
		Iterator<Object> itr = properties.keySet().iterator();
		while (itr.hasNext()) {
			// Keys are expected to be strings, as they are when the properties come from
			// Properties.load.
			String tag = (String) itr.next();
			if (tag == null || tag.isEmpty()) {
				continue;
			}
			String propValue = properties.getProperty(tag);
			// Case labels are literals equal to the FILE_MONITORING_CONFIG_* constants. Matching
			// is exact and case-sensitive, so "server_name" falls through to the warning.
			switch (tag) {
			case "ENABLE_MAINTENANCE_MODE":
				// Any non-null value other than T or true turns the window off, including an empty
				// value.
				setMaintenanceWindowOn(
						getBooleanValue(tag, propValue, Boolean.valueOf(propertyDefaultValues.get(tag))));
				break;
			case "PLATFORM_SERVICES_CHECK_INTERVAL":
				// A bad value resets the field to the map default, not to its current value: "abc"
				// after an earlier 120 gives 300.
				setPlatformServicesInterval(
						getIntValue(tag, propValue, Integer.valueOf(propertyDefaultValues.get(tag))));
				break;
			case "ITSM_SERVICES_CHECK_INTERVAL":
				setItsmServicesInterval(getIntValue(tag, propValue, Integer.valueOf(propertyDefaultValues.get(tag))));
				break;
			case "MONITORING_USER":
				setMonitoringUser(getStringValue(propValue, propertyDefaultValues.get(tag)));
				break;
			case "MONITORING_USER_PASS":
				setMonitoringUserPass(getStringValue(propValue, propertyDefaultValues.get(tag)));
				break;
			case "SERVER_NAME":
				// Stored without any fallback, so an empty value leaves serverName empty instead
				// of reverting to something.
				setServerName(propValue);
				break;
			case "SERVER_TCP_PORT":
				setTcpPort(getIntValue(tag, propValue, Integer.valueOf(propertyDefaultValues.get(tag))));
				break;
			case "ARMONITOR_RMI_PORT":
				setArmonitorRMIPort(getIntValue(tag, propValue, Integer.valueOf(propertyDefaultValues.get(tag))));
				break;
			case "AR_SYSTEM_HOME":
				// The literal equals DEFAULT_AR_INSTALL_DIR; this case does not consult
				// propertyDefaultValues, which has an entry for the key.
				setArInstallDir(getStringValue(propValue, "/opt/bmc/ARSystem"));
				break;
			case "ADMIN_USER":
				// Falls back to DEFAULT_ADMIN_USER directly, which is also the value the map holds
				// for this key.
				setAdminUser(getStringValue(propValue, DEFAULT_ADMIN_USER));
				break;
			case "ADMIN_USER_PASS":
				setAdminUserPass(getStringValue(propValue, propertyDefaultValues.get(tag)));
				break;
			case "THREAD_POOL_SIZE":
				setPlatformThreadPoolSize(getIntValue(tag, propValue, Integer.valueOf(propertyDefaultValues.get(tag))));
				break;
			// A component key carries the handler's settings in one value; parsing that value is
			// left to the handler.
			case "MONITOR_APPROVAL":
				approvalConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_ASSIGNMENT":
				assignmentConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_FTS":
				ftsConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_ADMIN_THREAD":
				adminThreadConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_LIST_THREAD":
				listThreadConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_FAST_THREAD":
				fastThreadConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_REST_API":
				restConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_AUTHENTICATION":
				authConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_EMAIL_ENGINE":
				emailConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_PLATFORM_PLUGIN_SERVER":
				platformPluginServerConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_CMDB_SHARED_PLUGIN_SERVER":
				cmdbConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_AI_UDM_CONFIG":
				aiUDMConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_RE_JOB_RUNS_CHECK":
				reJobRunsCheck.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_ITSM_PLUGIN_SERVER":
				itsmPluginServerConfig.populateConfigurationFromFile(propValue);
				break;
			case "MONITOR_ITSM_FUNCTIONALITY":
				itsmConfig.populateConfigurationFromFile(propValue);
				break;
			// Also reached by the CCS-only log keys and by any misspelled key; the value is
			// dropped.
			default:
				logger.warn("Unrecognized property found - " + tag);
			}
		}
	}
	
	/**
	 * Applies CCS properties in the same way as the file reader, but with CCS key names, and it
	 * also covers the four log settings. A null argument does nothing and leaves every field
	 * untouched. Component keys are not listed one by one; the default branch routes them by a
	 * fragment of their name.
	 */
	public void populateConfigurationFromCCS(Properties properties) {
		if (properties == null) {
			return;
		}
		Iterator<Object> itr = properties.keySet().iterator();
		while (itr.hasNext()) {
			String tag = (String) itr.next();
			if (tag == null || tag.isEmpty()) {
				continue;
			}
			String propValue = properties.getProperty(tag);
			// Constants can serve as case labels because each CCS_* field is a static final String
			// initialized with a literal, so this switch follows any change to them.
			switch (tag) {
			case CCS_MONITORING_CONFIG_MAINTAINANCE_WINDOW:
				setMaintenanceWindowOn(
						getBooleanValue(tag, propValue, Boolean.valueOf(propertyDefaultValues.get(tag))));
				break;
			case CCS_MONITORING_CONFIG_PLATFORM_SERVICES_CHECK_INTERVAL:
				setPlatformServicesInterval(
						getIntValue(tag, propValue, Integer.valueOf(propertyDefaultValues.get(tag))));
				break;
			case CCS_MONITORING_CONFIG_ITSM_SERVICES_CHECK_INTERVAL:
				setItsmServicesInterval(getIntValue(tag, propValue, Integer.valueOf(propertyDefaultValues.get(tag))));
				break;
			// The thread pool size can also come from the file as THREAD_POOL_SIZE. Whichever
			// reader runs last on this instance decides the value.
			case CCS_MONITORING_CONFIG_PLATFORM_SERVICES_THREAD_POOL_SIZE:
				setPlatformThreadPoolSize(getIntValue(tag, propValue, Integer.valueOf(propertyDefaultValues.get(tag))));
				break;
			case CCS_MONITORING_CONFIG_ARMONITORING_USER:
				setMonitoringUser(getStringValue(propValue, propertyDefaultValues.get(tag)));
				break;
			// Log settings arrive only through this reader; they are stored here and compared
			// later by isLogConfigChanged or adaptChangedConfiguratons.
			case CCS_MONITORING_CONFIG_LOG_IS_APPEND:
				setAppend(getBooleanValue(tag, propValue, Boolean.valueOf(propertyDefaultValues.get(tag))));
				break;
			case CCS_MONITORING_CONFIG_LOG_LEVEL:
				setLogLevel(getStringValue(propValue, propertyDefaultValues.get(tag)));
				break;
			case CCS_MONITORING_CONFIG_LOG_MAX_BACKUP_INDEX:
				setMaxBackupIndex(getIntValue(tag, propValue, Integer.valueOf(propertyDefaultValues.get(tag))));
				break;
			case CCS_MONITORING_CONFIG_LOG_MAX_LOG_FILE_SIZE:
				// setMaxBackupSize stores into maxLogFileSize, and the value stays text.
				setMaxBackupSize(getStringValue(propValue, propertyDefaultValues.get(tag)));
				break;
			case CCS_MONITORING_CONFIG_ARMONITORING_USER_PASS:
				setMonitoringUserPass(getStringValue(propValue, propertyDefaultValues.get(tag)));
				break;
			// Routes component keys by looking for a fragment anywhere in the tag, not only at its
			// start, and the first matching test wins. For example "fts-service-enabled" goes to
			// ftsConfig, and so would "x-fts-service-enabled". The handler receives the whole tag
			// with the fragment still in it. A new fragment that contains an earlier one would
			// never be reached unless it is tested first.
			default:
				if (tag.indexOf("approval-service-") != -1) {
					approvalConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("assignment-service-") != -1) {
					assignmentConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("fts-service-") != -1) {
					ftsConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("adminthread-service-") != -1) {
					adminThreadConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("fastthread-service-") != -1) {
					fastThreadConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("listthread-service-") != -1) {
					listThreadConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("rest-service-") != -1) {
					restConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("auth-service-") != -1) {
					authConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("email-service-") != -1) {
					emailConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("platformPluginServer-service-") != -1) {
					platformPluginServerConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("cmdbSharedPluginServer-service-") != -1) {
					cmdbConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("aiUDMConfig-") != -1) {
					aiUDMConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("reJobRunsCheckConfig-") != -1) {
					reJobRunsCheck.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("itsmPluginServer-service-") != -1) {
					itsmPluginServerConfig.populateConfigurationFromCCS(tag, propValue);
				} else if (tag.indexOf("itsm-service-") != -1) {
					itsmConfig.populateConfigurationFromCCS(tag, propValue);
				} else
					logger.warn("Unrecognized proeprty tag found. - " + tag);
			}
		}
	}

	public boolean isMaintenanceWindowOn() {
		return maintenanceWindowOn;
	}

	/**
	 * Private: the flag changes only through the two populate methods or
	 * adaptChangedConfiguratons.
	 */
	private void setMaintenanceWindowOn(boolean maintenanceWindowOn) {
		this.maintenanceWindowOn = maintenanceWindowOn;
	}

	public int getPlatformServicesInterval() {
		return platformServicesInterval;
	}

	/**
	 * No range check is applied, so zero or negative intervals are stored as given.
	 */
	public void setPlatformServicesInterval(int platformServicesInterval) {
		this.platformServicesInterval = platformServicesInterval;
	}

	public int getItsmServicesInterval() {
		return itsmServicesInterval;
	}

	public void setItsmServicesInterval(int itsmServicesInterval) {
		this.itsmServicesInterval = itsmServicesInterval;
	}

	/**
	 * Merges newConfig into this live instance field by field and returns true if at least one
	 * value differed. It compares the maintenance flag, both intervals, the thread pool size, the
	 * monitoring user and password, all fifteen component handlers and the four log settings.
	 * Server name, TCP port, install directory, admin credentials, the RMI ports and the log file
	 * name are neither compared nor copied. Example: if only the platform interval differs, 300
	 * against 120, this instance ends with 120 and the method returns true.
	 */
	public boolean adaptChangedConfiguratons(ARMonitoringConfiguration newConfig) {
		boolean hasChanged = false;
		
		if (this.isMaintenanceWindowOn() != newConfig.isMaintenanceWindowOn()) {
			this.setMaintenanceWindowOn(newConfig.isMaintenanceWindowOn());
			hasChanged = true;
		}
		
		if (this.getPlatformServicesInterval() != newConfig.getPlatformServicesInterval()) {
			this.setPlatformServicesInterval(newConfig.getPlatformServicesInterval());
			hasChanged = true;
		}
		
		if (this.getItsmServicesInterval() != newConfig.getItsmServicesInterval()) {
			this.setItsmServicesInterval(newConfig.getItsmServicesInterval());
			hasChanged = true;
		}
		
		if (this.getPlatformThreadPoolSize() != newConfig.getPlatformThreadPoolSize()) {
			this.setPlatformThreadPoolSize(newConfig.getPlatformThreadPoolSize());
			hasChanged = true;
		}
		// The strings are compared with equals called on this side, unlike the Objects.equals used
		// for the log values further down.
		if (!this.getMonitoringUser().equals(newConfig.getMonitoringUser())) {
			this.setMonitoringUser(newConfig.getMonitoringUser());
			hasChanged = true;
		}
		if (!this.getMonitoringUserPass().equals(newConfig.getMonitoringUserPass())) {
			this.setMonitoringUserPass(newConfig.getMonitoringUserPass());
			hasChanged = true;
		}
		// A changed handler is not merged value by value. This configuration takes newConfig's
		// instance itself, so afterwards both configurations refer to the same handler object.
		// What counts as a change is decided by each handler's isConfigurationChanged.
		if (this.getApprovalConfig().isConfigurationChanged(newConfig.getApprovalConfig())) {
			this.setApprovalConfig(newConfig.getApprovalConfig());
			hasChanged = true;
		}
		if (this.getAssignmentConfig().isConfigurationChanged(newConfig.getAssignmentConfig())) {
			this.setAssignmentConfig(newConfig.getAssignmentConfig());
			hasChanged = true;
		}
		if (this.getFtsConfig().isConfigurationChanged(newConfig.getFtsConfig())) {
			this.setFtsConfig(newConfig.getFtsConfig());
			hasChanged = true;
		}
		if (this.getAdminThreadConfig().isConfigurationChanged(newConfig.getAdminThreadConfig())) {
			this.setAdminThreadConfig(newConfig.getAdminThreadConfig());
			hasChanged = true;
		}
		
		// The old fast-thread handler's "responsetime-log" entry is read before the new handler is
		// adopted, then put into the adopted handler's props, so that entry carries over from the
		// live configuration instead of coming from newConfig. The read has to come before
		// setFastThreadConfig, because after it the getter returns the new handler.
		if (this.getFastThreadConfig().isConfigurationChanged(newConfig.getFastThreadConfig())) {
			String logRespTime = this.getFastThreadConfig().getProps().get("responsetime-log");
			this.setFastThreadConfig(newConfig.getFastThreadConfig());
			this.getFastThreadConfig().getProps().put("responsetime-log", logRespTime);
			hasChanged = true;
		}
		if (this.getListThreadConfig().isConfigurationChanged(newConfig.getListThreadConfig())) {
			// Same carry-over of "responsetime-log" as for the fast-thread handler above.
			String logRespTime = this.getListThreadConfig().getProps().get("responsetime-log");
			this.setListThreadConfig(newConfig.getListThreadConfig());
			this.getListThreadConfig().getProps().put("responsetime-log", logRespTime);
			hasChanged = true;
		}
		if (this.getAuthConfig().isConfigurationChanged(newConfig.getAuthConfig())) {
			this.setAuthConfig(newConfig.getAuthConfig());
			hasChanged = true;
		}
		if (this.getEmailConfig().isConfigurationChanged(newConfig.getEmailConfig())) {
			this.setEmailConfig(newConfig.getEmailConfig());
			hasChanged = true;
		}
		if (this.getRestConfig().isConfigurationChanged(newConfig.getRestConfig())) {
			this.setRestConfig(newConfig.getRestConfig());
			hasChanged = true;
		}
		if (this.getPlatformPluginServerConfig().isConfigurationChanged(newConfig.getPlatformPluginServerConfig())) {
			this.setPlatformPluginServerConfig(newConfig.getPlatformPluginServerConfig());
			hasChanged = true;
		}
		if (this.getCmdbConfig().isConfigurationChanged(newConfig.getCmdbConfig())) {
			this.setCmdbConfig(newConfig.getCmdbConfig());
			hasChanged = true;
		}
		if (this.getAiUDMConfig().isConfigurationChanged(newConfig.getAiUDMConfig())) {
			this.setAiUDMConfig(newConfig.getAiUDMConfig());
			hasChanged = true;
		}
		if (this.getReJobRunsCheckConfig().isConfigurationChanged(newConfig.getReJobRunsCheckConfig())) {
			this.setReJobRunsCheckConfig(newConfig.getReJobRunsCheckConfig());
			hasChanged = true;
		}
		if(this.getItsmPluginServerConfig().isConfigurationChanged(newConfig.getItsmPluginServerConfig())) {
			this.setItsmPluginServerConfig(newConfig.getItsmPluginServerConfig());
			hasChanged = true;
		}
		if (this.getItsmConfig().isConfigurationChanged(newConfig.getItsmConfig())) {
			this.setItsmConfig(newConfig.getItsmConfig());
			hasChanged = true;
		}
		// These four log checks repeat isLogConfigChanged. Once they have run for a given
		// newConfig, a later isLogConfigChanged call with the same newConfig returns false,
		// because the values already match.
		if (this.isAppend() != newConfig.isAppend()) {
			this.setAppend(newConfig.isAppend());
			hasChanged = true;
		}
		if (!Objects.equals(this.getLogLevel(),newConfig.getLogLevel())) {
			this.setLogLevel(newConfig.getLogLevel());
			hasChanged = true;
		}
		if (!Objects.equals(this.getMaxLogFileSize(), newConfig.getMaxLogFileSize())) {
			this.setMaxBackupSize(newConfig.getMaxLogFileSize());
			hasChanged = true;
		}
		if (this.getMaxBackupIndex() != newConfig.getMaxBackupIndex()) {
			this.setMaxBackupIndex(newConfig.getMaxBackupIndex());
			hasChanged = true;
		}
		return hasChanged;
	}
	/**
	 * Besides detecting a change, this also applies it. It copies the append flag, the log level,
	 * the maximum file size and the backup index from newConfig, and returns true if any of them
	 * differed. No other field is touched.
	 */
	public boolean isLogConfigChanged(ARMonitoringConfiguration newConfig) {
		boolean hasChanged = false;
		if (this.isAppend() != newConfig.isAppend()) {
			this.setAppend(newConfig.isAppend());
			hasChanged = true;
		}
		if (!Objects.equals(this.getLogLevel(), newConfig.getLogLevel())) {
			this.setLogLevel(newConfig.getLogLevel());
			hasChanged = true;
		}
		if (!Objects.equals(this.getMaxLogFileSize(), newConfig.getMaxLogFileSize())) {
			this.setMaxBackupSize(newConfig.getMaxLogFileSize());
			hasChanged = true;
		}
		if (this.getMaxBackupIndex() != newConfig.getMaxBackupIndex()) {
			this.setMaxBackupIndex(newConfig.getMaxBackupIndex());
			hasChanged = true;
		}
		return hasChanged;
	}
	/**
	 * Flattens the current values into [name, value] pairs for upload, grouped by component name.
	 * The shared component gets only the maintenance flag. The synthetic-monitoring component gets
	 * the intervals, pool size, monitoring credentials and log settings, followed by whatever each
	 * handler appends through updateToCCS. The names are the CCS constants, so they match the keys
	 * that populateConfigurationFromCCS recognizes.
	 */
	public Map<String, List<String[]>> getSettingsToUploadByComponentType() {
		Map<String, List<String[]>> settings = new HashMap<String, List<String[]>>();
		List<String[]> commonParams = new LinkedList<String[]>();
		// The list goes into the map before it is filled. The map holds the list reference, so
		// entries added afterwards still appear in the result.
		settings.put("com.zaldetra.arsys.server.shared", commonParams);
		
		putSetting(CCS_MONITORING_CONFIG_MAINTAINANCE_WINDOW, this.isMaintenanceWindowOn(), commonParams);

		List<String[]> monitoringParams = new LinkedList<String[]>();
		settings.put("com.zaldetra.arsys.synthetic_monitoring.shared", monitoringParams);
		
		putSetting(CCS_MONITORING_CONFIG_PLATFORM_SERVICES_CHECK_INTERVAL, this.getPlatformServicesInterval(), monitoringParams);
		putSetting(CCS_MONITORING_CONFIG_ITSM_SERVICES_CHECK_INTERVAL, this.getItsmServicesInterval(), monitoringParams);
		putSetting(CCS_MONITORING_CONFIG_PLATFORM_SERVICES_THREAD_POOL_SIZE, this.getPlatformThreadPoolSize(), monitoringParams);
		putSetting(CCS_MONITORING_CONFIG_ARMONITORING_USER, this.getMonitoringUser(), monitoringParams);
		putSetting(CCS_MONITORING_CONFIG_ARMONITORING_USER_PASS, this.getMonitoringUserPass(), monitoringParams);
		putSetting(CCS_MONITORING_CONFIG_LOG_IS_APPEND, this.isAppend(), monitoringParams);
		putSetting(CCS_MONITORING_CONFIG_LOG_LEVEL, this.getLogLevel(), monitoringParams);
		putSetting(CCS_MONITORING_CONFIG_LOG_MAX_BACKUP_INDEX, this.getMaxBackupIndex(), monitoringParams);
		putSetting(CCS_MONITORING_CONFIG_LOG_MAX_LOG_FILE_SIZE, this.getMaxLogFileSize(), monitoringParams);
		
		
		// Each handler appends to the same list, in this order, after the nine monitoring entries
		// above.
		this.getApprovalConfig().updateToCCS(monitoringParams);
		this.getAssignmentConfig().updateToCCS(monitoringParams);
		this.getFtsConfig().updateToCCS(monitoringParams);
		this.getAdminThreadConfig().updateToCCS(monitoringParams);
		this.getListThreadConfig().updateToCCS(monitoringParams);
		this.getFastThreadConfig().updateToCCS(monitoringParams);
		this.getRestConfig().updateToCCS(monitoringParams);
		this.getAuthConfig().updateToCCS(monitoringParams);
		this.getEmailConfig().updateToCCS(monitoringParams);
		this.getPlatformPluginServerConfig().updateToCCS(monitoringParams);
		this.getCmdbConfig().updateToCCS(monitoringParams);
		this.getAiUDMConfig().updateToCCS(monitoringParams);
		this.getReJobRunsCheckConfig().updateToCCS(monitoringParams);
		this.getItsmPluginServerConfig().updateToCCS(monitoringParams);
		this.getItsmConfig().updateToCCS(monitoringParams);

		return settings;
	}

	/**
	 * Stores one setting as a two-element array with the name first. String.valueOf turns the
	 * value into text: true becomes "true", 300 becomes "300", and a null reference becomes
	 * "null".
	 */
	private void putSetting(String displayName, Object displayValue, List<String[]> localSettings) {
		String[] setting = new String[2];
		setting[0] = displayName;
		setting[1] = String.valueOf(displayValue);
		localSettings.add(setting);
	}

	public int getRmiPort() {
		return rmiPort;
	}

	private void setRmiPort(int rmiPort) {
		this.rmiPort = rmiPort;
	}

	public String getMonitoringUser() {
		return monitoringUser;
	}

	public void setMonitoringUser(String monitoringUser) {
		this.monitoringUser = monitoringUser;
	}

	public String getMonitoringUserPass() {
		return monitoringUserPass;
	}

	public void setMonitoringUserPass(String monitoringUserPass) {
		this.monitoringUserPass = monitoringUserPass;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getTcpPort() {
		return tcpPort;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}

	public int getArmonitorRMIPort() {
		return armonitorRMIPort;
	}

	private void setArmonitorRMIPort(int armonitorRMIPort) {
		this.armonitorRMIPort = armonitorRMIPort;
	}

	public ApprovalConfigurationHandler getApprovalConfig() {
		return approvalConfig;
	}

	public AssignmentConfigurationHandler getAssignmentConfig() {
		return assignmentConfig;
	}

	public FTSConfigurationHandler getFtsConfig() {
		return ftsConfig;
	}

	public AdminThreadConfigurationHandler getAdminThreadConfig() {
		return adminThreadConfig;
	}

	public FastThreadConfigurationHandler getFastThreadConfig() {
		return fastThreadConfig;
	}

	public ListThreadConfigurationHandler getListThreadConfig() {
		return listThreadConfig;
	}

	public RESTConfigurationHandler getRestConfig() {
		return restConfig;
	}
	
	public AuthenticationConfigurationHandler getAuthConfig() {
		return authConfig;
	}

	public EmailConfigurationHandler getEmailConfig() {
		return emailConfig;
	}
	
	public PlatformPluginServerConfigurationHandler getPlatformPluginServerConfig() {
		return platformPluginServerConfig;
	}
	
	public CMDBSharedPluginServerConfigurationHandler getCmdbConfig() {
		return cmdbConfig;
	}
	

	public AIUDMConfigHandler getAiUDMConfig() {
		return aiUDMConfig;
	}

	public REJobRunsCheckConfigurationHandler getReJobRunsCheckConfig() {
		return reJobRunsCheck;
	}

	public ITSMPluginServerConfigurationHandler getItsmPluginServerConfig() {
		return itsmPluginServerConfig;
	}

	public ITSMConfigurationHandler getItsmConfig() {
		return itsmConfig;
	}

	public String getArInstallDir() {
		return arInstallDir;
	}

	public void setArInstallDir(String arInstallDir) {
		this.arInstallDir = arInstallDir;
	}

	public String getAdminUser() {
		return adminUser;
	}

	public void setAdminUser(String adminUser) {
		this.adminUser = adminUser;
	}

	public String getAdminUserPass() {
		return adminUserPass;
	}

	public void setAdminUserPass(String adminUserPass) {
		this.adminUserPass = adminUserPass;
	}

	public int getPlatformThreadPoolSize() {
		return platformThreadPoolSize;
	}

	public void setPlatformThreadPoolSize(int platformThreadPoolSize) {
		this.platformThreadPoolSize = platformThreadPoolSize;
	}

	/**
	 * Replaces the handler reference with the one given. adaptChangedConfiguratons uses these
	 * setters to adopt another configuration's handler instance.
	 */
	public void setApprovalConfig(ApprovalConfigurationHandler approvalConfig) {
		this.approvalConfig = approvalConfig;
	}

	public void setAssignmentConfig(AssignmentConfigurationHandler assignmentConfig) {
		this.assignmentConfig = assignmentConfig;
	}

	public void setFtsConfig(FTSConfigurationHandler ftsConfig) {
		this.ftsConfig = ftsConfig;
	}

	public void setAdminThreadConfig(AdminThreadConfigurationHandler adminThreadConfig) {
		this.adminThreadConfig = adminThreadConfig;
	}

	public void setFastThreadConfig(FastThreadConfigurationHandler fastThreadConfig) {
		this.fastThreadConfig = fastThreadConfig;
	}

	public void setListThreadConfig(ListThreadConfigurationHandler listThreadConfig) {
		this.listThreadConfig = listThreadConfig;
	}

	public void setRestConfig(RESTConfigurationHandler restConfig) {
		this.restConfig = restConfig;
	}

	public void setAuthConfig(AuthenticationConfigurationHandler authConfig) {
		this.authConfig = authConfig;
	}

	public void setEmailConfig(EmailConfigurationHandler emailConfig) {
		this.emailConfig = emailConfig;
	}

	public void setPlatformPluginServerConfig(PlatformPluginServerConfigurationHandler platformPluginServerConfig) {
		this.platformPluginServerConfig = platformPluginServerConfig;
	}

	public void setCmdbConfig(CMDBSharedPluginServerConfigurationHandler cmdbConfig) {
		this.cmdbConfig = cmdbConfig;
	}

	public void setAiUDMConfig(AIUDMConfigHandler aiUDMConfig) {
		this.aiUDMConfig = aiUDMConfig;
	}

	public void setReJobRunsCheckConfig(REJobRunsCheckConfigurationHandler reJobRunsCheck) {
		this.reJobRunsCheck = reJobRunsCheck;
	}

	public void setItsmPluginServerConfig(ITSMPluginServerConfigurationHandler itsmPluginServerConfig) {
		this.itsmPluginServerConfig = itsmPluginServerConfig;
	}

	public void setItsmConfig(ITSMConfigurationHandler itsmConfig) {
		this.itsmConfig = itsmConfig;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setMaxBackupIndex(int maxBackupIndex) {
		this.maxBackupIndex = maxBackupIndex;
	}

	public int getMaxBackupIndex() {
		return maxBackupIndex;
	}

	/**
	 * Despite its name, this sets maxLogFileSize, the value returned by getMaxLogFileSize.
	 */
	public void setMaxBackupSize(String maxLogFileSize) {
		this.maxLogFileSize = maxLogFileSize;
	}

	public String getMaxLogFileSize() {
		return this.maxLogFileSize;
	}

	public void setAppend(boolean isAppend) {
		this.isAppend = isAppend;
	}

	public boolean isAppend() {
		return this.isAppend;
	}

	/**
	 * No setter exists for logFileName, so this returns DEFAULT_LOG_FILE_PATH.
	 */
	public String getLogFileName() {
		return logFileName;
	}
	
}
