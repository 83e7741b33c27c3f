/*
 * Adds or removes the ReconReportUtility classpath jars and an install-path parameter on the
 * ARSYS.ARF.ARMIGRATE plugin definition that lives in the plugin server's pluginsvr_config.xml.
 * The constructor collects the install directory, the config-file paths and the server login
 * details from the environment and from ar.conf. execute turns the first argument into an add or
 * delete flag and then calls updatePluginConfigEntriedForARMigrate. That method logs in, fetches
 * the definition through an ArrayCentralConfig, edits it in memory, and then unregisters and
 * re-registers it. Finally it logs out and clears the shared static centralConfig.
 */
package com.zaldetra.arsys.artools.pluginconfigupdater;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.util.ARPluginDefinition;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class PluginServerConfigTask {


	private static final String RECON_REPORT_UTILITY_FOLDER_NAME ="ReconReportUtility";
	private static final String RECONUTILITYINSTALLPATH_USER_DEFINED_VARIABLE="reconutilityinstallpath";
	private static final String PLUGIN_NAME="ARSYS.ARF.ARMIGRATE";
	String FILESEPARATOR = File.separator;

	String installDir = "";
	String pluginServerConfigFileName = "";
	String pluginServerFolder = "";
	String sdkBinPath = "";
	String pluginName = "";
	String pluginFileName = "";
	String pluginClassName = "";
	String userName = "";
	String password = "";
	String serverName = "";
	String port = "";
	List<String> processedPluginPaths = null;
	List<String> processedPluginLocations = null;
	Map<String, String> processedUserDefined = null;
	/**
	 * Shared by all instances. It is assigned only inside updatePluginConfigEntriedForARMigrate
	 * and is set back to null in that method's finally block, so it is null again after each call
	 * returns.
	 */
	static ArrayCentralConfig centralConfig = null;
	public static final String CMDB_INTEGRATION_SHARED = "com.zaldetra.cmdb.integrations";

	private static final ARLogger LOGGER = ARLogger
			.getLogger(PluginServerConfigTask.class);

	public PluginServerConfigTask() {
		super();
		// This is null when BMC_AR_SERVER_HOME is unset. It has to be assigned before the next two
		// lines, because getPluginSvrConfigFile builds its path from installDir.
		this.installDir = Utils.getProductHomePath("BMC_AR_SERVER_HOME");
		this.pluginServerConfigFileName = getPluginSvrConfigFile()
				.getAbsolutePath();
		this.pluginServerFolder = getPluginSvrConfigFile().getParentFile()
				.getAbsolutePath();
		this.userName = "Remedy Application Service";
		// The value is kept exactly as stored in ar.conf; Utils.getARUserContext passes it through
		// ARUtilEgcp before it is set on the login context.
		this.password = Utils
				.getValueFromARConf("Remedy-App-Service-Password");
		this.serverName = Utils.getValueFromARConf("Server-Connect-Name");
		// Server-Connect-Name takes precedence. getValueFromARConf returns an empty string when
		// the key is absent or the file cannot be read, and that empty string triggers the
		// Server-Name fallback.
		if ("".equalsIgnoreCase(this.serverName)) {
			this.serverName = Utils.getValueFromARConf("Server-Name");
			LOGGER.info("Server-Name = " + this.serverName);
		}
		// If this is empty, Utils.getARUserContext leaves the connection's port unset.
		this.port = Utils.getValueFromARConf("TCD-Specific-Port");
		LOGGER.info("installDir = " + this.installDir);
		LOGGER.info("filename = " + this.pluginServerConfigFileName);
		LOGGER.info("userName = " + this.userName);
		LOGGER.info("serverName = " + this.serverName);
		LOGGER.info("port = " + this.port);
	}

	public void execute(String[] args) {
		LOGGER.info("Update to pluginsvr.xml with the autorecon entries started. ");
		boolean deleteentry = false;

		try {

			// Boolean.parseBoolean returns true only for the text true, in any letter case, so a
			// missing argument or values such as yes or 1 select adding.
			if (args != null && args.length > 0)
				deleteentry = Boolean.parseBoolean(args[0]);
			 
		} catch (Exception e) {

			deleteentry = false;
		}
		LOGGER.info("Fetch the value from CCS form for plugin");
		
		String logMsg="adding";
		
		if(deleteentry) {
			logMsg="deleting";
		}
		LOGGER.info("Command recieved for "+ logMsg+" plugin enteries");
		
		updatePluginConfigEntriedForARMigrate(PLUGIN_NAME,pluginServerFolder,deleteentry);
		
		LOGGER.info("Update to pluginsvr.xml with the autorecon entries completed");
		
	}

	/**
	 * Resolves to installDir/pluginsvr/pluginsvr_config.xml. The constructor passes its absolute
	 * path to every central-config call and uses its parent folder as the base for all the jar
	 * paths.
	 */
	public File getPluginSvrConfigFile() {
		String fileName = installDir + this.FILESEPARATOR + "pluginsvr"
				+ this.FILESEPARATOR + "pluginsvr_config.xml";
		File pluginFile = new File(fileName);
		return pluginFile;
	}

	public File getPluginSvrFolder() {
		String fileName = installDir + this.FILESEPARATOR + "pluginsvr";
		File pluginFile = new File(fileName);
		return pluginFile;
	}

	
	public void updatePluginConfigEntriedForARMigrate(String pluginName, String pluginSrvFolder,boolean deleteentry) {
		LOGGER.info("Updating the path elements and user defined params for ARMigrate plugin.");
		// The finally block below always clears this static field, so a later call finds it null
		// and performs the whole update again with a fresh login.
		if (centralConfig == null) {
			ARServerUser userContext = null;
			try {
				userContext = Utils.getARUserContext(this.userName,
						this.password, this.serverName, this.port);
				
				centralConfig = CentralConfigFactory.newInstance(userContext, (this.installDir
						+ FILESEPARATOR + "Logs" + FILESEPARATOR),
						"CCSPluginRegistrationLog.log")
						.newArrayCentralConfig();
				LOGGER.info("pluginName = " + pluginName);
				LOGGER.info("pluginFileName = " + this.pluginFileName);
				ARPluginDefinition def = centralConfig.getPlugin(pluginName,
						this.pluginServerConfigFileName, null);
				// When no definition exists under this plugin name, nothing is changed and only
				// the cleanup in the finally block runs.
				if (def != null) {
					// The definition is edited in memory first. The current one is unregistered and
					// the edited copy is registered again under the same name at the end.
					ARPluginDefinition original = centralConfig.getPlugin(pluginName,
							this.pluginServerConfigFileName, null);
					
				
					// The LinkedHashSet keeps the existing jar order. It ignores jars that are
					// already present, so repeated add runs do not duplicate entries, and removing
					// a jar that is absent does nothing.
					LinkedHashSet<String> classpathNew = new LinkedHashSet<String>(def.getClassPathJars());
					
					if(deleteentry==false)
					{
						// Each path has the form pluginSrvFolder/ReconReportUtility/plugins/jar.
						// The delete branch must build exactly the same strings, because removal
						// matches the exact text.
						classpathNew.add(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.commonui_9.1.10.build009.jar");
						classpathNew.add(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"org.eclipse.equinox.common_3.10.0.v20180412-1130.jar");
						classpathNew.add(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.ui_9.1.10.build009.jar");
						classpathNew.add(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.documenteditor_9.1.10.build009.jar");
						classpathNew.add(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"org.eclipse.osgi_3.13.0.v20180409-1500.jar");
						classpathNew.add(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.ui.diff_9.1.10.build009.jar");
						classpathNew.add(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.ui.diff.reconreport_9.1.10.build009.jar");
					
						def.setClassPathJars(new ArrayList<String>(classpathNew));
					
						// Stores the ReconReportUtility folder under the key
						// reconutilityinstallpath; the delete branch removes the same key.
						def.getUserDefinedParams().put(RECONUTILITYINSTALLPATH_USER_DEFINED_VARIABLE, pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME);
					
						// A main jar file name is filled in only when the definition has none, so
						// an existing file name is kept.
						if (def.getFileName() == null
								|| def.getFileName().isEmpty())
							def.setFileName(pluginSrvFolder+FILESEPARATOR+"armigrate91_build009.jar");
					}
					else
					{
						classpathNew.remove(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.commonui_9.1.10.build009.jar");
						classpathNew.remove(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"org.eclipse.equinox.common_3.10.0.v20180412-1130.jar");
						classpathNew.remove(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.ui_9.1.10.build009.jar");
						classpathNew.remove(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.documenteditor_9.1.10.build009.jar");
						classpathNew.remove(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"org.eclipse.osgi_3.13.0.v20180409-1500.jar");
						classpathNew.remove(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.ui.diff_9.1.10.build009.jar");
						classpathNew.remove(pluginSrvFolder+FILESEPARATOR+RECON_REPORT_UTILITY_FOLDER_NAME+FILESEPARATOR+"plugins"+FILESEPARATOR+"com.zaldetra.arsys.studio.ui.diff.reconreport_9.1.10.build009.jar");
					
						// The delete branch leaves the plugin file name untouched, even when an
						// earlier add run filled it in.
						def.setClassPathJars(new ArrayList<String>(classpathNew));
					
						def.getUserDefinedParams().remove(RECONUTILITYINSTALLPATH_USER_DEFINED_VARIABLE);
					
					}
					// The current entry is unregistered first so that the edited definition can be
					// registered under the same name.
					centralConfig.unregisterPlugin(pluginName,
							this.pluginServerConfigFileName, null);
					try {
						centralConfig.registerPlugin(def,
								this.pluginServerConfigFileName, null);
					} catch (Exception e) {
						// Put the previous definition back so it is not lost.
						centralConfig.registerPlugin(original,
								this.pluginServerConfigFileName, null);
						// Rethrowing sends the failure to the outer catch, which logs it as a
						// warning, so no exception from this block reaches the caller.
						throw e;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LOGGER.warn("failed to fetch plugin defination", e);
			} finally {
				try {
					// Logs out whenever a context was built, including when the fetch or the
					// registration failed.
					if (userContext != null) {
						userContext.logout();
					}
					if (centralConfig != null)
						centralConfig = null;
				} catch (Exception e) {
					LOGGER.warn("issue occured in finally block", e);
				} finally {
					// Runs even when logout threw and the assignment above was skipped, so the
					// static field ends up null in every case.
					if (centralConfig != null) {
						LOGGER.info("finally");
						centralConfig = null;
					}
				}
			}
		}
		LOGGER.info("Get Value from CCS Conf End ");
	}
}
