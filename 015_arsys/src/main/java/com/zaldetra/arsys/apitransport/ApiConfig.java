/*
 * Builds the API transport settings by first setting every field to its ConfigKey default and then
 * overriding each one from a configuration file. The file values use the current field values as
 * fallbacks. Web socket entries are taken from the first XML source of the combined configuration
 * into a map keyed by server name. get, put and findWebSocketNode read and change those XML nodes
 * directly under a read-write lock, and put saves the file. applyDefaults must run before
 * applyConfigFileSettings. get, put and findWebSocketNode also depend on xmlConfig, which only
 * loadWebSocketConfigs or updateWebSocketSettingsInXml assign.
 */
package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ARTimeUnit;
import com.zaldetra.arsys.api.ConfigKey;
import com.zaldetra.thirdparty.org.apache.commons.configuration.CombinedConfiguration;
import com.zaldetra.thirdparty.org.apache.commons.configuration.Configuration;
import com.zaldetra.thirdparty.org.apache.commons.configuration.ConfigurationException;
import com.zaldetra.thirdparty.org.apache.commons.configuration.DefaultConfigurationBuilder;
import com.zaldetra.thirdparty.org.apache.commons.configuration.HierarchicalConfiguration;
import com.zaldetra.thirdparty.org.apache.commons.configuration.XMLConfiguration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public abstract class ApiConfig implements ApiConfigI {

	private static Logger logger = Logger.getLogger(ApiConfig.class);

	public static final String PROPERTY_NAME = "APICONFIG";
	public static final String MAINCONFIG_NAME = "ARApiConfig";

	private String configName;
	private String configFileName;

	private String rpcClientStubType;

	protected boolean jrpcMode;
	/**
	 * Gate for the file value of jrpcMode: applyDefaults clears it, and setJrpcMode(Configuration)
	 * reads the file only while it is false.
	 */
	protected boolean jrpcModeSet;

	protected int clientRpcVersion;
	protected int minimumSupportedServerRpcVersion;

	protected boolean useConnectionPooling = true;
	protected int maxProxiesPerServer;
	protected int idleConnectionsPerServer;
	protected long connectionTimeout;
	protected long connectionLifespan;

	protected String timeUnitStr;
	/**
	 * Starts as MINUTES and changes only when setConnectionSettings converts timeUnitStr.
	 * applyDefaults sets timeUnitStr but not this field, so the two can differ until file settings
	 * are applied.
	 */
	ARTimeUnit timeUnit = ARTimeUnit.MINUTES;
	protected int connectionMaxRetries;
	protected int timeLagBetweenRetriesMillSec;
	protected int apiRecordingMode;
	protected int jniLoadMode;

	protected Configuration config;

	/**
	 * Keyed by server name. An entry loaded from the file with a missing or empty server is stored
	 * under "default".
	 */
	protected Map<String, ApiWebSocketConfig> webSocket_config = new HashMap<>();
	private static final String WEB_SOCKET_PATH = "webSockets.webSocket";
	private XMLConfiguration xmlConfig = null;
	/**
	 * Guards the XML web socket nodes for get, put and findWebSocketNode. put takes the write lock
	 * and, while holding it, calls findWebSocketNode, which takes the read lock; a
	 * ReentrantReadWriteLock allows a write holder to do that.
	 */
	private final ReadWriteLock configLock = new ReentrantReadWriteLock();

	/**
	 * Constructor
	 * <p>
	 * loads config settings
	 *
	 * @param configName:
	 *                        alias for reference the config
	 * @param configFileName:
	 *                        config file name
	 */
	public ApiConfig(String configName, String configFileName) {

		initializeLogger();
		setConfigName(configName);
		setConfigFileName(configFileName);

		// get default settings
		try {
			// Defaults sit in their own try block, so a file that fails to load still leaves the
			// defaults in place. A NumberFormatException from a bad default stops applyDefaults
			// part way, and later fields keep Java's zero or null values.
			applyDefaults();
		} catch (Exception e) {
			logger.error("Can not initialize Config defaults", e);
		}
		// and try to get settings from config file
		try {
			// If applyConfigFileSettings throws part way, the fields it already set keep their
			// file values and the rest keep their defaults.
			loadConfigFile(configFileName);
			applyConfigFileSettings();
		} catch (ConfigurationException ce) {
			logger.error("Default settings are used since we could not load the config from file " + ce.getLocalizedMessage());
		} catch (Exception e) {
			logger.warn("Default settings are used since we can not initialize Config from file" + e.getLocalizedMessage());
		}
	}

	// initialize the log4j log if available
	protected void initializeLogger() {

		try {
			// Finding out if the log4j jar is in the classpath
			Logger.class.getMethod("getAllAppenders");
			// The reflective probe decides whether to set up logging. Any Exception from the probe
			// or from the setup is swallowed, and construction goes on.
			ApiConfigLogger.initializeLogging();	// initialize if log4j is in classpath
		} catch (Exception e) {
		}

	}

	/*
	 * Load configuration
     */
	private void loadConfigFile(String configFileName) throws ConfigurationException {
		// getConfiguration throws ConfigurationException when the definition or a source cannot be
		// read, and the constructor catches it. The result is cast to CombinedConfiguration later.
		DefaultConfigurationBuilder configBuilder = new DefaultConfigurationBuilder(configFileName);
		configBuilder.clearErrorListeners();
		config = configBuilder.getConfiguration();
	}

	protected Configuration getConfiguration() {
		return config;
	}

	protected void applyDefaults() {

		// parseBoolean gives false for any text other than "true" in any case, so a missing
		// default means false.
		setJrpcMode(Boolean.parseBoolean(ConfigKey.JrpcMode.getDefaultValue()));
		jrpcModeSet = false;

		setDefaultConnectionSettings();

		setClientRpcVersion(Integer.parseInt(ConfigKey.ClientRpcVersion.getDefaultValue()));
		setMinimumSupportedServerRpcVersion(Integer.parseInt(ConfigKey.MinimumSupportedServerRpcVersion.getDefaultValue()));
		setRpcClientStubType(ConfigKey.RpcClientStubType.getDefaultValue());
		setConnectionMaxRetries(Integer.parseInt(ConfigKey.ConnectionMaxRetries.getDefaultValue()));
		setTimeLagBetweenRetriesMillSec(Integer.parseInt(ConfigKey.TimeLagBetweenRetriesMillSec.getDefaultValue()));
		setApiRecordingMode(Integer.parseInt(ConfigKey.ApiRecordingMode.getDefaultValue()));
		setJniLoadMode(Integer.parseInt(ConfigKey.JniLoadMode.getDefaultValue()));

	}

	protected void applyConfigFileSettings() {

		setJrpcMode(config);

		// Each lookup passes the current field as the fallback, so a key absent from the file
		// keeps the value from applyDefaults. For example, no ClientRpcVersion key leaves the
		// default version.
		setClientRpcVersion(config
				.getInt(ConfigKey.ClientRpcVersion.getKey(), clientRpcVersion));
		setRpcClientStubType(config.getString(
				ConfigKey.RpcClientStubType.getKey(), rpcClientStubType));
		setMinimumSupportedServerRpcVersion(config.getInt(
				ConfigKey.MinimumSupportedServerRpcVersion.getKey(), minimumSupportedServerRpcVersion));

		setConnectionSettings(config);

		setConnectionMaxRetries(config.getInt(
				ConfigKey.ConnectionMaxRetries.getKey(),
				connectionMaxRetries));
		setTimeLagBetweenRetriesMillSec(config.getInt(
				ConfigKey.TimeLagBetweenRetriesMillSec.getKey(),
				timeLagBetweenRetriesMillSec));
		setApiRecordingMode(config.getInt(ConfigKey.ApiRecordingMode.getKey(),
				apiRecordingMode));

		setJniLoadMode(config.getInt(ConfigKey.JniLoadMode.getKey(), jniLoadMode));

		loadWebSocketConfigs();
	}

	private void loadWebSocketConfigs() {

		String prefix;
		int websocketCount = 0;

		// Only the first XMLConfiguration child is used, and it is kept in xmlConfig for the later
		// node operations.
		CombinedConfiguration cc = (CombinedConfiguration) config;
		for (int i = 0; i < cc.getNumberOfConfigurations(); i++) {
			if (cc.getConfiguration(i) instanceof XMLConfiguration) {
				xmlConfig = (XMLConfiguration) cc.getConfiguration(i);
				break;
			}
		}

		// Counting URL values gives the number of webSocket elements. Several values come back as
		// a Collection, one as a single object, none as null; two elements with a URL give a count
		// of 2.
		Object object = xmlConfig.getProperty(WEB_SOCKET_PATH + ".URL");
		if (object instanceof Collection) {
			websocketCount = ((Collection<?>) object).size();
		} else if (object != null) {
			websocketCount = 1;
		}
		logger.debug("Number of webSockets: " + websocketCount);
		for (int i = 0; i < websocketCount; i++) {

			// An indexed prefix such as "webSockets.webSocket(0)." addresses the i-th element on
			// its own.
			prefix = WEB_SOCKET_PATH + "(" + i + ").";

			String server = (String) xmlConfig.getProperty(prefix + "server");
			if (server == null || server.length() == 0) {
				server = "default";
			}

			// The map key falls back to "default", but the stored object gets the raw server
			// value, which may be null or empty.
			webSocket_config.put(server, new ApiWebSocketConfig((String) xmlConfig.getProperty(prefix + "server"),
					(String) xmlConfig.getProperty(prefix + "URL"), "", ""));
		}
	}

	protected void setDefaultConnectionSettings() {

		useConnectionPooling = Boolean.parseBoolean(ConfigKey.UseConnectionPooling.getDefaultValue());
		maxProxiesPerServer = Integer.parseInt(ConfigKey.MaxProxiesPerServer.getDefaultValue());
		idleConnectionsPerServer = Integer.parseInt(ConfigKey.idleConnectionsPerServer.getDefaultValue());
		timeUnitStr = ConfigKey.TimeUnit.getDefaultValue();
		connectionTimeout = Long.parseLong(ConfigKey.ConnectionTimeout.getDefaultValue());
		connectionLifespan = Long.parseLong(ConfigKey.ConnectionLifespan.getDefaultValue());

	}

	protected void setConnectionSettings(Configuration config) {

		useConnectionPooling = config.getBoolean(ConfigKey.UseConnectionPooling.getKey(), useConnectionPooling);
		maxProxiesPerServer = config.getInt(ConfigKey.MaxProxiesPerServer.getKey(), maxProxiesPerServer);
		idleConnectionsPerServer = config.getInt(ConfigKey.idleConnectionsPerServer.getKey(), idleConnectionsPerServer);
		// Idle connections are capped by halving the maximum. For example, max 10 and idle 12
		// gives 5, and max 1 and idle 2 gives 0.
		if (idleConnectionsPerServer > maxProxiesPerServer) {
			idleConnectionsPerServer = maxProxiesPerServer / 2;
			logger.debug("idleConnectionsPerServer value cannot more than maxProxiesPerServer. Value reverted to " + idleConnectionsPerServer);
		}
		timeUnitStr = config.getString(ConfigKey.TimeUnit.getKey(), timeUnitStr);
		// The stored string is converted every time here, so file and default values both end up
		// in timeUnit.
		timeUnit = ARTimeUnit.convert(timeUnitStr);
		connectionTimeout = config.getLong(ConfigKey.ConnectionTimeout.getKey(), connectionTimeout);
		connectionLifespan = config.getLong(ConfigKey.ConnectionLifespan.getKey(), connectionLifespan);

		if (logger.isDebugEnabled()) {
			logger.debug("From Config xml: useConnectionPooling = " + useConnectionPooling);
			logger.debug("From Config xml: idleConnectionsPerServer = " + idleConnectionsPerServer + " maximumPoolSize = " + maxProxiesPerServer + " connectionTimeout = " + connectionTimeout + " connectionLifespan = " + connectionLifespan + " timeUnit = " + timeUnitStr);
		}
	}

	protected void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getConfigName() {
		return configName;
	}

	protected void setConfigFileName(String configFileName) {
		this.configFileName = configFileName;
	}

	protected String getConfigFileName() {
		return configFileName;
	}

	/**
	 * Makes the instance reachable through the ApiConfigManager singleton under its config name.
	 */
	public static void register(ApiConfig apiconfig) {
		ApiConfigManager.getInstance().register(apiconfig.getConfigName(),
				apiconfig);

	}

	public void setJrpcMode(Configuration config) {
		// We want to make sure that this property is only set once from the
		// configuration
		// whereas it can be set programmatically anytime
		if (!jrpcModeSet) {
			setJrpcMode(config.getBoolean(ConfigKey.JrpcMode.getKey(),
					jrpcMode));
			logger.info("jrpcMode: " + jrpcMode);
		}
	}

	public void setJrpcMode(boolean jrpcMode) {
		this.jrpcMode = jrpcMode;
	}

	public boolean getJrpcMode() {
		return jrpcMode;
	}

	public void setClientRpcVersion(int clientRpcVersion) {
		this.clientRpcVersion = clientRpcVersion;
	}

	public int getClientRpcVersion() {
		return clientRpcVersion;
	}

	public void setJniLoadMode(int jniLoadMode) {
		this.jniLoadMode = jniLoadMode;
	}

	public int getJniLoadMode() {
		return jniLoadMode;
	}

	public void setApiRecordingMode(int apiRecordingMode) {
		this.apiRecordingMode = apiRecordingMode;
	}

	/**
	 * Returns the value set by setApiRecordingMode.
	 */
	public int getApiRecording() {
		return apiRecordingMode;
	}

	public void setMinimumSupportedServerRpcVersion(
			int minimumSupportedServerRpcVersion) {
		this.minimumSupportedServerRpcVersion = minimumSupportedServerRpcVersion;
	}

	public int getMinimumSupportedServerRpcVersion() {
		return minimumSupportedServerRpcVersion;
	}

	public void setConnectionMaxRetries(int connectionMaxRetries) {
		this.connectionMaxRetries = connectionMaxRetries;
	}

	public int getConnectionMaxRetries() {
		return connectionMaxRetries;
	}

	public void setTimeLagBetweenRetriesMillSec(
			int timeLagBetweenRetriesMillSec) {
		this.timeLagBetweenRetriesMillSec = timeLagBetweenRetriesMillSec;
	}

	public int getTimeLagBetweenRetriesMillSec() {
		return timeLagBetweenRetriesMillSec;
	}

	public boolean isProxyPoolingOn() {
		return useConnectionPooling;
	}

	public int getMaxProxiesPerServer() {
		return maxProxiesPerServer;
	}

	public int getIdleConnectionsPerServer() {
		return idleConnectionsPerServer;
	}

	public long getConnectionTimeout() {
		return connectionTimeout;
	}

	public long getConnectionLifespan() {
		return connectionLifespan;
	}

	public String getTimeUnitStr() {
		return timeUnitStr;
	}

	public ARTimeUnit getTimeUnit() {
		return timeUnit;
	}

	public void setRpcClientStubType(String rpcClientStubType) {
		this.rpcClientStubType = rpcClientStubType;
	}

	public String getRpcClientStubType() {
		return rpcClientStubType;
	}

	/**
	 * A null server returns null. The name is looked up as given and then lowercased, and if nothing matches,
	 * the "default" entry is returned, which may itself be null.
	 */
	public ApiWebSocketConfig getWebSocket_config(String server) {

		if (server == null) {
			return null;
		}

		// Map keys read from the file keep the case written there. The lowercase retry only helps
		// when the stored key is already lowercase: "Prod" finds a key "prod".
		ApiWebSocketConfig ret = webSocket_config.get(server);
		if (ret == null) {
			ret = webSocket_config.get(server.toLowerCase());
		}
		if (ret == null) {
			ret = webSocket_config.get("default");
		}

		return ret;
	}

	/**
	 * Adds or replaces entries by server. Entries in the map that are not in the list are kept.
	 * Null items and items without a server are skipped.
	 */
	public void setWebSocketConfig(List<ApiWebSocketConfig> webSocketConfig) {
		if (webSocketConfig == null || webSocketConfig.size() < 1) {
			return;
		}
		// Create a map of servers -
		for (ApiWebSocketConfig socketConfig : webSocketConfig) {
			if (socketConfig != null && socketConfig.getServer() != null) {
				// An entry equal to the one already stored is left in place; otherwise the new
				// object replaces it.
				if (!socketConfig.equals(this.webSocket_config.get(socketConfig.getServer()))) {
					this.webSocket_config.put(socketConfig.getServer(), socketConfig);
				}
			}
		}
	}

	/**
	 * Locates the XML source and its webSocket nodes, then stores only the first map entry, in the
	 * map's iteration order, into webSocket_config. Nothing is written to the XML or saved.
	 */
	public void updateWebSocketSettingsInXml(Map<String, ApiWebSocketConfig> map) {

		if (map == null || map.size() == 0) {
			return;
		}

		CombinedConfiguration cc = (CombinedConfiguration) config;
		for (int i = 0; i < cc.getNumberOfConfigurations(); i++) {
			if (cc.getConfiguration(i) instanceof XMLConfiguration) {
				xmlConfig = (XMLConfiguration) cc.getConfiguration(i);
				break;
			}
		}

		List<HierarchicalConfiguration> webSockets = xmlConfig.configurationsAt(WEB_SOCKET_PATH);
		logger.debug("updating webSockets : " + map);

		// configurationsAt yields a list, possibly empty. An empty list still lets the map entry
		// be stored.
		if (map != null && map.size() > 0 && webSockets != null) {
			// only the first entry of the map is applied
			Map.Entry<String, ApiWebSocketConfig> entry;
			for (Iterator<Map.Entry<String, ApiWebSocketConfig>> ite = map.entrySet().iterator(); ite.hasNext();) {
				entry = ite.next();
				ApiWebSocketConfig webSocketConfig = entry.getValue();
				webSocket_config.put(webSocketConfig.getServer(), webSocketConfig);
				break;
			}
		}
	}

	/*
	 * Returns an ApiWebSocketConfig object for a particular "server".
	 * The "server" serves as the unique ID for web socket settings within the configuration file.
	 * Null is returned if no configuration exists.
	 */
	public ApiWebSocketConfig get(String server) {

		// A fresh object is built from the node's URL, login and password strings on each call, so
		// changing it does not touch the XML.
		ApiWebSocketConfig webSocketConfig = null;

		configLock.readLock().lock();
		try {

			HierarchicalConfiguration webSocketNode = findWebSocketNode(server);
			if (webSocketNode != null) {
				webSocketConfig = new ApiWebSocketConfig(server, webSocketNode.getString("URL"), webSocketNode.getString("login"), webSocketNode.getString("password"));
			}
		} finally {
			configLock.readLock().unlock();
		}
		return webSocketConfig;
	}

	/*
	 * Sets the web socket credentials for a particular "server" and saves the configuration file.
	 * The "server" serves as the unique ID for web socket settings within the configuration file.
	 */
	public void put(String server, ApiWebSocketConfig webSocketConfig) {
		// The node is looked up before the write lock is taken, so another thread may add the same
		// server in between.
		HierarchicalConfiguration webSocketNode = findWebSocketNode(server);

		configLock.writeLock().lock();
		try {

			// If the web socket config object does not exist in the xml, create it.
			if (webSocketNode == null) {
				xmlConfig.configurationsAt("webSockets");
				int socketCount = 0;
				// We need to find an available "server" value here.
				Object object = xmlConfig.getProperty(WEB_SOCKET_PATH + ".server");
				if (object instanceof Collection) {
					socketCount = ((Collection<?>) object).size();
				} else if (object != null) {
					socketCount = 1;
				}

				int i = 0;
				// The post-increment tries the names "server1" to "serverN". With a count of 2, it
				// checks "server1" and then "server2" and stops at the first match.
				while (webSocketNode == null && i++ < socketCount) {
					webSocketNode = findWebSocketNode("server" + i);
				}

				if (webSocketNode != null) {
					// A node found by that name is reused: its server name is replaced and its
					// URL, login and password are overwritten.
					webSocketNode.setProperty("server", server);
					webSocketNode.setProperty("URL", webSocketConfig.getURL());
					webSocketNode.setProperty("login", webSocketConfig.getLogin());
					webSocketNode.setProperty("password", webSocketConfig.getPassword());
				} else {
					logger.debug("Creating configuration for websocket node: " + server);
					xmlConfig.configurationsAt(WEB_SOCKET_PATH);
					// Index (-1) creates a new webSocket element. The following keys have no
					// index, so they add to the last element, which is the one just created.
					xmlConfig.addProperty(WEB_SOCKET_PATH + "(-1).server", server);
					xmlConfig.addProperty(WEB_SOCKET_PATH + ".URL", webSocketConfig.getURL());
					xmlConfig.addProperty(WEB_SOCKET_PATH + ".login", webSocketConfig.getLogin());
					xmlConfig.addProperty(WEB_SOCKET_PATH + ".password", webSocketConfig.getPassword());
				}
			} else {
				// An existing node keeps its server name; only its URL, login and password are
				// updated.
				webSocketNode.setProperty("URL", webSocketConfig.getURL());
				webSocketNode.setProperty("login", webSocketConfig.getLogin());
				webSocketNode.setProperty("password", webSocketConfig.getPassword());
			}

			// Save the settings
			try {
				// A failed save is only logged. The changed nodes stay in memory and the lock is
				// still released by the finally block.
				xmlConfig.save();
			} catch (ConfigurationException gfe) {
				logger.error("Error saving websocket configuration : " + server, gfe);
			}
		} finally {
			configLock.writeLock().unlock();
		}
	}

	/*
	 * Find the HierarchicalConfiguration node within the xml of a particular
	 * "server". Check to see if the "server" had already been specified in the
	 * xml to determine whether or not certain operations should be later done.
	 */
	private HierarchicalConfiguration findWebSocketNode(String server) {

		// The match is exact and case-sensitive, and the first matching node wins. A null server
		// never matches, because name.equals(null) is false.
		HierarchicalConfiguration webSocket = null;

		configLock.readLock().lock();
		try {

			// Each webSocket element becomes one sub-configuration, so its children are read with
			// plain keys such as "server".
			List<HierarchicalConfiguration> webSockets = xmlConfig
					.configurationsAt(WEB_SOCKET_PATH);
			if (webSockets != null) {
				String name;
				mainLoop: for (HierarchicalConfiguration webSocketCandidate : webSockets) {
					name = webSocketCandidate.getString("server");
					if (name != null && name.equals(server)) {
						xmlConfig.configurationsAt(WEB_SOCKET_PATH + "server");
						webSocket = webSocketCandidate;
						break mainLoop;
					}
				}
			}
		} finally {
			configLock.readLock().unlock();
		}
		return webSocket;
	}

}
