/*
 * Reports, in a CSV file, groups of records on AR forms whose values repeat in field combinations
 * listed in an input file, when no index on the form has exactly that field list. execute opens a
 * server connection from the parameters and hands it to performOperation, which requires an input
 * file (F) and a report directory (R) before calling reportDuplicateRecordCountNew. That method
 * loads "form#ids" lines into a map through loadFormMapNew and turns each form's indexes into
 * strings. checkIndexViolation then runs a grouped SQL count against the form's T table for each
 * listed combination that matches no index, and writes one CSV line per returned row. Parameters
 * come from command-line args or, with none, from console prompts in acceptParameters.
 */
package com.zaldetra.arsys.artools.uniqueindexviolationreporter;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.Parameter.ParameterType;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class UniqueIndexViolationReporterCommand extends ARAbstractCommand {
	private static ARLogger logger = ARLogger.getLogger("artools");
	/**
	 * Absolute path of the report being generated; it is set before any content is written, so it
	 * holds the path even when writing later fails.
	 */
	private String reportFile = null;

	public UniqueIndexViolationReporterCommand() {
		super.commandName = "uivr";
		// acceptCommandParameters fills x, u, p and a with strings and t and r with numbers; F and
		// R are read by performOperation as the input file and the report directory.
		String strOptions = "x*,u*,p*,a*,t#,r#";
		String repOptions = "F*, R*";
		StringBuffer buffOptions = new StringBuffer();
		buffOptions.append(strOptions);
		buffOptions.append(",");
		buffOptions.append(repOptions);
		super.setSchema(buffOptions.toString());
	}

	public static void main(String[] args) {
		IARCommand command = ARCommandFactory
				.createCommand(ARCommandType.AR_COMMAND_UNIQUEINDEXVIOLATIONREPORTER);
		ARCommandContext context = ARCommandContext.getInstance();
		command.getParameterMap();
		context.setCommandInContext(command);
		OutputWriter writer = command.getOutputWriter();
		try {
			ParameterMap map = null;
			// With no arguments the usage text is shown and parameters are collected through the
			// console prompts in acceptParameters.
			if (args.length == 0) {
				writer.driverPrintPrompt(command.printUsage());
				map = command.acceptParameters();
			} else {
				map = command.processCommand(args);
			}
			boolean success = command.execute(map);
			if (success)
				logger.info("Operation performed successfully.");
		} catch (ARToolsException ae) {
			// Failures are only printed; main does not end with an error status.
			ae.printStackTrace();
		}
	}

	public boolean execute(ParameterMap map) throws ARToolsException {
		this.parameterMap = map;
		ARServerUser serverUser;
		try {
			serverUser = ARCommandHelper.getInstance()
					.getARConnection(map, 0).getServerUser();
			// Stores the connection under the key "serverUser" so it can be looked up from the
			// command reference.
			getReference().setCommandReference("serverUser", serverUser);
			boolean result = this.performOperation(serverUser, map);
			return result;
		} catch (ARException e) {
			logger.error("Failed to execute command. " + e);
			throw new ARToolsException(e);
		}
	}

	/* Checks the input and report paths and generates the report */
	private boolean performOperation(ARServerUser serverUser, ParameterMap map)
			throws ARToolsException {
		boolean success = false;
		String inputFile = map.getParameterStringValue('F');
		String reportDirPath = map.getParameterStringValue('R');
		try {
			// A path made only of whitespace counts as missing, and the input file is checked
			// before the report directory, so a call missing both reports the input file.
			if (inputFile != null && !inputFile.trim().equals("")) {
				if (reportDirPath != null && reportDirPath.trim().length() != 0) {
					success = reportDuplicateRecordCountNew(serverUser,
							inputFile, reportDirPath);
				} else {
					throw new ARToolsException("Report file path not provided");
				}

			} else {
				throw new ARToolsException("Input file not provided");
			}
		} catch (ARToolsException e) {
			throw new ARToolsException(e);
		}
		return success;
	}

	// Keeps only the field ids that exist on the form
	/** * @param serverUser
	* @param formName
	* @param fieldValues
	* @return the valid field ids, or null if there are none
	*/
	private String[] validateFieldIdArray(ARServerUser serverUser,
			String formName, String[] fieldValues) {
		// Entries keep their input order; only those that parse as integers and resolve to a field
		// on the form survive.
		List<String> filedValuesArrayList = new ArrayList<String>();
		boolean fldOk = true;
		if (fieldValues == null) {
			return null;
		}
		for (int i = 0; i < fieldValues.length; i++) {
			fldOk = true;
			try {
				// A non-numeric id throws NumberFormatException here and is dropped by the catch
				// below, like an id the server rejects.
				Field fieldObj = serverUser.getField(formName, (new Integer(
						fieldValues[i])).intValue());
				if (fieldObj == null) {
					fldOk = false;
				}
			} catch (Exception e) {
				fldOk = false;
			}
			if (fldOk) {
				filedValuesArrayList.add(fieldValues[i]);
			}
		}
		// Returns null rather than an empty array, so callers test for null to detect that no ids
		// remain.
		if (filedValuesArrayList.isEmpty()) {
			return null;
		}
		return filedValuesArrayList.toArray(new String[0]);
	}

	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {

		try {
			// The admin RPC queue is switched to only after the administrator check passes.
			if (!serverUser.isAdministrator()) {
				System.out
						.println("  **** Must be an Administrator to update IDs");
				return false;
			}
			serverUser.useAdminRpcQueue();
			return true;
		} catch (ARException ae) {
			throw new ARToolsException(ae);
		}
	}

	public String printUsage() {
		/* Command line arguments that can be used for the tool */
		StringBuffer usage = new StringBuffer();
		usage.append("Usage: ");
		usage.append("UniqueIndexViolationReporter (uivr)");
		usage.append("\n");
		usage.append("\t[-F Input File] [-R Report file path]");
		usage.append("\n");
		usage.append("\t[-u user] [-p password] [-a authString] ");
		usage.append("\n");
		usage.append("\t[-x server] [-t tcpPort] [-r rpc]");
		return usage.toString();
	}

	/* Accepting the parameters from the console */
	public ParameterMap acceptParameters() throws ARToolsException {
		int choice = 0;

		try {
			while (true) {
				// Keeps prompting until 1 or 2 is entered.
				choice = InputReader
						.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
				if (choice == 1 || choice == 2)
					break;
			}
			if (choice == 1) {
				String args = InputReader.getString("Arguments : ", null);
				// In command mode the whole argument line is parsed as a single string.
				parameterMap = this.processCommand(args);
			} else {
				parameterMap = new ParameterMap();
				ARCommandHelper helper = ARCommandHelper.getInstance();
				if (helper.getContext() == null) {
					// acceptCommandParameters reads user, server, password, port and RPC queue
					// from the helper's context, so InputReader.getARServerUser is called here
					// when no context exists yet.
					InputReader.getARServerUser();
				}
				acceptCommandParameters(parameterMap);
			}
			return parameterMap;
		} catch (Exception e) {
			throw new ARToolsException(e);
		}

	}

	/* Process of accepting the parameters */
	private void acceptCommandParameters(ParameterMap parameterMap)
			throws ARToolsException {
		/* Gets the input file and report file paths, then the connection settings */
		try {
			String inputFile = acceptInputFilePath();
			Parameter p = new Parameter();
			p.setOption('F');
			p.setValue(inputFile);
			p.setType(ParameterType.STRING);
			parameterMap.addParameter(p);
			String reportDirPath = acceptReportfilepath();
			p = new Parameter();
			p.setOption('R');
			p.setValue(reportDirPath);
			p.setType(ParameterType.STRING);
			parameterMap.addParameter(p);

			// Copies the console connection's settings into the map so execute can open its
			// connection from the same parameters as in command mode.
			ARServerUser serverUserObj = ARCommandHelper.getInstance()
					.getContext();
			p = new Parameter();
			p.setOption('u');
			p.setType(ParameterType.STRING);
			p.setValue(serverUserObj.getUser());
			parameterMap.addParameter(p);

			p = new Parameter();
			p.setOption('x');
			p.setType(ParameterType.STRING);
			p.setValue(serverUserObj.getServer());
			parameterMap.addParameter(p);

			p = new Parameter();
			p.setOption('p');
			p.setType(ParameterType.STRING);
			p.setValue(serverUserObj.getPassword());
			parameterMap.addParameter(p);

			p = new Parameter();
			p.setOption('a');
			p.setType(ParameterType.STRING);
			p.setValue(serverUserObj.getAuthentication());
			parameterMap.addParameter(p);

			p = new Parameter();
			p.setOption('t');
			p.setType(ParameterType.LONG);
			p.setValue(serverUserObj.getPort());
			parameterMap.addParameter(p);

			p = new Parameter();
			p.setOption('r');
			p.setType(ParameterType.INTEGER);
			p.setValue(serverUserObj.getServerRpcQueueNumber());
			parameterMap.addParameter(p);
		} catch (Exception e) {
			throw new ARToolsException(e);
		}

	}

	/* Accept the file path from command prompt */
	private String acceptInputFilePath() {
		// An empty entry yields "", which performOperation rejects as a missing input file.
		String inputFile = InputReader.getString("Enter input file path : ", "");
		return inputFile;
	}

	/* Accept the report file path from command prompt */
	private String acceptReportfilepath() throws ARToolsException {
		String reportFile = InputReader.getString("Enter Report file path : ",
				"");
		return reportFile;
	}

	/* setter and getter method */
	public void setReportFile(String reportFile) {
		this.reportFile = reportFile;
	}

	public String getReportFile() {
		return reportFile;
	}

	/* Report file generation process */
	private boolean reportDuplicateRecordCountNew(ARServerUser serverUser,
			String inputFile, String reportDirPath) throws ARToolsException {
		boolean success = false;
		FileWriter fstream = null;

		File dirObj = new File(reportDirPath);
		// mkdir creates only the last directory, so the parent must already exist; failure returns
		// false instead of throwing.
		if (!dirObj.exists() && !dirObj.mkdir()) {
			logger.error("Unable to create directory - " + reportDirPath);
			return success;
		}

		int year, month, day;
		GregorianCalendar date = new GregorianCalendar();
		date.setTime(new Date());
		year = date.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		month = date.get(Calendar.MONTH) + 1;
		day = date.get(Calendar.DAY_OF_MONTH);

		// Date parts are appended without zero padding, so month 3 and day 7 become "37" after the
		// year; the Timestamp value keeps names from separate runs apart.
		String outfileName = reportDirPath + File.separator + "UVReport_"
				+ year + month + day + "_" + new Timestamp(new Date()).getValue() + ".csv";
		File fileObj = new File(outfileName);
		logger.info(fileObj.getAbsolutePath()
				+ " file is getting generated...");
		setReportFile(fileObj.getAbsolutePath());

		BufferedWriter bufWriter = null;

		try {

			fstream = new FileWriter(outfileName);
			bufWriter = new BufferedWriter(fstream);

			// Each data line holds form, table, the monitored id list, then the SQL row: the count
			// first, then the grouped values.
			String strToWrite = "FORM NAME,TABLE,FIELD IDS,DUPLICATE RECORD COUNT,VALUES";
			bufWriter.write(strToWrite);
			bufWriter.newLine();

			String propFilePath;
			Map<String, List<String>> formMap = new HashMap<String, List<String>>();
			propFilePath = inputFile;
			/* Loads the map using the file */
			if (!propFilePath.equals("")) {
				loadFormMapNew(propFilePath, formMap);
			}
			String formName;
			List<String> actIndexSet = null;
			String fieldString;

			// formMap is a HashMap, so forms appear in the report in no particular order, not in
			// input file order.
			for (Entry<String, List<String>> entry : formMap.entrySet()) {
				formName = entry.getKey();
				List<String> indexFields = entry.getValue();
				logger.info("Processing form: " + formName);
				if (indexFields == null || indexFields.size() == 0) {
					logger.debug("No field id provided for the form: "
							+ formName);
					continue;
				}
				Form formObjReadingdata;
				// A form the server cannot return is skipped with only a debug message.
				try {
					formObjReadingdata = serverUser.getForm(formName);
				} catch (ARException e) {
					logger.debug("The form does not exist on the server, we escape this form and continue");
					continue;
				}
				if (formObjReadingdata == null) {
					continue;
				}
				actIndexSet = new ArrayList<String>();
				List<IndexInfo> indexArray = formObjReadingdata
						.getIndexInfo();
				// Each index becomes a string such as "1;2;3" in the index's own field order, the
				// format the input entries are compared against.
				for (IndexInfo formField : indexArray) {
					fieldString = convertListtoString(formField
							.getIndexFields());
					actIndexSet.add(fieldString);
				}
				// A form with no indexes leaves actIndexSet empty, so none of its entries are
				// checked and it adds nothing to the report.
				if (null != indexFields && indexFields.size() > 0
						&& null != actIndexSet
						&& actIndexSet.size() > 0) {
					checkIndexViolation(indexFields, actIndexSet,
							formName, serverUser, bufWriter);
				}
			}
			// Reached only when every form was processed; any exception from a query or a write
			// aborts the whole report.
			success = true;
		} catch (Exception e) {
			throw new ARToolsException(e);
		} finally {

			try {
				if (bufWriter != null) {
					// Closing the BufferedWriter flushes buffered lines and also closes the
					// underlying FileWriter.
					bufWriter.close();
				}
			} catch (IOException e) {
				throw new ARToolsException(e);
			}
		}
		logger.info("File created.");
		return success;
	}

	/* Main checking process with duplicate counts and its values */
	private void checkIndexViolation(List<String> monitoredarray,
			List<String> actIndexSet, String currentFormName,
			ARServerUser serverUserObj, BufferedWriter bufWriter)
			throws ARException, IOException {
		// Each monitored entry is handled on its own; an entry matching an index string is not
		// queried.
		for (String monitoredIndex : monitoredarray) {
			boolean violationflag = false;
			for (String currentIndex : actIndexSet) {
				// The match is exact text, so "2;1" does not match an index on fields 1 then 2,
				// and inner spaces prevent a match.
				if (currentIndex.equals(monitoredIndex.trim())) {
					violationflag = true;
					break;
				}
			}
			if (violationflag == false) {
				// Single quotes in the form name are doubled so the name stays a single SQL string
				// literal.
				String formSchemaQuery = "SELECT schemaId FROM arschema WHERE name = '"
						+ currentFormName.replace("'", "''") + "'";
				String schemaId = "";
				List<List<Value>> schemaTableIdList = serverUserObj
						.getListSQL(formSchemaQuery, 0, Boolean.FALSE)
						.getContents();
				if (null != schemaTableIdList && !schemaTableIdList.isEmpty()) {
					// If several rows or values come back, schemaId ends up as the last value of
					// the last row.
					for (Iterator<List<Value>> i = schemaTableIdList.iterator(); i
							.hasNext();) {
						List<Value> row = i.next();
						for (Value v : row) {
							schemaId = v.toString();
						}
					}
					logger.debug(currentFormName + " schema schema id: "
							+ schemaId);
					String selectString = "";
					String groupByString = "";
					String havingString = "";
					String having = "";
					String uiqFldSeparator[] = monitoredIndex.split(";");
					// Ids not on the form are removed here, so the SQL below refers only to
					// existing fields.
					uiqFldSeparator = validateFieldIdArray(serverUserObj,
							currentFormName, uiqFldSeparator);
					if (uiqFldSeparator != null
							&& uiqFldSeparator.length >= 1) {
						// For ids 7 and 8 and schemaId 12 this builds SELECT COUNT(C7), C7, C8
						// FROM T12 GROUP BY C7, C8 HAVING ( COUNT(C7) > 1 OR COUNT(C8) > 1 ).
						groupByString = "C" + uiqFldSeparator[0];
						selectString = "COUNT(C" + uiqFldSeparator[0] + ")";
						having = selectString + " > 1";
						havingString = groupByString + " IS NULL ";
						if (uiqFldSeparator.length > 1) {
							for (int j = 1; j < uiqFldSeparator.length; j++) {
								groupByString += ", C" + uiqFldSeparator[j];
								having += " OR COUNT(C" + uiqFldSeparator[j]
										+ ") > 1";
								havingString += "OR  C" + uiqFldSeparator[j]
										+ " IS NULL ";
							}
						}
					} else {
						logger.debug("No valid field id in entry " + monitoredIndex
								+ " for the form: " + currentFormName);
						continue;
					}
					// Within a group all rows share the values, so each COUNT is either the group
					// size or 0 when that column is null; a group is reported when it has at least
					// two rows and at least one non-null column, and the reported count is 0 when
					// the first column is null.
					String statQry = "SELECT " + selectString + ", " + groupByString
							+ " FROM T" + schemaId + " GROUP BY "
							+ groupByString + " HAVING ( " + having + " )";
					// The form and query go to standard output as well as driving the report.
					System.out.println("Form Name :: " + currentFormName);
					System.out.println("sql command: " + statQry);
					SQLResult result = serverUserObj.getListSQL(statQry, 0,
							Boolean.FALSE);
					if (null != result) {
						List<List<Value>> sqlResult = result.getContents();
						if (null != sqlResult) {
							for (List<Value> row : sqlResult) {
								// The id list uses ';' separators, so it stays one CSV column;
								// each line ends with a trailing comma.
								bufWriter.write(currentFormName + "," + "T"
										+ schemaId + "," + monitoredIndex);
								for (Value v : row) {
									bufWriter.write("," + v);
									logger.debug("sql result value: " + v);
								}
								bufWriter.write(",");
								bufWriter.newLine();
							}
						}
					}
				} else {
					// An empty schema lookup means the form has no arschema row, so the entry is
					// skipped with a warning.
					logger.warn("Error while getting form - " + currentFormName
							+ " from the AR Server");
				}
			}
		}
	}

	/* Convert the List to string */
	private String convertListtoString(List<Integer> indexArray) {
		// Joins ids with ';' and no trailing separator, e.g. [1, 2, 3] gives "1;2;3"; an empty
		// list gives "".
		StringBuilder indexString;
		indexString = new StringBuilder();
		int count = 0;
		for (Integer fieldid : indexArray) {
			if (count > 0)
				indexString.append(";");
			indexString.append(fieldid);
			count++;
		}
		return indexString.toString();
	}

	/* Map creation for the given input */
	private void loadFormMapNew(String propFilePath,
			Map<String, List<String>> formMap) throws ARToolsException {
		// Each non-blank line must look like "MyForm#536870913;536870914", which adds
		// "536870913;536870914" to MyForm's list.
		logger.debug("Creating map using file contents");
		File fileObj = new File(propFilePath);
		String formNameNFieldId;
		FileInputStream fstream;
		BufferedReader bufReader;
		try {
			fstream = new FileInputStream(fileObj);
			DataInputStream dstream = new DataInputStream(fstream);
			bufReader = new BufferedReader(new InputStreamReader(dstream));
			formNameNFieldId = null;
			String[] splittedArray;
			while ((formNameNFieldId = bufReader.readLine()) != null) {
				List<String> filedValues = new ArrayList<String>();
				if (formNameNFieldId.trim().equals("")) {
					continue;
				}
				splittedArray = formNameNFieldId.split("#");
				// Lines without '#', with more than one '#', or with nothing after '#' split into
				// other than two parts and are silently ignored.
				if (splittedArray.length == 2) {
					// Repeated lines for one form append to the same list; the form name is not
					// trimmed, so surrounding spaces become part of the key.
					if (formMap.containsKey(splittedArray[0])) {
						filedValues = formMap.get(splittedArray[0]);
						filedValues.add(splittedArray[1]);
					} else {
						filedValues.add(splittedArray[1]);
					}
					formMap.put(splittedArray[0], filedValues);
				}
			}
		} catch (Exception e) {
			logger.error("Error while creating map using input file :"
					+ propFilePath);
			// Only the message of the original exception is passed on to the caller.
			throw new ARToolsException(e.getMessage());
		}

	}
}
