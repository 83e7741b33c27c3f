/*
 * Compares the configuration settings stored under the newest backup with the current settings and
 * writes every difference to a report file. main builds the command through the factory, parses
 * the arguments and calls execute. execute logs in, reads the option flags and exclude lists into
 * fields, then calls performOperation. performOperation gets the backup name and its component
 * types from ConfigurationDataHelper, compareConfigs fills configChanges, and ReportHandler writes
 * that map to the path that ParameterHandler resolves. The exclude lists and option strings are
 * set by execute, so execute must run before the comparison methods.
 */
package com.zaldetra.arsys.artools.arconfigcomparator;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ConfigComparator extends ARAbstractCommand {
	private static ARLogger LOGGER = ARLogger.getLogger("artools");
	/**
	 * Holds the logged-in ARServerUser under the key "serverUser". execute stores it there and
	 * performOperation reads it back.
	 */
	private ARCommandReference reference = null;
	/**
	 * Created in performOperation and then used by compareConfigs, so it is null until a
	 * comparison starts.
	 */
	private ConfigurationDataHelper configurationData;
	/**
	 * Report data. Each key is "type;name;config" and each value is a two-element list of the
	 * backup values and the current values, each joined by "; ". A later change with the same key
	 * replaces the earlier one.
	 */
	private final Map<String, List<String>> configChanges = new HashMap<>();
	
	/**
	 * Filled by execute from comma-split parameters and matched by exact string equality, so a
	 * space after a comma stays part of the following name.
	 */
	private final List<String> excludeConfigNames = new ArrayList<>();
	private final List<String> excludeComponentTypes = new ArrayList<>();
	/**
	 * Raw option strings from the parameter map. Only the exact text "true" turns a behaviour on;
	 * null or any other value leaves it off.
	 */
	private String considerNewConfigs, reportMissingLocalConfPresentAtGlobalWithSameVal;

	/**
	 * Main method to initialization of ARConfigComparator utility.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		LOGGER.debug("Preparing ARConfigComparator utility environment");
		IARCommand arCompareCommand = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_CONFIG_COMPARATOR);
		ARCommandContext context = ARCommandContext.getInstance();
		arCompareCommand.getParameterMap();
		context.setCommandInContext(arCompareCommand);

		OutputWriter arCompareWriter = arCompareCommand.getOutputWriter();
		try {
			// With no arguments the tool only prints the usage text and does nothing else.
			if (args.length == 0) {
				arCompareWriter.driverPrintPrompt(arCompareCommand.printUsage());
			} else {
				ParameterMap map = arCompareCommand.processCommand(args);
				// The result of execute only chooses the log message. An ARToolsException is
				// logged here and not rethrown.
				if (arCompareCommand.execute(map)) {
					LOGGER.info("Utility execution completed successfully...");
				} else {
					LOGGER.info("Utility execution completed with errors...");
				}
			}
		} catch (ARToolsException e) {
			LOGGER.error("Utility execution completed with errors...", e);
		}
	}

	/**
	 * Default constructor.
	 */
	public ConfigComparator() {
		reference = getReference();
		commandName = "arconfigcomparator";
		// The schema is the base options followed by the five command-specific option names. Items
		// after the base are separated by ", ", so the result ends in ",reportPath*".
		String baseSchema = "u*,p*,x*,a*,t#,locale*,L*";
		StringBuilder cmdSpecificSchemaSB = new StringBuilder();
		cmdSpecificSchemaSB.append("considerNewConfig").append("*, ");
		cmdSpecificSchemaSB.append("considerMissingLocalConfPresentGlobal").append("*, ");
		cmdSpecificSchemaSB.append("excludeComponentTypeList").append("*, ");
		cmdSpecificSchemaSB.append("excludeConfigList").append("*, ");
		cmdSpecificSchemaSB.append("reportPath").append("*");
		String cmdSpecificSchema = cmdSpecificSchemaSB.toString();

		StringBuffer schema = new StringBuffer(baseSchema);
		schema.append(",");
		schema.append(cmdSpecificSchema);
		super.setSchema(schema.toString());
	}

	/**
	 * This is the overridden method for driving the operations for ARConfigComparator command line utility.
	 */
	@Override
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		LOGGER.info("Started ConfigComparator command execution");
		this.parameterMap = parameterMap;
		try {
			// Command setup runs before the connection is opened, and the connection reads its
			// settings from the same parameter map.
			initCommand(parameterMap);
			ARServerUser user = getConnection(parameterMap);
			// Stored so that performOperation can fetch the same logged-in user without a second
			// login.
			reference.setCommandReference("serverUser", user);
			considerNewConfigs = this.parameterMap.getParameterValue("considerNewConfig");
			reportMissingLocalConfPresentAtGlobalWithSameVal = this.parameterMap.getParameterValue("considerMissingLocalConfPresentGlobal");
			String excludeConfigsString = this.parameterMap.getParameterValue(ConfigComparatorConstants.PARAMETER_EXCLUDE_CONF_LIST);
			if (excludeConfigsString != null) {
				// Splits on commas, so "a,b" adds "a" and "b". Each call to execute appends to the
				// list.
				excludeConfigNames.addAll(Arrays.asList(excludeConfigsString.split(ConfigComparatorConstants.COMMA)));
			}
			String excludeCompTypesString = this.parameterMap.getParameterValue(ConfigComparatorConstants.PARAMETER_EXCLUDE_COMP_TYPE_LIST);
			if (excludeCompTypesString != null) {
				excludeComponentTypes.addAll(Arrays.asList(excludeCompTypesString.split(ConfigComparatorConstants.COMMA)));
			}
			return performOperation(parameterMap);
		} catch (Exception e) {
			// Every failure, including a failed login, reaches the caller as an ARToolsException.
			throw new ARToolsException(e);
		}
	}

	private boolean performOperation(ParameterMap parameterMap) {
		boolean success = true;
		// The cast depends on execute having stored the user under this key first.
		final ARServerUser serverUser = (ARServerUser) reference.getCommandReference("serverUser");
		configurationData = new ConfigurationDataHelper(serverUser);
		try {
			String latestBackupName = configurationData.getLatestBackupName();
			// A null name means the backup-name form returned no entry. The method then returns
			// false and writes no report.
			if (latestBackupName != null) {
				LOGGER.info("Using backup with name " + latestBackupName);
				Map<String, List<String>> componentTypes = configurationData
						.getComponentTypes(ConfigComparatorConstants.CONFIG_COMPONENT_BACKUP_FORM_NAME, latestBackupName);
				compareConfigs(componentTypes, latestBackupName);
				// The report path is resolved only after the comparison. If it fails, for example
				// on an unwritable directory, the catch below returns false.
				String comparisionReportPath = new ParameterHandler().verifyAndGetReportFile(parameterMap);
				new ReportHandler(comparisionReportPath).generateReport(configChanges);
				// Returns true even if single components failed inside compareConfigs, because
				// those failures are only logged.
				return true;
			} else {
				LOGGER.error("No backup found to compare against");
				return false;
			}
		} catch (Exception e) {
			success = false;
			LOGGER.error(e.getMessage(), e);
		}
		return success;
	}

	/**
	 * For each component type not in the exclude list, and each component name under it, fetches
	 * the backup settings and the current settings as maps from name to values, then records
	 * differences in both directions.
	 */
	private void compareConfigs(Map<String, List<String>> componentTypes, String backupName) {
		for (Map.Entry<String, List<String>> entry : componentTypes.entrySet()) {
			if (excludeComponentTypes.contains(entry.getKey())) {
				LOGGER.info(String.format("Component type %s is specified in exclude list. Skipping the same", entry.getKey()));
				continue;
			}
			for (String compName : entry.getValue()) {
				try {
					// Config settings from the backup
					Map<String, List<String>> restoredConfigs = configurationData.getConfigSettingsAsMap(
							ConfigComparatorConstants.CONFIG_COMPONENT_SETTING_BACKUP_FORM_NAME, compName, entry.getKey(), backupName);
					// A component with no backup settings is skipped entirely, including the
					// reverse check for new configs.
					if (restoredConfigs == null || restoredConfigs.isEmpty()) {
						continue;
					}
					// Current config settings from CCS
					Map<String, List<String>> globalConfigs = configurationData.getConfigSettingsAsMap(
							ConfigComparatorConstants.CONFIG_COMPONENT_SETTING_FORM_NAME, compName, entry.getKey(), null);

					// Now comparing the two set of config settings
					for (Map.Entry<String, List<String>> configEntry : restoredConfigs.entrySet()) {
						if (excludeConfigNames.contains(configEntry.getKey())) {
							LOGGER.info(String.format("Config %s is specified in exclude list. Skipping the same", configEntry.getKey()));
							continue;
						}
						// The setting exists in both maps, so the two value lists are compared
						// directly.
						if (globalConfigs != null && globalConfigs.containsKey(configEntry.getKey())) {// config exists in current CCS settings
							List<String> globalValues = globalConfigs.get(configEntry.getKey());
							// Backup [a, b] against current [a] counts as different because b is
							// missing from the current values.
							if (isConfigsDifferent(configEntry.getValue(), globalValues)) {// add to change log for report
								addToConfigChangeMap(entry.getKey(), compName, configEntry.getKey(), configEntry.getValue(), globalValues);
							}
							// Even when every backup value is present, an extra current value
							// counts when considerNewConfigs is "true". Backup [a] against current
							// [a, c] is recorded once, and the break stops the scan after the
							// first extra value.
							if (!isConfigsDifferent(configEntry.getValue(), globalValues) && "true".equals(considerNewConfigs)
									&& globalValues != null) {
								for (String globalValue : globalValues) {
									if (!configEntry.getValue().contains(globalValue)) {
										addToConfigChangeMap(entry.getKey(), compName, configEntry.getKey(), configEntry.getValue(),
												globalValues);
										break;
									}
								}
							}
						} else if ("true".equals(reportMissingLocalConfPresentAtGlobalWithSameVal)) {
							addToConfigChangeMap(entry.getKey(), compName, configEntry.getKey(), configEntry.getValue(), null);
						} else {
							// Otherwise the central-config object is queried directly. Element [1]
							// of each returned array is taken as a value. An empty result makes
							// any non-empty backup list count as different.
							List<String[]> configSetings = configurationData.getConfigValueFromCCS(compName, entry.getKey(), configEntry.getKey(), 0);
							List<String> currentSettings = new ArrayList<>();
							for (String[] setting : configSetings) {
								currentSettings.add(setting[1]);
							}
							if (isConfigsDifferent(configEntry.getValue(), currentSettings)) {
								addToConfigChangeMap(entry.getKey(), compName, configEntry.getKey(), configEntry.getValue(), currentSettings);
							}
						}
					}
					// Reverse pass: settings present now but absent from the backup are recorded
					// with an empty old value. Names in the exclude list are skipped here too.
					if ("true".equals(considerNewConfigs)) {
						// Now reverse comparing for new configs present in current CCS settings and absent in the backup
						for (Map.Entry<String, List<String>> configEntry : globalConfigs.entrySet()) {
							if (!restoredConfigs.containsKey(configEntry.getKey())) {
								if (excludeConfigNames.contains(configEntry.getKey())) {
									continue;
								}
								addToConfigChangeMap(entry.getKey(), compName, configEntry.getKey(), null, configEntry.getValue());
							}
						}
					}
				} catch (ARException e) {
					// An ARException affects only this component, and the loop moves on to the
					// next name. Other exceptions propagate to performOperation.
					LOGGER.error("Could not fetch config settings for " + entry.getKey() + ":" + compName, e);
				}
			}
		}
	}

	private Map.Entry<String, List<String>> addToConfigChangeMap(String compType, String compName, String configName, List<String> valueList,
			List<String> configValueFromCCS) {
		// Builds a key such as "typeA;comp1;max". Backup values [v1, v2] and current [v3] become
		// the pair ["v1; v2", "v3"], and a null list becomes "".
		StringBuilder sb = new StringBuilder();
		sb.append(compType).append(ConfigComparatorConstants.SEMICOLON);
		sb.append(compName).append(ConfigComparatorConstants.SEMICOLON);
		sb.append(configName);
		configChanges.put(sb.toString(), Arrays.asList(valueList != null? StringUtils.join(valueList, "; "): "",
				configValueFromCCS != null ? StringUtils.join(configValueFromCCS, "; ") : ""));
		return null;
	}

	/**
	 * Returns true as soon as one restored value is missing from currentConfig. A null current
	 * list with any restored value gives true, and an empty restored list gives false. Order,
	 * duplicates and extra current values are not examined here.
	 */
	private boolean isConfigsDifferent(List<String> restoredConfig, List<String> currentConfig) {
		boolean different = false;
		for (String configValue : restoredConfig) {
			if (currentConfig != null && currentConfig.contains(configValue)) {
				continue;
			} else {
				different = true;
				break;
			}
		}
		return different;
	}

	private ARServerUser getConnection(ParameterMap parameterMap) throws ARToolsException {
		ARServerUser serverUser = null;
		try {
			// Uses connection index 0 from the helper. Any failure, including a failed login, is
			// wrapped with a message about the source server.
			serverUser = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
			serverUser.login();
		} catch (Exception e) {
			throw new ARToolsException("Unable to login to the source server", e);
		}
		return serverUser;
	}

	@Override
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
		return false;
	}

	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		String args;
		try {
			// Reads one line of arguments from input and parses it with the same schema used for
			// command-line arguments.
			args = InputReader.getString("\nArguments : ", null);
			ParameterMap parameterMap = processCommand(args);
			this.parameterMap = parameterMap;
			return parameterMap;
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
	}

	@Override
	public String printUsage() {
		// Builds the multi-line help text that main prints when no arguments are given.
		StringBuilder str = new StringBuilder();
		str.append("Usage: ARConfigComparator: Compares configuration from CCS backup with existing CCS configs.").append("\n").append(
				"--------------------------------------------------------------------------------------------------------").append("\n");
		str.append("\t").append("[-u user] [-p password] [-a authString][-x server] [-t tcpPort]").append("\n");
		str.append("\t").append("[-considerNewConfigtrue|false - Whether it should consider new configs added in CCS form as a difference and should log it. Default false]")
				.append("\n");
		str.append("\t")
				.append("[-considerMissingLocalConfPresentGlobaltrue|false - Whether it should consider configurations missing at local level but present at global level with same value as a difference and should log it. Default false]")
				.append("\n");
		str.append("\t")
				.append("[-excludeConfigList list of Config Names separated by comma which should be excluded from comparision]")
				.append("\n");
		str.append("\t")
				.append("[-excludeComponentTypeList list of Component Types separated by comma which should be excluded from comparision]")
				.append("\n");
		str.append("\t").append("[-reportPath  \"Path to file in which utility will log the differences found.\"]").append("\n");
		str.append("-------------------------------------------------------------------------------------------------------");
		return str.toString();
	}
}
