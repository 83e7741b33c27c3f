/*
 * Implements the ftshandler tool, which enables, disables or reports full-text-search (FTS)
 * settings for AR server forms. Parameters come either from command arguments or from an
 * interactive prompt sequence, and main chooses between them by whether any arguments were given.
 * execute then obtains a server connection from the parameter map and hands off to
 * performOperation. performOperation dispatches on the -d operation code to FTSIndexer or
 * FTSReportGenerator. For disabling, the form and field IDs come from -s and -f, or from lines of
 * the -F file when no form name is given.
 */
package com.zaldetra.arsys.artools.ftshandler;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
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
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class FTSHandler extends ARAbstractCommand {

	private static ARLogger logger = ARLogger.getLogger("artools");

	public FTSHandler() {
		// Connection options and command options are joined into one comma-separated string and
		// passed to the base class as this command's option schema.
		String connParams = "x*,u*,p*,a*,t#,r#";
		String cmdParams = "R*,d#,s*,f*, F*";

		commandName = "ftshandler";
		StringBuffer parameterBuff = new StringBuffer();
		parameterBuff.append(connParams).append(",").append(cmdParams);
		super.setSchema(parameterBuff.toString());
	}

	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		this.parameterMap = parameterMap;
		try {
			// Obtains the connection from the parameter map and records its server user under the
			// reference key "serverUser" before running the operation; an ARException raised while
			// setting this up is logged and rethrown as ARToolsException.
			ARServerUser serverUser = ARCommandHelper.getInstance()
					.getARConnection(parameterMap, 0).getServerUser();
			getReference().setCommandReference("serverUser", serverUser);
			return performOperation(serverUser, parameterMap);
		} catch (ARException e) {
			logger.error("Failed to execute command. " + e);
			throw new ARToolsException(e);
		}
	}

	private boolean performOperation(ARServerUser serverUser,
			ParameterMap parameterMap) throws ARToolsException {
		// Stays false when -d is not 0, 1 or 2, because no switch case matches.
		boolean success = false;
		int dataCode = parameterMap.getParameterIntValue('d');
		String formName = parameterMap.getParameterStringValue('s');
		List<FTSHandlerInput> inputList = new LinkedList<FTSHandlerInput>();

		// Only the disable operation uses inputList. A non-empty -s wins over -F: for example, -d
		// 1 -s MyForm -f 536870913,8 yields one input with two field IDs, and the file is never
		// read.
		if (dataCode == 1) {
			if (formName == null || formName.equals("")) {
				inputList = getInputFromFile(parameterMap
						.getParameterStringValue('F'), inputList);

			} else {
				String fieldIds = parameterMap.getParameterStringValue('f');
				FTSHandlerInput inputObject = new FTSHandlerInput(formName,
						fieldIds);
				inputList.add(inputObject);
			}
		}

		try {
			FTSIndexer indexer = new FTSIndexer();

			switch (dataCode) {

			case 0:
				// For enable, the -R value names the file whose FTS properties are applied, not an
				// output report; the interactive path also stores this path under R.
				String fileName = parameterMap.getParameterStringValue('R');
				success = indexer.enableFTSPropsFromFileAsInput(serverUser,
						fileName);
				break;

			case 1:
				success = indexer.disableFTS(serverUser, inputList);
				break;

			case 2:
				String reportFileName = parameterMap.getParameterStringValue('R');
				String inputFileName = parameterMap.getParameterStringValue('F');
				FTSReportGenerator reportGenerator = new FTSReportGenerator();
				// Report passes the -s form name and the -F path through unchanged; inputList is
				// not built for this code.
				success = reportGenerator.reportFTSProperty(serverUser, formName,
						inputFileName, reportFileName);

			}

		} catch (ARToolsException ae) {
			throw new ARToolsException(ae);
		}

		return success;
	}

	/**
	 * Appends one FTSHandlerInput per line to the given list and returns that same list. Any
	 * failure, such as a missing file or an I/O error, is logged and rethrown carrying only the
	 * original message.
	 */
	private List<FTSHandlerInput> getInputFromFile(String fileName,
			List<FTSHandlerInput> inputList) throws ARToolsException {
		File inFile = new File(fileName);
		String line = "";

		try {
			FileInputStream fis = new FileInputStream(inFile);
			DataInputStream dis = new DataInputStream(fis);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(dis));

			// Each line: formName~~fieldIds; reading stops at the first blank line
			while (((line = reader.readLine()) != null)
					&& !(line.trim().equals(""))) {
				String formName = "";
				String fieldIds = "";

				// The form name is always token 0, and field IDs are taken only when exactly two
				// tokens result. For example, "MyForm~~1,8" gives MyForm with IDs 1 and 8, while
				// "MyForm" alone or "A~~1~~2" leaves fieldIds empty, so that input carries no
				// field IDs.
				String tokens[] = line.split("~~");

				formName = tokens[0];

				if (tokens.length == 2)
					fieldIds = tokens[1];

				FTSHandlerInput inputObject = new FTSHandlerInput(formName,
						fieldIds);
				inputList.add(inputObject);
			}

			dis.close();
			fis.close();
		} catch (Exception e) {
			logger.error("File not found or wrong file format :" + fileName);
			throw new ARToolsException(e.getMessage());
		}
		return inputList;
	}


	/**
	 * Non-administrators get a console message and false; for administrators the server user is
	 * switched to the admin RPC queue before returning true.
	 */
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
		try {
			if (!serverUser.isAdministrator()) {
				System.out
						.println("  **** Must be an Administrator to update IDs");
				return false;
			}

			serverUser.useAdminRpcQueue();
		} catch (ARException e) {
			throw new ARToolsException(e);
		}

		return true;
	}

	public String printUsage() {
		return new String(
				"Usage: FTSHandler"
						+"\n\t[-u user] [-p password] [-a authString] "
						+"\n\t[-x server] [-t tcpPort] [-r rpc]"
						+"\t[-d operation type (0:Enable FTS, 1:Disable FTS, 2:Report)]"
						+"\n\t[[-s source name  -f field Ids  (comma seperated list)] | -F input file path]"
						+" [-R Report file path]"
						+"\n");
	}

	/**
	 * Loops until the user picks 1 or 2. Mode 1 reads one argument line and passes it to
	 * processCommand. Mode 2 prompts field by field, first asking for a server login when the
	 * helper has no context, because acceptCommandParameters copies connection values from that
	 * context. Any exception is wrapped in ARToolsException.
	 */
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
			int menuChoice = 0;
			do {
				menuChoice = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
			} while (menuChoice != 1 && menuChoice != 2);
			if (menuChoice == 1) {
				String args = InputReader.getString("Arguments : ", null);
				parameterMap = this.processCommand(args);
			} else {
				parameterMap = new ParameterMap();
				if (ARCommandHelper.getInstance().getContext() == null) {
					InputReader.getARServerUser();
				}
				acceptCommandParameters(parameterMap);
			}
		} catch (Exception e) {
			throw new ARToolsException(e);
		}
		return parameterMap;
	}

	/**
	 * Always adds d and s, then the options the chosen operation reads: R for enable, f and F for
	 * disable, and F and R for report. Connection options u, x, p, a, t and r are filled from the
	 * context's server user, so execute receives the same login details as the interactive
	 * session.
	 */
	private void acceptCommandParameters(ParameterMap parameterMap) throws ARToolsException {
		try {

			int dataCode = selectOperationType();

			Parameter parameter = new Parameter();

			parameter.setOption('d');
			parameter.setType(Parameter.ParameterType.INTEGER);
			parameter.setValue(dataCode);
			parameterMap.addParameter(parameter);

			// The form name is asked for every operation; for disable, an empty answer makes
			// performOperation read the -F file instead.
			String formName = acceptSourceName();

			parameter = new Parameter();

			parameter.setOption('s');
			parameter.setValue(formName);
			parameter.setType(Parameter.ParameterType.STRING);
			parameterMap.addParameter(parameter);

			if (dataCode == 0) {
				// Accept Output Report file
				String outputFile = acceptReportFilePath();

				parameter = new Parameter();

				parameter.setOption('R');
				parameter.setValue(outputFile);
				parameter.setType(Parameter.ParameterType.STRING);
				parameterMap.addParameter(parameter);

			} else if(dataCode == 1) {
				// Accept field Ids
				String fieldIds = acceptFieldIds();

				parameter = new Parameter();

				parameter.setOption('f');
				parameter.setValue(fieldIds);
				parameter.setType(Parameter.ParameterType.STRING);
				parameterMap.addParameter(parameter);

				// Accept Input file
				String inputFile = acceptInputFilePath();

				parameter = new Parameter();

				parameter.setOption('F');
				parameter.setValue(inputFile);
				parameter.setType(Parameter.ParameterType.STRING);
				parameterMap.addParameter(parameter);

			} else if(dataCode == 2) {
				// Accept Input file
				String inputFile = acceptInputFilePath();

				parameter = new Parameter();

				parameter.setOption('F');
				parameter.setValue(inputFile);
				parameter.setType(Parameter.ParameterType.STRING);
				parameterMap.addParameter(parameter);

				// Accept Output report file
				String outputFile = acceptReportFilePath();

				parameter = new Parameter();

				parameter.setOption('R');
				parameter.setValue(outputFile);
				parameter.setType(Parameter.ParameterType.STRING);
				parameterMap.addParameter(parameter);
			} else {
				outputWriter.driverPrintPrompt("Invalid Operation code. Exiting from 'arftsinfo' tool");
			}


			// get the user credentials from command context
			ARServerUser serverUser = ARCommandHelper.getInstance().getContext();

			parameter = new Parameter();
			parameter.setOption('u');
			parameter.setType(Parameter.ParameterType.STRING);
			parameter.setValue(serverUser.getUser());
			parameterMap.addParameter(parameter);

			parameter = new Parameter();
			parameter.setOption('x');
			parameter.setType(Parameter.ParameterType.STRING);
			parameter.setValue(serverUser.getServer());
			parameterMap.addParameter(parameter);

			parameter = new Parameter();
			parameter.setOption('p');
			parameter.setType(Parameter.ParameterType.STRING);
			parameter.setValue(serverUser.getPassword());
			parameterMap.addParameter(parameter);

			parameter = new Parameter();
			parameter.setOption('a');
			parameter.setType(Parameter.ParameterType.STRING);
			parameter.setValue(serverUser.getAuthentication());
			parameterMap.addParameter(parameter);

			parameter = new Parameter();
			parameter.setOption('t');
			parameter.setType(Parameter.ParameterType.LONG);
			// The port is stored as LONG, while the RPC queue number below is stored as INTEGER.
			parameter.setValue(serverUser.getPort());
			parameterMap.addParameter(parameter);

			parameter = new Parameter();
			parameter.setOption('r');
			parameter.setType(Parameter.ParameterType.INTEGER);
			parameter.setValue(serverUser.getServerRpcQueueNumber());
			parameterMap.addParameter(parameter);

		} catch (Exception exception) {
			throw new ARToolsException(exception);
		}
	}

	/**
	 * Method to accept the Operation type to be executed by the tool
	 */

	private int selectOperationType() {

		int code = 0;

		StringBuffer buff = new StringBuffer(
				"Enter operation type:");
		buff.append("\n 0. Enable FTS");
		buff.append("\n 1. Disable FTS");
		buff.append("\n 2. Report FTS property");
		buff.append("\nChoice [0-2] : ");

		System.out.println(buff.toString());

		// The full menu prints once; an out-of-range number just repeats the short prompt until a
		// value from 0 to 2 is entered.
		while(true) {
			code = InputReader.getInt("Enter operation type: ");

			if ((code >= 0) && (code <= 2)) {
				break;
			}
		}
		return code;
	}

	/**
	 * Method to accept the form name to be processed by the tool
	 */
	private String acceptSourceName() throws ARToolsException {
		String formName = null;

		formName = InputReader.getString("Enter form name : ", "");

		return formName;
	}

	private String acceptFieldIds() throws ARToolsException {

		String fieldIds = null;

		fieldIds = InputReader.getString("Enter field ids (comma seperated list) : ", "");

		return fieldIds;
	}

	private String acceptInputFilePath() throws ARToolsException {

		String inputFile = null;

		inputFile = InputReader.getString("Enter Input file path : ", "");

		return inputFile;
	}

	private String acceptReportFilePath() throws ARToolsException {

		String outputFile = null;

		outputFile = InputReader.getString("Enter Report file path : ", "");

		return outputFile;
	}

	/**
	 * Registers the command in the shared context before reading parameters. With no arguments it
	 * prints usage and switches to acceptParameters; otherwise it parses the arguments directly. A
	 * false result from execute is not logged, and an ARToolsException ends the tool with a
	 * printed stack trace.
	 */
	public static void main(String args[]) {
		IARCommand command = ARCommandFactory
				.createCommand(ARCommandType.AR_COMMAND_FTSHANDLER);
		ARCommandContext commandContext = ARCommandContext.getInstance();
		ParameterMap parameterMap = command.getParameterMap();
		commandContext.setCommandInContext(command);

		OutputWriter outputWriter = command.getOutputWriter();
		try {
			if (args.length == 0) {
				outputWriter.driverPrintPrompt(command.printUsage());
				parameterMap = command.acceptParameters();
			} else {
				parameterMap = command.processCommand(args);
			}
			if (command.execute(parameterMap)) {
				logger.info("Operation performed successfully.");
			}
		} catch (ARToolsException aterr) {
			aterr.printStackTrace();
		}
	}
}
