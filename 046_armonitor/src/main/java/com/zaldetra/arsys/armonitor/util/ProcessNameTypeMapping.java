/*
 * Classifies a running process by its command line: each constant pairs a display name and a type
 * with substrings that must all appear in the command and, optionally, substrings that must not.
 * findMatch tests the constants in declaration order and returns the first whose rules pass, so
 * the order of the constants decides ties, while isMatched applies the same test to one chosen
 * constant. Several constants share a type, and Windows and Unix variants share a name.
 */
package com.zaldetra.arsys.armonitor.util;

/**
 * Enum to define process name and type for AR System related processes.
 */
public enum ProcessNameTypeMapping {

	
	/**
	 * Needing only "-sn" and coming first, this constant wins for any command containing that
	 * flag, ahead of the more specific plugin-server entries below.
	 */
	SERVICE_JAVA_PLUGINSVR("BMC:ServiceJavaPluginServer","BMC:JavaPluginServer",new String[]{"-sn"},null), 
	/**
	 * The exclusions stop this constant from claiming commands that hold the same main class plus
	 * "fts", "arasj", "ne;" or "shared;". For example, "java ARPluginServerMain fts" fails here
	 * and later matches FTS_JAVA_PLUGINSVR.
	 */
	DEFLT_JAVA_PLUGINSVR("BMC:DefaultJavaPluginServer","BMC:JavaPluginServer",new String[]{"com.zaldetra.arsys.pluginsvr.ARPluginServerMain"},new String[]{"fts","arasj","ne;","shared;"}), 
	DSOJ("BMC:DSOJServer", "BMC:DSOJServer", new String[]{"com.zaldetra.arsys.dsoj.DSOServer"}, null),
	C_PLUGINSVR_WINDOWS("BMC:NativePluginServer","BMC:NativePluginServer",new String[]{"arplugin.exe"},null),
	/**
	 * The trailing space requires the word to be followed by a space, so the Windows form
	 * "arplugin.exe" does not satisfy this entry.
	 */
	C_PLUGINSVR_UNIX("BMC:NativePluginServer","BMC:NativePluginServer",new String[]{"arplugin "},null),
	AR_DISPATCHER("BMC:ARDispatcher","BMC:ARDispatcher",new String[]{"arsvcdsp"},null),
	SNMP_DEMON("BMC:SNMPDaemon", "BMC:SNMPDaemon", new String[]{"arsnmpd"}, null),
	FTS_JAVA_PLUGINSVR("BMC:FtsJavaPluginServer","BMC:JavaPluginServer",new String[]{"fts","com.zaldetra.arsys.pluginsvr.ARPluginServerMain"},null),
	APPROVAL_JAVA_PLUGINSVR("BMC:ApprovalJavaPluginServer","BMC:JavaPluginServer",new String[]{"arasj","com.zaldetra.arsys.pluginsvr.ARPluginServerMain"},null),
	CARTE_SERVER("BMC:CarteServer", "BMC:CarteServer", new String[]{"org.pentaho.di.www.Carte"}, null), 
	NATIVE_DSO_WINDOWS("BMC:NativeDSOServer", "BMC:NativeDSOServer", new String[]{"serverds.exe"}, null),
	NATIVE_DSO_UNIX("BMC:NativeDSOServer", "BMC:NativeDSOServer", new String[]{"arservdsd"}, null),
	EMAIL_ENGINE_UNIX("BMC:EmailEngine", "BMC:EmailEngine", new String[]{"emaild.sh"}, null),
	CMDB_DISPATCHER("BMC:CMDBDispatcher", "BMC:CMDBDispatcher", new String[]{"arcmdbd"}, null),
	RE("BMC:ReconcilationEngine", "BMC:ReconcilationEngine", new String[]{"arrecond"}, null),
	NE_WINDOWS("BMC:NormalizationEngine","BMC:JavaPluginServer",new String[]{"ne;","com.zaldetra.arsys.pluginsvr.ARPluginServerMain"},null),
	NE_UNIX("BMC:NormalizationEngine","BMC:JavaPluginServer",new String[]{"normeng"},null),	
	ATRIUM_SHARED_PLUGINSVR_WINDOWS("BMC:AtriumSharedPluginServer","BMC:JavaPluginServer",new String[]{"shared;","com.zaldetra.arsys.pluginsvr.ARPluginServerMain"},null),
	ATRIUM_SHARED_PLUGINSVR_UNIX("BMC:AtriumSharedPluginServer","BMC:JavaPluginServer",new String[]{"atriumplugin"},null),
	SLMBR_SERVICE("BMC:SLMBRService", "BMC:SLMBRService", new String[]{"slmbrsvc"}, null),
	SLM_COLLECTOR_SERVICE("BMC:SLMCollectorService", "BMC:SLMCollectorService", new String[]{"slmcollsvc"}, null),
	FILE_DEPLOYER("BMC:FileDeployer","BMC:FileDeployer",new String[]{"com.zaldetra.arsys.filedeployer.ARFileDeployerDaemon"},null),
	FLASHBOARD_SERVER_UNIX("BMC:FlashBoardServer", "BMC:FlashBoardServer", new String[]{"flashboards", "server.sh"}, null);

	private String name;
	private String type;
	/**
	 * Every entry must occur as a case-sensitive substring of the command, and all constants
	 * supply a non-empty array.
	 */
	private String[] mustHaveWords;
	/**
	 * Null means the constant has no exclusions.
	 */
	private String[] mustNotHaveWords;

	private ProcessNameTypeMapping(String name, String type, String[] mustHaveWords, String[] mustNotHaveWords) {
		this.name = name;
		this.type = type;
		this.mustHaveWords = mustHaveWords;
		this.mustNotHaveWords = mustNotHaveWords;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Finds the matching {@link ProcessNameTypeMapping} enum for given command
	 * 
	 * @param processCommand
	 *            the command to match against
	 * @return matched {@link ProcessNameTypeMapping}, or null if none matches
	 */
	public static ProcessNameTypeMapping findMatch(String processCommand) {
		// values() returns constants in declaration order, and the loop returns on the first full
		// match.
		for (ProcessNameTypeMapping processNameType : ProcessNameTypeMapping
				.values()) {
			boolean isMatched = true;
			for (String commandString : processNameType.mustHaveWords) {
				// A null command throws NullPointerException here, because every constant has at
				// least one required word.
				if (!processCommand.contains(commandString)) {
					isMatched = false;
					break;
				}

			}
			if (isMatched) {// must have words matched
				// Exclusions are checked only after all required words are found, and any single
				// hit rejects the constant.
				if (processNameType.mustNotHaveWords != null) {
					isMatched = true;
					for (String commandString : processNameType.mustNotHaveWords) {
						if (processCommand.contains(commandString)) {
							isMatched = false;
							break;
						}
					}
				}
			}

			if (isMatched)
				return processNameType;
		}
		// Reached when no constant's rules pass, so callers must handle null.
		return null;
	}

	/**
	 * Return true if processCommand is matched with given
	 * ProcessNameTypeMapping else false
	 * 
	 * @param processCommand
	 * @param processNameTypeMapping
	 * @return true/false
	 */
	public static boolean isMatched(String processCommand,
			ProcessNameTypeMapping processNameTypeMapping) {
		boolean isMatched = true;
		ProcessNameTypeMapping processNameType = processNameTypeMapping;
		// This is the same test as findMatch for a single constant, and a null mapping throws
		// NullPointerException at this dereference.
		for (String commandString : processNameType.mustHaveWords) {
			if (!processCommand.contains(commandString)) {
				isMatched = false;
				break;
			}
		}
		if (isMatched) {// must have words matched
			if (processNameType.mustNotHaveWords != null) {
				for (String commandString : processNameType.mustNotHaveWords) {
					if (processCommand.contains(commandString)) {
						isMatched = false;
						break;
					}
				}
			}
		}

		return isMatched;

	}
}
