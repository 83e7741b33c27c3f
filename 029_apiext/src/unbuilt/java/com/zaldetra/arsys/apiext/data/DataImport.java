/*
 * Builds an import run from command-line arguments or caller-set options and runs ARX, XML, CSV
 * and ASC importers on a shared thread pool. parseCommandLine layers options XML globals, a
 * mapping file and a custom file under command-line overrides; startImport then starts logging,
 * applies API timeouts, validates and calls runImports. A directory data file fans out into one
 * importer per file, each with cloned options and its own log, and options XML commands run in
 * serial or parallel groups followed by a summary. Fields such as options and importFailed are
 * shared, so options must be set before startImport.
 */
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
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
 * Keeps one run's state in instance fields, including the current options, the parsed options XML,
 * the failure flag and the pool size, so the methods below read and write that shared state rather
 * than passing it around.
 */
public class DataImport {
	/**
	 * Printed on its own by doImport when "--version" is among fewer than seven arguments, after
	 * which the JVM exits with status 0.
	 */
	public static final String VERSION = "arimportcmd version 7.6.04 build002";
	/**
	 * Formats the start time in the banner lines written by initLogging and createLogger; the
	 * pattern carries weekday, month, day and time down to milliseconds but no year.
	 */
	public SimpleDateFormat simpleDateFormater = new SimpleDateFormat(
			"EEE MMM dd HH:mm:ss.SSS");
	/**
	 * Set by main before parsing and again by initLogging for embedded callers, so the banner
	 * shows when the run started.
	 */
	public java.util.Date importToolEntryTime = null;

	/**
	 * Filled by doImport from parseCommandLine or by setOptions; startImport, runImports,
	 * validateOptions and resetLogging all dereference it without a null check.
	 */
	private ImportOptions options = null;

	/**
	 * Separator inside a form pair: in "Form1"="file1" it is found at index 6, the name is taken
	 * from index 1 to 6 and the value from index 9 to one before the end, which drops the outer
	 * quotes.
	 */
	private static final String pairSeparator = "\"=\"";

	/**
	 * Main logger of the run; initLogging gives it its appenders, and startImport and
	 * parseCommandLine register it in the options' logger map under the main log file path.
	 */
	private Logger logger = Logger.getLogger("com.zaldetra.arsys.apiext.data");

	/**
	 * True only when started through main. It makes initLogging truncate rather than append to the
	 * log file, makes startImport downgrade alert-user bad-record handling to skip, and makes
	 * failures be logged and flagged in importFailed instead of thrown to the caller.
	 */
	protected boolean commandLine = false;

	/**
	 * Set by initLogging and cleared by resetLogging at the end of startImport; startImport sets
	 * up logging only while it is false, so logging already started by parseCommandLine is not
	 * started twice.
	 */
	private boolean logInitialized = false;

	/**
	 * Raised on every failure path that is logged instead of thrown; main maps it to exit status
	 * 1.
	 */
	private boolean importFailed = false;

	/**
	 * Null until addParseListener first runs; createImporters attaches every non-null entry to the
	 * parser of each importer it builds.
	 */
	private Set<IParseListener> parseListeners = null;

	// Sets the Max thread pool size
	private int poolSize = 50;
	/**
	 * Path given with "-z"; besides naming the options XML read by parseCommandLine, writeSummary
	 * derives the summary log name and the summary XML's directory from it.
	 */
	private String optionsFile = null;
	/**
	 * Timeout value passed to every createPool call, paired with TimeUnit.MICROSECONDS.
	 */
	private long poolTimeout = 1L;
	/**
	 * Root of the options XML read by parseCommandLine; when non-null, runImports runs its command
	 * groups instead of one import from options.
	 */
	private Import optionsXml = null;

	/**
	 * Set by startImport when the system property isRik is "1"; in writeSummary it drops the
	 * log-file column from the text summary and adds the DataImportSummary.xml output.
	 */
	private boolean rik = false;

	/**
	 * Read once when the instance is built, so changing DEBUG_JIT afterwards has no effect on this
	 * instance.
	 */
	private String debugJitEnv = System.getenv("DEBUG_JIT");

	/**
	 * Returns DEBUG_JIT as an integer, or 3 when it is unset, empty or not a number; for example "
	 * 5 " gives 5 and "five" gives 3. parseCommandLine and startImport use it as a floor, raising
	 * the options' log level to it when theirs is lower.
	 */
	public int getDebugLogLevel() {
		int debugLogLevel = 3;

		try {
			if (debugJitEnv != null && debugJitEnv.length() > 0)
				debugLogLevel = Integer.parseInt(debugJitEnv.trim());
		} catch (NumberFormatException e) {
			debugLogLevel = 3;
		}

		return debugLogLevel;
	}

	public boolean isRIK() {
		return rik;
	}

	public void setRIK(boolean rik) {
		this.rik = rik;
	}

	public boolean isLogInitialized() {
		return logInitialized;
	}

	public void setLogInitialized(boolean logInitialized) {
		this.logInitialized = logInitialized;
	}

	public Logger getLogger() {
		return this.logger;
	}

	public String getOptionsFile() {
		return optionsFile;
	}

	public void setOptionsFile(String optionsFile) {
		this.optionsFile = optionsFile;
	}

	public int getPoolSize() {
		return poolSize;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	/**
	 * Entry point for the command line: everything thrown by doImport, errors included, is caught
	 * so the finally block always decides the exit status. Before logging exists the throwable can
	 * only go to standard output; afterwards it goes to the log.
	 */
	public static void main(String[] args) throws ARException,
			ARImportException, IOException {
		DataImport importObj = new DataImport();

		// Stamped before parsing so the banner written when logging starts shows the launch time.
		importObj.importToolEntryTime = new Date();
		try {
			importObj.commandLine = true;
			importObj.doImport(args);
		} catch (Throwable t) {
			importObj.importFailed = true;
			if (!importObj.isLogInitialized()) {
				System.out.println(t);
			} else {
				importObj.getLogger().error(t);
			}
		} finally {
			// The exit code is 1 when the run failed, whether the failure was thrown here or only
			// logged inside doImport, and 0 otherwise. The usage path inside doImport exits with 1
			// before this block is reached.
			System.exit(importObj.importFailed ? 1 : 0);
		}
	}

	/**
	 * Fewer than seven arguments never reach parsing: "--version" anywhere among them prints
	 * VERSION and exits with 0, anything else prints usage and exits with 1, so that branch never
	 * returns. Otherwise the arguments are parsed and startImport runs. A NumberFormatException
	 * from a numeric option arises before parseCommandLine starts logging and is rethrown as
	 * ARImportException, so from main it is printed to standard output.
	 */
	public void doImport(String[] args) throws ARException,
			ARImportException, IOException {

		// For example "-u admin -x host -o data.csv" has six elements and prints usage even though
		// it names a user, server and data file.
		if (args.length < 7) {
			/* Print Usage */
			boolean validVersion = false;
			// The scan happens only in this short branch; among seven or more arguments
			// "--version" is an unknown option and parseCommandLine ignores it.
			for (String arg : args) {
				if (arg.equals("--version")) {
					validVersion = true;
					System.out.println(VERSION);
					System.exit(0);
				}
			}
			if (!validVersion) {
				printUsage();
				System.exit(1);
			}
		} else {
			try {
				options = parseCommandLine(args);
			} catch (NumberFormatException e) {
				throw new ARImportException(MessageFormat.format(
						ImportErrors.ERROR_PARSING_CMD_ARGS.toDefMsg(),
						new Object[] { e.getMessage() }));
			}

			try {
				startImport();
			} catch (ARImportException are) {
				// The message names the base options' data file, which in a directory run is the
				// directory path rather than a single file.
				logger.error(MessageFormat.format(ImportErrors.IMPORT_FAILED
						.toDefMsg(), new Object[] {
						options.getFileOptions().getDataFile(), are }), are);
				// From the command line the failure is logged and marked for the exit status. An
				// embedded caller gets the exception, with generic ones wrapped in ARImportException.
				importFailed = true;
				if (!commandLine)
					throw are;
			} catch (FileNotFoundException fnfe) {
				// A data file that cannot be opened surfaces as FileNotFoundException and is
				// reported with its path; an embedded caller receives it unwrapped.
				logger
						.error(MessageFormat
								.format(
										ImportErrors.DATA_FILE_NOT_OPENED
												.toDefMsg(),
										new Object[] {
												options.getFileOptions()
														.getDataFile(), fnfe }),
										fnfe);
				importFailed = true;
				if (!commandLine)
					throw fnfe;
			} catch (Exception e) {
				logger.error(MessageFormat.format(ImportErrors.IMPORT_FAILED
						.toDefMsg(), new Object[] {
						options.getFileOptions().getDataFile(), e }), e);

				importFailed = true;
				if (!commandLine)
					throw new ARImportException(e);
			}

		}
	}

	/*
	 * Format of the provided string : normal_timeout:long_timeout:xlong_timeout
	 */
	public void applyAPITimeouts() {
		// Positions after the second all set the extra-long timeout, so the last of them wins, and
		// an empty or non-numeric field leaves its timeout unchanged. For example "120::600" sets
		// normal to 120, skips the empty long field and sets extra-long to 600.
		String value = System.getenv("ARAPITIMEOUTS");

		if (value != null && value.length() > 0) {

			String vals[] = value.split(":");

			for (int i = 0; i < vals.length; i++) {
				try {
					if (i == 0)
						options.getContext().setTimeoutNormal(
								Integer.parseInt(vals[i].trim()));
					else if (i == 1)
						options.getContext().setTimeoutLong(
								Integer.parseInt(vals[i].trim()));
					else
						options.getContext().setTimeoutXLong(
								Integer.parseInt(vals[i].trim()));
				} catch (NumberFormatException e) {
					// do nothing
				}
			}
		}
	}

	/**
	 * Runs one import with options already set: starts logging if needed, applies the RIK flag and
	 * API timeouts, validates, then calls runImports. Once runImports is reached, any exception it
	 * lets out comes back wrapped in ARImportException and resetLogging runs whether it succeeds
	 * or fails.
	 */
	public void startImport() throws ARImportException, IOException,
			ARException {
		// Reached for embedded callers who set options through setOptions; through doImport,
		// parseCommandLine has already started logging and set the flag.
		if (!isLogInitialized()) {
			if (options.getLogLevelInt() < this.getDebugLogLevel())
				options.setLogLevel(this.getDebugLogLevel());

			initLogging(options.getLogFile(), options.getLogLevel());

			// runImport and addImportTasks look up their error logger in this map by the options'
			// log file, so the main logger has to be registered under that key.
			options.getLoggersList().put(options.getLogFile(), this.logger);
		}

		String rikVal = System.getProperty("isRik");

		// Only "1", ignoring surrounding spaces, turns RIK on; the flag is never turned off here,
		// so it stays on for later runs of the same instance.
		if (rikVal != null && rikVal.trim().equalsIgnoreCase("1")) {
			setRIK(true);
		}

		// Values from ARAPITIMEOUTS are written to the context after parsing, so for each position
		// they give they replace whatever timeout the parsed options held.
		applyAPITimeouts();

		try {
			validateOptions();
		} catch (ARImportException ae) {
			logger.error(ae);
			importFailed = true;
			// On the command line a validation failure is logged and marked for the exit status,
			// and the import is skipped without an exception.
			if (commandLine)
				return;
			else
				throw ae;
		}

		// Alert-user handling needs a listener that can answer; from the command line, or when no
		// UserAlertListener is set, it is switched to SKIP and the change is logged at INFO.
		if (getOptions().getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.ALERTUSER) {
			boolean disableAlert = false;
			/* Disable the 'alert user' handling when nobody can be alerted */
			if (getOptions().getUserAlertListener() == null) {
				disableAlert = true;
			}

			if (commandLine || disableAlert) {
				logger.info(ImportErrors.BAD_RECORD_HANDLING_SET_TO_ALERT_USER_NO_WAY_TO_DO
						.toDefMsg());
				getOptions().getDataOptions().setBadRecordHandling(
						DataOptions.BadRecords.SKIP);
			}
		}

		// Results are cleared before each run so counts from an earlier startImport on the same
		// options do not carry over.
		options.getResults().reset();

		try {
			runImports();
		} catch (Exception ex) {
			throw new ARImportException(ex);
		} finally {
			// Clearing the logger map and the initialized flag here lets the next startImport
			// rebuild logging from its own options.
			resetLogging();
		}
	}

	private void runImports() throws ARException, ARImportException, Exception {
		// One pool object serves the whole run; each group creates, joins and deletes its worker
		// pool on it, while the futures it collects stay until deleteFuture in the finally block.
		JIThreadPoolExecutor pool = JIThreadPoolExecutor.getInstance(); // the single thread pool instance
		try {
			// if there is optionsXml then run serial/parallel commands
			if (optionsXml != null) {
				// Groups run in document order, one after another; commands run concurrently only
				// inside a non-serial group.
				for (Commands cmds : optionsXml.getCommands()) {
					if (cmds.isIsSerial()) {
						logger.info(ImportErrors.STARTING_SERIAL_IMPORT
								.toDefMsg());
						for (Command cmd : cmds.getCommand()) {

							// Each command starts from a fresh clone of the base options, so one
							// command's parameters never leak into the next; with isglobal false,
							// threads and debug parameters are ignored.
							ImportOptions newOptions = options.clone();
							newOptions = populateOptions(newOptions, cmd
									.getParameter(), false);

							// runImport creates, joins and deletes its own pool, so the next
							// serial command starts only after every file of this one has
							// finished.
							runImport(newOptions, pool);
						}
						logger.info(ImportErrors.ENDING_SERIAL_IMPORT
								.toDefMsg());
					} else {
						logger.info(ImportErrors.STARTING_PARALLEL_IMPORT
								.toDefMsg());
						// The parallel group's pool gets the full pool size rather than a size
						// capped at the task count, because the tasks of all its commands are
						// added before the single join.
						pool.createPool(getPoolSize(), poolTimeout,
								java.util.concurrent.TimeUnit.MICROSECONDS);
						for (Command cmd : cmds.getCommand()) {

							ImportOptions newOptions = options.clone();
							newOptions = populateOptions(newOptions, cmd
									.getParameter(), false);

							addImportTasks(newOptions, pool);
						}
						// join waits for the tasks of every command in the group; the pool is then
						// deleted before the next group.
						pool.join();
						pool.deletePool();

						logger.info(ImportErrors.ENDING_PARALLEL_IMPORT
								.toDefMsg());
					}
				}

				// The summary covers the futures collected across all groups, since they are only
				// cleared in the finally block.
				writeSummary(optionsFile, pool);

			} else {
				// Without an options XML the base options run as one import, which can still fan
				// out over a directory.
				runImport(options, pool);
			}
		} catch (OutOfMemoryError ome) {
			// A fixed text stands in for the error object in the message, next to the base
			// options' data file.
			logger
					.error(MessageFormat
							.format(
									ImportErrors.IMPORT_FAILED.toDefMsg(),
									new Object[] {
											options.getFileOptions().getDataFile(),
											"Insufficient Java heap space" }));

			// On the command line a heap exhaustion is logged with a fixed message and marked for
			// the exit status. An embedded caller receives the original error.
			importFailed = true;
			if (!commandLine)
				throw ome;
		} catch (InterruptedException e) {
			// An InterruptedException while building or running tasks reaches the caller as
			// ARImportException.
			throw new ARImportException(e);
		} finally {
			// Clearing the futures here means a later run's summary only sees its own results.
			pool.deleteFuture();
		}
	}

	/**
	 * The map is emptied and then replaced by a new empty LinkedHashMap, so no logger registration
	 * from this run remains for the next; clearing the flag makes startImport start logging again.
	 */
	private void resetLogging() {
		options.getLoggersList().clear();
		options.setLogersList(null);
		options.setLogersList(new LinkedHashMap<String, Logger>());
		this.setLogInitialized(false);

	}

	/**
	 * Writes a fixed-width table, one header and one row per collected future, to a summary log
	 * beside the options file, and in RIK mode also writes DataImportSummary.xml in the options
	 * file's directory. Every exception, including the one from get(0) on an empty future list or
	 * from a failed task's get, is rethrown wrapped in ARImportException.
	 */
	private void writeSummary(String optionsFile, JIThreadPoolExecutor pool)
			throws ARImportException {
		try {
			// Width of the first column: 100 plus the first data file's length, so "/data/a.csv"
			// (11 characters) gives "%-111s".
			int length = 100;
			StringBuilder summaryBuilder;
			Formatter summaryFormatter;

			// Nothing is written when there is no options file path.
			if (optionsFile != null && optionsFile.length() > 0) {

				// The summary log sits beside the options file, for example "jobs.xml" becomes
				// "jobs_summary.log". The replacement is case-sensitive; other names get the
				// suffix appended.
				String summaryLogFile = new String(optionsFile)
						.replace(".xml", "_summary.log");
				if (summaryLogFile.equals(optionsFile))
					summaryLogFile = optionsFile + "_summary.log";
				summaryBuilder = new StringBuilder();
				summaryFormatter = new Formatter(summaryBuilder);

				PatternLayout patternLayout = new PatternLayout();
				Logger summaryLogger = createLogger(summaryLogFile, Level.INFO,
						patternLayout);

				List<Future<ImportOptions>> futList = pool.getFuture();
				// The width comes from the first future only, so a longer path in a later row runs
				// past its column instead of widening it.
				String firstDataFile = ((Future<ImportOptions>) futList.get(0)).get()
						.getFileOptions().getDataFile();
				if (firstDataFile != null)
					length += firstDataFile.length();
				String sFormat = "%-" + length
						+ "s %-15s %-15s %-15s %-15s %-15s ";
				com.zaldetra.arsys.apiext.data.jaxb.summary.ObjectFactory factory = new com.zaldetra.arsys.apiext.data.jaxb.summary.ObjectFactory();
				com.zaldetra.arsys.apiext.data.jaxb.summary.Summary MainSummary = factory
						.createSummary();
				com.zaldetra.arsys.apiext.data.jaxb.summary.DataFileList dataFileList = factory
						.createDataFileList();
				// the log file column is added only when it is not RIK
				if (!isRIK()) {
					// Without RIK each row gets a seventh column for the log file; in RIK mode the
					// format has six specifiers and Formatter ignores the seventh argument passed
					// below.
					sFormat += "%-50s ";
				}

				// format returns the Formatter itself, whose text reaches the logger through
				// toString.
				summaryLogger.info(summaryFormatter.format(sFormat, new Object[] {
						"Data File", "Record Count", "Success Count",
						"Error Count", "Skip Count", "Warning Count",
						"Log File " }));

				ImportOptions options = null;

				for (Future<ImportOptions> fut : futList) {
					// get blocks until the task has finished and rethrows a task failure as
					// ExecutionException.
					options = fut.get();
					// A Formatter keeps appending to its builder, so each row gets a new builder
					// and formatter to keep earlier rows out of the line.
					summaryBuilder = new StringBuilder();
					summaryFormatter = new Formatter(summaryBuilder);

					summaryLogger.info(summaryFormatter.format(sFormat,
									new Object[] {
											options.getFileOptions().getDataFile(),
											Integer.valueOf(options.getResults().getRecordCount()),
											Integer.valueOf(options.getResults().getSuccessCount()),
											Integer.valueOf(options.getResults().getErrorCount()),
											Integer.valueOf(options.getResults().getSkipCount()),
											Integer.valueOf(options.getResults().getWarningCount()),
											options.getLogFile() }));
					// if it is RIK collect the data file entry for the summary XML
					if (isRIK()) {

						com.zaldetra.arsys.apiext.data.jaxb.summary.Df dataFileSum = factory
								.createDf();
						String dffID = null, altFiedVal = null;
						// The duplicate-field list is written without its brackets, so [1, 8]
						// becomes "1, 8"; no list gives an empty string.
						if (options.getDataOptions().getDuplicateFields() != null) {
							altFiedVal = options.getDataOptions()
									.getDuplicateFields().toString().replace(
											"[", "").replace("]", "").trim();
						} else {
							altFiedVal = "";
						}
						dataFileSum.setAltfid(altFiedVal);
						if (options.getLogFile() != null) {
							dffID = options.getLogFile();
						} else {
							dffID = "";
						}
						dataFileSum.setLog(dffID);
						// mode records the merge option number of the duplicate-ID handling as
						// text.
						dataFileSum.setMode(new Integer(options
								.getDataOptions().getDuplicateIdHandling()
								.getMergeOption()).toString());
						dataFileSum.setContent(options.getFileOptions()
								.getDataFile());
						dataFileList.getDf().add(dataFileSum);

					}
				}
				// if it is RIK generate DataImportSummary.xml

				if (isRIK()) {

					MainSummary.setDataFileList(dataFileList);

					JAXBHandler summaryHandler = new JAXBHandler(
							"com.zaldetra.arsys.apiext.data.jaxb.summary");
					// The XML goes into the options file's parent directory, taken from the
					// absolute path so that a bare file name resolves to the working directory.
					File optFile = new File(optionsFile);

					String optFileParent = optFile.getAbsoluteFile().getParent();

					String fileSeparator = System.getProperty("file.separator");

					String dataImportSummaryFileloc = optFileParent
							+ fileSeparator + "DataImportSummary.xml";
					summaryHandler.setTargetFile(new File(
							dataImportSummaryFileloc));
					summaryHandler.writeXML(MainSummary);
				}
			}
		} catch (Exception ex) {
			throw new ARImportException(ex);
		}
	}

	/**
	 * Runs one options set to completion: builds one task per data file, sizes the pool to the
	 * smaller of the pool size and the task count, submits every task and waits. With the default
	 * 50 and three matched files, for example, the pool gets 3 threads.
	 */
	private void runImport(ImportOptions options, JIThreadPoolExecutor pool)
			throws ARImportException, InterruptedException, IOException,
			ARException {
		int futuresCount = 0;
		List<Callable<ImportOptions>> tasksList = createImporters(options);

		// With no task, for example when no importer fits the file type, the failure goes to the
		// logger registered under the options' log file and no pool is created.
		if (tasksList.size() <= 0) {
			((Logger) options.getLoggersList().get(options.getLogFile()))
					.error(MessageFormat.format(ImportErrors.IMPORT_FAILED_WITH_NO_TASK_FOUND.toDefMsg(),  options.getFileOptions().getDataFile()));
			return;
		}

		int poolSize = getPoolSize() > tasksList.size() ? tasksList.size()
				: getPoolSize();

		pool.createPool(poolSize, poolTimeout,
				java.util.concurrent.TimeUnit.MICROSECONDS);

		// submit all import tasks to the pool
		pool.addMultipleTask(tasksList);

		// Call join only when all tasks are added
		pool.join();

		// The pool is deleted after join so the next runImport or parallel group can create its
		// own with a different size; the futures remain for writeSummary.
		pool.deletePool();
	}

	/**
	 * Builds and submits tasks like runImport but leaves the pool alone: the caller creates it
	 * beforehand and joins and deletes it once all commands of the group are added.
	 */
	private void addImportTasks(ImportOptions options,
			JIThreadPoolExecutor pool) throws ARImportException,
			InterruptedException, IOException, ARException {

		List<Callable<ImportOptions>> tasksList = createImporters(options);

		if (tasksList.size() <= 0) {
			((Logger) options.getLoggersList().get(options.getLogFile()))
					.error(MessageFormat.format(
							ImportErrors.IMPORT_FAILED_WITH_NO_TASK_FOUND
									.toDefMsg(), new Object[] { options
									.getFileOptions().getDataFile() }));

			return;
		}

		// submit all import tasks to the pool
		pool.addMultipleTask(tasksList);
	}

	/**
	 * Builds one importer per file. A directory data file is first expanded into full paths, then
	 * each entry gets cloned options with its own type, data file and, when none is given, its own
	 * log file; without a list one importer is built from the options as they are. Files that fit
	 * no importer are skipped, and every importer gets the registered parse listeners on its
	 * parser.
	 */
	private List<Callable<ImportOptions>> createImporters(
			ImportOptions importOptions) throws ARImportException,
			InterruptedException {

		List<Callable<ImportOptions>> importers = new LinkedList<Callable<ImportOptions>>();
		BaseImporter importer = null;
		ImportOptions newOptions = null;
		// expandFileList works on a clone when it expands a directory, so the list built there is
		// not written to the caller's options.
		importOptions = expandFileList(importOptions);
		newOptions = importOptions;

		if (importOptions.getFileList() != null
				&& importOptions.getFileList().size() > 0) {
			// for multithread mode
			int listSize = importOptions.getFileList().size();
			// The type known before expansion is the fallback for names with none of the four
			// suffixes.
			String baseType = importOptions.getFileOptions().getType();
			for (int i = 0; i < listSize; i++) {
				importer = null;
				// The suffix is compared without a dot and ignoring case, so "report.ARX" and
				// "reportarx" both give ARX; the type is set on the shared options and carried
				// into this file's clone below.
				if (((String) importOptions.getFileList().get(i)).toUpperCase()
						.endsWith("ARX"))
					importOptions.getFileOptions().setType("ARX");
				else if (((String) importOptions.getFileList().get(i))
						.toUpperCase().endsWith("XML"))
					importOptions.getFileOptions().setType("XML");
				else if (((String) importOptions.getFileList().get(i))
						.toUpperCase().endsWith("CSV"))
					importOptions.getFileOptions().setType("CSV");
				else if (((String) importOptions.getFileList().get(i))
						.toUpperCase().endsWith("ASC"))
					importOptions.getFileOptions().setType("ASC");
				else
					importOptions.getFileOptions().setType(baseType);

				// Cloning after the type is set gives each file its own options, since
				// importOptions is reused and changed again for the next file.
				newOptions = importOptions.clone();
				newOptions.getFileOptions().setDataFile(
						(String) importOptions.getFileList().get(i));

				// Without a log file each data file logs under its own base name in the working
				// directory: "/data/a.csv" becomes "a.log", then is made absolute.
				if ((newOptions.getLogFile() == null)
						|| (newOptions.getLogFile().trim().length() == 0)) {
					String logFileStr = newOptions.getFileOptions()
							.getDataFile();

					// lastIndexOf returns -1 when the path has no separator, so adding 1 keeps the
					// whole name.
					String newLogFile = logFileStr.substring(logFileStr
							.lastIndexOf(System.getProperty("file.separator")) + 1);
					int dotIndex = newLogFile.lastIndexOf(".");
					newOptions.setLogFile((dotIndex < 0 ? newLogFile : newLogFile
							.substring(0, dotIndex)) + ".log");
					newOptions.setLogFile(new File(newOptions.getLogFile())
							.getAbsolutePath());
					Logger logger = null;
					// A logger is created only when the map holds none for this path yet.
					if (!newOptions.getLoggersList().containsKey(
							newOptions.getLogFile()))// create populate
													// loggerlist
					{
						logger = createLogger(newOptions.getLogFile(),
								newOptions.getLogLevel(), null);
						newOptions.getLoggersList().put(newOptions.getLogFile(),
								logger);
					}
				}

				// A type of ARX, XML, CSV or ASC picks the importer; the file's suffix is
				// consulted only when the type is null, and any other type leaves importer null.
				if (newOptions.getFileOptions().getType() != null) {
					if (newOptions.getFileOptions().getType().equals("ARX"))
						importer = new ARXImporter(newOptions);
					else if (newOptions.getFileOptions().getType()
							.equals("XML"))
						importer = new ARXMLImporter(newOptions);
					else if (newOptions.getFileOptions().getType()
							.equals("CSV"))
						importer = new CSVImporter(newOptions);
					else if (newOptions.getFileOptions().getType()
							.equals("ASC"))
						importer = new ASCIIImporter(newOptions);
				} else if (newOptions.getFileOptions().getDataFile() != null) {
					if (newOptions.getFileOptions().getDataFile().toUpperCase()
							.endsWith("ARX"))
						importer = new ARXImporter(newOptions);
					else if (newOptions.getFileOptions().getDataFile()
							.toUpperCase().endsWith("XML"))
						importer = new ARXMLImporter(newOptions);
					else if (newOptions.getFileOptions().getDataFile()
							.toUpperCase().endsWith("CSV"))
						importer = new CSVImporter(newOptions);
					else if (newOptions.getFileOptions().getDataFile()
							.toUpperCase().endsWith("ASC"))
						importer = new ASCIIImporter(newOptions);
				}
				// Skipped files leave no task and no log entry; runImport and addImportTasks
				// report only when no file produced a task at all.
				if (importer == null) {
					continue;
				} else {
					if (parseListeners != null && importer.getParser() != null)
						for (IParseListener listener : parseListeners) {
							if (listener != null)
								importer.getParser().addListener(listener);
						}
					importers.add(importer);
				}
			}

		}
		// This section for single thread importer
		else {

			// createImporter logs and returns null when no importer fits, leaving the list empty
			// for the caller to report.
			importer = createImporter(importOptions);
			if (importer != null) {
				if (parseListeners != null && importer.getParser() != null)
					for (IParseListener listener : parseListeners) {
						if (listener != null)
							importer.getParser().addListener(listener);
					}

				importers.add(importer);
			}

		}

		return importers;
	}

	// this method to expand the path for multiple data files
	private ImportOptions expandFileList(ImportOptions importOptions)
			throws ARImportException {
		// Turns a directory data file into a list of full paths on a clone of the options; a null,
		// empty or non-directory data file returns the options as given. An explicit file list
		// comes before a pattern, and a pattern before the default four-suffix scan; an empty
		// result throws ARImportException.
		ArrayList<String> fileNames = null;

		String dataFileStr = importOptions.getFileOptions().getDataFile();
		File dataDir = null;

		if ((dataFileStr == null) || (dataFileStr.length() <= 0)) {
			return importOptions;
		}

		dataDir = new File(dataFileStr);

		/* Starts with doing a check if the DATAFILE is a directory */
		// given datafile is directory
		if (dataDir.isDirectory()) {
			// The expanded list is kept on a copy, so the caller's options stay as given.
			importOptions = importOptions.clone();
			// check for filelist passed from XML option/command line option
			if (importOptions.getFileList() == null
					|| importOptions.getFileList().size() <= 0) {

				if ((importOptions.getFilePattern() != null)
						&& (importOptions.getFilePattern().length() > 0)) {

					fileNames = new ArrayList<String>();
					try {

						// Pattern.matches needs the whole name to match, so ".*\.csv" accepts
						// "a.csv" while "csv" accepts only a file named exactly csv; an invalid
						// expression throws from inside the filter while the directory is listed.
						fileNames.addAll(Arrays.asList(dataDir.list(new PatternFilter(importOptions
										.getFilePattern())))); // pattern
																// fileName list
					} catch (PatternSyntaxException pse) {
						throw new ARImportException(
								MessageFormat
										.format(
												ImportErrors.INVALID_REGEX_PATTERN_SYNTAX
														.toDefMsg(),
												new Object[] { pse.getMessage() }));
					}
					int listSize = fileNames.size();

					// Listed names come back without their directory, so each is turned into a
					// full path in the same way as the explicit list further down.
					for (int i = 0; i < listSize; i++) {
						fileNames
								.set(
										i,
										dataFileStr
												+ System
														.getProperty("file.separator")
												+ fileNames.get(i));
					}
					importOptions.setFileList(fileNames); // set fileList after
															// fileName changed
															// as fullPath
				} else {
					// by default considers all .arx, .csv, .xml and .asc files
					fileNames = new ArrayList<String>();
					// The four scans run in the order ARX, CSV, XML, ASC, so files are grouped by
					// type in that order, and a name can match at most one of the dotted suffixes.
					fileNames.addAll(Arrays.asList(dataDir
							.list(new ARXFilter())));
					fileNames.addAll(Arrays.asList(dataDir
							.list(new CSVFilter())));
					fileNames.addAll(Arrays.asList(dataDir
							.list(new XMLFilter())));
					fileNames.addAll(Arrays.asList(dataDir
							.list(new ASCIIFilter())));
					if (fileNames == null) {
						String err = ImportErrors.IO_ERROR_READING_DIRECTORY
								.toDefMsg()
								+ dataFileStr;
						throw new ARImportException(err);
					}

					int listSize = fileNames.size();
					for (int i = 0; i < listSize; i++) {
						fileNames
								.set(
										i,
										dataFileStr
												+ System
														.getProperty("file.separator")
												+ fileNames.get(i));
					}

					importOptions.setFileList(fileNames); // set fileList after
															// fileName changed
															// as fullPath
				}

			} else {
				// prefix the given file names with the data directory
				ArrayList<String> fullPaths = new ArrayList<String>();
				for (int i = 0; i < importOptions.getFileList().size(); i++) {
					// Entries given with -filelist or "filelist" are names relative to the data
					// directory. They are prefixed into a new list, for example "/data" and
					// "a.csv" give "/data/a.csv".
					String fullPath = dataFileStr
							+ System.getProperty("file.separator")
							+ (String) importOptions.getFileList().get(i);
					fullPaths.add(fullPath);
				}
				importOptions.setFileList(fullPaths);
			}// end if for fileList
			// throws exception if no files are to be considered
			if (importOptions.getFileList().size() < 1) {
				String err = MessageFormat.format(
						ImportErrors.NO_FILE_MATCHED_PATTERN.toDefMsg(),
						new Object[] { importOptions.getFilePattern() });
				throw new ARImportException(err);
			}
		}

		return importOptions;

	}

	/**
	 * The four suffix filters compare the lower-cased name with a dotted suffix, so "DATA.CSV"
	 * passes CSVFilter while "datacsv" does not, which is stricter than the dotless check in
	 * createImporters.
	 */
	class ASCIIFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(".asc");
		}
	}

	class XMLFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(".xml");
		}
	}

	class CSVFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(".csv");
		}
	}

	class ARXFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(".arx");
		}
	}

	/**
	 * Accepts names that match the regular expression in full; the expression is compiled again
	 * for each name, and an invalid one throws PatternSyntaxException out of accept.
	 */
	class PatternFilter implements FilenameFilter {

		String filePattern = null;

		public PatternFilter(String filePattern) {
			this.filePattern = filePattern;
		}

		public boolean accept(File dir, String name) {

			return Pattern.matches(filePattern, name);
		}
	}

	/**
	 * Picks the importer for single-file mode: a type of exactly ARX, XML, CSV or ASC decides, and
	 * only with no type at all does the data file's suffix, ignoring case, decide. Every other
	 * case, including a type set to an unrecognised value, logs DATA_FILE_NOT_EXISTS for the data
	 * file and returns null.
	 */
	private BaseImporter createImporter(ImportOptions options)
			throws ARImportException {
		if (options.getFileOptions().getType() != null) {
			if (options.getFileOptions().getType().equals("ARX"))
				return new ARXImporter(options);
			else if (options.getFileOptions().getType().equals("XML"))
				return new ARXMLImporter(options);
			else if (options.getFileOptions().getType().equals("CSV"))
				return new CSVImporter(options);
			else if (options.getFileOptions().getType().equals("ASC"))
				return new ASCIIImporter(options);
		} else if (options.getFileOptions().getDataFile() != null) {
			if (options.getFileOptions().getDataFile().toUpperCase().endsWith(
					"ARX"))
				return new ARXImporter(options);
			else if (options.getFileOptions().getDataFile().toUpperCase()
					.endsWith("XML"))
				return new ARXMLImporter(options);
			else if (options.getFileOptions().getDataFile().toUpperCase()
					.endsWith("CSV"))
				return new CSVImporter(options);
			else if (options.getFileOptions().getDataFile().toUpperCase()
					.endsWith("ASC"))
				return new ASCIIImporter(options);
		}
		logger.error(MessageFormat.format(ImportErrors.DATA_FILE_NOT_EXISTS
				.toDefMsg(), new Object[] { options.getFileOptions()
				.getDataFile() }));

		return null;
	}

	/**
	 * Walks the arguments once; each option taking a value reads the next element and skips it,
	 * and unrecognised arguments are ignored. Server, user, password, authentication, port, RPC
	 * number and overlay group are kept in locals and applied last, after the options XML globals,
	 * the mapping file and the custom file, so they override them; other values go on the options
	 * at once. Options XML errors are held until logging has started.
	 */
	public ImportOptions parseCommandLine(String[] args) throws ARException,
			ARImportException, NumberFormatException {
		ImportOptions impOptions = new ImportOptions();

		int warningSeverity = 3;
		String dataFile = null;
		String mapFileName = null;
		String customFile = null;
		String dataDir = null;

		String server = null;
		String user = null;
		String password = null;

		int portNumber = 0;
		int rpcNumber = 0;

		String authenticationString = null;
		String mapFileString = null;
		String dataFileType = null;

		Exception ex = null;
		String sError = null;
		String overlayGroup = null;

		for (int i = 0; i < args.length; i++) {
			String arg = args[i];

			// -threads sets the instance pool size used by every later pool in the run.
			if (arg.equals("-threads")) {
				arg = args[++i];
				setPoolSize(Integer.parseInt(arg));
			} else if (arg.equals("-z")) {
				arg = args[++i];
				// -z only records the path and marks the run multithreaded, which skips the
				// single-file checks in validateOptions; the file itself is read after the loop.
				optionsFile = arg;
				impOptions.setMultiThreaded(true); // an options file
													// implies
													// multithreaded mode
			} else if (arg.equals("-og")) {
				arg = args[++i];
				overlayGroup = arg;
				impOptions.setOverlayGroup(overlayGroup);
			} else if (arg.equals("-filelist")) {
				arg = args[++i];
				// "a.csv, b.arx" becomes [a.csv, b.arx]; the names stay relative until
				// expandFileList prefixes them with the data directory.
				String filearay[] = arg.split(",");
				ArrayList<String> list = new ArrayList<String>(filearay.length);
				for (String str : filearay) {
					list.add(str.trim());
				}
				impOptions.setFileList(list);
			} else if (arg.equals("-pattern")) {
				arg = args[++i];
				impOptions.setFilePattern(arg);
			} else if (arg.equals("-custom")) {
				arg = args[++i];
				customFile = arg;
			} else if (arg.equals("-x")) {
				arg = args[++i];
				server = arg;
			} else if (arg.equals("-u")) {
				arg = args[++i];
				user = arg;
			} else if (arg.equals("-p")) {
				arg = args[++i];
				password = arg;
			} else if (arg.equals("-d")) {
				arg = args[++i];
				dataDir = arg;
			} else if (arg.equals("-m")) {
				arg = args[++i];
				mapFileString = arg;
			} else if (arg.equals("-l")) {
				arg = args[++i];
				impOptions.setLogFile(arg);
			} else if (arg.equals("-f")) {
				arg = args[++i];

				String name;
				String value;

				int index = arg.indexOf(pairSeparator);

				// Without the separator the whole value is stored under the ARImport_Data_Holder
				// key; with it the map is keyed by the second name and holds the first, so for the
				// argument "Form1"="file1" the map gets key file1 with value Form1.
				if (index < 0) {
					impOptions.getFormMap().put("ARImport_Data_Holder",
							arg.substring(0, arg.length()));
				} else {
					name = arg.substring(1, index);
					value = arg.substring(index + pairSeparator.length(), arg
							.length() - 1);
					impOptions.getFormMap().put(value, name);
				}
			} else if (arg.equals("-o")) {
				arg = args[++i];
				dataFile = arg;
				impOptions.getFileOptions().setDataFile(dataFile);
				// Multithreaded mode follows whether the path is a directory when parsed; a type
				// is inferred only when none was set, and dataFileType keeps it so
				// applyMappingFile can restore it after the mapping file.
				impOptions.setMultiThreaded(new File(dataFile).isDirectory());

				if (impOptions.getFileOptions().getType() == null) {
					if (dataFile.toUpperCase().endsWith("ARX")) {
						impOptions.getFileOptions().setType("ARX");
						dataFileType = "ARX";
					} else if (dataFile.toUpperCase().endsWith("XML")) {
						impOptions.getFileOptions().setType("XML");
						dataFileType = "XML";
					} else if (dataFile.toUpperCase().endsWith("CSV")) {
						impOptions.getFileOptions().setType("CSV");
						dataFileType = "CSV";
					} else if (dataFile.toUpperCase().endsWith("ASC")) {
						impOptions.getFileOptions().setType("ASC");
						dataFileType = "ASC";
					}
				}
			} else if (arg.equals("-M")) {
				arg = args[++i];
				mapFileName = arg;
			} else if (arg.equals("-D")) {
				arg = args[++i];
				// -D and -t take the numeric codes understood by fromARMValue; a non-numeric value
				// throws NumberFormatException, which doImport reports as ARImportException.
				int numVal = Integer.parseInt(arg);

				impOptions.getDataOptions().setDuplicateIdHandling(
						DataOptions.DuplicateHandling.fromARMValue(numVal));
			} else if (arg.equals("-a")) {
				arg = args[++i];
				portNumber = Integer.parseInt(arg);
			} else if (arg.equals("-r")) {
				arg = args[++i];
				rpcNumber = Integer.parseInt(arg);
			} else if (arg.equals("-e")) {
				arg = args[++i];
				// A blank -e value is ignored. A value containing ';' or '=' is passed on whole as
				// a multi-field specification; otherwise it must be comma-separated integers, so
				// "1, 8" gives [1, 8].
				if(arg!=null&&arg.trim().length()>0){
					if (arg.contains(";") || arg.contains("=")) {
						impOptions.getDataOptions().setMultiDuplicateFields(arg);
					} else {
	
						String fieldIdArray[] = arg.split(",");
						List<Integer> fieldIds = new ArrayList<Integer>(
								fieldIdArray.length);
						for (String fieldId : fieldIdArray) {
							fieldIds.add(Integer.parseInt(fieldId.trim()));
						}
	
						impOptions.getDataOptions().setDuplicateFields(fieldIds);
					}
				}
			} else if (arg.equals("-n")) {
				impOptions.getDataOptions().setSuppressFilters(true);
			} else if (arg.equals("-v")) {
				impOptions.getContext().setOverridePrevIP(true);
			} else if (arg.equals("-t")) {
				arg = args[++i];
				int numVal = Integer.parseInt(arg);

				impOptions.getDataOptions().setMultiMatch(
						DataOptions.MultiMatch.fromARMValue(numVal));
			} else if (arg.equals("-w")) {
				arg = args[++i];
				authenticationString = arg;
			} else if (arg.equals("-q")) {
				arg = args[++i];
				boolean disableRequired = false;
				// Only the exact value "1" enables -q and any other value disables it; -c, -h and
				// -i behave the same, while -g and -Q can only switch their flag on.
				if (arg.equalsIgnoreCase("1"))
					disableRequired = true;
				impOptions.getDataOptions().setDisableRequired(disableRequired);
			} else if (arg.equals("-c")) {
				arg = args[++i];
				boolean truncateValue = false;
				if (arg.equalsIgnoreCase("1"))
					truncateValue = true;
				impOptions.getDataOptions().setTruncate(truncateValue);
			} else if (arg.equals("-h")) {
				arg = args[++i];
				boolean disablePattern = false;
				if (arg.equalsIgnoreCase("1"))
					disablePattern = true;
				impOptions.getDataOptions().setDisablePattern(disablePattern);
			} else if (arg.equals("-i")) {
				arg = args[++i];
				boolean suppressDefaults = false;
				if (arg.equalsIgnoreCase("1"))
					suppressDefaults = true;
				impOptions.getDataOptions().setSuppressDefaults(
						suppressDefaults);
			} else if (arg.equals("-charset")) {
				arg = args[++i];
				String charSet = arg;
				impOptions.getFileOptions().setCharSet(charSet);
			} else if (arg.equals("-b")) {
				arg = args[++i];
				int transactionSize = Integer.parseInt(arg);
				impOptions.getDataOptions().setTransactionSize(transactionSize);
			} else if (arg.equals("-debug")) {
				/* -debug parameter for logging purpose */
				int logLevel = 3;
				// A missing or non-numeric value falls back to level 3; the following element is
				// consumed either way.
				try {
					arg = args[++i];
					logLevel = Integer.parseInt(arg);
				} catch (Exception e1) {
					// reverting to default value
					logLevel = 3;
				}
				impOptions.setLogLevel(logLevel);
			}else if(arg.equals("-g")) {
				arg = args[++i];
				if(arg.equalsIgnoreCase("1")) {
					 impOptions.getDataOptions().setForceBulk(true);
				}
			}else if(arg.equals("-Q")){
        		arg = args[++i];
        		if(arg.trim().equalsIgnoreCase("1")){
        			impOptions.getDataOptions().setAllowNull(true);
        		}	
        	}
				
		}
		if (impOptions.getLogLevelInt() < this.getDebugLogLevel())
			// Make sure that the log level is at least the DEBUG_JIT level.
			impOptions.setLogLevel(this.getDebugLogLevel());

		/* Parsing for OPTIONS file */
		if (optionsFile != null && optionsFile.trim().length() > 0) {
			File file = new File(optionsFile);
			// A missing options file and a read failure are only recorded here; both are reported
			// after initLogging so they reach the log.
			if (file.exists()) {
				try {
					JAXBHandler handler = new JAXBHandler(
							"com.zaldetra.arsys.apiext.data.jaxb.options");
					// JAXBHandler reads the file into the generated options classes; a root of any
					// other type fails the cast, and every failure is recorded in ex.
					optionsXml = (Import) handler.readXML(new File(optionsFile));
				} catch (Exception e) {
					ex = e;
				}
			} else {
				sError = MessageFormat.format(
						ImportErrors.OPTIONS_FILE_NOT_EXISTS.toDefMsg(),
						new Object[] { optionsFile });
			}
		}

		if (optionsXml != null) {
			Global global = optionsXml.getGlobal();
			if (global != null) {
				// Global parameters are applied with isglobal true, so threads and debug are
				// honoured and no log file is derived from the data file.
				impOptions = populateOptions(impOptions, global.getParameter(),
						true);
			}
		}

		// create the logger
		initLogging(impOptions.getLogFile(), impOptions.getLogLevel());
		// The main logger goes under the main log file path, replacing any logger populateOptions
		// registered for that same path.
		impOptions.getLoggersList().put(impOptions.getLogFile(), this.logger);

		// The message falls back to the cause when the exception has no message of its own.
		if (ex != null) {
			logger.error(MessageFormat.format(
					ImportErrors.ERROR_PARSING_OPTIONS_XML_FILE.toDefMsg(),
					new Object[] { ex.getMessage() == null ? ex.getCause()
							: ex.getMessage() }), ex);

			throw new ARImportException(ex);
		} else if (sError != null) {
			logger.error(sError);
			throw new ARImportException(sError);
		}

		// The mapping file is parsed after the globals, so values it sets overwrite those already
		// on impOptions, apart from the data file and type that applyMappingFile writes back.
		impOptions = applyMappingFile(impOptions, mapFileName, dataFile,
				mapFileString, dataDir, dataFileType);

		impOptions = parseCustomFile(impOptions, customFile);

		// command line overrides all 'option file' settings
		if (server != null)
			impOptions.getContext().setServer(server);
		if (authenticationString != null)
			impOptions.getContext().setAuthentication(authenticationString);
		if (user != null)
			impOptions.getContext().setUser(user);

		if (password != null)
			impOptions.getContext().setPassword(password);

		// Zero stands for "not given", so a port or RPC number of 0 on the command line leaves the
		// parsed value in place.
		if (portNumber != 0)
			impOptions.getContext().setPort(portNumber);

		if (rpcNumber != 0)
			impOptions.getContext().usePrivateRpcQueue(rpcNumber);

		if (overlayGroup != null) {
			impOptions.getContext().setOverlayGroup(overlayGroup);
		}

		return impOptions;
	}

	/**
	 * Applies the parameters of an options XML global or command element, using the command-line
	 * keys without their dash, in the same order: direct values first, then mapping and custom
	 * files, then connection overrides. With isglobal false, threads and debug are ignored and a
	 * log file is derived from the data file when none is set.
	 */
	public ImportOptions populateOptions(ImportOptions impOptions,
			List<Parameter> parameterList, boolean isglobal)
			throws ARException, ARImportException, NumberFormatException {
		String dataFile = null;
		String mapFileName = null;
		String customFile = null;
		String dataDir = null;

		String server = null;
		String user = null;
		String password = null;

		int portNumber = 0;
		int rpcNumber = 0;

		String authenticationString = null;
		String mapFileString = null;
		String dataFileType = null;

		String overlayGroup = null;
		// Unknown parameter names are ignored, as unknown command-line arguments are.
		for (Parameter parameter : parameterList) {
			String arg = parameter.getName();

			if (arg.equals("threads") && isglobal) {
				arg = parameter.getValue();
				setPoolSize(Integer.parseInt(arg));
			} else if (arg.equals("og")) {
				arg = parameter.getValue();
				overlayGroup = arg;
				impOptions.setOverlayGroup(overlayGroup);
			} else if (arg.equals("filelist")) {
				arg = parameter.getValue();
				String filearay[] = arg.split(",");
				ArrayList<String> list = new ArrayList<String>(filearay.length);
				for (String str : filearay) {
					list.add(str.trim());
				}
				impOptions.setFileList(list);
			} else if (arg.equals("pattern")) {
				arg = parameter.getValue();
				impOptions.setFilePattern(arg);
			} else if (arg.equals("custom")) {
				arg = parameter.getValue();
				customFile = arg;
			} else if (arg.equals("x")) {
				arg = parameter.getValue();
				server = arg;
			} else if (arg.equals("u")) {
				arg = parameter.getValue();
				user = arg;
			} else if (arg.equals("p")) {
				arg = parameter.getValue();
				password = arg;
			} else if (arg.equals("d")) {
				arg = parameter.getValue();
				dataDir = arg;
			} else if (arg.equals("m")) {
				arg = parameter.getValue();
				mapFileString = arg;
			} else if (arg.equals("l")) {
				arg = parameter.getValue();
				impOptions.setLogFile(arg);
			} else if (arg.equals("f")) {
				arg = parameter.getValue();

				String name;
				String value;

				int index = arg.indexOf(pairSeparator);

				if (index < 0) {
					impOptions.getFormMap().put("ARImport_Data_Holder",
							arg.substring(0, arg.length()));
				} else {
					name = arg.substring(1, index);
					value = arg.substring(index + pairSeparator.length(), arg
							.length() - 1);
					impOptions.getFormMap().put(value, name);
				}
			} else if (arg.equals("o")) {
				arg = parameter.getValue().trim();
				dataFile = arg;
				// An existing data file acts as a base directory: with "-o /data" on the command
				// line and a parameter o of "a.csv" the result is "/data", the separator and
				// "a.csv"; command clones inherit that base, so command paths are relative to it.
				String existingDataFile = impOptions.getFileOptions().getDataFile();
				if(null!=existingDataFile&&existingDataFile.length()>0){
					dataFile = existingDataFile.trim()+System.getProperty("file.separator")+dataFile;
				}
				impOptions.getFileOptions().setDataFile(dataFile);
				// Multithreaded mode is decided from the combined path, so a command naming a
				// subdirectory turns it on for that command only.
				impOptions.setMultiThreaded(new File(dataFile).isDirectory());

				if (impOptions.getFileOptions().getType() == null) {
					if (dataFile.toUpperCase().endsWith("ARX")) {
						impOptions.getFileOptions().setType("ARX");
						dataFileType = "ARX";
					} else if (dataFile.toUpperCase().endsWith("XML")) {
						impOptions.getFileOptions().setType("XML");
						dataFileType = "XML";
					} else if (dataFile.toUpperCase().endsWith("CSV")) {
						impOptions.getFileOptions().setType("CSV");
						dataFileType = "CSV";
					} else if (dataFile.toUpperCase().endsWith("ASC")) {
						impOptions.getFileOptions().setType("ASC");
						dataFileType = "ASC";
					}
				}
			} else if (arg.equals("M")) {
				arg = parameter.getValue();
				mapFileName = arg;
			} else if (arg.equals("D")) {
				arg = parameter.getValue();
				int numVal = Integer.parseInt(arg);

				impOptions.getDataOptions().setDuplicateIdHandling(
						DataOptions.DuplicateHandling.fromARMValue(numVal));
			} else if (arg.equals("a")) {
				arg = parameter.getValue();
				portNumber = Integer.parseInt(arg);
			} else if (arg.equals("r")) {
				arg = parameter.getValue();
				rpcNumber = Integer.parseInt(arg);
			} else if (arg.equals("e")) {
				arg = parameter.getValue();
				// Unlike -e, an empty value is not skipped here; it splits into one empty field
				// and Integer.parseInt throws NumberFormatException.
				if (arg.contains(";") || arg.contains("=")) {
					impOptions.getDataOptions().setMultiDuplicateFields(arg);
				} else {

					String fieldIdArray[] = arg.split(",");
					List<Integer> fieldIds = new ArrayList<Integer>(
							fieldIdArray.length);
					for (String fieldId : fieldIdArray) {
						fieldIds.add(Integer.parseInt(fieldId.trim()));
					}

					impOptions.getDataOptions().setDuplicateFields(fieldIds);
				}
			} else if (arg.equals("n")) {
				impOptions.getDataOptions().setSuppressFilters(true);
			} else if (arg.equals("v")) {
				impOptions.getContext().setOverridePrevIP(true);
			} else if (arg.equals("t")) {
				arg = parameter.getValue();
				int numVal = Integer.parseInt(arg);

				impOptions.getDataOptions().setMultiMatch(
						DataOptions.MultiMatch.fromARMValue(numVal));
			} else if (arg.equals("w")) {
				arg = parameter.getValue();
				authenticationString = arg;
			} else if (arg.equals("q")) {
				arg = parameter.getValue();
				boolean disableRequired = false;
				if (arg.equalsIgnoreCase("1"))
					disableRequired = true;
				impOptions.getDataOptions().setDisableRequired(disableRequired);
			} else if (arg.equals("c")) {
				arg = parameter.getValue();
				boolean truncateValue = false;
				if (arg.equalsIgnoreCase("1"))
					truncateValue = true;
				impOptions.getDataOptions().setTruncate(truncateValue);
			} else if (arg.equals("h")) {
				arg = parameter.getValue();
				boolean disablePattern = false;
				if (arg.equalsIgnoreCase("1"))
					disablePattern = true;
				impOptions.getDataOptions().setDisablePattern(disablePattern);
			} else if (arg.equals("i")) {
				arg = parameter.getValue();
				boolean suppressDefaults = false;
				if (arg.equalsIgnoreCase("1"))
					suppressDefaults = true;
				impOptions.getDataOptions().setSuppressDefaults(
						suppressDefaults);
			} else if (arg.equals("charset")) {
				arg = parameter.getValue();
				String charSet = arg;
				impOptions.getFileOptions().setCharSet(charSet);
			} else if (arg.equals("b")) {
				arg = parameter.getValue();
				int transactionSize = Integer.parseInt(arg);
				impOptions.getDataOptions().setTransactionSize(transactionSize);
			} else if (arg.equals("debug") && isglobal) {
				/* -debug parameter for logging purpose */
				int logLevel = 3;
				try {
					arg = parameter.getValue();
					logLevel = Integer.parseInt(arg);
				} catch (Exception e1) {
					// reverting to default value
					logLevel = 3;
				}
				impOptions.setLogLevel(logLevel);
			}else if(arg.equals("g")) {
				arg = parameter.getValue();
				if(arg.equalsIgnoreCase("1")) {
					 impOptions.getDataOptions().setForceBulk(true);
				}
			}else if(arg.equals("Q")){
        		arg = parameter.getValue();
        		if(arg.equalsIgnoreCase("1")){
        			impOptions.getDataOptions().setAllowNull(true);
        		}	
        	}
				
		}
		// For a command with neither a log file nor a file pattern, the log is named after the
		// data file, so "/data/a.csv" logs to "a.log"; with a pattern, createImporters names one
		// log per matched file instead.
		if (!isglobal && (impOptions.getLogFile() == null
				|| impOptions.getLogFile().trim().length() == 0)) {
			if ((null == impOptions.getFilePattern() ||impOptions
					.getFilePattern().trim().length()==0)
					&& impOptions.getFileOptions().getDataFile() != null) {
				String logFileStr = impOptions.getFileOptions().getDataFile();
				String newLogFile = logFileStr.substring(logFileStr
						.lastIndexOf(System.getProperty("file.separator")) + 1);
				int dotIndex = newLogFile.lastIndexOf(".");
				impOptions.setLogFile((dotIndex < 0 ? newLogFile : newLogFile
						.substring(0, dotIndex)) + ".log");
			}
		}
		// Any log file, given or derived, is made absolute against the working directory and gets
		// a logger the first time its path is seen.
		if (impOptions.getLogFile() != null
				&& impOptions.getLogFile().trim().length() > 0) {
			impOptions.setLogFile(new File(impOptions.getLogFile())
					.getAbsolutePath());
			Logger logger = null;

			// make sure to create, add when log file is provided
			if (!impOptions.getLoggersList().containsKey(
					impOptions.getLogFile()))// create populate loggerlist
			{
				logger = createLogger(impOptions.getLogFile(),
						impOptions.getLogLevel(), null);
				impOptions.getLoggersList()
						.put(impOptions.getLogFile(), logger);
			}

		}

		// Mapping and custom files are applied per element, so each command can name its own.
		impOptions = applyMappingFile(impOptions, mapFileName, dataFile,
				mapFileString, dataDir, dataFileType);

		impOptions = parseCustomFile(impOptions, customFile);

		// command parameters override all 'option file' global settings

		if (server != null)
			impOptions.getContext().setServer(server);
		if (authenticationString != null)
			impOptions.getContext().setAuthentication(authenticationString);
		if (user != null)
			impOptions.getContext().setUser(user);

		if (password != null)
			impOptions.getContext().setPassword(password);

		if (portNumber != 0)
			impOptions.getContext().setPort(portNumber);

		if (rpcNumber != 0)
			impOptions.getContext().usePrivateRpcQueue(rpcNumber);

		if (overlayGroup != null) {
			impOptions.getContext().setOverlayGroup(overlayGroup);
		}

		return impOptions;
	}

	/**
	 * A null or empty path leaves the options unchanged; a parse failure is logged as a warning
	 * and rethrown wrapped in ARImportException.
	 */
	private ImportOptions parseCustomFile(ImportOptions options,
			String customFile) throws ARImportException {
		// parse the custom file

		/*
		 * The custom file overrides anything set by the mapping file
		 */
		if ((customFile != null)
				&& (customFile.length() > 0)) {
			try {
				new CustomXMLParser(options).parseFile(customFile);
			} catch (Exception e) {
				logger.warn(MessageFormat.format(
						ImportErrors.CUSTOM_FILE_NOT_PARSED.toDefMsg(),
						new Object[] { customFile, e }), e);
				throw new ARImportException(e);
			}
		}

		return options;
	}

	/*
	 * Parses the mapping file (.arm or .armx) into the options.
	 */
	private ImportOptions applyMappingFile(ImportOptions options,
			String mapFileName, String dataFile, String mapFileString,
			String dataDir, String dataFileType) throws ARImportException {
		// if map file is specified explicitly use that
		// else look for a matching arm file in the data file location
		if (mapFileName == null && mapFileString != null) {
			// With no explicit mapping file but an "m" value, Util.findMappingFile searches using
			// the data directory and the options' charset; an IOException is only logged, so the
			// import goes on with no mapping file.
			try {
				mapFileName = Util.findMappingFile(dataDir, mapFileString,
						options.getFileOptions().getCharSet());
			} catch (IOException e) {
				logger
						.warn(
								ImportErrors.EXCEPTION_ON_MAPPING_FILE
										.toDefMsg(), e);
			}
		}

		// parse the mapping file if found

		/*
		 * The data file and type given as options override anything set by
		 * the mapping file
		 */
		if (mapFileName != null && mapFileName.length() > 0) {
			try {
				// Only ".arm" and ".armx" suffixes, ignoring case, are parsed; a mapping file with
				// any other name is passed over without a message.
				if (mapFileName.toUpperCase().endsWith(".ARM")) {
					new ARMParser(options).populateFromARM(options,
							mapFileName, options.getFileOptions().getCharSet());

					if (dataFile != null)
						options.getFileOptions().setDataFile(dataFile);

					if (dataFileType != null)
						options.getFileOptions().setType(dataFileType);
				}

				if (mapFileName.toUpperCase().endsWith(".ARMX")) {
					new ARMXMLParser(options).parseFile(mapFileName);

					if (dataFile != null)
						options.getFileOptions().setDataFile(dataFile);

					if (dataFileType != null)
						options.getFileOptions().setType(dataFileType);
				}
			} catch (Exception e) {
				// A parse failure is logged twice, once naming the file and once with the
				// exception, then rethrown wrapped to parseCommandLine or populateOptions.
				logger.error(MessageFormat.format(
						ImportErrors.PARSE_MAP_FILE_FAILED.toDefMsg(),
						new Object[] { mapFileName }));

				logger.error(ImportErrors.MAPPING_FILE_NOT_PARSED.toDefMsg(),
						e);
				throw new ARImportException(e);
			}
		}

		return options;
	}

	/**
	 * Called by doImport for fewer than seven arguments without "--version"; output goes to
	 * standard output because logging has not started.
	 */
	protected void printUsage() {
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
		System.out.println("    -v <option>        : Forces override. If the user has logged in from a different IP address, this option tells the server to use the new IP address of the Acme Import client and invalidates the old IP address.");
		System.out.println("    -i <option>        : Suppress default values. If specified this option is specified import will ignore the default values of fields if the value in the data file is null or not supplied.");
		System.out.println("    -M <mappingfile>   : Full path name of mapping file. Required fully qualified path name of the mapping file to use.");
		System.out.println("    -D <option>        : Duplicate ID. Defines how to process records that contain request IDs, which duplicate those already in the form. With this option, you must include one of the following numbers:");
		System.out.println("                            0 : Generate new ID for all records");
		System.out.println("                            1 : Reject duplicate records");
		System.out.println("                            2 : Generate new ID for duplicate records");
		System.out.println("                            3 : Replace old record with new record ");
		System.out.println("                            4 : Update old record with new records data (the default)");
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
		System.out.println("    -Q <option>   \t : Fall back to old behavior of Data Import Tool(Default is false i.e. 0)");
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

	public ImportOptions getOptions() {
		return options;
	}

	public void setOptions(ImportOptions options) {
		this.options = options;
	}

	/**
	 * Sets the main logger's level and appenders. Levels below DEBUG use a layout with thread,
	 * class, file and line; others show only time, level and message. From the command line the
	 * log file is truncated, for embedded callers appended to; if it cannot be opened a notice
	 * goes to the console and the logger is switched off, so the import continues without a log.
	 */
	protected void initLogging(String fileName, Level level) {
		PatternLayout layout = null;

		logger.setLevel(level);

		if (level.toInt() < Level.DEBUG.toInt())
			layout = new PatternLayout(
					"%d{[EEE MMM dd HH:mm:ss.SSS]} %-5p [%t] %C (%F:%L) - %m%n");
		else
			layout = new PatternLayout(
					"%d{[EEE MMM dd HH:mm:ss.SSS]} %-5p - %m%n");

		if ((fileName != null) && (fileName.length() > 0)) {
			FileAppender fileAppender = null;
			try {
				try {
					if (commandLine)
						fileAppender = new FileAppender(layout, fileName, false);
					else
						fileAppender = new FileAppender(layout, fileName, true);
				} catch (IOException ioe) {
					// The notice goes through a temporary console appender, removed again with any
					// other appenders before the level is set to OFF.
					ConsoleAppender consoleAppender = new ConsoleAppender(
							layout);
					logger.addAppender(consoleAppender);
					logger
							.info("Unable to create specified log file, import will continue");
					logger.removeAllAppenders();
					logger.setLevel(Level.OFF);
				}

				// Replacing all appenders keeps a repeated initLogging from writing each message
				// twice; the same appender is also handed to Util.
				if (fileAppender != null) {
					fileAppender.setName("ARIMPORT_FILE_APPENDER");
					fileAppender.setAppend(true);
					Util.getInstance().setFileAppender(fileAppender);

					logger.removeAllAppenders();
					logger.addAppender(fileAppender);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// For embedded callers: if the root logger already has a console appender nothing is
		// added; otherwise console appenders on other loggers are silenced, and only when none
		// exists anywhere is one added to this logger.
		if (!commandLine) {
			importToolEntryTime = new java.util.Date();
			boolean needConsoleHandler = true;

			Enumeration rootAppenders = org.apache.log4j.Logger.getRootLogger()
					.getAllAppenders();
			while (rootAppenders.hasMoreElements()) {
				Object appndr = rootAppenders.nextElement();
				if (appndr instanceof ConsoleAppender) {
					needConsoleHandler = false;
					break;
				}
			}

			if (needConsoleHandler) {
				Logger log = null;
				Enumeration allLoggers = LogManager.getLoggerRepository()
						.getCurrentLoggers();
				if (allLoggers != null) {
					while (allLoggers.hasMoreElements()) {
						log = (Logger) allLoggers.nextElement();
						Enumeration loggerAppenders = log.getAllAppenders();
						// break leaves only this logger's appender loop, so the outer loop goes on
						// and silences the first console appender of every logger.
						while (loggerAppenders.hasMoreElements()) {
							Object appndr = loggerAppenders.nextElement();
							if (appndr instanceof ConsoleAppender) {
								((ConsoleAppender) appndr)
										.setThreshold(Level.OFF);
								needConsoleHandler = false;
								break;
							}
						}
					}
				}
			}

			if (needConsoleHandler) {
				ConsoleAppender consoleAppender = new ConsoleAppender(layout);
				logger.addAppender(consoleAppender);
			}
		}
		// The banner is written after the appenders are chosen, so it lands in the log file or
		// console picked above and is dropped when the logger is off.
		this.setLogInitialized(true);
		logger.info("AR System Import Tool 7.6.04 build002 "
				+ simpleDateFormater.format(this.importToolEntryTime)); 


	}

	/**
	 * Listeners are kept in a HashSet, so adding the same one twice has no effect; they are
	 * attached in createImporters, so only importers built afterwards see changes.
	 */
	public void addParseListener(IParseListener listener) {
		if (parseListeners == null)
			parseListeners = new HashSet<IParseListener>();

		parseListeners.add(listener);
	}

	public void removeParseListener(IParseListener listener) {
		if (parseListeners != null)
			parseListeners.remove(listener);
	}

	public void clearParseListeners() {
		if (parseListeners != null)
			parseListeners.clear();
	}

	public Set<IParseListener> getParseListeners() {
		return parseListeners;
	}

	/**
	 * Single-file runs need a non-null, non-empty, existing data file and a known type, checked in
	 * that order so length is never read from null; multithreaded runs skip these checks. Every
	 * run needs a non-empty server and user.
	 */
	public void validateOptions() throws ARImportException {

		if (!options.isMultiThreaded()
				&& (getOptions().getFileOptions().getDataFile() == null))
			throw new ARImportException(ImportErrors.DATA_FILE_NOT_AVAILABLE
					.toDefMsg());

		if (!options.isMultiThreaded()
				&& (getOptions().getFileOptions().getDataFile().length() == 0))
			throw new ARImportException(ImportErrors.DATA_FILE_NOT_AVAILABLE
					.toDefMsg());

        if (!options.isMultiThreaded()) {
            File dataFile = new File(getOptions().getFileOptions().getDataFile());

            if (!dataFile.exists() || !dataFile.exists()) {
                throw new ARImportException(MessageFormat.format(
                        ImportErrors.DATA_FILE_NOT_EXISTS.toDefMsg(),
                        getOptions().getFileOptions().getDataFile()));
            }
        }

		if (!options.isMultiThreaded()
				&& (getOptions().getFileOptions().getType() == null))
			throw new ARImportException(MessageFormat.format(
					ImportErrors.UNKNOWN_DATA_FILE.toDefMsg(),
					getOptions().getFileOptions().getDataFile()));

		if ((getOptions().getContext().getServer() == null)
				|| (getOptions().getContext().getServer().length() == 0))
			throw new ARImportException(ImportErrors.SERVER_NOT_SPECIFIED
					.toDefMsg());

		if ((getOptions().getContext().getUser() == null)
				|| (getOptions().getContext().getUser().length() == 0))
			throw new ARImportException(ImportErrors.USER_NOT_SPECIFIED
					.toDefMsg());
	}

	/**
	 * Creates or reconfigures the log4j logger named by the file path; log4j returns the same
	 * logger for the same name, so a later call swaps its appenders for a new file appender. The
	 * file is opened without append, clearing an existing log; if it cannot be opened the stack
	 * trace is printed and the logger is returned without a file appender. A null name returns
	 * null.
	 */
	public Logger createLogger(String fileName, Level level, PatternLayout layout) {
		FileAppender fileAppender = null;
		if (fileName == null || fileName.length() < 0)
			return null;
		Logger logger = Logger.getLogger(fileName);
		logger.setLevel(level);

		// Without a given layout, the same level-dependent choice as in initLogging is made.
		if (layout == null) {
			if (level.toInt() < Level.DEBUG.toInt())
				layout = new PatternLayout(
						"%d{[EEE MMM dd HH:mm:ss.SSS]} %-5p [%t] %C (%F:%L) - %m%n");
			else
				layout = new PatternLayout(
						"%d{[EEE MMM dd HH:mm:ss.SSS]} %-5p - %m%n");
		}

		if ((fileName != null) && (fileName.length() > 0)) {

			try {
				fileAppender = new FileAppender(layout, fileName, false);
				fileAppender.setName("ARIMPORT_FILE_APPENDER");
				fileAppender.setAppend(true);
				Util.getInstance().setFileAppender(fileAppender);
				logger.removeAllAppenders();
				logger.addAppender(fileAppender);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Each new log starts with the same banner as the main log, stamped with the current time
		// rather than the run's start.
		logger.info("AR System Import Tool 7.6.04 build002 "
				+ simpleDateFormater.format(new Date()));
		return logger;

	}

}
