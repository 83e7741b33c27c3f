/*
 * Serves filter API calls that manage a group of servers. Each call carries a command string and a
 * server name, and filterAPICall dispatches on the command. It can look up a plugin configuration
 * entry, fetch a log attachment, send performance events, trigger reindexing, or read and write
 * full-text-search settings. Every call first logs in to the local server with getServer. Commands
 * that act on other group members read names and ports from servgrp_board with getListServerName,
 * gather per-member stored values and RPC numbers with getConfig, and open one login per member
 * with initServerUser. Static fields filled by init and initialize must be set before the calls
 * that read them.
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
import com.zaldetra.arsys.common.utils.ARUtilEgcp;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves every command and keeps no per-call state in fields: each helper builds its
 * own tables and connections as locals, and shared values live in static fields.
 */
public class ServerGroupManagementActionsPlugin extends ARFilterAPIPlugin {
	/** Name of plugin */
	public static final String PLUGIN_NAME = "ARSYS.FILTERAPI.SG.MANAGEMENT.ACTION";
	public static final String RETURN_NULL = "return null";
	public static final String DEFAULT_STRING = "some string";
	
	
	/**
	 * 500 × 1024 × 1024 = 524,288,000 bytes. This is the size limit passed to the attachment
	 * service when server info 498 is absent or cannot be read.
	 */
	private static final long DEFAULT_MAX_GET_LOG_FILE_SIZE=500*1024*1024L; 
	
	/**
	 * Overwritten by the argument after -x in init or initialize, and getServer logs in to this
	 * host. getConfigGUID and getAttachment take a parameter of the same name, which hides this
	 * field inside them.
	 */
	private static String serverName ="localhost";
	
	/**
	 * Set from the argument after -i, and initProperties builds the properties path from it. An
	 * empty value gives a path rooted at the separator, such as "/bin/ARMonitor.properties" on
	 * Linux.
	 */
	private static String installDir="";
    /**
     * Assigned only in the static init, from File.pathSeparator (":" on Unix-like systems, ";" on
     * Windows). getPluginDir splits the classpath on it, so init must have run before a pluginDir
     * command.
     */
    private static String pathSeparator;
	
	static {
		// Runs once when the class is loaded, before init or initialize, and writes to standard
		// output rather than to the plugin log.
		System.out.println("Static method from SimpleFilterAPI called");
	}
	
	/**
	 * Static, so every instance shares it. initProperties loads into it, adding to or replacing
	 * existing keys, and the fallback branch of filterAPICall reads the RMI port from it, getting
	 * null when the key is absent.
	 */
	static Properties properties = new Properties();
	/**
	 * Static plugin initialization method. Reads the server name and the
	 * install directory from the command line arguments.
	 * 
	 * @param context Server plugin context.
	 */
	public static void init(ARPluginContext context) {
		context.logMessage(0, "Static init method from SimpleFilterAPI called");
		
		// Setting i to args.length ends the loop at the first -x or -i found, so only one of the
		// two values is taken here, whichever flag comes first.
		String[] args=context.getCmdLineArgs();
		for(int i=0; i<args.length; i++)
		{
			 if (args[i].equals("-x"))
			 {
				 serverName = args[i+1];
				 i=args.length;
			 }
			 else if(args[i].equals("-i"))
			 {
				 installDir = args[i+1];
				 i=args.length;
			 }
		}
		pathSeparator = File.pathSeparator;
	}
	
	/**
	 * Expects at least two inputs: index 0 is the command, matched case-insensitively, and index 1
	 * is the target server name. The pluginDir, attachment and reindexform commands also read
	 * index 2, performance needs seven inputs and setftssettings fourteen. Every branch except
	 * getftssettings leaves one Value in val, which is returned as a one-element list.
	 */
	public List<Value> filterAPICall(ARPluginContext context, List<Value> pInValues) throws ARException {
		// Return value
		List<Value> list= new ArrayList<Value>();

		// Temporary value
		String operationServerName=null;
		String pluginDir=null;
		String command=null;
		Value val=null;

		if (pInValues == null)
			throw new ARException(2, 0, "pInValues was null");
		else if (pInValues.size() < 2)
			throw new ARException(2, 0, "pInValues are missing");
		else if (pInValues.isEmpty())
			throw new ARException(2, 0, "pInValues was empty");
		
		
		//get command
		if (pInValues.get(0).getDataType() == DataType.NULL)
			throw new ARException(2, 0, "First parameter is null");
		// The command is the Value's text; any text that matches no known command falls through to
		// the final else branch.
		command=pInValues.get(0).toString();
		
		//get operation server name 
		if (pInValues.get(1).getDataType() == DataType.NULL)
			throw new ARException(2, 0, "Second parameter is null");
		operationServerName=pInValues.get(1).toString();

		ARServerUser server =null;
		// The local login is opened before the try, so a failed login throws before any branch
		// runs and leaves nothing to log out.
		server =getServer(context);
		try {
		if("pluginDir".equalsIgnoreCase(command)){
			//get plugin folder
			if (pInValues.get(2).getDataType() == DataType.NULL)
				throw new ARException(2, 0, "Second parameter is null");
			pluginDir = getPluginDir(pInValues.get(2).toString());
			context.logMessage(0, "Getting configuration name for "+operationServerName+" server");
			// For a plugin directory of "/opt/pl/lib" this searches for
			// "/opt/pl/lib/pluginsvr_config.xml". When getPluginDir found no -classpath, the path
			// instead starts with "novalue".
			String GUID =getConfigGUID(server, operationServerName, pluginDir+File.separator+"pluginsvr_config.xml");
			context.logMessage(0, "Configuration name for "+operationServerName+" server:"+GUID);
			
			// GUID is null when neither query in getConfigGUID matches.
			val=new Value(GUID);
		}else if("attachment".equalsIgnoreCase(command)){
			if (pInValues.get(1).getDataType() == DataType.NULL)
				throw new ARException(2, 0, "second parameter is null");
			long maxFileSize = getMaxGetLogFileSize(context, server);
			// Here index 1 names the server that holds the log and index 2 the attachment name.
			// The size limit is read once from the local server and passed to whichever server
			// runs the service.
			val=getAttachment(context, server, pInValues.get(1).toString(), pInValues.get(2).toString(), maxFileSize);
		} else if ("performance".equalsIgnoreCase(command)) {
			// savePerformance returns null, so the result list for this command holds a single
			// null element.
			val = savePerformance(context, server, pInValues);
		} else if ("reindex".equalsIgnoreCase(command)) {
			// A null form name makes reindexServer send only the server name followed by "|".
			reindexServer(context, server, operationServerName, null);
			val = new Value(""); 
        } else if ("reindexform".equalsIgnoreCase(command)) {
            
            if (pInValues.get(2).getDataType() == DataType.NULL)
                throw new ARException(2, 0, "form name parameter is null");

            reindexServer(context, server, operationServerName, pInValues.get(2).toString());
            val = new Value(""); 
		}else if ("getftssettings".equalsIgnoreCase(command)) {
			// Returns inside the try, so the finally block still logs out the local server but the
			// one-value list below is never built.
			return getGlobalFTSSettings(context, server, pInValues);
		}else if ("setftssettings".equalsIgnoreCase(command)) {
			// The settings go to every member of servgrp_board; the helper's result is discarded
			// and an empty string is sent back.
			setGlobalFTSSettings(context, server, pInValues);
			val = new Value(""); 
		} else {
			// Any other command returns the RMI port text from the properties loaded by
			// initialize.
			String rmiPortStr = (String) properties.get("com.zaldetra.arsys.armonitor.RMIPort");
			val = new Value(rmiPortStr);
		}
		} finally {
			// Runs on every path, including the early return and any exception. Logins to other
			// members are closed by the helpers that opened them.
			server.logout();
		}
		// add value
		list.add(val);
		// return list  
		return list; 
	}
	
    /**
     * Finds the first servgrp_board row whose name equals reindexServer exactly, logs in to that
     * member on its listed port and sets server info 606 on it. If no row matches, nothing is sent
     * and no error is raised. For example, member "app01" with form "MyForm" sends "app01|MyForm",
     * and with no form it sends "app01|".
     */
    private void reindexServer(ARPluginContext context, ARServerUser server, String reindexServer, String formName)
            throws ARException {
        ARServerUser currentServer = null;
        Hashtable<String, String> rasTable = new Hashtable<String, String>();
        Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();
        List<Integer> serverPortList = new ArrayList<Integer>();
        List<String> serverNameList = getListServerName(server, serverPortList);
        // Stored values and RPC numbers are gathered for every member, even though at most one is
        // used.
        getConfig(server, rasTable, rpcTable);
        for (int i = 0; i < serverNameList.size(); i++) {
            if (reindexServer.equals(serverNameList.get(i))) {
                String srvName = serverNameList.get(i);
                int port =  serverPortList.get(i);
                currentServer = initServerUser(context, srvName, port, rasTable, rpcTable);
                ServerInfoMap infoMap = new ServerInfoMap();
                String val;
                if(formName == null) {
                    val = reindexServer + "|";
                } else {
                    val = reindexServer + "|" + formName;
                } 
                infoMap.put(606, new Value(val)); 
                currentServer.setServerInfo(infoMap); 
                currentServer.logout();
                break;
            }
        }
    }

	/**
	 * Index 1 selects the scope: 10 needs no server name, while any other value requires index 2.
	 * Indices 3 to 6 are flags, and each non-null one triggers one event. They fire in the fixed
	 * order Start, Stop, Reset Baseline, Save Now, so one call can produce several rounds. Returns
	 * null whenever it does not throw.
	 */
	private Value savePerformance(ARPluginContext context, ARServerUser server, List<Value> pInValues)
			throws ARException {
		int applicableTo = 10;
		String applyToServer = null;
		if (pInValues.size() < 7)
			throw new ARException(2, 0, "Not enough parameters");

		if (pInValues.get(1).getDataType() == DataType.NULL || pInValues.get(1).getValue() == null)
			throw new ARException(2, 0, "Apply to parameter is null");
		else {
			applicableTo = pInValues.get(1).getIntValue();
			// saveNow treats only 20 as a single server. Any value other than 10 and 20 still
			// requires a name here but reaches every member there.
			if (applicableTo != 10) {
				if (pInValues.get(2).getDataType() == DataType.NULL || pInValues.get(2).getValue() == null)
					throw new ARException(2, 0, "Server name parameter is null");
				applyToServer = pInValues.get(2).toString();
			}

			// Start
			if (pInValues.get(3).getDataType() != DataType.NULL && pInValues.get(3).getValue() != null)
				saveNow(context, server, applicableTo, applyToServer, 1/* = Start */);

			// Stop
			if (pInValues.get(4).getDataType() != DataType.NULL && pInValues.get(4).getValue() != null)
				saveNow(context, server, applicableTo, applyToServer, 3/* = Stop */);

			// Reset Baseline
			if (pInValues.get(5).getDataType() != DataType.NULL && pInValues.get(5).getValue() != null)
				saveNow(context, server, applicableTo, applyToServer, 2/* = Reset Baseline */);

			// Save Now
			if (pInValues.get(6).getDataType() != DataType.NULL && pInValues.get(6).getValue() != null)
				saveNow(context, server, applicableTo, applyToServer, 4/* = Save Now */);

			return null;
		}

	}

	/**
	 * Builds the process command from the operation code; for example, 4 gives "Application-Event
	 * 15 4". With applicableTo 20, it runs only on the first member whose name equals
	 * applyToServer, and on none if no name matches. Any other value runs it on every listed
	 * member in table order, each through a fresh login. The member list and tables are read again
	 * on each call.
	 */
	private void saveNow(ARPluginContext context, ARServerUser server, int applicableTo, String applyToServer,
			int operation) throws ARException {
		ARServerUser currentServer = null;
		String command = "Application-Event 15 " + operation;
		Hashtable<String, String> rasTable = new Hashtable<String, String>();
		Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();

		List<Integer> serverPortList = new ArrayList<Integer>();
		List<String> serverNameList = getListServerName(server, serverPortList);

		getConfig(server, rasTable, rpcTable);

		if (applicableTo == 20) { // Only this server
			for (int i = 0; i < serverNameList.size(); i++) {
				if (applyToServer.equals(serverNameList.get(i))) {
					String srvName = serverNameList.get(i);
					int port = serverPortList.get(i);

					currentServer = initServerUser(context, srvName, port, rasTable, rpcTable);

					currentServer.executeProcess(command, false);
					currentServer.logout();
					break;
				}
			}
		} else {
			for (int i = 0; i < serverNameList.size(); i++) {
				String srvName = serverNameList.get(i);
				int port = serverPortList.get(i);

				currentServer = initServerUser(context, srvName, port, rasTable, rpcTable);

				currentServer.executeProcess(command, false);
				currentServer.logout();
			}
		}
	}

    /**
     * Unlike init, this scan does not stop at the first flag, so both -x and -i are read and a
     * later repeat of either overrides an earlier one. Properties load only after the scan because
     * their path depends on installDir.
     */
    @Override
    public void initialize(ARPluginContext context) throws ARException
    {
        String message = "Initialize method was invoked with args = " + Arrays.toString(context.getCmdLineArgs());
        context.logMessage(0, message);
        String []args=context.getCmdLineArgs();
        for(int i=0; i<args.length; i++)
        {
             if (args[i].equals("-x"))
             {
                     serverName = args[i+1];
             }
             else if(args[i].equals("-i"))
             {
                     installDir = args[i+1];
             }
        }
        initProperties(context);
    }

    /**
     * On Windows the file is expected directly in installDir, elsewhere in its bin subdirectory.
     * For example, installDir "/opt/ar" on Linux gives "/opt/ar/bin/ARMonitor.properties". A
     * failure to open or read the file is logged at level 2 and not rethrown.
     */
    private void initProperties(ARPluginContext context)
    {
        StringBuilder arMonitorPropertiesFilePath = new StringBuilder();
        if (this.getOSType().equalsIgnoreCase("WINDOWS"))
        {
            arMonitorPropertiesFilePath.append(installDir).append(File.separator)
                    .append("ARMonitor.properties");
        }
        else
        {
            arMonitorPropertiesFilePath.append(installDir).append(File.separator)
                    .append("bin").append(File.separator)
                    .append("ARMonitor.properties");
        }

        context.logMessage(0, "Reading armonitor properties file: " + arMonitorPropertiesFilePath);
        File propertiesFile = new File(arMonitorPropertiesFilePath.toString());
        FileInputStream input = null;
        try
        {
            input = new FileInputStream(propertiesFile);
            properties.load(input);
        }
        catch (Exception e)
        {
            context.logMessage(2, "Failed to read armonitor properties file: " + arMonitorPropertiesFilePath + e.getMessage());
        }
        finally
        {
            try
            {
                // Errors while closing are ignored, because by then the properties are already
                // read or the failure is already logged.
                if (input != null)
                {
                    input.close();
                }
            }
            catch(IOException e)
            {
            }            
        }
    }
    
    /**
     * Only logs the event ID; no event changes plugin state.
     */
    public void onEvent(ARPluginContext context, int pEventID) throws ARException
    {
    	String message = "onEvent method was invoked with eventID = " + pEventID;
    	context.logMessage(0, message);
    }
    
	/**
	 * Only logs. Connections are opened per call and never kept in fields, so none are closed
	 * here.
	 */
	@Override
    public void terminate(ARPluginContext context) throws ARException
    { 
    	String message = "Terminate method was invoked";
    	context.logMessage(0, message);
    }
    

	/**
	 * Splits on whitespace but keeps each quoted run, quotes included, as one token. For example,
	 * the input a "b c" 'd' yields a, "b c" and 'd'. An unmatched quote is dropped, and the text
	 * after it is still split on spaces.
	 */
	private List<String> parseString(String input){

		List<String> matchList = new ArrayList<String>();
		Pattern regex = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");
		Matcher regexMatcher = regex.matcher(input);
		while (regexMatcher.find()){
		    matchList.add(regexMatcher.group());
		}
		return matchList;
	}

	/**
	 * Takes the token after -classpath (matched case-insensitively), splits it on the path
	 * separator, strips double quotes from each entry and returns the first entry containing no
	 * dot. If every entry has a dot, the whole token is returned, and "novalue" is returned when
	 * -classpath is absent. For example, on Unix -classpath "/opt/pl/lib:/opt/pl/a.jar" gives
	 * entries "/opt/pl/lib and /opt/pl/a.jar", and the first becomes /opt/pl/lib.
	 */
	private String getPluginDir(String command) {

		List<String> matchList = parseString(command);
		String dir="novalue";
		for(int i=0;i<matchList.size();i++){
			if("-classpath".equalsIgnoreCase(matchList.get(i))){
				i=i+1;
				dir=matchList.get(i).trim();
				break;
			}
		}

		if("novalue".equals(dir)){
		    return dir;
		}
		String[] files = dir.split( pathSeparator );
		for(String file : files){
			file = file.replace("\"", "" );
			if(file.indexOf(".")==-1){
				return file;
			}
		}
		return dir;
	}

	/**
	 * Returns field 3200 of one entry from the configuration setting form, or null. The first
	 * query needs three conditions: field 3204 against "path" under code 1, field 3205 against the
	 * given path under code 7, and field 3200 against %serverName% under code 7. The fallback
	 * keeps the first two and compares field 3200 under code 1 instead.
	 */
	private String getConfigGUID(ARServerUser server, String serverName, String path)
			throws ARException {

		String guid=null;
        ArithmeticOrRelationalOperand leftOperand_1 = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1), 3204);
        ArithmeticOrRelationalOperand rightOperand_1 = new ArithmeticOrRelationalOperand(new Value("path"));
        RelationalOperationInfo rLeftOpInfo_1 = new RelationalOperationInfo(1, leftOperand_1, rightOperand_1);
        ArithmeticOrRelationalOperand leftOperand_2 = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1), 3205);
        ArithmeticOrRelationalOperand rightOperand_2 = new ArithmeticOrRelationalOperand(new Value(path));
        RelationalOperationInfo rLeftOpInfo_2 = new RelationalOperationInfo(7, leftOperand_2, rightOperand_2);
        ArithmeticOrRelationalOperand leftOperand_3 = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1), 3200);
        ArithmeticOrRelationalOperand rightOperand_3 = new ArithmeticOrRelationalOperand(new Value("%" + serverName + "%"));
        RelationalOperationInfo rLeftOpInfo_3 = new RelationalOperationInfo(7, leftOperand_3, rightOperand_3);
        ArithmeticOrRelationalOperand leftOperand_4 = new ArithmeticOrRelationalOperand(OperandType.getOperandType(1), 3200);
        ArithmeticOrRelationalOperand rightOperand_4 = new ArithmeticOrRelationalOperand(new Value("%" + serverName + "%"));
        RelationalOperationInfo rLeftOpInfo_4 = new RelationalOperationInfo(1, leftOperand_4, rightOperand_4);
        
        QualifierInfo qual_1 = new QualifierInfo(rLeftOpInfo_1);
        QualifierInfo qual_2 = new QualifierInfo(rLeftOpInfo_2);
        QualifierInfo qual_3 = new QualifierInfo(rLeftOpInfo_3);       
        QualifierInfo qual = new QualifierInfo(1, qual_1, qual_2);
        // The pair qual is nested with the server condition here, and the fallback query reuses it
        // unchanged.
        QualifierInfo qual_server = new QualifierInfo(1, qual, qual_3);

        Entry entries = server.getOneEntryObject("AR System Configuration Component Setting", qual_server,
                null, new int[]{ 3200 }, false, null);
        // A match from the first query wins, and the fallback query runs only when it finds
        // nothing.
        if(entries.size()>0){
        	guid = entries.get(3200).toString();
        }
        else{

	        QualifierInfo qual_4 = new QualifierInfo( rLeftOpInfo_4);
	        QualifierInfo qual_global = new QualifierInfo(1, qual, qual_4);
	        entries = server.getOneEntryObject("AR System Configuration Component Setting", qual_global,
	                null, new int[]{ 3200 }, false, null);
	        if(entries.size()>0){
	        	guid = entries.get(3200).toString();
	        }
        }
        return guid;
	}
	
	/**
	 * Reads server info 498 from the local login and returns it as a long. An ARException from
	 * that read is logged, and like a missing value it yields the 524,288,000-byte default.
	 */
	private long getMaxGetLogFileSize(ARPluginContext context, ARServerUser server) throws ARException
    {
		Long settingValue = null;
		try {
			ServerInfoMap serverInfoMap = server.getServerInfo(new int[] { 498 });
			Value value = serverInfoMap.get(498);
			if(null != value) {
			  settingValue = (Long) value.getValue();
			}
		} catch (ARException ex) {
			context.logMessage(2, "Failed to get Max-Get-Log-File-Size value, Default to 500 MB. "+ex.getMessage());
		}
		
		if(null == settingValue) return DEFAULT_MAX_GET_LOG_FILE_SIZE;
		try {
		  return settingValue;
		} catch (Exception e) {
			context.logMessage(2, "Failed to parse Max-Get-Log-File-Size setting value:" + e.getMessage());
       	}
		
		return DEFAULT_MAX_GET_LOG_FILE_SIZE;
    }
	
	/**
	 * Matches os.name case-insensitively against five families in order and returns the first hit,
	 * or null when none matches. initProperties only separates WINDOWS from the rest, and since
	 * OS_TYPE is local the lookup runs on every call.
	 */
	private String getOSType()
	{
		String OS_TYPE = null;
		if (OS_TYPE == null)
		{
			String osName = System.getProperty("os.name");
			if(osName != null && osName.toUpperCase().indexOf("WINDOWS") > -1)
				OS_TYPE = "WINDOWS";
			else if(osName != null && osName.toUpperCase().indexOf("LINUX") > -1)
				OS_TYPE = "LINUX";
			else if(osName != null && osName.toUpperCase().indexOf("SUNOS") > -1)
				OS_TYPE = "SUNOS";
			else if(osName != null && osName.toUpperCase().indexOf("AIX") > -1)
				OS_TYPE = "AIX";
			else if(osName != null && osName.toUpperCase().indexOf("HP-UX") > -1)
				OS_TYPE = "HP-UX";
		}
		return OS_TYPE;
	}
	
	/**
	 * Builds one map from inputs 1 to 13 and writes that same map to every member of servgrp_board
	 * through separate logins, so all members get identical settings. The inputs follow the order
	 * in which getGlobalFTSSettings returns its values, shifted by one because index 0 holds the
	 * command. Returns null.
	 */
	private Value setGlobalFTSSettings(ARPluginContext context, ARServerUser server, List<Value> pInValues) throws ARException {
		Value value = null;
		ARServerUser currentServer = server;
		ServerInfoMap ftsSettings = new ServerInfoMap();
		// Full-Text-Search Option
		ftsSettings.put(335, pInValues.get(1));
		// Fuzzy-Match-Level
		ftsSettings.put(239, pInValues.get(2));
		// Date-Match-Weight
		ftsSettings.put(227, pInValues.get(3));
		// Search-Match-Results
		ftsSettings.put(228, pInValues.get(4));
		// Enable-Delta-Indexing
		ftsSettings.put(338, pInValues.get(5));
		// Change-History-Indexing
		if (pInValues.get(6).getValue() == null) {
			// For settings 237, 236, 332 and 635, a null input becomes its default (0, 1, 0 and 0)
			// and any other input is rebuilt as an INTEGER value. The remaining inputs go into the
			// map as given.
			ftsSettings.put(237, new Value(Integer.valueOf(0), DataType.INTEGER)); // 0 is default
		} else {
			ftsSettings.put(237, new Value(Integer.valueOf(pInValues.get(6).getIntValue()), DataType.INTEGER));
		}
		// Match ranking type
		if (pInValues.get(7).getValue() == null) {
			ftsSettings.put(236, new Value(Integer.valueOf(1), DataType.INTEGER)); // 1 is default
		} else {
			ftsSettings.put(236, new Value(Integer.valueOf(pInValues.get(7).getIntValue()), DataType.INTEGER));
		}
		// Disable-Stats-Phrase-Search
		if (pInValues.get(8).getValue() == null) {
			ftsSettings.put(332, new Value(Integer.valueOf(0), DataType.INTEGER)); // 0 is default
		} else {
			ftsSettings.put(332, new Value(Integer.valueOf(pInValues.get(8).getIntValue()), DataType.INTEGER));
		}
		// FTS Location
		if (pInValues.get(9) != null && pInValues.get(9).toString() != null && pInValues.get(9).toString().length() > 0) {
			// An empty location is left out of the map, so that setting is not sent at all.
			ftsSettings.put(238, pInValues.get(9));
		}
		// FTS Compact Cycle
		ftsSettings.put(327, pInValues.get(10));
		// FTS Compact Start
		ftsSettings.put(328, pInValues.get(11));
		// FTS Compact End
		ftsSettings.put(329, pInValues.get(12));
		// FTS Shutdown Timeout
		if (pInValues.get(13).getValue() == null) {
			ftsSettings.put(635, new Value(Integer.valueOf(0), DataType.INTEGER)); // 0 is default
		} else {
			ftsSettings.put(635, new Value(Integer.valueOf(pInValues.get(13).getIntValue()), DataType.INTEGER));
		}

		Hashtable<String, String> rasTable = new Hashtable<String, String>();
		Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();
		getConfig(server, rasTable, rpcTable);

		List<Integer> serverPortList = new ArrayList<Integer>();
		List<String> serverNameList = getListServerName(server, serverPortList);
		for (int i = 0; i < serverNameList.size(); i++) {
			String srvName = serverNameList.get(i);
			int port = serverPortList.get(i);
			currentServer = initServerUser(context, srvName, port, rasTable, rpcTable);
			currentServer.setServerInfo(ftsSettings);
			currentServer.logout();
		}

		return value;
	}

	/**
	 * If input 1 is non-null and equals a member name in servgrp_board, the thirteen settings are
	 * read from that member through its own login; otherwise they come from the local login.
	 * Values are returned at positions 0 to 12, and for 635, as for 332, a stored 0 becomes an
	 * empty Value.
	 */
	private List<Value> getGlobalFTSSettings(ARPluginContext context, ARServerUser server, List<Value> pInValues) throws ARException {
		List<Value> list = new ArrayList<Value>();
		ARServerUser currentServer = server;
		ServerInfoMap ftsSettings = null;

		if (pInValues.get(1).getValue() != null) {

			Hashtable<String, String> rasTable = new Hashtable<String, String>();
			Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();
			getConfig(server, rasTable, rpcTable);

			List<Integer> serverPortList = new ArrayList<Integer>();
			List<String> serverNameList = getListServerName(server, serverPortList);
			boolean found = false;
			String tempServer = pInValues.get(1).toString();
			for (int i = 0; i < serverNameList.size(); i++) {
				if (tempServer.equals(serverNameList.get(i))) {
					String srvName = serverNameList.get(i);
					int port = serverPortList.get(i);

					currentServer = initServerUser(context, srvName, port, rasTable, rpcTable);
					found = true;
					break;
				}
			}
			// An unknown server name does not fail; the local server's settings are returned
			// instead.
			if (!found) {
				ftsSettings = server.getServerInfo(globalFTSSettings);
			} else {
				ftsSettings = currentServer.getServerInfo(globalFTSSettings);
				currentServer.logout();
			}
		} else {
			ftsSettings = server.getServerInfo(globalFTSSettings);
		}

		// Full-Text-Search Option
		list.add(0, ftsSettings.get(Integer.valueOf(335)));

		// Fuzzy-Match-Level
		list.add(1, ftsSettings.get(Integer.valueOf(239)));

		// Date-Match-Weight
		list.add(2, ftsSettings.get(Integer.valueOf(227)));

		// Search-Match-Results
		list.add(3, ftsSettings.get(Integer.valueOf(228)));

		// Enable-Delta-Indexing
		list.add(4, ftsSettings.get(Integer.valueOf(338)));

		// ChangeHistoryIndexing
		list.add(5, ftsSettings.get(Integer.valueOf(237)));

		// Match ranking type
		list.add(6, ftsSettings.get(Integer.valueOf(236)));

		// Disable-Stats-Phrase-Search; 0 is returned as an empty value
		if (ftsSettings.get(Integer.valueOf(332)).getIntValue() == 0)
			list.add(7, new Value());
		else
			list.add(7, ftsSettings.get(Integer.valueOf(332)));

		// FTS Index Location
		list.add(8, ftsSettings.get(Integer.valueOf(238)));

		// FTS Compact Cycle
		list.add(9, ftsSettings.get(Integer.valueOf(327)));

		// FTS Compact Start
		list.add(10, ftsSettings.get(Integer.valueOf(328)));

		// FTS Compact End
		list.add(11, ftsSettings.get(Integer.valueOf(329)));

		// FTS Shutdown Timeout
		if (ftsSettings.get(Integer.valueOf(635)).getIntValue() == 0)
			list.add(12, new Value());
		else
			list.add(12, ftsSettings.get(Integer.valueOf(635)));

		return list;
	}

	/**
	 * Uses the caller's login when serverName matches its server either in full or up to the first
	 * dot, so "app01.dept" matches a login to "app01". Otherwise the full name must equal a
	 * servgrp_board member exactly, and if none does, null is returned without calling the
	 * service. The request carries the attachment name, the text "AddFile" and the size limit.
	 * Field 16362 of the reply is returned, or null when the reply is empty.
	 */
	private Value getAttachment(ARPluginContext context, ARServerUser server, String serverName, String attachmentName, long maxSize)
			throws ARException {

		Value value = null;
		ARServerUser currentServer = server;
		Hashtable<String, String> rasTable = new Hashtable<String, String>();
		Hashtable<String, Integer> rpcTable = new Hashtable<String, Integer>();
		getConfig(server, rasTable, rpcTable);

		String tempServerName = serverName;
		
        // Because the test is indexOf greater than 0, a name that starts with a dot is kept whole.
        if(serverName.indexOf(".")>0)
		{
            tempServerName = serverName.substring(0, serverName.indexOf("."));
		}
        
		if (!server.getServer().equals(serverName) && !server.getServer().equals(tempServerName)) {

			List<Integer> serverPortList = new ArrayList<Integer>();
			List<String> serverNameList = getListServerName(server, serverPortList);
			boolean found = false;
			for (int i = 0; i < serverNameList.size(); i++) {
				if (serverName.equals(serverNameList.get(i))) {
					String srvName = serverNameList.get(i);
					int port = serverPortList.get(i);

					currentServer = initServerUser(context, srvName, port, rasTable, rpcTable);
					found = true;
					break;
				}
			}
			if (!found) {
				return null;
			}
		}

		Entry entry = new Entry();
		entry.put(Integer.valueOf(16168), new Value(attachmentName));
		entry.put(Integer.valueOf(59589), new Value("AddFile"));
		entry.put(Integer.valueOf(59586), new Value(maxSize));
		entry = currentServer.executeService("AR System Server Group Log Viewer", null, entry, new int[] { 16362 });
		// Only a login opened here is closed; the caller's login stays open for filterAPICall's
		// finally block.
		if (currentServer != server) {
			currentServer.logout();
		}
		if(entry.size()>0){
			value =entry.get(16362);
		}
		return value;

	}

	/**
	 * Opens a new login to one member. The member's rasTable value is passed through GCEUtilApp
	 * and its result becomes the second constructor argument, and the port comes from
	 * servgrp_board. A private RPC queue is used only when rpcTable holds a positive number for
	 * the member, and a member with no rasTable entry passes null to GCEUtilApp. The caller owns
	 * the returned login and must log it out.
	 */
	private ARServerUser initServerUser(ARPluginContext context, String serverName, int port,
			Hashtable<String, String> rasTable, Hashtable<String, Integer> rpcTable)
			throws ARException {
		ARServerUser serverUser = null;
		String dP = null;
		context.logMessage(0, "initServerUser()");
		// initialize ras
		if (serverUser == null) {
			String ras = rasTable.get(serverName);
			ARUtilEgcp egcp = new ARUtilEgcp();
			dP = egcp.GCEUtilApp(ras);

			serverUser = new ARServerUser("Remedy Application Service", dP, "", "en_US.UTF8", serverName);
			serverUser.setPort(port);
			serverUser.setClientType(72);
			int rpcnumber = 0;
			if (rpcTable.containsKey(serverName)) {
				rpcnumber = rpcTable.get(serverName).intValue();
			}
			if (rpcnumber > 0) {
				serverUser.usePrivateRpcQueue(rpcnumber);
			}
			serverUser.setVUIType(1);
			serverUser.login();
		}

		return serverUser;
	}

	/**
	 * Reads every row of servgrp_board with no row limit and fills two parallel lists, so the name
	 * at index i goes with the port at index i. A non-numeric port makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private List<String> getListServerName(ARServerUser server, List<Integer> serverPortList) throws ARException {
		List<String> serverNameList = new ArrayList<String>();
		String sqlCommand = "select serverName,serverPort from servgrp_board";
		SQLResult table1 = server.getListSQL(sqlCommand, 0 /* no limit */, false);
		for (List<Value> row : table1.getContents()) {
			serverNameList.add(row.get(0).toString());
			serverPortList.add(Integer.parseInt(row.get(1).toString()));
		}

		return serverNameList;
	}

	/**
	 * Runs the same query as the overload above but keeps only the names; getConfig uses it.
	 */
	private List<String> getListServerName(ARServerUser server) throws ARException {
		List<String> serverNameList = new ArrayList<String>();
		String sqlCommand = "select serverName,serverPort from servgrp_board";
		SQLResult table1 = server.getListSQL(sqlCommand, 0 /* no limit */, false);
		for (List<Value> row : table1.getContents()) {
			serverNameList.add(row.get(0).toString());
		}

		return serverNameList;
	}

	/**
	 * For each server in servgrp_board, reads its com.zaldetra.arsys.server central settings and keeps
	 * the first value of each key. Servers without settings are skipped. A server missing from
	 * rpcTable later gets RPC number 0, so no private queue is used.
	 */
	private void getConfig(ARServerUser server, Hashtable<String, String> rasTable,
			Hashtable<String, Integer> rpcTable) throws ARException {

		// The config reader is bound to the login passed in and is queried once per member name.
		ArrayCentralConfig centralConfig = CentralConfigFactory.newInstance(server).newArrayCentralConfig();
		List<String> serverNameList =getListServerName(server);
		
		for(String svrName:serverNameList){
			Map<String, List<String>> valueList = centralConfig.getConfigSettingsAsMap(svrName, "com.zaldetra.arsys.server", null);
			if(valueList==null){
			    // no such server running configuration
				continue;
			}
			List<String> value = valueList.get("Plugin-Loopback-RPC-Socket");
			if(value!=null){
				// Only the first listed value is used. A non-numeric value throws
				// NumberFormatException out of getConfig.
				rpcTable.put(svrName,Integer.parseInt(value.get(0)));
			}
			value = valueList.get("Remedy-App-Service-Password");
			if(value!=null){
				rasTable.put(svrName,value.get(0));
			}
		}
	}


	/**
	 * Opens the login that every command starts from, to serverName. Its stored value comes from
	 * the plugin server's own configuration, not per-member settings. The port comes from
	 * TCD-Specific-Port, or 0 when that is absent or unparsable. A private RPC queue is used only
	 * when Plugin-Loopback-RPC-Socket parses to a positive number. The caller must log the login
	 * out, and filterAPICall does so in its finally block.
	 */
	private ARServerUser getServer(ARPluginContext context) throws ARException {
		ARServerUser server = null;
		String dP = null;
		context.logMessage(0, "initServerUser()");
		// initialize ras
		if (server == null) {
			String ras = context.getARConfigEntry("Remedy-App-Service-Password");
			ARUtilEgcp egcp = new ARUtilEgcp();
			dP = egcp.GCEUtilApp(ras);

			server = new ARServerUser("Remedy Application Service", dP, "", "en_US.UTF8", serverName);
			int port = 0;
			String temp=context.getARConfigEntry("TCD-Specific-Port");
            
			if(temp!=null){
				try{
                port = Integer.parseInt(temp);
				} catch(NumberFormatException e){
					context.logMessage(2, "NumberFormatException while parsing TCP-Specific-Port entry from ARConfig.");
				}
			}
			server.setPort(port);
			server.setClientType(72);
			int rpcnumber = 0;
			temp=context.getARConfigEntry("Plugin-Loopback-RPC-Socket");
			if(temp!=null){
				try{
					rpcnumber = Integer.parseInt(temp);
				} catch(NumberFormatException e){
					context.logMessage(2, "NumberFormatException while parsing Plugin-Loopback-RPC-Socket entry from ARConfig.");		
				}
			}

			if (rpcnumber > 0) {
				server.usePrivateRpcQueue(rpcnumber);
			}
			server.setVUIType(1);
			server.login();
		}

		return server;
	}
	
	/**
	 * The thirteen setting IDs requested by getGlobalFTSSettings, in the same order as the
	 * positions it returns and the inputs setGlobalFTSSettings reads.
	 */
	final int[] globalFTSSettings=new int[]{ 335,239,227,228,338,237,236,332,238,327,328,329,635};
}
