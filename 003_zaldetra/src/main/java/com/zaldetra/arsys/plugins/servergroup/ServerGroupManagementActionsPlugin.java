/*
 * Runs as a filter API plugin that takes a text command as its first input value and performs
 * server-group actions. The actions are: finding a configuration GUID for a plugin directory,
 * fetching or zipping a log file, triggering performance saves, reindexing, and reading or writing
 * full-text search server settings. Each call logs in to the local server through getServer. That
 * connection reads the server-group table (getListServerName) and each member's password and RPC
 * settings (getConfig). initServerUser then opens a separate login to each target member. The
 * static serverName, installDir, pathSeparator and properties are filled by init and initialize
 * before calls arrive.
 */
package com.zaldetra.arsys.plugins.servergroup;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.util.ARUtilEgcp;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each action connects with the password and port settings read at call time, so the instance
 * keeps no connection between calls.
 */
public class ServerGroupManagementActionsPlugin extends ARFilterAPIPlugin
{
	public static final String PLUGIN_NAME = "ARSYS.FILTERAPI.SG.MANAGEMENT.ACTION"; 

	public static final String RETURN_NULL = "return null";
	public static final String DEFAULT_STRING = "some string";

	/**
	 * 500 * 1024 * 1024 = 524,288,000 bytes; this fits in an int, so nothing overflows before it
	 * widens to long. It is returned whenever the server setting cannot be read.
	 */
	private static final long DEFAULT_MAX_GET_LOG_FILE_SIZE = 500 * 1024 * 1024;

	/**
	 * Overwritten by the value after a "-x" command-line flag; getServer logs in to this host.
	 */
	private static String serverName = "localhost";

	/**
	 * Set from the "-i" flag and used only to build the properties file path. While it is empty,
	 * the path starts with the file separator, for example "/bin/ARMonitor.properties" on a
	 * non-Windows host.
	 */
	private static String installDir = "";
        
        /**
         * Assigned only in the static init method; getPluginDir splits the classpath on it, so
         * init must have run before a "pluginDir" command arrives.
         */
        private static String pathSeparator;
        
        /**
         * Shared by all instances and loaded by initProperties; only the fallback branch of
         * filterAPICall reads it.
         */
        static Properties properties = new Properties();

	// server info ids of the full text search settings
	final int[] globalFTSSettings = { 335, 239, 227, 228, 338, 237, 236, 332, 238, 327, 328, 329, 635 };

	 static
    {
        System.out.println("Static method from SimpleFilterAPI called");
    }
	
   /**
    * Scans the arguments for "-x" or "-i" and takes the following argument. Setting i to
    * args.length ends the loop at the first flag found, so only one of the two is applied here. It
    * also takes the platform path separator, ";" on Windows and ":" elsewhere.
    */
   public static void init(ARPluginContext context)
    {
        context.logMessage(0, "Static init method from SimpleFilterAPI called");

        String[] args = context.getCmdLineArgs();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-x")) {
                serverName = args[i + 1];
                i = args.length;
            } else if (args[i].equals("-i")) {
                installDir = args[i + 1];
                i = args.length;
            }
        }
        pathSeparator = File.pathSeparator;
    }
    
    
	/**
	 * Index 0 holds the command and index 1 a server name; further indices depend on the command.
	 * Every branch except getftssettings returns a one-element list holding val. An unrecognised
	 * command returns the RMIPort property, which is null if that property was never loaded.
	 */
	@Override
        public List<Value> filterAPICall(ARPluginContext context,
			List<Value> pInValues) throws ARException
        {
		List<Value> list = new ArrayList<Value>();

		String operationServerName = null, pluginDir = null, command = null;

		Value val = null;
                if(pInValues == null)
                 throw new ARException(2, 0, "pInValues was null");

                // Only the command and server name are checked here; commands that read index 2 or
                // beyond rely on the caller to supply those values, otherwise List.get throws
                // IndexOutOfBoundsException.
                if(pInValues.size()<2)
                  throw new ARException(2, 0, "pInValues are missing");           
                
                if(pInValues.isEmpty())
                  throw new ARException(2, 0, "pInValues was empty");
                             
		if (pInValues.get(0).getDataType() == DataType.NULL) 
                    throw new ARException(2, 0,"First parameter is null");

		command = pInValues.get(0).toString();

		if (pInValues.get(1).getDataType() == DataType.NULL) 
                    throw new ARException(2, 0,"Second parameter is null");

		operationServerName = pInValues.get(1).toString();

		// The local login is opened before the try so that the finally block logs it out on every
		// path, including the early return for getftssettings and any thrown ARException.
		ARServerUser server = getServer(context);
		try {
		// Commands are matched case-insensitively.
		if ("pluginDir".equalsIgnoreCase(command)) 
                {
			if (pInValues.get(2).getDataType() == DataType.NULL) 
                             throw new ARException(2, 0,"Second parameter is null");
                      
			// Index 2 carries a full command line; only the directory found after its -classpath
			// option is kept. For example, a pluginDir of "/opt/p" produces the lookup path
			// "/opt/p/pluginsvr_config.xml" on a non-Windows host.
			pluginDir = getPluginDir(pInValues.get(2).toString());

			context.logMessage(0, "Getting configuration name for "
					+ operationServerName + " server");
			String guid = getConfigGUID(server, operationServerName, pluginDir
					+ File.separator + "pluginsvr_config.xml");
			context.logMessage(0, "Configuration name for "
					+ operationServerName + " server:" + guid);
			val = new Value(guid);
		} 
                else if ("attachment".equalsIgnoreCase(command)) 
                {
			if (pInValues.get(1).getDataType() == DataType.NULL) 
                             throw new ARException(2, 0,"second parameter is null");
                        
			// Index 1 names the target server and index 2 the file to fetch; the size limit comes
			// from server info 498, or 500 MB if that cannot be read.
			long maxFileSize = getMaxGetLogFileSize(context, server);
			val = getAttachment(context, server, pInValues.get(1).toString(),
					pInValues.get(2).toString(), maxFileSize);

		}
                else if ("zipattachment".equalsIgnoreCase(command)) 
                {
			if (pInValues.get(1).getDataType() == DataType.NULL) 
                             throw new ARException(2, 0,"second parameter is null");
                            
			getMaxGetLogFileSize(context, server);
			// In this branch, index 1 is read as a file path rather than a server name.
			String attFileName = pInValues.get(1).toString();
			long timestamp = new Date().getTime();
			// The epoch milliseconds go between the name and the extension, for example "a.log" at
			// 1700000000000 gives "a.log1700000000000.zip", written beside the source file.
			String zipFileName = attFileName + timestamp + ".zip";

			try 
                        {
				zipLogFile(attFileName, zipFileName);
			} 
                        catch (IOException e) 
                        {
				throw new ARException(2, 0,"second parameter is null");
			}

			val = new Value(zipFileName);
		} 
                else if ("performance".equalsIgnoreCase(command)) 
                {
			// savePerformance returns null, so the caller receives a list holding one null
			// element.
			val = savePerformance(context, server, pInValues);
		} 
                else if ("reindex".equalsIgnoreCase(command)) 
                {
			// A null form name makes reindexServer send "name|" with no form part.
			reindexServer(context, server, operationServerName, null);
			val = new Value("");
		} 
                else if ("reindexform".equalsIgnoreCase(command)) 
                {
			if (pInValues.get(2).getDataType() == DataType.NULL) 
			    throw new ARException(2, 0,"form name parameter is null");
                        
			reindexServer(context, server, operationServerName, pInValues.get(2)
					.toString());
			val = new Value("");
		} 
                else if ("getftssettings".equalsIgnoreCase(command)) 
                {
			// Returns the thirteen-value list directly instead of wrapping val; the finally block
			// still logs out.
			return getGlobalFTSSettings(context, server, pInValues);
		} 
                else if ("setftssettings".equalsIgnoreCase(command)) 
                {
			setGlobalFTSSettings(context, server, pInValues);
			val = new Value("");
		} 
                else 
                {
			// Any other command ends up here, so a mistyped command returns this property instead
			// of failing.
			String rmiPortStr = (String) properties
					.get("com.zaldetra.arsys.armonitor.RMIPort");

			val = new Value(rmiPortStr);
		}
		} finally {
			server.logout();
		}

		list.add(val);

		return list;
	}

	/**
	 * Writes a zip archive holding one entry named after the file's base name, copying in
	 * 1024-byte chunks until read returns -1 at end of file. Closing zipOut finishes the archive
	 * and also closes fos, so the later fos.close has no further effect.
	 */
	private void zipLogFile(String attFileName, String zipFileName)
			throws IOException 
        {
		FileOutputStream fos = null;
		ZipOutputStream zipOut = null;
		FileInputStream fis = null;

		try {
			fos = new FileOutputStream(zipFileName);
			zipOut = new ZipOutputStream(fos);
			File fileToZip = new File(attFileName);
			fis = new FileInputStream(fileToZip);
			ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
			zipOut.putNextEntry(zipEntry);
			byte[] bytes = new byte[1024];
			int length;
			while ((length = fis.read(bytes)) >= 0) 
                             zipOut.write(bytes, 0, length);
                        
		} finally 
                {
			if (fis != null)
				fis.close();
			if (zipOut != null)
				zipOut.close();
			if (fos != null)
				fos.close();
		}
	}

	/**
	 * Finds the first server-group row whose name equals reindexServer exactly (case-sensitive).
	 * It logs in to that server, sets server info 606 and logs out. If no row matches, nothing is
	 * sent and no error is raised.
	 */
	private void reindexServer(ARPluginContext context, ARServerUser server,
			String reindexServer, String formName) throws ARException {
		ARServerUser currentServer = null;

		Hashtable<String, String> rasTable = new Hashtable<String, String>();
		Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();
		List<Integer> serverPortList = new ArrayList<Integer>();
		// getListServerName fills serverPortList in step with the returned names, so index i of
		// both lists describes the same row.
		List<String> serverNameList = getListServerName(server, serverPortList);
		getConfig(server, rasTable, rpcTable);

		for (int i = 0; i < serverNameList.size(); i++) 
                {
			if (reindexServer.equals(serverNameList.get(i))) 
                        {
				String srvName = serverNameList.get(i);
				int port = serverPortList.get(i);
				currentServer = initServerUser(context, srvName, port,
						rasTable, rpcTable);

				ServerInfoMap infoMap = new ServerInfoMap();

				String val = null;

				if (formName == null) 
					val = reindexServer + "|";
				else 
					val = reindexServer + "|" + formName;
					

				infoMap.put(606,
						new Value(val));

				currentServer.setServerInfo(infoMap);
				currentServer.logout();

				break;
                          
			}
		}
    }

	/**
	 * Needs at least seven values. A scope of 20 at index 1 targets only the server named at index
	 * 2; any other scope runs on every listed server. Any scope other than 10 also requires index
	 * 2 to be non-null. Indices 3 to 6 act as flags: only their presence matters, and each present
	 * one triggers one saveNow pass.
	 */
	private Value savePerformance(ARPluginContext context,
			ARServerUser server, List<Value> pInValues) throws ARException 
                {
		int applicableTo = 10;
		String applyToServer = null;

		if (pInValues.size() < 7) 
                {
			throw new ARException(2, 0,
					"Not enough parameters");
		}

		if ((pInValues.get(1).getDataType() == DataType.NULL)
				|| (pInValues.get(1).getValue() == null)) 
                        {
			throw new ARException(2, 0,
					"Apply to parameter is null");
		 } 
                else 
                {
			applicableTo = pInValues.get(1).getIntValue();

			if (applicableTo != 10) 
                        {
				if ((pInValues.get(2).getDataType() == DataType.NULL)
						|| (pInValues.get(2).getValue() == null))
					throw new ARException(2, 0,"Server name parameter is null");
                            
				applyToServer = pInValues.get(2).toString();
			}

			// Flags are handled in the order index 3, 4, 5, 6, with operation codes 1, 3, 2 and 4
			// respectively; each saveNow call queries the server list and configuration again.
			if ((pInValues.get(3).getDataType() != DataType.NULL)
					&& (pInValues.get(3).getValue() != null)) 
				saveNow(context, server, applicableTo, applyToServer,
						1);
			

			if ((pInValues.get(4).getDataType() != DataType.NULL)
					&& (pInValues.get(4).getValue() != null)) 
				saveNow(context, server, applicableTo, applyToServer,
						3);
			

			if ((pInValues.get(5).getDataType() != DataType.NULL)
					&& (pInValues.get(5).getValue() != null)) 
				saveNow(context, server, applicableTo, applyToServer,
						2);

			if ((pInValues.get(6).getDataType() != DataType.NULL)
					&& (pInValues.get(6).getValue() != null)) 
				saveNow(context, server, applicableTo, applyToServer,
						4);
			
		}

		// The result is always null regardless of how many operations ran.
		return null;
	}

	/**
	 * Builds the process command from the operation code, for example operation 3 gives
	 * "Application-Event 15 3". It then runs the command on each matching server through a fresh
	 * login that is closed right after.
	 */
	private void saveNow(ARPluginContext context, ARServerUser server,
			int applicableTo, String applyToServer, int operation)
			throws ARException {

		ARServerUser currentServer = null;

		String command = "Application-Event 15 " + operation;

		Hashtable<String, String> rasTable = new Hashtable<String, String>();
		Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();
		List<Integer> serverPortList = new ArrayList<Integer>();
		List<String> serverNameList = getListServerName(server, serverPortList);
		getConfig(server, rasTable, rpcTable);

		// Only scope 20 restricts the run to a single server; every other value broadcasts to all
		// rows.
		if (applicableTo != 20) 
                {
			for (int i = 0; i < serverNameList.size(); i++) 
                        {
				String srvName = serverNameList.get(i);
				int port = serverPortList.get(i);

				currentServer = initServerUser(context, srvName, port,
						rasTable, rpcTable);

				currentServer.executeProcess(command, false);
				currentServer.logout();
			}

		} 
                else 
                {
			for (int i = 0; i < serverNameList.size(); i++) 
                        {
				// applyToServer is non-null here because savePerformance demands a server name for
				// every scope other than 10, which includes 20.
				if (applyToServer.equals(serverNameList.get(i))) 
                                {
					String srvName = serverNameList.get(i);
					int port = serverPortList.get(i);

					currentServer = initServerUser(context, srvName, port,
							rasTable, rpcTable);

					currentServer.executeProcess(command, false);
					currentServer.logout();

					break;
				}
			}

		}
	}

    /**
     * Parses the same flags as init, but without stopping, so a later "-x" or "-i" overrides an
     * earlier one. It then loads the properties file. It does not set pathSeparator.
     */
    @Override
     public void initialize(ARPluginContext context)
			throws ARException {

		String message = "Initialize method was invoked with args = "
				+ Arrays.toString(context.getCmdLineArgs());
		context.logMessage(0, message);

		String[] args = context.getCmdLineArgs();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-x")) {
				serverName = args[i + 1];
			} else if (args[i].equals("-i")) {
				installDir = args[i + 1];
			}

		}

		initProperties(context);
	}
    
     /**
      * Builds installDir/ARMonitor.properties on Windows and installDir/bin/ARMonitor.properties
      * on any other or unknown OS, because getOSType returning null fails the equalsIgnoreCase
      * test. A read failure is logged at level 2, and the shared properties keep whatever they
      * already held.
      */
     private void initProperties(ARPluginContext context) {
		StringBuilder arMonitorPropertiesFilePath = new StringBuilder();

		if ("WINDOWS".equalsIgnoreCase(getOSType())) {
			arMonitorPropertiesFilePath.append(installDir)
					.append(File.separator)
					.append("ARMonitor.properties");
		} else {
			arMonitorPropertiesFilePath.append(installDir)
					.append(File.separator).append("bin").append(File.separator)
					.append("ARMonitor.properties");

		}

		context.logMessage(0, "Reading armonitor properties file: "
				+ arMonitorPropertiesFilePath);

		File propertiesFile = new File(arMonitorPropertiesFilePath.toString());

		FileInputStream input = null;

		try {
			input = new FileInputStream(propertiesFile);

			properties.load(input);

		} catch (Exception e) {
			context.logMessage(2, "Failed to read armonitor properties file: "
					+ arMonitorPropertiesFilePath + e.getMessage());
		} finally {
			if (input != null) {
				// A failure while closing is ignored because the properties have already been
				// loaded or the error has already been logged.
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}

     /**
      * Only logs the event id; no event changes plugin state.
      */
     public void onEvent(ARPluginContext context, int pEventID)
			throws ARException {

		String message = "onEvent method was invoked with eventID = " + pEventID;
		context.logMessage(0, message);
	}

	@Override
	public void terminate(ARPluginContext context) throws ARException {

		String message = "Terminate method was invoked";

		context.logMessage(0, message);
	}
	

	/**
	 * Splits on whitespace while keeping single- or double-quoted runs as one token, quotes
	 * included. For example, java -classpath "a b:c" Main gives [java, -classpath, "a b:c", Main].
	 */
	private  List<String> parseString(String input) 
        {

		List<String> matchList = new ArrayList<String>();

		Pattern regex = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");
		Matcher regexMatcher = regex.matcher(input);

		while (regexMatcher.find()) 
			matchList.add(regexMatcher.group());

		return matchList;
	}


	/**
	 * Returns the literal "novalue" when no -classpath token exists. Otherwise it splits the
	 * classpath on pathSeparator and returns the first entry that has no dot once quotes are
	 * removed. If every entry has a dot, it returns the whole classpath token with quotes kept.
	 * For example, "/p/lib/a.jar:/p/plugins" gives "/p/plugins".
	 */
	private String getPluginDir(String command) 
        {
		List<String> matchList = parseString(command);	    

		String dir = "novalue";

		for (int i = 0; i < matchList.size(); i++) 
                {
			if ("-classpath".equalsIgnoreCase(matchList.get(i))) 
                        {
				// The token after -classpath is taken as its value.
				i++;
				dir = matchList.get(i).trim();

				break;
			}
		}

		if ("novalue".equals(dir)) 
			return dir;
                
		// String.split treats pathSeparator as a regex; ":" and ";" carry no special meaning
		// there, so they split literally.
		String[] files = dir.split(pathSeparator);

		for (String file : files) 
                {
			file = file.replace("\"", "");
			// jar file dir
			if (file.indexOf(".") == -1) 
				return file;
			 
		}

		return dir;
	}

	/**
	 * Builds four relational conditions with operator codes 1 and 7 on fields 3204, 3205 and 3200.
	 * The value "%serverName%" is used for both field-3200 conditions. The first lookup joins
	 * conditions 1, 2 and 3; if it finds nothing, a second lookup replaces condition 3 with
	 * condition 4. It returns field 3200 of the entry found, or null when neither lookup matches.
	 */
	private String getConfigGUID(ARServerUser server, String serverName,
			String path) throws ARException {

		String guid = null;

		ArithmeticOrRelationalOperand leftOperand_1 = new ArithmeticOrRelationalOperand(
				OperandType.getOperandType(1),
				3204);
		ArithmeticOrRelationalOperand rightOperand_1 = new ArithmeticOrRelationalOperand(
				new Value("path"));
		RelationalOperationInfo rLeftOpInfo_1 = new RelationalOperationInfo(
				1, leftOperand_1,
				rightOperand_1);

		ArithmeticOrRelationalOperand leftOperand_2 = new ArithmeticOrRelationalOperand(
				OperandType.getOperandType(1), 3205);
		ArithmeticOrRelationalOperand rightOperand_2 = new ArithmeticOrRelationalOperand(
				new Value(path));
		RelationalOperationInfo rLeftOpInfo_2 = new RelationalOperationInfo(
				7, leftOperand_2,
				rightOperand_2);

		ArithmeticOrRelationalOperand leftOperand_3 = new ArithmeticOrRelationalOperand(
				OperandType.getOperandType(1), 3200);
		ArithmeticOrRelationalOperand rightOperand_3 = new ArithmeticOrRelationalOperand(
				new Value("%" + serverName + "%"));
		RelationalOperationInfo rLeftOpInfo_3 = new RelationalOperationInfo(
				7, leftOperand_3,
				rightOperand_3);

		ArithmeticOrRelationalOperand leftOperand_4 = new ArithmeticOrRelationalOperand(
				OperandType.getOperandType(1), 3200);
		ArithmeticOrRelationalOperand rightOperand_4 = new ArithmeticOrRelationalOperand(
				new Value("%" + serverName + "%"));
		RelationalOperationInfo rLeftOpInfo_4 = new RelationalOperationInfo(
				1, leftOperand_4,
				rightOperand_4);

		QualifierInfo qual_1 = new QualifierInfo(rLeftOpInfo_1);
		QualifierInfo qual_2 = new QualifierInfo(rLeftOpInfo_2);
		QualifierInfo qual_3 = new QualifierInfo(rLeftOpInfo_3);
		// Qualifier code 1 nests the pairs, so qual_server joins (qual_1, qual_2) with qual_3 and
		// qual_global joins the same pair with qual_4.
		QualifierInfo qual = new QualifierInfo(1, qual_1, qual_2);
		QualifierInfo qual_server = new QualifierInfo(1, qual, qual_3);

		Entry lc = server.getOneEntryObject(
				"AR System Configuration Component Setting", qual_server, null,
				new int[] { 3200 }, false, null);

		// An entry with no fields means the first lookup found nothing, which triggers the
		// fallback lookup.
		if (lc.size() > 0) 
                    guid = lc.get(3200).toString();
		 else 
                {

			QualifierInfo qual_4 = new QualifierInfo(rLeftOpInfo_4);

			QualifierInfo qual_global = new QualifierInfo(1, qual, qual_4);

			lc = server
					.getOneEntryObject(
							"AR System Configuration Component Setting",
							qual_global,
							null,
							new int[] { 3200 },
							false, null);

			if (lc.size() > 0)
				guid = lc.get(3200).toString();
			
		}

		return guid;
	}

	/**
	 * Reads server info 498 and unboxes it as a Long. If the read throws ARException or yields no
	 * value, it logs the problem and returns the 500 MB default.
	 */
	private long getMaxGetLogFileSize(ARPluginContext context,
			ARServerUser server) throws ARException 
                {

		Long settingValue = null;

		try 
                {
			ServerInfoMap serverInfoMap = server
					.getServerInfo(new int[] { 498 });

			Value value = serverInfoMap
					.get(498);

			if (value != null)
				settingValue = (Long) value.getValue();

		} catch (ARException ex) 
                {
			context.logMessage(2,
					"Failed to get Max-Get-Log-File-Size value, Default to 500 MB. "
							+ ex.getMessage());
		}

		if (settingValue == null)
			return DEFAULT_MAX_GET_LOG_FILE_SIZE;

		try 
                {
			return Long.valueOf(settingValue);

		} catch (Exception e) 
                {
			context.logMessage(2,
					"Failed to parse Max-Get-Log-File-Size setting value:"
							+ e.getMessage());
		}

		return DEFAULT_MAX_GET_LOG_FILE_SIZE;
	}


	/**
	 * Matches os.name case-insensitively against Windows, Linux, SunOS, AIX and HP-UX in that
	 * order and returns the first match. A name such as "Linux" gives "LINUX"; a name matching
	 * none of them gives null.
	 */
	private String getOSType() 
        {

		String OS_TYPE = null;

		if (OS_TYPE == null) 
                {
			String osName = System.getProperty("os.name");

			if ((osName != null) && (osName.toUpperCase().indexOf("WINDOWS") > -1)) 
				OS_TYPE = "WINDOWS";
                           
			else if ((osName != null)
					&& (osName.toUpperCase().indexOf("LINUX") > -1)) 
				OS_TYPE = "LINUX";
			else if ((osName != null)
					&& (osName.toUpperCase().indexOf("SUNOS") > -1)) 
				OS_TYPE = "SUNOS";
			else if ((osName != null)
					&& (osName.toUpperCase().indexOf("AIX") > -1)) 
				OS_TYPE = "AIX";
			else if ((osName != null)
					&& (osName.toUpperCase().indexOf("HP-UX") > -1)) 
				OS_TYPE = "HP-UX";
			
		}

		return OS_TYPE;
	}

	/**
	 * Needs at least fourteen values and maps indices 1 to 13 onto the ids in globalFTSSettings
	 * order. When an input is null, id 237 defaults to 0, 236 to 1, 332 to 0 and 635 to 0. The
	 * same map is applied to every server in the group table. The returned value is always null.
	 */
	private Value setGlobalFTSSettings(ARPluginContext context,
			ARServerUser server, List<Value> pInValues) throws ARException 
                {

		Value value = null;
		ARServerUser currentServer = server;

		ServerInfoMap ftsSettings = new ServerInfoMap();

		ftsSettings.put(335,
				pInValues.get(1));
		ftsSettings.put(239,
				pInValues.get(2));
		ftsSettings.put(227, pInValues.get(3));
		ftsSettings.put(228, pInValues.get(4));
		ftsSettings.put(338,
				pInValues.get(5));
		
		if (pInValues.get(6).getValue() == null) 
			ftsSettings.put(237,
					new Value(0, DataType.INTEGER));
		 else 
			ftsSettings.put(237,
					new Value(pInValues.get(6).getIntValue(), DataType.INTEGER));
		 
		
		if (pInValues.get(7).getValue() == null) 
			ftsSettings.put(236,
					new Value(1, DataType.INTEGER));
		 else 
			ftsSettings.put(236,
					new Value(pInValues.get(7).getIntValue(), DataType.INTEGER));
		
		if (pInValues.get(8).getValue() == null) 
			ftsSettings.put(332,
					new Value(0,
							DataType.INTEGER));
		 else 
			ftsSettings.put(332,
					new Value(pInValues.get(8).getIntValue(), DataType.INTEGER));
		
		
		// Id 238 is left out of the map when its input is empty, so each server keeps its current
		// value for that setting.
		if ((pInValues.get(9) != null) && (pInValues.get(9).toString() != null)
				&& (pInValues.get(9).toString().length() > 0)) 
			ftsSettings.put(238,
					pInValues.get(9));
		
		ftsSettings.put(327,
				pInValues.get(10));
		ftsSettings.put(328,
				pInValues.get(11));
		ftsSettings.put(329, pInValues.get(12));
		
		if (pInValues.get(13).getValue() == null) 
			ftsSettings.put(635,
					new Value(0, DataType.INTEGER));
		else 
			ftsSettings.put(635,
					new Value(pInValues.get(13).getIntValue(), DataType.INTEGER));
		
		
		Hashtable<String, String> rasTable = new Hashtable<String, String>();
		Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();
		getConfig(server, rasTable, rpcTable);
		List<Integer> serverPortList = new ArrayList<Integer>();
		List<String> serverNameList = getListServerName(server,
				serverPortList);
		for (int i = 0; i < serverNameList.size(); i++) 
                {
			String srvName = serverNameList.get(i);
			int port = serverPortList.get(i);
			currentServer = initServerUser(context, srvName, port, rasTable,
					rpcTable);
			currentServer.setServerInfo(ftsSettings);
			currentServer.logout();
                }

		return value;
	}

	/**
	 * Reads the local server when index 1 is null or names a server missing from the group table,
	 * and the named server otherwise. The output follows the globalFTSSettings order in positions
	 * 0 to 12. A stored 0 for id 332 or 635 comes back as an empty Value, the reverse of
	 * setGlobalFTSSettings, which writes 0 for an empty input.
	 */
	private List<Value> getGlobalFTSSettings(ARPluginContext context,
			ARServerUser server, List<Value> pInValues) throws ARException 
                {
		List<Value> list = new ArrayList<Value>();
		ARServerUser currentServer = server;

		ServerInfoMap ftsSettings = null;

		if (pInValues.get(1).getValue() == null) 
			ftsSettings = server.getServerInfo(globalFTSSettings);
		 else 
                {
			Hashtable<String, String> rasTable = new Hashtable<String, String>();
			Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();
			getConfig(server, rasTable, rpcTable);
			List<Integer> serverPortList = new ArrayList<Integer>();
			List<String> serverNameList = getListServerName(server,serverPortList);

			boolean found = false;

			String tempServer = pInValues.get(1).toString();

			for (int i = 0; i < serverNameList.size(); i++) 
				if (tempServer.equals(serverNameList.get(i))) 
                                {
					String srvName = serverNameList.get(i);
					int port = serverPortList.get(i);
					currentServer = initServerUser(context, srvName, port,
							rasTable, rpcTable);
					found = true;
					break;
				}
				
			if (!found) 
				ftsSettings = server.getServerInfo(globalFTSSettings);
			 else 
                         {
				
				ftsSettings = currentServer.getServerInfo(globalFTSSettings);
				// Only the extra login is closed here; the local one is closed by filterAPICall.
				currentServer.logout();
			 }
		}

		list.add(0, ftsSettings.get(335));
		list.add(1,
				ftsSettings.get(239));
		list.add(2, ftsSettings.get(227));
		list.add(3, ftsSettings.get(228));
		list.add(4, ftsSettings.get(338));
		list.add(5, ftsSettings.get(237));
		list.add(6, ftsSettings.get(236));
		
		if (ftsSettings.get(332)
				.getIntValue() == 0) 
			list.add(7, new Value());
		 else 
                    list.add(7, ftsSettings.get(332));
		
                list.add(8, ftsSettings.get(238));
		list.add(9, ftsSettings.get(327));
		list.add(10, ftsSettings.get(328));
		list.add(11, ftsSettings.get(329));
		
		if (ftsSettings.get(635)
				.getIntValue() == 0) 
			list.add(12, new Value());
		 else 
                    list.add(12,ftsSettings.get(635));
		

		return list;
	}


	/**
	 * Uses the local connection when serverName equals its server name. Otherwise it logs in to
	 * the matching group member, and returns null when no member matches. It runs the log viewer
	 * service with the file name, the "AddFile" action and the size limit, and returns field 16362
	 * of the reply, or null if the reply is empty.
	 */
	private Value getAttachment(ARPluginContext context, ARServerUser server,
			String serverName, String attachmentName, long maxSize)
			throws ARException {
		Value value = null;

		ARServerUser currentServer = server;

		Hashtable<String, String> rasTable = new Hashtable<String, String>();
		Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();
		getConfig(server, rasTable, rpcTable);

		String tempServerName = serverName;

		if (!server.getServer().equals(tempServerName)) 
                {

			List<Integer> serverPortList = new ArrayList<Integer>();
			List<String> serverNameList = getListServerName(server,serverPortList);
			boolean found = false;

			for (int i = 0; i < serverNameList.size(); i++) 
                        {
				if (serverName.equals(serverNameList.get(i))) 
                                {
					String srvName = serverNameList.get(i);
					int port = serverPortList.get(i);
					currentServer = initServerUser(context, srvName, port,
							rasTable, rpcTable);
					found = true;
					break;
				}
			}
			if (!found)	
                            return null;			
		}

		Entry entry = new Entry();

		entry.put(Integer.valueOf(16168), new Value(attachmentName));
		entry.put(Integer.valueOf(59589), new Value("AddFile"));
		// The limit is sent as a long Value so that sizes above the int range are kept.
		entry.put(Integer.valueOf(59586), new Value(maxSize));

		entry = currentServer.executeService("AR System Server Group Log Viewer",
				null, entry, new int[] { 16362 });
		// The local connection is left open because filterAPICall owns it and logs it out.
		if (currentServer != server) {
			currentServer.logout();
		}

		if (entry.size() > 0) {
			value = entry.get(Integer.valueOf(16362));
		}

		return value;
	}


	/**
	 * Logs in to one group member. The member's password setting from rasTable is passed through
	 * GCEUtilApp; a member missing from the table passes null. The port is taken from the group
	 * table. A private RPC queue is set only when rpcTable holds a number above 0. The caller must
	 * log out the returned connection.
	 */
	private ARServerUser initServerUser(ARPluginContext context,
			String serverName, int port, Hashtable<String, String> rasTable,
			Hashtable<String, Integer> rpcTable) throws ARException {
		ARServerUser serverUser = null;

		context.logMessage(0, "initServerUser()");
		if (serverUser == null) {
			String ras = rasTable.get(serverName);
			ARUtilEgcp egcp = new ARUtilEgcp();
			String dP = egcp.GCEUtilApp(ras);
			serverUser = new ARServerUser("Remedy Application Service", dP, "", "en_US.UTF8",
					serverName);
			serverUser.setPort(port);
			serverUser.setClientType(72);
			int rpcnumber = 0;
			if (rpcTable.containsKey(serverName))
				rpcnumber = rpcTable.get(serverName);

			if (rpcnumber > 0) 
				serverUser.usePrivateRpcQueue(rpcnumber);
			
			serverUser.setVUIType(1);
			serverUser.login();
		}
		return serverUser;
	}


	private List<String> getListServerName(ARServerUser server,
			List<Integer> serverPortList) throws ARException {
		List<String> serverNameList = new ArrayList<String>();
		String sqlCommand = "select serverName,serverPort from servgrp_board";
		SQLResult table1 = server.getListSQL(sqlCommand, 0, false);

		for (List<Value> row : table1.getContents()) {
			serverNameList.add(row.get(0).toString());
			// A port column that is not a plain integer makes parseInt throw
			// NumberFormatException, which aborts the whole action.
			serverPortList.add(Integer.parseInt(row.get(1).toString()));
		}
		return serverNameList;
	}


	/**
	 * Runs the same query as the two-argument overload but keeps only the names; getConfig uses it
	 * to walk the members.
	 */
	private List<String> getListServerName(ARServerUser server)
			throws ARException {
		List<String> serverNameList = new ArrayList<String>();
		String sqlCommand = "select serverName,serverPort from servgrp_board";
		SQLResult table1 = server.getListSQL(sqlCommand, 0, false);
		for (List<Value> row : table1.getContents()) 
			serverNameList.add(row.get(0).toString());
		
		return serverNameList;
	}


	/**
	 * For each group member, reads its server component settings from central configuration. It
	 * stores the first value of Plugin-Loopback-RPC-Socket as an int in rpcTable and the first
	 * value of Remedy-App-Service-Password in rasTable. Members without settings, or without
	 * either key, get no entry.
	 */
	private void getConfig(ARServerUser server,
			Hashtable<String, String> rasTable,
			Hashtable<String, Integer> rpcTable) throws ARException {
		ArrayCentralConfig centralConfig = CentralConfigFactory
				.newInstance(server).newArrayCentralConfig();

		List<String> serverNameList = getListServerName(server);

		for (String svrName : serverNameList) {

			Map<String, List<String>> valueList = centralConfig
					.getConfigSettingsAsMap(svrName, "com.zaldetra.arsys.server",
							null);

			if (valueList == null)
				continue;

			List<String> value = valueList.get("Plugin-Loopback-RPC-Socket");

			if (value != null)
				rpcTable.put(svrName, Integer.parseInt(value.get(0)));

			value = valueList.get("Remedy-App-Service-Password");

			if (value != null)
				rasTable.put(svrName, value.get(0)); // it returns a list
			
		}
	}

	/**
	 * Logs in to the host from the -x flag with the password setting from the local configuration.
	 * The port comes from the TCD-Specific-Port entry and the private RPC queue from
	 * Plugin-Loopback-RPC-Socket. Either falls back to 0 when the entry is missing or not a
	 * number, and a queue of 0 leaves the default queue in use.
	 */
	private ARServerUser getServer(ARPluginContext context) throws ARException {
		ARServerUser server = null;

		context.logMessage(0, "initServerUser()");
		if (server == null) {
			
			String ras = context.getARConfigEntry("Remedy-App-Service-Password");
			ARUtilEgcp egcp = new ARUtilEgcp();
			String dP = egcp.GCEUtilApp(ras);
			
			server = new ARServerUser("Remedy Application Service", dP, "", "en_US.UTF8", serverName);

			int port = 0;

			String temp = context.getARConfigEntry("TCD-Specific-Port");

			if (temp != null) 
                        {
				try 
                                {
					port = Integer.parseInt(temp);
				} catch (NumberFormatException e) 
                                {
					context.logMessage(
							2,
							"NumberFormatException while parsing TCP-Specific-Port entry from ARConfig.");
				}
			}

			// With port 0, the TCD-Specific-Port entry was missing or not a number.
			server.setPort(port);
			server.setClientType(72);

			int rpcnumber = 0;

			temp = context.getARConfigEntry("Plugin-Loopback-RPC-Socket");

			if (temp != null) 
                        {
				try 
                                {
					rpcnumber = Integer.parseInt(temp);
				} 
                                catch (NumberFormatException e) 
                                {
					context.logMessage(
							2,
							"NumberFormatException while parsing Plugin-Loopback-RPC-Socket entry from ARConfig.");
				}
			}

			if (rpcnumber > 0)
				server.usePrivateRpcQueue(rpcnumber);

			server.setVUIType(1);
			server.login();
		}
		return server;
	}
}
