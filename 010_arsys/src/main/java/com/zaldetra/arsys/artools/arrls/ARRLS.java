/*
 * Command-line entry point that enables RLS on the forms named in an input file. main builds the
 * command through the factory, registers it in the shared ARCommandContext, gathers parameters
 * from the arguments or an interactive prompt, and calls execute. execute checks required
 * parameters, initialises the command, logs in, and hands the file and algorithm names to
 * RLSUtility.
 */
package com.zaldetra.arsys.artools.arrls;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

/**
 * ARRLS Utility main class file - implements IARCommand interface
 * Enables RLS for all forms listed in input file
 * 
 */
public class ARRLS extends ARAbstractCommand {

	private static ARLogger logger = ARLogger.getLogger("artools");
	
	/**
	 * Command reference taken from the superclass; execute stores the logged-in session in it
	 * under the key serverUser.
	 */
	private ARCommandReference reference = null;

	public ARRLS() {
		super();
		reference = super.getReference();

		commandName = "arrls";
		// Command Line Parameters setting
		final String coreParams = "u*,p*,x*,a*,t#,locale*,L*,"
								+ "timeout*";
		// The schema is the core connection options followed by these two, joined with one comma
		// into a single list for setSchema.
		final String metricParams = "file*,algo*";

		StringBuffer usageCoreBuff = new StringBuffer();
		usageCoreBuff.append(coreParams);
		usageCoreBuff.append(",");
		usageCoreBuff.append(metricParams);

		super.setSchema(usageCoreBuff.toString());
	}
	
	/**
	 * Main method for ARRLS utility
	 * 
	 * @param cmdLine
	 */
	public static void main(String[] cmdLine) {
		ParameterMap parameterMap = null;
		logger.debug("Preparing ARRLS utility environment");
		final IARCommand rlsCommand = ARCommandFactory
				.createCommand(ARCommandType.AR_COMMAND_ARRLS);

		final ARCommandContext ctx = ARCommandContext.getInstance();
		parameterMap = rlsCommand.getParameterMap();
		ctx.setCommandInContext(rlsCommand);
		
		final OutputWriter outputWriter = rlsCommand.getOutputWriter();

		try {
			// Process command line parameters 
			if (cmdLine.length == 0) {
				outputWriter
						.driverPrintPrompt(rlsCommand.printUsage());

				parameterMap = rlsCommand.acceptParameters();
			} else {
				parameterMap = rlsCommand.processCommand(cmdLine);
			}

			// execute either returns true or throws, so a normal return leads to the success
			// message.
			final boolean result = rlsCommand.execute(parameterMap);

			if (result) {
				logger.info("Utility execution completed successfully...");
			} else {
				logger.info("Utility execution completed with errors...");
			}

		} catch (final ARToolsException excp) {
			logger.error(
					RLSMessages.RLS_CMD_FAILURE.toDefMsg(), excp);
			// Any ARToolsException from parameter handling or execution is logged with the failure
			// message and ends the process with exit status 1.
			System.exit(1);
		}

	}

	/*
	 * Main method for executing ARRLS utility
	 * 
	 * @see com.zaldetra.arsys.artools.IARCommand#execute(com.zaldetra.arsys.artools.ParameterMap)
	 */
	@Override
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {

		// validate required parameters for running the utility
		validateParameters(parameterMap);

		logger.info("Started ARRLS command execution");
		// The map is stored on the command only after validation passed, so a missing parameter
		// fails before any connection attempt.
		this.parameterMap = parameterMap;

		try {
			initCommand(parameterMap);
			ARServerUser serverUser = getConnection(parameterMap);
			reference.setCommandReference("serverUser", serverUser);
			RLSUtility rlsUtility = new RLSUtility(serverUser);
			String jsonFileName = parameterMap.getParameterStringValue("file");
			String searchOperation = parameterMap.getParameterStringValue("algo");
			// performOperation receives the file path and algo value exactly as read from the map.
			rlsUtility.performOperation(jsonFileName, searchOperation);
		} catch (Exception exp) {
			// Every failure here, login included, is wrapped again in a further ARToolsException.
			throw new ARToolsException(exp);
		}

		return true;
	}
	
	/**
	 * Method to validate all required parameters are provided
	 * 
	 * @throws ARToolsException
	 */
	private void validateParameters(ParameterMap parameterMap) throws ARToolsException {
		// Checks run in the order server, user, port, file, and only the first empty one is
		// reported.
		if (parameterMap.getParameterStringValue("x").isEmpty()) {
			throw new ARToolsException(
					RLSMessages.RLS_PARAM_SERVER_MISSING.toDefMsg());
		} else if (parameterMap.getParameterStringValue("u").isEmpty()) {
			throw new ARToolsException(
					RLSMessages.RLS_PARAM_USERNAME_MISSING.toDefMsg());
		} else if (parameterMap.getParameterStringValue("t").isEmpty()) {
			throw new ARToolsException(
					RLSMessages.RLS_PARAM_PORT_MISSING.toDefMsg());
		} else if (parameterMap.getParameterStringValue("file").isEmpty()) {
			throw new ARToolsException(
					RLSMessages.RLS_PARAM_FILE_MISSING.toDefMsg());
		}

		return;
	}
	
	/**
	 * Method to create connection
	 * 
	 * @param map
	 * @return
	 * @throws ARToolsException
	 */
	private ARServerUser getConnection(ParameterMap map)
			throws ARToolsException {
		ARServerUser user = null;
		try {
			// Connection settings come from the map through ARCommandHelper with index 0; the
			// locale is fixed to en_US.UTF8 before login, the same value as ARRLSConstants.LOCALE.
			user = ARCommandHelper.getInstance().getARConnection(map,
					0).getServerUser();
			user.setLocale("en_US.UTF8");
			user.login();
		} catch (Exception exp) {
			// A failure in lookup, locale setting or login is reported with the login-failure
			// message and the cause attached.
			throw new ARToolsException(
					RLSMessages.RLS_LOGIN_FAIL_ERROR.toDefMsg(), exp);
		}
		return user;
	}

	@Override
	public String printUsage() {
		return new String(
				"Usage: ARRLS \n"
				+ "--------------------------------------------------------------------------------------------------------\n"
				+ "\t[-u user] [-p password] [-a authString]"
				+ "[-x server] [-t tcpPort]\n"
				+ "\t[-timeout \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800 \"]\n"
				+ "------------------------------------------------------------------------------------------------------\n"
				+ "\t[-file \"File path which contains list of forms\"]\n"
				+ "\t[-algo \"Algorithm to be used for RLS <Default; RLS_Split; Combined_Likes; Subquery>\"]\n"
				+ "-------------------------------------------------------------------------------------------------------");
	}

	@Override
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
			// The whole argument list is entered as one line and parsed by the same processCommand
			// used for real command-line arguments.
			final String paramsInput = InputReader.getString("\nArguments : ",
					null);
			parameterMap = this.processCommand(paramsInput);
		} catch (final Exception excp) {
			throw new ARToolsException(excp);
		}

		return parameterMap;
	}

	@Override
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException {
		// Reports this command as unsupported for any server session.
		return false;
	}
}
