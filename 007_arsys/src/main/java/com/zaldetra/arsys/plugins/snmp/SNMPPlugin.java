/*
 * ARDBC plugin that presents the SNMP agent configuration files as a single record keyed by
 * numeric field ids. init resolves the arsnmpd, armonitor and snmpd file paths and the server name
 * into static fields, and every later operation reads them. Reads parse the arsnmpd properties and
 * armonitor settings into an Entry through readconfFile. Writes pass an Entry to
 * SNMPConfFileCreate.createEntrySNMP, and setEntry first merges the submitted fields over the
 * current file values. All file access is serialized on the class lock, and terminate clears the
 * helper and files, so init must run again before further calls.
 */
package com.zaldetra.arsys.plugins.snmp;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.snmp.helper.SNMPConfFileCreate;
import com.zaldetra.arsys.plugins.snmp.helper.SNMPConfFileHelper;
import com.zaldetra.arsys.plugins.snmp.helper.SNMPPluginConstants;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SNMPPlugin extends ARDBCPlugin implements SNMPPluginConstants {
	private static Logger log = Logger.getLogger(SNMPPlugin.class);
	/**
	 * Static state shared by every instance; it stays null until init runs and returns to null
	 * after terminate.
	 */
	private static SNMPConfFileCreate snmpFileHelper;
	/**
	 * Value of the arconfPath config item; it is the base directory for arsnmpd and snmpd.conf and
	 * is also passed to the file writer.
	 */
	private static String arsnmpdstr = "";
	private static String armonitorstr = "";	
	private static File arsnmpdFile = null;
	private static File snmpdFile = null;
	private static File armonitorFile = null;
	private static String arserverName = "";

	public static void init(ARPluginContext arPluginContext) throws ARException {
		log.info("###############################################################");
		log.info("Plugin initialization.");
		log.info("Plugin name is " + arPluginContext.getPluginInfo().getName());
		log.info("Plugin version is " + arPluginContext.getPluginInfo().getVersion());
		snmpFileHelper = new SNMPConfFileCreate();

		arsnmpdstr = arPluginContext.getConfigItem("arconfPath");
		log.debug("AR Conf Path: "+arsnmpdstr);
		
		armonitorstr = arPluginContext.getConfigItem("armonitorPath");
		log.debug("AR Monitor Path: "+armonitorstr);

		// Path is "<arconfPath>/conf/arsnmpd" plus the helper's configuration extension, using the
		// platform separator.
		arsnmpdFile = new File(arsnmpdstr+SNMPConfFileHelper.getFileSeparator()+
				"conf"+SNMPConfFileHelper.getFileSeparator()+
				"arsnmpd"+SNMPConfFileHelper.getConfExtension());

		armonitorFile = new File(armonitorstr+SNMPConfFileHelper.getFileSeparator()
				+"armonitor" + SNMPConfFileHelper.getConfExtension());

		snmpdFile = new File(arsnmpdstr + SNMPConfFileHelper.getFileSeparator()
				+SNMPConfFileHelper.getFileSeparator()
				+"conf"+SNMPConfFileHelper.getFileSeparator()
				+"snmpd.conf");

		// Server name read from the server configuration and forwarded to createEntrySNMP on every
		// write.
		arserverName = arPluginContext.getARConfigEntry("Server-Name");
		
		log.debug("AR Server Name: "+arserverName);
		log.info("###############################################################");

	}

	public String createEntry(ARPluginContext context, String tableName,
			List<ARVendorField> fieldsList, long transId, Entry entry) throws ARException {
		// The empty string is returned as the new entry id, because the plugin always exposes one
		// fixed record.
		String ar = "";
		try {
			log.debug("In Method createEntry");
			// The lock is on the class because the file fields are static, so writes from any
			// instance cannot interleave with reads or other writes.
			synchronized (SNMPPlugin.class) {
				snmpFileHelper.createEntrySNMP(arsnmpdFile,armonitorFile,snmpdFile, arsnmpdstr, arserverName, entry);			
			}
			return ar;
		} catch (Exception ex) {
			// Any failure, including a NullPointerException when init has not run, is reported as
			// an ARException with the cause's message appended.
			throw new ARException(2,8750,"Failed to Create or Update File " + ex.getLocalizedMessage());
		}
	}

	/**
	 * entryId and idList are ignored; the same single record is rebuilt from the files on every
	 * call, and failures surface as RuntimeException rather than ARException.
	 */
	public Entry getEntry(ARPluginContext arPluginContext, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId,int[] idList) throws ARException {
		try {
			synchronized (SNMPPlugin.class) {
				Entry entry = readconfFile();
				return entry;
			}

		} catch (Throwable thr) {
			throw new RuntimeException(
					"The SNMP Plugin could not retrieve getEntry", thr);
		}
	}

	public void setEntry(ARPluginContext context, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId,
			Entry entry, Timestamp getTimestamp) throws ARException {
		try {
			synchronized (SNMPPlugin.class) {
				log.debug("In Method setEntry");
				// Starting from the current file values and overlaying the request with putAll
				// lets fields the client did not send keep their existing values before the whole
				// set is rewritten.
				Entry entry1 = readconfFile();			
				entry1.putAll(entry);
				snmpFileHelper.createEntrySNMP(arsnmpdFile,armonitorFile,snmpdFile, arsnmpdstr, arserverName, entry1);			
			}
		} catch (Exception ex) {
			throw new ARException(2,8750,"Failed to Create or Update File " + ex.getLocalizedMessage());
		}
	}

	/**
	 * Qualifier, sort and paging arguments are ignored, so the list always holds exactly one entry
	 * and numMatches becomes 1.
	 */
	public List<Entry> getListEntryWithFields(ARPluginContext arPluginContext,
			String tableName, List<ARVendorField> fieldsList, long transId,
			QualifierInfo qualifier, List<SortInfo> sortList,
			List<EntryListFieldInfo> getListFields, int startAt, int maxRetrieve,
			OutputInteger numMatches) throws ARException {
		List<Entry> listEntries = new ArrayList<Entry>();
		try {
			synchronized (SNMPPlugin.class) {
				Entry entry = readconfFile();
				log.debug("In Method getListEntryWithFields");
				entry.put(new Integer(1),new Value("000000000000001"));
				listEntries.add(entry);
				if(numMatches != null) {
					numMatches.setValue(listEntries.size());
				}
			}

		} catch (Throwable thr) {
			throw new RuntimeException(
					"The SNMP Plugin could not retrieve getListEntryWithFields", thr);
		}
		return listEntries;

	}



	/**
	 * Only the file handles and helper are cleared; the path strings and server name keep their
	 * values until the next init.
	 */
	public void terminate(ARPluginContext arPluginContext)	throws ARException {
		arsnmpdFile = null;
		armonitorFile = null;
		snmpdFile = null;
		snmpFileHelper = null;
		if (log.isInfoEnabled()) {
			log.info("###############################################################");
			log.info("Plugin name is " + arPluginContext.getPluginInfo().getName());
			log.info("Plugin terminated");
			log.info("###############################################################");
		}
	}

	/**
	 * Builds the record by reading arsnmpd as properties and armonitor for a port and a
	 * configuration flag, then mapping each setting to its field id.
	 */
	public Entry readconfFile(){
		Entry entry = new Entry();
		try{
			log.debug("In Method getEntry");
			Properties arsnmpdMap = snmpFileHelper.readArSNMPD(arsnmpdFile);		
			String strPort = snmpFileHelper.readArMonitorforPort(armonitorFile);
			// An empty port string maps to 0; a non-numeric port throws NumberFormatException,
			// which is wrapped below.
			entry.put(new Integer(500007820), new Value(Integer.parseInt(strPort.equals("")?"0":strPort)));
			boolean isArmonitorset = snmpFileHelper.readArMonitorforConfig(armonitorFile);
			String sys_loc_str = arsnmpdMap.getProperty("syslocation");
			String admin_contact_str = arsnmpdMap.getProperty("syscontact");
			String read_only_community_str = "";
			// IPv4 community lines win: rocommunity6 is read only when rocommunity is absent, and
			// rwcommunity/rwcommunity6 follow the same rule.
			if(arsnmpdMap.getProperty("rocommunity") != null){
				read_only_community_str = arsnmpdMap.getProperty("rocommunity");	
			}else if(arsnmpdMap.getProperty("rocommunity6") != null){
				read_only_community_str = arsnmpdMap.getProperty("rocommunity6");
			}

			String read_write_community_str = "";
			if(arsnmpdMap.getProperty("rwcommunity") != null){
				read_write_community_str = arsnmpdMap.getProperty("rwcommunity");
			}else if(arsnmpdMap.getProperty("rwcommunity6") != null){
				read_write_community_str = arsnmpdMap.getProperty("rwcommunity6");
			}

			String read_only_user_name_usercomm = arsnmpdMap.getProperty("rouser");
			String read_write_user_name_usercomm = arsnmpdMap.getProperty("rwuser");
			String enable_traps_str = "";
			// The value is inverted into the form field: "1" becomes "0", "2" becomes "1", and
			// anything else, or a missing key, leaves an empty string.
			if(arsnmpdMap.getProperty("authtrapenable") != null && !arsnmpdMap.getProperty("authtrapenable").equals("") && arsnmpdMap.getProperty("authtrapenable").equals("1")){
				enable_traps_str =  "0";
			}else if(arsnmpdMap.getProperty("authtrapenable") != null && !arsnmpdMap.getProperty("authtrapenable").equals("") && arsnmpdMap.getProperty("authtrapenable").equals("2")){
				enable_traps_str =  "1";
			}

			String trap_version_str ="";

			int trap_ver = 0;
			// trapsink takes precedence over trap2sink; trap_ver records which one was used, 0 for
			// trapsink and 1 for trap2sink.
			if(arsnmpdMap.getProperty("trapsink") != null && !arsnmpdMap.getProperty("trapsink").equals("")){
				trap_version_str = arsnmpdMap.getProperty("trapsink");
				trap_ver = 0;
			}else if(arsnmpdMap.getProperty("trap2sink") != null && !arsnmpdMap.getProperty("trap2sink").equals("")){
				trap_version_str = arsnmpdMap.getProperty("trap2sink");
				trap_ver = 1;
			}

			entry.put(new Integer(1),new Value("000000000000001"));
			entry.put(new Integer(500007800), new Value(sys_loc_str != null ? sys_loc_str : ""));
			entry.put(new Integer(500007810), new Value(admin_contact_str != null ? admin_contact_str: ""));
			entry.put(new Integer(500007840), new Value(read_only_community_str != null ? read_only_community_str: ""));
			entry.put(new Integer(500007850), new Value(read_write_community_str != null ? read_write_community_str: ""));
			// Ends as 1 when a rouser or rwuser line is present and as 0 otherwise; the community
			// checks below only confirm 0.
			int auth_mode_req_str = 0;
			String user_name_usercomm_str = "";
			int access_mode_usercomm_str = 0;		
			String auth_mode_usercomm_str = "";
			String sys_receive_traps_str = "";
			String snmp_trap_community_str ="";
			int snmp_trap_port_int = 0;

			if(read_only_community_str != null && !read_only_community_str.equals("")){
				auth_mode_req_str = 0;
			}
			if(read_write_community_str != null && !read_write_community_str.equals("")){
				auth_mode_req_str = 0;
			}

			if(read_only_user_name_usercomm != null && !read_only_user_name_usercomm.equals("")){
				// The value is split on single spaces, so "monitor auth" yields user "monitor" and
				// mode "auth"; access mode 0 marks read-only.
				String[] instanceTokens = read_only_user_name_usercomm.split(" ");                        
				user_name_usercomm_str = instanceTokens[0];
				auth_mode_usercomm_str = instanceTokens.length > 1 ? instanceTokens[1] : ""; 
				access_mode_usercomm_str = 0;
				auth_mode_req_str = 1;
			}

			if(read_write_user_name_usercomm != null && !read_write_user_name_usercomm.equals("")){
				String[] instanceTokens = read_write_user_name_usercomm.split(" "); 
				// rwuser is processed after rouser and overwrites its results; when the first
				// token starts with noauth, auth or priv, for example "priv", it is treated as the
				// mode and the user name becomes empty.
				if(instanceTokens[0] != null && !instanceTokens[0].equals("") && !instanceTokens[0].startsWith("noauth") && !instanceTokens[0].startsWith("auth") && !instanceTokens[0].startsWith("priv")){
					user_name_usercomm_str = instanceTokens[0];
					if(instanceTokens.length > 1){
						auth_mode_usercomm_str =  instanceTokens[1];
					}else{
						auth_mode_usercomm_str =  "";
					}
				}else{
					user_name_usercomm_str = "";
					auth_mode_usercomm_str = instanceTokens[0];
				}
				access_mode_usercomm_str = 1;
				auth_mode_req_str = 1;
			}

			if(trap_version_str != null && !trap_version_str.equals("")){
												
				// Placeholder names containing a space are joined so that the split below keeps
				// each one as a single token.
				if (trap_version_str.contains("<Trap System>"))
						trap_version_str = trap_version_str.replace("<Trap System>", "<TrapSystem>");

				if (trap_version_str.contains("<Trap Community>"))
					trap_version_str = trap_version_str.replace("<Trap Community>", "<TrapCommunity>");

				// Expected token layout is host, then optional community, then optional port.
				String[] instanceTokens = trap_version_str.trim().split(" ");
				boolean portDetecetd = false;				 
				// A first token made only of digits is not taken as a host; for "udp6:[::1]:162"
				// the host becomes "::1" and the port 162 comes from the text after the last
				// colon.
				if(instanceTokens != null && instanceTokens.length >= 1 && instanceTokens[0] != null && !SNMPConfFileHelper.digitsOnly(instanceTokens[0])){				 
						 if(instanceTokens[0].contains("udp6:[")){
							 sys_receive_traps_str = instanceTokens[0].substring(instanceTokens[0].indexOf("[")+1,instanceTokens[0].indexOf("]"));
							 String port = instanceTokens[0].substring(instanceTokens[0].lastIndexOf(":")+1);
							 if(port != null && SNMPConfFileHelper.digitsOnly(port)){
								 snmp_trap_port_int = Integer.parseInt(port);
								 portDetecetd=true;								 
							 }else{
								 portDetecetd=false;
							 }
									 
						 }else				 
						 if(instanceTokens[0].contains("udp6:")){
							// Without brackets, everything after the first colon is the host, so
							// "udp6:fe80::1" gives "fe80::1" and no port.
							sys_receive_traps_str = instanceTokens[0].substring(instanceTokens[0].indexOf(":")+1);
						 }
						 else{
							 sys_receive_traps_str = instanceTokens[0];
						 }
				}
				// A second token made only of digits is not accepted as a community.
				if(instanceTokens != null && instanceTokens.length >1 && instanceTokens[1] != null && !SNMPConfFileHelper.digitsOnly(instanceTokens[1])){					 
						snmp_trap_community_str = instanceTokens[1];
				}
				if(instanceTokens != null && instanceTokens.length >2 && instanceTokens[2] != null && SNMPConfFileHelper.digitsOnly(instanceTokens[2]) && !portDetecetd){
						snmp_trap_port_int = Integer.parseInt(instanceTokens[2]);
				}				 
			}
			int auth_mode_user = 0;
			// "noauth" and any unrecognized or empty mode map to 0, "auth" maps to 1 and "priv"
			// maps to 2.
			if(auth_mode_usercomm_str.equals("noauth")){
				auth_mode_user = 0;
			}else if(auth_mode_usercomm_str.equals("auth")){
				auth_mode_user = 1;
			}else if(auth_mode_usercomm_str.equals("priv")){
				auth_mode_user = 2;
			}else{
				auth_mode_user = 0;
			}
			entry.put(new Integer(500007830),new Value(auth_mode_req_str));
			entry.put(new Integer(500007860), new Value(user_name_usercomm_str));
			entry.put(new Integer(500007870), new Value(access_mode_usercomm_str));
			entry.put(new Integer(500007880), new Value(auth_mode_user));
			entry.put(new Integer(500007910), new Value(enable_traps_str));
			entry.put(new Integer(500007920), new Value(trap_ver));
			entry.put(new Integer(500007930), new Value(sys_receive_traps_str));
			entry.put(new Integer(500007940), new Value(snmp_trap_community_str));
			entry.put(new Integer(500007950), new Value(snmp_trap_port_int));
			// The armonitor flag is stored inverted: true becomes "0" and false becomes "1".
			entry.put(new Integer(500007960), new Value(isArmonitorset?"0":"1"));
			// Both of these fields are always returned empty.
			entry.put(new Integer(500007890), new Value(""));
			entry.put(new Integer(500007900), new Value(""));

		}
		catch(Throwable thr) {
			// Every parse or I/O error is wrapped here, and the calling entry methods wrap it
			// again with their own message.
			throw new RuntimeException("Failed to read the data from SNMP Configuration Files.", thr);
		}
		return entry;		
	}

}
