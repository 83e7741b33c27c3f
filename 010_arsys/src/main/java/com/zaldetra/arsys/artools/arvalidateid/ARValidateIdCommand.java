/*
 * Reports, for every form on the server, which application ID range each field ID falls in,
 * writing one CSV per application into the -R directory. The command takes the same options,
 * prompts and connection steps as the index report command: main parses arguments or prompts,
 * execute connects and records "serverUser", and performOperation hands the connection and
 * directory to ValidateId.validate. That method reads the ranges from a second server configured
 * in properties. It groups forms by their 90002 property value, or under "others" when the form
 * lacks that property, and writes one row per field and matching range.
 */
package com.zaldetra.arsys.artools.arvalidateid;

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

/**
 * This class reports, for the fields of all the forms in server, which application ID range each field ID falls in.
 */

public class ARValidateIdCommand extends ARAbstractCommand{

	private static ARLogger logger = ARLogger.getLogger(ARValidateIdCommand.class); 
	
	public ARValidateIdCommand() {
		commandName = "arvalidateid";
		//first schema is for connectivity parameters, second is for the report file parameter
		String strConnectivitySchema = "x*," + "u*," + "p*," + "a*," + "t#," + "r#";
		String strReportFileSchema = "R*";
		StringBuffer commandSchema = new StringBuffer();
		commandSchema.append(strConnectivitySchema);
		commandSchema.append(",").append(strReportFileSchema);
		// Yields "x*,u*,p*,a*,t#,r#,R*", the options printUsage lists and acceptCommandParameters
		// fills.
		super.setSchema(commandSchema.toString());
		
	}
	
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		this.parameterMap = parameterMap;
		try
		{
			ARCommandHelper commandHelper = ARCommandHelper.getInstance();
			// An ARException while connecting is logged and rethrown as ARToolsException.
			ARServerUser context = commandHelper.getARConnection(parameterMap,0).getServerUser();
			getReference().setCommandReference("serverUser", context);
			return performOperation(context,parameterMap);
		}
		catch(ARException arException)
		{
			logger.error("Failed to execute command. "+arException);
			throw new ARToolsException(arException);
		}
	}
	public boolean isSupported(ARServerUser context)throws ARToolsException 
	{
		
		try {
			// Only administrators pass, and they are moved onto the admin RPC queue first; others
			// get a console message and false.
			if(!context.isAdministrator())
			{
				System.out.println("  **** Must be an Administrator to update IDs");
		        return false;
			}
			else {
				context.useAdminRpcQueue();
				return true;
			}
		} catch (ARException e) {
			throw new ARToolsException(e);
		}
	}
	public String printUsage() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Usage: ");
        buffer.append(commandName).append("\n\t");
        buffer.append("[-R Report file path]\n\t");
        buffer.append("[-u user] [-p password] [-a authString] \n\t");
        buffer.append("[-x server] [-t tcpPort] [-r rpc]");
        
        return buffer.toString();
	}
	public ParameterMap acceptParameters() throws ARToolsException {
		
		try
		{
			int choice = 0;
			do
			{
				// Loops until 1 (parse a typed argument line) or 2 (interactive prompts) is
				// entered.
				choice = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
			}while(choice != 1 && choice != 2);
			if(choice == 1)
			{
				String strCommand = InputReader.getString("Arguments : ", null);
				parameterMap=processCommand(strCommand);
			}
			else
			{
				parameterMap = new ParameterMap();
				ARCommandHelper helper = ARCommandHelper.getInstance();
				// Login details are prompted for only when the helper has no context, since the
				// connection options below are copied from it.
				if(helper.getContext() == null)
				{
					InputReader.getARServerUser();
				}
				acceptCommandParameters(parameterMap);
			}
			
			return parameterMap;
		}
		catch(Exception exception)
		{
			throw new ARToolsException(exception);
		}
		
	}
	private void acceptCommandParameters(ParameterMap params)throws ARToolsException
	{
		try
		{
			// The -R path comes first; then user, server, password and authentication go in as
			// strings, the port as LONG and the RPC queue number as INTEGER, matching the schema.
			String rechivereportfilepath = acceptReportfilepath();
			Parameter parameterArch = new Parameter();
			parameterArch.setOption('R');
			parameterArch.setValue(rechivereportfilepath);
			parameterArch.setType(Parameter.ParameterType.STRING);
			params.addParameter(parameterArch);
			ARCommandHelper commandHelper = ARCommandHelper.getInstance();
			ARServerUser context = commandHelper.getContext();
			
			Parameter parameter1 = new Parameter();
			parameter1.setOption('u');
			parameter1.setType(Parameter.ParameterType.STRING);
			parameter1.setValue(context.getUser());
			params.addParameter(parameter1);
				
			Parameter parameter2 = new Parameter();
			parameter2.setOption('x');
			parameter2.setType(Parameter.ParameterType.STRING);
			parameter2.setValue(context.getServer());
			params.addParameter(parameter2);
				
			Parameter parameter3 = new Parameter();
			parameter3.setOption('p');
			parameter3.setType(Parameter.ParameterType.STRING);
			parameter3.setValue(context.getPassword());
			params.addParameter(parameter3);
				
			Parameter parameter4 = new Parameter();
			parameter4.setOption('a');
			parameter4.setType(Parameter.ParameterType.STRING);
			parameter4.setValue(context.getAuthentication());
			params.addParameter(parameter4);
			
			Parameter parameter5 = new Parameter();
			parameter5.setOption('t');
			parameter5.setType(Parameter.ParameterType.LONG);
			parameter5.setValue(context.getPort());
			params.addParameter(parameter5);
				
			Parameter parameter6 = new Parameter();
			parameter6.setOption('r');
			parameter6.setType(Parameter.ParameterType.INTEGER);
			parameter6.setValue(context.getServerRpcQueueNumber());
			params.addParameter(parameter6);
			
		}
		catch(Exception e)
		{
			throw new ARToolsException(e);
		}	
		
	}
	private String acceptReportfilepath() throws ARToolsException
	{
		return InputReader.getString("Enter Report file path : ", "");
		
	}
	private boolean performOperation(ARServerUser context, ParameterMap parameterMap) throws ARToolsException 
	
	{
		// When -R is missing or blank, createFile names each file key.csv with no directory, so
		// the files land in the working directory.
		String directory = parameterMap.getParameterStringValue('R');
		try {
			// Each call builds a new ValidateId, whose constructor rereads the second server's
			// connection settings from properties. validate then loads the ranges and appends to
			// any existing per-application CSV files. It skips forms whose 90002 value is null and
			// closes every writer before returning true.
			return new ValidateId().validate(context,directory);
		} catch (ARToolsException e)
		{
			
			throw new ARToolsException(e);
			
		} 
	
	}
	
	public static void main(String[] args) {
		IARCommand command = ARCommandFactory
				.createCommand(ARCommandType.AR_COMMAND_ARVALIDATEID);
		ARCommandContext commandContext = ARCommandContext.getInstance();
		ParameterMap parameterMap = command.getParameterMap();
		commandContext.setCommandInContext(command);
		OutputWriter outputWriter = command.getOutputWriter();
		try {
			if (args.length == 0) {
				outputWriter.driverPrintPrompt(command.printUsage());
				parameterMap = command.acceptParameters();
			} else {
				// Arguments given on the command line skip the usage text and prompts and are
				// parsed directly against the schema.
				parameterMap = command.processCommand(args);
			}
			// Success is logged only when execute returns true; an ARToolsException ends up as a
			// printed stack trace.
			if (command.execute(parameterMap)) {
				logger.info("Operation performed successfully.");
			}
		} catch (ARToolsException artoolsException) {
			artoolsException.printStackTrace();
		}

	}

}
