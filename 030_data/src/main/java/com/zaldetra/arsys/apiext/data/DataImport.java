package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apiext.data.arm.ARMParser;
import com.zaldetra.arsys.apiext.data.arm.ARMXMLParser;
import com.zaldetra.arsys.apiext.data.arm.CustomXMLParser;
import com.zaldetra.arsys.apiext.data.arx.ARXImporter;
import com.zaldetra.arsys.apiext.data.ascii.ASCIIImporter;
import com.zaldetra.arsys.apiext.data.csv.CSVImporter;
import com.zaldetra.arsys.apiext.data.jaxb.options.Command;
import com.zaldetra.arsys.apiext.data.jaxb.options.Commands;
import com.zaldetra.arsys.apiext.data.jaxb.options.Global;
import com.zaldetra.arsys.apiext.data.jaxb.options.Import;
import com.zaldetra.arsys.apiext.data.jaxb.options.Parameter;
import com.zaldetra.arsys.apiext.data.jaxb.summary.DataFileList;
import com.zaldetra.arsys.apiext.data.jaxb.summary.Df;
import com.zaldetra.arsys.apiext.data.jaxb.summary.ObjectFactory;
import com.zaldetra.arsys.apiext.data.jaxb.summary.Summary;
import com.zaldetra.arsys.apiext.data.xml.ARXMLImporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * <p>The console-based version of the data import program.  The application has two modes of operation:
 *   i) command line mode
 *  ii) GUI mode
 *  
 * <p>When operating in the GUI mode, the arimportcmd specific logging is setup however
 * existing logging at the root is used.<br>
 *   
 * <p>In GUI mode, error handling is via exceptions.<br>
 * <p>In console mode, error handling is via List(ImportOptions).
 * 
 */

public class DataImport
{
	/**
	 * The version string for the Import Tool console application
	 */
	public static final String VERSION = "arimportcmd version 8.1 build001";
        
	public SimpleDateFormat simpleDateFormater = new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS");
	public Date importToolEntryTime = null;

	private ImportOptions currentOptions = null;

	private static final String EQUALS = "=";

	private Logger importLogger = Logger.getLogger("com.zaldetra.arsys.apiext.data");

	/* commandLine is a boolean to determine if we are running the import tool in program mode (A call from another program "error handling via exceptions") or as a command line utility (Error handling via dumping message and calling System.exit)  */
	protected boolean commandLine = false;

	/* This boolean is used to make sure we don't create multiple importLogger, also used to determine if we need to add the standard out appender
	 * When running in command line mode, and no logging has been configured, it will use standard out */
	private boolean logInitialized = false;

	private boolean importFailed = false;
	/**
	 * This stays null until the first listener is added. Listeners are attached to each importer's
	 * parser, and null entries are skipped.
	 */
	private Set<IParseListener> parseListeners = null;  /* This is here to permit someone to add and remove parse listeners from this class */
	
	private int poolSize = 50;
	private String optionsFile = null;
	/**
	 * This is never changed in this class, so every pool is created with Long.MAX_VALUE seconds.
	 */
	private long timeoutSeconds = Long.MAX_VALUE;
	
	private Import importConfig = null;
	
	private boolean rik = false;
	
	private String debugLogEnv = System.getenv("DEBUG_JIT");
	
	/**
	 * Returns the level from DEBUG_JIT, which is read once when the object is built. The default
	 * is 3, and a value that is not a number also gives 3.
	 */
	public int getDebugLogLevel(){
		int level = 3;
    	try{
    		if(debugLogEnv != null && debugLogEnv.length() > 0){
    			level = Integer.parseInt(debugLogEnv.trim());
    		}    		
    	}catch(NumberFormatException nfe){
    		level = 3;
    	}
    	return level;
	}
	
	public boolean isRIK(){
		return rik;
	}
	
	public void setRIK(boolean isRIK){
		this.rik = isRIK;
	}
	
	/**
	 * Checks the boolean logInitialized which is used to determine if
	 * the standard out PatternLayout should be added to the Logger
	 * @return true if logging has been initialized
	 */
	public boolean isLogInitialized()
	{
		return logInitialized;
	}

	/**
	 * Sets the boolean logInitialized to indicate the standard out
	 * PatternLayout has been added to the Logger
	 * @param boolean to store logInitialized
	 */
	public void setLogInitialized(boolean initialized)
	{
		this.logInitialized= initialized;
	}

	/**
	 * Accessor for the Logger object
	 * @return Logger object
	 */
	public Logger getLogger()
	{
		return importLogger;
	}
	
	/**
	 * Accessor for the resolved Options XML file
	 * @return Options XML file as String 
	 */
	public String getOptionsFile()
	{
		return optionsFile;
	}

	/**
	 * Set the options XML file to be used
	 * @param String having the options XML file name
	 */	
	public void setOptionsFile(String optionsFile)
	{
		this.optionsFile = optionsFile;
	}
	
	/**
	 * Accessor for the resolved Thread Pool size
	 * @return Thread pool size as integer
	 */	
	public int getPoolSize(){
		return poolSize;
	}

	/**
	 * Set the Pool Size to be used
	 * @param Integer having the pool size
	 */		
	public void setPoolSize(int poolSize){
		this.poolSize = poolSize;
	}
		
	/**
	 * Program start used when importing through command line usage.
	 * 
	 * @param args
	 * @throws ARException
	 * @throws ARImportException
	 */
	public static void main (String[] args) throws ARException, ARImportException, IOException
	{
		DataImport di = new DataImport();

		di.importToolEntryTime = new Date();

		try
		{
			di.commandLine = true;

			di.doImport(args);
		}
		catch (Throwable ex)
		{
			di.importFailed = true;
			if(!di.isLogInitialized())
			{
				System.out.println(ex);
			}
			else
			{
				di.getLogger().error(ex);
			}
		}
		finally
		{
			// Options are null if the command line could not be parsed, so logout is only
			// attempted when a context exists.
			if(di.getOptions() != null)
			{
				if(di.getOptions().getContext() != null)
				{
					di.getOptions().getContext().logout();
				}
			}
			// The exit status is 1 when the import failed, whether the failure was thrown here or
			// only logged inside doImport, and 0 otherwise.
			System.exit(di.importFailed ? 1 : 0);
		}
	}

	/**
	 * External method to do the Import with rich error handling that throws exceptions.
	 * Additionally, this removes the dependency on 'commandLine' error reporting
	 * during parsing of command line options and startImport API calls.
	 * @param args
	 * @throws ARException
	 * @throws ARImportException - import specific failure  
	 */	
	public List<ImportOptions> doImport(String[] args) throws ARException, ARImportException, IOException
	{
		List<ImportOptions> results = null;
		try{
			// With fewer than seven arguments no import runs at all. The JVM exits even when this
			// is called from another program, with 0 for --version and 1 after printing usage.
			if (args.length < 7) {
				boolean versionAsked = false;
				for(String arg : args){
					if(arg.equals("--version")) {
						versionAsked = true;
						System.out.println(VERSION);
						System.exit(0);
					}
				}
				if(!versionAsked){
					printUsage();
					System.exit(1);
				}
			}
			else
			{
				try
				{
					currentOptions = parseCommandLine(args);
				}

				/* handles case where one of the arguments is something like -threads abc, which should be an integer*/
				catch(NumberFormatException e)
				{
					throw new ARImportException(MessageFormat.format(ImportErrors.ERROR_PARSING_CMD_ARGS.toDefMsg(), e.getMessage()));
				}
				try
				{
					results = startImport();
				}
				catch (ARImportException e)
				{
					importLogger.error(MessageFormat.format(ImportErrors.IMPORT_FAILED.toDefMsg(), getOptions().getFileOptions().getDataFile(), e), e);				
					importFailed = true;
					if(!commandLine)
					{
						throw e;
					}
				}
				catch (FileNotFoundException e){
					importLogger.error(MessageFormat.format(ImportErrors.DATA_FILE_NOT_OPENED.toDefMsg(), getOptions().getFileOptions().getDataFile(), e), e);
					importFailed = true;
					if(!commandLine)
					{
						throw e;
					}		
				}
				catch (Exception e){
					importLogger.error(MessageFormat.format(ImportErrors.IMPORT_FAILED.toDefMsg(), getOptions().getFileOptions().getDataFile(), e), e);					
					importFailed = true;
					if(!commandLine)
					{
						throw new ARImportException(e);
					}				
				}
			}
		}
		finally{
			// Remove this tool's appenders, then reset the threshold of the first
			// ConsoleAppender of every logger to INFO.
			importLogger.removeAllAppenders();
			Logger.getRootLogger().getAllAppenders();
			
			Enumeration<?> loggersEnumeration = null ;
			//Iterates on each appender in the loggers.
			loggersEnumeration = LogManager.getLoggerRepository().getCurrentLoggers();
			
			if (loggersEnumeration != null) {
				Object eltLogger = null;
				while(loggersEnumeration.hasMoreElements()){
					// Iterates on all Appenders associated with the Logger 
					eltLogger = loggersEnumeration.nextElement();
					Enumeration<?> appenderIterator = ((Logger)eltLogger).getAllAppenders();
					while(appenderIterator.hasMoreElements()){
						Object appenderObject = appenderIterator.nextElement();
						// This undoes the OFF threshold that initLogging sets in program mode, so
						// other loggers print to the console again after the import.
						if(appenderObject instanceof ConsoleAppender) {
							((ConsoleAppender)appenderObject).setThreshold(Level.INFO);
							break;
						}
					}
				}
			}
		}						
		return results;
	}

	public void applyAPITimeouts() {
		/*
		 * Consult system property, then environment, for API Timeout 
		 * ARAPITIMEOUTS=<normal>:<long>:<extra long>
		 * */
		String arApiTimeout = System.getProperty("ARAPITIMEOUTS");
		importLogger.info("APITIMEOUT from system property : -"+ arApiTimeout);
		// The system property takes precedence, and the environment variable is only read when the
		// property is missing or empty.
		if(arApiTimeout == null || arApiTimeout.length() == 0){
			arApiTimeout = System.getenv("ARAPITIMEOUTS");
			importLogger.info("APITIMEOUT from Environment : -"+ arApiTimeout);
			
		}
		importLogger.debug(MessageFormat.format(ImportErrors.API_TIMEOUTS.toDefMsg(), arApiTimeout));
		if(arApiTimeout != null && arApiTimeout.length() > 0){
			
			// The fields are, in order, normal, long and extra long. For example, "60:300:1800"
			// sets all three. Any field after the third also sets extra long, and the last one
			// wins.
			String[] timeCounts = arApiTimeout.split(":");
			for(int i = 0; i < timeCounts.length; i++){
				try{
					if(i == 0){
						/*override default rpc timeouts*/
						int rpcTimeout = Integer.parseInt(timeCounts[i].trim());
						currentOptions.getContext().setTimeoutNormal(rpcTimeout);
					}else if(i == 1){
						/*long timeout*/
						int longTimeout = Integer.parseInt(timeCounts[i].trim());
						currentOptions.getContext().setTimeoutLong(longTimeout);			
					}else{
						/*extra long timeout*/
						int extraLong = Integer.parseInt(timeCounts[i].trim());
						currentOptions.getContext().setTimeoutXLong(extraLong);												
					}
				}catch(NumberFormatException e){
					importLogger.warn(ImportErrors.ERROR_APPLY_APITIMEOUT.toDefMsg());
				}
			}
			
		}		
	}
	
	/**
	 * External method to do the Import with rich error handling that throws exceptions.
	 * Additionally, this removes the dependency on 'commandLine' error reporting
	 * during parsing of command line options and startImport API calls. 
	 * @return the resulting import options, or null if validation failed in command line mode
	 * @throws ARException for any errors connected with AR
	 * @throws ARImportException general import exception that is not covered under AR exception	  
	 */
	public List<ImportOptions> startImport() throws ARImportException, IOException, ARException
	{
		List<ImportOptions> results = null;

		// When this is called through doImport, parseCommandLine has already set up logging.
		// Logging is only set up here when the options were supplied with setOptions.
		if(!isLogInitialized())
		{
			/* Override lower log level with value of environment variable */
            if(currentOptions.getLogLevelInt() < getDebugLogLevel()){
                currentOptions.setLogLevel(getDebugLogLevel());
            }
			initLogging(currentOptions.getLogFile(), currentOptions.getLogLevel(), currentOptions.isConsoleAppenderOff());
			currentOptions.getLoggersList().put(currentOptions.getLogFile(), importLogger);
		}
		
		String isRikProperty = System.getProperty("isRik");
		// The property can only switch RIK mode on. It never turns it off.
		if(isRikProperty != null && isRikProperty.trim().equalsIgnoreCase("1")){
			this.setRIK(true);
		}
		
		/* Update Import tool with API Timeouts */
		applyAPITimeouts();
		
		/* Validate that this run has the minimum needed options */
		try
		{
			validateOptions();
		}
		catch(ARImportException e)
		{
			importLogger.error(e);
			importFailed = true;

			if(!commandLine)
			{
				throw e;
			}
			else
			{
				// In command-line mode a validation failure is logged and marked for the exit
				// status, and the method returns null.
				return results;
			}
		}
		/*If User defines: Bad Records to Alert User while there is no handler to accept this than behavior will be changed to SKIP*/
		if(getOptions().getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.ALERTUSER)
		{
			boolean runSkip = false;
			if(getOptions().getUserAlertListener() == null)
			{
				runSkip = true;				
			}
			// In command-line mode, alert-user handling always becomes SKIP, even if a listener is
			// registered.
			if(commandLine || runSkip)
			{
				importLogger.info(ImportErrors.BAD_RECORD_HANDLING_SET_TO_ALERT_USER_NO_WAY_TO_DO.toDefMsg());
				getOptions().getDataOptions().setBadRecordHandling(DataOptions.BadRecords.SKIP);
			}
		}
		currentOptions.getResults().reset();
		try{			
			results = null;
			results = importAll();
		}catch (Exception e){
			throw new ARImportException(e);
		}
		finally
		{
			// This clears logInitialized, so the next startImport call on this instance sets
			// logging up again.
			resetLoggers();
		}
		return results;
	}
	
	
	
	/**
	 * Runs the commands of the options XML file serially or in parallel, or, without an
	 * options file, runs the import for the current options, and collects the results.
	 * @throws Exception 
	 */
	private List<ImportOptions> importAll() throws ARException, ARImportException, Exception{
		List<ImportOptions> results = new LinkedList<ImportOptions>();
		JIThreadPoolExecutor jitTpExecutor = JIThreadPoolExecutor.getInstance();
		try{
			if(importConfig != null){
				for(Commands commands : importConfig.getCommands()){
					boolean isSerial =  commands.isIsSerial();
					if(isSerial){
						importLogger.info(ImportErrors.STARTING_SERIAL_IMPORT.toDefMsg());
						for(Command command : commands.getCommand()){
							// Each command works on its own clone of the command-line options, so
							// its parameters do not carry over to the next command.
							ImportOptions customOptions = populateOptions(currentOptions.clone(), command.getParameter(), false);
							runImport(customOptions, jitTpExecutor);
						}
						importLogger.info(ImportErrors.ENDING_SERIAL_IMPORT.toDefMsg());
					}else{
						importLogger.info(ImportErrors.STARTING_PARALLEL_IMPORT.toDefMsg());
						// A parallel group always gets the full pool size, unlike runImport, which
						// shrinks the pool to the number of tasks. All of the group's commands are
						// queued before the single join.
						jitTpExecutor.createPool(getPoolSize(), timeoutSeconds, TimeUnit.SECONDS);
						
						for(Command command : commands.getCommand()){
							ImportOptions customOptions = populateOptions(currentOptions.clone(), command.getParameter(), false);
							addParallelTask(customOptions, jitTpExecutor);
						}
						jitTpExecutor.join();
						jitTpExecutor.deletePool();
						importLogger.info(ImportErrors.ENDING_PARALLEL_IMPORT.toDefMsg());
						
					}
				}
				// Futures build up in the executor across every serial and parallel group. The
				// summary reads all of them, and deleteFuture in the finally block clears them.
				results = writeSummary(optionsFile, jitTpExecutor, results);

			}else{
				runImport(currentOptions, jitTpExecutor);
				List<Future<ImportOptions>> futures = jitTpExecutor.getFuture();
				for(Future<ImportOptions> f :  futures){
					results.add(f.get());
				}
			}
		}catch(OutOfMemoryError e){
            // In command-line mode the error is logged and marked for the exit status, and
            // whatever results were collected are returned. In program mode it is rethrown.
            importFailed = true;
            importLogger.error(MessageFormat.format(ImportErrors.IMPORT_FAILED.toDefMsg(), getOptions().getFileOptions().getDataFile(), "Insufficient Java heap space"));                                               
            if(!commandLine){
                throw e;
            }			
		}catch(InterruptedException e){
			throw new ARImportException(e);
		}finally{
			jitTpExecutor.deleteFuture();
		}
		return results;
	}
	
	/**
	 * Clear the loggers map and reset the loggersMap 
	 */
	private void resetLoggers(){
		currentOptions.getLoggersList().clear();
		// A fresh map replaces the old one, so clones still holding the old map do not see loggers
		// added later.
		currentOptions.setLogersList(null);
		currentOptions.setLogersList(new LinkedHashMap<String, Logger>());
		setLogInitialized(false);
	}
	

	/**
	 * To obtain the summary of multithreaded JIT Import.
	 * @param optionsFile
	 * @param jitTpExecutor
	 * @param results
	 * @throws ARImportException
	 */
	private List<ImportOptions> writeSummary(String optionsFile, JIThreadPoolExecutor jitTpExecutor, List<ImportOptions> results) throws ARImportException{
		try{
			if(optionsFile != null && optionsFile.length() > 0){
				// The summary log sits next to the options file. For example, "run.xml" gives
				// "run_summary.log". Only the lowercase ".xml" is replaced; other names get the
				// suffix appended.
				String logFile = new String(optionsFile).replace(".xml", "_summary.log");
				if(logFile.equals(optionsFile)){
					logFile = optionsFile + "_summary.log";
				}
				StringBuilder sbHeader = new StringBuilder();
				Formatter formatterHeader = new Formatter(sbHeader);
				PatternLayout patternLayout = new PatternLayout();
				Logger summaryLogger = this.createLogger(logFile, Level.INFO, patternLayout);
				List<Future<ImportOptions>> futureList = jitTpExecutor.getFuture();				
				String logFormat ="";
				int length = 100;
				// The column width comes from the first data file's name. For example, a
				// 20-character name gives "%-120s". With no futures, get(0) throws, and the catch
				// below wraps that as ARImportException.
				String filename = futureList.get(0).get().getFileOptions().getDataFile();
				if(filename != null){
					length = filename.length()+100;
				}								
				logFormat = "%-" +length +"s" + " %-15s %-15s %-15s %-15s %-15s ";
				
				ObjectFactory of = new ObjectFactory();
				Summary summary = of.createSummary();
				DataFileList  dfl = of.createDataFileList();

				// The log file column is only written outside RIK mode
				if(!isRIK()){
					logFormat += "%-50s ";
				}
				if(summaryLogger != null){
					summaryLogger.info(formatterHeader.format(logFormat, "Data File", "Record Count","Success Count","Error Count" ,"Skip Count" ,"Warning Count",  "Log File "));
				}				
				for(Future<ImportOptions> future : futureList){
					ImportOptions eachResultOptions = future.get();
					
					results.add(eachResultOptions);
					StringBuilder sbContent = new StringBuilder();
					// A new Formatter is made for each row, because a Formatter keeps appending to
					// its StringBuilder and a shared one would repeat earlier rows.
					Formatter formatterValue = new Formatter(sbContent);
					if(summaryLogger != null){
						summaryLogger.info(formatterValue.format(logFormat,
							                                eachResultOptions.getFileOptions().getDataFile(),
							                                eachResultOptions.getResults().getRecordCount(),
							                                eachResultOptions.getResults().getSuccessCount(),
							                                eachResultOptions.getResults().getErrorCount(),
							                                eachResultOptions.getResults().getSkipCount(),
							                                eachResultOptions.getResults().getWarningCount(),
							                                eachResultOptions.getLogFile()));
					}
					if(isRIK()){
						Df df = of.createDf();
						String altfId = "";
						if(eachResultOptions.getDataOptions().getDuplicateFields() != null){
							// The list's toString form loses its brackets. For example, [1, 8] is
							// written as "1, 8".
							altfId = eachResultOptions.getDataOptions().getDuplicateFields().toString().replace("[", "").replace("]", "").trim();
						}
						df.setAltfid(altfId);
						String log = "";
						if(eachResultOptions.getLogFile() != null){
							log = eachResultOptions.getLogFile();
						}
						df.setLog(log);
						Integer dupMode = new Integer(eachResultOptions.getDataOptions().getDuplicateIdHandling().getMergeOption());
						// Merge option 1 together with the skip flag is written as mode 5,
						// matching the way -D 5 is parsed.
						if(dupMode == 1){
							if(eachResultOptions.getDataOptions().isSkipDuplicate()){
								dupMode = 5;
							}
						}
						String mode = String.valueOf(dupMode);
						df.setMode(mode);
						String csv = eachResultOptions.getFileOptions().getDataFile();						
						df.setContent(csv);
						dfl.getDf().add(df);
					}
				}
				if(isRIK()){
					summary.setDataFileList(dfl);
					JAXBHandler jaxb = new JAXBHandler("com.zaldetra.arsys.apiext.data.jaxb.summary");
					String summaryfile = new File(optionsFile).getAbsoluteFile().getParent();
					// DataImportSummary.xml is written into the options file's directory.
					summaryfile = summaryfile + System.getProperty("file.separator") + "DataImportSummary.xml";
					jaxb.setTargetFile(new File(summaryfile));
					jaxb.writeXML(summary);
				}
			}			
		}catch(Exception e){
			throw new ARImportException(e);
		}
		return results;
	}	
	
	/**
	 * Main internal method to run Import and wait for completion of Import.
	 * @param options
	 * @throws ARImportException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws ARException
	 */
	private void runImport(ImportOptions options, JIThreadPoolExecutor jitTpExecutor) throws ARImportException, InterruptedException, IOException, ARException{					
		List<Callable<ImportOptions>> multipleTask = createImporters(options);
		if(multipleTask.size() > 0){
			//Setting the maxTheadPoolSize
			int maxPoolSize = getPoolSize();
			// The pool never has more threads than tasks. For example, a pool size of 50 with 3
			// files gives 3 threads.
			if(getPoolSize() > multipleTask.size()){
				maxPoolSize = multipleTask.size();
			}
			
			jitTpExecutor.createPool(maxPoolSize, timeoutSeconds, TimeUnit.SECONDS);
			jitTpExecutor.addMultipleTask(multipleTask);
			jitTpExecutor.join();
			jitTpExecutor.deletePool();
		}else{
			Map<String, Logger> loggersList = options.getLoggersList();
			Logger logger = loggersList.get(options.getLogFile()); 
			if(logger != null){
				logger.error(MessageFormat.format(ImportErrors.IMPORT_FAILED_WITH_NO_TASK_FOUND.toDefMsg(), options.getFileOptions().getDataFile()));
			}
		}
	}
	
	/**
	 * Adds the importers created for the options to the already created thread pool.
	 *  
	 * @param options
	 * @param jitTpExecutor
	 * @throws ARImportException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws ARException
	 */
	private void addParallelTask(ImportOptions options, JIThreadPoolExecutor jitTpExecutor) throws ARImportException, InterruptedException, IOException, ARException{
		List<Callable<ImportOptions>> multipleTask = createImporters(options);
		if(multipleTask.size() > 0){
			jitTpExecutor.addMultipleTask(multipleTask);
		}else{
			Map<String, Logger> loggersList = options.getLoggersList();
			Logger logger = loggersList.get(options.getLogFile()); 
			if(logger != null){
				logger.error(MessageFormat.format(ImportErrors.IMPORT_FAILED_WITH_NO_TASK_FOUND.toDefMsg(), options.getFileOptions().getDataFile()));
			}
		}
	}	
	
	
	/**
	 * Resolve data files included in one of the 3 fields of datafile in options and create importers depending on the type of the file.  
	 * @param options
	 * @return
	 * @throws ARImportException
	 * @throws InterruptedException
	 */
	@SuppressWarnings("unused")
	private List<Callable<ImportOptions>> createImporters(ImportOptions options) throws ARImportException, InterruptedException{
		List<Callable<ImportOptions>> multipleTask = new LinkedList<Callable<ImportOptions>>();
		
		BaseImporter importer = null;
		
		// Resolve the data files and create list of data files.
		options =  resolveDataFiles(options);
		
		
		// Resolve based on the type of data file
		ImportOptions multiImportOptions = null;
		if(options.getFileList() != null && options.getFileList().size() > 0){
			
			int fileCount = options.getFileList().size();
			String baseType = options.getFileOptions().getType();
			for(int index = 0; index < fileCount; index++){
				importer = null;

				// setType writes to the shared options object before it is cloned. A file that
				// does not end in one of these four extensions gets the type that was given for
				// the whole run. The type also takes precedence over the extension check below.
				if(options.getFileList().get(index).toUpperCase().endsWith(".ARX")){

					options.getFileOptions().setType("ARX");
				}else if(options.getFileList().get(index).toUpperCase().endsWith(".XML")){

					options.getFileOptions().setType("XML");
				}else if(options.getFileList().get(index).toUpperCase().endsWith(".CSV")){
						options.getFileOptions().setType("CSV");
				}else if(options.getFileList().get(index).toUpperCase().endsWith(".ASC")){
					options.getFileOptions().setType("ASC");
				}else{
					options.getFileOptions().setType(baseType);
				}
				multiImportOptions  = options.clone();

				multiImportOptions.getFileOptions().setDataFile(options.getFileList().get(index));
				
				/*
				 * Assign log file for each file into its corresponding ImportOptions.
				 * If no log file is explicitly asked by options file, create a logger with data file name.
				 */
				if(multiImportOptions.getLogFile() == null || multiImportOptions.getLogFile().trim().length() == 0){
						
					String logFile = multiImportOptions.getFileOptions().getDataFile();
					logFile = logFile.substring(logFile.lastIndexOf(System.getProperty("file.separator"))+1);
					// The log name is the data file's base name with its last extension replaced.
					// For example, "/in/users.csv" gives "users.log", made absolute against the
					// working directory. A name with no dot gets ".log" appended.
					if(logFile.lastIndexOf(".") >= 0){
						logFile = logFile.substring(0, logFile.lastIndexOf("."));
					}
					logFile = logFile + ".log";
					multiImportOptions.setLogFile(logFile);
					multiImportOptions.setLogFile(new File(multiImportOptions.getLogFile()).getAbsolutePath());
					Logger logger = null;
					
					// Loggers are keyed by absolute path. Two data files with the same base name
					// in different directories write to one shared log, and only the first one
					// creates it.
					if(!multiImportOptions.getLoggersList().containsKey(multiImportOptions.getLogFile())){
					
						logger = createLogger(multiImportOptions.getLogFile(), multiImportOptions.getLogLevel(), null);
					
						multiImportOptions.getLoggersList().put(multiImportOptions.getLogFile(), logger);
					}
				}							
				if(multiImportOptions.getFileOptions().getType() != null){
					if(multiImportOptions.getFileOptions().getType().equals("ARX")){
						importer = new ARXImporter(multiImportOptions);
					} else if (multiImportOptions.getFileOptions().getType().equals("XML")){
						importer = new ARXMLImporter(multiImportOptions);
					} else if (multiImportOptions.getFileOptions().getType().equals("CSV")){
						importer = new CSVImporter(multiImportOptions);
					} else if (multiImportOptions.getFileOptions().getType().equals("ASC")){
						importer = new ASCIIImporter(multiImportOptions);
					}
				}else if(multiImportOptions.getFileOptions().getDataFile() != null){
					if(multiImportOptions.getFileOptions().getDataFile().toUpperCase().endsWith("ARX")){
						importer = new ARXImporter(multiImportOptions);
					} else if (multiImportOptions.getFileOptions().getDataFile().toUpperCase().endsWith("XML")){
						importer = new ARXMLImporter(multiImportOptions);
					} else if (multiImportOptions.getFileOptions().getDataFile().toUpperCase().endsWith("CSV")){
						importer = new CSVImporter(multiImportOptions);
					} else if (multiImportOptions.getFileOptions().getDataFile().toUpperCase().endsWith("ASC"))  {
						importer = new ASCIIImporter(multiImportOptions);
					}
				}
				if(importer != null){
					if(parseListeners != null && importer.getParser() != null)
					{
						Iterator<?> parseListenerIterator = parseListeners.iterator();

						while(parseListenerIterator.hasNext())
						{
							IParseListener listener = (IParseListener)parseListenerIterator.next();
							
							if(listener != null)
							{
								importer.getParser().addListener(listener);
							}
						}
					}
					
					multipleTask.add(importer);
				}
			}
		}else{
			importer = createImporter(options);
		    if(importer != null){
		    	if(parseListeners != null && importer.getParser() != null)
				{
					Iterator<?> parseListenerIterator = parseListeners.iterator();

					while(parseListenerIterator.hasNext())
					{
						IParseListener listener = (IParseListener)parseListenerIterator.next();
						
						if(listener != null)
						{
							importer.getParser().addListener(listener);
						}
					}
				}
		    	
		    	multipleTask.add(importer);
		    }
		}		
		return multipleTask;
	}
	
	/**
	 * This method validate and resolves datafile, file pattern and file list and store the resolved file name into file list inside options.  
	 * @param options
	 * @return
	 * @throws ARImportException
	 */
	private ImportOptions resolveDataFiles(ImportOptions options) throws ARImportException{
		//Validate user defined data file.
		String dataFile = options.getFileOptions().getDataFile();
		// No data file, or a plain file, leaves the options unchanged, and the single-importer
		// path handles it.
		if (dataFile == null || dataFile.length() <= 0)
		{
			return options;
		}
		else
		{
			File dir = new File(dataFile);
			//If data file is file name.
			if(!dir.isDirectory()){
				return options;
			}
			// The resolved list is kept on a copy, so the caller's options stay as given.
			options = options.clone();
			//If data file is dir and File list is available.
			int count = 0;
			// A file list takes precedence over a pattern. Each entry is prefixed with the
			// directory, for example "a.csv" becomes "/data/a.csv".
			if(options.getFileList() != null && options.getFileList().size() > 0){
				count = options.getFileList().size();
				for(int index = 0; index < count; index++){
					String dataFileName = dataFile + System.getProperty("file.separator") + options.getFileList().get(index);
					options.getFileList().set(index, dataFileName);
				}	//If data file is dir and If File pattern is available.
			}else if(options.getFilePattern() != null && options.getFilePattern().length() > 0){
		        ArrayList<String> files = new ArrayList<String>();
		        try{
		        	// The pattern is a regular expression matched against the whole file name, so
		        	// ".*\\.csv" works but "*.csv" does not. A bad expression throws from inside
		        	// dir.list.
		        	files.addAll(Arrays.asList(dir.list(new PatternFilter(options.getFilePattern()))));	          
	          	}catch(PatternSyntaxException pse){
	            	throw new ARImportException(MessageFormat.format(ImportErrors.INVALID_REGEX_PATTERN_SYNTAX.toDefMsg(),pse.getMessage()));
	          	}
		        int countLocal = files.size();
		        for(int index = 0; index < countLocal; index++){
		        	String dataFileName = dataFile + System.getProperty("file.separator") + files.get(index);
		        	files.set(index, dataFileName);
		        }
				options.setFileList(files);				
			//If data file is dir and no filepattern.
			}else{				
		        ArrayList<String> files = new ArrayList<String>();
	            // Files are collected by extension, with case ignored, in the order ARX, CSV, XML,
	            // ASC. Directory order is kept within each group.
	            files.addAll(Arrays.asList(dir.list(new ARXFilter())));
	            files.addAll(Arrays.asList(dir.list(new CSVFilter())));
	            files.addAll(Arrays.asList(dir.list(new XMLFilter())));
	            files.addAll(Arrays.asList(dir.list(new ASCIIFilter())));
				if(files == null){
					throw new ARImportException(ImportErrors.IO_ERROR_READING_DIRECTORY.toDefMsg() + dataFile);
				}
				count = files.size();
		    	for(int index = 0; index < count; index++){
		    		String dataFileName = dataFile + System.getProperty("file.separator") + files.get(index);
		    		files.set(index, dataFileName);
		    	}
		    	options.setFileList(files);
			}
			// A directory with no matching files is an error, even when no pattern was given.
			if(options.getFileList().size()  < 1){
				throw new ARImportException(MessageFormat.format(ImportErrors.NO_FILE_MATCHED_PATTERN.toDefMsg(), options.getFilePattern()));
			}
		}
		return options;
					
	}
	
	/**
	 * Checks the type of the data file and create corresponding importer depending on the datafile extension.
	 * 
	 * @param options
	 * @return
	 * @throws ARImportException
	 */
	private BaseImporter createImporter(ImportOptions options) throws ARImportException
	{
		//Based on type, instantiate the proper importer
		BaseImporter importer = null;
		// An explicit type takes precedence over the file extension. An unknown type, or a
		// directory, is logged and returns null rather than throwing.
		if(options.getFileOptions().getType() != null)
		{
			if(options.getFileOptions().getType().equals("ARX")){
				importer = new ARXImporter(options);
				return importer;
			}
			else if (options.getFileOptions().getType().equals("XML")){
				importer = new ARXMLImporter(options);
				return importer;
			}else if (options.getFileOptions().getType().equals("CSV")){
				importer = new CSVImporter(options);
				return importer;
			}else if (options.getFileOptions().getType().equals("ASC")){
				importer = new ASCIIImporter(options);				
				return importer;
			}else{
				importLogger.error(MessageFormat.format(ImportErrors.DATA_FILE_NOT_EXISTS.toDefMsg(), options.getFileOptions().getDataFile()));
				return null;
			}
		}else if(options.getFileOptions().getDataFile() != null){
				File dataFile = new File(options.getFileOptions().getDataFile());
				if(!dataFile.isDirectory()){
					if(options.getFileOptions().getDataFile().toUpperCase().endsWith(".ARX")){
						importer = new ARXImporter(options);
						return importer;
					} else if (options.getFileOptions().getDataFile().toUpperCase().endsWith(".XML")){
						importer = new ARXMLImporter(options);
						return importer;
					} else if (options.getFileOptions().getDataFile().toUpperCase().endsWith(".CSV")){
						importer = new CSVImporter(options);
						return importer;
					} else if (options.getFileOptions().getDataFile().toUpperCase().endsWith(".ASC"))  {
						importer = new ASCIIImporter(options);
						return importer;
					}else{
						importLogger.error(MessageFormat.format(ImportErrors.DATA_FILE_NOT_EXISTS.toDefMsg(), options.getFileOptions().getDataFile()));
						return null;
					}					
				}else{
						importLogger.error(MessageFormat.format(ImportErrors.DATA_FILE_NOT_EXISTS.toDefMsg(), options.getFileOptions().getDataFile()));
						return null;
					}
			}else{
				importLogger.error(MessageFormat.format(ImportErrors.DATA_FILE_NOT_EXISTS.toDefMsg(), options.getFileOptions().getDataFile()));
				return null;
			}
	}
	
	/**
	 * Parses the command line arguments into an ImportOptions object.  Some of the arguments may override settings in the mapping file,
     * so the resulting options object is only valid if all the necessary fields have been set.
	 * Additionally, this removes the dependency on 'commandLine' error reporting
	 * during parsing of command line options and startImport API calls. 
	 * 
	 * @param args - arguments passed to the method in the command-line
	 * @return ImportOptions containing the command-line arguments
	 * @throws ARException
	 * @throws ARImportException
	 * @throws NumberFormatException - will result from bad arguments
	 */
	public ImportOptions parseCommandLine(String[] args) throws ARException, ARImportException, NumberFormatException
	{
		ImportOptions options = new ImportOptions();

		/* To store command line arguments to determine if multiple parameters were specified */
		Map<String, String> commandLineOptions = new HashMap<String, String>();
		
		String dir = null;
		String mappingName = null;
		String mappingFile = null;
		String customFile = null;
		String server = null;
		String dataFile = null;
		String user = null;
		String password = null;
		String overlayGroup =null;
		int portNumber = 0;
		int rpcNumber = 0;
		String authString = null;
		String fType = null;

		for (int x = 0; x < args.length; x++)
		{
			String currentArg = args[x];
			/* Put all command line args in a map. Map will be used later. */
			commandLineOptions.put(currentArg, currentArg);

			if(currentArg.equals("-threads"))
			{
				// Each flag that takes a value reads the next argument. If such a flag is the last
				// argument, this throws ArrayIndexOutOfBoundsException, which dodoImport does not
				// turn into ERROR_PARSING_CMD_ARGS the way it does NumberFormatException.
				x++;
				setPoolSize(Integer.parseInt(args[x]));
			}
			else if(currentArg.equals("-z")){
				x++;
				optionsFile = args[x];
				options.setMultiThreaded(true);
			}else if(currentArg.equals("-og")){
				x++;
				overlayGroup = args[x];
				options.setOverlayGroup(overlayGroup);
			}
			else if(currentArg.equals("-filelist")){
				x++;
				String[] fileListArray = args[x].split(",");
				ArrayList<String> fileList = new ArrayList<String>(fileListArray.length);
				for(String file : fileListArray){
					fileList.add(file.trim());					
				}
				options.setFileList(fileList);
			}
			else if(currentArg.equals("-pattern"))
			{
				x++;
				options.setFilePattern(args[x]);
			}
			else if(currentArg.equals("-custom"))
			{
				x++;
				customFile = args[x];
			}
			else if (currentArg.equals("-x"))
			{
				x++;
				server = args[x];
			}
			else if (currentArg.equals("-u"))
			{
				x++;
				user = args[x];
			}
			else if (currentArg.equals("-p"))
			{
				x++;
				password = args[x];
			}
			else if (currentArg.equals("-d"))
			{
				x++;
				dir = args[x];
			}
			else if (currentArg.equals("-m"))
			{
				x++;
				mappingName = args[x];
			}
			else if (currentArg.equals("-l"))
			{
				x++;
				options.setLogFile(args[x]);
			}
			else if (currentArg.equals("-f"))
			{
				x++;
				String dataHoldForm =  args[x];

				int posn = dataHoldForm.indexOf(EQUALS);

				// Without "=", the whole value is stored under the key ARImport_Data_Holder.
				if(posn < 0)
				{
					options.getFormMap().put("ARImport_Data_Holder", dataHoldForm.substring(0, dataHoldForm.length()));
				}
				else
				{
					String schemaName = dataHoldForm.substring(0, posn);
					String formName = dataHoldForm.substring(posn + EQUALS.length(), dataHoldForm.length());

					// The form map is keyed by the text after "=", and the text before it is
					// stored as the value.
					options.getFormMap().put(formName, schemaName);
				}
			}
			else if (currentArg.equals("-o"))
			{
				x++;
				dataFile = args[x];
				options.getFileOptions().setDataFile(dataFile);
				//Check for directory and set isMultithreaded true
				options.setMultiThreaded(new File(dataFile).isDirectory());
				if (options.getFileOptions().getType() == null && !new File(dataFile).isDirectory())
				{
					// try to guess based on file extension
					if (dataFile.toUpperCase().endsWith(".ARX"))
					{
						options.getFileOptions().setType("ARX");
						fType = "ARX";
					}
					else if (dataFile.toUpperCase().endsWith(".XML"))
					{
						options.getFileOptions().setType("XML");
						fType = "XML";
					}
					else if (dataFile.toUpperCase().endsWith(".CSV"))
					{
						options.getFileOptions().setType("CSV");
						fType = "CSV";
					}
					else if(dataFile.toUpperCase().endsWith(".ASC"))				
					{
						options.getFileOptions().setType("ASC");
						fType = "ASC";
					}
				}
			}
			else if (currentArg.equals("-M"))
			{
				x++;
				mappingFile = args[x];
			}
			else if (currentArg.equals("-D"))
			{
				x++;
				int value = Integer.parseInt(args[x]);
				// Value 5 is not a DuplicateHandling value of its own. It is stored as DUP_ERROR
				// plus the skip flag. writeSummary turns that pair back into mode 5, and the check
				// after parsing forces the transaction size to 0.
				if(value == 5)
				{
					options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.fromARMValue(DataOptions.DuplicateHandling.DUP_ERROR.getARMValue()));
					options.getDataOptions().setSkipDuplicate(true);
				}
				else
				{
					options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.fromARMValue(value));				
				}
			}
			else if (currentArg.equals("-a"))
			{
				x++;
				portNumber = Integer.parseInt(args[x]);
			}
			else if (currentArg.equals("-r"))
			{
				x++;
				rpcNumber = Integer.parseInt(args[x]);
			}
			else if (currentArg.equals("-e")){
				x++;
				String fieldString = args[x];
				
				if(fieldString != null && fieldString.trim().length()  > 0)
				{
				
					//Simply check if -e has option of dup qual fields. If it has then it will be handled later on.
					if(fieldString.contains(";") || fieldString.contains("=")) 
					{
						options.getDataOptions().setMultiDuplicateFields(fieldString);
					}
					else
					{
						String[] fields  = fieldString.split(",");
						List<Integer> fieldList = new ArrayList<Integer>(fields.length);
						for(String field : fields)
						{
							fieldList.add(Integer.parseInt(field.trim()));
						}
						options.getDataOptions().setDuplicateFields(fieldList);
					}
				}
			}
			else if (currentArg.equals("-n"))
			{
				options.getDataOptions().setSuppressFilters(true);
			}
			else if (currentArg.equals("-v"))
			{
				options.getContext().setOverridePrevIP(true);
			}
			else if (currentArg.equals("-t"))
			{
				x++;
				int value = Integer.parseInt(args[x]);
				options.getDataOptions().setMultiMatch(DataOptions.MultiMatch.fromARMValue(value));
			}
			else if (currentArg.equals("-w"))
			{
				x++;
				authString = args[x];
			}
			else if (currentArg.equals("-q"))
			{
				x++;
				String value = args[x];
				boolean turnItOn = false;
				// Only "1" enables this option. Any other value explicitly sets it to false,
				// overriding an earlier setting. The same applies to -c and -h, whereas -g and -ca
				// leave the setting unchanged unless the value is "1".
				if(value.equalsIgnoreCase("1"))
				{
					turnItOn = true;
					
				}
				options.getDataOptions().setDisableRequired(turnItOn);
			}
			else if (currentArg.equals("-c"))
			{
				x++;
				String value = args[x];
				boolean turnItOn = false;
				if(value.equalsIgnoreCase("1"))
				{
					turnItOn = true;
					
				}
				options.getDataOptions().setTruncate(turnItOn);
			}
			else if (currentArg.equals("-h"))
			{
				x++;
				String value = args[x];
				boolean turnItOn = false;
				if(value.equalsIgnoreCase("1"))
				{
					turnItOn = true;
					
				}
				options.getDataOptions().setDisablePattern(turnItOn);
			}
			else if (currentArg.equals("-i"))
			{
				x++;
				int value = Integer.parseInt(args[x]);
				options.getDataOptions().setSuppressDefaults(value);
			}
			else if(currentArg.equals("-charset")){
				x++;
				String charSet = args[x];
				options.getFileOptions().setCharSet(charSet);
			}
			else if(currentArg.equals("-b")){
				x++;
				int transactionVal = Integer.parseInt(args[x]);
				options.getDataOptions().setTransactionSize(transactionVal);
			}
			else if (currentArg.equals("-debug"))
			{
				int debugLevel = 3;
				try
				{
					// The increment is inside the try block. A missing or non-numeric level falls
					// back to 3, and the next argument has still been consumed.
					x++;
					debugLevel = Integer.parseInt(args[x]);
				}
				catch(Exception e)
				{
					debugLevel = 3;
				}
				options.setLogLevel(debugLevel);
			}
			else if (currentArg.equals("-g"))
			{
				x++;
				if(args[x].equalsIgnoreCase("1"))
				{
					options.getDataOptions().setForceBulk(true);
				}
			}
			else if(currentArg.equals("-ca")){
				x++;
				if(args[x].equalsIgnoreCase("1")){
					options.setConsoleAppenderOff(true);
				}
			}
		}
		// DEBUG_JIT acts as a lower bound. For example, with DEBUG_JIT=5 and -debug 2 the level
		// becomes 5, while -debug 7 is kept as 7.
		if(options.getLogLevelInt() < getDebugLogLevel()){
	         options.setLogLevel(getDebugLogLevel());
	    }
		Exception exception = null;
		String optionsFileError = null;
		if (optionsFile != null && optionsFile.trim().length() > 0)
		{
			File optionsFileObj = new File(optionsFile);
			if (optionsFileObj.exists()) {
				try{
					importConfig = (Import)new JAXBHandler("com.zaldetra.arsys.apiext.data.jaxb.options").readXML(new File(optionsFile));
				}catch(Exception e){
					exception = e;
				}
			}else{
				optionsFileError = MessageFormat.format(ImportErrors.OPTIONS_FILE_NOT_EXISTS.toDefMsg(), optionsFile);
			}
		}
		//Apply the global parameters of the options file.
		if(importConfig != null){
			Global global = importConfig.getGlobal();
			if(global!= null){
				// Global parameters are applied to the same options object after the command line
				// has been parsed. A global value that is written straight into the options, such
				// as filelist, b, D or l, therefore replaces the command-line value. Server, user,
				// password, port, RPC queue and overlay group are applied at the end of this
				// method, so their command-line values still win.
				options = populateOptions(options, global.getParameter(), true);
			}
		}
		if (options.getDataOptions().getDuplicateIdHandling() == DataOptions.DuplicateHandling.DUP_ERROR &&
				options.getDataOptions().isSkipDuplicate())
				{
					// Silent duplicate rejection always overrides -b or b, whatever order they
					// were given in, because this check runs after all arguments are read.
					options.getDataOptions().setTransactionSize(0);
				}

		// Logging is set up here, before the options-file errors below are reported, so that those
		// errors reach the configured log file or console. In command-line mode this also sets
		// logInitialized, so startImport does not set up logging a second time.
		initLogging(options.getLogFile(), options.getLogLevel(), options.isConsoleAppenderOff());
		options.getLoggersList().put(options.getLogFile(), importLogger);
			
		if(exception != null){
			importLogger.error(MessageFormat.format(ImportErrors.ERROR_PARSING_OPTIONS_XML_FILE.toDefMsg(), exception.getMessage() == null ? exception.getCause():exception.getMessage()), exception);
			throw new ARImportException(exception);
		}
		
		if(optionsFileError != null){
			importLogger.error(optionsFileError);
			throw new ARImportException(optionsFileError);
		}
		options = applyMapping(options, mappingFile, dataFile, mappingName, dir, fType, commandLineOptions);
		options = applyCustomOptions(options, customFile);
			
		// Connection settings are applied last, so they override both the mapping file and the
		// options file.
		if (server != null)
		{
			options.getContext().setServer(server);
		}					
		if (authString != null)
		{
			options.getContext().setAuthentication(authString);
		}			
		if (user != null)
		{
			options.getContext().setUser(user);
		}			
		if (password != null)
		{
			options.getContext().setPassword(password);			
		}		
		// Zero means "not given" for the port and RPC number, so 0 can never be set explicitly
		// from here.
		if (portNumber != 0)
		{
			options.getContext().setPort(portNumber);
		}
		if (rpcNumber != 0)
		{
			options.getContext().usePrivateRpcQueue(rpcNumber);
		}
		if (overlayGroup != null)
		{
			options.getContext().setOverlayGroup(overlayGroup);
		}						
		return options;
	}

	/**
	 * Populate the options object from the given parameter list of the
	 * options XML file.
	 * 
	 * @param options
	 * @param parameterList
	 * @param isGlobalOption
	 * @return
	 * @throws ARException
	 * @throws ARImportException
	 * @throws NumberFormatException
	 *            - will result from bad arguments
	 */
	public ImportOptions populateOptions(ImportOptions options,
			List<Parameter> parameterList, boolean isGlobalOption)
			throws ARException, ARImportException, NumberFormatException {
		String dir = null;
		String mappingName = null;
		String mappingFile = null;
		String customFile = null;
		String server = null;
		String dataFile = null;
		String user = null;
		String password = null;
		String overlayGroup = null;
		int portNumber = 0;
		int rpcNumber = 0;
		String authString = null;
		String fType = null;

		/*
		 * iterate over parameter list and set them to ImportOption object
		 * parameter name can be command line options without - (dash) and its
		 * value. The "o" value is appended to any data file already set,
		 * separated by the file separator.
		 */
		for (Parameter param : parameterList) {
			String currentArg = param.getName();

			// threads is only honoured in the global section. Inside a command it is ignored,
			// because the pool size is shared by the whole run.
			if (currentArg.equals("threads"))
			{
				//Threads Should be defined only inside Global options
				if(isGlobalOption)
				{
					setPoolSize(Integer
							.parseInt(param.getValue()));	
				}
				else
				{
					//Ignored for command options 
				}
			} else if (currentArg.equals("og")) {

				overlayGroup = param.getValue();
					options.setOverlayGroup(overlayGroup);
			} else if (currentArg.equals("filelist")) {
				String fileListString = param.getValue();
				String[] fileListArray = fileListString.split(",");

				ArrayList<String> fileList = new ArrayList<String>(fileListArray.length);
				for (String file : fileListArray) {
					fileList.add(file.trim());
				}
				options.setFileList(fileList);
					
			} else if (currentArg.equals("pattern")) {
				options.setFilePattern(param.getValue());
			} else if (currentArg.equals("custom")) {
				customFile = param.getValue();
			} else if (currentArg.equals("x")) {
				server = param.getValue();
			} else if (currentArg.equals("u")) {
				user = param.getValue();
			} else if (currentArg.equals("p")) {
				password = param.getValue();
			} else if (currentArg.equals("d")) {
				dir = param.getValue();
			} else if (currentArg.equals("m")) {
				mappingName = param.getValue();
			} else if (currentArg.equals("l")) {
				options.setLogFile(param.getValue());
				
			} else if (currentArg.equals("f")) {
				String dataHoldForm = param.getValue();

				int posn = dataHoldForm.indexOf(EQUALS);

				if (posn < 0) {
					options.getFormMap().put("ARImport_Data_Holder",
							dataHoldForm.substring(0, dataHoldForm.length()));
				} else {
					String schemaName = dataHoldForm.substring(0, posn);
					String formName = dataHoldForm.substring(posn
							+ EQUALS.length(), dataHoldForm.length());

					options.getFormMap().put(formName, schemaName);
				}
			} else if (currentArg.equals("o")) {
				dataFile = param.getValue().trim();
					if (options.getFileOptions().getDataFile() != null && options.getFileOptions().getDataFile().length() > 0) {
						// The value is appended to any data file already set, not put in its
						// place. For example, "-o /data" followed by a global o of "users.csv"
						// gives "/data/users.csv". Each command starts from a clone that already
						// holds this path, so its own o is appended to it again.
						dataFile = options.getFileOptions().getDataFile().trim() + System.getProperty("file.separator") + dataFile;
					} 
					options.getFileOptions().setDataFile(dataFile);

					options.setMultiThreaded(new File(dataFile).isDirectory());

					if (options.getFileOptions().getType() == null   && !new File(dataFile).isDirectory()) {
						// try to guess based on file extension
						if (dataFile.toUpperCase().endsWith(".ARX")) {
							options.getFileOptions().setType("ARX");
							fType = "ARX";
						} else if (dataFile.toUpperCase().endsWith(".XML")) {
							options.getFileOptions().setType("XML");
							fType = "XML";
						} else if (dataFile.toUpperCase().endsWith(".CSV")) {
							options.getFileOptions().setType("CSV");
							fType = "CSV";
						} else if ((dataFile.toUpperCase().endsWith(".ASC") )) {
							options.getFileOptions().setType("ASC");
							fType = "ASC";
						}
						
					}
			} else if (currentArg.equals("M")) {
				mappingFile = param.getValue();
			} else if (currentArg.equals("D")) {
				int value = Integer.parseInt(param.getValue());
				if (value == 5) {
					options.getDataOptions().setDuplicateIdHandling(
							DataOptions.DuplicateHandling
									.fromARMValue(DataOptions.DuplicateHandling.DUP_ERROR
											.getARMValue()));
					options.getDataOptions().setSkipDuplicate(true);
				} else {
					options.getDataOptions().setDuplicateIdHandling(
							DataOptions.DuplicateHandling.fromARMValue(value));
				}
			} else if (currentArg.equals("a")) {
				
				portNumber = Integer.parseInt(param.getValue());
				
			} else if (currentArg.equals("r")) {
				
				rpcNumber = Integer.parseInt(param.getValue());
				
			} else if (currentArg.equals("e")) {
				String fieldString = param.getValue();
					
				//Simply check if -e has option of dup qual fields. If it has then it will be handled later on.
				if(fieldString.contains(";") || fieldString.contains("=")) 
				{
					options.getDataOptions().setMultiDuplicateFields(fieldString);
				}
				else
				{
					String[] fields  = fieldString.split(",");
					List<Integer> fieldList = new ArrayList<Integer>(fields.length);
					for(String field : fields)
					{
						fieldList.add(Integer.parseInt(field.trim()));
					}
					options.getDataOptions().setDuplicateFields(fieldList);
				}
				
			} else if (currentArg.equals("n")) {
				options.getDataOptions().setSuppressFilters(true);
			} else if (currentArg.equals("v")) {
				options.getContext().setOverridePrevIP(true);
			} else if (currentArg.equals("t")) {
				int value = Integer.parseInt(param.getValue());
				options.getDataOptions().setMultiMatch(
						DataOptions.MultiMatch.fromARMValue(value));
			} else if (currentArg.equals("w")) {
				authString = param.getValue();
			} else if (currentArg.equals("q")) {
				String value = param.getValue();
				boolean turnItOn = false;
				if (value.equalsIgnoreCase("1")) {
					turnItOn = true;

				}
				options.getDataOptions().setDisableRequired(turnItOn);
			} else if (currentArg.equals("c")) {
				String value = param.getValue();
				boolean turnItOn = false;
				if (value.equalsIgnoreCase("1")) {
					turnItOn = true;

				}
				options.getDataOptions().setTruncate(turnItOn);
			} else if (currentArg.equals("h")) {
				String value = param.getValue();
				boolean turnItOn = false;
				if (value.equalsIgnoreCase("1")) {
					turnItOn = true;

				}
				options.getDataOptions().setDisablePattern(turnItOn);
			} else if (currentArg.equals("i")) {
				int value = Integer.parseInt(param.getValue());
				options.getDataOptions().setSuppressDefaults(value);
			} else if (currentArg.equals("charset")) {
				String charSet = param.getValue();
				options.getFileOptions().setCharSet(charSet);
			} else if (currentArg.equals("b")) {
				int transactionVal = Integer.parseInt(param.getValue());
				options.getDataOptions().setTransactionSize(transactionVal);
			} else if (currentArg.equals("debug"))
			{
				//Debug should be set globally
				if(isGlobalOption)
				{
					int debugLevel = 3;
					try {
					
						debugLevel = Integer.parseInt(param.getValue());
					} catch (Exception e) {
						debugLevel = 3;
					}
					options.setLogLevel(debugLevel);					
				}
				else
				{
					
				}
				
			} else if (currentArg.equals("g")) {
				if (param.getValue().equalsIgnoreCase("1")) {
					options.getDataOptions().setForceBulk(true);
				}
			} else if (currentArg.equals("-ca")) {
				if(param.getValue().equalsIgnoreCase("1"))
					options.setConsoleAppenderOff(true);
			}

		}
		// A log name is only derived from the data file when there is neither a log file nor a
		// pattern. Pattern runs get a log per file in createImporters instead.
		if (!isGlobalOption) {
			// derive the log file from the data file name when no log file
			// and no file pattern are given
			if ((options.getLogFile() == null
					|| options.getLogFile().trim().length() == 0)
					&& (null == options.getFilePattern()
					|| options.getFilePattern().trim().length() == 0)
					&& options.getFileOptions().getDataFile() != null) {
				String logFile = options.getFileOptions().getDataFile();
				logFile = logFile.substring(logFile
						.lastIndexOf(System.getProperty("file.separator")) + 1);
				if (logFile.lastIndexOf(".") >= 0) {
					logFile = logFile.substring(0, logFile.lastIndexOf("."));
				}
				logFile = logFile + ".log";
				options.setLogFile(logFile);
				
			} 
		}
 
		/**
		 * Is logger defined ?? then add it to loggersList
		 * 
		 */
		if (options.getLogFile() != null
				&& options.getLogFile().trim().length() > 0) {
			// The path is made absolute before it is used as the key, so relative and absolute
			// spellings of one file map to the same logger.
			options.setLogFile(new File(options.getLogFile()).getAbsolutePath());
			
			Logger logger = null;
			if (!options.getLoggersList().containsKey(options.getLogFile())) {
				logger = createLogger(options.getLogFile(), options.getLogLevel(), null);
				options.getLoggersList().put(options.getLogFile(), logger);
			}
		}
		
		//Skipping duplicate errors disables the transaction size
		
		if (options.getDataOptions().getDuplicateIdHandling() == DataOptions.DuplicateHandling.DUP_ERROR &&
				options.getDataOptions().isSkipDuplicate())
				{
					options.getDataOptions().setTransactionSize(0);
				}
		
		options = applyMapping(options, mappingFile, dataFile, mappingName,
				dir, fType, null);
		options = applyCustomOptions(options, customFile);

		if (server != null) {
			options.getContext().setServer(server);
		}
		if (authString != null) {
			options.getContext().setAuthentication(authString);
		}
		if (user != null) {
			options.getContext().setUser(user);
		}
		if (password != null) {
			options.getContext().setPassword(password);
		}
		if (portNumber != 0) {
			options.getContext().setPort(portNumber);
		}
		if (rpcNumber != 0) {
			options.getContext().usePrivateRpcQueue(rpcNumber);
		}
		if (overlayGroup != null) {
			options.getContext().setOverlayGroup(overlayGroup);
		}
		return options;
	}	

	/**
	 * Handles the customFile option from the command line, and passes it to the
	 * CustomXMLParser to process.
	 * 
	 * @param options
	 * @param customFile
	 * @return ImportOptions containing any updates made by the custom file
	 * @throws ARImportException
	 */
	private ImportOptions applyCustomOptions(ImportOptions options, String customFile) throws ARImportException
	{
		if (customFile != null && customFile.length() > 0)
		{
			try
			{
				CustomXMLParser parser = new CustomXMLParser(options);
				parser.parseFile(customFile);
			}
			catch(Exception e)
			{
				importLogger.warn(MessageFormat.format(ImportErrors.CUSTOM_FILE_NOT_PARSED.toDefMsg(), customFile, e), e);
				// A custom file that cannot be parsed stops the run. The warning is logged and the
				// error is rethrown.
				throw new ARImportException(e);
			}
		}
		return options;
	}

	/**
	 * Handles the mappingFile option from the command line, and determines the
	 * type of mapping file based on the extension of the mapping file.
	 * Currently ARM & ARMX files are supported.
	 * 
	 * @param options
	 * @param mappingFile
	 * @param dataFile
	 * @param mappingName
	 * @param mappingDir
	 *            - The directory to search for mapping file
	 * @return ImportOptions containing any updates made by the mapping file
	 * @throws ARImportException
	 */
	private ImportOptions applyMapping(ImportOptions options, String mappingFile, String dataFile, String mappingName, String mappingDir, String fType, Map<String, String> setByCommandLine) throws ARImportException
	{
		if (setByCommandLine == null) {
			setByCommandLine = new HashMap<String, String>();
		}

		// Lookup by name is only used when no -M or M file was given.
		if (mappingFile == null && mappingName != null)
		{
			try
			{
				mappingFile = Util.findMappingFile(mappingDir, mappingName, options.getFileOptions().getCharSet());
				
			}
			catch (IOException e)
			{
				// A mapping name that cannot be resolved is only logged as a warning. The import
				// then goes on without a mapping file.
				importLogger.warn(ImportErrors.EXCEPTION_ON_MAPPING_FILE.toDefMsg(), e);
			}
		}

		if (mappingFile != null && mappingFile.length() > 0)
		{
			try
			{
				if (mappingFile.toUpperCase().endsWith(".ARM"))
				{
					ARMParser parser = new ARMParser(options, setByCommandLine);

					parser.populateFromARM(options, mappingFile, options.getFileOptions().getCharSet());

					// The mapping parser may overwrite the data file and type. Values from -o or o
					// are put back afterwards so that they win over the mapping.
					if (dataFile != null)
					{
						options.getFileOptions().setDataFile(dataFile);
					}

					if (fType != null)
					{
						options.getFileOptions().setType(fType);
					}
				}

				// ".ARMX" does not end with ".ARM", so only one of the two parsers ever runs for a
				// given file.
				if (mappingFile.toUpperCase().endsWith(".ARMX"))
				{
					ARMXMLParser parser = new ARMXMLParser(options, setByCommandLine);

					parser.parseFile(mappingFile);

					if (dataFile != null)
					{
						options.getFileOptions().setDataFile(dataFile);
					}

					if (fType != null)
					{
						options.getFileOptions().setType(fType);
					}
					// ASCII data files need a separator
					if((null ==options.getFileOptions().getSeparator() || options.getFileOptions().getSeparator().equals("")) && "ASC".equals(options.getFileOptions().getType())){
						throw new Exception(ImportErrors.NO_SEPERATOR.toDefMsg());
					}
				}
			}
			catch (Exception e)
			{
				importLogger.error(MessageFormat.format(ImportErrors.PARSE_MAP_FILE_FAILED.toDefMsg(), mappingFile));
				importLogger.error(ImportErrors.MAPPING_FILE_NOT_PARSED.toDefMsg(), e);
				throw new ARImportException(e);
			}
		}
		return options;
	}
	
	protected void printUsage()
	{
		System.out.println("Command Line Options:");
		System.out.println("    -u <user>          : Required login parameter that identifies the user account. ");
		System.out.println("    -p <password>      : Optional login parameter that identifies the password. Omit the option if the user account has no password.");
		System.out.println("    -x <servername>    : Login parameter that specifies the server to log in to. This option overrides the server specified in the mapping. If this option is not specified, the server name in the mapping is used.");
		System.out.println("    -w <authenticator> : Name of an external authentication string or Windows NT domain. This is related to the Login window Authentication field, which is discussed in the Configuring guide.");
		System.out.println("    -r <programnumber> : RPC program number. Private server, for example, if a dedicated import server is available. If not specified, the default is the admin server 390600.");
		System.out.println("    -a <tcpport>       : TCP port number. Port number for the server. This value is especially important in a multiple server environment. The option also identifies a TCP specific port, if chosen.");
		System.out.println("    -l <logfile>       : Full path name of the log file. Use this option to log details of the import execution.");
		System.out.println("    -e <fieldids>      : Duplicate fields. IDs of the fields to check for duplicate data. For example, for the Short Description field, you would enter the value 8. By default, the Request ID field (field ID 1) is used when -e parameter is omitted. Multiple values can be specified by separatng them with commas (2,4,8)");
		System.out.println("    -n <option>        : Suppress filters. When the system is merging entries on forms, this command instructs arimportcmd to suppress the merge filters.");
		System.out.println("    -t <option>        : Multiple match option. Use when more than one entry matches. Enter a value of 3 to affect the first match, and a value of 5 to affect all matches.");
		System.out.println("    -o <filename>      : Data file name. Name of the file containing data to import. If specified, this option overrides the data file specified in the mapping. If not specified, the data file specified in the mapping is used.");
		System.out.println("    -o <directory>     : To use multithreaded data import tool use this option with directory name. All the files under this directory will be imported. All this data will be imported in the schema provided in the command. If mapping file is provided and data dir contains different types of files like .arx,.csv,.xml and .asc then this mapping file should be same for all these files. ");
		System.out.println("    -f <formnames>     : Destination form name. Name of the form to import into. If specified, this option overrides the form specified in the mapping. If not specified, the form specified in the mapping is used.");
		System.out.println("    -v <option>        : Forces override. If the user has logged in from a different IP address, this option tells the server to use the new IP address of the BMC Remedy Import client and invalidates the old IP address.");
		System.out.println("    -i <option>        : Suppress default values. If specified this option is specified import will ignore the default values of fields if the value in the data file is null or not supplied.\n\t\t\t    0 : Do not suppress default values for mapped fields, but ignore non-mapped fields.\n\t\t\t    1 : Suppress default values for mapped fields, but ignore non-mapped fields.\n\t\t\t    2 : Suppress default values for mapped fields, suppress default values for non-mapped fields by explicitly putting NULL value.\n\t\t\t    3 : Do not suppress default values for mapped fields, suppress default values for non-mapped fields by explicitly putting NULL value.");
		System.out.println("    -M <mappingfile>   : Full path name of mapping file. Required fully qualified path name of the mapping file to use.");
		System.out.println("    -D <option>        : Duplicate ID. Defines how to process records that contain request IDs, which duplicate those already in the form. With this option, you must include one of the following numbers:");
		System.out.println("                            0 : Generate new ID for all records");
		System.out.println("                            1 : Reject duplicate records");
		System.out.println("                            2 : Generate new ID for duplicate records");
		System.out.println("                            3 : Replace old record with new record ");
		System.out.println("                            4 : Update old record with new records data (the default)");
		System.out.println("                            5 : Reject duplicate records silently");
		System.out.println("    -q <option>        : Suppresses the required field property for non core fields.");
		System.out.println("    -c <option>        : Truncates character values longer than the field length for character fields.");
		System.out.println("    -h <option>        : Suppresses pattern matching for fields. If supplied the $PATTERN$ field limit is ignored");
		System.out.println("    -charset <name>    : Specifies the character set used in the data file. The character set name must be supplied as listed in the IANA Charset Registry");
		System.out.println("    -b <option>        : Sets the transaction size to use.");
		System.out.println("    -threads <PoolSize>: Sets the Maximum Thread Pool size. This is optional parameter, if not specified then it is set to default value 50");
		System.out.println("    -filelist <files>  : Comma separated list of files(report.arx,test.csv,data.xml). When -o option is data directory then only this option can be used else this is of no use. This is optional and takes precedence over -pattern.");
		System.out.println("    -pattern <string>  : Specifies a pattern for matching file names and import them using multiple threads. When -o option is data directory then only this option can be used else this is of no use. This is optional. ");
		System.out.println("    -custom            : Full path name of the XML file containing user-defined custom options for handling date/time values and real numbers. This is optional.");
		System.out.println("    -z                 : Full path name of the options XML file which contains data import commands with its own Data/File(Import) options. This is optional.");
		System.out.println("    -g <option>        : Forces the bulk transaction to be used with -e option, for which it is switched off by default. This is optional and a value of 1 means enabled.");
		System.out.println("    -og <OverlayGroup> : Sets the Overlay Group. This is optional parameter, if not specified then it is set to default(No overlay group)");
		System.out.println("");
		System.out.println("    -ca <ConsoleAppender> : Turns on(0)/off(1) console appender. This is optional parameter, if not specified then it is set to default(0 : Turn on console appender). This parameter will be applicable only for command line execution of Import Tool.");
		System.out.println("");
		System.out.println("Usage - WITH MAPPING FILE: arimportcmd -x server -u user -p password -M mappingfile -o datafile -f targetform -e duplicatefield -n suppressfilters -t multimatchoption -l logfile -a portnumber -r rpcprogNum -w AuthenticationServer -i suppressdefaultvalues");
		System.out.println("    Values for Username and Password are required.");
		System.out.println("");
		System.out.println("Usage - WITHOUT MAPPING FILE: arimportcmd -x server -u user -p password -o datafile -f \"targetform=fileform\" -e duplicatefield -n suppressfilters -t multimatchoption -l logfile -a portnumber -r rpcprogNum -D DupId -w AuthenticationServer -i suppressdefaultvalues");
		System.out.println("    Values for Username, Password, Server, Datafile  are required.");
		System.out.println("");
		System.out.println("Usage - Multi Threaded Data Import WITH MAPPING FILE: arimportcmd -x server -u user -p password -M mappingfile -o datadir -f \"targetform=fileform\" -e duplicatefield -n suppressfilters -t multimatchoption -l logfile -a portnumber -r rpcprogNum -D DupId -w AuthenticationServer -i suppressdefaultvalues -threads poolSize -filelist files");
		System.out.println("    Values for Username, Password, Datadir  are required. Mapping file should be same for all the data files inside datadir");
		System.out.println("");
		System.out.println("Usage - Multi Threaded Data Import WITHOUT MAPPING FILE: arimportcmd -x server -u user -p password -o datadir -f \"targetform=fileform\" -e duplicatefield -n suppressfilters -t multimatchoption -l logfile -a portnumber -r rpcprogNum -D DupId -w AuthenticationServer -i suppressdefaultvalues -threads poolSize -filelist files");
		System.out.println("    Values for Username, Password, Server, Datadir  are required.");
	}
	
	
	/**
	 * Accessor for the current Import Options
	 * @return ImportOptions - reporting configured options for the Import
	 */	
	public ImportOptions getOptions()
	{
		return currentOptions;
	}

	/**
	 * The method sets the last options used
	 * @param options
	 */	
	public void setOptions(ImportOptions options)
	{
		currentOptions = options;
	}

	/**
	 * Prepares the logging subsystem used by the console application
	 * @param logFile
	 * @param level
	 * @param consoleAppenderOff 
	 */
	protected void initLogging(String logFile, Level level, boolean consoleAppenderOff)
	{
		importLogger.setLevel(level);

		PatternLayout fileLayout = null;

		// Levels more verbose than DEBUG add the thread, class and source location to each line.
		if (level.toInt() < Level.DEBUG.toInt())
		{
			fileLayout = new PatternLayout("%d{[EEE MMM dd HH:mm:ss.SSS]} %-5p [%t] %C (%F:%L) - %m%n");
		}
		else
		{
			fileLayout = new PatternLayout("%d{[EEE MMM dd HH:mm:ss.SSS]} %-5p - %m%n");
		}

		if (logFile != null && logFile.length() > 0)
		{
			FileAppender appender = null;
			try
			{
				try
				{
					if (commandLine)
					{
						// In command-line mode the log file is truncated when it is opened. The
						// setAppend(true) call after this does not reopen the file, so output from
						// an earlier run is already gone. Program mode opens the file for
						// appending.
						appender = new FileAppender(fileLayout, logFile, false);
					}
					else
					{
						appender = new FileAppender(fileLayout, logFile, true);
					}
				}
				catch(IOException e)
				{
					/* Here we want to keep running so we'll set the log level off */
					/* THIS WILL LOG WITHOUT LOGGING TO A FILE at this point */

					ConsoleAppender console = new ConsoleAppender(fileLayout);
					importLogger.addAppender(console);
					importLogger.info("Unable to create specified log file, import will continue");
					// After this one notice, the tool's logger is turned off for the whole run.
					// The import goes on with no file and no console output from this logger.
					importLogger.removeAllAppenders();
					importLogger.setLevel(Level.OFF);
				}
				
				if (appender != null)
				{
			        appender.setName("ARIMPORT_FILE_APPENDER");
			        appender.setAppend(true);
			        Util.getInstance().setFileAppender(appender);
			        importLogger.removeAllAppenders();
			        importLogger.addAppender(appender);
			    }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (commandLine)
		{
			if(!consoleAppenderOff){
				ConsoleAppender console = new ConsoleAppender(fileLayout);
				importLogger.addAppender(console);
			}
		}

		if(!commandLine)
		{
			importToolEntryTime = new Date();

			boolean addCloneConsolePanelAppender = true;

			Enumeration<?> rootEnumeration = Logger.getRootLogger().getAllAppenders();

			while(rootEnumeration.hasMoreElements())
			{
				Object rootAppender = rootEnumeration.nextElement();

				if(rootAppender instanceof ConsoleAppender)
				{
					addCloneConsolePanelAppender = false;
					break;
				}
			}
			
			/**
			 * If the root logger has no console appender, switch off the first console
			 * appender found on any other logger instead of adding a new one.
			 */
			if(addCloneConsolePanelAppender){
				Enumeration<?> loggersEnumeration = null ;
				loggersEnumeration = LogManager.getLoggerRepository().getCurrentLoggers();
				Object eltLogger = null;
				if(loggersEnumeration != null){
					//Iterates on each appender in the loggers.
					while(loggersEnumeration.hasMoreElements()){
						// Iterates on all Appenders associated with the Logger 
						eltLogger = loggersEnumeration.nextElement();
						Enumeration<?> appenderIterator = ((Logger)eltLogger).getAllAppenders();
						while(appenderIterator.hasMoreElements()){
							Object appenderObject = appenderIterator.nextElement();
							if(appenderObject instanceof ConsoleAppender){
								((ConsoleAppender)appenderObject).setThreshold(Level.OFF);
								addCloneConsolePanelAppender = false;
								break;
							}
						}
					}	
				}
			}
			// A console appender is only added when no console appender exists on any logger.
			if(addCloneConsolePanelAppender && !consoleAppenderOff)
			{
				ConsoleAppender console = new ConsoleAppender(fileLayout);
				importLogger.addAppender(console);
			}
		}
		setLogInitialized(true);
		importLogger.info("AR System Import Tool 8.1 build001 " + simpleDateFormater.format(importToolEntryTime));
	}

	/**
	 * The method to add a parse listener to this import tool instance
	 * @param parseListener
	 */
	public void addParseListener(IParseListener parseListener)
	{
		if(parseListeners == null)
		{
			parseListeners = new HashSet<IParseListener>();
		}

		parseListeners.add(parseListener);
	}

	/**
	 * The method to remove or unregister a parse listener
	 * @param parseListener
	 */
	public void removeParseListener(IParseListener parseListener)
	{
		if(parseListeners != null)
		{
			parseListeners.remove(parseListener);
		}
	}

	/**
	 * This will empty the existing set of parse listeners
	 * registered with the instance of DataImport
	 */
	public void clearParseListeners()
	{
		if(parseListeners != null)
		{
			parseListeners.clear();
		}
	}

	/**
	 * Get the current parse listeners
	 * @return Set containing parse listeners
	 */
	public Set<IParseListener> getParseListeners()
	{
		return parseListeners;
	}

	
	/**
	 * Validates that the options have been properly initialized
	 */
	public void validateOptions() throws ARImportException
	{
	  // The data file checks only apply to single-file runs. Server and user are always required,
	  // and the password is not.
	  if (!currentOptions.isMultiThreaded() ) {
			if (getOptions().getFileOptions().getDataFile() == null) {
				throw new ARImportException(ImportErrors.DATA_FILE_NOT_AVAILABLE.toDefMsg());
			}
			if (getOptions().getFileOptions().getDataFile().length() == 0) {
				throw new ARImportException(ImportErrors.DATA_FILE_NOT_AVAILABLE.toDefMsg());
			}

	    File dataFile = new File(getOptions().getFileOptions().getDataFile());
	    if (!dataFile.exists() || !dataFile.exists()) {
	      throw new ARImportException(MessageFormat.format(ImportErrors.DATA_FILE_NOT_EXISTS.toDefMsg(),
	          getOptions().getFileOptions().getDataFile()));
	    }

	    if (getOptions().getFileOptions().getType() == null) {
	      throw new ARImportException(MessageFormat.format(ImportErrors.UNKNOWN_DATA_FILE.toDefMsg(),
	          getOptions().getFileOptions().getDataFile()));
	    }
	  }
	  if ((getOptions().getContext().getServer() == null) || (getOptions().getContext().getServer().length() == 0))
	  {
	    throw new ARImportException(ImportErrors.SERVER_NOT_SPECIFIED.toDefMsg());
	  }

	  if ((getOptions().getContext().getUser() == null) || (getOptions().getContext().getUser().length() == 0))
	  {
	    throw new ARImportException(ImportErrors.USER_NOT_SPECIFIED.toDefMsg());
	  }	  
	}
	
	/**
	 * Creates the logger to be used by each thread for the corresponding log file mentioned in the import options.
	 * @param logPath
	 * @param level
	 * @param layout
	 * @return Logger
	 */
	public Logger createLogger(String logPath, Level level, PatternLayout layout){
		Logger logger = null;
		if(logPath != null && logPath.length() >=0){
			logger = Logger.getLogger(logPath);
			logger.setLevel(level);

			if(layout == null){
				if (level.toInt() < Level.DEBUG.toInt())
				{
					layout = new PatternLayout("%d{[EEE MMM dd HH:mm:ss.SSS]} %-5p [%t] %C (%F:%L) - %m%n");
				}
				else
				{
					layout = new PatternLayout("%d{[EEE MMM dd HH:mm:ss.SSS]} %-5p - %m%n");
				}
			}
    		if (logPath != null && logPath.length() > 0)
    		{
    			
    			FileAppender appender = null; 
    			try
    			{	
    				// Creating a logger truncates its file. Removing the existing appenders first
    				// keeps exactly one file appender on each logger.
    				appender = new FileAppender(layout, logPath, false);
    					
    				if (appender != null)
    				{
    					appender.setName("ARIMPORT_FILE_APPENDER");
    					appender.setAppend(true);
                        Util.getInstance().setFileAppender(appender);
                        logger.removeAllAppenders();
    					logger.addAppender(appender);
    				}
    			}
    			catch (IOException e)
    			{
    				e.printStackTrace();
    			}    			
    		}
    		logger.info("AR System Import Tool 8.1 build001 " + simpleDateFormater.format(new Date()));
		}
		
		return logger;
	}
	/**
	 * Filter for ARX formatted file names
	 * See java.io.FilenameFilter documentation
	 */
    class ARXFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return( name.toLowerCase().endsWith(".arx") );
        }
    }
    /**
  	 * Filter for CSV formatted file names
  	 * See java.io.FilenameFilter documentation
  	 */
    class CSVFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return( name.toLowerCase().endsWith(".csv") );
        }
    }
    /**
  	 * Filter for XML formatted file names
  	 * See java.io.FilenameFilter documentation
  	 */
    class XMLFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return( name.toLowerCase().endsWith(".xml") );
        }
    }
    /**
  	 * Filter for ASCII formatted file names
  	 * See java.io.FilenameFilter documentation
  	 */
    class ASCIIFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return( name.toLowerCase().endsWith(".asc") );
        }
    }
    /**
   	 * Filter for Any given patterned file names
   	 * See java.io.FilenameFilter documentation
   	 */
     class PatternFilter implements FilenameFilter {
     	String filePattern = null;
    	public PatternFilter(String pattern){
    		filePattern = pattern;
    	}
        public boolean accept(File dir, String name) {
            // Pattern.matches compiles the expression again for every file name, and the whole
            // name has to match.
            return Pattern.matches(filePattern, name);
        } 
    }
 	
}
