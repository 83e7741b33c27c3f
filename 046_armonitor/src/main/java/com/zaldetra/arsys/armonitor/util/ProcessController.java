package com.zaldetra.arsys.armonitor.util;

import com.zaldetra.arsys.armonitor.ARMonitorDaemon;
import com.zaldetra.arsys.armonitor.exception.ARMonitorException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ProcessController Controls(Starts, Monitor, Stops) processes listed in
 * armonitor.cfg. This thread monitors (also controls) all the processes.
 * 
 * This thread manages its processes with help of following components,
 * <ul>
 * <li>ProcessMonitor: Each instance of this class refers single process.
 * <li>FileMonitor: Notifies this thread of changes to the armonitor configuration file.
 * </ul>
 */
public class ProcessController extends Thread
{
	/**
	 * Process Controller's logger.
	 */
	private static ARLogger logger = ARLogger.getLogger("armonitor");
	/**
	 * File Watcher to notify ProcessController of file(armonitor.cfg) changes to
	 * customize Process Start/Stop/Monitor.
	 */
	private FileMonitor fileMonitor = null;
	/**
	 * Boolean to stop ProcessController.
	 */
	private boolean stopController = false;
	/**
	 * boolean to represent ProcessController's running status.
	 */
	private boolean isProcessControllerRunning = true;
	/**
	 * This Field references Server process data structure, i.e
	 * ProcessMonitor.
	 */
	private ProcessMonitor serverProcessMonitor = null;
	
    /** Property map which contains all variables to be set in external process environment. */
    private final Map<String, String> environmentMap = new HashMap<String, String>();

	/**
	 * Successfully started processes list.
	 */
	private final Set<ProcessMonitor> startedProcessesList = new CopyOnWriteArraySet<ProcessMonitor>();

	/**
	 * processes which ProcessController failed to start or which are failed
	 * after sometime.
	 */
	private final Set<ProcessMonitor> failedToStartServicesList = new CopyOnWriteArraySet<ProcessMonitor>();

	/**
	 * Process List which are stopped using 'stopProcess' signal during
	 * Admin signalling, these services would be started only using start
	 * process signal.
	 */
	private final Set<ProcessMonitor> stoppedServicesList = new CopyOnWriteArraySet<ProcessMonitor>();

	/**
	 * This queue is filled through registerServices with the modified
	 * processes commands of the armonitor.cfg file. ProcessController removes
	 * entries from this queue.
	 */
	private final BlockingQueue<String> waitingServiceList = new LinkedBlockingQueue<String>();

	/**
	 * The Number to give a name for new processes, for all the modified
	 * processes(monitor by armonitor.cfg file) i.e added new processes.
	 */
	private int processNamingCounter = 1;
	
	/** Delay in seconds after the startup of server process before other processes are started */
	private int pauseMonitorAfterServerStart = 0;
	
	private final FileSystem filesystem = FileSystems.getDefault();
	
	/**
	 * Keyed by process type. Several external processes may share one type.
	 */
	private Map<String, List<ExternalProcess>> externalProcesses = new ConcurrentHashMap<String, List<ExternalProcess>>();
	
	/** Configuration lines already parsed into externalProcesses. */
	private final Set<String> parsedExternalProcessLines = new HashSet<String>();
	
	/** password used to monitor ar server from file deployer plugin */
	private String  monitorPassword;
	/** Name passed to the FileDeployer process with the -mn option */
	private String name = null;
	/**
	 * When true, startAllProcesses stops the process named BMC:FileDeployer before starting the
	 * others.
	 */
	public boolean isNormalMode = false;

	/**
	 * Setter method for stopController Flag, By setting this true the
	 * controller thread leaves its monitoring loop.
	 * 
	 * @param stopController
	 */
	public void setStopController(boolean stopController)
	{
		// The run() loop checks this only after each one-minute sleep; stopController() also
		// interrupts that sleep.
		this.stopController = stopController;
	}
	
	public void setMonitorPassword(String monitorPassword) {
		
		this.monitorPassword = monitorPassword;
	}

	/**
	 * This method would start all processes mention in armonitor configuration
	 * file, and initilize global objects required for other purposes.
	 * 
	 * @throws ARMonitorException
	 */
	public void initialize() throws ARMonitorException
	{
		logger.info(String.format("Initializing ProcessController, to start and monitor all the processes listed in armonitor configuration file."));
		List<String> armonitorContents = null;
		try {
			armonitorContents = FileMonitor.readArmonitorConfigFile();
		} catch (Throwable t) {
			logger.error(String.format("Unable to read armonitor config file for process definitions."), t);
			throw new ARMonitorException(t);
		}
		// Directive lines (Environment-variable, Name, Pause-Monitor-Post-Server-Start) must be
		// read before filterProcesses, which removes them from this same list.
		initEnvironmentVariables(armonitorContents);		
		// After filtering, the list holds only process commands, with file deployer lines moved to
		// the end. External entries are parsed into externalProcesses and removed.
		filterProcesses(armonitorContents);
		ARMonitorProperties.initProperties();
		// In patch mode only the file deployer is started; the server and all other processes are
		// not.
		if(ARMonitorProperties.isPatchMode()){
			logger.info(String.format("*****************************ARMONITOR STARTING IN PATCH MODE********************************"));
			logger.info(String.format("com.zaldetra.arsys.armonitor.serverpatchmode was found to be true in armonitor.properties file"));
			logger.info(String.format("ARMonitor starts in patch mode during upgrade if D2P packages are not in sync"));
			logger.info(String.format("File deployer will sync D2P packages. Then after ARMonitor will start in regular mode"));
			logger.info(String.format("**********************************************************************************************"));
			startFileDeployerProcess(armonitorContents);
		}
		else {
			logger.info(String.format("*************ARMONITOR STARTING IN REGULAR MODE**************"));
			logger.info(String.format("ARMonitor is starting in regular mode"));
			logger.info(String.format("***********************************************************"));
			startAllProcesses(armonitorContents);
		}	
		
		
		logger.info(String.format("Initialization of ProcessController Completed."));
		logger.info(String.format("Processes are named as follows:"));
		StringBuilder startedProcesses = new StringBuilder();
		StringBuilder failedToStartProcesses = new StringBuilder();
		StringBuilder stoppedProcesses = new StringBuilder();
		if (serverProcessMonitor != null)
		{
			logger.info(String.format("Process Name [%s], Process ID [%s], Process Command [%s]", serverProcessMonitor.getProcessName(), serverProcessMonitor.getProcessID(), maskMonitorPassword(serverProcessMonitor.getProcessCommand())));
			startedProcesses.append(serverProcessMonitor.getProcessName()).append("\t");
		}
		for (ProcessMonitor monitor : startedProcessesList)
		{
			logger.info(String.format("Process Name [%s], Process ID [%s], Process Command [%s]", monitor.getProcessName(), monitor.getProcessID(), maskMonitorPassword(monitor.getProcessCommand())));
			startedProcesses.append(monitor.getProcessName()).append("\t");
		}
		for (ProcessMonitor monitor : failedToStartServicesList)
		{
			logger.info(String.format("Process Name [%s], Process Command [%s]", monitor.getProcessName(), maskMonitorPassword(monitor.getProcessCommand())));
			failedToStartProcesses.append(monitor.getProcessName()).append("\t");
		}
		for (ProcessMonitor monitor : stoppedServicesList)
		{
			logger.info(String.format("Process Name [%s], Process Command [%s]", monitor.getProcessName(), maskMonitorPassword(monitor.getProcessCommand())));
			stoppedProcesses.append(monitor.getProcessName()).append("\t");
		}
		
	    logger.info("External process names are as follows:");
 	    for (List<ExternalProcess> externalProcesses : this.externalProcesses.values())
 	    {
 	    	if (externalProcesses != null && !externalProcesses.isEmpty())
 	    	{
	        	for (ExternalProcess externalProcess : externalProcesses)
	        	{
	        		logger.info(externalProcess.toString());
	        		
	        		// treat it as started one if it does not have any command
	        		if (externalProcess.isDummy())
	        		{
	        			logger.info("External process [" + externalProcess.getName() + "] is missing start/stop/status command and would be treated as dummy process.");
	        			externalProcess.setProcessRunning(true);
	        		}
	        	}	
 	    	}
 	    }
 	    
 		// Each name is followed by a tab, and the last tab is cut off. Example:
 		// "ARSERVER\tDeployer\t" becomes "ARSERVER\tDeployer".
 		if (startedProcesses.length() > 0)
		{
			startedProcesses.setLength(startedProcesses.length() - 1);
		}
		logger.info(String.format("Processes Started : [ %s ].", startedProcesses.toString()));
		if (failedToStartProcesses.length() > 0)
		{
			failedToStartProcesses.setLength(failedToStartProcesses.length() - 1);
		}
		logger.info(String.format("Processes failed to Start : [ %s ].", failedToStartProcesses.toString()));
		if (stoppedProcesses.length() > 0)
		{
			stoppedProcesses.setLength(stoppedProcesses.length() - 1);
		}		
		logger.info(String.format("Processes Stopped : [ %s ].", stoppedProcesses.toString()));		
		// Initialization fails only when there is no server monitor and the started set is empty.
		if (serverProcessMonitor == null)
		{
			if (startedProcessesList.isEmpty())
			{
				throw new ARMonitorException(String.format("Failed to Start any Process listed in %s.", ARMonitorProperties.getArmonitorConfigFileName()));
			}
		}
	}

	/**
	 * Hides the monitor password of a process command before it is logged.
	 * 
	 * @param command process command
	 * @return command without the monitor password
	 */
	private String maskMonitorPassword(String command)
	{
		if (command == null || monitorPassword == null || monitorPassword.isEmpty())
		{
			return command;
		}
		// Example with monitor password "abc": "... -mp abc -mn srv" is logged as "... -mp
		// ******** -mn srv". Only the exact form "-mp " plus the password is masked. An empty
		// password returns the command unchanged, because replacing "-mp " alone would only insert
		// asterisks.
		return command.replace("-mp " + monitorPassword, "-mp ********");
	}

	/**
	 * This method adds the process to the failed to start process list.
	 * For a non-server process it is also removed from the running processes
	 * list. If no process is left running, all the processes are stopped.
	 * 
	 * @param processMonitor
	 */
	protected void moveProcessToFailedToStartProcessesList(final ProcessMonitor processMonitor)
	{
		// The server monitor lives in serverProcessMonitor, not in startedProcessesList, so only
		// non-server monitors need removing from the started set.
		if(processMonitor.getProcessName().equals("ARSERVER"))
		{
			logger.error(String.format("Unable to start Server Process [ %s ].", processMonitor.getProcessName()));
			failedToStartServicesList.add(processMonitor);	
		} 
		else 
		{
			startedProcessesList.remove(processMonitor);
			failedToStartServicesList.add(processMonitor);
		}
		
		// A failed server still leaves serverProcessMonitor non-null. stopAllProcesses is
		// therefore reached only when no server is configured and no other process is left
		// running.
		if (serverProcessMonitor == null && startedProcessesList.isEmpty())
		{
			logger.error(String.format("No Process is in running."));
			ARMonitorDaemon.stopAllProcesses(null);
		}
	}
	
    /**
     * Initialize environment variables from arconfig.
     * 
     * @param contents file content.
     */
    private void initEnvironmentVariables(final List<String> contents)
    {
    	String path = "";
    	for (String line : contents)
    	{
    		if (line.startsWith("Environment-variable:"))
    		{
    			// One character after the colon is skipped before trimming, so the expected form
    			// is "Environment-variable: KEY=VALUE". The split is at the first '=', so a value
    			// may contain '='. Example: "Environment-variable: OPTS=a=b" stores OPTS as "a=b".
    			// Entries with an empty key or value are skipped, and a repeated key keeps its
    			// last value.
    			String variableString = line.substring(("Environment-variable:").length() + 1).trim();
    			if (variableString.contains("="))
    			{
    				String key = variableString.substring(0, variableString.indexOf('=')).trim();
    				String value = variableString.substring(variableString.indexOf('=') + 1).trim();
    				// Don't add the empty values to map
    				if (!key.isEmpty() && !value.isEmpty())
    				{
    				    environmentMap.put(key, value);
    				}
    			}
    		}
    		else if (line.startsWith("Name:"))
    		{
    			// One character after "Name:" is skipped. A line that ends there leaves the name
    			// as it was.
    			int beginIndex = ("Name:").length() + 1;
    			if (line.length() > beginIndex)
    			{
    				name = line.substring(beginIndex).trim();
    			}
    		}
    		else if (line.startsWith("Pause-Monitor-Post-Server-Start:"))
    		{
    			// The value is in seconds. No character is skipped here; only whitespace is
    			// trimmed. A value that is not an integer is logged, and the previous value (0 by
    			// default) is kept.
    			String variableString = line.substring(("Pause-Monitor-Post-Server-Start:").length()).trim();
    			if(!variableString.isEmpty()){
	    			try {
	    				pauseMonitorAfterServerStart = Integer.parseInt(variableString);
	    			}catch(Exception e){
	    				logger.info("Exception while reading PAUSE-MONITOR-POST-SERVER-START from armonitor file - "+e);
	    			}
    			}
    		}
    	}
    	try{
			// The plugin paths from ar.cfg are put in front of the library search variable
			// inherited by this JVM. Example on Linux: plugin path "/opt/ar/plugins" and
			// LD_LIBRARY_PATH "/usr/lib" give "/opt/ar/plugins:/usr/lib". Windows uses "Path" with
			// ';', AIX uses LIBPATH, and HP-UX uses SHLIB_PATH. Other OS types add nothing.
			String pluginPaths = ARMonitorProperties.getPluginPathFromArConf();
			String osType = ARMonitorProperties.getOSType();
			if(pluginPaths != null && osType != null) {
				if(osType.equalsIgnoreCase("WINDOWS")){
					path = pluginPaths + ";"+System.getenv("Path");
					environmentMap.put("Path", path);
					
				}else if(osType.equalsIgnoreCase("LINUX") || osType.equalsIgnoreCase("SUNOS")){
					path = pluginPaths + ":"+System.getenv("LD_LIBRARY_PATH");
					if(path != null)
						environmentMap.put("LD_LIBRARY_PATH", path);
				}else if(osType.equalsIgnoreCase("AIX")){
					path = pluginPaths + ":"+System.getenv("LIBPATH");
					if(path != null)
						environmentMap.put("LIBPATH", path);
				}else if(osType.equalsIgnoreCase("HP-UX")){
					path = pluginPaths + ":"+System.getenv("SHLIB_PATH");
					if(path != null)
						environmentMap.put("SHLIB_PATH", path);
				}
			}
    	}catch(Exception e){
    		// A failure here is only logged. The environment variables read from the file above
    		// are still used.
    		logger.warn(String.format("Error occured while reading plugin paths from ar.cfg",e.getMessage()),e);
    	}

    }
	/**
	 * This method executes the file Command parsing to read all commands from
	 * ARMonitor.cfg and return the List.
	 * @return List<String>  Processes list
	 * @throws ARMonitorException
	 * @throws IOException
	 */
	private List<String> getFilteredProcessesListFromArmonitor() throws ARMonitorException, IOException
	{
		List<String> processesList = FileMonitor.readArmonitorConfigFile();
		filterProcesses(processesList);
		return processesList;
	}

	/**
	 * This method starts the server process first and then all the other
	 * processes of the given list.
	 * @throws ARMonitorException
	 */
	private void startAllProcesses(List<String> processesList) throws ARMonitorException
	{
		
		logger.info(String.format("Read and start all processes listed in %s.", ARMonitorProperties.getArmonitorConfigFileName()));
		
		String serverProcessString = getServerProcess(processesList);
		
		if (serverProcessString != null)
		{
			logger.info(String.format("Starting Server-Process : %s", serverProcessString));
			// The server line is removed so the loop below does not start it a second time as an
			// ordinary process.
			processesList.remove(serverProcessString);
			stoppedServicesList.remove(serverProcessMonitor); // if present then removing it
			serverProcessMonitor = new ProcessMonitor(this, serverProcessString, "ARSERVER", "ARSServer");
			boolean isServerStarted = startServerProcess(serverProcessMonitor);
			if (!isServerStarted)
			{
				if (serverProcessMonitor.isProcessRunning())
				{
					logger.info(String.format("Server Process is initialized but it is not responding, stopping Server Process."));
					serverProcessMonitor.stopProcess(); // Mark it stopped, so that we can simply start it when signal received					
					stoppedServicesList.add(serverProcessMonitor);
				}
				// A server that does not start aborts initialization before any other process is
				// started.
				throw new ARMonitorException("Failed to start Server Process, skip starting other processes.");
			}
			if(isServerStarted && pauseMonitorAfterServerStart >0){
				try{
					// Seconds become milliseconds: a setting of 30 sleeps 30000 ms before other
					// processes start. An interrupt cuts the pause short.
					Thread.sleep(pauseMonitorAfterServerStart * 1000);
				}catch (InterruptedException e) {}
			}
			logger.info(String.format("Name [ %s ] assigned to server process - [ %s ].", "ARSERVER", serverProcessString));
		}
		else
		{
			logger.info(String.format("Server Process not listed in the %s, Starting all non-server processes.", ARMonitorProperties.getArmonitorConfigFileName()));
		}
		
		// In normal mode the process named BMC:FileDeployer is stopped before the other processes
		// are started.
		if (isNormalMode) {
			stopProcess("BMC:FileDeployer");
		}
		
		for (String processString : processesList)
		{
			startNewProcess(processString);
		}
	
	}

	/**
	 * This methods filters the processes list passed by removing empty, comments, etc. entries.
	 * @param processesList the reference to Processes list.
	 */
	private void filterProcesses(List<String> processesList)
	{
		// Removes entries from the caller's list in place. Test order matters: file deployer lines
		// are set aside before the duplicate check, and External entries are parsed rather than
		// kept as commands. Only plain commands enter processesSet, so a later identical line is
		// dropped with a warning.
		ListIterator<String> listIterator = processesList.listIterator();
		Set<String> processesSet = new HashSet<String>();
	    String line = "";
	    List<String> fileDeployerProcesses = new LinkedList<String>();
	    while (listIterator.hasNext())
	    {
	        line = listIterator.next();
	        if (line.startsWith("#"))
	        {
	        	listIterator.remove();
	        }
	        else if(line.startsWith("Monitor-directory:"))
	        {
	        	listIterator.remove();
	        }
		    else if (line.startsWith("Environment-variable:"))
			{
		    	listIterator.remove();
			}
		    else if (line.startsWith("Name:"))
		    {
		    	listIterator.remove();
			}
		    else if(line.startsWith("Pause-Monitor-Post-Server-Start:"))
		    {
		    	listIterator.remove();
		    }
		    else if (line.toUpperCase().startsWith("SNMP-AGENT-ENABLED"))
		    {
		    	listIterator.remove();
		    } else if (line.trim().isEmpty()) { // ignore empty trimmed line
		    	listIterator.remove();
		    }
		    else 
		    {
		    	
		    	if(ProcessNameTypeMapping.isMatched(line, ProcessNameTypeMapping.FILE_DEPLOYER))
		    	{
		    		fileDeployerProcesses.add(line);
		    		listIterator.remove();
		    	}
		    	else if (processesSet.contains(line))
		        {
		        	logger.warn(String.format("Duplicate entry found for process - %s", line));
		        	listIterator.remove();
		        }
				else if(line.startsWith("External-Process:") || line.startsWith("External-Windows-Service:"))
				{
					parseExternalProcess(line);
					listIterator.remove();
				}
				else
				{
		        	processesSet.add(line);
				}		        
		    }
	      }
	    
	    if(!fileDeployerProcesses.isEmpty()){
	    	processesList.addAll(fileDeployerProcesses);//File deployer will be started last
	    }
	}
	
	/**
	 * Example entry format:
	 * External-Process:name=tomcat,type=tomcobj,start-command=/usr/local/tomcat/bin/startup.sh,stop-command=/usr/local/tomcat/bin/shutdown.sh,status-command=/usr/local/tomcat/bin/catalina.sh check status
	 */
	private synchronized void parseExternalProcess(String line)
	{
		if (!parsedExternalProcessLines.add(line))
		{
			return;
		}
		String value = null;
		String[] attributes = null;
		
		boolean isWindowsProcess = false;
		if (line.startsWith("External-Process:"))
		{
			value = line.substring(0 + "External-Process:".length(), line.length());
		}
		else
		{
			value = line.substring(0 + "External-Windows-Service:".length(), line.length());
			isWindowsProcess = true;
		}
		
		// Attributes are separated by ',', so no value, including a command, can contain a comma.
		// Each value is the text after the first '=', with surrounding double quotes removed. An
		// attribute without '=' yields the whole attribute as its value.
		attributes = value.split(",");
		
		ExternalProcess externalProcess = null;
		
		if(attributes != null && attributes.length > 0)
		{	
			if (isWindowsProcess)
			{
				externalProcess = new ExternalWindowsService();
			}
			else
			{
				externalProcess = new ExternalProcess();
			}
			
			for(String attribute : attributes)
			{
				attribute = attribute.trim();
				value= attribute.substring(attribute.indexOf("=")+1,attribute.length());
				value = value.trim();
				if (value.startsWith("\"") && value.endsWith("\""))
				{
					value = value.substring(1, value.length() - 1);
				}
				
				// Keys are matched with startsWith, so the order of these tests decides which
				// branch takes an attribute. "service-name" does not start with "name" and reaches
				// its own branch, which applies only to Windows service entries.
				if (attribute.startsWith("type") || attribute.startsWith("process-type"))
				{
					externalProcess.setType(value);
				}				
				else if(attribute.startsWith("start-command"))
				{
					externalProcess.setStartCommand(value);
				}
				else if(attribute.startsWith("stop-command"))
				{
					externalProcess.setStopCommand(value);
				}
				else if(attribute.startsWith("status-command"))
				{
					externalProcess.setStatusCommand(value);
				}
				else if (attribute.startsWith("name"))
				{
					externalProcess.setName(value == null ? getNextProcessName() : value);
				}
				else if (attribute.startsWith("service-name"))
				{
					if (externalProcess instanceof ExternalWindowsService)
					{
						((ExternalWindowsService)externalProcess).setServiceName(value);
					}
				}
			}
			
			// try to guess process type and name if they are set to null from arconfig file
			if (externalProcess.getType() == null)
			{
				String processName = getNextProcessName();
				while (isExist(processName))
				{
					processName += processNamingCounter++;
				}
				
				externalProcess.setType(processName);
			}
			
			if (externalProcess.getName() == null)
			{
				// set the process name same as process type name in this case
				externalProcess.setName(externalProcess.getType());
			}
			
			// Add in the list of external processes with the key as type
			if (externalProcesses.get(externalProcess.getType()) == null)
	        {
	        	List<ExternalProcess> processList = new ArrayList<ExternalProcess>();
	        	processList.add(externalProcess);
				externalProcesses.put(externalProcess.getType(), processList);
	        }
			else
			{
				List<ExternalProcess> processList = new ArrayList<ExternalProcess>();
				processList.addAll(externalProcesses.get(externalProcess.getType()));
				processList.add(externalProcess);
				externalProcesses.put(externalProcess.getType(), processList);
			}
		}
	}

	/**
	 * Parse and start new process from armonitor.cfg file.
	 * The type and name can be provided through a trailing comment in the arconfig file.
	 * <pre><code>
	 * Example:
	 * .../java/bin/java ...arplugindeployer.jar #type:DeployerPlugin,name:Deployer
	 * Type = DeployerPlugin and Name = Deployer
	 * </code></pre>
	 * Otherwise the name is taken from the alias, and type and name are looked up in ProcessNameTypeMapping.
	 *
	 * @param processString
	 * @return <code>boolean</code>
	 */
	private boolean startNewProcess(String processString)
	{
       	String processType = null;
       	String processName = null;
		
       	// Metadata is read only after the last '#', and only when that '#' is neither the first
       	// nor the last character. Each comma-separated tag is split on ':' and only the first two
       	// pieces are used, so "name:Deployer" sets the name. A tag without ':' is ignored, and an
       	// empty value counts as not given.
       	int commentStartIndex = processString.lastIndexOf('#');
		if(commentStartIndex > 0 && commentStartIndex < processString.length() - 1)
		{
		    String remainingString = processString.substring(commentStartIndex + 1);
		    if(!remainingString.isEmpty())
		    {
		        String[] metadataTags = remainingString.split(",");
			    for (String tag : metadataTags)
				{
					String[] tokens = tag.split(":");
					if (tokens.length >= 2)
					{
						String tagName = tokens[0].trim();
						String tagValue = tokens[1].trim();
						if (tagValue.isEmpty())
						{
							tagValue = null;
						}
						if ("type".equals(tagName))
						{
							processType = tagValue;
						}
						else if ("name".equals(tagName))
						{
							processName = tagValue;
						}
					}
				}
		    }
		    
		    // Remove the comment part from the process string
		    if(processType!= null || processName != null)
		    {
		        processString = processString.substring(0, commentStartIndex);
		    }		    
		}
		
		// Overriding the process name with user provided alias
		String alias = getAlias(processString);
		
		// A -alias option in the command overrides a name given by a '#' tag.
		if (alias != null && !alias.isEmpty())
		{
        	processName = alias;
		}
		
		// If either process type or name is null then find the process type and name from ProcessNameTypeMapping list		
		if (processType == null || processName == null)
		{
			ProcessNameTypeMapping mapping = ProcessNameTypeMapping.findMatch(processString);
			if (mapping != null)
			{
				if (processType == null)
				{
					processType = mapping.getType();
				}
				
				if (processName == null)
				{
					processName = mapping.getName();
				}
				
			}
		}
		
		// If name is still null then consider the processType as name or if processType is null then get process name from getNextProcessName
		if (processName == null)
		{
			if (processType != null)
			{
				processName = processType;
			}
			else
			{
				processName = getNextProcessName();
			}
		}
		
		// Ensure that name is unique
		while (isExist(processName))
		{
			// Uniqueness is checked by name, case-insensitively, across the started, failed and
			// stopped sets. The shared counter is appended rather than a fresh index. With
			// "Deployer" taken and the counter at 3, the name becomes "Deployer3" and the counter
			// 4; if that is taken too, the next try is "Deployer34".
			processName += processNamingCounter++;
		}
		
		//If type is null then consider the name as type
		if (processType == null)
		{
			processType = processName;
		}
		
		// For Java plugin servers not having alias, add alias
		if ((alias == null || alias.isEmpty()) && ProcessNameTypeMapping.DEFLT_JAVA_PLUGINSVR.getType().equals(processType))
		{
			processString = processString + " " + "-alias" + " " + processName;
		}
		// This is logged before -mp is appended, so the monitor password is not part of this
		// message.
		logger.info(String.format("Name [ %s ] and Type [ %s ] assigned to process - [ %s ].", processName, processType, processString));
		
		//fd processes need monitor password to start properly
		if (ProcessNameTypeMapping.FILE_DEPLOYER.getType().equals(processType))
		{
			processString = processString + " " + "-mp" + " " + monitorPassword ;		
		
			if (name != null && !name.isEmpty()) {
				processString = processString+" " + "-mn" +" "+ name;
			}
		}		
		return startNewProcess(processString, processName, processType);
	}
                 

	/**
	 * This method checks if the process name is already used.
	 * @param processName
	 * @return boolean
	 */
	private boolean isExist(String processName) {
		
		return getMatchingProcessMonitorByProcessNameFromSet(startedProcessesList, processName) != null || 
			   getMatchingProcessMonitorByProcessNameFromSet(failedToStartServicesList, processName) != null ||
			   getMatchingProcessMonitorByProcessNameFromSet(stoppedServicesList, processName) != null;
	}
	
	/**
     * Try to Start a process. The server process is restarted with a new
     * ProcessMonitor; for any other process a ProcessMonitor object is created,
     * started and added to startedProcessesList, or to failedToStartServicesList
     * if it could not be started.
     * @param processString
     * @param processName
     * @param processType
     * @return true if process started successfully 
     */
    private boolean startNewProcess(String processString, String processName, String processType)
    {
        boolean isProcessStarted = true;
        // For ARSERVER the processString argument is not used. The new monitor copies command,
        // name and type from the current serverProcessMonitor, which therefore must not be null
        // here. A new ProcessMonitor is built for every start instead of reusing the old object.
        if(processName.equals("ARSERVER"))  
        {
           serverProcessMonitor = new ProcessMonitor(this, serverProcessMonitor.getProcessCommand(), serverProcessMonitor.getProcessName(), serverProcessMonitor.getProcessType());
           isProcessStarted = startServerProcess(serverProcessMonitor);
           if (!isProcessStarted) 
           {  
                moveProcessToFailedToStartProcessesList(serverProcessMonitor);
                return false;
           }
           stoppedServicesList.remove(serverProcessMonitor);//This should be called only when the process is started successfully
           return true;
        }
        else
        {
    		ProcessMonitor monitor = new ProcessMonitor(this, processString, processName, processType);
    		isProcessStarted = startNewProcess(monitor);
    		stoppedServicesList.remove(monitor); // it will remove only when either started or failed to start
    		if (isProcessStarted)
    		{
    			startedProcessesList.add(monitor);
    		}
    		else
    		{
    			failedToStartServicesList.add(monitor);
    			logger.info(String.format("Unable to start service [ %s ], moving it to Failed to Start processes list.", monitor.getProcessName()));
    		}
    		
    		return isProcessStarted;
        }
    }

	/**
	 * Return the environment variables from armonitor configuration file.
	 *
	 * @return <code>Map<String, String></code>
	 */
	public Map<String, String> getEnvironmentMap()
	{
		return environmentMap;
	}

	/**
	 * This method used to provide name for the process which is newly mentioned
	 * in armonitor.cfg file after ProcessController has started. This methods
	 * name process with prefix of `Process_` followed by incremental number.
	 * 
	 * @return
	 */
	private String getNextProcessName()
	{
		// The counter is shared with the uniqueness suffixes, so numbers are never reused but can
		// have gaps. Example: a counter of 1 gives "Process_1" and leaves the counter at 2.
		String processName = "Process_" + processNamingCounter++;
		return processName;
	}

	/**
	 * This method takes processMonitor object as parameter, first stop process
	 * then try to start it.
	 * 
	 * @param monitor
	 *            Reference to ProcessMonitor local object
	 * @return true/false true if process started successfully
	 */
	private boolean startNewProcess(ProcessMonitor monitor)
	{
		boolean isProcessStarted = false;
		int processStartupLimit = ARMonitorProperties.getIntPropertyWithDefaultValue("com.zaldetra.arsys.armonitor.process.startupretrylimit", 4);
		// Attempts run for i = 0 through the limit inclusive, so the default limit of 4 gives up
		// to five attempts. Each attempt first stops any leftover process, starts it, then waits
		// one second. The process counts as started only if it is still running after that second,
		// and only then is the monitor started.
		for(int i = 0; i <= processStartupLimit && !isProcessStarted; i++)
		{
			monitor.stopProcess();
			logger.info(String.format("Starting service - [ %s ] attempt [ %d ].", monitor.getProcessName(), i));
			try {
			    monitor.startProcess();
			}
			catch(ARMonitorException e) {
			    logger.error(String.format("Exception occurred while starting process - %s, error - %s", monitor.getProcessName(), e.getMessage()), e);
			    failedToStartServicesList.add(monitor);
			}
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
			}
			if (monitor.isProcessRunning())
			{
				monitor.start();
				failedToStartServicesList.remove(monitor);
				isProcessStarted = true;
			}
		}
		return isProcessStarted;
	}

	/**
	 * This method starts the server process and if not started retry for some
	 * attempts with configured limit parameter.
	 * 
	 * @param serverMonitor
	 * @return true/false
	 */
	private boolean startServerProcess(ProcessMonitor serverMonitor)
	{

		boolean isServerProcessStarted = false;
		int serverStartupRetryLimit = ARMonitorProperties.getIntPropertyWithDefaultValue("com.zaldetra.arsys.armonitor.server.startupretrylimit", 2);
		// Attempts run for i = 1 through the limit, so the default of 2 gives two attempts. A
		// limit of 0 or less makes no attempt and returns false.
		for(int i = 1; i <= serverStartupRetryLimit && !isServerProcessStarted; i++)
		{
			serverMonitor.stopProcess();
			isServerProcessStarted = serverMonitor.startServerProcess();
		}
		if(isServerProcessStarted)
		{
			serverMonitor.start();
		}
		else
		{
			serverMonitor.stopProcess(); // This is to stop monitor from starting it
		}

		return isServerProcessStarted;
	}

	/**
	 * Take input process command and check if this is a Server process and
	 * return true in that case else false
	 * 
	 * @param process
	 *            Command of the process.
	 * @return
	 */
	private boolean isServerProcess(String process)
	{
		String serverProcessJar = "arserver.jar";
		if (process.contains(serverProcessJar))
		{
			return true;
		}
		return false;
	}

	/**
	 * Take List of Processes as Input and return the first server process
	 * command in it, or null if there is none.
	 * 
	 * @param processes
	 *            List of Processes
	 * @return
	 */
	private String getServerProcess(List<String> processes)
	{
		for (String process : processes)
		{
			if (isServerProcess(process))
			{
				return process;
			}
		}
		return null;
	}

	/**
	 * This method is called from FileMonitor running in other thread. This
	 * method receives modification of processes and kept in waiting queue for
	 * ProcessController to process these processes.
	 * 
	 * @param newProcessesCommandsList
	 *            Processes executable commands.
	 */
	protected void registerServices(List<String> newProcessesCommandsList)
	{
		// Filters the caller's list in place. The lock keeps one batch together, so run() cannot
		// drain the queue while a batch is half added. put does not wait because the queue is
		// unbounded.
		filterProcesses(newProcessesCommandsList);
		synchronized(waitingServiceList)
		{
			for (String processCommand : newProcessesCommandsList)
			{
				try
				{
					waitingServiceList.put(processCommand);
				}
				catch (InterruptedException ignore)
				{
				}
			}
		}
	}

	/**
	 * Starts the FileMonitor if the file watcher is enabled, then every minute
	 * processes the modified process commands of the waiting queue until the
	 * controller is stopped.
	 */
	public void run()
	{
		// The watcher starts here only if enabled in the properties when this thread starts;
		// enableFileMonitor can start it later.
		boolean isFileWatcherEnabled = ARMonitorProperties.getBoolPropertyWithDefault("com.zaldetra.arsys.armonitor.filewatchenabled", false);
		if(isFileWatcherEnabled)
		{
			logger.info(String.format("File Watcher is Enabled to get notified when configuration file is modified. Starting File Watcher Service.")); 
			fileMonitor = new FileMonitor(this,filesystem);
			fileMonitor.start();
		}
		while (true)
		{
			try
			{
				// The queue is checked once a minute. stopController interrupts this sleep, so
				// shutdown does not wait out the full minute.
				Thread.sleep(60 * 1000);
			}
			catch (InterruptedException ignore)
			{
			}
			if (stopController)
			{
				break;
			}
			if (!waitingServiceList.isEmpty())
			{
				synchronized (waitingServiceList) // This lock is also held in registerServices while new commands are added
				{
					// Each entry is taken off the queue before it is handled, so every continue
					// below drops that entry.
					while (waitingServiceList.peek() != null)
					{
						String newProcessCommand = waitingServiceList.poll();						
						// Non-server commands are matched against the started, then failed, then
						// stopped monitors, with digits ignored. A command matching none of them
						// is started as a new process.
						if (!isServerProcess(newProcessCommand))
						{	//Check if the process Command is part of any running Processes.
							ProcessMonitor startedProcess = getMatchingProcessMonitorByProcessCommandFromSet(startedProcessesList, newProcessCommand);
							if (startedProcess != null)
							{
								if (isProcessModified(startedProcess, newProcessCommand))
								{
									logger.info(String.format("Executing Process [ %s ] is modified, restarting the process with new values.", startedProcess.getProcessName()));
									boolean isProcessStopped = startedProcess.stopProcess();
									// A process that cannot be stopped keeps its old command and
									// stays in the started set; the new command is dropped.
									if (!isProcessStopped)
									{
										logger.error(String.format("Unable to Stop Process %s.", startedProcess.getProcessName()));
										continue;
									}
									startedProcessesList.remove(startedProcess);									
									startNewProcess(newProcessCommand, startedProcess.getProcessName(),startedProcess.getProcessType());
								}
								else
								{
									if (logger.isDebugEnabled())
									{
										logger.debug(String.format("Executing Process [ %s ] is not modified.", startedProcess.getProcessName()));
									}
									continue;
								}
							}
							else
							{
								ProcessMonitor failedToStartProcess = getMatchingProcessMonitorByProcessCommandFromSet(failedToStartServicesList, newProcessCommand);
								if (failedToStartProcess != null)
								{
									if (isProcessModified(failedToStartProcess, newProcessCommand))
									{
										logger.info(String.format("Process [ %s ] which failed to start earlier is modified, starting the process with new changes.", failedToStartProcess.getProcessName()));
										failedToStartServicesList.remove(failedToStartProcess);
										startNewProcess(newProcessCommand, failedToStartProcess.getProcessName(),failedToStartProcess.getProcessType());
									}
									else
									{
										logger.debug(String.format("Process [ %s ] which failed to start earlier is NOT modified.", failedToStartProcess.getProcessName()));
										continue;
									}
								}
								else
								{
									ProcessMonitor stoppedProcess = getMatchingProcessMonitorByProcessCommandFromSet(stoppedServicesList, newProcessCommand);
									if (stoppedProcess != null)
									{
										// A process stopped by admin signal only gets its stored
										// command updated. It stays stopped until a start signal.
										if (isProcessModified(stoppedProcess, newProcessCommand))
										{
											stoppedProcess.updateProcessCommand(newProcessCommand);
											logger.info(String.format("Process Stopped using Admin signal 'stopprocess' [ %s ] is modified, but it can only be started using Admin signalling 'startprocess'.", stoppedProcess.getProcessName() ));
										}
										else
										{
											if (logger.isDebugEnabled())
											{
												logger.debug(String.format("Stopped Process [ %s ] is not modified.", stoppedProcess.getProcessName()));
											}
											continue;
										}
									}
									else
									{
										logger.info(String.format("New process added - [ %s ].", newProcessCommand));
										startNewProcess(newProcessCommand);
									}
								}
							}
						}
						else
						{
							// A changed server command stops the running server and starts a new
							// monitor with the new command. If that start fails, every process is
							// stopped and the controller leaves its loop.
							if (serverProcessMonitor != null && isProcessModified(serverProcessMonitor, newProcessCommand))
							{
								boolean isProcessStopped = serverProcessMonitor.stopProcess();
								if (!isProcessStopped)
								{
									logger.error(String.format("Unable to stop Server Process %s", serverProcessMonitor.getProcessName()));
									continue;
								}
								
								// Create a new process monitor with new changes to server process command
								ProcessMonitor serverMonitor = new ProcessMonitor(this, newProcessCommand, "ARSERVER", "ARSServer");
								boolean isServerStarted = startServerProcess(serverMonitor);
								if (!isServerStarted)
								{
									logger.error(String.format("Failed to restart Server process [ %s ]. Stop ARMonitor.", serverMonitor.getProcessName()));									
									ARMonitorDaemon.stopAllProcesses(null);
									stopController = true;
									break;
								}
								else
								{
									serverProcessMonitor = serverMonitor;
								}
							}
							else
							{
								logger.info(String.format("Server Process [ %s ] is not modified.", "ARSERVER"));
							}
						}
					}
				}
			}
			
			// Print all processes status to a log
			printProcessesStatus();
			if (stopController)
			{
				break;
			}
			
			if (serverProcessMonitor == null && startedProcessesList.isEmpty())
			{
				logger.warn(String.format("Started Processes list is empty..."));
			}
		}
		isProcessControllerRunning = false;
		logger.info(String.format("ProcessController Stopped."));
	}

	/**
	 * Print all processes status
	 */
	private void printProcessesStatus() {
		StringBuilder startedProcesses = new StringBuilder();
		StringBuilder failedToStartProcesses = new StringBuilder();
		StringBuilder stoppedProcesses = new StringBuilder();
		
		if (serverProcessMonitor != null)
		{
			startedProcesses.append(serverProcessMonitor.getProcessName()).append("\t");
		}

		for (ProcessMonitor monitor : startedProcessesList)
		{
			startedProcesses.append(monitor.getProcessName()).append("\t");
		}
		for (ProcessMonitor monitor : failedToStartServicesList)
		{
			failedToStartProcesses.append(monitor.getProcessName()).append("\t");
		}
		for (ProcessMonitor monitor : stoppedServicesList)
		{
			stoppedProcesses.append(monitor.getProcessName()).append("\t");
		}
		
		logger.debug(String.format("Processes Started : [ %s ].", startedProcesses.toString()));
		logger.debug(String.format("Processes failed to Start : [ %s ].", failedToStartProcesses.toString()));
		logger.debug(String.format("Processes Stopped : [ %s ].", stoppedProcesses.toString()));
	}

	/**
	 * Starts the server process and all the started processes again with new
	 * process monitors.
	 */
	public void startController()
	{
		if (serverProcessMonitor != null)
		{
			// Create a new server process monitor
			serverProcessMonitor = getClonedProcessMonitor(serverProcessMonitor);
			
			startServerProcess(serverProcessMonitor);
		}
		
		// create a new list of process monitor
		Set<ProcessMonitor> startedProcessesListnew = new CopyOnWriteArraySet<ProcessMonitor>();
		
		// Each started monitor is replaced by a fresh copy and started. The set's contents are
		// swapped only after all starts, whatever their results.
		for (ProcessMonitor processMonitor : startedProcessesList)
		{	
			// create a new process monitor
			ProcessMonitor newProcessMonitor = getClonedProcessMonitor(processMonitor);			
			startNewProcess(newProcessMonitor);
			// add in the new list
			startedProcessesListnew.add(newProcessMonitor);			
		}
		
		startedProcessesList.clear();
		startedProcessesList.addAll(startedProcessesListnew);
		startedProcessesListnew = null;
	}

	/**
	 * It Clones a newly created based on the arguments passed as input as
	 * process monitor object.
	 * 
	 * @param processMonitor
	 *            old reference to the processmonitor.
	 * @return clonedMonitor newly cloned processmonitor.
	 */
	ProcessMonitor getClonedProcessMonitor(ProcessMonitor processMonitor)
	{
		// create a new server process monitor
		ProcessMonitor newProcessMonitor = new ProcessMonitor(this, processMonitor.getProcessCommand(), processMonitor.getProcessName(), processMonitor.getProcessType());
		return newProcessMonitor;
	}

	/**
	 * Stop all the started process monitors, running in started processes list,
	 * Also stop the FileMonitor Thread. It stop itself at end.
	 */
	public void stopController()
	{
		if(isProcessControllerRunning)
		{
			stopController = true;
			try
			{
				// Wakes run() from its one-minute sleep so it sees stopController at once.
				ProcessController.this.interrupt();
			}
			catch (Exception ignore)
			{				
			}
		}
		boolean isFileWatcherEnabled = ARMonitorProperties.getBoolPropertyWithDefault("com.zaldetra.arsys.armonitor.filewatchenabled", false);
		if(isFileWatcherEnabled)
		{
			if(fileMonitor != null)
			{
				try
				{
					fileMonitor.setStopFileMonitor(true);
					fileMonitor.unregisterProcessController();
					fileMonitor.interrupt();
					fileMonitor = null;
				}
				catch (Exception ignore)
				{
				}
			}
		}
		if (serverProcessMonitor != null)
		{
			if (serverProcessMonitor.isProcessRunning())
			{
				logger.info(String.format("Stopping server Process [ %s ].", serverProcessMonitor.getProcessName()));
				boolean isProcessStopped = serverProcessMonitor.stopProcess();
				if (!isProcessStopped)
				{
					logger.error(String.format("Unable to Stop Server Process %s.", serverProcessMonitor.getProcessName()));
				}
				else
				{
					stoppedServicesList.add(serverProcessMonitor);
				}
			}
		}
		for (ProcessMonitor processMonitor : startedProcessesList)
		{
			logger.info(String.format("Stopping process [ %s ].", processMonitor.getProcessName()));
			boolean isProcessStopped = processMonitor.stopProcess();
			if (!isProcessStopped)
			{
				logger.error(String.format("Unable to Stop Process %s.", processMonitor.getProcessName()));
				continue;
			}
			stoppedServicesList.add(processMonitor);
		}
	}

	/**
	 * Get Processmonitor object from this Set by processCommand reference.
	 * Numbers in the commands are ignored in the comparison.
	 * 
	 * @param monitorSet
	 *            set of ProcessMonitor
	 * @param newProcessCommand
	 *            user command of the process
	 * @return processMonitor object of ProcessMonitor
	 */
	private ProcessMonitor getMatchingProcessMonitorByProcessCommandFromSet(Set<ProcessMonitor> monitorSet, String newProcessCommand)
	{
		// Commands are compared with every run of digits replaced by _INT_, so entries that differ
		// only in numbers match the same monitor. Example: "java -Xmx512m -port 9998" and "java
		// -Xmx1024m -port 9999" both become "java -Xmx_INT_m -port _INT_". isProcessModified then
		// decides whether the exact text changed.
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(newProcessCommand);
		StringBuilder newProcessMatcher = new StringBuilder();
		int start = 0;
		while (m.find())
		{
			newProcessMatcher.append(newProcessCommand.substring(start, m.start()));
			start = m.end();
			newProcessMatcher.append("_INT_");
		}
		newProcessMatcher.append(newProcessCommand.substring(start, newProcessCommand.length()));

		for (ProcessMonitor monitor : monitorSet)
		{
			String originalProcessCommand = monitor.getProcessCommand();
			StringBuilder oldProcessMatcher = new StringBuilder();
			start = 0;
			m = p.matcher(originalProcessCommand);
			while (m.find())
			{
				oldProcessMatcher.append(originalProcessCommand.substring(start, m.start()));
				start = m.end();
				oldProcessMatcher.append("_INT_");
			}
			oldProcessMatcher.append(originalProcessCommand.substring(start, originalProcessCommand.length()));

			if (newProcessMatcher.toString().equals(oldProcessMatcher.toString()))
			{
				return monitor;
			}
		}
		return null;
	}

	/**
	 * Finds the process command by its alias or by the name of its
	 * ProcessNameTypeMapping.
	 * 
	 * @param processesList
	 * @param processName
	 * @return
	 */
	private String getMatchingProcessCommandByProcessNameOrAlias(List<String> processesList, String processName)
	{
		// An alias match wins over a mapping-name match for the same line. The first matching line
		// in file order is returned.
		for (String processCommand : processesList)
		{
			String processAlias = getAlias(processCommand);
			if (processName.equals(processAlias))
			{
				return processCommand;
			}
			else
			{
				ProcessNameTypeMapping mapping = ProcessNameTypeMapping.findMatch(processCommand);
				if (mapping != null && mapping.getName().equals(processName))
				{
					// The -mp and -mn options are added here because they are never in the
					// configuration line itself.
					if (ProcessNameTypeMapping.FILE_DEPLOYER.equals(mapping))
					{
                        processCommand = processCommand + " " + "-mp" + " "+ monitorPassword;
                        if (name != null && !name.isEmpty()) {
                            processCommand = processCommand+" " + "-mn" +" "+ name;
						}	
					}
					return processCommand;
				}
			}
		}
		return null;
	}

	/**
	 * It Gets ProcessMonitor object from the given set, with new Process name
	 * passed,
	 * 
	 * @param monitorSet
	 * @param newProcessName
	 * @return
	 */
	private ProcessMonitor getMatchingProcessMonitorByProcessNameFromSet(Set<ProcessMonitor> monitorSet, String newProcessName)
	{
		for (ProcessMonitor monitor : monitorSet)
		{
			// Case is ignored, and only the searched name is trimmed.
			if (monitor.getProcessName().equalsIgnoreCase(newProcessName.trim()))
			{
				return monitor;
			}
		}
		return null;
	}
		
	/**
	 * Returns matching ProcessMonitor object from the given set, 
	 * of the specified process type
	 * 
	 * @param monitorSet
	 * @param processType
	 * @return a set of ProcessMonitor objects
	 */
	private Set<ProcessMonitor> getMatchingProcessesMonitorByProcessTypeFromSet(
			Set<ProcessMonitor> monitorSet, String processType) {

		final Set<ProcessMonitor> matchedProcesses = new LinkedHashSet<ProcessMonitor>();

		for (ProcessMonitor monitor : monitorSet) {
			// Monitors without a type never match, such as those added by updateProcess for
			// unknown names. The LinkedHashSet keeps the set's iteration order.
			if (monitor.getProcessType() != null && monitor.getProcessType().equalsIgnoreCase(processType.trim())) {
				logger.info("Found matching process " + monitor.getProcessName());
				matchedProcesses.add(monitor);
			}
		}

		return matchedProcesses;
	}

	/**
	 * This method tells if the processMonitor given is modified its user
	 * command, by comparing the ProcessMonitor object variable processCommand
	 * with the command of the process passed.
	 * 
	 * @param processMonitor
	 * @param processString
	 * @return
	 */
	private boolean isProcessModified(ProcessMonitor processMonitor, String processString)
	{
		// Only the new command is trimmed, and case is ignored. Any other difference counts as
		// modified and leads to a stop and restart in run(), including changed numbers or extra
		// inner spaces.
		if (processString.trim().equalsIgnoreCase(processMonitor.getProcessCommand()))
		{			
			return false;
		}
		return true;
	}

	/**
	 * This method stops all the processes of the same type with a valid
	 * processType. Finds all the process with the input processType and stop
	 * them.
	 * 
	 * @param processType
	 */
	public Map<String, Boolean> stopProcesses(final String processType)
	{
		// The server is matched by its type "ARSServer" and handled only through
		// serverProcessMonitor.
		if ("ARSServer".equalsIgnoreCase(processType))
		{
			Map<String, Boolean> processesByStatus = new LinkedHashMap<String, Boolean>(1);
			if (serverProcessMonitor != null)
			{
				boolean isStopped = serverProcessMonitor.stopProcess();
				processesByStatus.put(serverProcessMonitor.getProcessName(), isStopped);
				if (isStopped) {
					stoppedServicesList.add(serverProcessMonitor);
					failedToStartServicesList.remove(serverProcessMonitor);
				}
			}
			return processesByStatus;
		}
		else
		{
			logger.info("Finding matching processes from Started process list");
			Set<ProcessMonitor> processesToStop = getMatchingProcessesMonitorByProcessTypeFromSet(startedProcessesList, processType);
			Map<String, Boolean> processesByStatus = new LinkedHashMap<String, Boolean>(processesToStop.size());
			for (ProcessMonitor processToStop : processesToStop)
			{
				boolean isStopped = stopProcess(processToStop);
				processesByStatus.put(processToStop.getProcessName(), isStopped);
			}
			
			
			// Failed and already stopped processes of this type are reported as stopped (true)
			// without any action.
			logger.info("Finding matching processes from Failed to start process list");
			addProcessWithStoppedStatus(failedToStartServicesList, processType, processesByStatus);			
			
			logger.info("Finding matching processes from Already Stopped process list");
			addProcessWithStoppedStatus(stoppedServicesList, processType, processesByStatus);		

	        List<ExternalProcess> externalProcessList = externalProcesses.get(processType);

	        if (externalProcessList != null && !externalProcessList.isEmpty())
	        {
	        	for(ExternalProcess externalProcess : externalProcessList)
	        	{	        			        		
	        		// External processes of this type run their stop command; the map value is
	        		// that command's result.
	        		processesByStatus.put(externalProcess.getName(), executeExternalProcessCommand(externalProcess, "stop-command"));
	        	}
	        }
			return processesByStatus;
		}
	}
	
	/**
	 * Timer task to destroy the process if it takes longer than expected.
	 */
	private static class DestroyProcessTask extends TimerTask
	{
		/**
		 * Written by the timer thread and read by the waiting thread, hence volatile. A true value
		 * also tells the caller the run timed out.
		 */
		private volatile boolean destroyFlag;
		
		private final Process p;

		public DestroyProcessTask(final Process p)
		{
			this.p = p;
		}

		@Override
		public void run()
		{
			destroyProcess();
		}

		protected boolean isProcessDestroyed()
		{
			return destroyFlag;
		}

		protected void destroyProcess()
		{
			if (!destroyFlag && p != null)
			{
				destroyFlag = true;
				p.destroy();
			}
		}		
	};

	/**
	 * Executes the command for an external process
	 * @param externalProcess
	 * @param commandName
	 * @return true if command successfully executed, else false
	 */
	private boolean executeExternalProcessCommand(ExternalProcess externalProcess, String commandName)
	{
		// return true for dummy process
		if (externalProcess.isDummy())
		{
			// Dummy processes run nothing. A start command marks one running, any other command
			// marks it not running, and both report success.
			if (commandName.equalsIgnoreCase("start-command"))
			{
				externalProcess.setProcessRunning(true);
			}
			else
			{
				externalProcess.setProcessRunning(false);
			}
			
			return true;
		}
		
		String command = null;
		List<String> cmdArray = new ArrayList<String>();
		List<String> cmdList = new ArrayList<String>();
		
		if (commandName.equalsIgnoreCase("start-command"))
		{
			command = externalProcess.getStartCommand();
			
			if (externalProcess instanceof ExternalWindowsService)
			{
				cmdList.addAll(((ExternalWindowsService)externalProcess).getStartCommandList());
			}
		}
		else if (commandName.equalsIgnoreCase("stop-command"))
		{
			command = externalProcess.getStopCommand();
			
			if (externalProcess instanceof ExternalWindowsService)
			{
				cmdList.addAll(((ExternalWindowsService)externalProcess).getStopCommandList());
			}
		}
		
		// Windows services run through cmd.exe /c with their pre-split argument list. On other
		// systems the whole command string is given to /bin/sh -c.
		if (ARMonitorProperties.getOSType().equalsIgnoreCase("WINDOWS"))
		{
			cmdArray.add("\"cmd.exe\"");
			cmdArray.add("\"/c\"");
			cmdArray.addAll(cmdList);
		}
		else
		{
			cmdArray.add("/bin/sh");
			cmdArray.add("-c");
			cmdArray.add(command);
		}
		
		logger.info("Executing external process " + commandName + " " +command);

		ProcessBuilder processBuilder = new ProcessBuilder(cmdArray);
		
		// don't set process working directory for windows service
		if (!(externalProcess instanceof ExternalWindowsService))
		{
			if (command != null && !command.isEmpty())
			{
				int lastIndex = command.lastIndexOf(File.separatorChar);
				if (lastIndex > 0)
				{
					String dirName = command.substring(0, lastIndex);
					File dir = new File(dirName);
					if (dir.isDirectory())
					{
						processBuilder.directory(dir);
					}
				}
			}
		}
		
		Map<String, String> environment = processBuilder.environment();
        // The configured variables and the extended library path are added to the environment the
        // child inherits.
        environment.putAll(getEnvironmentMap());
        
        File tmp = null;
        Timer timer = null;
		try
		{
			tmp = File.createTempFile("external-process-" + Thread.currentThread().getId() +
					 "-" + Calendar.getInstance().getTimeInMillis(), "log");
			tmp.deleteOnExit();
			// Output and errors go to a temp file rather than pipes. The child then cannot stall
			// on a full pipe buffer, and its output is still available to log on failure.
			processBuilder.redirectErrorStream(true);
			processBuilder.redirectOutput(tmp);
			// A daemon timer, so a pending kill task cannot keep the JVM alive; it is cancelled in
			// the finally block.
			timer = new Timer("External Process Timer", true);
			Process process = processBuilder.start();

    		DestroyProcessTask destroyProcTask = new DestroyProcessTask(process);
			int processTimeout = ARMonitorProperties.getIntPropertyWithDefaultValue("com.zaldetra.arsys.armonitor.externalprocess.timeout", 3);

		    // Ensure process is killed once the configured timeout has been passed
		    timer.schedule(destroyProcTask, processTimeout * 60 * 1000);

		    // If the wait is interrupted, the exit code stays -1 and the command is reported as
		    // failed.
		    int exitCode = -1;
		    try
		    {
		    	exitCode = process.waitFor();
		    }
		    catch(IllegalThreadStateException | InterruptedException e)
		    {
		    }

		    // A destroyed process is reported as timed out, whatever its exit code.
		    if(destroyProcTask.isProcessDestroyed())
		    {
		    	String message = "Execution of " + command + " didn't finish in time.";
		        logger.error(message);
		        return false;
		    }		    
			// command ran fine
			if (exitCode == 0)
			{
				logger.info("Command executed successfully Process [" + externalProcess.getName() + "] Command [" + command + "]");
				return true;
			}

			logger.error("Unable to execute command Process[" + externalProcess.getName() + "] Command[" +command+ "]");
			// read the command output
			StringBuilder processOutput = new StringBuilder();
			InputStream is = null;
			try
			{
				is = new FileInputStream(tmp);
				for (int c; (c = is.read()) != -1;)
				{
					processOutput.append((char)c);
				}				
			}
			finally 
			{
				if (is != null)
					is.close();
			}

			if (processOutput != null && processOutput.length() > 0)
			{
				logger.debug("Command result : \n" + processOutput);
			}			
			return false;
		}
		catch(IOException e)
		{
			logger.error("Unable to execute command Process[" + externalProcess.getName() + "] Command[" +command+ "]", e);
			return false;
		}
		finally
		{
			if (tmp != null)
			{
				tmp.delete();
			}
			if (timer != null)
			{
				timer.cancel();
			}
		}	
	}
	
	/**
	 * Populate the map with the processes
	 * @param monitorSet
	 * @param processType
	 * @param processesByStatus
	 */
	private void addProcessWithStoppedStatus(Set<ProcessMonitor> monitorSet, final String processType, final Map<String, Boolean> processesByStatus) 
	{		
		// get the list of process with input process type from process monitor set
		Set<ProcessMonitor> processesToStop = getMatchingProcessesMonitorByProcessTypeFromSet(monitorSet, processType);
		for(ProcessMonitor processToStop : processesToStop)
		{
			logger.info("Mark the status as stopped for process " + processToStop.getProcessName());
			processesByStatus.put(processToStop.getProcessName(), true);
		}
	}

	/**
	 * It first looks at the server process, then in startedProcessList, the
	 * failed and stopped lists and the external processes.
	 * 
	 * @param processName
	 * @return
	 */
	public boolean stopProcess(final String processName)
	{
		// The server is checked first. Stopping an already stopped server returns false, while a
		// non-server process that failed or is already stopped returns true.
		if (serverProcessMonitor != null && serverProcessMonitor.getProcessName().equalsIgnoreCase(processName))
		{
			if (!serverProcessMonitor.isProcessRunning())
			{
				logger.warn(String.format("Server process monitor [ %s ], is already stopped.", processName));
				return false;
			}
			boolean isProcessStopped = serverProcessMonitor.stopProcess();
			if (!isProcessStopped)
			{
				logger.error(String.format("Unable to Stop Server Process %s.", processName));
				return false;
			}
			stoppedServicesList.add(serverProcessMonitor);
			return true;
		}
		ProcessMonitor processToStop = getMatchingProcessMonitorByProcessNameFromSet(startedProcessesList, processName);
		if (processToStop != null)
		{
			return stopProcess(processToStop);
		}
		// check in the failed to start services list
		for (ProcessMonitor monitor : failedToStartServicesList)
		{
			if (monitor.getProcessName().equalsIgnoreCase(processName))
			{
				logger.warn(String.format("Stop Process signal received for process [ %s ], but the process is not started, it failed to start.", processName));
				return true;
			}
		}
		for (ProcessMonitor monitor : stoppedServicesList)
		{
			if (monitor.getProcessName().equalsIgnoreCase(processName))
			{
				logger.warn(String.format("Stop Process signal received for process [ %s ], but the process is already stopped.", processName));
				return true;
			}
		}
		
		// Find the process name in external process list
		for(List<ExternalProcess> externalProcesses : this.externalProcesses.values())
		{
	        if (externalProcesses != null && !externalProcesses.isEmpty())
	        {
	        	for(ExternalProcess externalProcess : externalProcesses)
	        	{
	        		// Found the matching process
	        		if (externalProcess.getName().equalsIgnoreCase(processName))
	        		{
	        			logger.info(String.format("Stop Process signal received for process [ %s ].", processName));
	        			return executeExternalProcessCommand(externalProcess, "stop-command");
	        		}
	        	}
	        }
		}
		return false;
	}
	
	/**
	 * Execute stop command for a process
	 * @param processToStop
	 * @return
	 */
	private boolean stopProcess(final ProcessMonitor processToStop)
	{
		logger.info(String.format("Stopping process [ %s ].", processToStop.getProcessName()));
		boolean isProcessStopped = processToStop.stopProcess();
		if (!isProcessStopped)
		{
			logger.error(String.format("Unable to Stop Process %s.", processToStop.getProcessName()));
			return false;
		}
		startedProcessesList.remove(processToStop);
		stoppedServicesList.add(processToStop);
		logger.info(String.format("Process [ %s ] stopped and moved to stopped-processes-list.", processToStop.getProcessName()));
		
		return true;
	}

	/**
	 * It first looks in startedProcessList, then in stoppedServicesList.
	 * No log warning for processes listed in stoppedProcesses.
	 * 
	 * @param processName
	 * @return
	 */
	public boolean isProcessRunning(String processName)
	{
		if (processName.equalsIgnoreCase("ARSERVER") && serverProcessMonitor != null)
		{
			boolean isRunning = false;
			if (serverProcessMonitor != null)
			{
				isRunning = serverProcessMonitor.isProcessRunning();
			}
			else
			{
				logger.error(String.format("Process [ %s ] not found by armonitor.", processName));
			}
			return isRunning;

		}
		// Membership in the started set alone answers true; the OS process is not probed. Stopped
		// or failed entries answer false without a log; only unknown names are logged as errors.
		ProcessMonitor process = getMatchingProcessMonitorByProcessNameFromSet(startedProcessesList, processName);
		if (process != null)
		{
			return true;
		}
		else
		{
			process = getMatchingProcessMonitorByProcessNameFromSet(stoppedServicesList, processName);
			if (process != null)// This has been stopped by admin signalling, so return false
			{
				return false;
			}
			else
			{
				process = getMatchingProcessMonitorByProcessNameFromSet(failedToStartServicesList, processName);
				if (process != null)// This has failed to start, so return false
				{
					return false;
				}
			}
		}

        // Find the process name in external process list
		for(List<ExternalProcess> externalProcesses : this.externalProcesses.values())
		{
	        if (externalProcesses != null && !externalProcesses.isEmpty())
	        {
	        	for(ExternalProcess externalProcess : externalProcesses)
	        	{
	        		// Found the matching process
	        		if (externalProcess.getName() != null && externalProcess.getName().equalsIgnoreCase(processName))
	        		{
	        			return isExternalProcessRunning(externalProcess);
	        		}
	        	}
	        }
		}		
		
		logger.error(String.format("Process [ %s ] not found by armonitor.", processName));
		return false;
	}
	
	private boolean isExternalProcessRunning(ExternalProcess externalProcess)
	{
		String command = externalProcess.getStatusCommand();
		// Without a status command the process is reported as not running.
		if (command == null || command.isEmpty())
		{
			return false;
		}
		
		if (externalProcess.isDummy())
		{
			return externalProcess.isProcessRunning();
		}
		
		ProcessBuilder processBuilder = null;
		
		if (!(externalProcess instanceof ExternalWindowsService))
		{
			if (ARMonitorProperties.getOSType().equalsIgnoreCase("WINDOWS"))
			{
				processBuilder = new ProcessBuilder(command);
			}
			else
			{
				processBuilder = new ProcessBuilder("/bin/sh", "-c", command);
			}
			int lastIndex = command.lastIndexOf(File.separatorChar);
			if (lastIndex > 0)
			{
				String dir = command.substring(0, lastIndex);
				File f = new File(dir);
				if (f.isDirectory())
				{
					processBuilder.directory(new File(dir));
				}
			}
		}
		else
		{
			List<String> cmdArray = new ArrayList<String>();
			cmdArray.add("\"cmd.exe\"");
			cmdArray.add("\"/c\"");
			cmdArray.addAll(((ExternalWindowsService)externalProcess).getStatusCommandList());
			
			processBuilder = new ProcessBuilder(cmdArray);
		}
		
        Map<String, String> environment = processBuilder.environment();
        environment.putAll(getEnvironmentMap());
		
		try
		{
			Process process = processBuilder.start();
			// Windows services are judged by parseCommandResult on the command result; other
			// processes by an exit code of 0.
			if (externalProcess instanceof ExternalWindowsService)
			{
				 return ((ExternalWindowsService)externalProcess).parseCommandResult(process, "status-command");
			}

			int exitCode = process.waitFor();
			if (exitCode == 0)
			{
				return true;
			}
		}
		catch(IOException | InterruptedException e)
		{
		}
		
		return false;		
	}
	
	/**
	 * This method checks if the process is running for a particular process type.
	 * 
	 * @param processType
	 */
	public Map<String, Boolean> areProcessesRunning(final String processType)
	{
		if ("ARSServer".equalsIgnoreCase(processType))
		{
			Map<String, Boolean> processesByStatus = new LinkedHashMap<String, Boolean>(1);
			if (serverProcessMonitor != null)
			{
				processesByStatus.put(serverProcessMonitor.getProcessName(), serverProcessMonitor.isProcessRunning());
			}
			return processesByStatus;
		}
		else
		{
			Map<String, Boolean> processesByStatus = new LinkedHashMap<String, Boolean>();
			logger.info("Finding matching processes from Started process list");
			addProcessesWithStatus(startedProcessesList, processType, processesByStatus, true, "Running");				

			logger.info("Finding matching processes from Already Stopped process list");			
			addProcessesWithStatus(stoppedServicesList, processType, processesByStatus, false, "Not Running");
			
			logger.info("Finding matching processes from Failed to start process list");			
			addProcessesWithStatus(failedToStartServicesList, processType, processesByStatus, false, "Not Running");	
			
	        List<ExternalProcess> externalProcessList = externalProcesses.get(processType);

	        if (externalProcessList != null && !externalProcessList.isEmpty())
	        {
	        	for(ExternalProcess externalProcess : externalProcessList)
	        	{	        			        		
	        		processesByStatus.put(externalProcess.getName(), isExternalProcessRunning(externalProcess));
	        	}
	        }			

			return processesByStatus;
		}		
	}

	/**
	 * @param monitorSet
	 * @param processType
	 * @param processesByStatus
	 * @param status
	 * @param strStatus
	 */
	private void addProcessesWithStatus(Set<ProcessMonitor> monitorSet, final String processType,
			final Map<String, Boolean> processesByStatus, final boolean status, final String strStatus) 
	{
		Set<ProcessMonitor> processes = getMatchingProcessesMonitorByProcessTypeFromSet(monitorSet, processType);
		for(ProcessMonitor process : processes)
		{
			logger.info("Mark the status as " + strStatus + " for process " + process.getProcessName());
			processesByStatus.put(process.getProcessName(), status);
		}
	}
	
	/**
	 * Sends the signal to all started file deployer processes.
	 * @param signal
	 */
	public void sendSignalToFileDeployer(final String signal)
	{
		// Only file deployers in the started set receive the signal.
		Set<ProcessMonitor> fileDeployerProcesses = getMatchingProcessesMonitorByProcessTypeFromSet(startedProcessesList, ProcessNameTypeMapping.FILE_DEPLOYER.getType());
		
		for(ProcessMonitor process : fileDeployerProcesses)
		{
			process.signalProcess(signal);
		}
		
		if (fileDeployerProcesses.isEmpty())
		{
			logger.warn("Unable to send signal to the file deployer. This could be because of the file deployer process is down.");
		}
	}

	/**
	 * This method starts all the processes of the same type with a valid
	 * processType. Finds all the process with the input processType and start
	 * them.
	 * 
	 * @param processType
	 * @return
	 */
	public Map<String, Boolean> startProcesses(final String processType)
	{
		if ("ARSServer".equalsIgnoreCase(processType))
		{
			Map<String, Boolean> processesByStatus = new LinkedHashMap<String, Boolean>(1);
			boolean isStarted = false;
			if (serverProcessMonitor != null)
			{
				if (!serverProcessMonitor.isProcessRunning())
				{
					serverProcessMonitor = getClonedProcessMonitor(serverProcessMonitor);
					isStarted = startServerProcess(serverProcessMonitor);
					if(!isStarted) {
						failedToStartServicesList.add(serverProcessMonitor);
					}else {
						stoppedServicesList.remove(serverProcessMonitor);
						failedToStartServicesList.remove(serverProcessMonitor);
					}
				}
				processesByStatus.put(serverProcessMonitor.getProcessName(), isStarted);
			}
			return processesByStatus;
		}
		else
		{
			logger.info("Finding matching processes from Started process list");
			Set<ProcessMonitor> processesToStart = getMatchingProcessesMonitorByProcessTypeFromSet(startedProcessesList, processType);
			Map<String, Boolean> processesByStatus = new LinkedHashMap<String, Boolean>(processesToStart.size());
			boolean isStarted;
			for (ProcessMonitor processToStart : processesToStart)
			{
				isStarted = startProcessesFromStartedList(processToStart);
				processesByStatus.put(processToStart.getProcessName(), isStarted);
			}
			
			logger.info("Finding matching processes from Already Stopped process list");
			processesToStart = getMatchingProcessesMonitorByProcessTypeFromSet(stoppedServicesList, processType);
			for (ProcessMonitor processToStart : processesToStart)
			{
				isStarted = startProcessFromStoppedList(processToStart);
				processesByStatus.put(processToStart.getProcessName(), isStarted);
			}
			
			logger.info("Finding matching processes from Failed to start process list");
			processesToStart = getMatchingProcessesMonitorByProcessTypeFromSet(failedToStartServicesList, processType);
			for (ProcessMonitor processToStart : processesToStart)
			{
				isStarted = startProcessFromFailedToStartList(processToStart);
				processesByStatus.put(processToStart.getProcessName(), isStarted);
			}

			//start the external processes
	        List<ExternalProcess> externalProcessList = externalProcesses.get(processType);

	        if (externalProcessList != null && !externalProcessList.isEmpty())
	        {
	        	for(ExternalProcess externalProcess : externalProcessList)
	        	{	        			        		
	        		// An external process is started only when its status command reports it not
	        		// running. One already running counts as success.
	        		processesByStatus.put(externalProcess.getName(), isExternalProcessRunning(externalProcess) ? true : executeExternalProcessCommand(externalProcess, "start-command"));
	        	}
	        }			
			return processesByStatus;
		}
	}

	/**
	 * This method gets process monitor from started processes list, if present,
	 * check for process running, if not try to start it again. else check in
	 * stopped and failed to start processes lists, if present try to start it
	 * again. Otherwise the external processes are searched.
	 * 
	 * @param processName
	 */
	public boolean startProcess(final String processName)
	{
		ProcessMonitor processToStart = getMatchingProcessMonitorByProcessNameFromSet(startedProcessesList, processName);
		if (processToStart != null)
		{
			return startProcessesFromStartedList(processToStart);
		}
		processToStart = getMatchingProcessMonitorByProcessNameFromSet(stoppedServicesList, processName);
		if (processToStart != null)
		{
			return startProcessFromStoppedList(processToStart);
		}
		else
		{
			processToStart = getMatchingProcessMonitorByProcessNameFromSet(failedToStartServicesList, processName);
			if (processToStart != null)
			{
				return startProcessFromFailedToStartList(processToStart);
			}
		}

        // Find the process name in external process list
		for(List<ExternalProcess> externalProcesses : this.externalProcesses.values())
		{
	        if (externalProcesses != null && !externalProcesses.isEmpty())
	        {
	        	for(ExternalProcess externalProcess : externalProcesses)
	        	{
	        		// Found the matching process
	        		if (externalProcess.getName().equalsIgnoreCase(processName))
	        		{
	        			logger.info(String.format("Start Process signal received for process [ %s ].", processName));
	        			return isExternalProcessRunning(externalProcess) ? true : executeExternalProcessCommand(externalProcess, "start-command");
	        		}
	        	}
	        }
		}
		
		logger.error(String.format("Process [ %s ] not found by armonitor.", processName));
		return false;
	}

	/**
	 * @param processToStart
	 * @return
	 */
	private boolean startProcessFromFailedToStartList(final ProcessMonitor processToStart) {
		logger.warn(String.format("Starting process [ %s ] from failed-to-start-processes-list.", processToStart.getProcessName()));
		failedToStartServicesList.remove(processToStart);
		boolean isProcessStarted = startNewProcess(processToStart.getProcessCommand(), processToStart.getProcessName(), processToStart.getProcessType());
		if (isProcessStarted)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * @param processToStart
	 * @return
	 */
	private boolean startProcessFromStoppedList(final ProcessMonitor processToStart) {
		logger.info(String.format("Starting process [ %s ] from stopped-processes-list.", processToStart.getProcessName()));
		stoppedServicesList.remove(processToStart);
		boolean isProcessStarted = startNewProcess(processToStart.getProcessCommand(), processToStart.getProcessName(), processToStart.getProcessType());
		if (isProcessStarted)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * @param processToStart
	 * @return
	 */
	private boolean startProcessesFromStartedList(ProcessMonitor processToStart) {
		// An already running process reports false, not success.
		if (processToStart.isProcessRunning())
		{
			logger.warn(String.format("Process [ %s ] already started.", processToStart.getProcessName()));
			return false;
		}
		else
		{
			restartProcessFromStartedProcessesList(processToStart);
			// The restart replaced the monitor object. Success is judged by finding a monitor with
			// the same name back in the started set, which happens only when the new start
			// succeeded.
			for (ProcessMonitor processMonitor : startedProcessesList)
			{
				if (processMonitor.getProcessName().equalsIgnoreCase(processToStart.getProcessName()))
				{
					processToStart = processMonitor;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Remove the process from the started process list and start the process again.
	 * @param processMonitor
	 */
	private void restartProcessFromStartedProcessesList(ProcessMonitor processMonitor)
	{
		// Does nothing if the process is running or the monitor is no longer in the started set.
		if (processMonitor.isProcessRunning() || !startedProcessesList.contains(processMonitor))
		{
			return;
		}
		logger.info(String.format("Removing process [ %s ] from started-processes-list.", processMonitor.getProcessName()));
		startedProcessesList.remove(processMonitor);
		startNewProcess(processMonitor.getProcessCommand(), processMonitor.getProcessName(), processMonitor.getProcessType());
	}

	/**
	 * Calls serverMonitor isProcessStarting only if the server is running and
	 * monitors already
	 * 
	 * @return
	 */
	public boolean isServerStarting()
	{
		if (serverProcessMonitor != null && serverProcessMonitor.isProcessRunning() && serverProcessMonitor.isProcessStarting())
		{
			return true;
		}
		return false;
	}

	/**
	 * @param processName
	 *            Process to be restarted, this method first stops the process
	 *            and start it again. It would be successful
	 *            if this restarts the process successfully. Important to note
	 *            this process should be started from by armonitor.
	 * @return true/false
	 */
	public boolean restartProcess(final String processName)
	{
		ProcessMonitor processToRestart = null;
		// The server is restarted through a new monitor built from the old one's command, name and
		// type. A server that is not running is simply started.
		if (serverProcessMonitor != null && serverProcessMonitor.getProcessName().equalsIgnoreCase(processName))
		{
			boolean isProcessRunning = serverProcessMonitor.isProcessRunning();
			if(!isProcessRunning)
			{
				logger.warn(String.format("Server Process [ %s ] is not running", processName));
			}
			else
			{
				boolean isProcessStopped = serverProcessMonitor.stopProcess();
				if (!isProcessStopped)
				{
					logger.error(String.format("Unable to Stop Server Process %s.", processName));
					return false;
				}
			}						
			serverProcessMonitor = new ProcessMonitor(this, serverProcessMonitor.getProcessCommand(), serverProcessMonitor.getProcessName(), serverProcessMonitor.getProcessType());
			boolean isServerStarted = startServerProcess(serverProcessMonitor);
			if (!isServerStarted)
			{
				// serverProcessMonitor still refers to the failed monitor after it is put in the
				// failed set.
				moveProcessToFailedToStartProcessesList(serverProcessMonitor);
				return false;
			}
			return true;
		}
		processToRestart = getMatchingProcessMonitorByProcessNameFromSet(startedProcessesList, processName);
		if (processToRestart != null)
		{
			boolean isProcessStopped = processToRestart.stopProcess();
			if (!isProcessStopped)
			{
				logger.error(String.format("Unable to Stop Process %s.", processName));
				return false;
			}
			startedProcessesList.remove(processToRestart);
			boolean isProcessStarted = startNewProcess(processToRestart.getProcessCommand(), processToRestart.getProcessName(), processToRestart.getProcessType());
			return isProcessStarted;
		}
		else
		{
	        // Find the process name in external process list
    		for(List<ExternalProcess> externalProcesses : this.externalProcesses.values())
    		{
    	        if (externalProcesses != null && !externalProcesses.isEmpty())
    	        {
    	        	for(ExternalProcess externalProcess : externalProcesses)
    	        	{
    	        		// Found the matching process
    	        		if (externalProcess.getName().equalsIgnoreCase(processName))
    	        		{		        			
    	        			//stop it first
    	        			if (isExternalProcessRunning(externalProcess))
    	        			{
    	        				executeExternalProcessCommand(externalProcess, "stop-command");
    	        			}

                			try
                			{
                				
                				// Polls every 2 seconds for up to 30 checks, about 60 seconds,
                				// until the status command reports stopped, then starts once. If
                				// it never reports stopped, no start is issued and the result is
                				// the current status.
                				for(int i=0;i<30;i++)
                				{
                					Thread.sleep(2 * 1000);
                					// Process has stopped, start it
                					if (!isExternalProcessRunning(externalProcess))
                					{
                						executeExternalProcessCommand(externalProcess, "start-command");
                						break;
                					}								
                				}                				
                			}
                			catch (Exception e)
                			{
                				return false;
                			}

                			return isExternalProcessRunning(externalProcess);
    	        		}
    	        	}
    	        }
    		}
		}
		
		logger.warn(String.format("Process [ %s ] is not found in started-processes-list, cannot restart a process not in execution.", processName));
		return false;
	}

	/**
	 * Returns process command of the process name passed to it
	 * 
	 * @param processName
	 * @return
	 */
	public String getProcessCommand(String processName)
	{
		if("ARSERVER".equalsIgnoreCase(processName) && serverProcessMonitor != null)
		{
			return serverProcessMonitor.getProcessCommand();
		}
		
		ProcessMonitor processMonitor = getMatchingProcessMonitorByProcessNameFromSet(startedProcessesList, processName);
	
		if (processMonitor != null)
		{
			return processMonitor.getProcessCommand();
		}
		else
		{
			processMonitor = getMatchingProcessMonitorByProcessNameFromSet(failedToStartServicesList, processName);		
			if (processMonitor != null)
			{
				return processMonitor.getProcessCommand();
			}
			else
			{
				processMonitor = getMatchingProcessMonitorByProcessNameFromSet(stoppedServicesList, processName);
				if (processMonitor != null)
				{
					return processMonitor.getProcessCommand();
				}												
			}
		}
		return null;
	}

	/**
	 * Returns all started processes names, separated by comma.
	 * 
	 * @return String of all process names or commands
	 */
	public String getStartedProcessesNamesList()
	{
		// A trailing comma follows each name. Example: "[ARSERVER,Deployer,]"; with nothing known
		// the result is "[]".
		StringBuilder processNames = new StringBuilder("[");
		if (serverProcessMonitor != null)
		{
			processNames.append(serverProcessMonitor.getProcessName()).append(",");
		}
		for (ProcessMonitor processMonitor : startedProcessesList)
		{
			processNames.append(processMonitor.getProcessName()).append(",");
		}
		processNames.append("]");
		return processNames.toString();
	}

	/**
	 * Returns String representation of all Started, Failed to Start, and
	 * Stopped Processes.
	 * 
	 * @return String
	 */
	public String getAllProcessesStatus()
	{
		// The server is listed as started whether or not it is running.
		StringBuilder processNames = new StringBuilder("[ Started-Processes -> ");
		if (serverProcessMonitor != null)
		{
			processNames.append(serverProcessMonitor.getProcessName()).append(",");
		}
		for (ProcessMonitor processMonitor : startedProcessesList)
		{
			processNames.append(processMonitor.getProcessName()).append(",");
		}
		processNames.append(" ]");
		processNames.append(System.getProperty("line.separator"));
		processNames.append("[ Failed-To-Start Processes -> ");
		for (ProcessMonitor processMonitor : failedToStartServicesList)
		{
			processNames.append(processMonitor.getProcessName()).append(",");
		}
		processNames.append(" ]");
		processNames.append(System.getProperty("line.separator"));
		processNames.append("[ Stopped Processes -> ");
		for (ProcessMonitor processMonitor : stoppedServicesList)
		{
			processNames.append(processMonitor.getProcessName()).append(",");
		}
		processNames.append(" ]");
		return processNames.toString();
	}

	/**
	 * This method restarts a process with its command as currently listed in
	 * the armonitor configuration file.
	 * 
	 * @param processName
	 */	
	public boolean refreshProcess(final String processName)
	{
		try
		{
			if (processName.equalsIgnoreCase("ARSERVER"))
			{
				logger.warn(String.format("Refresh-Process option is not applicable for Server Process %s.", processName));
				return false;
			}
			else
			{
				List<String> processesList = null;
				try{
					processesList = getFilteredProcessesListFromArmonitor();
				}
				catch(IOException e){
					throw new ARMonitorException(e);
				}
					
		        // Find the process name in external process list
	    		for(List<ExternalProcess> externalProcesses : this.externalProcesses.values())
	    		{
	    	        if (externalProcesses != null && !externalProcesses.isEmpty())
	    	        {
	    	        	for(ExternalProcess externalProcess : externalProcesses)
	    	        	{
	    	        		// Found the matching process
	    	        		if (externalProcess.getName().equalsIgnoreCase(processName))
	    	        		{
	    	        			//stop it first
	    	        			if (isExternalProcessRunning(externalProcess))
	    	        			{
	    	        				executeExternalProcessCommand(externalProcess, "stop-command");
	    	        			}

	                			try
	                			{
	                				for(int i=0;i<30;i++)
	                				{
	                					Thread.sleep(2 * 1000);
	                					// Process has stopped, start it
	                					if (!isExternalProcessRunning(externalProcess))
	                					{
	                						executeExternalProcessCommand(externalProcess, "start-command");
	                						break;
	                					}	                									              		
	                				}	                				
	                			}
	                			catch (Exception e)
	                			{
	                				return false;
	                			}

	                			return isExternalProcessRunning(externalProcess);
	    	        		}
	    	        	}
	    	        }
	    		}
				
				// The command is looked up by -alias first, then by mapping name. The monitor
				// keeps its old name and type; only the command comes from the file.
				String processCommand = getMatchingProcessCommandByProcessNameOrAlias(processesList, processName);
				if (processCommand != null && !processCommand.isEmpty())
				{
					ProcessMonitor processToRefresh = getMatchingProcessMonitorByProcessNameFromSet(startedProcessesList, processName);
					if (processToRefresh != null)
					{
						boolean isProcessStopped = processToRefresh.stopProcess();
						if (!isProcessStopped)
						{
							logger.error(String.format("Unable to Stop Process %s. Process not Refreshed.", processName));
							return false;
						}
						startedProcessesList.remove(processToRefresh);
						return startNewProcess(processCommand, processToRefresh.getProcessName(), processToRefresh.getProcessType());
					}
					else
					{
						processToRefresh = getMatchingProcessMonitorByProcessNameFromSet(failedToStartServicesList, processName);
						if (processToRefresh != null)
						{
							failedToStartServicesList.remove(processToRefresh);							
							return startNewProcess(processCommand, processToRefresh.getProcessName(), processToRefresh.getProcessType());
						}
						else
						{
							processToRefresh = getMatchingProcessMonitorByProcessNameFromSet(stoppedServicesList, processName);
							if (processToRefresh != null)
							{
								stoppedServicesList.remove(processToRefresh);
								return startNewProcess(processCommand, processToRefresh.getProcessName(), processToRefresh.getProcessType());
							}
							else
							{
								logger.error(String.format("Process [ %s ] not found in armonitor. If it is a new process, please choose to start process", processName));
								return false;
							}
						}
					}
				}
				else
				{
					logger.warn(String.format("Not able to identify %s in modified config file. Either the process is not part of system defined processes or custom process is missing alias.", processName));
					return false;
				}
			}
		}
		catch (ARMonitorException e)
		{
			logger.error(String.format("Exception occurred while refreshing process [ %s ], error message - [ %s ]", processName, e.getMessage(), e));
		}
		return false;
	}

	/**
	 * This method checks if the file monitor is enabled.
	 */
	public boolean isFileMonitorEnabled()
	{
		if (fileMonitor != null && fileMonitor.isAlive())
		{
			return true;
		}
		return false;
	}

	/**
	 * This method enables file monitor
	 */
	public boolean enableFileMonitor()
	{
		if (fileMonitor != null && fileMonitor.isAlive())
		{
			return true;
		}
		if (fileMonitor == null || !fileMonitor.isAlive())
		{
			fileMonitor = new FileMonitor(this, filesystem);
			fileMonitor.start();
		}
		try
		{
			// Waits one second so a FileMonitor that dies at once is not reported as enabled. The
			// properties file is updated only if it is still alive.
			Thread.sleep(1000);
		}
		catch (InterruptedException ignore)
		{
		}
		if (fileMonitor != null && fileMonitor.isAlive())
		{
			try
			{
				ARMonitorProperties.updateARMonitorPropertiesForFileMonitor("true");
			}
			catch (IOException e)
			{
				logger.error(String.format("Error occurred while updating ARMonitor.properties file, error [ %s ]", e.getMessage()), e);
			}
			return true;
		}
		return false;
	}

	/**
	 * This method disable file monitor
	 */
	public boolean disableFieMonitor()
	{
		if (fileMonitor != null)
		{
			try
			{
				fileMonitor.setStopFileMonitor(true);
				fileMonitor.unregisterProcessController();
				fileMonitor.interrupt();
				fileMonitor = null;
				try
				{
					ARMonitorProperties.updateARMonitorPropertiesForFileMonitor("false");
				}
				catch (IOException e)
				{
					logger.error(String.format("Error occurred while updating ARMonitor.properties file, error [ %s ]", e.getMessage()), e);
				}
			}
			catch (Exception ignore)
			{

			}
		}
		// Returns true even when no file monitor was running.
		return true;
	}

	/**
	 * This method is added for signal recieved from utility
	 */
	public void addNewCommand(String newCommand)
	{
		// Requires a FileMonitor. fileMonitor is null when the watcher was never started or has
		// been disabled.
		fileMonitor.addNewCommand(newCommand);
	}

	/**
	 * @return the names and commands of all processes, one process per line
	 */
	public String getAllProcessNamesCommandsMapping()
	{
		StringBuilder allProcessDetails = new StringBuilder();
		// The server is listed only while running. The three sets are listed whatever their state,
		// and external processes with their start command.
		if (serverProcessMonitor != null && serverProcessMonitor.isProcessRunning())
		{
			allProcessDetails.append("Process Name: [").append(serverProcessMonitor.getProcessName()).append("]\t");
			allProcessDetails.append("Command: ").append(serverProcessMonitor.getProcessCommand()).append("\n");
		}

		for (ProcessMonitor monitor : startedProcessesList)
		{
			allProcessDetails.append("Process Name: [").append(monitor.getProcessName()).append("]\t");
			allProcessDetails.append("Command: ").append(maskMonitorPassword(monitor.getProcessCommand())).append("\n");
		}

		for (ProcessMonitor monitor : failedToStartServicesList)
		{
			allProcessDetails.append("Process Name: [").append(monitor.getProcessName()).append("]\t");
			allProcessDetails.append("Command: ").append(maskMonitorPassword(monitor.getProcessCommand())).append("\n");
		}

		for (ProcessMonitor monitor : stoppedServicesList)
		{
			allProcessDetails.append("Process Name: [").append(monitor.getProcessName()).append("]\t");
			allProcessDetails.append("Command: ").append(maskMonitorPassword(monitor.getProcessCommand())).append("\n");
		}
 	    for (List<ExternalProcess> externalProcessesList : externalProcesses.values())
 	    {
 	    	if (externalProcessesList != null && !externalProcessesList.isEmpty())
 	    	{
	        	for (ExternalProcess externalProcess : externalProcessesList)
	        	{
	    			allProcessDetails.append("External:");
	    			allProcessDetails.append("Process Name:[").append(externalProcess.getName()).append("]\t");
	    			allProcessDetails.append("Command: ").append(externalProcess.getStartCommand()).append("\n");
	        	}
 	    	}
 	    }
	    
		return allProcessDetails.toString();
	}

	public List<String> parseString(String input)
	{
		List<String> matchList = new ArrayList<String>();
		// Tokens are runs of characters without whitespace or quotes, or whole single- or
		// double-quoted strings with their quotes kept. Example: java -alias "My Svr" -x gives
		// java, -alias, "My Svr" and -x.
		Pattern regex = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");
		Matcher regexMatcher = regex.matcher(input);
		while (regexMatcher.find())
		{
			matchList.add(regexMatcher.group());
		}
		return matchList;
	}

	/**
	 * Check for alias option
	 * 
	 * @param command
	 *            Command to be executed by armonitor
	 * @return null |Alias Value
	 */
	public String getAlias(String command)
	{
		List<String> matchList = parseString(command);
		String alias = null;
		for (int i = 0; i < matchList.size(); i++)
		{
			// The value of -alias is the next token, matched case-insensitively. A quoted alias
			// keeps its quote characters.
			if ("-alias".equalsIgnoreCase(matchList.get(i)))
			{
				alias = matchList.get(++i);
				alias = alias.trim();
				break;
			}
		}
		return alias;
	}

	/**
	 * Remove process from the stopped, failed to start or started processes list.
	 * 
	 * @param processName
	 */
	public void removeProcess(String processName)
	{
		if (processName.equalsIgnoreCase("ARSERVER") && serverProcessMonitor != null)
		{
			logger.error(String.format("Cannot remove server process."));
		}

		// find by name
		ProcessMonitor processToStop = getMatchingProcessMonitorByProcessNameFromSet(stoppedServicesList, processName);
		
		if (processToStop != null)
		{
			stoppedServicesList.remove(processToStop);
			logger.info(String.format("Process [ %s ] removed from stopped-processes-list.", processName));
		}
		else
		{
			processToStop = getMatchingProcessMonitorByProcessNameFromSet(failedToStartServicesList, processName);
			if (processToStop != null)
			{
				failedToStartServicesList.remove(processToStop);
				logger.info(String.format("Process [ %s ] removed from stopped-processes-list.", processName));
			}
			else
			{
				processToStop = getMatchingProcessMonitorByProcessNameFromSet(startedProcessesList, processName);
				if (processToStop != null)
				{
					startedProcessesList.remove(processToStop);
					logger.info(String.format("Process [ %s ] removed from running-processes-list.", processName));
				}
			}
		}
	}

	public void updateProcess(String processName, String newProcessName, String newCommand) {
		if (processName.equalsIgnoreCase("ARSERVER") && serverProcessMonitor != null)
		{
			serverProcessMonitor.setProcessName(newProcessName);
			serverProcessMonitor.updateProcessCommand(newCommand);
			logger.info(String.format("Process [ %s ] has been updated for server process monitor", newProcessName));
			return;
		}
		
		ProcessMonitor processToStop = getMatchingProcessMonitorByProcessNameFromSet(startedProcessesList, processName);
		
		if (processToStop != null)
		{
			processToStop.setProcessName(newProcessName);
			processToStop.updateProcessCommand(newCommand);
			startedProcessesList.remove(processToStop);
			startedProcessesList.add(processToStop);
			logger.info(String.format("Process [ %s ] has been updated in started-processes-list.", newProcessName));
			return;
		}
		
		processToStop = getMatchingProcessMonitorByProcessNameFromSet(stoppedServicesList, processName);
		if (processToStop != null)
		{
			processToStop.setProcessName(newProcessName);
			processToStop.updateProcessCommand(newCommand);
			stoppedServicesList.remove(processToStop);
			stoppedServicesList.add(processToStop);
			logger.info(String.format("Process [ %s ] has been updated in stopped-processes-list.", newProcessName));
			return;
		}
		
		processToStop = getMatchingProcessMonitorByProcessNameFromSet(failedToStartServicesList, processName);
		if (processToStop != null)
		{
			processToStop.setProcessName(newProcessName);
			processToStop.updateProcessCommand(newCommand);
			failedToStartServicesList.remove(processToStop);
			failedToStartServicesList.add(processToStop);
			logger.info(String.format("Process [ %s ] has been updated in failed-processes-list.", newProcessName));
			return;
		}
		
		// A name found nowhere is added as a stopped monitor with no type. startProcess can start
		// it by name, but type-based signals skip it.
		stoppedServicesList.add(new ProcessMonitor(this, newCommand, newProcessName, null));
		logger.info(String.format("Process [ %s ] has been added to  stopped-processes-list.", newProcessName));
	}

	public boolean areProcessOnlyExternal(String processType)
	{
		// check in started process list
		Set<ProcessMonitor> matchedStartedProcess = getMatchingProcessesMonitorByProcessTypeFromSet(startedProcessesList, processType);
		// The failed-to-start set is not checked. Only started or stopped monitors of this type
		// make the answer false.
		if (matchedStartedProcess != null && !matchedStartedProcess.isEmpty())
		{
			return false;
		}
		// check in stopped process list
		Set<ProcessMonitor> matchedStopedProcess = getMatchingProcessesMonitorByProcessTypeFromSet(stoppedServicesList, processType);
		if (matchedStopedProcess != null && !matchedStopedProcess.isEmpty())
		{
			return false;	
		}
		
		List <ExternalProcess> externalProcessList = externalProcesses.get(processType);
		if (externalProcessList != null && !externalProcessList.isEmpty())
		{
			return true;
		}
		return false;
	}
	
	private void startFileDeployerProcess(List<String> processesList) throws ARMonitorException
	{
		logger.info(" Starting filed deployer process.");
		ProcessMonitor fileDeployerProcessMonitor = null;
		boolean isfileDeployerStarted = false;
		// Only the first file deployer line with a known mapping is used. -mp and -mn are added
		// before the mapping lookup and the start.
		for(String processString: processesList){			
			if(!ProcessNameTypeMapping.isMatched(processString, ProcessNameTypeMapping.FILE_DEPLOYER)){
				continue;
			}
			//fd processes need monitor password to start properly
			processString = processString + " " + "-mp" + " " + monitorPassword;		
		
			if (name != null && !name.isEmpty()) {
				processString = processString+" " + "-mn" +" "+ name;
			}
			
	       	ProcessNameTypeMapping processTypeMapping = ProcessNameTypeMapping.findMatch(processString);			
			
			if(processTypeMapping == null){
				continue;
			}
			
			String fileDeployerProcessName =  processTypeMapping.getName();
	       	String fileDeployerProcessType = processTypeMapping.getType();
	        
			isfileDeployerStarted = startNewProcess(processString, fileDeployerProcessName, fileDeployerProcessType);
			fileDeployerProcessMonitor = new ProcessMonitor(this, processString, fileDeployerProcessName, fileDeployerProcessType);
			break;
		}	    	
		// Any failure to start the file deployer aborts patch-mode initialization.
		if (!isfileDeployerStarted){
			if (fileDeployerProcessMonitor != null && fileDeployerProcessMonitor.isProcessRunning())
			{
				logger.info(String.format("Server Process is initialized but it is not responding, stopping Server Process."));
				fileDeployerProcessMonitor.stopProcess(); 	
			}
			throw new ARMonitorException("Failed to start FileDeployer Process.");
		}
		
		
	}
}
