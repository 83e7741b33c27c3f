/*
 * Turns command-line arguments into ImportOptions, configures logback output, then picks an
 * importer by data-file type and runs it. doImport hands the arguments to parseCommandLine, which
 * fills the options and sets up logging, and then calls startImport. startImport validates the
 * options, adjusts bad-record handling, resets results, attaches parse listeners to the importer's
 * parser and calls importObjects. The commandLine flag decides whether failures are only logged or
 * are also rethrown to the caller. The static logger and the logInitialized flag carry logging
 * state between calls, and setOptions lets a caller skip argument parsing and call startImport
 * directly.
 */
package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.FileAppender;

import com.zaldetra.arsys.domain.context.DataOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.IParseListener;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.Util;
import com.zaldetra.arsys.server.domain.imports.data.arm.ARMParser;
import com.zaldetra.arsys.server.domain.imports.data.arm.ARMXMLParser;
import com.zaldetra.arsys.server.domain.imports.data.service.ImportContext;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * The main class for data import
 *
 */
public class DataImportMain {
	
	/**
	 * Logged and followed by exit status 0 when --version appears among fewer than seven
	 * arguments.
	 */
	public static final String VERSION = "arimportcmd version 7.5";
	
	private ImportOptions options;
	
	/**
	 * Separates the server form from the file form in a -f value written as "Srv"="File", quotes
	 * included.
	 */
	private static final String FORMMAP_DELIM = "\"=\"";
	
	/**
	 * Cast to logback's Logger so initLogging can set the level and attach appenders directly;
	 * being static, those appenders are shared by every instance.
	 */
	private static Logger logger = (Logger)LoggerFactory.getLogger("com.zaldetra.arsys.apiext.data");
	
	/**
	 * When true, failures in doImport and startImport are logged but not rethrown, ALERTUSER
	 * bad-record handling is forced to SKIP, and initLogging adds no console appender.
	 */
	private boolean commandLine;
	/**
	 * Set by initLogging so startImport does not configure logging again after parseCommandLine
	 * already has.
	 */
	private boolean logInitialized;
	/**
	 * Created lazily by addParseListener, so it stays null until the first listener is added.
	 */
	private Set<IParseListener> parseListeners;
	
	/**
	 * Main api to kick off the data import.
	 * @param args command line arguments
	 * @throws ARException
	 * @throws ARImportException
	 * @throws IOException
	 */
	public void doImport(String[] args) throws ARException, ARImportException, IOException {
		
		//pre-process the args. If --version flag is set, log information and exit
		if(args.length < 7){
			// Fewer than seven arguments is too few for an import; the JVM exits with 0 if
			// --version is present, otherwise with 1.
			boolean displayVersion = false;
			for(String arg : args){
				if(arg.equals("--version")){
					displayVersion = true;
					logger.info(VERSION);
					System.exit(0);
				}
			}
			//too few arguments and no version request: exit with an error
			if (!displayVersion) {
				System.exit(1);
			}
			//if we made it this far then we want to bypass the import
			return;
		}
		
		// Called outside the try below, so a mapping-file failure or a non-numeric flag value
		// propagates from doImport whatever the commandLine setting.
		options = parseCommandLine(args);		
		
		try{
			//kick off the import
			startImport();
		}catch(ARImportException ariEx){
			logger.error(MessageFormat.format("Cannot import, exception occured while importing {0}", options.getFileOptions().getDataFile()));
			if(logger.isDebugEnabled()){
				logger.debug("Cannot import, exception occured while importing", ariEx);
			}
			if(!commandLine){
				throw ariEx;
			}
		}catch(FileNotFoundException fnfe){
			// FileNotFoundException is an IOException, so it must be caught ahead of the generic
			// Exception handler to get this message; it is rethrown unwrapped.
			logger.error(MessageFormat.format("Cannot open datafile. {0}", options.getFileOptions().getDataFile()));
			if(logger.isDebugEnabled()){
				logger.debug("Cannot open datafile.", fnfe);
			}
			if(!commandLine){
				throw fnfe;
			}
		}catch(Exception e){
			// Exceptions other than the two caught above are wrapped in ARImportException before
			// being rethrown.
			logger.error(MessageFormat.format("Cannot import, exception occured while importing {0}", options.getFileOptions().getDataFile()));
			if(logger.isDebugEnabled()){
				logger.debug("Cannot import, exception occured while importing", e);
			}
			if(!commandLine){
				throw new ARImportException(e);
			}
		}
	}
	
	/**
	 * The method that kicks off the actual import process
	 * @throws ARImportException
	 * @throws IOException
	 * @throws ARException 
	 */
	public void startImport() throws ARImportException, IOException, ARException {
		
		// Reached without prior setup when options came from setOptions instead of
		// parseCommandLine.
		if(!logInitialized){
			initLogging(options.getLogFile(), options.getLogLevel());
		}
		
		//validate the options, context, etc
		try {
			// Outside command-line mode a validation failure is rethrown and nothing is imported;
			// in command-line mode it is only logged and the steps below still run.
			validateOptions();
		} catch (ARImportException e) {
			if(logger.isErrorEnabled()){
				logger.error(e.getMessage());
			}
			if(!commandLine){
				throw e;
			}
		}
		
		// Alerting the user needs a user alert listener; with none, or in command-line mode,
		// handling is switched to SKIP on the shared DataOptions, so the change stays in these
		// options for later runs.
		if(getOptions().getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.ALERTUSER){
			boolean useSkipRecords = false;
			if(getOptions().getUserAlertListener() == null){
				useSkipRecords = true;
			}
			if(commandLine || useSkipRecords){
				if(logger.isInfoEnabled()){
					logger.info("Bad Record handling was set to alert the user, but no mechanism is available to do so. Switching bad record handling to skip records");
				}
				getOptions().getDataOptions().setBadRecordHandling(DataOptions.BadRecords.SKIP);
			}
		}
		
		//reset import results
		options.getResults().reset();
		
		// A null importer means the data type was not recognised; nothing is imported and no error
		// is raised here.
		DataImporterServiceImpl importer = getImporter();
		if (importer != null){
			//add the parse listeners
			if(parseListeners != null && importer.getParser() != null){
				// Listeners are registered before importObjects is called; null entries in the set
				// are skipped.
				for (IParseListener listener : parseListeners) {
					if(listener != null)
						importer.getParser().addListener(listener);
				}
			}
			importer.importObjects(null);
		}
	}
	
	/**
	 * Returns the importer matching the data file type.
	 * @return the importer, or null if the type is unknown
	 * @throws ARImportException
	 */
	protected DataImporterServiceImpl getImporter() throws ARImportException{
		ImportContext context = new ImportContext(ContextUtils.getContext(), null, null, null, options);
		// An explicit type takes precedence and is compared case-sensitively, so a type of "csv"
		// yields null without trying the file suffix. Without a type the file name is upper-cased
		// first, e.g. "orders.csv" becomes "ORDERS.CSV", ends with "CSV" and selects the CSV
		// importer.
		if(options.getFileOptions().getType() != null){
			if (options.getFileOptions().getType().equals("ARX")){
				return new ARXDataImporterServiceImpl(context);
			}else if(options.getFileOptions().getType().equals("XML")){
				return new XMLDataImporterServiceImpl(context);
			}else if(options.getFileOptions().getType().equals("CSV")){
				return new CSVDataImporterServiceImpl(context);
			}else if(options.getFileOptions().getType().equals("ASC")){
				return new ASCIIDataImporterServiceImpl(context);
			}
		} else if(options.getFileOptions().getDataFile() != null){
			if (options.getFileOptions().getDataFile().toUpperCase().endsWith("ARX")){
				return new ARXDataImporterServiceImpl(context);
			}else if(options.getFileOptions().getDataFile().toUpperCase().endsWith("XML")){
				return new XMLDataImporterServiceImpl(context);
			}else if(options.getFileOptions().getDataFile().toUpperCase().endsWith("CSV")){
				return new CSVDataImporterServiceImpl(context);
			}else if(options.getFileOptions().getDataFile().toUpperCase().endsWith("ASC")){
				return new ASCIIDataImporterServiceImpl(context);
			}
		}
		return null;
	}
	
	/**
	 * Method that takes the command line arguments and sets up the appropriate ImportOptions
	 * 
	 * @param args command line arguments
	 * @throws ARException
	 * @throws UnsupportedEncodingException
	 * @throws ARImportException
	 */
	public ImportOptions parseCommandLine(String [] args) throws ARException, UnsupportedEncodingException, ARImportException{
		
		// Each flag that takes a value advances iLoop to consume the next argument, so such a flag
		// given last raises ArrayIndexOutOfBoundsException (except -debug). Unknown arguments are
		// ignored, a repeated flag overwrites the earlier value, and repeated -f flags add further
		// map entries.
		ImportOptions result = new ImportOptions();
		
		// Used as the log level when -debug is absent or its value cannot be parsed.
		int debugLevel = 3;

		
		String mappingDir = null;
		String mappingName = null;
		String mappingFile = null;
		String charSet = null;
		String dataFile = null;
		String user = null;
		String password = null;
		for(int iLoop = 0; iLoop < args.length; iLoop++) {
			String argument = args[iLoop];
			if(argument.equals("-u")){
				iLoop++;
				user = args[iLoop];
			} else if(argument.equals("-p")){
				iLoop++;
				password = args[iLoop];
			} else if(argument.equals("-d")){
				iLoop++;
				mappingDir = args[iLoop];
			} else if(argument.equals("-m")){
				iLoop++;
				mappingName = args[iLoop];
			} else if(argument.equals("-l")){
				iLoop++;
				result.setLogFile(args[iLoop]);
			} else if(argument.equals("-f")){
				iLoop++;
				String content = args[iLoop];
				// Example: for "Srv"="File" (12 characters, quotes included) pos is 4, so
				// serverForm = substring(1,4) = Srv and fileForm = substring(7,11) = File; the map
				// is keyed by file form.
				int pos = content.indexOf(FORMMAP_DELIM);
				
				// Without the delimiter the whole value becomes the server form under the key
				// ARImport_Data_Holder.
				if (pos < 0) {
					// no mapping given: use the data holder form
					result.getFormMap().put("ARImport_Data_Holder", content.substring(0, content.length()));
				} else {
					String serverForm = content.substring(1, pos);
					String fileForm = content.substring(pos + FORMMAP_DELIM.length(), content.length() - 1);
					result.getFormMap().put(fileForm, serverForm);
				}
			} else if(argument.equals("-o")){
				iLoop++;
				dataFile = args[iLoop];
				result.getFileOptions().setDataFile(dataFile);
				// The suffix check is case-insensitive; a name with none of the four suffixes
				// leaves the type null, and validateOptions then rejects it unless a later step
				// sets one.
				if(result.getFileOptions().getType() == null){
					if (dataFile.toUpperCase().endsWith("ARX")) {
						result.getFileOptions().setType("ARX");
					}else if (dataFile.toUpperCase().endsWith("XML")) {
						result.getFileOptions().setType("XML");
					}else if (dataFile.toUpperCase().endsWith("CSV")) {
						result.getFileOptions().setType("CSV");
					} else if (dataFile.toUpperCase().endsWith("ASC")){
						result.getFileOptions().setType("ASC");
					}
				}
			}else if(argument.equals("-M")){
				iLoop++;
				mappingFile = args[iLoop];
			}else if(argument.equals("-D")){
				iLoop++;
				// A non-numeric value throws NumberFormatException, which nothing in this method
				// catches.
				int duplicateHandling = Integer.parseInt(args[iLoop]);
				result.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.fromARMValue(duplicateHandling));
			}else if(argument.equals("-e")){
				iLoop++;
				// Expects comma-separated integer field ids, e.g. "1,8" gives [1, 8]; an entry
				// with spaces fails to parse.
				String [] fields = args[iLoop].split(",");
				List <Integer> duplicateFields = new ArrayList<Integer>(fields.length);
				for(String f : fields){
					int id = Integer.parseInt(f);
					duplicateFields.add(id);
				}
				result.getDataOptions().setDuplicateFields(duplicateFields);
			}else if(argument.equals("-n")){
				// A bare flag that consumes no following value.
				result.getDataOptions().setSuppressFilters(true);
			}else if(argument.equals("-t")){
				iLoop++;
				int multiMatchOption = Integer.parseInt(args[iLoop]);
				result.getDataOptions().setMultiMatch(DataOptions.MultiMatch.fromARMValue(multiMatchOption));
			}else if(argument.equals("-q")){
				iLoop++;
				String boolString = args[iLoop];
				boolean boolValue = false;
				// Only the exact value "1" turns the option on; any other value, including "true",
				// turns it off.
				if(boolString.equalsIgnoreCase("1")){
					boolValue = true;
				}
				result.getDataOptions().setDisableRequired(boolValue);
			} else if(argument.equals("-c")){
				iLoop++;
				String boolString = args[iLoop];
				boolean boolValue = false;
				if(boolString.equalsIgnoreCase("1")){
					boolValue = true;
				}
				result.getDataOptions().setTruncate(boolValue);
			}else if(argument.equals("-h")){
				iLoop++;
				String patternString = args[iLoop];
				boolean suppressPattern = false;
				if(patternString.equalsIgnoreCase("1")){
					suppressPattern = true;
				}
				//setting this property is a little counter intuitive.
				//In the command line -h 0 means apply pattern match.
				result.getDataOptions().setDisablePattern(suppressPattern);
			}else if(argument.equals("-i")){
				iLoop++;
				String defaultString = args[iLoop];
				boolean suppressDefault = false;
				if(defaultString.equalsIgnoreCase("1")){
					suppressDefault = true;
				}
				result.getDataOptions().setSuppressDefaults(suppressDefault);
			}else if(argument.equals("-charset")){
				iLoop++;
				charSet = args[iLoop];
				result.getFileOptions().setCharSet(charSet);
			}else if(argument.equals("-b")){
				iLoop++;
				int transactionSize = Integer.parseInt(args[iLoop]);
				result.getDataOptions().setTransactionSize(transactionSize);
			}else if(argument.equals("-debug")){
				// iLoop is advanced inside the try, so a non-numeric value is still consumed; a
				// missing value raises an exception that is caught, leaving iLoop at args.length
				// and ending the loop.
				try {
					iLoop++;
					debugLevel = Integer.parseInt(args[iLoop]);
				} catch(Exception e) {
					debugLevel = 3;
				}
			}
		}
		result.setLogLevel(debugLevel);
		// Logging is configured here so the mapping-file messages below are written;
		// logInitialized then stops startImport from configuring it again.
		initLogging(result.getLogFile(), result.getLogLevel());
		
		// An explicit -M file takes precedence over a lookup by -m name; if the lookup throws
		// IOException it is logged at debug level only and the import goes ahead with no mapping
		// file.
		if (mappingFile == null && mappingName != null) {
			try {
				mappingFile = Util.findMappingFile(mappingDir, mappingName, charSet);
			}catch(IOException ioe){
				if(logger.isDebugEnabled()){
					logger.debug("Exception encountered while looking for mapping file", ioe);
				}
			}
		}

		// The mapping type is chosen by suffix, .ARM or .ARMX, and any other suffix is ignored.
		// After parsing, the -o data file is set again so it overrides one named in the mapping.
		// Any parse failure becomes an ARImportException.
		if (mappingFile != null && mappingFile.length() > 0) {
	    	try {
	    		if (mappingFile.toUpperCase().endsWith(".ARM")) {
	    			ARMParser parser = new ARMParser(result);
					parser.populateFromARM(result, mappingFile, charSet);
	    			if(dataFile != null){
	    				result.getFileOptions().setDataFile(dataFile);
	    			}
	    		} 
	    		if (mappingFile.toUpperCase().endsWith(".ARMX")){
	    			ARMXMLParser parser = new ARMXMLParser(result);
	    			parser.parseFile(mappingFile);
	    			if(dataFile != null){
	    				result.getFileOptions().setDataFile(dataFile);
	    			}
	    		}
	    	}catch (Exception e) {
	    		if(logger.isErrorEnabled()){
	    			logger.error(MessageFormat.format("Import was not attempted. Unable to parse mapping file {0}", mappingFile));
	    		}
	    		if(logger.isDebugEnabled()){
	    			logger.debug("Unable to parse mapping file: ", e);
	    		}
	    		throw new ARImportException(e);
	    	}
		}
		// Applied after the mapping has been parsed, so command-line credentials take precedence
		// over any set there.
		if (user != null) {
			result.getContext().setUser(user);
		}
		if (password != null) {
			result.getContext().setPassword(password);
		}
		return result;
	}
	

	public ImportOptions getOptions() {
		return options;
	}

	public void setOptions(ImportOptions options) {
		this.options = options;
	}

	/**
	 * Levels finer than DEBUG, such as TRACE, get a pattern with thread, class, file and line;
	 * DEBUG and coarser get date, level and message only.
	 */
	private void initLogging(String pluginPath, Level level){
		
		logger.setLevel(level);

		PatternLayoutEncoder layout = new PatternLayoutEncoder();
		if (level.toInt() < Level.DEBUG.toInt()) {
			layout.setPattern("%d %-5p [%t] %C (%F:%L) - %m%n");
		} else {
			layout.setPattern("%d %-5p - %m%n");
		}
		layout.setContext(logger.getLoggerContext());
		layout.start();
		// The log file is overwritten rather than appended to, and the appender is also handed to
		// Util.
		if (pluginPath != null && pluginPath.length() > 0) {
			FileAppender<ILoggingEvent> fas = new FileAppender<ILoggingEvent>();
			fas.setEncoder(layout);
			fas.setFile(pluginPath);
			fas.setAppend(false);
			fas.setName("ARIMPORT_FILE_APPENDER");
			fas.setContext(logger.getLoggerContext());
			fas.start();
			Util.getInstance().setFileAppender(fas);
			logger.addAppender(fas);
		}
		// Outside command-line mode a console appender is added only when none exists on the root
		// logger or on any other logger.
		if (!commandLine) {
			boolean needConsole = true;
			Logger root = (Logger)LoggerFactory.getLogger("ROOT");
			Iterator<Appender<ILoggingEvent>> rootIT = root.iteratorForAppenders();
			while (rootIT.hasNext()) {
				Object nextElement = rootIT.next();
				if (nextElement instanceof ConsoleAppender) {
					needConsole = false;
					break;
				}
			}
			if (needConsole) {
				//check other appender
				LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
				List<Logger> list = lc.getLoggerList();
				for (Logger l: list) {
					Iterator<Appender<ILoggingEvent>> it = l.iteratorForAppenders();
					while (it.hasNext()) {
					    Appender<ILoggingEvent> next = it.next();
					    if (next instanceof ConsoleAppender) {
					        //force close
					    	next.stop();
					    	needConsole = false;
					        break;
					    }
					}
				}
			}
			if (needConsole) {
				ConsoleAppender<ILoggingEvent> ca = new ConsoleAppender<ILoggingEvent>();
				ca.setEncoder(layout);
				ca.setContext(logger.getLoggerContext());
				ca.start();
				logger.addAppender(ca);
			}
		}
		// Set even if no file or console appender was added.
		logInitialized = true;
		if(logger.isInfoEnabled()){
			logger.info(new StringBuilder("AR System Import Tool 7.5 ")
				.append(DateFormat.getDateTimeInstance().format(new Date())).toString());
		}
	}
	
	/**
	 * Backed by a HashSet, so adding the same listener twice registers it once.
	 */
	public void addParseListener(IParseListener listener){
		if(parseListeners == null){
			parseListeners = new HashSet<IParseListener>();
		}
		parseListeners.add(listener);
	}
	
	public void removeParseListener(IParseListener listener){
		if(parseListeners != null){
			parseListeners.remove(listener);
		}
	}
	
	public void clearParseListeners(){
		if(parseListeners != null){
			parseListeners.clear();
		}
	}

	/**
	 * Returns the live set, or null if no listener was ever added.
	 */
	public Set<IParseListener> getParseListeners() {
		return parseListeners;
	}


	/**
	 * Checks run in order (data file given, file exists, type known, user given), and the first
	 * failure throws; the password is not checked.
	 */
	public void validateOptions() throws ARImportException {

		if(getOptions().getFileOptions().getDataFile() == null){
			throw new ARImportException("Cannot import. No data file was specified.");
		} else if (getOptions().getFileOptions().getDataFile().length() == 0) {
        	throw new ARImportException("Cannot import. No data file was specified.");
        }
		
		// File.exists also returns true for a directory of that name.
		File file = new File(getOptions().getFileOptions().getDataFile());
		if(!file.exists()) {
			throw new ARImportException(MessageFormat.format("Cannot import. The specfied data file does not exist: {0}", getOptions().getFileOptions().getDataFile()));
		}
		
		if(getOptions().getFileOptions().getType() == null) {
			throw new ARImportException(MessageFormat.format("Cannot import. Unknown data file type for file: {0}", getOptions().getFileOptions().getDataFile()));
		}
		
		// The user must be both non-null and non-empty.
		if(getOptions().getContext().getUser() == null || getOptions().getContext().getUser() == null || getOptions().getContext().getUser().length() == 0) {
			throw new ARImportException("Cannot import. No user name was specified.");
		}
	}
}
