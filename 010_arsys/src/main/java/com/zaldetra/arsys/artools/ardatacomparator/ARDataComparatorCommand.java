/*
 * Compares data between two AR System servers by collecting connection details for both and
 * handing them, along with report, form list, ignored field and locale options, to
 * ARDataComparator. main builds the command through the factory and registers it in the shared
 * command context. It then takes options from the program arguments, or from a typed argument line
 * or a series of prompts when there are none. execute logs in to the first server, and
 * performOperation then opens and logs in to the second server before running the comparison.
 */
package com.zaldetra.arsys.artools.ardatacomparator;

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

public class ARDataComparatorCommand extends ARAbstractCommand {

	/**
	 * One logger shared by every instance; failures in execute are logged here before they are
	 * rethrown as ARToolsException.
	 */
	private static ARLogger logger = ARLogger.getLogger(ARDataComparatorCommand.class);	

	public ARDataComparatorCommand() {
		commandName = "ardatacomparator";
		// Lowercase letters describe the first server and uppercase letters the same settings for
		// the second.
		String connection = "x*,u*,p*,a*,t#,r#,X*,U*,P*,A*,T#,R#";
		String process = "o*,i*,f*,L*";	
		// The two groups are joined with a comma, so the schema is one list ending
		// "...,T#,R#,o*,i*,f*,L*".
		StringBuffer schema =  new StringBuffer();
		schema.append(connection);
		schema.append(",");
		schema.append(process);
		super.setSchema(schema.toString());
	}

	/**
	 * The map is kept in the inherited field before connecting, so later calls on this command see
	 * the same options.
	 */
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		this.parameterMap = parameterMap;

		ARServerUser serverUser;
		try {
			// Index 0 selects the first-server connection from the map; the second server is
			// opened separately in performOperation.
			serverUser = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
			serverUser.login();
			// Stores the logged-in session under "serverUser" so other code holding the command
			// reference can reach it.
			getReference().setCommandReference("serverUser", serverUser);
			return performOperation(serverUser, parameterMap);
		} catch (ARException e) {
			logger.error("Failed to execute command. " + e);
			throw new ARToolsException(e);
		}
	}

	/**
	 * Has a side effect beyond the check: for an administrator it also moves the session onto the
	 * admin RPC queue before returning true.
	 */
	public boolean isSupported(ARServerUser serverUserGlobal) throws ARToolsException {
		try {
			if (serverUserGlobal.isAdministrator()){
				serverUserGlobal.useAdminRpcQueue();
				return true;
			}
			else{
				// Non-administrators get a console message and false rather than an exception; an
				// exception is thrown only when the server calls themselves fail.
				System.out.println("  **** Must be an Administrator to update IDs");
				return false;
			}
		} catch (ARException e) {
			throw new ARToolsException(e);
		}
	}

	public String printUsage() {
		return "Usage: ardatacomparator\n" +
				"\t[-o Report file path] [-f form list file] [-L locale list]\n" +
				"\t[-i ignore field id list (default ignoring id 15)(e.g. 30,301600300)]\n" +
				"\t[-u user1] [-p password1] [-a authString1] [-x server1] [-t tcpPort1]\n" +
				"\t[-U user2] [-P password2] [-A authString2] [-X server2] [-T tcpPort2]";
	}	

	/**
	 * Loops until the user picks 1 or 2. Mode 1 parses one typed argument line, and mode 2 prompts
	 * for each value. Any exception, including input errors, is wrapped as ARToolsException.
	 */
	public ParameterMap acceptParameters() throws ARToolsException {

		int modeToRun;

		try{
			do{
				modeToRun = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
			}while(modeToRun != 1 && modeToRun != 2 );

			if(modeToRun == 1){
				// user will provide the command with parameters
				String args = InputReader.getString("Arguments : " , null);
				// The map that processCommand returns replaces the field's current value.
				parameterMap = processCommand(args);
			} else{
				parameterMap = new ParameterMap();

				//if connection parameters were not supplied then ask those parameters.
				if(ARCommandHelper.getInstance().getContext() == null){
					// Prompts for the first server's login only when the helper has no context
					// yet, so that the getContext call in acceptCommandParameters finds a session.
					InputReader.getARServerUser();
				}

				// Interactive mode
				acceptCommandParameters(parameterMap);
			}
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}			

		return parameterMap;
	}

	/**
	 * Second-server values come from prompts, and first-server values are copied from the helper's
	 * current context session. Both sets go into the map under the option letters that
	 * performOperation and the connection helper read back.
	 */
	private void acceptCommandParameters(ParameterMap parameterMap) throws ARToolsException {
		try {

			String newuser2 = acceptSecondUser();
			Parameter parameter1 = new Parameter();
			parameter1.setOption('U');
			parameter1.setType(Parameter.ParameterType.STRING);
			parameter1.setValue(newuser2);
			parameterMap.addParameter(parameter1);

			String newserver2 = acceptSecondServer();
			Parameter parameter2 = new Parameter();
			parameter2.setOption('X');
			parameter2.setType(Parameter.ParameterType.STRING);
			parameter2.setValue(newserver2);
			parameterMap.addParameter(parameter2);

			String newpassword2 = acceptSecondPassword();
			Parameter parameter3 = new Parameter();
			parameter3.setOption('P');
			parameter3.setType(Parameter.ParameterType.STRING);
			parameter3.setValue(newpassword2);
			parameterMap.addParameter(parameter3);

			String newAuthString2 = acceptSecondAuthentication();
			Parameter parameter4 = new Parameter();
			parameter4.setOption('A');
			parameter4.setType(Parameter.ParameterType.STRING);
			parameter4.setValue(newAuthString2);
			parameterMap.addParameter(parameter4);

			int newTcpPort2 = 0;
			newTcpPort2 = acceptSecondPort();
			Parameter parameter5 = new Parameter();
			parameter5.setOption('T');
			// The port is typed LONG here but read back with getParameterIntValue in
			// performOperation; the RPC queue number below is typed INTEGER.
			parameter5.setType(Parameter.ParameterType.LONG);
			parameter5.setValue(newTcpPort2);
			parameterMap.addParameter(parameter5);

			int newRPQPort2 = 0;
			newRPQPort2 = acceptSecondRpc();
			Parameter parameter6 = new Parameter();
			parameter6.setOption('R');
			parameter6.setType(Parameter.ParameterType.INTEGER);
			parameter6.setValue(newRPQPort2);
			parameterMap.addParameter(parameter6);

			// An empty answer is stored as "", so later code sees an empty string rather than a
			// missing option.
			String Reportfilepath = acceptReportfilepath();
			Parameter ReportfilepathPM = new Parameter();
			ReportfilepathPM.setOption('o');
			ReportfilepathPM.setValue(Reportfilepath);
			ReportfilepathPM.setType(Parameter.ParameterType.STRING);
			parameterMap.addParameter(ReportfilepathPM);
			
			String fieldsToIgnore = acceptfieldsToIgnore();
			Parameter fieldsToIgnorePM = new Parameter();
			fieldsToIgnorePM.setOption('i');
			fieldsToIgnorePM.setValue(fieldsToIgnore);
			fieldsToIgnorePM.setType(Parameter.ParameterType.STRING);
			parameterMap.addParameter(fieldsToIgnorePM);

			String localeList = acceptLocale();
			Parameter localeListPM = new Parameter();
			localeListPM.setOption('L');
			localeListPM.setValue(localeList);
			localeListPM.setType(Parameter.ParameterType.STRING);
			parameterMap.addParameter(localeListPM);

			String formListFile = acceptformListFile();
			Parameter formListFilePM = new Parameter();
			formListFilePM.setOption('f');
			formListFilePM.setValue(formListFile);
			formListFilePM.setType(Parameter.ParameterType.STRING);
			parameterMap.addParameter(formListFilePM);


			// The first-server settings are taken from the session established at login, not from
			// prompts.
			ARServerUser conn = ARCommandHelper.getInstance().getContext();

			Parameter parameterUser = new Parameter();
			parameterUser.setOption('u');
			parameterUser.setType(Parameter.ParameterType.STRING);
			parameterUser.setValue(conn.getUser());
			parameterMap.addParameter(parameterUser);

			Parameter parameterServer = new Parameter();
			parameterServer.setOption('x');
			parameterServer.setType(Parameter.ParameterType.STRING);
			parameterServer.setValue(conn.getServer());                
			parameterMap.addParameter(parameterServer);

			Parameter parameterPassword = new Parameter();
			parameterPassword.setOption('p');
			parameterPassword.setType(Parameter.ParameterType.STRING);
			parameterPassword.setValue(conn.getPassword());  
			parameterMap.addParameter(parameterPassword);

			Parameter parameterAuthString = new Parameter();
			parameterAuthString.setOption('a');
			parameterAuthString.setType(Parameter.ParameterType.STRING);
			parameterAuthString.setValue(conn.getAuthentication());   
			parameterMap.addParameter(parameterAuthString);

			Parameter parameterTcpPort = new Parameter();
			parameterTcpPort.setOption('t');
			parameterTcpPort.setType(Parameter.ParameterType.LONG);
			parameterTcpPort.setValue(conn.getPort());
			parameterMap.addParameter(parameterTcpPort);

			// -r <RPCnumber>
			Parameter parameterRPCNumber = new Parameter();
			parameterRPCNumber.setOption('r');
			parameterRPCNumber.setType(Parameter.ParameterType.INTEGER);
			// The session's RPC queue number is copied as well, so reconnecting through index 0 in
			// execute uses the same queue.
			parameterRPCNumber.setValue(conn.getServerRpcQueueNumber());
			parameterMap.addParameter(parameterRPCNumber);

		  
        } catch (Exception ex) {
            throw new ARToolsException(ex);
        }        
    }  
		
	private int acceptSecondRpc(){

		int rpcNumber = 0;
		// getInt's result is returned as is, with no range check; 0 is passed on to ARConnection
		// unchanged.
		rpcNumber = InputReader.getInt("Enter second server RPC queue number  : ");
		return rpcNumber;
	}

	private int acceptSecondPort(){

		int port = 0;
		port = InputReader.getInt("Enter second server port : ");
		return port;
	}

	private String acceptSecondAuthentication(){

		// Each string prompt defaults to "", so skipping a prompt yields an empty value rather
		// than null.
		String authString = InputReader.getString("Enter second server authentication string : ","");
		return authString;
	}

	private String acceptSecondPassword(){

		// Reads the password through readPassword instead of the getString prompt used for the
		// other values.
		String passWord = InputReader.readPassword("Enter second server password :");
		return passWord;
	}

	private String acceptSecondServer(){

		String serverName = InputReader.getString("Enter second server name : ","");
		return serverName;
	}

	private String acceptSecondUser(){

		String userName = InputReader.getString("Enter second server user : ","");
		return userName;
	}

	private String acceptReportfilepath() throws ARToolsException{

		String Reportfilepath = InputReader.getString("Enter Report file path : ","" );
		
		return Reportfilepath;
	}
	
	private String acceptLocale() throws ARToolsException{

		String localeList = InputReader.getString("Enter locales (e.g. fr,en): ","" );
		return localeList;
	}

	private String acceptfieldsToIgnore() throws ARToolsException{

		// Per the prompt text, field 15 is ignored by default, so this list only adds further ids.
		String fieldsToIgnore = InputReader.getString("Enter field ids to be ignored (e.g. 301600300,6400)[default ignoring id 15]: ","" );
		return fieldsToIgnore;
	}

	private String acceptformListFile() throws ARToolsException{

		String formListFile = InputReader.getString("Enter file name containing form list: ","" );
		return formListFile;
	}

	/**
	 * Reads the second server's settings back from the map, connects and logs in, sets its locale,
	 * and then returns the comparator's boolean result as the command's result.
	 */
	private boolean performOperation(ARServerUser serverUserGlobal, ParameterMap parameterMap)
			throws ARToolsException , ARException{

		try {
			String serverName2 = parameterMap.getParameterStringValue('X');

			String userName2 = parameterMap.getParameterStringValue('U');

			String password2 = parameterMap.getParameterStringValue('P');

			String authString2 = parameterMap.getParameterStringValue('A');

			int port2 =  parameterMap.getParameterIntValue('T');

			int rpcNumber2 = parameterMap.getParameterIntValue('R');

			//Create the connection using the parameters read from the user.
			logger.info("Getting connection for second server.");

			// The trailing 0 is passed straight through to createARConnection along with the
			// user's values.
			ARServerUser serverUser2 = ARConnection.createARConnection(serverName2, userName2, password2, authString2, port2, rpcNumber2, 0).getServerUser();
			serverUser2.login();

			String locale = parameterMap.getParameterStringValue('l');
			// A null or empty value for option 'l' falls back to "LC_ALL"; otherwise the given
			// string becomes the second session's locale.
			if (locale == null || locale.equals(""))
				serverUser2.setLocale("LC_ALL");
			else
				serverUser2.setLocale(locale);

			logger.info("Connection to second server completed.");
			String Reportfilepath = parameterMap.getParameterStringValue('o');
			String fieldsToIgnore = parameterMap.getParameterStringValue('i');
			String formListFile = parameterMap.getParameterStringValue('f');
			// The 'L' list is passed to the comparator separately and does not affect the session
			// locale set above.
			String localeList = parameterMap.getParameterStringValue('L');

			ARDataComparator dataComparator = new ARDataComparator();
			// The first argument is the session that execute logged in, so the comparison runs
			// across the two live connections.
			return dataComparator.process(serverUserGlobal, serverUser2, formListFile , fieldsToIgnore ,localeList , Reportfilepath);
		} catch (Exception e) {
			// Every exception, ARException included, leaves here wrapped as ARToolsException.
			throw new ARToolsException(e);
		} 
	}

	// - Main method

	public static void main(String[] args) {
		// The command must be registered in ARCommandContext before parameters are gathered, so
		// helpers using the context can reach it.
		IARCommand arCommand = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARDATACOMPARATOR);
		ParameterMap parameterMap = arCommand.getParameterMap();
		ARCommandContext.getInstance().setCommandInContext(arCommand);

		OutputWriter oWriter = arCommand.getOutputWriter();

		try {
			// With no arguments, the usage text is printed and the interactive prompts run;
			// otherwise the arguments are parsed against the schema.
			if(args.length == 0){
				oWriter.driverPrintPrompt(arCommand.printUsage());
				parameterMap = arCommand.acceptParameters();
			}else{
				parameterMap = arCommand.processCommand(args);
			}

			boolean result = arCommand.execute(parameterMap);

			// A false result is not reported; only success is logged.
			if(result)
				logger.info("Operation performed successfully.");

		} catch (ARToolsException e) {
			// Failures end in a printed stack trace, and main returns normally.
			e.printStackTrace();
		} 
	}


}
