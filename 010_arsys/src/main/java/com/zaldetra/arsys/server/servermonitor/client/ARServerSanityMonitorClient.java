/*
 * Checks whether the AR server is healthy, either as a standalone console tool or as a command
 * object. main reads the parameters from the command line or from a console prompt, then calls
 * execute once a minute in an endless loop and logs "OK" or "NOT OK" each time. execute logs in
 * once and keeps the connection in serverUser for later runs. It then looks up a remote monitoring
 * service in the RMI registry on port 7325 of the local host. Only if that service reports alive
 * does it query the health-status form; any matching entry means not OK, and the texts of those
 * entries go into reasonForRestart.
 */
package com.zaldetra.arsys.server.servermonitor.client;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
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
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.arexport.ExportMessages;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.server.servermonitor.ARServerSanityMonitorService;

import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.List;

/**
 * 
 * client to monitor, if server is alive and able to connect to AR-Server
 *  <br>Can be used as standalone too
 */

public class ARServerSanityMonitorClient extends ARAbstractCommand {

	// Initialize the logger
	private static final ARLogger logger				= ARLogger.getLogger(ARServerSanityMonitorClient.class);

	private final static int RESTART_REQUIRED			= 0;

	/**
	 * Null until the first run in which the remote service reports alive. After that it is "" when
	 * no health entries match, or the field-8 texts of the entries joined with a trailing space
	 * each. It keeps its old value on runs where the service is not alive or an exception occurs.
	 */
	private String reasonForRestart						= null;

	/**
	 * Set by the first successful login in execute and reused afterwards. If getConnection throws,
	 * it stays null, so the next run calls initCommand and tries to log in again.
	 */
	private ARServerUser serverUser						= null;
	
	/**
	 * Setting name that populateProbEnabled matches in its setting-name condition.
	 */
	private final String CCS_ENABLE_SYNTHETIC_MONITORING_PROBE = "arprobe-service-enable";
	
	/**
	 * Only populateProbEnabled sets this, and only to true, so once true it stays true for the
	 * life of this instance.
	 */
	boolean enableProbe = false;
	
/**
 * Constructor
 */
	public ARServerSanityMonitorClient() {
		super();
		commandName = "arservermonitorclient";
		// Declares the options the parameter parser accepts; printUsage documents only -x and -t
		// of these.
		super.setSchema(new StringBuffer("u*,p*,x*,a*,t#,locale*,L*,timeout*").toString());
	}

	/**
	 * Main method for this module.
	 *
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		logger.debug("Preparing ARServerSanityMonitorClient environment");

		ParameterMap parameterMap  	= null;
		// main works on the instance the factory returns and registers it in the shared context
		// before any parameters are processed.
		IARCommand command 			= ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_AR_SERVER_MONITOR_CLIENT);
		ARCommandContext context	= ARCommandContext.getInstance();
		command.getParameterMap();
		context.setCommandInContext(command);
		OutputWriter outputWriter	= command.getOutputWriter();

		try {

			// If args are empty, print prompt to user
			if (args.length == 0) {
				// Write usage description for this utility.
				outputWriter.driverPrintPrompt(command.printUsage());
				// With no arguments, the usage text is shown first and then one line of arguments
				// is read from the console.
				parameterMap = command.acceptParameters();
			} else {
				// Process the arguments passed from CLI
				parameterMap = command.processCommand(args);
			}

			if (parameterMap != null) {
				//
				// ParameterMap is proper.
				//
				// Carry out the command functionality...
				while (true) {
					// The same command object runs every time, so the connection made on the first
					// run is reused; the loop has no exit, and only an ARToolsException ends main.
					boolean status = command.execute(parameterMap);
					if (status) {
						logger.info("System status is OK.");
					} else {
						logger.info("System status is NOT OK.");
					}

					// Sleep for minute before running next iterate
					try {
						// Waits 60000 ms, one minute, between checks; an interrupt is ignored and
						// the loop simply goes on.
						Thread.sleep(60000);
					} catch (InterruptedException interruptedEx) {
						//ignored
					}
				}
				
			} else {
				// Encountered problem while processing the command.
				//
				logger.info("Utility execution completed with errors. It shows arguments are either not passed "
						+ "or not in proper manner, please refer usage description for this utility.");
				// A null map from parsing means the arguments were missing or malformed, so the
				// usage text is printed again and main returns.
				outputWriter.driverPrintPrompt(command.printUsage());
			}
		} catch (ARToolsException atx) {
			logger.error("Failed to execute this command.", atx);
		}
	}

	public String  getReasonForRestart() {
		return this.reasonForRestart;
	}
	
	/**
	 * Exposes the flag that populateProbEnabled may set; it is false until that method finds an
	 * enabling value.
	 */
	public boolean overrideProbeControl() {
		return enableProbe;
	}

	@Override
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {

		logger.debug("Started ARServerSanityMonitor command execution");
		this.parameterMap = parameterMap;
		
		boolean serverStatusOK = false;

		try {
			// Connect on the first run only
			if (serverUser == null) {
				// initCommand runs only together with the first login, because later runs skip
				// this block once serverUser is set.
				initCommand(parameterMap);
				serverUser = getConnection(parameterMap);
			}
			
			// getRegistry(int) targets the registry on the local host. lookup throws
			// NotBoundException if nothing is bound under the name, and a RemoteException if the
			// registry cannot be reached; both are logged as a warning below.
			Registry registry = LocateRegistry.getRegistry(7325);
			ARServerSanityMonitorService serverService = (ARServerSanityMonitorService) registry.lookup("ARServerMonitoringService");
			if (serverService != null) {
				// If the service is not alive, the result stays false and no health query is made.
				if (serverService.isAlive()) {
					
					List<Entry> entries = getStatus(serverUser);
					// Any entry returned counts as a problem. For example, two entries whose field
					// 8 holds "A" and "B" give false and a reason of "A B ".
					if (entries.size() > 0) {
						serverStatusOK = false;
						StringBuilder sb = new StringBuilder();
						for (Entry entry: entries) {
							Value value = entry.get(8); // error message
							sb.append(value.getValue()).append(" ");
						}
						reasonForRestart = sb.toString();
					} else {
						serverStatusOK = true;
						reasonForRestart = "";
					}
					
					logger.debug(" Is system ok=" + serverStatusOK);
				}
			}
		} catch (Exception exception) {
			// ConnectException is a subclass of RemoteException, so both go to the warning branch.
			// Exception types other than these and ARException are not logged, but they still give
			// a false result.
			if (exception instanceof ConnectException || exception instanceof RemoteException || exception instanceof java.rmi.NotBoundException) {
				logger.warn("Connection Exception while connecting to Sanity Monitor. Sanity Monitor might not be running. Details = " + exception.getMessage());
			} else if (exception instanceof ARException) {
				logger.error("Error occured while monitoring ARServer functionality.", exception);				
			}
			serverStatusOK = false;
		}
		return serverStatusOK;
	}

	
	@Override
	public boolean isSupported(ARServerUser arg0) throws ARToolsException {
		//No support check for this command.
		return false;
	}

	/**
	 * Reads the configuration-component-setting form through serverUser, so it depends on execute
	 * having logged in first. Each returned entry whose setting-value field is "true" or "t" in
	 * any case sets enableProbe. Entries that are null, NULL-typed or empty are skipped, and other
	 * values leave the flag unchanged.
	 */
	private void populateProbEnabled() throws ARException
	{
		// compName_field = 3201
		final int compName_field = 3201;

		// settingName_field = 3204
		final int settingName_field = 3204;

		// compType_field = 3200
		final int compType_field = 3200;

		// settingValue_field = 3205
		final int settingValue_field = 3205;
		
		
		QualifierInfo compNameQual = buildQual(compName_field, "com.zaldetra.arsys.synthetic_monitoring.shared", 1);
		
		QualifierInfo compTypeQual = buildQual(compType_field, "*", 1);
		
		QualifierInfo settingNameQual = buildQual(settingName_field, CCS_ENABLE_SYNTHETIC_MONITORING_PROBE, 1);
		
		// Nests the conditions as ((component name, component type), setting name), each combined
		// with code 1.
		QualifierInfo compNameAndTypeQual = new QualifierInfo(1, compNameQual, compTypeQual);
		
		QualifierInfo qualifier = new QualifierInfo(1, compNameAndTypeQual, settingNameQual);
		
		// Requests only the setting-value field, which is the one read back in the loop.
		List<Entry> entryList = serverUser.getListEntryObjects("AR System Configuration Component Setting", qualifier, 0, 0, null, new int[] {settingValue_field}, false, null);
		
		if(entryList != null)
		{
			for(Entry entry : entryList)
			{
				Value value = entry.get(settingValue_field);
				
				if(value == null || (value!= null && value.getDataType() == DataType.NULL) )
				{
					continue;
				}
				else
				{
					String val = value.toString();
					
					if(val == null || (val!= null && val.isEmpty()) )
					{
						continue;
					}
					else
					{
						// For example, "TRUE" or "t" enables the probe, while "yes" or "1" is
						// skipped.
						if(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("t"))
						{
							enableProbe = true;
						}
						else
						{
							continue;
						}
					}
				}
			}
		}
	}
	
	 /**
     * Method to create Qualifier
     * 
     * @return QualifierInfo
     */
    private QualifierInfo buildQual(int fieldid, String fieldname, int op)
    {
        // building qualification
        ArithmeticOrRelationalOperand ar_opD = new ArithmeticOrRelationalOperand(fieldid);
        // The left operand refers to the field by its id, and the right operand is the given text
        // as a literal value; op is passed through unchanged as the relational code.
        ArithmeticOrRelationalOperand ar_opS = new ArithmeticOrRelationalOperand(new Value(fieldname));

        // relational operation
        RelationalOperationInfo relopInfo = new RelationalOperationInfo(op, ar_opD, ar_opS);

        // Creating qualifier
        return new QualifierInfo(relopInfo);

    }
	
	/**
	 * Console prompt to accept parameters from CLI.
	 */
	@Override
	public ParameterMap acceptParameters() throws ARToolsException {

		try {
			String arguments = InputReader.getString("\nArguments : ", null);
			// Parses the typed line in the same way as command-line arguments and also stores the
			// result in the inherited parameterMap field. Any failure is wrapped in
			// ARToolsException.
			parameterMap = processCommand(arguments);
			return parameterMap;

		} catch (Exception exp) {
			throw new ARToolsException(exp);

		}		
	}

	@Override
	public String printUsage() {

		StringBuilder builder = new StringBuilder();
		builder.append("Usage: ARServerSanityMonitorClient")
		.append("\n").append("--------------------------------------------------------------------------------------------------------").append("\n")
		.append("\t").append("[-x server]").append(" ").append("[-t tcpPort]").append("\n")
		.append("-------------------------------------------------------------------------------------------------------");

		return builder.toString();
	}

	/**
	 * Get the connection.
	 * 
	 * @return The ARServerUser connection object.
	 * @throws ARToolsException 
	 */
	private ARServerUser getConnection(ParameterMap parameterMap) throws ARToolsException {

		ARServerUser rusr 	= null;

		try {
			// Takes the connection at index 0 from the helper and sets the locale before login().
			// Any failure, including a failed login, is rethrown with the export login-failure
			// message and the original exception as its cause.
			rusr = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
			rusr.setLocale("en_US.UTF8");
			rusr.login();
		} catch (Exception exception) {
			throw new ARToolsException(ExportMessages.EXPORT_LOGIN_FAIL_ERROR.toDefMsg(), exception);
		}

		return rusr;
	}

	/**
	 * Builds one qualifier from two conditions: field 10003 compared with code 1 against this
	 * connection's server name, and field 10005 compared with code 3 against the value 3. The two
	 * are joined with code 1, and fields 10000 and 8 of the matching SMO:ARHealthStatus entries
	 * are fetched.
	 */
	private List<Entry> getStatus(ARServerUser rusr) throws ARException {	

		List<Entry> entries = null;
		try {		
			/*
			 * Get the health status of the server
			 */
			ArithmeticOrRelationalOperand instanceIdOpndField = new ArithmeticOrRelationalOperand(10003);
			ArithmeticOrRelationalOperand instanceIdOpndValue = new ArithmeticOrRelationalOperand(
					new Value(rusr.getServer()));
			RelationalOperationInfo rel1 = new RelationalOperationInfo(1, instanceIdOpndField, instanceIdOpndValue);				

			ArithmeticOrRelationalOperand statusOpndField = new ArithmeticOrRelationalOperand(10005);
			ArithmeticOrRelationalOperand statusOpndValue = new ArithmeticOrRelationalOperand(
					new Value(3));
			RelationalOperationInfo rel = new RelationalOperationInfo(3, statusOpndField, statusOpndValue);				

			QualifierInfo qual = new QualifierInfo(rel1);
			QualifierInfo qual1 = new QualifierInfo(rel);
			QualifierInfo qual2 = new QualifierInfo(1, qual, qual1);

			entries = rusr.getListEntryObjects("SMO:ARHealthStatus", qual2, 0, 100, null, new int[] { 10000, 8}, true, null);
			

		} catch (ARException e) {
			// The exception is logged and then rethrown, so execute's catch also sees it as an
			// ARException and returns false.
			logger.error("Exception retrieving the status " + e.getMessage(), e);
			throw e;
		}
		return entries;
	}
	
}
