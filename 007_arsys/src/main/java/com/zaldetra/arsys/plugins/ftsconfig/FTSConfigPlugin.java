/*
 * Exposes the full-text search configuration as a single read-and-update entry by gathering it
 * from several places and writing it back to them. On read, createEntry merges three sources: the
 * Full-Text-Mode and Server-Plugin-Alias settings from central configuration, two server info
 * tags, and the secondary plug-in server's XML file and AR Monitor command line. On write,
 * setEntry overlays the incoming fields on a fresh read, works out a FullTextMode, and then
 * updates the alias, the port, and the AR Monitor file to match that mode. The static paths set by
 * init are shared by every instance, so init must run before any entry call. Creating, deleting,
 * BLOB access and statistics are all rejected.
 */
package com.zaldetra.arsys.plugins.ftsconfig;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatisticsResultInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfFileHelper;
import com.zaldetra.arsys.plugins.ftsconfig.helper.shared.XMLParser;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;
import com.zaldetra.arsys.utils.ARHostAddressUtil;
import com.zaldetra.thirdparty.org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FTSConfigPlugin extends ARDBCPlugin {

	/**
	 * Id given to the one entry this plug-in ever exposes; list queries always return it.
	 */
	private static final String ENTRY_ID_1 = "000000000000001";;

	private static final String COMPONENT_TYPE_SERVER = "com.zaldetra.arsys.server";
	private static final String FULL_TEXT_MODE = "Full-Text-Mode";
	private static final String PLUGIN_ALIAS = "Server-Plugin-Alias";
	private static final String FTS_PLUGIN_NAME = "ARSYS.ARF.FTS";

	private static final String COMPONENT_TYPE_PLUGIN = "com.zaldetra.arsys.pluginServer";
	private static final String COMPONENT_NAME_PLUGIN = "/pluginsvr_config/pluginSvrName";
	private static final String PORT_FROM_CENTRAL = "port";
	private static final String PORT_FROM_FILE = "/pluginsvr_config/port";

	/**
	 * Matches any line that mentions the fts directory directly followed by the secondary
	 * directory; used to find the secondary plug-in server's launch line in the AR Monitor file.
	 */
	private static final Pattern SECONDARY_PATTERN;

	static {
		char separator = File.separatorChar;
		String pattern;
		if (separator == '\\') {
			// On windows '\' tends to create problems with regex. Therefore we
			// are escaping it.
			pattern = ".*fts\\\\secondary.*";
		} else {
			// On platforms where the separator is '/', the character has no special meaning in a
			// regex, so it is inserted unescaped.
			pattern = ".*fts" + separator + "secondary.*";
		}

		SECONDARY_PATTERN = Pattern.compile(pattern);
	}

	/**
	 * The fields below are static and are filled only by init, so every instance reads the same
	 * paths; until init has run they are null.
	 */
	private static File arMonitorFile;
	private static File ftsSecondaryConfigFile;
	private static String ftsCorePath;
	private static String javaExeFilePath;
	private static File arHomeDir;
	private static File pluginsvrDir;
	private static String serverName;

	/**
	 * Works out every file and directory path from context config items and caches them in the
	 * static fields. The secondary config file ends up at
	 * ftsFolder/secondary/pluginsvr_config.xml, and the core path at ftsFolder/core.
	 */
	public static void init(ARPluginContext context) {
		String armonitorPath = context.getConfigItem("armonitorPath");
		File arMonitorDir = new File(armonitorPath);
		arMonitorFile = new File(arMonitorDir, "armonitor" + FTSConfFileHelper.getConfExtension());

		String ftsFolder = context.getConfigItem("ftsFolder");
		File ftsDir = new File(ftsFolder);
		File secondaryFtsDir = new File(ftsDir, "secondary");
		ftsSecondaryConfigFile = new File(secondaryFtsDir, "pluginsvr_config.xml");

		File ftsCoreDir = new File(ftsDir, "core");
		ftsCorePath = ftsCoreDir.getAbsolutePath();

		String ftsJavaPath = context.getConfigItem("ftsJavaPath");
		ftsJavaPath = new File(ftsJavaPath).getAbsolutePath();
		// The Java path is placed first on the command line, so a path with spaces is wrapped in
		// quotes to stay a single token, for example "C:\Program Files\java\bin\java".
		if (ftsJavaPath.contains(" ")) {
			ftsJavaPath = '\"' + ftsJavaPath + '\"';
		}
		javaExeFilePath = ftsJavaPath;

		String arconfPath = context.getConfigItem("arconfPath");
		arHomeDir = new File(arconfPath);
		pluginsvrDir = new File(arHomeDir, "pluginsvr");

		serverName = context.getARConfigEntry("Server-Name");
	}

	/**
	 * Logs in to the AR server and hands back a live connection; the caller owns it and must log
	 * out, which getEntry and setEntry do in finally blocks. The host comes from
	 * Server-Connect-Name, then Server-Name, then localhost.
	 */
	private ARServerUser createConnection(ARPluginContext context) throws ARException {
		String serverName = context.getARConfigEntry("Server-Connect-Name");
		if (StringUtils.isEmpty(serverName)) {
			serverName = context.getARConfigEntry("Server-Name");
			if (StringUtils.isEmpty(serverName)) {
				serverName = "localhost";
			}
		}

		// A port of 0 leaves the connection's default port in place. A missing or non-numeric
		// TCD-Specific-Port value also stays at 0 rather than failing.
		int tcpPort = 0;
		String portString = context.getARConfigEntry("TCD-Specific-Port");
		if (!StringUtils.isEmpty(portString)) {
			try {
				tcpPort = Integer.parseInt(portString);
			} catch (NumberFormatException e) {
				// ignore
			}
		}

		ARServerUser connection = new ARServerUser(context, "", serverName);
		if (tcpPort != 0) {
			connection.setPort(tcpPort);
		}
		connection.login();
		return connection;
	}

	@Override
	public String createEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldsList,
			long transId, Entry entry) throws ARException {
		context.logMessage(2, "cannot create an entry on " + tableName);
		throw new ARException(2, 8750);
	}

	@Override
	public Entry getEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldsList,
			long transId, String entryId, int[] idList) throws ARException {
		// entryId and idList are not consulted; every call rebuilds the same single entry from
		// live configuration.
		ARServerUser connection = createConnection(context);
		try {
			String componentName = context.getARConfigEntry("Configuration-Name");
			ArrayCentralConfig centralConfig = CentralConfigFactory.newInstance(connection).newArrayCentralConfig();

			FtsConfigEntryImpl entry = createEntry(connection, centralConfig, componentName);
			return entry;
		} finally {
			connection.logout();
		}
	}

	/**
	 * Updates are applied as a merge, not a replace: existing values are read first, and the
	 * incoming entry is laid over them with putAll, so fields the caller left out keep their
	 * stored values when the mode is derived.
	 */
	@Override
	public void setEntry(ARPluginContext context, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId, Entry entry, Timestamp getTimestamp)
			throws ARException {
		ARServerUser connection = createConnection(context);
		try {
		String componentName = context.getARConfigEntry("Configuration-Name");
		CentralConfigFactory factory = CentralConfigFactory.newInstance(connection);
		ArrayCentralConfig centralConfig = factory.newArrayCentralConfig();

		FtsConfigEntryImpl existingEntry = createEntry(connection, centralConfig, componentName);

		FtsConfigEntryImpl mergedEntry = new FtsConfigEntryImpl();
		mergedEntry.putAll(existingEntry);
		mergedEntry.putAll(entry);

		boolean useAgent = mergedEntry.getFtsAgent();
		FtsConfigEntry.Mode mode = mergedEntry.getServerConfiguration();

		FullTextMode fullTextMode;
		// The agent flag wins over the mode. With the agent off, the result is DISABLED whatever
		// mode is stored; otherwise the mode picks PRIMARY, SECONDARY or, for any other value,
		// SINGLE_SERVER.
		if (!useAgent) {
			fullTextMode = FullTextMode.DISABLED;
		} else {
			if (mode == FtsConfigEntry.Mode.SERVER_GROUP_PRIMARY) {
				fullTextMode = FullTextMode.PRIMARY;
			} else if (mode == FtsConfigEntry.Mode.SERVER_GROUP_SECONDARY) {
				fullTextMode = FullTextMode.SECONDARY;
			} else {
				fullTextMode = FullTextMode.SINGLE_SERVER;
			}
		}

		// Full-Text-Mode is written only when the caller actually sent one of these two fields.
		// This avoids rewriting the central setting on updates that touch only directories or
		// ports.
		if (entry.containsKey(500007970) || entry.containsKey(500007980)) {
			centralConfig.updateOrCreateSetting(null, componentName, COMPONENT_TYPE_SERVER,
					FULL_TEXT_MODE, fullTextMode.value());
		}

		ServerInfoMap serverInfos = new ServerInfoMap();
		// Only the directory fields present in the incoming entry are forwarded, as server info
		// tags 231 and 232; if neither is present, setServerInfo is not called.
		Value collectionDirValue = entry.get(16305);
		Value configDirValue = entry.get(16323);
		if (collectionDirValue != null) {
			serverInfos.put(231, collectionDirValue);
		}
		if (configDirValue != null) {
			serverInfos.put(232, configDirValue);
		}
		if (!serverInfos.isEmpty()) {
			connection.setServerInfo(serverInfos);
		}

		switch (fullTextMode) {
		// The primary hosts the secondary plug-in server itself. Any alias pointing elsewhere is
		// removed, the port is stored, and the AR Monitor launch line is written or replaced.
		case PRIMARY:
			deleteFtsPluginAlias(connection, factory, componentName);
			setSecondaryPort(centralConfig, mergedEntry.getFtsPort2());
			enableFtsPluginServer(mergedEntry);
			break;
		case SECONDARY:
			// Builds an alias of the form "ARSYS.ARF.FTS ARSYS.ARF.FTS host:port".
			// fillFtsReaderSettings splits on spaces and reads the third token, so this layout
			// must match it. With host prim01 and port 9998 the token would be prim01:9998,
			// assuming combineHostPort joins the two with a colon.
			StringBuilder builder = new StringBuilder();
			builder.append(FTS_PLUGIN_NAME).append(' ');
			builder.append(FTS_PLUGIN_NAME).append(' ');
			ARHostAddressUtil.combineHostPort(mergedEntry.getPrimaryServerName(), mergedEntry.getFtsPort2(), builder);
			setFtsPluginAlias(centralConfig, componentName, builder.toString());
			disableFtsPluginServer();
			break;
		case DISABLED:
		case SINGLE_SERVER:
			deleteFtsPluginAlias(connection, factory, componentName);
			disableFtsPluginServer();
			break;
		default:
			break;
		}
		} finally {
			connection.logout();
		}
	}

	/**
	 * Rewrites every Server-Plugin-Alias value that begins with the FTS plug-in name followed by a
	 * space. When none exists, it creates one new setting instead, so repeated calls do not pile
	 * up duplicates.
	 */
	private void setFtsPluginAlias(ArrayCentralConfig centralConfig, String componentName, String newAliasValue)
			throws ARException {
		boolean updated = false;

		List<Entry> settingEntries = centralConfig.getConfigSettingsWithEntryIDs(componentName,
				COMPONENT_TYPE_SERVER, PLUGIN_ALIAS);
		if (settingEntries != null) {
			String prefix = FTS_PLUGIN_NAME + ' ';
			for (Entry settingEntry : settingEntries) {
				String value = centralConfig.getEntryValue(settingEntry);
				if (value != null && value.startsWith(prefix)) {
					centralConfig.updateConfigSetting(settingEntry.getEntryId(), null, newAliasValue);
					updated = true;
				}
			}
		}
		if (!updated) {
			String[] settingPair = { PLUGIN_ALIAS, newAliasValue };
			List<String[]> nameValuePair = Collections.singletonList(settingPair);
			centralConfig.createSettingEntries(null, componentName, COMPONENT_TYPE_SERVER, nameValuePair);
		}
	}

	/**
	 * Removes each FTS alias setting by deleting its row from the factory's join form. Aliases for
	 * other plug-ins are left alone because of the prefix check.
	 */
	private void deleteFtsPluginAlias(ARServerUser connection, CentralConfigFactory factory, String componentName)
			throws ARException {
		ArrayCentralConfig centralConfig = factory.newArrayCentralConfig();
		String joinFormName = factory.getJoinFormName();

		List<Entry> settingEntries = centralConfig.getConfigSettingsWithEntryIDs(componentName,
				COMPONENT_TYPE_SERVER, PLUGIN_ALIAS);
		if (settingEntries != null) {
			String prefix = FTS_PLUGIN_NAME + ' ';
			for (Entry settingEntry : settingEntries) {
				String value = centralConfig.getEntryValue(settingEntry);
				if (value != null && value.startsWith(prefix)) {
					connection.deleteEntry(joinFormName, settingEntry.getEntryId(), 0);
				}
			}
		}
	}

	/**
	 * Turns off the secondary plug-in server by commenting out its AR Monitor line instead of
	 * deleting it. Lines already starting with '#' are skipped, so repeated calls do not stack
	 * markers, and the file is rewritten only if something changed.
	 */
	private void disableFtsPluginServer() throws ARException {
		try {
			List<String> lines = FTSConfFileHelper.readLines(arMonitorFile, null);

			boolean update = false;
			ListIterator<String> itr = lines.listIterator();
			while (itr.hasNext()) {
				String line = itr.next();
				Matcher matcher = SECONDARY_PATTERN.matcher(line);
				// charAt(0) cannot fail here, because a line that matches the pattern is never
				// empty.
				if (matcher.matches() && line.charAt(0) != '#') {
					line = "#" + line;
					itr.set(line);
					update = true;
				}
			}

			if (update) {
				FTSConfFileHelper.writeLines(lines, arMonitorFile);
			}
		} catch (IOException e) {
			throw new ARException(2, 8753,
					"Error while trying to disable the secondary FTS plug-in server: " + e.getMessage());
		}
	}

	/**
	 * The regex also matches lines commented out by disableFtsPluginServer. The first such line is
	 * therefore replaced by the fresh, uncommented command, which re-enables it in place; if no
	 * line matches, the command is appended at the end.
	 */
	private void enableFtsPluginServer(FtsConfigEntry entry) throws ARException {
		String command = createCommand(entry);

		try {
			List<String> lines = FTSConfFileHelper.readLines(arMonitorFile, null);

			boolean update = false;
			ListIterator<String> itr = lines.listIterator();
			while (itr.hasNext()) {
				String line = itr.next();
				Matcher matcher = SECONDARY_PATTERN.matcher(line);
				if (matcher.matches()) {
					itr.set(command);
					update = true;
					break;
				}
			}
			if (!update) {
				lines.add(command);
			}

			FTSConfFileHelper.writeLines(lines, arMonitorFile);
		} catch (IOException e) {
			throw new ARException(2, 8753,
					"Error while trying to enable the secondary FTS plug-in server: " + e.getMessage());
		}
	}

	/**
	 * Builds the launch line, for example: java -Xmx512m -classpath <secondary dir><sep><core
	 * dir><sep><pluginsvr dir><sep><plugin jar> com.zaldetra.arsys.pluginsvr.ARPluginServerMain -x
	 * <server> -i <ar home> -m. The secondary config directory comes first on the classpath.
	 */
	private String createCommand(FtsConfigEntry entry) {
		StringBuilder builder = new StringBuilder();
		builder.append(javaExeFilePath);
		// The memory value is written as a whole number of megabytes; getSecondaryMaxMemory reads
		// it back by dropping the "-Xmx" prefix and the trailing unit letter.
		builder.append(" -Xmx").append(entry.getMaxJvmMemory2()).append('m');

		StringBuilder classpathBuilder = new StringBuilder();
		classpathBuilder.append(ftsSecondaryConfigFile.getParent()).append(File.pathSeparatorChar);
		classpathBuilder.append(ftsCorePath).append(File.pathSeparatorChar);
		classpathBuilder.append(pluginsvrDir.getAbsolutePath()).append(File.pathSeparatorChar);
		File pluginJarFile = new File(pluginsvrDir, "arpluginsvr90_build001.jar");
		classpathBuilder.append(pluginJarFile.getAbsolutePath());
		String classpath = classpathBuilder.toString();

		builder.append(" -classpath ");
		// The classpath and home path are quoted separately when they contain spaces, so each
		// stays a single argument.
		if (classpath.contains(" ")) {
			builder.append('\"').append(classpath).append('\"');
		} else {
			builder.append(classpath);
		}

		builder.append(" com.zaldetra.arsys.pluginsvr.ARPluginServerMain -x ").append(serverName);

		builder.append(" -i ");
		String arHomePath = arHomeDir.getAbsolutePath();
		if (arHomePath.contains(" ")) {
			builder.append('\"').append(arHomePath).append('\"');
		} else {
			builder.append(arHomePath);
		}

		builder.append(" -m");

		String command = builder.toString();
		return command;
	}

	@Override
	public void deleteEntry(ARPluginContext context, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId) throws ARException {
		context.logMessage(2, "cannot delete an entry on " + tableName);
		throw new ARException(2, 8752);
	}

	@Override
	public AttachmentValue getBLOB(ARPluginContext context, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId, int fieldId) throws ARException {
		context.logMessage(2, "cannot get a BLOB on " + tableName);
		throw new ARException(2, 8754);
	}

	@Override
	public void setBLOB(ARPluginContext context, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId, int fieldId,
			AttachmentValue info) throws ARException {
		context.logMessage(2, "cannot set a BLOB on " + tableName);
		throw new ARException(2, 8754);
	}

	@Override
	public List<Entry> getListEntryWithFields(ARPluginContext context, String tableName,
			List<ARVendorField> fieldsList, long transId, QualifierInfo qualifier, List<SortInfo> sortList,
			List<EntryListFieldInfo> getListFields, int startAt, int maxRetrieve, OutputInteger numMatches)
			throws ARException {
		// The requested field ids are collected into an array, or left null when no list fields
		// are given, and passed on. The qualifier, sort, startAt and maxRetrieve arguments are
		// ignored, and the result is always one entry.
		int[] idList = null;
		if (getListFields != null) {
			idList = new int[getListFields.size()];
			int i = 0;
			for (EntryListFieldInfo fieldInfo : getListFields) {
				idList[i] = fieldInfo.getFieldId();
				++i;
			}
		}
		Entry entry = getEntry(context, tableName, fieldsList, transId, ENTRY_ID_1, idList);
		return Collections.singletonList(entry);
	}

	@Override
	public List<StatisticsResultInfo> getEntryStatistics(ARPluginContext context, String tableName,
			List<ARVendorField> fieldsList, long transId, QualifierInfo qualifier,
			ArithmeticOrRelationalOperand target, int statistic, int[] groupByList) throws ARException {
		context.logMessage(2, "cannot perform statistics on " + tableName);
		// Unlike the other rejected operations, this one throws an unchecked exception instead of
		// an ARException with an error code.
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads in a fixed order: the server settings fill in the mode first, and
	 * fillFtsReaderSettings then branches on that mode.
	 */
	private FtsConfigEntryImpl createEntry(ARServerUser context, ArrayCentralConfig centralConfig,
			String componentName) throws ARException {
		FtsConfigEntryImpl entry = new FtsConfigEntryImpl();
		entry.setEntryId(ENTRY_ID_1);
		fillServerConfigSettings(entry, context, centralConfig, componentName);
		fillFtsReaderSettings(entry, context, centralConfig, componentName);
		return entry;
	}

	private void fillServerConfigSettings(FtsConfigEntryImpl entry, ARServerUser context,
			ArrayCentralConfig centralConfig, String componentName) throws ARException {

		// A missing setting, an empty value list or an unrecognised value all fall back to
		// DISABLED. Only the first value is used when several exist.
		FullTextMode mode = FullTextMode.DISABLED;
		Map<String, List<String>> settings = centralConfig.getConfigSettingsAsMap(componentName, COMPONENT_TYPE_SERVER,
				FULL_TEXT_MODE);
		if (settings != null) {
			List<String> values = settings.get(FULL_TEXT_MODE);
			if (values != null && !values.isEmpty()) {
				String value = values.get(0);
				mode = FullTextMode.fromServerSetting(value);
			}
		}

		// DISABLED is stored as the agent being off plus the SINGLE_SERVER mode, since
		// FtsConfigEntry.Mode has no disabled value. setEntry reverses this by checking the agent
		// flag first.
		boolean useAgent = (mode != FullTextMode.DISABLED);
		entry.setFtsAgent(useAgent);
		entry.setServerConfiguration(mode.getMode());

		// 231: FTS collection directory, 232: FTS configuration directory
		int[] serverInfoTags = {
				231,
				232
		};
		ServerInfoMap serverInfo = context.getServerInfo(serverInfoTags);

		String collectionDir = null;
		Value value = serverInfo.get(231);
		if (value != null) {
			// A tag missing from the reply leaves the directory as null on the entry.
			collectionDir = (String) value.getValue();
		}
		entry.setFtsCollectionDir(collectionDir);

		String configDir = null;
		value = serverInfo.get(232);
		if (value != null) {
			configDir = (String) value.getValue();
		}
		entry.setFtsConfigurationDir(configDir);
	}

	private void fillFtsReaderSettings(FtsConfigEntryImpl entry, ARServerUser context,
			ArrayCentralConfig centralConfig, String componentName) throws ARException {
		String hostname = null;
		Integer port = null;
		// Only a secondary reads the primary's host and port from the alias. Every other mode
		// reports this server's own host and the locally configured secondary port.
		if (entry.getServerConfiguration() == FtsConfigEntry.Mode.SERVER_GROUP_SECONDARY) {
			Map<String, List<String>> settings =
				centralConfig.getConfigSettingsAsMap(componentName, COMPONENT_TYPE_SERVER, PLUGIN_ALIAS);
			if (settings != null) {
				List<String> values = settings.get(PLUGIN_ALIAS);
				if (values != null) {
					String prefix = FTS_PLUGIN_NAME + ' ';
					// The loop does not stop at the first match, so when several FTS aliases
					// exist, the last one that parses sets the host and port.
					for (String value : values) {
						if (value != null && value.startsWith(prefix)) {
							String[] parts = value.split(" ");
							// Fewer than three space-separated tokens means there is no host:port
							// part, and the alias is skipped.
							if (parts.length >= 3) {
								String hostAndPort = parts[2];
								String[] parameters = new String[2];
								parameters = ARHostAddressUtil.parseConfigLine(hostAndPort, parameters);

								hostname = parameters[0];
								// An empty port part leaves port null, so the fallback below fills
								// it in from getSecondaryPort.
								if (parameters[1] != null && parameters[1].length() != 0) {
									try {
										port = Integer.valueOf(parameters[1]);
									} catch (NumberFormatException e) {
										throw new ARException(2, 8753,
												"Error while parsing the port number from the FTS plug-in alias: "
														+ e.getMessage());
									}
								}
							}
						}
					}
				}
			}

			if (hostname == null) {
				hostname = context.getServer();
			}
			if (port == null) {
				port = getSecondaryPort(centralConfig);
			}
		} else {
			hostname = context.getServer();
			port = getSecondaryPort(centralConfig);
		}

		entry.setPrimaryServerName(hostname);
		entry.setFtsPort2(port);

		Integer maxMemory = getSecondaryMaxMemory();
		entry.setMaxJvmMemory2(maxMemory);
	}

	/**
	 * Port lookup order: first the central "port" setting of the plug-in server component named in
	 * the XML file, then the port node of the same XML file. If the file cannot be read, or its
	 * port node is needed but unreadable, the call fails with an ARException.
	 */
	private Integer getSecondaryPort(ArrayCentralConfig centralConfig) throws ARException {
		String portStr = null;

		XMLParser parser = null;
		try {
			parser = new XMLParser(ftsSecondaryConfigFile);
		} catch (Exception e) {
			throw new ARException(2, 8753,
					"Error while reading the secondary FTS plug-in server config file: "
							+ e.getMessage());
		}

		String componentName = null;
		try {
			componentName = parser.getNodeValue(COMPONENT_NAME_PLUGIN);
		} catch (Exception e) {
			// if node does not exist, componentName should stay null
		}

		if (componentName != null) {
			Map<String, List<String>> settings =
				centralConfig.getConfigSettingsAsMap(componentName, COMPONENT_TYPE_PLUGIN, PORT_FROM_CENTRAL);
			if (settings != null) {
				List<String> values = settings.get(PORT_FROM_CENTRAL);
				if (values != null && !values.isEmpty()) {
					portStr = values.get(0);
				}
			}
		}

		if (portStr == null) {
			try {
				portStr = parser.getNodeValue(PORT_FROM_FILE);
			} catch (Exception e) {
				throw new ARException(2, 8753,
						"Error while reading the port number from the secondary FTS plug-in server: "
								+ PORT_FROM_FILE
								+ " , The exception is: "
								+ e.getMessage());
			}
		}

		Integer port = 0;
		// An empty value or the literal PLUGINPORT gives 0 instead of a parse error.
		if (portStr != null && portStr.length() > 0 && !portStr.equals("PLUGINPORT")) {
			try {
				port = Integer.valueOf(portStr);
			} catch (NumberFormatException e) {
				throw new ARException(2, 8753,
						"Error while parsing the port number from the secondary FTS plug-in server: "
								+ e.getMessage());
			}
		}

		return port;
	}

	/**
	 * Writes the port to the same place getSecondaryPort reads it from: the first central setting
	 * if one exists, otherwise the XML port node, which is then committed. A null port is stored
	 * as "0".
	 */
	private void setSecondaryPort(ArrayCentralConfig centralConfig, Integer port) throws ARException {
		String portStr;
		if (port == null) {
			portStr = "0";
		} else {
			portStr = port.toString();
		}

		try {
			XMLParser parser = new XMLParser(ftsSecondaryConfigFile);

			String componentName = null;
			try {
				componentName = parser.getNodeValue(COMPONENT_NAME_PLUGIN);
			} catch (Exception e) {
				// if node does not exist, componentName should stay null
			}

			List<Entry> settings =
				centralConfig.getConfigSettingsWithEntryIDs(componentName, COMPONENT_TYPE_PLUGIN, PORT_FROM_CENTRAL);
			if (settings != null && !settings.isEmpty()) {
				Entry setting = settings.get(0);
				centralConfig.updateConfigSetting(setting.getEntryId(), null, portStr);
			} else {
				parser.updateNodeValue(PORT_FROM_FILE, portStr);
				parser.commit();
			}
		} catch (ARException e) {
			throw e;
		} catch (Exception e) {
			throw new ARException(2, 8753,
					"Error while writing the port number to the secondary FTS plug-in server: "
							+ e.getMessage());
		}
	}

	/**
	 * Returns null when there is no secondary launch line or the line has no -Xmx token. Tokens
	 * are split on runs of spaces; for "-Xmx1024m" the substring from index 4 up to the last
	 * character gives "1024". If several -Xmx tokens appear, the last one wins.
	 */
	private Integer getSecondaryMaxMemory() throws ARException {
		Integer maxMemory = null;

		String line = getSecondaryCommand();
		if (line != null) {
			String[] parts = line.split(" +");
			for (String part : parts) {
				if (part.startsWith("-Xmx")) {
					String maxMemoryStr = part.substring(4, part.length() - 1);
					try {
						maxMemory = Integer.valueOf(maxMemoryStr);
					} catch (NumberFormatException e) {
						throw new ARException(2, 8753,
								"Error while parsing the max heap size of the secondary FTS plug-in server: "
										+ e.getMessage());
					}
				}
			}
		}

		return maxMemory;
	}

	/**
	 * Returns the first line matching the secondary pattern, even if it is commented out with '#'.
	 * Returns null when no line matches.
	 */
	private String getSecondaryCommand() throws ARException {
		List<String> lines = null;
		try {
			lines = FTSConfFileHelper.readLines(arMonitorFile, null);
		} catch (IOException e) {
			throw new ARException(2, 8753,
					"Error while reading the AR Monitor config file: " + e.getMessage());
		}

		if (lines != null) {
			for (String line : lines) {
				Matcher matcher = SECONDARY_PATTERN.matcher(line);
				if (matcher.matches()) {
					return line;
				}
			}
		}
		return null;
	}

	/**
	 * Links each server Full-Text-Mode setting string to the mode reported on the entry. DISABLED
	 * and SINGLE_SERVER share a mode and are told apart only by the agent flag.
	 */
	private enum FullTextMode {
		DISABLED("Disabled", FtsConfigEntry.Mode.SINGLE_SERVER), //
		SINGLE_SERVER("Single-Server", FtsConfigEntry.Mode.SINGLE_SERVER), //
		PRIMARY("Server-Group-primary", FtsConfigEntry.Mode.SERVER_GROUP_PRIMARY), //
		SECONDARY("Server-Group-secondary", FtsConfigEntry.Mode.SERVER_GROUP_SECONDARY);

		private String value;
		private FtsConfigEntry.Mode mode;

		private FullTextMode(String value, FtsConfigEntry.Mode mode) {
			this.value = value;
			this.mode = mode;
		}

		public String value() {
			return value;
		}

		public FtsConfigEntry.Mode getMode() {
			return mode;
		}

		/**
		 * Matching is exact and case-sensitive. A null or unknown value falls through to DISABLED,
		 * because equals returns false for it.
		 */
		public static FullTextMode fromServerSetting(String value) {
			for (FullTextMode mode : values()) {
				if (mode.value.equals(value)) {
					return mode;
				}
			}
			return DISABLED;
		}

	}

}
