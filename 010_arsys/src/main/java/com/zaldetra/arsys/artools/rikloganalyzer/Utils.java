/*
 * Parses lines of a RIK utility log into the jaxb Command, Run, Adf, Definition and DataFile
 * objects, and computes and formats time spans between log entries. Every marker and delimiter
 * comes from a Properties object read by initConstants, so a Utils built with the no-argument
 * constructor needs setProperties before any parsing call. buildCommandObject also needs
 * setRikCommands first, because it looks up existing commands by name there. Several builders
 * replace shared fields such as runObject on each call, and extractComponantAndLocale stores
 * results that getComponant and getLocale read afterwards.
 */
package com.zaldetra.arsys.artools.rikloganalyzer;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Adf;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Command;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.DataFile;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.DataFiles;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Definition;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Definitions;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.RikCommands;
import com.zaldetra.arsys.artools.rikloganalyzer.jaxb.Run;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Utils class provides functionality by which we can locate some data from input log file with help of
 * delimiters (tokens like , <#, etc ).
 */

public class Utils {
	private ARLogger logger = ARLogger.getLogger(Utils.class);

	/**
	 * Holds the DataFile built by the latest buildDataFileObject or buildDataFileObjectOld call
	 * and is replaced on each call.
	 */
	private DataFile dFileObject = null;
	/**
	 * Definitions and DataFiles containers created anew on every buildAdfObject call and attached
	 * to the Adf it returns.
	 */
	private Definitions definitionsObject = null;
	private DataFiles dataFilesObject = null;
	/**
	 * Run created by the latest buildCommandObject call, even when that call returns null;
	 * getRunObject exposes it to the caller.
	 */
	private Run runObject = null;
	/**
	 * Known commands searched by name in buildCommandObject; it stays null until setRikCommands is
	 * called.
	 */
	private RikCommands rikCommands = null;

	/*
	 * Delimiters and tokens, taken out from the properties file.
	 */
	
	private String RIKMAIN_RIK_UTILITY_VERSION_TIMESTAMP = null;
	/**
	 * Stored with a trailing space appended, and later used as a regex in String.split.
	 */
	private String RIKMAIN_TIMESTAMP = null;
	private String VERSION_SPLIT = null;
	private String VERSION_LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR = null;
	private String VERSION_LOADCOMPONENT_STARTING_DATA_IMPORT_FOR_FILE = null;

	private String WORKFLOW = null;
	private String PRE_INSTALL = null;
	private String INSTALL = null;
	private String POST_INSTALL = null;
	private String INITIALIZE = null;
	private String UPGRADE = null;
	private String FRESH_INSTALL = null;

	private String LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR = null;
	private String LOADCOMPONENT_STARTING_DATA_IMPORT_FOR_FILE = null;

	private String LOADAPP_APPLICATION = null;
	private String LOADAPP_APPLICATION_DELIMITER = null;

	private String RIKMAIN_COMMAND = null;
	private String RIKMAIN_SPLIT_DELIM1 = null;
	private String RIKMAIN_SPLIT_DELIM2 = null;
	private String DATAFILENAME_SPLIT = null;
	private String DATAFILEPATH_REGEX = null;

	private String TIME_FROM_STRING_TOKEN = null;
	private String TIME_FROM_STRING_CONTENT = null;

	private Properties properties = null;
	/**
	 * Set only by extractComponantAndLocale, which resets it and locale to empty before each scan.
	 */
	private String componant;
	private String locale;

	/**
	 * Leaves every delimiter null; call setProperties before using the parsing methods.
	 */
	public Utils() {

	}

	public Utils(Properties properties) {
		this.properties = properties;
		// Initialize properties value 
		initConstants();
	}

	/**
	 * Copies the delimiter properties into fields; several of them are later used as regular
	 * expressions by String.split, so regex metacharacters in the property values act as regex
	 * syntax. The defimport and dataimport keys are each read into two fields.
	 */
	private void initConstants() {
		RIKMAIN_RIK_UTILITY_VERSION_TIMESTAMP = this.properties.getProperty("rla.delim.version.verstr");
		RIKMAIN_TIMESTAMP = this.properties.getProperty("rla.delim.version.split.timestamp") + " ";
		VERSION_SPLIT = this.properties.getProperty("rla.delim.version.split.complete");

		VERSION_LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR = this.properties.getProperty("rla.delim.version.defimport");
		VERSION_LOADCOMPONENT_STARTING_DATA_IMPORT_FOR_FILE = this.properties.getProperty("rla.delim.version.dataimport");

		WORKFLOW = this.properties.getProperty("rla.delim.version.workflow");
		PRE_INSTALL = this.properties.getProperty("rla.delim.version.pre_install");
		INSTALL = this.properties.getProperty("rla.delim.version.install");
		POST_INSTALL = this.properties.getProperty("rla.delim.version.post_install");
		INITIALIZE = this.properties.getProperty("rla.delim.version.initialize");
		UPGRADE = this.properties.getProperty("rla.delim.version.upgrade");
		FRESH_INSTALL = this.properties.getProperty("rla.delim.version.fresh");

		LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR = this.properties.getProperty("rla.delim.version.defimport");
		LOADCOMPONENT_STARTING_DATA_IMPORT_FOR_FILE = this.properties.getProperty("rla.delim.version.dataimport");

		LOADAPP_APPLICATION = this.properties.getProperty("rla.delim.application") + " ";
		LOADAPP_APPLICATION_DELIMITER = this.properties.getProperty("rla.delim.application.split");

		RIKMAIN_COMMAND = this.properties.getProperty("rla.delim.command.start");
		RIKMAIN_SPLIT_DELIM1 = this.properties.getProperty("rla.delim.command.split1");
		RIKMAIN_SPLIT_DELIM2 = this.properties.getProperty("rla.delim.command.split2");
		DATAFILENAME_SPLIT = this.properties.getProperty("rla.delim.component.token");
		DATAFILEPATH_REGEX = this.properties.getProperty("rla.delim.command.datafilepath.regex");

		TIME_FROM_STRING_TOKEN = this.properties.getProperty("rla.delim.application.time.split");
		TIME_FROM_STRING_CONTENT = this.properties.getProperty("rla.delim.application.time.content");
	}

	/**
	 * @param line
	 * @return Command.
	 * @throws ARToolsException
	 * Method builds a runObject and adds into commandObject. 
	 */
	public Command buildCommandObject(String line) throws ARToolsException {
		Command commandObject = null;
		Command command = null;
		boolean flag = false;
		String subCommand ;
		try {
			runObject = new Run();
			// Lines without the command marker fall through to the null return, leaving only the
			// fresh runObject behind.
			if (line.indexOf(RIKMAIN_COMMAND) != -1) {
				String time = null;
				time = getTimeFromString(line);
				runObject.setStartTime(time);
				logger.info("startTime = " + time);
				// The parameters are the text after the first DELIM1 match, and the subcommand is
				// the third field of those parameters split on DELIM2.
				String[] split1 = line.split(RIKMAIN_SPLIT_DELIM1);
				
				runObject.setParameters(split1[1]);
				
				subCommand = split1[1].split(RIKMAIN_SPLIT_DELIM2)[2];
				logger.info("Subcommand = " + subCommand);
				// Reuses an existing Command with the same name so that repeated runs of one
				// subcommand collect under one object; a newly created Command is not added to
				// rikCommands here.
				for (Iterator<Command> iterator = rikCommands.getCommand().iterator(); iterator.hasNext();) {
					command = iterator.next();
					if (command.getName().equals(subCommand)) {
						commandObject = command;
						flag = true;
						break;
					}
				}
				if (flag == true) {
					commandObject = command;
				} else {
					commandObject = new Command();
				}
				commandObject.setName(subCommand);
				// Appends rather than replaces, so a reused Command keeps the runs from earlier
				// lines.
				commandObject.getRun().add(runObject);
				return commandObject;
			}
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
		return null;
	}

	/**
	 * @param line 
	 * @return Adf
	 * @throws ARToolsException
	 * Method builds a adfObject that will be used by importer. 
	 */
	public Adf buildAdfObject(String line) throws ARToolsException {
		Adf adfObject = null;
		String startTime = null;
		String name = null;
		String[] line1 = null;
		String[] split2 = null;
		try {
			// Always returns a new Adf, never null; when the application marker is absent it is
			// returned empty, with no name, start time or containers.
			adfObject = new Adf();
			definitionsObject = new Definitions();
			dataFilesObject = new DataFiles();

			if (line.indexOf(LOADAPP_APPLICATION) != -1) {
				// The start time is read from the text before the marker, and the name is the
				// second piece of the last segment split on the application delimiter; with fewer
				// than two pieces the name stays unset.
				line1 = line.split(LOADAPP_APPLICATION);
				startTime = getTimeFromString(line1[0]);
				split2 = line1[line1.length - 1].split(LOADAPP_APPLICATION_DELIMITER);
				if (split2.length >= 2)
					name = split2[1];
				if (name != null) {
					adfObject.setName(name);
					logger.info("ADF Name = " + name);
				}
				adfObject.setStartTime(startTime);
				adfObject.setDefinitions(definitionsObject);
				adfObject.setDataFiles(dataFilesObject);
			}
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
		return adfObject;
	}

	/**
	 * @param lineText
	 * @return  DataFile
	 * @throws ARToolsException
	 * Method builds a dataFileObject and sets its startTime if the line starts a data import.   
	 */
	public DataFile buildDataFileObjectOld(String lineText) throws ARToolsException {
		String startTime = null;
		dFileObject = null;
		try {
			dFileObject = new DataFile();
			// A DataFile is returned in every case, but its start time is set only when the line
			// holds the data-import marker.
			if (lineText.indexOf(LOADCOMPONENT_STARTING_DATA_IMPORT_FOR_FILE) != -1) {
				startTime = getTimeFromString(lineText);
				dFileObject.setStartTime(startTime);
			}
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
		return dFileObject;
	}

	/**
	 * @param lineText
	 * @return DataFile
	 * @throws ARToolsException
	 * Method builds a dataFileObject using lineText which was passed 
	 */
	public DataFile buildDataFileObject(String lineText) throws ARToolsException {
		dFileObject = null;
		try {
			dFileObject = new DataFile();
			// The passed text is stored as the start time unchanged, so the caller must already
			// have extracted the time.
			dFileObject.setStartTime(lineText);
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
		return dFileObject;
	}

	/**
	 * @param lineText
	 * @return Definition
	 * @throws ARToolsException
	 * Method builds defObject from lineText, if definition is spotted.  
	 */
	public Definition buildDefinitionObject(String lineText) throws ARToolsException {
		Definition definition = null;
		String startTime = null;
		String[] line1 = null;
		String returnLine = null;
		StringTokenizer stk = null;
		int totalTokens = 0;
		String defName = null;
		try {
			definition = new Definition();
			// Without the definition-import marker an empty Definition is returned.
			if (lineText.indexOf(LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR) != -1) {
				line1 = lineText.split(LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR);
				// The path is the trimmed text after the last marker occurrence, and the start
				// time is read from the text before the first one.
				returnLine = line1[line1.length - 1].trim();
				startTime = getTimeFromString(line1[0]);
				int i = 0;
				// StringTokenizer treats each character of this string as a delimiter, so the path
				// splits on slashes, backslashes, pipes and square brackets; the loop stops on the
				// final token, which becomes the definition name.
				stk = new java.util.StringTokenizer(returnLine, "[\\|/]");
				totalTokens = stk.countTokens();
				while (stk.hasMoreTokens() && i != totalTokens) {
					defName = stk.nextToken();
					i++;
				}
				definition.setName(defName);
				definition.setPath(returnLine);
				definition.setStartTime(startTime);
			}
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
		return definition;
	}

	/**
	 * @param line
	 * Method exract out componentAndLocale from line passed(string).  
	 */
	public void extractComponantAndLocale(String line) {
		componant = "";
		locale = "";
		// The regex matches a single backslash, so the line is split into Windows path segments.
		String[] split = line.split("\\\\");
		for (int i = 0; i < split.length; i++) {
			// A trimmed segment equal to workflow that is followed by a locale segment and then a
			// segment that is exactly "." yields the segment before workflow as the component and
			// the one after as the locale. For example a\comp\workflow\en\.\x gives comp and en. A
			// later match overwrites an earlier one.
			if (split[i].trim().equals("workflow")) {
				// Returning here ends the whole scan, keeping whatever an earlier segment already
				// set.
				if (i + 2 >= split.length)
					return;
				if (i + 1 >= split.length)
					return;
				if (split[i + 2].equals(".")) {
					componant = split[i - 1].trim();
					locale = split[i + 1].trim();
				}
			}
		}
	}

	/**
	 * @param line
	 * @return version 
	 * method extracts out RIK utility version from line and return version variable. 
	 */
	public String extractVersion(String line) {
		String verRIKUtility = null;

		// A version-marker line is split on the timestamp delimiter, and the text after its first
		// occurrence is split on VERSION_SPLIT; the first three pieces are joined without
		// separators.
		if (line.indexOf(RIKMAIN_RIK_UTILITY_VERSION_TIMESTAMP) != -1) {
			String temp[] = null;
			String version;
			temp = line.split(RIKMAIN_TIMESTAMP);
			version = temp[1];

			String vers[] = version.split(VERSION_SPLIT);
			verRIKUtility = vers[0] + vers[1] + vers[2];
		} else if ((line.indexOf(VERSION_LOADCOMPONENT_STARTING_DEFINATION_IMPORT_FOR) != -1) || (line.indexOf(VERSION_LOADCOMPONENT_STARTING_DATA_IMPORT_FOR_FILE) != -1)) {

			// Import lines are tokenized on slashes, backslashes, pipes and brackets, then
			// searched for a workflow token followed by a pre-install, install, post-install,
			// initialize or upgrade token; the token after that phase is returned at once.
			StringTokenizer st = new java.util.StringTokenizer(line, "[\\|/]");
			int count = st.countTokens();
			String[] tokens = new String[count];
			int i = 0;
			while (st.hasMoreTokens()) {
				tokens[i] = st.nextToken();
				i++;
			}
			for (int j = 0; j < tokens.length; j++) {
				if ((tokens[j].compareToIgnoreCase(WORKFLOW) == 0)) {
					if ((tokens[j + 1].compareToIgnoreCase(PRE_INSTALL) == 0) || (tokens[j + 1].compareToIgnoreCase(INSTALL) == 0) || (tokens[j + 1].compareToIgnoreCase(POST_INSTALL) == 0) || (tokens[j + 1].compareToIgnoreCase(INITIALIZE) == 0)
							|| (tokens[j + 1].compareToIgnoreCase(UPGRADE) == 0)) {
						return tokens[j + 2];
					}
				} else {
					// Any token that is not the workflow token sets the result to the
					// fresh-install value, so an import line without a matching workflow/phase
					// pair reports a fresh install. Lines matching neither marker return null.
					verRIKUtility = FRESH_INSTALL;
				}
			}
		}
		return verRIKUtility;
	}

	/**
	 * @param path
	 * @return dataFileName
	 * method splits out datafile name from string Path and return dataFileName variable. 
	 */
	public String getDataFileName(String path) {
		StringTokenizer stk1 = null;
		int totalTokens = 0;
		String dataFileName = null;
		stk1 = new java.util.StringTokenizer(path, "[\\|/]");
		totalTokens = stk1.countTokens();
		// Skips tokens until only one remains, so the file name is the last slash-, backslash-,
		// pipe- or bracket-separated token; the path must yield at least one token.
		while (stk1.hasMoreTokens()) {
			if (totalTokens == 1) {
				dataFileName = stk1.nextToken();
				break;
			}
			totalTokens--;
			stk1.nextToken();
		}
		// Keeps the part before the first match of the component token regex; for example, with a
		// token that matches a dot, users.arx becomes users.
		dataFileName = dataFileName.split(DATAFILENAME_SPLIT)[0];
		return dataFileName;
	}

	/**
	 * @param line
	 * @return path
	 * method exract out datafile path from string line.  
	 */
	public String getDataFilePath(String line) {
		String path[] = null;
		// Returns the trimmed text after the last regex match; if the regex never matches, the
		// whole line comes back trimmed.
		path = line.split(DATAFILEPATH_REGEX);
		return path[path.length - 1].trim();
	}

	/**
	 * @param text
	 * @return time
	 * @throws ARToolsException
	 * method exract out time from string text: the first token not containing the time content marker.
	 */
	public String getTimeFromString(String text) throws ARToolsException {
		String token = null;
		try {
			// Each character of the time-split property acts as a delimiter. The first token
			// lacking the content marker is returned; if every token has it, the last token is
			// returned, and text with no tokens gives null.
			StringTokenizer st = new StringTokenizer(text, TIME_FROM_STRING_TOKEN);
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if (!token.contains(TIME_FROM_STRING_CONTENT))
					break;
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw new ARToolsException(ex);
		}
		return token;
	}

	/**
	 * @param millis
	 * @return timeString
	 * @throws ARToolsException
	 * method converts time into string passed as millis.
	 */
	public String convertTimeToString(long millis) throws ARToolsException {
		String timeString;
		String seconds;
		String minutes;
		String hours;
		long totalSeconds = millis / 1000;
		int counter = 0;
		try {
			long millisec = 0;
			millisec = millis % 1000;
			// Hours are not wrapped at 24, so long spans keep counting hours.
			seconds = Integer.toString((int) (totalSeconds % 60));
			minutes = Integer.toString((int) ((totalSeconds % 3600) / 60));
			hours = Integer.toString((int) (totalSeconds / 3600));

			// Hours of 100 or more keep all their digits, and the milliseconds take three digits.
			// Example: 3723004 ms gives "01:02:03.004".
			while (counter < 2) {
				if (seconds.length() < 2)
					seconds = "0" + seconds;
				if (minutes.length() < 2)
					minutes = "0" + minutes;
				if (hours.length() < 2)
					hours = "0" + hours;
				counter++;
			}
			timeString = hours + ":" + minutes + ":" + seconds + "." + String.format("%03d", millisec);
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
		return timeString;
	}

	/**
	 * @param beginNextVersion
	 * @param endDate
	 * @return totalTime
	 * @throws ARToolsException
	 * Method calculates and return totalTime from endDate and beginNextVersion if both are given. 
	 */
	public long calculateElapsedTime(String beginNextVersion, String endDate) throws ARToolsException {
		String initialDateFormat = "EEE MMM d HH:mm:ss.S";
		long totalTime = 0;
		Date endDateFormat;
		Date beginnextVerFormat;

		try {
			// The pattern carries no year, so both texts parse into the same default year and the
			// difference covers only day, time and milliseconds; the result is end minus begin in
			// milliseconds and is negative when the end is earlier. A parse failure is wrapped in
			// ARToolsException.
			SimpleDateFormat sdf = new SimpleDateFormat(initialDateFormat);
			beginnextVerFormat = sdf.parse(beginNextVersion);
			endDateFormat = sdf.parse(endDate);

			long endTime = endDateFormat.getTime();
			long beginTime = beginnextVerFormat.getTime();
			
			totalTime = endTime - beginTime;
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
		return totalTime;
	}

	/**
	 * @param endDate
	 * @param beginNextVersion
	 * @return totaltime
	 * @throws ARToolsException
	 * Method calculates and return totaltime from endDate and beginNextVersion if both are given.
	 */
	public String calculateTotalTime(String endDate, String beginNextVersion) throws ARToolsException {
		String totaltime = "";
		try {
			// Both arguments must be hh:mm:ss.fff spans. The digits after the dot are read as a
			// whole number of milliseconds, so .5 counts as 5 ms, not 500.
			String[] endDateSplit = endDate.split(":");
			int end_hh = Integer.parseInt(endDateSplit[0]);
			int end_mm = Integer.parseInt(endDateSplit[1]);
			int end_ss = Integer.parseInt(endDateSplit[2].split("\\.")[0]);
			int end_ms_s = Integer.parseInt(endDateSplit[2].split("\\.")[1]);

			String[] beginNextVerSplit = beginNextVersion.split(":");
			int begin_hh = Integer.parseInt(beginNextVerSplit[0]);
			int begin_mm = Integer.parseInt(beginNextVerSplit[1]);
			int begin_ss = Integer.parseInt(beginNextVerSplit[2].split("\\.")[0]);
			int begin_ms_s = Integer.parseInt(beginNextVerSplit[2].split("\\.")[1]);
			int sum1 = 0;

			// Adds the two spans with carries from milliseconds up to hours. For example
			// 01:59:59.900 plus 00:00:00.200 gives 1100 ms, kept as 100 with carry 1; seconds 60
			// become 0 with carry 1; minutes 60 become 0 with carry 1; hours 2, so the result is
			// 02:00:00.100.
			sum1 = end_ms_s + begin_ms_s;
			int total_ms_s = sum1 % 1000;

			sum1 = end_ss + begin_ss + (sum1 / 1000);
			int total_ss = sum1 % 60;

			sum1 = end_mm + begin_mm + (sum1 / 60);
			int total_mm = sum1 % 60;

			sum1 = end_hh + begin_hh + (sum1 / 60);
			int total_hh = sum1;

			String timeString = total_hh + "";
			if (timeString.length() == 1) {
				timeString = "0" + timeString;
			}

			if ((total_mm + "").length() == 1) {
				timeString += ":0" + total_mm;
			} else {
				timeString += ":" + total_mm;
			}

			if ((total_ss + "").length() == 1) {
				timeString += ":0" + total_ss;
			} else {
				timeString += ":" + total_ss;
			}

			timeString += ".";
			// Pads milliseconds to three digits, for example 7 becomes 007 and 45 becomes 045.
			if ((total_ms_s + "").length() == 1) {
				timeString += "00";
			} else if ((total_ms_s + "").length() == 2) {
				timeString += "0";
			}
			timeString += total_ms_s;

			totaltime = timeString;
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
		return totaltime;
	}

	/**
	 * 
	 * @param beginJVMDate
	 * @param endDate
	 * @return totalJVMtime
	 * @throws ARToolsException
	 * Method calculates and returns totalJVMtime, between beginJVMDate and endDate
	 */
	public long calculateJVMTime(String beginJVMDate, String endDate) throws ARToolsException {
		String pattern = "EEE MMM d HH:mm:ss.S";
		String patternBeginJVM = "MMM d, yyyy HH:mm:ss.S";
		String patternJVMTerm = "EEE MMM d HH:mm:ss yyyy";
		long totalTime = 0;
		long totalJVMtime = 0;
		Date endDateFormat = null;
		Date beginJVMDateFormat = null;

		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			SimpleDateFormat simpleDateFormatBeginJVM = new SimpleDateFormat(patternBeginJVM);
			Date datedateJVMTerm = null;
			String modifiedEndDate = null;
			try {
				// The end date may carry a year in either of two layouts; the comma form is tried
				// first and the other form is the fallback, whose own parse failure ends up
				// wrapped in ARToolsException.
				datedateJVMTerm = simpleDateFormatBeginJVM.parse(endDate);
			} catch (Exception exception) {
				SimpleDateFormat simpleDateFormatJVMTerm = new SimpleDateFormat(patternJVMTerm);
				datedateJVMTerm = simpleDateFormatJVMTerm.parse(endDate);
			}
			// Reformatting the end date into the yearless pattern and parsing it again drops its
			// year, so it is compared with the begin date on the same yearless basis.
			modifiedEndDate = simpleDateFormat.format(datedateJVMTerm);
			beginJVMDateFormat = simpleDateFormat.parse(beginJVMDate);

			endDateFormat = simpleDateFormat.parse(modifiedEndDate);
			totalTime = endDateFormat.getTime() - beginJVMDateFormat.getTime();

			totalJVMtime = totalTime;
		} catch (Exception expObj) {
			throw new ARToolsException(expObj);
		}
		return totalJVMtime;
	}

	/**
	 * @return timeStamp
	 */
	public String getCurrentTimeStamp() {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new java.util.Date());
		int year = gc.get(GregorianCalendar.YEAR);
		int month = gc.get(GregorianCalendar.MONTH) + 1;
		int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
		Timestamp timeNow = new Timestamp(new Date());
		long time = timeNow.getValue();
		// Year, month and day are joined without zero padding, so the date part varies in length,
		// and then an underscore and the value of a Timestamp for the current moment are appended.
		String timeStamp = year + "" + month + day + "_" + time;

		return timeStamp;
	}

	public Run getRunObject() {
		return runObject;
	}

	public void setRunObject(Run runObject) {
		this.runObject = runObject;
	}

	public RikCommands getRikCommands() {
		return rikCommands;
	}

	public void setRikCommands(RikCommands rikCommands) {
		this.rikCommands = rikCommands;
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Rereads every delimiter from the new properties, so later parsing calls use the new values.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
		initConstants();
	}

	/**
	 * @param lineText
	 * @return errorMessage
	 */
	public String getErrorMsg(String lineText) {
		String errorMessage = "";

		// Matching is on the whole text ignoring case, not on a substring; any text other than
		// these five phrases gives an empty string.
		if (lineText.equalsIgnoreCase("records were not")) {
			errorMessage = "Some Records Not Imported";
		} else {
			if (lineText.equalsIgnoreCase("Cannot import")) {
				errorMessage = "Cannot Import Data";
			} else if (lineText.equalsIgnoreCase("was not attempted")) {
				errorMessage = "Import was not attempted";
			} else if (lineText.equalsIgnoreCase("Cannot open datafile")) {
				errorMessage = "Unable to open datafile";
			} else if (lineText.equalsIgnoreCase("Exception")) {
				errorMessage = "Exception Occured";
			} else {
				errorMessage = "";
			}
		}
		return errorMessage;
	}

	/**
	 * @return componant
	 */
	public String getComponant() {
		return componant;
	}

	/**
	 * @return locale
	 */
	public String getLocale() {
		return locale;
	}
}
