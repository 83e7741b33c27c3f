/*
 * Builds SNMP agent configuration files from the values of an AR entry and switches the agent on
 * or off in the armonitor configuration. createEntrySNMP reads the entry fields, substitutes
 * defaults for missing ones, and calls createArsnmpdConfiguration, createSNMPDConfiguration and
 * configureSNMP in that order. The first two assemble a fresh list of lines that writeLines uses
 * to overwrite the whole file. The armonitor file is edited by reading every line with readLines,
 * replacing, commenting out or appending matching lines, and writing the list back. ipv4found and
 * ipv6found inspect the local host's addresses to decide which UDP transports and directives are
 * emitted, and readArMonitorforPort, readArMonitorforConfig and readArSNMPD read the results back.
 */
package com.zaldetra.arsys.plugins.snmp.helper;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Holds no instance state; every method works on the files passed in, and the only shared members
 * are the logger and the charset name.
 */
public class SNMPConfFileCreate implements SNMPPluginConstants {
	/**
	 * Charset name used by writeLines for every file this class writes.
	 */
	public static final String UTF_8 = "UTF-8";
	private static Logger log = Logger.getLogger(SNMPConfFileCreate.class);
	
	/**
	 * Looks for IPV4 address in list
	 * @param addresses
	 * @return boolean
	 */
	
	private boolean ipv4found(InetAddress[] addresses){
		boolean ipv4Found = false;
		int j;
		// Stops at the first address that NetHelper.isValidIP accepts and that is not a loopback,
		// so an empty array or a host whose only addresses are loopback yields false.
		for(j=0; j< addresses.length;j++){
			String addr = addresses[j].getHostAddress();
		  	log.debug("In ipv4found:V4:"+ addr);
		  	if (!ipv4Found && NetHelper.isValidIP(addr) && !addresses[j].isLoopbackAddress()) {
		  		log.debug("In ipv4found:V4:"+ addr);
		  		ipv4Found = true;
			    break;
			} 
		}
		return ipv4Found;
	}
	/**
	 * Looks for IPV6 address in list
	 * @param addresses
	 * @return boolean
	 */
	private boolean ipv6found(InetAddress[] addresses){
		boolean ipv6Found = false;
		int j;
		// Same scan as ipv4found but with NetHelper.isIPv6LiteralAddress; loopback addresses never
		// count.
		for(j=0; j< addresses.length;j++){
			String addr = addresses[j].getHostAddress();
		  	log.debug("In ipv6found:V6:"+ addr);
		  	if (!ipv6Found && NetHelper.isIPv6LiteralAddress(addr) && !addresses[j].isLoopbackAddress()) {
		  		log.debug("In ipv6found:V6:"+ addr);
		  		ipv6Found = true;
			    break;
			}
		}
		return ipv6Found;
	}
	/**
	 * Creates, Updates arsnmpd.conf file 
	 * @param arsnmpdfile
	 * @param armonitor
	 * @param sys_loc_str
	 * @param admin_contact_str
	 * @param snmp_port_int
	 * @param auth_mode_req_str
	 * @param read_only_community_str
	 * @param read_write_community_str
	 * @param user_name_usercomm_str
	 * @param access_mode_usercomm_str
	 * @param auth_mode_usercomm_str
	 * @param auth_pass_usercomm_str
	 * @param priv_key_pass_str
	 * @param enable_traps_str
	 * @param trap_version_str
	 * @param sys_receive_traps_str
	 * @param snmp_trap_community_str
	 * @param snmp_trap_port_int
	 * @throws Exception
	 */
	public void createArsnmpdConfiguration(File arsnmpdfile, File armonitor,String sys_loc_str, String admin_contact_str, int snmp_port_int,String auth_mode_req_str, String read_only_community_str, String read_write_community_str,
		    String user_name_usercomm_str, String access_mode_usercomm_str,String auth_mode_usercomm_str, String auth_pass_usercomm_str, String priv_key_pass_str,
		    String enable_traps_str, String trap_version_str, String sys_receive_traps_str, String snmp_trap_community_str,int snmp_trap_port_int) throws Exception {
		  try {
			
			 	// Resolves the canonical name of the local host and then all of its addresses; an
			 	// UnknownHostException from either call is caught at the end, logged as a warning,
			 	// and then no file is written.
			 	String localhoststr = InetAddress.getLocalHost().getCanonicalHostName();
			    InetAddress[] addresses = InetAddress.getAllByName(localhoststr);
			    boolean ipv4Found = this.ipv4found(addresses);
				boolean ipv6Found = this.ipv6found(addresses);
				// Maps the numeric security level "0", "1", "2" to noauth, auth, priv; any other
				// value passes through unchanged, so the "noauth" default set by createEntrySNMP
				// is written as is.
				if(auth_mode_usercomm_str.equals("0")){
					auth_mode_usercomm_str = "noauth";
				}
				else if(auth_mode_usercomm_str.equals("1")){
					auth_mode_usercomm_str = "auth";
				}
				else if(auth_mode_usercomm_str.equals("2")){
					auth_mode_usercomm_str = "priv";
				}
				
				// Maps "0" to trapsink and "1" to trap2sink; any other value, including the empty
				// default, is left unchanged and used as the directive word.
				if(trap_version_str.equals("0")){
					trap_version_str = "trapsink";
				}
				else if(trap_version_str.equals("1")){
					trap_version_str = "trap2sink";
				}
				// Lines are collected in file order; writeLines replaces the whole file, so
				// nothing from an earlier arsnmpd file is kept.
				List<String> lines = new  ArrayList<String>();;

				lines.add("# System Information");
				lines.add("sysdescr " + SNMPConfFileHelper.getOsName() + " " + SNMPConfFileHelper.getOsVersion());
				lines.add("syslocation " + sys_loc_str);
				lines.add("syscontact " + admin_contact_str);
				lines.add("sysservices 64");
				lines.add("");

				lines.add("# Access Control: BMC_SNMP_AUTHENTICATION_TYPE");	
				log.debug("In Community based:V4:" + ipv4Found+":V6:"+ipv6Found);
				// "0" selects community-based access; any other value, including the empty
				// default, takes the user-based branch. With both address families both plain and
				// "6" directives are written, with IPv6 alone only the "6" variants, and otherwise
				// (IPv4 only or nothing detected) only the plain ones.
				if(auth_mode_req_str.equals("0")){
					if(ipv4Found && ipv6Found){
						lines.add("rocommunity " + read_only_community_str);
						lines.add("rwcommunity " + read_write_community_str);
						lines.add("rocommunity6 " + read_only_community_str);
						lines.add("rwcommunity6 " + read_write_community_str);
					}else if(!ipv4Found && ipv6Found){
						lines.add("rocommunity6 " + read_only_community_str);
						lines.add("rwcommunity6 " + read_write_community_str);
					}else{
						lines.add("rocommunity " + read_only_community_str);
						lines.add("rwcommunity " + read_write_community_str);
					}
					lines.add("");
				}
				
				//BMC_SNMP_AUTHENTICATION_TYPE=User Based
				else{
					log.debug("In User Based:V4:" + ipv4Found+":V6:"+ipv6Found);
					// Access mode "0" gives a read-only user and any other value a read-write
					// user, followed by the mapped level; for example user U with access "1" and
					// level code "2" gives "rwuser U priv".
					if(access_mode_usercomm_str.equals("0")){
						lines.add("rouser " + user_name_usercomm_str + " " + auth_mode_usercomm_str);
					}
					else{
						lines.add("rwuser " + user_name_usercomm_str + " " + auth_mode_usercomm_str);
					}
					lines.add("");
				}
				
				lines.add("# Trap Information");
				// "0" here means traps are enabled and gives authtrapenable 1 plus one sink line;
				// any other value writes authtrapenable 2 and no sink.
				if(enable_traps_str.equals("0")){
					lines.add("authtrapenable 1");
					// The receiver format depends on the receiver and the host: an IPv6 literal
					// receiver R with port 162, community C and version "1" gives "trap2sink
					// udp6:[R]:162 C"; on an IPv6-only host a host-name receiver gets a "udp6:"
					// prefix with port after the community; otherwise the receiver is written
					// plain.
					if(NetHelper.isIPv6LiteralAddress(sys_receive_traps_str)) {
						lines.add(trap_version_str + " " + "udp6:[" + sys_receive_traps_str + "]:" + snmp_trap_port_int + " " + snmp_trap_community_str);
						lines.add("");
					}else if(!ipv4Found && ipv6Found){
							lines.add(trap_version_str + " " + "udp6:" + sys_receive_traps_str + " " + snmp_trap_community_str + " " + snmp_trap_port_int);
							lines.add("");
					}else{
						lines.add(trap_version_str + " " + sys_receive_traps_str + " " + snmp_trap_community_str + " " + snmp_trap_port_int);
						lines.add("");
					}
				}else{
					lines.add("authtrapenable 2");
					lines.add("");
				}
				lines.add("# AR Monitor Config File");
				// The absolute path is quoted so a path containing spaces stays one value.
				lines.add("arsmonitorfile \"" + armonitor.getAbsolutePath()+ "\"");//monitor config parameter 
				
				// The file is created first because canWrite returns false for a file that does
				// not exist yet.
				if(!arsnmpdfile.exists()) {
					createFile(arsnmpdfile);
				}
				if ((arsnmpdfile != null) && arsnmpdfile.exists() && arsnmpdfile.canWrite()) {
				 	SNMPConfFileCreate.writeLines(lines, arsnmpdfile);
				 	log.info("Updated SuccessFully" + arsnmpdfile.getAbsolutePath());
				}
				else {
				 log.warn("Could Not Write in File" + arsnmpdfile.getAbsolutePath());
				}
				
			    
		  } catch(UnknownHostException e) {
		      // A host lookup failure is only logged, so createEntrySNMP goes on to the next file;
		      // every other exception is wrapped in an ARException with code 8750.
		      log.warn("Could Not Detect Host" + e);
	    } catch (Exception ex) {
		      throw new ARException(2,
		    		  8750,"Failed to set arsnmpd.cfg entry."+"In method createArsnmpdConfiguration " + ex.getLocalizedMessage());
		    }
		  }


	/**
	 * Entry call to Methods to Add new config in Files 
	 * @param arsnmpdFile
	 * @param armonitorFile
	 * @param snmpdFile
	 * @param arsnmpdstr
	 * @param arserverName
	 * @param entry
	 * @throws ARException
	 */
	public void createEntrySNMP(File arsnmpdFile,File armonitorFile, File snmpdFile,String arsnmpdstr, String arserverName,Entry entry) throws ARException {
	
		    try {	    	
		      // Reads seventeen field values from the entry by fixed id; a missing field or a
		      // field whose value is null falls back to the default chosen in the lines below.
		      Value sys_loc = entry.get(500007800);
		      Value admin_contact = entry.get(500007810);
		      Value snmp_port = entry.get(500007820);
		      Value auth_mode_req = entry.get(500007830);
		      Value read_only_community = entry.get(500007840);
		      Value read_write_community = entry.get(500007850);
		      Value user_name_usercomm = entry.get(500007860);
		      Value access_mode_usercomm = entry.get(500007870);
		      Value auth_mode_usercomm = entry.get(500007880);
		      Value auth_pass_usercomm = entry.get(500007890);
		      Value priv_key_pass_usercomm = entry.get(500007900);
		      Value enable_traps = entry.get(500007910);
		      Value trap_version = entry.get(500007920);
		      Value sys_receive_traps = entry.get(500007930);
		      Value snmp_trap_community = entry.get(500007940);
		      Value snmp_trap_port = entry.get(500007950);
		      Value snmp_configure_option = entry.get(500007960);

		      // Defaults are angle-bracket placeholders for text written into the file, 0 for both
		      // ports, "noauth" for the security level and an empty string elsewhere.
		      String sys_loc_str = (sys_loc != null) && (sys_loc.getValue() != null) ? sys_loc.toString() : "<System Location>";
		      String admin_contact_str = (admin_contact != null) && (admin_contact.getValue() != null) ? admin_contact.toString() : "<Contact Information>";
		      int snmp_port_int = (snmp_port != null) && (snmp_port.getValue() != null) ? snmp_port.getIntValue() : 0;
		      String auth_mode_req_str = (auth_mode_req != null) && (auth_mode_req.getValue() != null) ? auth_mode_req.toString() : "";
		      String read_only_community_str = (read_only_community != null) && (read_only_community.getValue() != null) ? read_only_community.toString() : "<Read-Only>";
		      String read_write_community_str = (read_write_community != null) && (read_write_community.getValue() != null) ? read_write_community.toString() : "<Read-Write>";
		      String user_name_usercomm_str = (user_name_usercomm != null) && (user_name_usercomm.getValue() != null) ? user_name_usercomm.toString() : "";
		      String access_mode_usercomm_str = (access_mode_usercomm != null) && (access_mode_usercomm.getValue() != null) ? access_mode_usercomm.toString() : "";
		      String auth_mode_usercomm_str = (auth_mode_usercomm != null) && (auth_mode_usercomm.getValue() != null) ? auth_mode_usercomm.toString() : "noauth";
		      String auth_pass_usercomm_str = (auth_pass_usercomm != null) && (auth_pass_usercomm.getValue() != null) ? auth_pass_usercomm.toString() : "";
		      String priv_key_pass_str = (priv_key_pass_usercomm != null) && (priv_key_pass_usercomm.getValue() != null) ? priv_key_pass_usercomm.toString() : "";
		      String enable_traps_str = (enable_traps != null) && (enable_traps.getValue() != null) ? enable_traps.toString() : "";
		      String trap_version_str = (trap_version != null) && (trap_version.getValue() != null) ? trap_version.toString() : "";
		      String sys_receive_traps_str = (sys_receive_traps != null) && (sys_receive_traps.getValue() != null) ? sys_receive_traps.toString() : "";
		      String snmp_trap_community_str = (snmp_trap_community != null) && (snmp_trap_community.getValue() != null) ? snmp_trap_community.toString() : "";
		      int snmp_trap_port_int = (snmp_trap_port != null) && (snmp_trap_port.getValue() != null) ? snmp_trap_port.getIntValue() : 0;
		      // The configure option is parsed from its string form, so a non-numeric value throws
		      // NumberFormatException, which the catch below wraps; the default 0 means the agent
		      // gets enabled in configureSNMP.
		      int snmp_cfg_value  = (snmp_configure_option != null) && (snmp_configure_option.getValue() != null) ? Integer.parseInt(snmp_configure_option.toString()) : 0;
		      // passwords are masked in the log
		      log.debug("Entries Given by User: Sys Location:" + sys_loc_str + ":admin contact:" + admin_contact_str + ":snmp port:" + 
		        snmp_port_int + ":Auth Mode:" + auth_mode_req_str + ":read_only_community_str:" + 
		        "****" + ":read_write_community_str:" + 
		        "****" + ":user_name_usercomm_str:" + 
		        user_name_usercomm_str + ":access_mode_usercomm_str:" + 
		        access_mode_usercomm_str + ":auth_mode_usercomm_str:" + 
		        auth_mode_usercomm_str + ":auth_pass_usercomm_str:" + 
		        "****" + ":priv_key_pass_str:" + 
		        "****" + ":enable_traps_str:" + 
		        enable_traps_str + ":trap_version_str:" + 
		        trap_version_str + ":sys_receive_traps_str:" + 
		        sys_receive_traps_str + ":snmp_trap_community_str:" + 
		        "****" + ":snmp_trap_port_int:" + 
		        snmp_trap_port_int + ":snmp_cfg_value:" + snmp_cfg_value);
		      // The three steps run in order and each throws ARException on failure, so an error
		      // in one skips the later steps and is wrapped once more by the catch below.
		      createArsnmpdConfiguration(arsnmpdFile,armonitorFile,sys_loc_str, admin_contact_str,snmp_port_int,auth_mode_req_str, read_only_community_str, read_write_community_str, user_name_usercomm_str, access_mode_usercomm_str,auth_mode_usercomm_str,auth_pass_usercomm_str ,priv_key_pass_str,enable_traps_str, trap_version_str,sys_receive_traps_str,snmp_trap_community_str,snmp_trap_port_int);
		      log.debug("After snmpFileHelper.createArsnmpdConfiguration");
		      createSNMPDConfiguration(snmpdFile,  auth_mode_req_str, user_name_usercomm_str,  auth_mode_usercomm_str,  auth_pass_usercomm_str,  priv_key_pass_str);
		      log.debug("After snmpFileHelper.createSNMPDConfiguration");
		      configureSNMP(arsnmpdstr, armonitorFile, snmp_cfg_value,snmp_port_int,arserverName);
		      log.debug("After snmpFileHelper.configureSNMP");
		      
		    } catch (Exception ex) {
		      throw new ARException(2,8750,"Failed to Create or Update File " + ex.getLocalizedMessage());
		    }
		  }


	
	/**
	 * Creates, Updates snmpd.conf.cfg file 
	 * @param snmpdfile
	 * @param auth_mode_req_str
	 * @param user_name_usercomm_str
	 * @param auth_mode_usercomm_str
	 * @param auth_pass_usercomm_str
	 * @param priv_key_pass_str
	 * @throws Exception
	 */
	public void createSNMPDConfiguration(File snmpdfile,  String auth_mode_req_str, String user_name_usercomm_str, String auth_mode_usercomm_str, String auth_pass_usercomm_str, String priv_key_pass_str) throws Exception 
			{
			  try {
			      // Only "1" writes the snmpd file; any other value, including the empty default,
			      // just logs the value and leaves the file untouched.
			      if(auth_mode_req_str.equals("1")) {
			    	  List<String> lines = new  ArrayList<String>();;
			        lines.add("# Net-SNMP Persistent Data File");
			        // The createUser form follows the level code: "0" names the user only, "1"
			        // adds MD5 and the auth password, "2" also adds DES and the privacy key; any
			        // other code writes just the header line.
			        if (auth_mode_usercomm_str.equals("0")){
			        	auth_mode_usercomm_str = "noauth";
			        lines.add("createUser " + user_name_usercomm_str );
			        }
			        else if (auth_mode_usercomm_str.equals("1")){
			          auth_mode_usercomm_str = "auth";
			          lines.add("createUser " + user_name_usercomm_str + " MD5 " + auth_pass_usercomm_str );
			        }
			        else if(auth_mode_usercomm_str.equals("2")){
			          auth_mode_usercomm_str = "priv";
			          lines.add("createUser " + user_name_usercomm_str + " MD5 " + auth_pass_usercomm_str + " DES " + priv_key_pass_str );
			        }
			        // As for arsnmpd, the file must exist before canWrite can report true.
			        if(!snmpdfile.exists()) {
					        createFile(snmpdfile);
					    }
			        if((snmpdfile != null) && snmpdfile.exists() && snmpdfile.canWrite()) {
						 	SNMPConfFileCreate.writeLines(lines, snmpdfile);
						 	// the lines hold passwords, so only the file is logged
						 	log.info("Updated SuccessFully" + snmpdfile.getAbsolutePath());
						}
						else {
						 log.warn("Could Not Write in File" + snmpdfile.getAbsolutePath());
						}			       
			      }else{
			    	  log.info("auth_mode_req_str:"+auth_mode_req_str);
			      }    
			  }catch (Exception ex){
			      throw new ARException(2,8750,"Failed to set snmpd.conf.conf entry."+"In method createSNMPDConfiguration:"+ ex.getLocalizedMessage());
			    }
			 }
	/**
	 * Updates the arsnmpd entries of the armonitor.conf file
	 * @param arhome
	 * @param armonitorFile
	 * @param snmp_cfg_value
	 * @param snmp_port_int
	 * @param arserverName
	 * @throws Exception
	 */
	 public void configureSNMP(String arhome, File armonitorFile,int snmp_cfg_value,int snmp_port_int, String arserverName) throws Exception 
	{
	    try {
		      String osName = SNMPConfFileHelper.getOsName();
		      // On Windows, forward slashes in the home path are turned into the platform
		      // separator so the command strings built below use one separator throughout.
		      if((SNMPConfFileHelper.isMemberWindows(osName)) && (arhome.contains("/"))) 
		      {
		        arhome = arhome.replace("/", SNMPConfFileHelper.getFileSeparator());
		      }
		      // Same address check as in createArsnmpdConfiguration; an UnknownHostException here
		      // is only logged and armonitor stays unchanged.
		      String localhoststr = InetAddress.getLocalHost().getCanonicalHostName();
		      InetAddress[] addresses = InetAddress.getAllByName(localhoststr);
		      boolean ipv4Found = this.ipv4found(addresses);
		      boolean ipv6Found = this.ipv6found(addresses);
		          
		     String udp4def = "";
		     String udp6def = "";
		     String udpdef = "";
		     
		     // Each transport starts with a space so it can be appended straight to a command
		     // line; with port 161 and both families udpdef is " udp:161 udp6:161".
		     udp4def = " udp:" + snmp_port_int;
		     udp6def = " udp6:" + snmp_port_int;
		     
		    if((ipv4Found)&&(ipv6Found)){
		      udpdef = udp4def + udp6def ;
		    }
		    else if(!(ipv4Found)&&(ipv6Found)){
		      udpdef = udp6def;
		    }
		    else{
		      udpdef = udp4def;
		    }
		    
		   String key = "SNMP-agent-enabled";
		   String replaceValue_ = key + ": T";
		   String keyprocessWindows = "arsnmpd.exe";
		   String keyprocessUnix = "arsnmpd --server";
		   String searchvalueWindows = "\"" + arhome + SNMPConfFileHelper.getFileSeparator() + "arsnmpd.exe\"" + " -c " + "\"" + arhome + SNMPConfFileHelper.getFileSeparator() + "conf" + SNMPConfFileHelper.getFileSeparator() + "arsnmpd.cfg" + "\""  + udpdef;
		   // For home /opt/ar, server S and an IPv4-only host on port 161 this gives
		   // "/opt/ar/bin/arsnmpd --server S -f -c /opt/ar/conf/arsnmpd.conf udp:161".
		   String searchvalueUnix = arhome + SNMPConfFileHelper.getFileSeparator() + "bin" + SNMPConfFileHelper.getFileSeparator() + "arsnmpd --server " + arserverName + " -f -c " +  arhome + SNMPConfFileHelper.getFileSeparator() + "conf" + SNMPConfFileHelper.getFileSeparator() + "arsnmpd.conf" + udpdef;
		   String keyProcessunset = "arsnmpd";//For windows as well as unset process
		   
		   // 0 enables the agent by writing the flag line and the process command; any other value
		   // comments both out. Each call reads and rewrites the armonitor file on its own, so the
		   // two edits happen one after the other.
		   if(snmp_cfg_value == 0) {
				createSNMPMonitorRentry(armonitorFile, key, replaceValue_);
			
				if(SNMPConfFileHelper.isMemberWindows(osName)) {
					createSNMPMonitorRentry(armonitorFile, keyprocessWindows, searchvalueWindows);
				}else {
					createSNMPMonitorRentry(armonitorFile, keyprocessUnix, searchvalueUnix);
				}
				
		    } else { 
			     unsetSNMPMONITORentry(armonitorFile, key, replaceValue_);
			
			    if(SNMPConfFileHelper.isMemberWindows(osName)) {
			    	// Unsetting searches for "arsnmpd" alone, so every uncommented line containing
			    	// it is commented out; the full command is only used when no line matches at
			    	// all.
			    	unsetSNMPMONITORentry(armonitorFile, keyProcessunset, searchvalueWindows);
			    }else {
			        unsetSNMPMONITORentry(armonitorFile, keyProcessunset, searchvalueUnix);
			    }
		    }
		  } catch (UnknownHostException e) { 
		     log.warn("Could Not Detect Host" + e);
		  } catch(Exception ex) {
		      throw new ARException(2, 8750, "Failed to set armonitor.conf entry."+"In method configureSNMP:" + ex.getLocalizedMessage());
		  }
    }
	 
	 /**
	  * Creates entry to armonitor.conf file
	  * @param armonitorFile
	  * @param key
	  * @param replaceValue_
	  * @throws Exception
	  */
	 private void createSNMPMonitorRentry(File armonitorFile, String	key, String replaceValue_) throws Exception 
	{
		 try {
	    	boolean lineFound = false;
	    	log.info("In Method createSNMPMonitorRentry");
	        // The pattern matches any line that contains the key somewhere.
	        String pattern = ".*" + key + ".*";
						   		RegexFileLineFilter filterLine = new RegexFileLineFilter(pattern);
							    //Get Lines in List String format
							    List<String> lines = readLines(armonitorFile, null);
							    //Add Entry of Filter and Not remove any Entries in config File
							    ListIterator<String> listIterator = lines.listIterator();
							    String line = "";
							    while (listIterator.hasNext()) {
							      line = listIterator.next();
							      // An uncommented match is replaced in place; a commented one is
							      // removed and the replacement is inserted at the same position,
							      // since ListIterator.add inserts before the cursor. Every match
							      // is replaced, so several matching lines become several copies
							      // of replaceValue_.
							      if (filterLine.acceptLine(line)) {
							        lineFound = true;
							        if(!line.startsWith("#")){
							        	listIterator.set(replaceValue_);
							        }else{
							           listIterator.remove();
							           listIterator.add(replaceValue_);
							        }
							      }
							    }
							    // With no match the entry is appended at the end of the file.
							    if(!lineFound){
							      lines.add(replaceValue_);
							    }
												///Write in file
												if ((armonitorFile != null) && armonitorFile.exists() && armonitorFile.canWrite()) {
													SNMPConfFileCreate.writeLines(lines, armonitorFile);
													log.info("Updated SuccessFully" + lines.toString());
												}else {
													log.warn("Could Not Write in File" + armonitorFile.getAbsolutePath());
												}
	  } catch (Exception ex) {
		      throw new ARException(2,8750,"Failed to set armonitor.conf entry."+"In method createSNMPMonitorRentry:" + ex.getLocalizedMessage());
		    }
	 }
	 
	 /**
	  * unset, commented out the entries from the armonitor.conf file
	  * @param armonitorFile
	  * @param searchValue_
	  * @param replaceValue_
	  * @throws Exception
	  */
	 private void unsetSNMPMONITORentry(File armonitorFile,String searchValue_,String	replaceValue_) throws Exception 
	{
		 try {
	    	 
	    	 log.info("In Method unsetSNMPMONITORentry");
	        String pattern = ".*" + searchValue_ + ".*";
							   	RegexFileLineFilter filterLine = new RegexFileLineFilter(pattern);
							   	//Get Lines in List String format
								List<String> lines = readLines(armonitorFile, null);
								//Replace Entry of Filter and Not remove any Entries in config File
								ListIterator<String> listIterator = lines.listIterator();
								String line = "";
								boolean lineFound = false;
								while (listIterator.hasNext()) {
								  line = listIterator.next();
								  if (filterLine.acceptLine(line)) {
								    lineFound = true;
								    // Matching lines that are already commented stay unchanged but
								    // still count as found; for example "SNMP-agent-enabled: T"
								    // becomes "#SNMP-agent-enabled: T".
								    if(!line.startsWith("#")){
								  		listIterator.set("#"+line);
								    }
								  }
								}
								// With no match a commented copy of the replacement value is
								// appended, so the file still records the entry in its disabled
								// form.
								if(!lineFound){
								  lines.add("#"+replaceValue_);
								}
											///Write in file
								if ((armonitorFile != null) && armonitorFile.exists() && armonitorFile.canWrite()) {
									SNMPConfFileCreate.writeLines(lines, armonitorFile);
									log.info("Updated SuccessFully" + lines.toString());
								}else {
									log.warn("Could Not Write in File" + armonitorFile.getAbsolutePath());
								}
	  } catch (Exception ex) {
		      throw new ARException(2,8750,"Failed to unset armonitor.conf entry."+"In method unsetSNMPMONITORentry:" + ex.getLocalizedMessage());
		    }
	 }
	 
	 /**
	  * Read, return port no  from armonitor.conf file
	  * @param armonitorFile
	  * @return
	  * @throws Exception
	  */
	public String readArMonitorforPort(File armonitorFile) throws Exception 
	{
		String keysearch = "";
		String portFound = "";
		 try {
			 String osName = SNMPConfFileHelper.getOsName();
			 //Get Lines in List String format
			 List<String> lines = readLines(armonitorFile, null);
			 ListIterator<String> listIterator = lines.listIterator();
			 // The process key chosen per OS matches the command lines written by configureSNMP.
			 if(SNMPConfFileHelper.isMemberWindows(osName)){
				 keysearch = "arsnmpd.exe";
			 }else{
				 keysearch = "arsnmpd --server";
			 }
							    
			 String pattern = ".*" + keysearch + ".*";
							    RegexFileLineFilter filterLine = new RegexFileLineFilter(pattern);
							    String line = "";
							    // Only the first accepted line is examined and udp6 is checked
							    // before udp, returning the rest of that line after the marker: a
							    // line ending " udp:161 udp6:161" gives "161", one ending "
							    // udp:161" gives "161", one with neither gives "0", and no
							    // accepted line at all leaves "".
							    while (listIterator.hasNext()) {
							      line = listIterator.next();
							      if (filterLine.acceptLine(line)) {
							    	  if (line.contains("udp6:")) {
							    		  portFound = line.indexOf("udp6:") != 0 ? line.substring(line.indexOf("udp6:") + 5, line.length()) : "0";
							    		  break;
							    	  }
							    	  if (line.contains("udp:")) {
									    portFound = line.indexOf("udp:") != 0 ? line.substring(line.indexOf("udp:") + 4, line.length()) : "0";
								      	break;
							    	  }
							    	  portFound = "0";
							    	  break;
							      }
							    }
		 }catch (Exception ex) {
			 throw new ARException(2,8750,"Failed to read armonitor.conf ."+"In method readArMonitorforPort:" + ex.getLocalizedMessage());
		 }
		 return portFound;
	}
	/**
	 * Checks config entry present or not in armonitor.conf file
	 * @param armonitorFile
	 * @return
	 * @throws Exception
	 */
	public boolean readArMonitorforConfig(File armonitorFile) throws Exception 
	{
		 String keysearch = "";
		 boolean isSet = false;
		 try {		 
			 keysearch = "SNMP-agent-enabled: T";
							   //Get Lines in List String format
			 List<String> lines = readLines(armonitorFile, null);
			 ListIterator<String> listIterator = lines.listIterator();
							   
			 String pattern = ".*" + keysearch + ".*";
						   	 RegexFileLineFilter filterLine = new RegexFileLineFilter(pattern);
							 String line = "";
							 while (listIterator.hasNext()) {
							      line = listIterator.next();
							      // Commented-out flag lines do not count, so after
							      // unsetSNMPMONITORentry has run this returns false.
							      if (filterLine.acceptLine(line) && !line.startsWith("#")) {
							    	isSet = true;
							      	break;
							      }
							 }
		 }catch (Exception ex) {
			 throw new ARException(2,8750,"Failed to read armonitor.conf ."+"In method readArMonitorforConfig:" + ex.getLocalizedMessage());
		 }
		 return isSet;
	}
	
	/**
	 * Reading of arsnmpd.conf file and returns back
	 * @param arsnmpdFile
	 * @return
	 * @throws Exception
	 */
	public Properties readArSNMPD(File arsnmpdFile) throws Exception{
		Properties oldmap = new Properties();
		// Properties.load splits each line at the first whitespace, ":" or "=", so "syslocation X"
		// becomes key syslocation with value X; "#" lines are skipped and a repeated key keeps the
		// last value.
		try (FileInputStream fis = new FileInputStream(arsnmpdFile.getAbsolutePath())) {
			///Get All properties from File///
			oldmap.load(fis);
		}catch (FileNotFoundException e){
		      throw new ARException(2,8750,
		    		  "arsnmpd.conf file does not exist."+"In method readArSNMPD:" + e.getLocalizedMessage());
		 } catch (Exception ex) {
			 throw new ARException(2,8750,"Failed to read arsnmd.conf ."+"In method readArSNMPD:" + ex.getLocalizedMessage());
		 }
		return oldmap;
	}	
	
	/**
	 * Writes list of strings into file, set content 
	 * @param lines
	 * @param outputFile
	 * @throws IOException
	 */
	public static void writeLines(List<String> lines, File outputFile) throws IOException {
	    FileOutputStream fos = null;
	    OutputStreamWriter osw = null;
	    BufferedWriter writer = null;
	    try {
	   	  //first create the file	
	      createFile(outputFile); 	
	      fos = new FileOutputStream(outputFile);
	      osw = new OutputStreamWriter(fos, UTF_8);
	      writer = new BufferedWriter(osw);
	      Iterator<String> iter = lines.iterator();
	      while (iter.hasNext()) {
	        String current = iter.next();
	        writer.write(current);
	        // newLine writes the platform line separator, so the file's line endings follow the OS
	        // the code runs on.
	        writer.newLine();
	      }
	      writer.flush();
	    } catch (IOException ioe) {
	       // IOException is rethrown unchanged, so callers see the original exception after the
	       // streams are closed.
	       throw ioe;
	    } finally {
	        // The streams are closed from outer to inner and errors while closing are ignored;
	        // closing an already closed stream again does no harm.
	        if(writer != null) {
		      try {
		        writer.close();
		      } catch(Throwable t) {
		      }
	        }
	        if(osw != null) {
		      try {
		    	osw.close();
		      } catch(Throwable t) {
		      }
	        }
	        if(fos != null) {
		      try {
		    	fos.close();
		      } catch(Throwable t) {
		      }
	        }
	    }
	  }
	/**
	 * Creates the file if not exists
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static boolean createFile(File file) throws IOException {
	    boolean result = false;
	    // A null file gives false, and a file that already exists gives true without being
	    // touched.
	    if(file != null) {
		      result = true;
		      if (!file.exists()) {
		        File parentFile = file.getParentFile();
		        // If the parent directories cannot be made, result is false and no attempt to
		        // create the file is made.
		        if ((parentFile != null) && (!parentFile.exists())) {
		          result = parentFile.mkdirs();
		        }
		        if (result) {
		          try {
		            // createNewFile returns false when the file appeared in the meantime.
		            result = file.createNewFile();
		          } catch (IOException ioe) {
		            //Possible race condition, give another chance to the competitor 
		            //to create the file and try again
		            try {
		              // After an IOException the code waits one second and tries once more; a
		              // second IOException propagates to the caller.
		              Thread.sleep(1000);
		            } catch(Throwable t) {
		              //do nothing
		            }
		            result = file.createNewFile();
		          }
		        }
		      }
	    }
	    return result;
	  }
	
	/**
	 * Reads list of strings from file, get file content 
	 * @param file
	 * @param charsetName
	 * @return
	 * @throws IOException
	 */
	public List<String> readLines(File file, String charsetName) throws IOException {
	    List<String> result = new ArrayList<String>();
	    FileInputStream fis = null;
	    InputStreamReader isw = null;
	    BufferedReader reader = null;
	    try {
	      fis = new FileInputStream(file);
	      // A null charset means the platform default, and every call in this class passes null.
	      if (charsetName == null) {
	        isw = new InputStreamReader(fis);
	      } else {
	        isw = new InputStreamReader(fis, charsetName);
	      }
	      reader = new BufferedReader(isw);
	      String line;
	      while ((line = reader.readLine()) != null) {
	        result.add(line);
	      }
	    } catch (Exception e) {
	      // Errors while opening or reading print a stack trace and return the lines read so far,
	      // so a missing file yields an empty list instead of an exception.
	      e.printStackTrace();
	    } finally {
	      if (reader != null) {
	        try {
	          reader.close();
	        } catch (Throwable t) {
	        }
	      }
	      if (isw != null) {
	        try {
	          isw.close();
	        } catch (Throwable t) {
	        }
	      }
	      if (fis != null) {
	        try {
	          fis.close();
	        } catch (Throwable t) {
	        }
	      }
	    }
	    return result;
	}

}
