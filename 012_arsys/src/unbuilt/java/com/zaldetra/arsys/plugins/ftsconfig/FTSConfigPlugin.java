/*
 * Presents full-text search server settings as one record whose data lives in configuration files,
 * not in a database table. The static init step reads path settings from the plugin context,
 * converts forward slashes to the platform separator, and stores the derived file and folder
 * locations in static fields that every later call shares, so init must run before any entry call.
 * Reads go through readconfFile, which parses the server config, the monitor config and two XML
 * config files into field values. Writes pass a record and all the stored paths to a helper that
 * rewrites the files. Every read and write holds the class lock, so only one runs at a time.
 */
package com.zaldetra.arsys.plugins.ftsconfig;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfFileHelper;
import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfigConfFileCreate;
import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfigPluginConstants;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FTSConfigPlugin extends ARDBCPlugin {
	private static Logger log = Logger.getLogger(FTSConfigPlugin.class);
	/**
	 * Created once in init and shared by every instance; the path fields below are also set only
	 * by init.
	 */
	private static FTSConfigConfFileCreate ftsFileHelper;
	private static String armonitorstr = "";
	private static File armonitorFile = null;
	private static String arconfStr = "";
	private static File arconfFile = null;
	private static String ftsFolder = "";
	private static File ftsPrimaryConfigFile = null;
	private static String ftsJavaPath = "";
	private static File ftsSecondaryConfigFile = null;
	private static String ftscoreFolder = "";
	private static String arhome = "";
	private static String arserverName = "";
	private static String pluginsvrFolder = "";
	private static String ftsCollectionDirectory = "";
	private static String ftsConfigurationDirectory = "";

	/**
	 * Must run before any entry method, because they all read the static paths set here. A missing
	 * config item makes the replace call fail, so startup stops.
	 */
	public static void init(ARPluginContext arPluginContext) throws ARException {
		log.info("###############################################################");
		log.info("Plugin initialization.");
		log.info("Plugin name is " + arPluginContext.getPluginInfo().getName());
		log.info("Plugin version is "
				+ arPluginContext.getPluginInfo().getVersion());

		ftsFileHelper = new FTSConfigConfFileCreate();

		arconfStr = arPluginContext.getConfigItem("arconfPath");
		// Config values are written with forward slashes; swapping in the platform separator keeps
		// the paths built below consistent on each system.
		arconfStr = arconfStr.replace("/", FTSConfFileHelper.getFileSeparator());
		log.debug("AR Conf Path: " + arconfStr);

		armonitorstr = arPluginContext.getConfigItem("armonitorPath");
		armonitorstr = armonitorstr.replace("/",
				FTSConfFileHelper.getFileSeparator());
		log.debug("AR Monitor Path: " + armonitorstr);

		ftsFolder = arPluginContext.getConfigItem("ftsFolder");
		ftsFolder = ftsFolder.replace("/", FTSConfFileHelper.getFileSeparator());
		log.debug("FTS Folder Path: " + ftsFolder);

		ftsJavaPath = arPluginContext.getConfigItem("ftsJavaPath");
		ftsJavaPath = ftsJavaPath.replace("/",
				FTSConfFileHelper.getFileSeparator());
		log.debug("FTS java Path:" + ftsJavaPath);

		// The server home is taken to be the same directory as the ar config path, so the
		// pluginsvr folder is built under that base as well.
		arhome = arconfStr;

		// For example, an arconfPath of /opt/ar on a system whose separator is a slash gives
		// /opt/ar/conf/ar followed by the helper's config extension.
		arconfFile = new File(arconfStr + FTSConfFileHelper.getFileSeparator()
				+ "conf" + FTSConfFileHelper.getFileSeparator() + "ar"
				+ FTSConfFileHelper.getConfExtension());
		armonitorFile = new File(armonitorstr
				+ FTSConfFileHelper.getFileSeparator() + "armonitor"
				+ FTSConfFileHelper.getConfExtension());
		ftsPrimaryConfigFile = new File(ftsFolder
				+ FTSConfFileHelper.getFileSeparator() + "primary"
				+ FTSConfFileHelper.getFileSeparator() + "pluginsvr_config" + ".xml");
		ftsSecondaryConfigFile = new File(ftsFolder
				+ FTSConfFileHelper.getFileSeparator() + "secondary"
				+ FTSConfFileHelper.getFileSeparator() + "pluginsvr_config" + ".xml");
		ftscoreFolder = ftsFolder + FTSConfFileHelper.getFileSeparator()
				+ "core";
		// These three come from the server's own configuration entries, not from plugin config
		// items, and are passed unchanged to every write.
		arserverName = arPluginContext.getARConfigEntry("Server-Name");
		ftsCollectionDirectory = arPluginContext
				.getARConfigEntry("Full-Text-Collection-Directory");
		ftsConfigurationDirectory = arPluginContext
				.getARConfigEntry("Full-Text-Configuration-Directory");

		pluginsvrFolder = arhome + FTSConfFileHelper.getFileSeparator()
				+ "pluginsvr";
		log.info("###############################################################");
	}
    
    @Override
    public String createEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldsList, long transId, Entry entry) throws ARException {
        String ar = "";
        try {
            // The class lock keeps this write from interleaving with other reads or writes of the
            // same files.
            synchronized (FTSConfigPlugin.class) {
                    log.debug("In Method createEntry");
                    ftsFileHelper.createEntryFTS(arconfFile, armonitorFile, ftsPrimaryConfigFile,
        					ftsSecondaryConfigFile, ftscoreFolder, arserverName,
        							pluginsvrFolder, arhome, ftsJavaPath,
        							ftsCollectionDirectory,
        							ftsConfigurationDirectory, entry);
            }
    	    return ar;
        } catch(Exception ex) {
        	// Any failure in the helper comes back to the caller as an ARException with fixed
        	// codes 2 and 8750 and the cause's message.
        	throw new ARException(2, 8750, "Failed to Create or Update File " + ex.getLocalizedMessage());
        }
    }
    
    @Override
    public Entry getEntry(ARPluginContext arPluginContext, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId,
			int[] idList) throws ARException {
		try {
			Entry entry;
			synchronized (FTSConfigPlugin.class) {
				entry = readconfFile();
			}
			return entry;
		} catch (Throwable thr) {
			// Failures, including unparsable port or memory numbers, come back as an unchecked
			// exception rather than an ARException.
			throw new RuntimeException(
					"The FTS Config Plugin could not retrieve getEntry", thr);
		}
	}

	@Override
	public void setEntry(ARPluginContext context, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId,
			Entry entry, Timestamp getTimestamp) throws ARException {
		try {
			synchronized (FTSConfigPlugin.class) {
				log.debug("In Method setEntry");
				Entry entry1 = readconfFile();
				// Incoming values replace the ones read from the files, and fields the caller did
				// not send keep their current file-derived values.
				entry1.putAll(entry);
				ftsFileHelper.createEntryFTS(arconfFile, armonitorFile,
						ftsPrimaryConfigFile,
						ftsSecondaryConfigFile, ftscoreFolder, arserverName,
								pluginsvrFolder, arhome, ftsJavaPath,
								ftsCollectionDirectory,
								ftsConfigurationDirectory, entry1);
			}
		} catch (Exception ex) {
			throw new ARException(2, 8750,
					"Failed to Create or Update File "
							+ ex.getLocalizedMessage());
		}
	}
    @Override
    public List<Entry> getListEntryWithFields(ARPluginContext arPluginContext,
			String tableName, List<ARVendorField> fieldsList, long transId,
			QualifierInfo qualifier, List<SortInfo> sortList,
			List<EntryListFieldInfo> getListFields, int startAt,
			int maxRetrieve, OutputInteger numMatches) throws ARException {
		List<Entry> listEntries = new ArrayList<Entry>();
		try {
			synchronized (FTSConfigPlugin.class) {
				Entry entry = readconfFile();
				log.debug("In Method getListEntryWithFields");
				// single fixed entry id in field 1
				entry.put(Integer.valueOf(1), new Value("000000000000001"));
				listEntries.add(entry);
				// When the caller asks for a match count, it is always 1.
				if (numMatches != null) {
					numMatches.setValue(listEntries.size());
				}
			}
			return listEntries;
		} catch (Throwable thr) {
			throw new RuntimeException(
					"The FTS Config Plugin could not retrieve getListEntryWithFields",
					thr);
		}
	}
    
    @Override
    public void terminate(ARPluginContext arPluginContext) throws ARException {
        
    	arconfFile = null;
    	armonitorFile = null;
    	ftsPrimaryConfigFile = null;
    	ftsSecondaryConfigFile = null;
        if (log.isInfoEnabled()) {
            log.info("###############################################################");
            log.info("Plugin name is " + arPluginContext.getPluginInfo().getName());
            log.info("Plugin terminated");
            log.info("###############################################################");
        }
    }
    /**
	 * Reads from different configuration files and files and prepare the value
	 * set for different fields.
	 */
	public Entry readconfFile() {
		// Each value is read from its file, filled with a default when absent, and combined into
		// the agent flag and the server configuration code before being stored in the entry.
		Entry entry = new Entry();
		try {
			log.debug("In Method getEntry");
			String osName = FTSConfFileHelper.getOsName();
			// The agent flag starts at 1 and the configuration code at 0; the steps below may
			// change both.
			int fts_agent_val = 1;
			int svr_confg_val = 0;
			String keysearchprim = "";
			String keysearchsec = "";
			// On Windows the separator is repeated in the key, so the monitor file is searched for
			// fts, two separators, then primary; elsewhere a single separator is used.
			if (FTSConfFileHelper.isMemberWindows(osName)) {
				keysearchprim = "fts" + FTSConfFileHelper.getFileSeparator()
						+ FTSConfFileHelper.getFileSeparator() + "primary";
			} else {
				keysearchprim = "fts" + FTSConfFileHelper.getFileSeparator()
						+ "primary";
			}
			if (FTSConfFileHelper.isMemberWindows(osName)) {
				keysearchsec = "fts" + FTSConfFileHelper.getFileSeparator()
						+ FTSConfFileHelper.getFileSeparator() + "secondary";
			} else {
				keysearchsec = "fts" + FTSConfFileHelper.getFileSeparator()
						+ "secondary";
			}
			String strPrimaryJVM = ftsFileHelper.readArMonitorforJVM(
					armonitorFile, keysearchprim);
			// A missing JVM memory value becomes "0" so the parseInt call later does not fail.
			if ((strPrimaryJVM == null) || (strPrimaryJVM.equals(""))) {
				strPrimaryJVM = "0";
			}
			log.debug("In Method readconfFile:strPrimaryJVM" + strPrimaryJVM);
			String strSecondaryJVM = ftsFileHelper.readArMonitorforJVM(
					armonitorFile, keysearchsec);
			if ((strSecondaryJVM == null) || (strSecondaryJVM.equals(""))) {
				strSecondaryJVM = "0";
			}
			log.debug("In Method readconfFile:strSecondaryJVM"+strSecondaryJVM);
			boolean isarcfgComm = ftsFileHelper.isArcfgCommented(arconfFile,
					"Server-Plugin-Alias", "ARSYS.ARF.FTS ARSYS.ARF.FTS");
			String svrname = ftsFileHelper.readArcfgforPort(arconfFile,
					"Server-Plugin-Alias", "ARSYS.ARF.FTS ARSYS.ARF.FTS");
			String primserverName = "";
			String actualPort = "";
			if ((svrname != null) && (!svrname.equals(""))) {
				// A value such as host:9977 gives server name host and port 9977; without a colon
				// the port stays empty.
				String[] instanceTokens = svrname.split(":");
				primserverName = instanceTokens[0];
				actualPort = (instanceTokens.length > 1) ? instanceTokens[1] : "";
			}
			log.debug("In Method readconfFile:primserverName"+primserverName+actualPort);
			String ftsport1 = ftsFileHelper
					.retrievePort(ftsPrimaryConfigFile);
			log.debug("In Method readconfFile:ftsport1"+ftsport1);
			String ftsport2 = ftsFileHelper
					.retrievePort(ftsSecondaryConfigFile);
			log.debug("In Method readconfFile:ftsport2"+ftsport2);
			// An empty port or the unreplaced PLUGINPORT placeholder, matched in any case, is
			// treated as port 0.
			if ((ftsport1 == null) || (ftsport1.equals(""))
					|| ftsport1.equalsIgnoreCase("PLUGINPORT")) {
				ftsport1 = "0";
			}
			if ((ftsport2 == null) || (ftsport2.equals(""))
					|| ftsport2.equalsIgnoreCase("PLUGINPORT")) {
				ftsport2 = "0";
			}
			boolean isArmonitorsetforWriter = ftsFileHelper
					.readArMonitorforConfig(armonitorFile, keysearchprim);
			boolean isArmonitorsetforReader = ftsFileHelper
					.readArMonitorforConfig(armonitorFile, keysearchsec);
			// The agent flag is 1 only when neither the writer key nor the reader key was found in
			// the monitor file.
			if ((!isArmonitorsetforWriter) && (!isArmonitorsetforReader)) {
				fts_agent_val = 1;
			} else {
				fts_agent_val = 0;
			}
			String svrtype = ftsFileHelper.readArcfgForProperty(arconfFile,
					"Full-Text-Mode");
			String issvrgrpmember = ftsFileHelper.readArcfgForProperty(
					arconfFile, "Server-Group-Member");
			// Code 1 comes from group membership when both keys or only the reader key are set,
			// and from the primary mode when neither is set. Code 2 only comes when neither key is
			// set, membership is T and the mode is Server-Group-secondary. Writer-only always
			// gives 0.
			if ((isArmonitorsetforWriter) && (isArmonitorsetforReader)) {
				if ((issvrgrpmember != null) && (!issvrgrpmember.equals(""))
						&& (issvrgrpmember.equalsIgnoreCase("T"))) {
					svr_confg_val = 1;
				} else {
					svr_confg_val = 0;
				}
			} else if ((!isArmonitorsetforWriter) && (!isArmonitorsetforReader)) {
				if ((issvrgrpmember != null) && (!issvrgrpmember.equals(""))
						&& (issvrgrpmember.equalsIgnoreCase("T"))) {
					if ((svrtype != null) && (!svrtype.equals(""))
							&& (svrtype.equalsIgnoreCase("Server-Group-primary"))) {
						svr_confg_val = 1;
					} else if ((svrtype != null) && (!svrtype.equals(""))
							&& (svrtype.equalsIgnoreCase("Server-Group-secondary"))) {
						svr_confg_val = 2;
					} else {
						svr_confg_val = 0;
					}
				} else {
					svr_confg_val = 0;
				}
			} else if ((isArmonitorsetforWriter) && (!isArmonitorsetforReader)) {
				svr_confg_val = 0;
			} else if ((!isArmonitorsetforWriter) && (isArmonitorsetforReader)) {
				if ((issvrgrpmember != null) && (!issvrgrpmember.equals(""))
						&& (issvrgrpmember.equalsIgnoreCase("T"))) {
					svr_confg_val = 1;
				} else {
					svr_confg_val = 0;
				}
			} else {
				svr_confg_val = 0;
			}
			// actualPort is never null here, since it starts as an empty string, so an empty port
			// simply matches neither stored port unless one of them is also empty.
			if ((actualPort != null) && (ftsport1.equals(actualPort))) {
				log.info("Port in ar.cfg matches writer port");
			} else if ((actualPort != null) && (ftsport2.equals(actualPort))) {
				log.info("Port in ar.cfg matches reader port");
			} else {
				// Only for the secondary code 2 does a nonempty, non-matching config port replace
				// the reader port; the inconsistency message is logged either way.
				if ((actualPort != null) && (!actualPort.equals(""))
						&& (svr_confg_val == 2)) {
					ftsport2 = actualPort;
					log.info("Setting Port for Secondary Server from ar.cfg");
				}
				log.info("Incosistent Port in ar.cfg and pluginsvr_config.xml");
			}
			// For code 2 the agent flag no longer depends on the monitor file: 1 when the alias
			// line is commented out, otherwise 0.
			if ((svr_confg_val == 2) && (isarcfgComm)) {
				fts_agent_val = 1;
			} else if ((svr_confg_val == 2) && (!isarcfgComm)) {		
				fts_agent_val = 0;
			}
			String ftsCollectionDir = ftsFileHelper.readArcfgForProperty(
					arconfFile, "Full-Text-Collection-Directory");
			String ftsConfigDir = ftsFileHelper.readArcfgForProperty(
					arconfFile, "Full-Text-Configuration-Directory");
			entry.put(FTSConfigPluginConstants.FIELD_FTS_AGENT_ENABLED
					.getFieldID(), new Value(fts_agent_val));
			entry.put(FTSConfigPluginConstants.FIELD_SERVER_CONFIGURATION
					.getFieldID(), new Value(svr_confg_val));
			// parseInt throws on any non-numeric port, including one copied from the config in the
			// step above, and the catch below wraps that error.
			entry.put(FTSConfigPluginConstants.FIELD_FTS_PORT1.getFieldID(),
					new Value(Integer.parseInt(ftsport1)));
			entry.put(FTSConfigPluginConstants.FIELD_MAX_JVM_MEM1.getFieldID(),
					new Value(Integer.parseInt(strPrimaryJVM)));
			entry.put(FTSConfigPluginConstants.FIELD_PRIMARY_SVR_NAME
					.getFieldID(), new Value(primserverName));
			entry.put(FTSConfigPluginConstants.FIELD_FTS_PORT2.getFieldID(),
					new Value(Integer.parseInt(ftsport2)));
			entry.put(FTSConfigPluginConstants.FIELD_MAX_JVM_MEM2.getFieldID(),
					new Value(Integer.parseInt(strSecondaryJVM)));
			entry.put(
					FTSConfigPluginConstants.FIELD_FTS_COLLECTION_DIR
							.getFieldID(), new Value(ftsCollectionDir));
			entry.put(FTSConfigPluginConstants.FIELD_FTS_CONFIG_DIR
					.getFieldID(), new Value(ftsConfigDir));
			return entry;
		} catch (Throwable thr) {
			// Any parse or file error ends the read as an unchecked exception, so callers never
			// get a partly filled entry.
			throw new RuntimeException(
					"Could Not Retrieve FTS Configuration data from Files.", thr);
		}
	}	
    
}
