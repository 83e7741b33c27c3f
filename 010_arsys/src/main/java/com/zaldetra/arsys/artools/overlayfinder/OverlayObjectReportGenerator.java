/*
 * Command that connects to a server, collects overlay and custom objects through
 * ObjectInfoProvider and writes them to a CSV file through CSVWriter. main obtains a command from
 * ARCommandFactory, gathers parameters from arguments or interactively, and then calls execute.
 * execute opens the connection, sets the overlay group, resolves the file name and writes one
 * section per object kind in a fixed order. Interactive mode copies the connection details held in
 * ARCommandHelper's context into the same option letters used on the command line.
 */
package com.zaldetra.arsys.artools.overlayfinder;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARConnection;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.IOException;

public class OverlayObjectReportGenerator extends ARAbstractCommand {
	private static ARLogger logger = ARLogger
			.getLogger(OverlayObjectReportGenerator.class);

	/**
	 * Joins the mandatory and common options into one comma-separated schema string:
	 * f*,A*,x*,u*,p*,a*,t#,r#.
	 */
	public OverlayObjectReportGenerator() {
		commandName = "oorg";

		String mandatory = "f*,A*";
		String common = "x*,u*,p*,a*,t#,r#";
		StringBuffer schemaBuffer = new StringBuffer(mandatory);
		schemaBuffer.append(",");
		schemaBuffer.append(common);
		super.setSchema(schemaBuffer.toString());
	}

	@Override
	public boolean execute(ParameterMap params) throws ARToolsException {
		ARConnection arConnection = null;

		try {
			// The connection is built from the params argument, whereas the file and application
			// options below are read from the command's parameterMap field.
			arConnection = ARCommandHelper.getInstance()
					.getARConnection(params, 0);
		} catch (ARException e) {
			throw new ARToolsException(e);
		}

		ARServerUser serverUser = arConnection.getServerUser();

		// The overlay group is set before any query, so every list call made by ObjectInfoProvider
		// runs under it.
		serverUser.setOverlayGroup("-2");

		logger.info("Switching to full mode");

		// Without option f the method returns false before any file is created.
		if (this.parameterMap.containsParameter('f') == false) {
			logger.info("Required parameter 'f' is missing!!");
			return false;
		}

		CSVWriter csvWriter = null;

		// Adds .csv unless the name already ends with it, checked case-insensitively: report
		// becomes report.csv, while Out.CSV stays Out.CSV.
		if (this.parameterMap.getParameterStringValue('f').toLowerCase()
				.endsWith(".csv"))
			csvWriter = new CSVWriter(this.parameterMap.getParameterStringValue('f'));
		else
			csvWriter = new CSVWriter(
					this.parameterMap.getParameterStringValue('f') + ".csv");

		// An empty application value turns off the application filter in ObjectInfoProvider, so
		// objects of every application are reported.
		String applicationName = this.parameterMap.getParameterStringValue('A');

		ObjectInfoProvider objectInfoProvider = new ObjectInfoProvider(
				serverUser, applicationName);
		
		try {
			// init must run before the first writeData. Sections follow this order: forms with
			// their fields and views first, then active links, filters, escalations, containers,
			// menus and images.
			csvWriter.init();

			logger.info("Retrieveing total overlay forms and its internal overlay objects information.");
			csvWriter.writeData(objectInfoProvider.getOverlayForms());
			logger.info("Completed.");

			logger.info("Retrieveing total overlay ActiveLink information.");
			csvWriter.writeData(objectInfoProvider.getOverlayActiveLink());
			logger.info("Completed.");

			logger.info("Retrieveing total overlay Filters information.");
			csvWriter.writeData(objectInfoProvider.getOverlayFilters());
			logger.info("Completed.");

			logger.info("Retrieveing total overlay Escalations information.");
			csvWriter.writeData(objectInfoProvider.getOverlayEscalations());
			logger.info("Completed.");

			logger.info("Retrieveing total overlay Containers information.");
			csvWriter.writeData(objectInfoProvider.getOverlayContainers());
			logger.info("Completed.");
			
			logger.info("Retrieveing total overlay Menus information.");
			csvWriter.writeData(objectInfoProvider.getOverlayMenus());
			logger.info("Completed.");
			
			logger.info("Retrieveing total overlay Images information.");
			csvWriter.writeData(objectInfoProvider.getOverlayImages());
			logger.info("Completed.");
			
			csvWriter.close();
		} catch (ARException AREx) {
			throw new ARToolsException(AREx);
		} catch (IOException e) {
			throw new ARToolsException(e);
		}
		return true;
	}

	@Override
	public boolean isSupported(ARServerUser arg0) throws ARToolsException {
		return false;
	}

	@Override
	public String printUsage() {
		// Text printed when main runs without arguments, just before the interactive prompts.
		StringBuilder usage = new StringBuilder();
		usage.append("Usage: oorg")
				.append("\n").append("\t[-f CSV file name] [-A Application name]\n")
				.append("\t[-u user] [-p password] [-a authString]\n")
				.append("\t[-x server] [-t tcpPort]\n");
		return new String(usage.toString());
	}

	public static void main(String[] args) {

		IARCommand command = ARCommandFactory
				.createCommand(ARCommandType.AR_COMMAND_OVERLAYPROPERTY);
		ARCommandContext context = ARCommandContext.getInstance();
		ParameterMap parameter = command.getParameterMap();

		logger.info("Command Created. : OverlayObjectReportGeneratorCommand");

		context.setCommandInContext(command);

		OutputWriter console = command.getOutputWriter();

		try {
			// With no arguments, main prints usage and falls back to the prompts in
			// acceptParameters; otherwise it parses args directly.
			if (args.length == 0) {
				console.driverPrintPrompt(command.printUsage());
				parameter = command.acceptParameters();
			} else {
				parameter = command.processCommand(args);
			}
			// A false result, such as a missing f option, is only logged. An ARToolsException
			// prints its stack trace, and main then returns normally.
			if (command.execute(parameter))
				logger.info("Command Executed Successfully.");
			else
				logger.info("Command Execution failed due to error");
		} catch (ARToolsException arException) {

			arException.printStackTrace();
		}
	}

	@Override
	public ParameterMap acceptParameters() throws ARToolsException {

		try {
			int choice = 0;
			// Re-prompts until the user enters 1 or 2; any other number repeats the question.
			do {
				choice = InputReader
						.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
			} while (choice != 1 && choice != 2);

			// Mode 1 parses one typed argument line the same way as command-line input, and mode 2
			// prompts for each value.
			if (choice == 1) {
				String args = InputReader.getString("Arguments : ", null);
				parameterMap = this.processCommand(args);

			} else {

				parameterMap = new ParameterMap();
				ARServerUser context = ARCommandHelper.getInstance()
						.getContext();

				// When no context is set, InputReader.getARServerUser is invoked before
				// acceptCommandParameters reads the context again.
				if (context == null) {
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
	 * Prompts for the file path and application name, then copies user, server, password,
	 * authentication, port and RPC queue number from the current context into options u, x, p, a,
	 * t and r, typed to match the schema. Any failure, including a null context, is wrapped in
	 * ARToolsException.
	 */
	private void acceptCommandParameters(ParameterMap paramMap)
			throws ARToolsException {
		try {
			
			String reportFilePath = acceptReportfilepath();
			Parameter filepathPar = new Parameter();
			filepathPar.setOption('f');
			filepathPar.setValue(reportFilePath);
			filepathPar.setType(Parameter.ParameterType.STRING);
			paramMap.addParameter(filepathPar);

			
			String applicationName = acceptApplicationName();

			Parameter mailAddPar = new Parameter();
			mailAddPar.setOption('A');
			mailAddPar.setValue(applicationName);
			mailAddPar.setType(Parameter.ParameterType.STRING);
			paramMap.addParameter(mailAddPar);

			// Connection options come from the shared context rather than from further prompts.
			ARServerUser serverInfo = ARCommandHelper.getInstance()
					.getContext();
			Parameter optUser = new Parameter();
			optUser.setOption('u');
			optUser.setType(Parameter.ParameterType.STRING);
			optUser.setValue(serverInfo.getUser());
			paramMap.addParameter(optUser);

			Parameter optServer = new Parameter();
			optServer.setOption('x');
			optServer.setType(Parameter.ParameterType.STRING);
			optServer.setValue(serverInfo.getServer());
			paramMap.addParameter(optServer);

			Parameter optPassword = new Parameter();
			optPassword.setOption('p');
			optPassword.setType(Parameter.ParameterType.STRING);
			optPassword.setValue(serverInfo.getPassword());
			paramMap.addParameter(optPassword);

			Parameter optAuth = new Parameter();
			optAuth.setOption('a');
			optAuth.setType(Parameter.ParameterType.STRING);
			optAuth.setValue(serverInfo.getAuthentication());
			paramMap.addParameter(optAuth);

			Parameter optPort = new Parameter();
			optPort.setOption('t');
			optPort.setType(Parameter.ParameterType.LONG);
			optPort.setValue(serverInfo.getPort());
			paramMap.addParameter(optPort);

			Parameter optRPC = new Parameter();
			optRPC.setOption('r');
			optRPC.setType(Parameter.ParameterType.INTEGER);
			optRPC.setValue(serverInfo.getServerRpcQueueNumber());
			paramMap.addParameter(optRPC);

		} catch (Exception exception) {

			throw new ARToolsException(exception);
		}
	}

	private String acceptApplicationName() throws ARToolsException {
		String name = InputReader.getString("Enter application name : ", "");
		return name;
	}
	
	private String acceptReportfilepath() throws ARToolsException {
		String filePath = InputReader.getString("Enter report file path : ", "");
		return filePath;
	}
	
}
