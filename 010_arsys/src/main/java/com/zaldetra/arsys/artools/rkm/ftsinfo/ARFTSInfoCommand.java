/*
 * Implements the rkm-ftsinfo command-line tool, which enables or disables FTS on RKM forms through
 * FTSIndexer, or writes a report through FTSProperty, chosen by the integer -d option. main
 * creates the command through ARCommandFactory and builds a ParameterMap, either by parsing the
 * arguments or, when there are none, by interactive prompts, and then calls execute. execute opens
 * the connection from that map and hands off to performOperation, which reads -d and -s and then,
 * depending on the operation, -M and -og or -R. In interactive mode the connection options are
 * copied from the ARCommandHelper context, so that context must hold a server user before the
 * prompts end.
 */
package com.zaldetra.arsys.artools.rkm.ftsinfo;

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
import com.zaldetra.arsys.artools.Parameter.ParameterType;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

/**
 * The class implementing the ARFTSInfo command that is used for enabling or disabling the FTS property
 * for RKM supported forms.
 */
public class ARFTSInfoCommand extends ARAbstractCommand
{
	/** logger for AR Tools
	 */
	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * Constructs the arftsinfo command
	 */
	public ARFTSInfoCommand()
	{
		commandName = "rkm-ftsinfo";

		// Connection options: in the schema, '*' marks each option that acceptCommandParameters
		// fills as a string and '#' each numeric one (-t as LONG, -r and -d as INTEGER).
		String s1 = "x*,u*,p*,a*,t#,r#";
		// Command options, matching printUsage: -R report path, -d operation code, -M management
		// type, -og overlay group, -s source name.
		String pamametersString = "R*,d#,M*,og*,s*";

		// SCHEMA
		StringBuffer schema = new StringBuffer();
		// The joined schema is one comma-separated list, e.g. "x*,u*,p*,a*,t#,r#,R*,d#,M*,og*,s*".
		schema.append(s1);
		schema.append(",");
		schema.append(pamametersString);

		super.setSchema(schema.toString());
	}
	 
	/**
	 * Executes the command 
	 */
	@Override
	public boolean execute(ParameterMap parameterMap) throws ARToolsException  
	{
		// Stored on the instance before connecting; the connection is then taken from this map
		// with index 0.
		this.parameterMap = parameterMap;
		try
		{			
			ARServerUser serverUser = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
			// Registers the connection under the key "serverUser" in the command reference before
			// the operation runs.
			getReference().setCommandReference("serverUser",serverUser);

			//Execute Command
			return performOperation(serverUser, parameterMap);
		}
		catch (ARException e)
		{
			// An ARException raised while getting the connection is logged and wrapped, so callers
			// only ever see ARToolsException.
			logger.error("Failed to execute command. "+e);
			throw new ARToolsException(e);
		}
	}
	
	/**
	 * checks if the command is supported
	 */
	@Override
	public boolean isSupported(ARServerUser serverUser) throws ARToolsException
	{
		try
		{
			// A non-administrator gets a console message and a false result rather than an
			// exception; only administrators reach the switch to the admin RPC queue.
			if(!serverUser.isAdministrator())
			{
				System.out.println("  **** Must be an Administrator to update IDs");
				return false;
			}
			serverUser.useAdminRpcQueue();
		}
		catch (ARException e)
		{
			throw new ARToolsException(e); 
		}
		return true;
	}
	
	/**
	 * Returns the usage for the command
	 */
	@Override
	public String printUsage()
	{
		StringBuffer usage = new StringBuffer();
		usage.append("Usage: rkm-ftsinfo");
		usage.append("\n\t[-d operation type (0:Enable FTS on RKM Forms, 1:Disable FTS on RKM Forms, 2:Report)]");
		usage.append("\n\t[-s source name] [-R Report file path]");
		usage.append("\n\t[-M management type] [-og overlay group] ");
		usage.append("\n\t[-u user] [-p password] [-a authString] ");
		usage.append("\n\t[-x server] [-t tcpPort] [-r rpc]");
		
		return usage.toString();
	}
	
	/**
	 * Accepts parameters from the user
	 */
	@Override
	public ParameterMap acceptParameters() throws ARToolsException
	{
		int mode = 0;
		try
		{
			// Repeats the prompt until the answer is exactly 1 or 2.
			do  {					
					mode = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
				} while(!(mode == 1 || mode == 2));

			String argument = null;
			if (mode == 1) {
				// Command mode reads the whole argument line once and parses it with
				// processCommand.
				argument = InputReader.getString("Arguments : ",null);			
				parameterMap = processCommand(argument);
			}
			else {
				parameterMap = new ParameterMap();	
				
				// This must run before acceptCommandParameters, which reads the context at its end
				// to copy user, server, password, authentication, port and RPC queue into the map.
				if ( ARCommandHelper.getInstance().getContext() == null ) {
					//No Context Present, Start from Scratch
					InputReader.getARServerUser();					
				}
				acceptCommandParameters(parameterMap);							
			}
			
			return parameterMap;
		}
		catch (Exception e)
		{
			throw new ARToolsException(e);
		}
	}
	
	/**
	 * Fetch all the required parameter values to perform rkm-ftsinfo operation
	 * @param parameterMap
	 * @throws ARToolsException
	 */
	@SuppressWarnings("unused")
	private void acceptCommandParameters(ParameterMap parameterMap) throws ARToolsException 
	{
		try
		{
			// Set operation type:
			int operation = selectOperationType();
			// -d is added first, because its value decides which further prompts the switch below
			// asks.
			Parameter param = new Parameter();
			param.setOption('d');
			param.setType(ParameterType.INTEGER);
			param.setValue(operation);			
			parameterMap.addParameter(param);
			// set source name
			String sourceName = acceptSourceName();
			param = new Parameter();
			param.setOption('s');
			param.setValue(sourceName);
			param.setType(ParameterType.STRING);			
			parameterMap.addParameter(param);
			// Set value based on operation type:
			switch(operation){
			// Enable and disable ask the same two questions (-M and -og); the report asks only for
			// the -R file path.
			case 0: // enable FTS
				String managementType = acceptManagementType();
				param = new Parameter();
				param.setOption('M');
				param.setValue(managementType);
				param.setType(ParameterType.STRING);
				parameterMap.addParameter(param);
				String overlayGroup = acceptOverlayGroup();
				param = new Parameter();
				param.setOption("og");
				param.setValue(overlayGroup);
				param.setType(ParameterType.STRING);			
				parameterMap.addParameter(param);
				break;
			case 1: // disable FTS
				String managementTypeDel = acceptManagementType();
				param = new Parameter();
				param.setOption('M');
				param.setValue(managementTypeDel);
				param.setType(ParameterType.STRING);
				parameterMap.addParameter(param);
				String overlayGroupDel = acceptOverlayGroup();
				param = new Parameter();
				param.setOption("og");
				param.setValue(overlayGroupDel);
				param.setType(ParameterType.STRING);			
				parameterMap.addParameter(param);				
				break;
			case 2: // report
				String reportFilePath = acceptReportfilepath();
				param = new Parameter();
				param.setOption('R');
				param.setValue(reportFilePath);
				param.setType(ParameterType.STRING);
				parameterMap.addParameter(param);
				break;
			default:
				outputWriter.driverPrintPrompt("Invalid Operation code. Exiting from 'arftsinfo' tool");
			}// end of switch
						
			// Copies the connection details from the current context, so the map holds the values
			// that execute later uses to open the connection through getARConnection.
			ARServerUser serverUser = ARCommandHelper.getInstance().getContext(); 

			param = new Parameter();			
			param.setOption('u');
			param.setType(ParameterType.STRING);
			param.setValue(serverUser.getUser());			
			parameterMap.addParameter(param);
			
			param = new Parameter();			
			param.setOption('x');
			param.setType(ParameterType.STRING);
			param.setValue(serverUser.getServer());			
			parameterMap.addParameter(param);

			param = new Parameter();			
			param.setOption('p');
			param.setType(ParameterType.STRING);
			param.setValue(serverUser.getPassword());			
			parameterMap.addParameter(param);
			
			param = new Parameter();			
			param.setOption('a');
			param.setType(ParameterType.STRING);
			param.setValue(serverUser.getAuthentication());			
			parameterMap.addParameter(param);
			
			param = new Parameter();			
			param.setOption('t');
			param.setType(ParameterType.LONG);
			// The port is stored as LONG and the RPC queue as INTEGER, matching the '#' options in
			// the schema.
			param.setValue(serverUser.getPort());			
			parameterMap.addParameter(param);

			
			param = new Parameter();			
			param.setOption('r');
			param.setType(ParameterType.INTEGER);
			param.setValue(serverUser.getServerRpcQueueNumber());			
			parameterMap.addParameter(param);

		}// end of try
		catch(Exception e){
			// Any failure here, including a null context at the copy step, is wrapped in
			// ARToolsException.
			throw new ARToolsException(e);
		}
	}// end of acceptCommandParameters()

	/**
	 * Prompt user to enter overlay group
	 * 
	 * @return
	 */
	private String acceptOverlayGroup() {
		String overlayGroup = null;
		overlayGroup = InputReader.getString("Enter overlay group : ", "0");
		return overlayGroup;
	}// end of acceptOverlayGroup()
	/**
	 * Prompt user to enter source name.
	 * 
	 * @return
	 */
	private String acceptSourceName() throws ARToolsException {
		String sourName = null;		
		sourName = InputReader.getString("Enter source name : ", "");
		return sourName;
	}
	/**
	 * Prompt user to enter management type.
	 * 
	 * @return
	 */
	private String acceptManagementType() throws ARToolsException {
		String managementType = null;		
		managementType = InputReader.getString("Enter management type : ", "3");
		return managementType;
	}
	/**
	 * Prompt user to enter REPORT file path.
	 * 
	 * @return
	 */
	private String acceptReportfilepath() throws ARToolsException {
		String sourName = null;		
		sourName = InputReader.getString("Enter Report file path : ", "");
		return sourName;
	}
	
	/**
	 * Perform operation based on the arftsinfo arguments provided by user
	 * @param ap_serverUser
	 * @param ap_params
	 * @return success
	 */
	private boolean performOperation(ARServerUser ap_serverUser, ParameterMap ap_params) throws ARToolsException {
		// A -d value other than 0, 1 or 2 matches no branch, so the method returns false.
		int operation = ap_params.getParameterIntValue('d');
		String management_type = null;
		String sourceName = ap_params.getParameterStringValue('s');
		String overlayGroup = null;
		boolean success = false;
		try{
			if(0 == operation){
				management_type = ap_params.getParameterStringValue('M');
				// An absent or empty -M becomes "3", the same string the interactive prompt passes
				// to InputReader.
				if(null == management_type || management_type.equals("")){
					management_type = "3";
				}
				// The overlay group is applied to both the runtime and the design overlay group of
				// the connection before FTSIndexer runs, and it is also passed to enableFTS.
				overlayGroup = ap_params.getParameterStringValue("og");
				// Set the ovrlay group
				ap_serverUser.setOverlayGroup(overlayGroup);
				ap_serverUser.setDesignOverlayGroup(overlayGroup);
				success = new FTSIndexer().enableFTS(ap_serverUser, management_type, sourceName,overlayGroup);	
			}else if (1 == operation){
				management_type = ap_params.getParameterStringValue('M');
				if(null == management_type || management_type.equals("")){
					management_type = "3";
				}
				// Same overlay handling as for enable, followed by disableFTS with the same
				// arguments.
				overlayGroup = ap_params.getParameterStringValue("og");		
				// Set the ovrlay group
				ap_serverUser.setOverlayGroup(overlayGroup);
				ap_serverUser.setDesignOverlayGroup(overlayGroup);
				success = new FTSIndexer().disableFTS(ap_serverUser, management_type, sourceName,overlayGroup);
			}else if (2 == operation){
				// The report branch ignores -M and -og and sets no overlay group on the
				// connection.
				String reportPath = ap_params.getParameterStringValue('R');
				success = new FTSProperty().reportFTSProperty(ap_serverUser,sourceName,reportPath);
			}		
		}catch (ARToolsException ae){
			throw new ARToolsException(ae);
		}
		
	
		return success;
	}
	
	/**
	 * Main method. Callback. 
	 */
	public static void main(String[] args)
	{
		IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_RKM_FTSINFO);	
		ARCommandContext executionContext = ARCommandContext.getInstance();
		command.getParameterMap();
		ParameterMap params;
		// The command is registered in the shared context before any parameters are gathered.
		executionContext.setCommandInContext(command);
		OutputWriter outputWriter = command.getOutputWriter();
		
		try	{
			// If no arguments are provided - Interactive mode, else Command Line mode
			if (args.length == 0) 	{
				// With no arguments, the usage text is printed first; acceptParameters then asks
				// for the mode and the values.
				outputWriter.driverPrintPrompt(command.printUsage());	
				params = command.acceptParameters();				
			} else {
				params = command.processCommand(args);
			}

			// Only a true result is logged; a false result produces no message.
			if(command.execute(params))
			{	 
				logger.info("Operation performed successfully.");					
			}

		}catch (ARToolsException e) {
			// Failures in parsing, prompting or execution are printed as a stack trace, and main
			// then returns normally.
			e.printStackTrace();
		}

	}
	
	/**
	 * Provide the operation selection user interface to the user
	 * @return Operation code
	 */
	private int selectOperationType(){
		int selectedOperation = 0;
		StringBuffer operationList = new StringBuffer();
		operationList.append("Enter operation type:");
		operationList.append("\n 0. Enable FTS");
		operationList.append("\n 1. Disable FTS");
		operationList.append("\n 2. Report FTS property");
		operationList
				.append("\nChoice [0-2] : ");

		System.out.println(operationList.toString());

		do {
			// Loops until a value from 0 to 2 is entered, so acceptCommandParameters always
			// receives one of the three handled codes from here.
			selectedOperation = InputReader.getInt("Enter operation type: ");
		} while (!(selectedOperation >= 0 && selectedOperation <= 2 ));

		return selectedOperation;
	}
}
