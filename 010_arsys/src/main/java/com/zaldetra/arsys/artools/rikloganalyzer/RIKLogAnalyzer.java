/*
 * Turns RIK import log files into a JAXB tree rooted at an RLA object and writes it as XML or,
 * through an XSL stylesheet, as HTML; a second mode compares two saved XML reports in a two-sheet
 * spreadsheet. In generate mode execute hands a file, or each plain file of a directory, to
 * rikFileAnalysis, which feeds every line to readLinesOld or readLinesNew. Those methods pair
 * start lines with later end lines through shared fields holding the current Adf, Definition,
 * DataFile, Command and Run. Per-file and overall durations are then summed before output. In
 * compare mode the version field of each entry is overwritten to mark matched and unmatched rows.
 */
package com.zaldetra.arsys.artools.rikloganalyzer;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.JAXBHandler;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.XlsOutputWriter;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Adf;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Command;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.DataFile;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.DataFiles;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Definition;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Definitions;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.LogFile;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Logs;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.RLA;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.RikCommands;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Run;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * RLA [-m mode '0:GENERATE-MODE'] [-f file name | -d directory] [-o output file name] [-t '0:HTML|1:XML|2:CSV'] [-s source log format] [-S]
 * RLA [-m mode '1:COMPARE-MODE'] [-f first XML file path] [-s second XML file path] [-o output XLSX file path]
 */
public class RIKLogAnalyzer extends ARAbstractCommand {

	/**
	 * RIKLogAnalyzer Standard Logger
	 */
	private static ARLogger logger = ARLogger.getLogger(RIKLogAnalyzer.class);

	/**
	 * The first XML report.
	 */
	private JAXBHandler xmlReport1 = null;

	/**
	 * The second XML report.
	 */
	private JAXBHandler xmlReport2 = null;

	/**
	 * The first XML report.
	 */
	private RLA rla1 = null;

	/**
	 * The second XML report.
	 */
	private RLA rla2 = null;

	/**
	 * The XLSX report.
	 */
	private XlsOutputWriter report = null;

	/**
	 * Report row.
	 */
	private Map<Integer, Object> rowData = new HashMap<>();

	/**
	 * The data cell style.
	 */
	private CellStyle cellStyleData;
	/**
	 * The RIKLogAnalyzer XML report file format.
	 */
	private RLA rla = null;

	/**
	 * The Logs object.
	 */
	private Logs logs = null;

	/**
	 * The LogFile object.
	 */
	private LogFile logFile = null;

	/**
	 * The Adf object.
	 */
	private Adf adfObject = null;

	/**
	 * The Definition object.
	 */
	private Definition defObject = null;

	/**
	 * The DataFile object.
	 */
	private DataFile dFileObject = null;

	/**
	 * The Command object.
	 */
	private Command commandObject = null;

	/**
	 * The RikCommands object.
	 */
	private RikCommands rikCommands = null;

	/**
	 * The Run object.
	 */
	private Run runObject = null;

	/**
	 * Version string of the file.
	 */
	private String versionString = null;

	/**
	 * Total time for definition import.
	 */
	private long totalDefTime = 0;

	/**
	 * Total time for data file import.
	 */
	private long totalDataTime = 0;

	/**
	 * The Properties object.
	 */
	private Properties properties = null;

	/**
	 * The Utils object.
	 */
	private Utils utility = null;

	/**
	 * Version string of rikmain.
	 */
	private String RIKMAIN_RIK_UTILITY_VERSION_TIMESTAMP = null;

	/**
	 * Trigger string at the start of import.
	 */
	private String LOADAPP_APPLICATION = null;

	/**
	 * Load completed with errors string.
	 */
	private String LOAD_COMPLETED_ERRORS_ENCOUNTERED = null;

	/**
	 * Load completed with warnings string.
	 */
	private String LOAD_COMPLETED_WARNINGS_ENCOUNTERED = null;

	/**
	 * Success string.
	 */
	private String APPLICATION_LOADED_WITHOUT_ANY_ERRORS = null;

	/**
	 * Application load completed with errors string.
	 */
	private String LOADAPP_APPLICATION_LOAD_COMPLETED_ERRORS_ENCOUNTERED = null;

	/**
	 * Application load completed with warnings string.
	 */
	private String LOADAPP_APPLICATION_LOAD_COMPLETED_WARNINGS_ENCOUNTERED = null;

	/**
	 * The definition import string.
	 */
	private String LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR = null;

	/**
	 * The definition import string.
	 */
	private String LOADCOMPONENT_DEFINATION_IMPORT_SUCCEEDED_FOR = null;

	/**
	 * The definition import string.
	 */
	private String LOADCOMPONENT_DEFINATION_IMPORT_FAILED_FOR = null;

	/**
	 * Command string.
	 */
	private String RIKMAIN_COMMAND = null;

	/**
	 * Command return string.
	 */
	private String RIKMAIN_RETURNING = null;

	/**
	 * The XML file Name.
	 */
	private String XML_FILE_PATH = null;

	// Regex patterns and matchers for log lines
	private Pattern patternNewEnd, patternNewStart, patternNewFail, patternOldEnd, patternOldStart, patternOldFail, patternPathVersion, patternStartOption, patternEndOption, patternBuildCmdLine;

    /**
     * Each matcher is rebuilt from the trimmed line at the top of readLinesOld or readLinesNew, so
     * a find() result describes only the line currently being read.
     */
    private Matcher matcherNewStart, matcherNewEnd, matcherNewFail, matcherOldStart, matcherOldEnd, matcherOldFail, matcherPathVersion, matcherStartOption, matcherEndOption, matcherBuildCmdLine;
    /*Logs for start of file import*/
    private String regexOldStart = "(\\[.*?\\])(\\s+)(LoadComponent- Starting Data Import for file)(.*)(\\\\)(.*)(\\.)(arx)";

    /*Logs for endtime of imports associated with a file*/
    private String regexOldEnd   = "(\\[.*?\\])(\\s+)(LoadComponent- Data import command succeeded for file)(.*)(\\\\)(.*)(\\.)(arx)";

    /*Logs for end time of file with error/s*/
    private String regexOldFail = "(\\[.*?\\])(\\[.*?\\])(\\s+)(LoadComponent- Data Import failed)(.*)( for file )(.*)(\\\\)(.*)(\\.)(arx)";

    /*logs for start of any file*/
    private String regexNewStart =  "(\\[.*?\\])( INFO  - Starting import of )(.*)(\\\\)(.*)(\\.)(arx)";

    /**
     * Matches new-format lines that end a data file import. Group 1 is the bracketed time, group 3
     * the text before " seconds. ", group 5 the record count and group 7 the target. Groups 9 to
     * 13 rebuild the source path and groups 11 to 13 the file name; because group 9 is greedy,
     * group 11 is what follows the last backslash, so "... From File C:\d\x.arx" gives name x.arx
     * and path C:\d\x.arx.
     */
    private String regexNewEnd = "(\\[.*?\\])( INFO  - Import Completed in )(.*)( seconds. )(.*)( records were imported to )(.*)(. From File )(.*)(\\\\)(.*)(\\.)(arx)";

    /**
     * Matches new-format lines reporting an import that did not happen. Group 3 is whichever
     * listed message matched and becomes the error text; groups 4 to 9 rebuild the path and groups
     * 7 to 9 the file name.
     */
    private String regexNewFail = "(\\[.*?\\])(.*)(Cannot import. No data file was specified.|Cannot import. The specified data file does not exist|Cannot import. Unknown data file type for file|Cannot import, exception occured while importing|Import was not attempted|Import was not attempted)(.*)(.*)(\\\\)(.*)(\\.)(arx)";

    /**
     * Group 3 covers the whole options XML path with its .xml or .XML suffix; readLinesNew trims
     * it and uses it as the key into start and files.
     */
    private String regexNewOptionStart = "(\\[.*?\\])(\\s+ProcessOptionsXMLInDfTag- Start processing\\s+)((.*)(\\.)(xml|XML))";

    /**
     * Same shape as the start pattern; group 3 gives the key whose end time goes into end, closing
     * the options block opened under that key.
     */
    private String regexNewOptionEnd =  "(\\[.*?\\])(\\s+ProcessOptionsXMLInDfTag- Finished processing\\s+)((.*)(\\.)(xml|XML))";

    /**
     * Group 7 is the quoted .arx path after -o, quotes included; readLinesNew strips the quotes to
     * form the build key, so ... -o "C:\d\x.arx" -u ... gives C:\d\x.arx. Group 3 is greedy, so
     * the last -o followed by a quoted .arx path is the one used.
     */
    private String regexBuildCmdLine = "(\\[.*?\\])(\\s+BuildImportCommandLine- Command line looks like:\\s+)(.*)(\\s+)(-o)(\\s+)(\"(.*)(\\.)(arx)\")(\\s+)(.*)";

    /**
     * Recognizes data files inside one of five phase folders under a Workflow folder. Group 7 is
     * greedy but must leave two more backslash segments before the name, so for
     * C:\p\Workflow\install\8.1\comp\en\f.arx group 7 is 8.1\comp and its first segment, 8.1,
     * becomes the data file version. Backslash-separated paths that do not match are recorded as
     * Fresh Install.
     */
    private String regxPath = "(.*)(\\\\)(Workflow)(\\\\)(pre_install|install|post_install|initialize|upgrade)(\\\\)(.*)(\\\\)(.*)(\\\\)(.*)(\\.)(arx)";

    //Flag to check if logfile analysed is old or not
    private boolean oldLogFilesAnalyser;

    // Following are options and related data for processing logs of option XML files
    Map<String,String> start = new HashMap<>();
    /**
     * Per options key, the Time Taken lines of data files finished while that key was the open
     * startOptionFile. The list is created together with the start entry, so every key in start
     * has a list here.
     */
    Map<String, List<String>> files= new HashMap<>();
    /**
     * End time per options key, set by the finish-processing line; once a key has an end time, no
     * more timing lines are filed under it.
     */
    Map<String,String> end = new HashMap<>();
    // Following are options and related data for processing logs of Build command line
    Map<String,String> startBuild = new HashMap<>();
    /**
     * Per build key, one timing line per data file path: a later end or fail line for the same
     * path replaces the earlier entry instead of adding another.
     */
    Map<String, List<String>> filesBuild= new HashMap<>();
    /**
     * Filled in new mode when an old-style import-succeeded or import-failed line closes the build
     * command opened by the most recent command-line log line.
     */
    Map<String,String> endBuild = new HashMap<>();
    // Current option/build keys and the file names where statistics will be saved
    private String startOptionFile = "", startBuildFile = "", statisticsOptionFile, statisticsBuildCommandFile;
    /**
     * Set from -S in execute; when true, each analysed file appends its option and build
     * statistics to the two files named at the start of the run.
     */
    private boolean saveStatastics;

    int rno = 99;

    /**
     * Creates the single Logs container that every analysed file is appended to, then loads
     * delimiter strings from rla.properties in the rla.web.resource.path directory. Any failure
     * here is only printed; construction still completes, with utility and the delimiter fields
     * left null.
     */
    public RIKLogAnalyzer() {
			commandName = "RLA";		// Specify command name
			// m -> mode
            // s -> logtype
            // f -> input file
			// d -> input director
			// t -> output type
			// o -> output file path
			super.setSchema("m#,f*,d*,o*,t#,s*,S");
			// rla holds exactly this one Logs, so all LogFile entries of a run, whether from one
			// file or a whole directory, go into it.
			rla = new RLA();
			logs = new Logs();
			rla.getLogs().add(logs);
			properties = new Properties();
			try {
				String resourcePath = ARCommandHelper.getPropertyValue("rla.web.resource.path");
				properties.load(new FileInputStream(
						new File(resourcePath + "/" + "rla.properties")));
				utility = new Utils(properties);
				initConstants();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Initialize properties
		 */
		private void initConstants() {
			// These strings are matched as plain substrings when classifying lines, except the two
			// definition-end markers, which are also passed to String.split and are therefore read
			// as regexes there.
			RIKMAIN_RIK_UTILITY_VERSION_TIMESTAMP = properties.getProperty("rla.delim.version.verstr");
			// The appended space means the configured text must be followed by a space in a line
			// for that line to count as an application start.
			LOADAPP_APPLICATION = properties.getProperty("rla.delim.application")+" ";
			// A line holding either of these two strings never starts a new Adf, even if it also
			// holds the application marker.
			LOAD_COMPLETED_ERRORS_ENCOUNTERED = properties.getProperty("rla.delim.application.complete.noerrors");
			LOAD_COMPLETED_WARNINGS_ENCOUNTERED = properties.getProperty("rla.delim.application.complete.nowarnings");
			// Any of the three completion strings below closes the current Adf and attaches it to
			// the log file.
			APPLICATION_LOADED_WITHOUT_ANY_ERRORS = properties.getProperty("rla.delim.application.complete.success");
			LOADAPP_APPLICATION_LOAD_COMPLETED_ERRORS_ENCOUNTERED = properties.getProperty("rla.delim.application.complete.error");
			LOADAPP_APPLICATION_LOAD_COMPLETED_WARNINGS_ENCOUNTERED = properties.getProperty("rla.delim.application.complete.warnings");
			// A line holding this marker starts a new Definition through Utils.
			LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR = properties.getProperty("rla.delim.component");
			// The success and failure markers both end the current Definition; the failure marker
			// is tested first when splitting.
			LOADCOMPONENT_DEFINATION_IMPORT_SUCCEEDED_FOR = properties.getProperty("rla.delim.component.success");
			LOADCOMPONENT_DEFINATION_IMPORT_FAILED_FOR = properties.getProperty("rla.delim.component.fail");
			// The command marker opens a Run under a Command, and the return marker closes that
			// Run.
			RIKMAIN_COMMAND = properties.getProperty("rla.delim.command.start");
			RIKMAIN_RETURNING = properties.getProperty("rla.delim.command.return");
			// Used as a prefix: execute appends a timestamp and .xml to name the intermediate XML
			// file in HTML mode.
			XML_FILE_PATH = properties.getProperty("rla.output.xml");
		}

		/**
		 * Generates HTML report.
		 * 
		 * @param xmlFilePath
		 * @throws ARToolsException
		 */
		private void generateHTMLReport(String xmlFilePath) throws ARToolsException {
			// The XML source is transformed with rikLogAnalyzer.xsl from the resource directory,
			// and the HTML goes to the resource directory joined with the -o value, so -o is
			// treated here as a name relative to that directory.
			try {
				logger.debug("Generating HTML report.");
				String resourcePath = ARCommandHelper
						.getPropertyValue("rla.web.resource.path");
				String XSLActualPath = resourcePath + "/" + "rikLogAnalyzer.xsl";
				// Reads -o from the inherited parameterMap field, not from the map passed to
				// execute, so that field must already hold the parsed arguments.
				String htmlFilePath = parameterMap.getParameterStringValue('o');
				htmlFilePath = resourcePath + "/" + htmlFilePath;
				// Apply the XSL stylesheet to the XML report
				TransformerFactory factory = TransformerFactory.newInstance();
				Transformer transformer = factory.newTransformer(new StreamSource(
						XSLActualPath));
				transformer.transform(new StreamSource(xmlFilePath), new StreamResult(
						new FileOutputStream(htmlFilePath)));
				logger.debug("HTML report. generated successfully");
			} catch (Exception e) {
				// Any failure in locating the stylesheet, parsing the XML or writing the HTML is
				// logged and rethrown wrapped in ARToolsException.
				logger.error(e.getMessage());
				throw new ARToolsException(e);
			}
		}

		/**
		 * CSV report generation; currently writes nothing.
		 * 
		 * @param outputFilePath
		 * @throws ARToolsException
		 */
		private void generateCSVReport(String outputFilePath) throws ARToolsException {
		}

		/**
		 * Mode comes from -m: 0 analyses logs and writes a report, 1 compares two XML reports, and
		 * any other value does nothing and returns true. Output type -t 0 writes a timestamped XML
		 * file and then HTML, 1 writes XML directly to -o, and 2 calls the CSV method.
		 */
		@Override
		public boolean execute(ParameterMap setParameterMap)
				throws ARToolsException {
			// Generate report
			if (setParameterMap.getParameterIntValue('m') == 0) {
				logger.info("RLA GRNERATE REPORT MODE");
				boolean result = true;
                String value;
				logger.info("Starting RIK Analyzer....");
                String rikLogFileName = setParameterMap
						.getParameterStringValue('f');
				String directoryName = setParameterMap
						.getParameterStringValue('d');
                //If saving statistics, prepare the statistics file names.
                if(setParameterMap.containsParameter('S')){
                    saveStatastics = true;
                    statisticsOptionFile = "OPTION_XML_STAT_"+utility.getCurrentTimeStamp()+".txt";
                    statisticsBuildCommandFile = "RIK_CMD_STAT_"+utility.getCurrentTimeStamp()+".txt";
                }else{
                    saveStatastics = false;

                }
                //If the log type is 1 then read older ARImport logs else java logs
                if(setParameterMap.getParameterStringValue('s').equalsIgnoreCase("1")){
                    oldLogFilesAnalyser = true;
                    logger.info("As -n flag is set the input files are older (ARImport) log files for data import.");
                }else{
                    oldLogFilesAnalyser = false;
                }
				// Analyse a single log file or every file in a directory
				if (rikLogFileName == null || rikLogFileName.equals("")) {
					if (directoryName != null && !directoryName.equals("")) {
						logger.info("Performing RIK directory analysis.");
						rikDirectoryAnalysis(directoryName);
						logger.info("RIK directory analysis completed.");
					}
				} else {
					logger.info("Performing RIK file analysis.");
					rikFileAnalysis(rikLogFileName);
					logger.info("RIK file analysis completed.");
				}
				//Set total time taken for definitions and data files
				if(!oldLogFilesAnalyser){
                    String value2 = "";
                    value2 = calculateDataTotalTime();
                    logs.setDataTimeTaken(value2);
                    value2 = utility.convertTimeToString(totalDefTime);
                    logs.setDefTimeTaken(value2);
                }else{
                    String value2 = utility.convertTimeToString(totalDefTime);
                    logs.setDefTimeTaken(value2);
                    value2 = utility.convertTimeToString(totalDataTime);
                    logs.setDataTimeTaken(value2);
                }
				// Generate HTML/XML/CSV output
				if (setParameterMap.getParameterIntValue('t') == 0) {
					value = "";
					String XMLFILEPATH = null;
					try {
						String resourcePath = ARCommandHelper
								.getPropertyValue("rla.web.resource.path");
						XMLFILEPATH = resourcePath + "/" + XML_FILE_PATH
								+ utility.getCurrentTimeStamp() + ".xml";
						writeOutputFile(XMLFILEPATH);
					} catch (IOException e) {
						throw new ARToolsException(e);
					}
					generateHTMLReport(XMLFILEPATH);
				} else if (setParameterMap.getParameterIntValue('t') == 1) {
					// Here -o is used as given, unlike in HTML mode.
					writeOutputFile(setParameterMap.getParameterStringValue('o'));
				} else if (setParameterMap.getParameterIntValue('t') == 2) {
					generateCSVReport(setParameterMap.getParameterStringValue('o'));
				}

				logger.info("Ending RIK Analyzer successfully...");
				return result;
			}
			// Compare report
			else if (setParameterMap.getParameterIntValue('m') == 1) {

				// Both handlers are bound to the same JAXB package; each one reads one of the two
				// reports named by -f and -s.
				logger.info("RLA COMPARE REPORT MODE");
				try {
					xmlReport1 = new JAXBHandler("com.zaldetra.arsys.artools.rikloganalyzer.jaxb");
				} catch (JAXBException e) {
					throw new ARToolsException(e);
				}
				try {
					xmlReport2 = new JAXBHandler("com.zaldetra.arsys.artools.rikloganalyzer.jaxb");
				} catch (JAXBException e) {
					throw new ARToolsException(e);
				}
				try {
					logger.info("Reading FIRST XML file");
					// The unmarshalled root is cast to RLA; a file with any other root type fails
					// the cast, and the error is wrapped in ARToolsException.
					rla1 = (RLA) xmlReport1.readXML(new File(setParameterMap
							.getParameterStringValue('f')));
				} catch (Exception e) {
					throw new ARToolsException(e);
				}
				try {
					logger.info("Reading SECOND XML file");
					rla2 = (RLA) xmlReport2.readXML(new File(setParameterMap
							.getParameterStringValue('s')));
				} catch (Exception e) {
					throw new ARToolsException(e);
				}
				
				report = new XlsOutputWriter(setParameterMap
						.getParameterStringValue('o'));
				// Both sheets must exist before setHeaders, which adds rows to them by name.
				report.addSheet("Definitions");
				report.addSheet("Data Files");
				setHeaders(setParameterMap.getParameterStringValue('f'),setParameterMap.getParameterStringValue('s'));
				// Must come after setHeaders, which leaves the header style in cellStyleData;
				// every row written from here on uses the data style.
				cellStyleData = report.createDataCellStyle();
				logger.info("Comparing reports..");
				// The order is required: compareReport marks RHS entries Compared and LHS entries
				// NOT FOUND, and the two passes after it read those marks. Rows therefore come out
				// as matched pairs first, then LHS-only rows, then RHS-only rows.
				compareReport();
				logger.info("Adding LHS remaining unmatched data and definations at the end");
				addLHSRemaining();
				logger.info("Adding RHS remaining unmatched data and definations at the end");
				addRHSRemaining();
				// Following for auto sizing columns
				report.autoSizeColumns("Definitions", 7);
				report.autoSizeColumns("Data Files", 7);

				try {
					logger.info("Writing report for comparison");
					report.write();
				} catch (Exception e) {
					throw new ARToolsException(e);
				}
			}
            // Compare mode also ends here with true; failures are reported only by exception.
            return true;
		}

        /**
         * Sets header of the 2 sheets (Defination and Data File)
         * @param firstFilePath File path of first file
         * @param secondFilePath File path of second file
         */
		private void setHeaders(String firstFilePath, String secondFilePath) {
			cellStyleData = report.createHeaderCellStyle();
			rowData.clear();

			rowData.put(0, "");
			rowData.put(1, "");
			rowData.put(2, "");
			// Only the file names, not full paths, head the two time columns, so each column shows
			// which report its times came from.
			rowData.put(3, "" + new File(firstFilePath).getName());
			rowData.put(4, "" + new File(secondFilePath).getName());
			report.addRow("Definitions", rowData, cellStyleData);
			report.addRow("Data Files", rowData, cellStyleData);
			rowData.clear();

			rowData.put(0, "File Name");
			rowData.put(1, "   Componant   ");
			rowData.put(2, "   Locale   ");
			rowData.put(3, "         Time Taken         ");
			rowData.put(4, "         Time Taken         ");
			report.addRow("Definitions", rowData, cellStyleData);
			report.addRow("Data Files", rowData, cellStyleData);

			// Following for freezing headers
			report.getSheet("Data Files").createFreezePane(0, 2);
			report.getSheet("Definitions").createFreezePane(0, 2);

			rowData.clear();
			
		}

		/**
		 * Adds to LHS sheets entries which are found only in LHS report.
		 */
		private void addLHSRemaining() {
			for (Logs log : rla1.getLogs()) {
				for (LogFile logF : log.getLogFile()) {
					for (Adf adf : logF.getAdf()) {
						for (Definition def : adf.getDefinitions()
								.getDefinition()) {
							// Only LHS entries marked NOT FOUND by compareReport are written, with
							// - in the RHS time column.
							if (def.getVersion().equals("NOT FOUND")) {
								addToSheet("Definitions", def.getName(),
										def.getComponant(), def.getLocale(),
										def.getTimeTaken(), "-");
							}
						}
						for (DataFile df : adf.getDataFiles().getDataFile()) {
							if (df.getVersion().equals("NOT FOUND")) {
								addToSheet("Data Files", df.getName(),
										df.getComponant(), df.getLocale(),
										df.getTimeTaken(), "-");
							}
						}
					}
				}
			}
		}

		/**
		 * Adds to RHS sheets entries which are found only in RHS report.
		 */
		private void addRHSRemaining() {
			for (Logs log : rla2.getLogs()) {
				for (LogFile logF : log.getLogFile()) {
					for (Adf adf : logF.getAdf()) {
						for (Definition def : adf.getDefinitions()
								.getDefinition()) {
							// RHS entries without the Compared mark had no LHS partner; they are
							// written with - in the LHS time column. An unmatched entry keeps its
							// original version value, so the test is against Compared rather than
							// against a specific value.
							if (!def.getVersion().equals("Compared")) {
								addToSheet("Definitions", def.getName(),
										def.getComponant(), def.getLocale(),
										"-", def.getTimeTaken());
							}
						}
						for (DataFile df : adf.getDataFiles().getDataFile()) {
							if (!df.getVersion().equals("Compared")) {
								addToSheet("Data Files", df.getName(),
										df.getComponant(), df.getLocale(), "-",
										df.getTimeTaken());
							}
						}
					}
				}
			}
		}

		/**
		 * Compares LHS report entries with RHS report entries.
		 * 
		 */
		private void compareReport() {
			// Walks every LHS definition and data file in document order. Each entry that finds no
			// partner in the RHS report gets version NOT FOUND, while compareObject itself writes
			// the row for each entry that does find one.
			for (Logs log : rla1.getLogs()) {
				for (LogFile logF : log.getLogFile()) {
					for (Adf adf : logF.getAdf()) {
						for (Definition def : adf.getDefinitions()
								.getDefinition()) {
							if (!compareObject(def)) {
								def.setVersion("NOT FOUND");
							}
						}
						for (DataFile df : adf.getDataFiles().getDataFile()) {
							if (!compareObject(df)) {
								df.setVersion("NOT FOUND");
							}
						}
					}
				}
			}
		}

		/**
		 * Generic method used for comparing item in LHS report to RHS report.
		 * 
		 * @param object
		 * @return true if item is found
		 */
		private boolean compareObject(Object object) {
			// Searches the RHS report for the first entry of the same kind whose name, locale and
			// componant all equal the LHS entry's and which is not yet marked Compared. The match
			// is written as a row with both times and then marked, so with duplicates each LHS
			// entry pairs with a different RHS entry: two LHS copies and one RHS copy give one
			// matched row and one NOT FOUND.
			boolean found = false;
			if (object instanceof Definition) {
				Definition defToCompare = (Definition) object;
				for (Logs log : rla2.getLogs()) {
					for (LogFile logF : log.getLogFile()) {
						for (Adf adf : logF.getAdf()) {
							for (Definition def : adf.getDefinitions()
									.getDefinition()) {
								if (def.getName().equals(defToCompare.getName())
										&& def.getLocale().equals(
												defToCompare.getLocale())
										&& def.getComponant().equals(
												defToCompare.getComponant())
										&& !def.getVersion().equals("Compared")) {
									// Fill sheets then set def
									addToSheet("Definitions",
											defToCompare.getName(),
											defToCompare.getComponant(),
											defToCompare.getLocale(),
											defToCompare.getTimeTaken(),
											def.getTimeTaken());
									def.setVersion("Compared");
									found = true;
									// The found checks after each loop carry this break out
									// through all four loops, so the search stops at the first
									// match.
									break;
								}
							}
							if (found)
								break;
						}
						if (found)
							break;
					}
					if (found)
						break;
				}
			}
			// A plain if rather than else if; an object cannot be both types, so at most one
			// branch runs.
			if (object instanceof DataFile) {
				DataFile dfToCompare = (DataFile) object;
				for (Logs log : rla2.getLogs()) {
					for (LogFile logF : log.getLogFile()) {
						for (Adf adf : logF.getAdf()) {
							for (DataFile df : adf.getDataFiles().getDataFile()) {
								if (df.getName().equals(dfToCompare.getName())
										&& df.getLocale().equals(
												dfToCompare.getLocale())
										&& df.getComponant().equals(
												dfToCompare.getComponant())
										&& !df.getVersion().equals("Compared")) {
									// Fill sheets then set df
									addToSheet("Data Files",
											dfToCompare.getName(),
											dfToCompare.getComponant(),
											dfToCompare.getLocale(),
											dfToCompare.getTimeTaken(),
											df.getTimeTaken());
									df.setVersion("Compared");
									found = true;
									break;
								}
								if (found)
									break;
							}
							if (found)
								break;
						}
						if (found)
							break;
					}
				}
			}
			return found;
		}

		/**
		 * Adds entry to sheet.
		 * 
		 * @param sheetName
		 * @param name
		 * @param componant
		 * @param locale
		 * @param timeTakenLHS
		 * @param timeTakenRHS
		 */
		private void addToSheet(String sheetName, String name, String componant,
				String locale, String timeTakenLHS, String timeTakenRHS) {
			// rowData is the shared map also used by setHeaders, so it is cleared first; keys 0 to
			// 4 are the column indexes.
			rowData.clear();
			rowData.put(0, name);
			rowData.put(1, componant);
			rowData.put(2, locale);
			rowData.put(3, timeTakenLHS);
			rowData.put(4, timeTakenRHS);
			// Uses whichever style cellStyleData currently holds.
			report.addRow(sheetName, rowData, cellStyleData);
		}

		/**
		 * Appends the start and end times of each key, with the timings of
		 * its files, to a statistics file under the resource path.
		 * @param start start time per key
		 * @param files file timings per key
		 * @param end end time per key
		 * @param fileName name of the statistics file
		 * @param type title written in the section header
		 */
		private void generateLogForCommand(Map<String, String> start,Map<String, List<String>> files, Map<String,String> end, String fileName, String type ) throws ARToolsException {
			// Iterates the start keys, so each key must also have a list in files. HashMap
			// iteration order is unspecified, so sections need not appear in log order.
			Set<String> set = start.keySet();
			try{

				String resourcePath = ARCommandHelper.getPropertyValue("rla.web.resource.path");
				String path = resourcePath + "/" + fileName;
				// The second argument opens the file in append mode, so every analysed file in a
				// run adds its own section to the same statistics file.
				FileOutputStream fstream = new FileOutputStream(new File(path), true);
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new DataOutputStream(fstream)));
				StringBuffer sb = new StringBuffer();
                // The section title uses logFile, the LogFile of the file currently being
                // analysed.
                sb.append("\n\n******** RIK LOG ANALYZER - "+type+" for file "+logFile.getName()+"********\n");
				for(String key : set){
					String filename = "";
					// Build keys made unique in readLinesNew carry an underscore and a random
					// number; for such a key the text from the underscore on is removed. For
					// C:\d\x.arx_0.42 the last dot is the one in 0.42, and cutting two places
					// before it drops _0, leaving C:\d\x.arx.
					if (key.trim().endsWith("xml") ||key.trim().endsWith("XML") ||  key.trim().endsWith("arx")){
						filename = key;
					}else{
						filename = key.substring(0,key.lastIndexOf('.')-2);
					}

					sb.append("\nStart-Time : "+start.get(key)+"\tFile : "+filename+"\n");
					sb.append("Files : \n");
					for (String file : files.get(key)){
						sb.append("\t"+file+"\n");
					}
					sb.append("End-Time : "+end.get(key)+"\tFile : "+filename+"\n");
					sb.append("\n-------------------------------------------------------------\n");
				}
				bw.write(sb.toString());
				bw.flush();
				// Closing the buffered writer also closes the stream chain down to the file.
				bw.close();


			}catch (IOException ioe){
				throw new ARToolsException(ioe);
			}
		}	

		/**
		 * Logic to read logs from RIK LOGS file.
		 * 
		 * @param rikLogFileName
		 * @throws ARToolsException 
		 */
		private void rikFileAnalysis(String rikLogFileName) throws ARToolsException {
			logger.info("Performing analysis of file : " + rikLogFileName);
			int linesReadCtr = 0;
			String sCurrentLine = null;
	
			try {
				// A new LogFile with its own RikCommands is appended to the shared Logs before any
				// line is read; Adf objects are added to it later as their completion lines
				// arrive.
				logFile = new LogFile();
				// Only rikCommands and logFile are replaced per file; adfObject, defObject,
				// dFileObject, commandObject and runObject carry over from the previous file until
				// new lines replace them.
				rikCommands = new RikCommands();
				logFile.setName(rikLogFileName);
				logFile.setRikCommands(rikCommands);
				logs.getLogFile().add(logFile);
				FileInputStream fstream = new FileInputStream(rikLogFileName);
				DataInputStream in = new DataInputStream(fstream);
				// InputStreamReader without a charset decodes with the platform default.
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				if(oldLogFilesAnalyser){
					// Flag 34 is Pattern.CASE_INSENSITIVE (2) plus Pattern.DOTALL (32); the path
					// pattern uses DOTALL alone, so Workflow and the phase folder names must match
					// exactly in case.
					patternOldStart = Pattern.compile(regexOldStart, 34);
					patternOldEnd = Pattern.compile(regexOldEnd, 34);
					patternOldFail = Pattern.compile(regexOldFail, 34);
					patternPathVersion = Pattern.compile(regxPath, 32);

				}else{
					// New mode also compiles the old end and fail patterns because, in new logs,
					// those lines close the current build command rather than a data file.
					patternPathVersion = Pattern.compile(regxPath, 32);
					patternOldEnd = Pattern.compile(regexOldEnd, 34);
					patternOldFail = Pattern.compile(regexOldFail, 34);

					//This patterns will be used in new logs
					patternStartOption = Pattern.compile(regexNewOptionStart, 34);
					patternEndOption = Pattern.compile(regexNewOptionEnd, 34);
					patternBuildCmdLine = Pattern.compile(regexBuildCmdLine, 34);

					patternNewStart =  Pattern.compile(regexNewStart, 34);
					patternNewEnd = Pattern.compile(regexNewEnd, 34);
					patternNewFail = Pattern.compile(regexNewFail, 34);
				}
				// Each line is handled on its own, and state between lines lives only in fields,
				// so start and end lines pair up only because they are read in log order.
				while ((sCurrentLine = br.readLine()) != null) {
					++linesReadCtr;
					if (oldLogFilesAnalyser) {
						readLinesOld(sCurrentLine);
					}else {
						readLinesNew(sCurrentLine);
					}
				}

				// Fills the per-Adf and per-file definition and data totals; in new mode the
				// file's data total set here is overwritten by the calculateDataTotalTime call
				// below.
				setTimeDefinitionsAndDataFiles(logFile);

				//For raw log statistics
				if(saveStatastics){
					logger.info("Generating log file for processed options");
					generateLogForCommand(start,files,end,statisticsOptionFile, "Processed Options File Statastics");
					logger.info("Log created.");
					logger.info("Generating log file for Building options command");
					generateLogForCommand(startBuild, filesBuild, endBuild, statisticsBuildCommandFile,"Processed Build Command Statastics");
					logger.info("Log created.");
				}
				if(!oldLogFilesAnalyser){
					calculateDataTotalTime(logFile);
				}
				// Closing the DataInputStream also closes the file stream that the reader was
				// built on.
				in.close();
				logger.info("Analysis completed for file : " + rikLogFileName);
			} catch (Exception e) {
				logger.error(e.getMessage());
				throw new ARToolsException(e);
			}

		}


		/**
		 * Sums, over every options key and every build key, the span from its start time to its
		 * end time, converts the total to the time string format and stores it as the file's data
		 * time. Overlapping option and build spans are both counted. The maps are cleared
		 * afterwards so the next file of a directory starts without this file's keys.
		 */
		private void calculateDataTotalTime(LogFile logFile) throws ARToolsException{
			long dataElapasedTime = 0;
			for (String key: start.keySet()){
				dataElapasedTime = dataElapasedTime + utility.calculateElapsedTime(start.get(key),end.get(key));
			}
			for (String key: startBuild.keySet()){
				dataElapasedTime = dataElapasedTime + utility.calculateElapsedTime(startBuild.get(key),endBuild.get(key));
			}
			String time = utility.convertTimeToString(dataElapasedTime);
			logFile.setDataTimeTaken(time);
			start.clear();
			end.clear();
			files.clear();
			startBuild.clear();
			endBuild.clear();
			filesBuild.clear();
		}

        /**
         * Folds the data time string of every LogFile under rla into a running total with
         * Utils.calculateTotalTime, starting from 00:00:00.000; with no log files that starting
         * value is returned.
         */
        private String calculateDataTotalTime() throws ARToolsException{
            String resultTime = "00:00:00.000";
            for(Logs logs : rla.getLogs()){
                for(LogFile logFile : logs.getLogFile()){
                    resultTime = utility.calculateTotalTime(logFile.getDataTimeTaken(), resultTime);
                }
            }
            return resultTime;
        }

        /**
         * Sets time total for definitions and data files within logFile.
         *
         * @param logFile
         * @throws ARToolsException
         */
		private void setTimeDefinitionsAndDataFiles(LogFile logFile)
				throws ARToolsException {
			// For each Adf, sums the elapsed times of its definitions and data files, stores each
			// sum as a time string on the Definitions and DataFiles containers, and adds it to
			// totalDefTime and totalDataTime. Those two fields are never reset, so in directory
			// mode they grow across files; the per-file sums go onto logFile.
			Adf adfObj = null;
			Definitions objDefs = null;
			DataFiles objDFiles = null;
			try {
				if (logFile != null) {
					List<Adf> objAdf = logFile.getAdf();
					long timeTotalDef = 0, timeDef = 0, timeTotalData = 0, timeData = 0;
					Iterator<Adf> iter = objAdf.iterator();
					while (iter.hasNext()) {
						// The per-Adf sums restart for each Adf, while timeTotalDef and
						// timeTotalData keep growing for the whole file.
						timeDef = 0;
						timeData = 0;
						adfObj = iter.next();
						objDefs = adfObj.getDefinitions();
						for (Definition def : objDefs.getDefinition()) {
							timeDef += def.getElapsedTime();
							timeTotalDef += def.getElapsedTime();
						}
						totalDefTime += timeDef;
						String time = utility.convertTimeToString(timeDef);
						objDefs.setTimeTaken(time);
						objDFiles = adfObj.getDataFiles();
						for (DataFile dataF : objDFiles.getDataFile()) {
							timeData += dataF.getElapsedTime();
							timeTotalData += dataF.getElapsedTime();
						}
						totalDataTime += timeData;
						time = utility.convertTimeToString(timeData);
						objDFiles.setTimeTaken(time);
					}

					String strTimeTotalDef = utility
							.convertTimeToString(timeTotalDef);
					logFile.setDefTimeTaken(strTimeTotalDef);
					String timeTotalData1 = utility
							.convertTimeToString(timeTotalData);
					logFile.setDataTimeTaken(timeTotalData1);
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
				throw new ARToolsException(e);
			}
		}

		/**
		 * Logic to read logs from RIK LOGS file, in the older (ARImport) format.
		 * @param rikLine an individual log line
		 */
		private void readLinesOld(String rikLine) throws ARToolsException {
			// Branches are tested in order and only the first match acts; string markers are
			// checked before the regexes, so a line holding a marker never reaches the data file
			// patterns.
			try{
				String timeFromStartOfALine = "";

                //Assign values to patterns
                matcherOldStart = patternOldStart.matcher(rikLine.trim());
                matcherOldEnd = patternOldEnd.matcher(rikLine.trim());
                matcherOldFail = patternOldFail.matcher(rikLine.trim());
				// The version check stands outside the branch chain, so a version line can also
				// trigger a branch below; the latest value is attached to Adf objects built
				// afterwards.
				if (rikLine
						.indexOf(RIKMAIN_RIK_UTILITY_VERSION_TIMESTAMP) != -1) {
					versionString = utility.extractVersion(rikLine);
				}
				//Building object for each of RIKMAIN utility Event
				if ((rikLine.indexOf(LOADAPP_APPLICATION) != -1)
						&& !rikLine.contains(LOAD_COMPLETED_ERRORS_ENCOUNTERED)
						&& !rikLine.contains(LOAD_COMPLETED_WARNINGS_ENCOUNTERED)) {

					adfObject = utility.buildAdfObject(rikLine);
					if (versionString != null) {
						adfObject.setVersion(versionString);
					}
				} else if (rikLine.indexOf(APPLICATION_LOADED_WITHOUT_ANY_ERRORS) != -1	
						|| rikLine.indexOf(LOADAPP_APPLICATION_LOAD_COMPLETED_ERRORS_ENCOUNTERED) != -1	
						|| rikLine.indexOf(LOADAPP_APPLICATION_LOAD_COMPLETED_WARNINGS_ENCOUNTERED) != -1) {
					// Capturing LoadApp- Application load completed successfully and LoadApp- Application load completed with errors 
					timeFromStartOfALine = utility.getTimeFromString(rikLine);
					// Elapsed time runs from the Adf's stored start time to the time read from the
					// completion line.
					if (adfObject != null) {
						adfObject.setEndTime(timeFromStartOfALine);
						long elapsed = utility
								.calculateElapsedTime(
										adfObject.getStartTime(),
										adfObject.getEndTime());
						
						String time = utility.convertTimeToString(elapsed);
						adfObject.setTimeTaken(time);
						// The Adf is added at completion, after all of its definitions and data
						// files have been attached to it.
						logFile.getAdf().add(adfObject);
					}
				}else if (rikLine.indexOf(LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR) != -1) {
					//Capturing all definition
					defObject = utility.buildDefinitionObject(rikLine);
					// extractComponantAndLocale keeps its results inside Utils, so getComponant
					// and getLocale must be read right after it.
					utility.extractComponantAndLocale(defObject.getPath());
					defObject.setComponant(utility.getComponant());
					defObject.setLocale(utility.getLocale());
					// The version is read from the definition line itself and also replaces
					// versionString for objects built afterwards.
					versionString = utility.extractVersion(rikLine);
					if (versionString != null) {
						defObject.setVersion(versionString);
					}
				} else if (rikLine.indexOf(LOADCOMPONENT_DEFINATION_IMPORT_SUCCEEDED_FOR) != -1
						|| rikLine.indexOf(LOADCOMPONENT_DEFINATION_IMPORT_FAILED_FOR) != -1) {
					// Capturing LoadComponent- Definition import succeeded for and LoadComponent- Definition import failed for
					String timeString = null;
					String[] parts = null;
					// The line is split on the matched marker and only the text before it is
					// searched for a time; split reads the marker as a regex.
					if (rikLine
							.indexOf(LOADCOMPONENT_DEFINATION_IMPORT_FAILED_FOR) != -1)



						parts = rikLine
								.split(LOADCOMPONENT_DEFINATION_IMPORT_FAILED_FOR);
					else
						parts = rikLine
								.split(LOADCOMPONENT_DEFINATION_IMPORT_SUCCEEDED_FOR);
					String content = parts[0];
					timeFromStartOfALine = utility.getTimeFromString(content);
					// An end line with no earlier start line is ignored; otherwise the definition
					// joins the current Adf and the Definitions count is reset to the list size.
					if (defObject != null) {
						defObject.setEndTime(timeFromStartOfALine);
						long elapsed = utility.calculateElapsedTime(
								defObject.getStartTime(),
								defObject.getEndTime());
						String time = utility.convertTimeToString(elapsed);
						defObject.setTimeTaken(time);
						defObject.setElapsedTime(elapsed);

						adfObject.getDefinitions().getDefinition().add(defObject);
						adfObject.getDefinitions().setCount(adfObject.getDefinitions().getDefinition().size());
					}
				} else if (matcherOldStart.find()) {
					// Capturing the start time of the DF
					timeFromStartOfALine = "";
					// Group 1 is the bracketed time and groups 4 to 8 rebuild the path. For
					// [10:00:01]  LoadComponent- Starting Data Import for file C:\d\x.arx the time
					// is 10:00:01 and the trimmed path is C:\d\x.arx.
					timeFromStartOfALine = matcherOldStart.group(1).replace("[", "").replace("]", "");
					dFileObject = utility.buildDataFileObject(timeFromStartOfALine);
					String path = "";
					for (int i = 4; i <= 8; i++)
						path = path + matcherOldStart.group(i);
					dFileObject.setPath(path.trim());
					utility.extractComponantAndLocale(dFileObject.getPath());
					dFileObject.setComponant(utility.getComponant());
					dFileObject.setLocale(utility.getLocale());
					matcherPathVersion = patternPathVersion.matcher(path.trim());
					if (matcherPathVersion.find()) {
						// The first backslash segment of regxPath group 7 is taken as the version;
						// paths that do not match are recorded as Fresh Install.
						String version = matcherPathVersion.group(7).split("\\\\")[0];
						dFileObject.setVersion(version);
					} else {
						dFileObject.setVersion("Fresh Install");
					}
					// The dash means no error; the fail branch replaces it.
					dFileObject.setError("-");
				} else if (matcherOldEnd.find()) {
					// In old logs a data file reaches the Adf only here or in the fail branch, so
					// a start line without a matching end line leaves nothing in the report.
					// Groups 6 to 8 give the name and 4 to 8 the path, e.g. x.arx and C:\d\x.arx.
					String path = "";
					String dfName = "";
					timeFromStartOfALine = "";
					timeFromStartOfALine = matcherOldEnd.group(1)
							.replace("[", "").replace("]", "");
					for (int i = 6; i <= 8; i++)
						dfName = dfName + matcherOldEnd.group(i);
					dfName = dfName.trim();
					for (int i = 4; i <= 8; i++)
						path = path + matcherOldEnd.group(i);
					path = path.trim();
					dfName = dfName.replace("\\", "").trim();
					dFileObject.setPath(path);
					dFileObject.setEndTime(timeFromStartOfALine);
					dFileObject.setName(dfName);
					long elapsed = utility.calculateElapsedTime(
							dFileObject.getStartTime(),
							dFileObject.getEndTime());
					String time = utility.convertTimeToString(elapsed);
					dFileObject.setElapsedTime(elapsed);
					dFileObject.setTimeTaken(time);
					adfObject.getDataFiles().getDataFile().add(dFileObject);
					adfObject.getDataFiles().setCount(adfObject.getDataFiles().getDataFile().size());

				} else if (matcherOldFail.find()) {
					String path = "";
					String dfName = "";
					timeFromStartOfALine = "";
					// The fail pattern expects two bracketed fields before the message and takes
					// the time from the second. Group 5, the text between Data Import failed and
					// for file, becomes the error code, while name and path come from groups 9 to
					// 11 and 7 to 11.
					timeFromStartOfALine = matcherOldFail.group(2)
							.replace("[", "").replace("]", "");
					for (int i = 9; i <= 11; i++)
						dfName = dfName + matcherOldFail.group(i);
					dfName = dfName.trim();
					for (int i = 7; i <= 11; i++)
						path = path + matcherOldFail.group(i);
					path = path.trim();
					dfName = dfName.replace("\\", "").trim();
					String error = "Failed with error code : "+matcherOldFail.group(5);
					dFileObject.setPath(path);
					dFileObject.setEndTime(timeFromStartOfALine);
					dFileObject.setName(dfName);
					dFileObject.setError(error);
					long elapsed = utility.calculateElapsedTime(
							dFileObject.getStartTime(),
							dFileObject.getEndTime());
					String time = utility.convertTimeToString(elapsed);
					dFileObject.setElapsedTime(elapsed);
					dFileObject.setTimeTaken(time);
					adfObject.getDataFiles().getDataFile().add(dFileObject);
					adfObject.getDataFiles().setCount(adfObject.getDataFiles().getDataFile().size());

				} else if (rikLine.indexOf(RIKMAIN_COMMAND) != -1) {
					// Utils keeps its own references; the current run and command list are passed
					// in before buildCommandObject and read back after it, so these fields reflect
					// whatever it set.
					utility.setRunObject(runObject);
					utility.setRikCommands(rikCommands);
					commandObject = utility.buildCommandObject(rikLine);
					rikCommands = utility.getRikCommands();
					runObject = utility.getRunObject();
				} else if (rikLine.indexOf(RIKMAIN_RETURNING) != -1) {
					boolean matchFound = false;
					// A return line closes the current Run and resets the Command's count to its
					// number of runs. The Command is added to rikCommands only if no command with
					// the same name is already there, so repeated commands appear once.
					timeFromStartOfALine = utility.getTimeFromString(rikLine);
					if (runObject != null) {
						runObject.setEndTime(timeFromStartOfALine);
						long elapsed = utility.calculateElapsedTime(runObject.getStartTime(), runObject.getEndTime());
						String time = utility.convertTimeToString(elapsed);
						runObject.setTimeTaken(time);
						int runSize = commandObject.getRun().size();
						commandObject.setCount(runSize);

						Iterator<Command> comIterator = rikCommands.getCommand().iterator();
						// The empty-list branch and the loop reach the same result: add the
						// command unless a same-named one exists.
						if (comIterator.hasNext()) {
							while (comIterator.hasNext()) {
								if (comIterator.next().getName().equals(commandObject.getName())){
									matchFound = true; 
									break;
								}
							}
							if (matchFound == false){
								rikCommands.getCommand().add(commandObject);
							}
						}else{
							rikCommands.getCommand().add(commandObject);
						}
						logger.info("endTime = " + timeFromStartOfALine);
					}
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
				throw new ARToolsException(e);

			}
		}

		/**
		 * Logic to read logs from RIK LOGS file, in Java RIKMAIN.
		 * @param rikLine an individual log line
		 */
		private void readLinesNew(String rikLine) throws ARToolsException {
			// Same chain as readLinesOld with extra branches for options and build blocks; a line
			// is consumed by the first branch that matches. Unlike old mode, a DataFile is added
			// to the current Adf as soon as its start line is read and is found again by path on
			// its end or fail line.
			try {
				String timeFromStartOfALine = "";

				//Assign values to patterns
				matcherBuildCmdLine = patternBuildCmdLine.matcher(rikLine.trim());
				matcherNewStart = patternNewStart.matcher(rikLine.trim());
				matcherNewEnd = patternNewEnd.matcher(rikLine.trim());
				matcherNewFail = patternNewFail.matcher(rikLine.trim());
				matcherStartOption = patternStartOption.matcher(rikLine.trim());
				matcherEndOption = patternEndOption.matcher(rikLine.trim());
				matcherOldEnd = patternOldEnd.matcher(rikLine.trim());
				matcherOldFail = patternOldFail.matcher(rikLine.trim());

				if (rikLine
								.indexOf(RIKMAIN_RIK_UTILITY_VERSION_TIMESTAMP) != -1) {
					versionString = utility.extractVersion(rikLine);
				}
				//Building object for each event
				if ((rikLine.indexOf(LOADAPP_APPLICATION) != -1)
						&& !rikLine.contains(LOAD_COMPLETED_ERRORS_ENCOUNTERED)
						&& !rikLine.contains(LOAD_COMPLETED_WARNINGS_ENCOUNTERED)) {

					adfObject = utility.buildAdfObject(rikLine);
					if (versionString != null) {
						adfObject.setVersion(versionString);
					}
				} else if (rikLine.indexOf(APPLICATION_LOADED_WITHOUT_ANY_ERRORS) != -1
						|| rikLine.indexOf(LOADAPP_APPLICATION_LOAD_COMPLETED_ERRORS_ENCOUNTERED) != -1
						|| rikLine.indexOf(LOADAPP_APPLICATION_LOAD_COMPLETED_WARNINGS_ENCOUNTERED) != -1) {

					timeFromStartOfALine = utility.getTimeFromString(rikLine);
					if (adfObject != null) {
						adfObject.setEndTime(timeFromStartOfALine);
						long elapsed = utility
								.calculateElapsedTime(
										adfObject.getStartTime(),
										adfObject.getEndTime());
						String time = utility.convertTimeToString(elapsed);
						adfObject.setTimeTaken(time);
						logFile.getAdf().add(adfObject);
					}
				}
				else if (rikLine.indexOf(LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR) != -1) {

					defObject = utility.buildDefinitionObject(rikLine);								
					utility.extractComponantAndLocale(defObject.getPath());			
					defObject.setComponant(utility.getComponant());
					defObject.setLocale(utility.getLocale());
					versionString = utility.extractVersion(rikLine);

					if (versionString != null) {
						defObject.setVersion(versionString);
					}
				} else if (rikLine
						.indexOf(LOADCOMPONENT_DEFINATION_IMPORT_SUCCEEDED_FOR) != -1
						|| rikLine
								.indexOf(LOADCOMPONENT_DEFINATION_IMPORT_FAILED_FOR) != -1) {

					String timeString = null;
					String[] parts = null;
					if (rikLine
							.indexOf(LOADCOMPONENT_DEFINATION_IMPORT_FAILED_FOR) != -1)
						parts = rikLine
								.split(LOADCOMPONENT_DEFINATION_IMPORT_FAILED_FOR);
					else
						parts = rikLine
								.split(LOADCOMPONENT_DEFINATION_IMPORT_SUCCEEDED_FOR);
					String content = parts[0];
					timeFromStartOfALine = utility.getTimeFromString(content);
					if (defObject != null) {
						defObject.setEndTime(timeFromStartOfALine);
						long elapsed = utility.calculateElapsedTime(
								defObject.getStartTime(),
								defObject.getEndTime());
						String time = utility.convertTimeToString(elapsed);
						defObject.setTimeTaken(time);
						defObject.setElapsedTime(elapsed);

						adfObject.getDefinitions().getDefinition().add(defObject);
						adfObject.getDefinitions().setCount(adfObject.getDefinitions().getDefinition().size());
					}
				}else if (matcherStartOption.find()){
					// Opens an options block: the start time is stored under the trimmed XML path,
					// an empty timing list is created, and the key becomes startOptionFile, so
					// later data file results are filed under it until the finish line. A second
					// start for the same path replaces both the time and the list.
					timeFromStartOfALine = matcherStartOption.group(1).replace("[", "").replace("]", "");
					start.put(matcherStartOption.group(3).trim(), timeFromStartOfALine);
					startOptionFile = matcherStartOption.group(3).trim();
					List<String> listFile = new ArrayList<>();
					files.put(startOptionFile,listFile);
				}else if (matcherBuildCmdLine.find()){
					// Opens a build block keyed by the -o path without quotes. A repeated path
					// gets an underscore and Math.random() appended, e.g. C:\d\x.arx_0.42, so both
					// blocks are kept; generateLogForCommand strips the suffix for display.
					timeFromStartOfALine = matcherBuildCmdLine.group(1).replace("[", "").replace("]", "");
					startBuildFile = matcherBuildCmdLine.group(7).replace("\"","").trim();
					//Make the key unique for a file with the same name
					if(startBuild.containsKey(startBuildFile)){
						startBuildFile = startBuildFile+"_"+Math.random();
						startBuild.put(startBuildFile,timeFromStartOfALine);
					}else {
						startBuild.put(startBuildFile, timeFromStartOfALine);
					}
					List<String> listFile = new ArrayList<>();
					filesBuild.put(startBuildFile, listFile);
				}else if (matcherNewStart.find()) { 
					timeFromStartOfALine = "";
					// Groups 3 to 7 rebuild the path; the DataFile is added at once with error -,
					// and later end or fail lines find it by path.
					timeFromStartOfALine = matcherNewStart.group(1).replace("[", "").replace("]", "");
					dFileObject = utility.buildDataFileObject(timeFromStartOfALine);
					String path = "";
					for(int i=3;i<=7;i++)
						path = path+matcherNewStart.group(i);
					dFileObject.setPath(path.trim());
					utility.extractComponantAndLocale(dFileObject.getPath());
					dFileObject.setComponant(utility.getComponant());
					dFileObject.setLocale(utility.getLocale());
					matcherPathVersion = patternPathVersion.matcher(path.trim());
					if(matcherPathVersion.find()){
						String version = matcherPathVersion.group(7).split("\\\\")[0];
						dFileObject.setVersion(version);
					}else{
						dFileObject.setVersion("Fresh Install");
					}
					dFileObject.setError("-");
					adfObject.getDataFiles().getDataFile().add(dFileObject);
					adfObject.getDataFiles().setCount(adfObject.getDataFiles().getDataFile().size());
				}else if (matcherNewEnd.find()) {
					String path = "";
					String dfName = "";
					timeFromStartOfALine = "";
					// Groups 11 to 13 give the name and 9 to 13 the path. The DataFile is the
					// stored one whose path is contained in the parsed path; the loop does not
					// stop at the first hit, so the last such entry in the Adf is used.
					timeFromStartOfALine = matcherNewEnd.group(1).replace("[", "").replace("]", "");
					for(int i=11;i<=13;i++)
						dfName = dfName+matcherNewEnd.group(i);
					for(int i=9;i<=13;i++)
						path = path+matcherNewEnd.group(i);
					path = path.trim();
					dfName = dfName.replace("\\", "").trim();
					String error = "-";
					DataFile d = null;
					for (DataFile df: adfObject.getDataFiles().getDataFile()) {
						if (path.contains(df.getPath())){
							d = df;
						}
					}
					error = d.getError();
					// The phrase is checked anywhere in the lowercased line; if found, Utils'
					// message for it replaces the error, otherwise the error set on the start line
					// is kept.
					if(rikLine.toLowerCase().contains("records were not")){
						error = utility.getErrorMsg("records were not");
					}
					d.setError(error);
					d.setPath(path);
					d.setEndTime(timeFromStartOfALine);
					d.setName(dfName);
					long totElapsedTime = 0;

					long elapsed = utility.calculateElapsedTime(d.getStartTime(),d.getEndTime());
					String time = utility.convertTimeToString(elapsed);
					d.setElapsedTime(elapsed);
					d.setTimeTaken(time);
					// The timing is filed under the open options key only while that key has no
					// end time yet.
					if(!startOptionFile.equals("")){
						//Add time related data related to file
						if(end.get(startOptionFile) == null) {
							files.get(startOptionFile).add("Time Taken : " + time + "\tFile : " + path.trim());
						}
					}
					int index = 0, fileIndex = -1;
					// For the open build key, an existing timing line containing this path is
					// removed before the new one is added, so a file imported again within one
					// build block keeps only its latest time. Only the first such line is removed.
					if(!startBuildFile.equals("")){
						if(endBuild.get(startBuildFile) == null) {
							// Replace an earlier entry for the same file
							for (String file : filesBuild.get(startBuildFile)) {
								if(file.contains(path)){
									fileIndex = index;
									break;
								}
								index++;
							}
							if(fileIndex != -1){
								filesBuild.get(startBuildFile).remove(fileIndex);
							}
							filesBuild.get(startBuildFile).add("Time Taken : " + time + "\tFile : " + path.trim());
						}
					}

				}else if (matcherNewFail.find()) {
					String path = "";
					String dfName = "";
					timeFromStartOfALine = "";

					// The time is group 1 and the error text group 3; groups 7 to 9 give the name
					// and 4 to 9 the path.
					timeFromStartOfALine = matcherNewFail.group(1).replace("[", "").replace("]", "");
					for(int i=7;i<=9;i++)
						dfName = dfName+matcherNewFail.group(i);

					for(int i=4;i<=9;i++)
						path = path+matcherNewFail.group(i);
					path = path.trim();
                    dfName = dfName.replace("\\", "").trim();

                    String error = matcherNewFail.group(3);
                    DataFile d = null;
                    for (DataFile df: adfObject.getDataFiles().getDataFile()) {
                        if (path.contains(df.getPath())){
                            d = df;
                        }
                    }
                    // The matched message is placed before the stored error, e.g. Import was not
                    // attempted,- for a file whose start line set the dash.
                    error = error +","+d.getError();

                    // The stored path is kept rather than replaced by the parsed one.
                    d.setPath(d.getPath());
					d.setEndTime(timeFromStartOfALine);
					d.setName(dfName);
					d.setError(error);
					long totElapsedTime = 0;
					long elapsed = utility.calculateElapsedTime(d.getStartTime(),d.getEndTime());
					String time = utility.convertTimeToString(elapsed);
					d.setElapsedTime(elapsed);
					d.setTimeTaken(time);
					if(!startOptionFile.equals("")){
						//Add time related data related to file
						if(end.get(startOptionFile) == null){
							files.get(startOptionFile).add("Time Taken : "+time+"\tFile : "+path.trim());
						}
					}
					int index = 0, fileIndex = -1;
					if(!startBuildFile.equals("")){
						if(endBuild.get(startBuildFile) == null){
							// Replace an earlier entry for the same file
							for(String file: filesBuild.get(startBuildFile)){
								if(file.contains(path)){
									fileIndex =index;
									break;
								}
								index++;
							}
							if(fileIndex != -1){
								filesBuild.get(startBuildFile).remove(fileIndex);
							}
							filesBuild.get(startBuildFile).add("Time Taken : "+time+"\tFile : "+path.trim());
						}
					}

				}	else if(matcherEndOption.find()){
					// Closes the options block: its end time is stored and startOptionFile is
					// emptied, so later data file results are no longer filed under any options
					// key.
					timeFromStartOfALine = matcherEndOption.group(1).replace("[", "").replace("]", "");
					end.put(matcherEndOption.group(3).trim(), timeFromStartOfALine);
					startOptionFile = "";
				} else if(matcherOldEnd.find()){
					// In new logs the old-style import-succeeded line marks the end of the current
					// build command: its time is stored under startBuildFile, which is then
					// emptied. If no build block is open, the time is stored under the empty key.
					timeFromStartOfALine = matcherOldEnd.group(1).replace("[", "").replace("]", "");
					endBuild.put(startBuildFile,timeFromStartOfALine);
					startBuildFile = "";
				}else if(matcherOldFail.find()){
					// Same as the succeeded case, but the time comes from the second bracketed
					// field of the failed line.
					timeFromStartOfALine = matcherOldFail.group(2).replace("[", "").replace("]", "");
					endBuild.put(startBuildFile,timeFromStartOfALine);
					startBuildFile = "";
				}else if (rikLine.indexOf(RIKMAIN_COMMAND) != -1) {
					utility.setRunObject(runObject);
					utility.setRikCommands(rikCommands);
					commandObject = utility.buildCommandObject(rikLine);
					rikCommands = utility.getRikCommands();
					runObject = utility.getRunObject();
				} else if (rikLine.indexOf(RIKMAIN_RETURNING) != -1) {
					boolean matchFound = false;
					timeFromStartOfALine = utility.getTimeFromString(rikLine);
					if (runObject != null) {
						runObject.setEndTime(timeFromStartOfALine);
						long elapsed = utility.calculateElapsedTime(
								runObject.getStartTime(),
								runObject.getEndTime());
						String time = utility.convertTimeToString(elapsed);
						runObject.setTimeTaken(time);
						int runSize = commandObject.getRun().size();
						commandObject.setCount(runSize);

						Iterator<Command> comIterator = rikCommands.getCommand()
								.iterator();
						if (comIterator.hasNext()) {
							while (comIterator.hasNext()) {

								if (comIterator.next().getName()
										.equals(commandObject.getName())){
									matchFound = true; 
									break;
								}
							}
							if (matchFound == false){
								rikCommands.getCommand().add(commandObject);
							}
						}else{												
							rikCommands.getCommand().add(commandObject);
						}
						logger.info("endTime = " + timeFromStartOfALine);
					}
				}
			} catch (Exception e) {
			logger.error(e.getMessage());
			throw new ARToolsException(e);
		}
	}

		/**
		 * Calls rikFileAnalysis() for each file.
		 * @param directory
		 * @throws ARToolsException 
		 */
		private void rikDirectoryAnalysis(String directory) throws ARToolsException {
		// File.list returns null when the path is not a directory or cannot be read; that case is
		// only logged, and the run continues with no files.
		try {
			File folder = new File(directory);
			// File.list gives no guaranteed order, so LogFile entries may not follow file name
			// order.
			String[] list = folder.list();
			if (list == null)
				logger.error("Directory does not exists!!");
			else {
				String rikLogFileName = "";
				// Only direct children are analysed and subdirectories are skipped rather than
				// searched; each file becomes a separate LogFile, and the first one that throws
				// ends the loop.
				for (int i = 0; i < list.length; i++) {
					File tempFile = new File(directory, list[i]);
					// Paths are joined with a forward slash on every platform.
					rikLogFileName = directory + "/" + tempFile.getName();
					if (!tempFile.isDirectory()) {
						rikFileAnalysis(rikLogFileName);
					} else {
						if (tempFile.isDirectory()) {
							logger.info("Skipping " + list[i]
									+ " as this is directory");
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new ARToolsException(e);
		}
	}

	/**
	 * Writes the generated RLA object tree to the target XML file.
	 * @param targetPath the path of the target XML file
	 * @throws ARToolsException
	 */
	private void writeOutputFile(String targetPath) throws ARToolsException {
		// Marshals the whole rla tree, with every LogFile from this run, to targetPath through a
		// handler bound to the jaxb package.
		try {
			JAXBHandler rlaJAXBHandler = new JAXBHandler("com.zaldetra.arsys.artools.rikloganalyzer.jaxb");
			rlaJAXBHandler.setTargetFile(new File(targetPath));
			rlaJAXBHandler.writeXML(rla);
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new ARToolsException(e);
		}
	}

		@Override
		public boolean isSupported(ARServerUser reLoginUser)
				throws ARToolsException {
			return false;
		}

		@Override
		public String printUsage() {
			return new String("RIKLogAnalyzer Utility\n"
					+ "Usage: \n"
					+ "GENERATE REPORT MODE : RLA\n"
					+ "\t[-m mode '0:GENERATE-MODE']\n"
					+ "\t[-f file name | -d directory]\n"
					+ " \t[-o output file name] [-t '0:HTML|1:XML|2:CSV']\n"
					+ "\t[-s source-rikLog-format '0:JAVA-IMPORT|1:C-AR-IMPORT']\n"
					+ "\t[-S store statistics (applicable when -s = 0)]\n"
					+ "\n"
					+ "COMPARE REPORT MODE : RLA\n"
					+ "\t[-m mode '1:COMPARE-MODE']\n"
					+ "\t[-f FIRST XML FILE PATH]\n"
					+ " \t[-s SECOND XML FILE PATH]\n" + "\t[-o output XLSX file path]\n");

		}

		@Override
		public ParameterMap acceptParameters() throws ARToolsException {
			// Reads one line of arguments from the console and stores the parsed map in the
			// inherited parameterMap field, the field generateHTMLReport reads -o from.
			try{
			logger.debug("Accepting command-line arguments :");
				String exportString = InputReader.getString("Arguments : ", null);
				this.parameterMap = processCommand(exportString);
				return parameterMap;
			} catch (Exception e) {
				logger.error(e.getMessage());
				throw new ARToolsException(e);
			}
		}

		public static void main(String[] args) {
			// The command instance comes from the factory by type and is registered in the shared
			// command context before any arguments are parsed.
			IARCommand rla = ARCommandFactory
					.createCommand(ARCommandType.AR_COMMAND_RIKLOGANALYZER);
			ParameterMap pm = rla.getParameterMap();
			ARCommandContext.getInstance().setCommandInContext(rla);
			OutputWriter OW = rla.getOutputWriter();
			try {
				// With no arguments the usage text is printed and arguments are read
				// interactively; otherwise they are parsed from args.
				if (args.length == 0) {
					OW.driverPrintPrompt(rla.printUsage());
					pm = rla.acceptParameters();
				} else {
					pm = rla.processCommand(args);
				}
				rla.execute(pm);
			} catch (ARToolsException e) {
				// Errors are logged at debug level and printed, and main then returns normally.
				logger.debug(e.getMessage(), e);
				e.printStackTrace();
			}
		}

	}
