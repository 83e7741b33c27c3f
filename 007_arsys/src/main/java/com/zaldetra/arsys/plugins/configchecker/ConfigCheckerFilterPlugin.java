/*
 * Runs configuration checks as an AR filter plugin and returns a one-element list holding a CHAR
 * summary message. Each call opens a dedicated-admin server connection from ar.cfg entries and
 * wraps it in a new ConfigCheckerLogForm kept in a field. It purges that form, then runs a
 * UdmChecker against a ServerContext carrying the connection and install directory. The checker's
 * error list, any exception and the log form's allCheckPassed flag together choose the final
 * message. Only product UDM actually runs; every other valid product ends in the failure message.
 */
package com.zaldetra.arsys.plugins.configchecker;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConfigCheckerFilterPlugin extends ARFilterAPIPlugin 
{
	// ar.cfg property
	private static final String SERVER_CONNECT_NAME       = "Server-Connect-Name";
    /**
     * ar.cfg keys read by getUser: connect name first, server name as fallback, optional port, and
     * the service password for the dedicated admin user.
     */
    private static final String SERVER_NAME               = "Server-Name";
    private static final String TCD_SPECIFIC_PORT         = "TCD-Specific-Port";
    private static final String REMEDY_APP_SERVICE_PASSWORD = "Remedy-App-Service-Password";

    private static final String RUN_FINISHED_SUCC        = "Run finished successfully";
    private static final String RUN_FINISHED_FAIL_CHECKS = "Run finished with failed checks ";
    /**
     * The install directory is the part of Server-directory before the first marker found, checked
     * case-sensitively with the Unix marker first. For example, "/opt/ar/db" gives "/opt/ar" and
     * "C:\AR\ARServer\Db" gives "C:\AR".
     */
    private static final String SERVER_DIR =  "Server-directory";
    private static final String UNIX_SD = "/db";
    private static final String WIN_SD = "\\ARServer\\Db";
    

	/**
	 * toString returns the short name that the first filter argument must equal exactly.
	 */
	enum Product {
	
		ARS ("ARS", 0),
		CMDB ("CMDB", 2),
		ITSM ("ITSM", 3),
		SLM ("SLM", 4),
		SRM ("SRM",5),
		SSI ("SSI",6),
		UDM ("UDM", 7);
		
		private String str;
		private int val;
		Product (String str, int val) {
			this.str = str;
			this.val = val;
		}
		
		public String toString() {
			return str;
		}
		
		public int getVal() {
			return val;
		}
		
		/**
		 * Exact, case-sensitive match against each short name, so "udm" is rejected. The argument
		 * must be non-null; validateInput checks for null before calling this.
		 */
		public static boolean validProduct(String in) {
			if  ( !in.equals ( Product.ARS.toString()) &&
				  !in.equals ( Product.CMDB.toString())&&
				  !in.equals ( Product.ITSM.toString())&&
				  !in.equals ( Product.SLM.toString())&&
				  !in.equals ( Product.SRM.toString())&&
				  !in.equals ( Product.SSI.toString())&&
				  !in.equals ( Product.UDM.toString()) ) {
				return false;
			}
			
			return true;
		}
	}
	private static Logger logger = Logger.getLogger(ConfigCheckerFilterPlugin.class);

	/**
	 * Replaced on every filterAPICall, so its isSuccess flag reflects only the current run.
	 */
	private ConfigCheckerLogForm checkLogForm = null;
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin#initialize(com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext)
	 */
	public void initialize(ARPluginContext context) throws ARException 
	{
        if(logger.isInfoEnabled())
        	logger.info("Plugin name: " + context.getPluginInfo().getName()
        	+ " version: " + context.getPluginInfo().getVersion() + "  initialize.");		
		super.initialize(context);
	}
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin#terminate(com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext)
     */
    public void terminate(ARPluginContext context) throws ARException 
    {        
    	super.terminate(context);
    }

	public List<Value> filterAPICall(ARPluginContext context,
			List<Value> inValues) throws ARException {		    	
    	Value relVal =  new Value(RUN_FINISHED_SUCC, DataType.CHAR);
    	// Runs outside the try block, so a missing server name or a bad port reaches the caller as
    	// an ARException instead of becoming the returned message.
    	ARServerUser user = getUser(context, true);	   
    	// A fresh log form starts with allCheckPassed true.
    	this.checkLogForm = new ConfigCheckerLogForm(user);
    	logger.debug("ConfigChecker filterAPICall with input: "+ inValues.toString());
    	
    	try {
    		// if inputs number < 2, throw exception;
    		if ( inValues.size() < 2) throw badArguments();
    		
    	 // extract input arguments
        	String product = inValues.get(0).toString();
        	String check = inValues.get(1).toString();
        	// validate inputs;
        	this.validateInput(product, check);
        	
        	// so far so good, let the checking begin
        	ConfigCheck uChecker = null;
        	String serverInstallDir = null;
        	// in receives the index of whichever marker matched; if neither matches,
        	// serverInstallDir stays null.
        	int in = -1;
        	String tmpInD = context.getARConfigEntry(SERVER_DIR);
        	if ( ( ( in = tmpInD.indexOf(UNIX_SD)) != -1 ) ||
        		 ( ( in = tmpInD.indexOf(WIN_SD)) != -1 ) ) {
        		serverInstallDir = tmpInD.substring(0, in);		
        		logger.debug("server install dir : "+ serverInstallDir);
        	}
        	//create server context
        	ServerContext svrContext = new ServerContext(user,serverInstallDir);
        	// purge old entries from ConfigCheckerLog.
        	this.checkLogForm.purgeOldEntries();
        	
        	// let the check begin;
        	if ( product.equals(Product.UDM.toString()) ) {
        		// The checker gets the check name and the log form, through which it records each
        		// result.
        		uChecker = new UdmChecker(check, this.checkLogForm);
        		// If init returns false, validation is skipped and relVal stays the success text
        		// unless the log form was flagged.
        		if (uChecker.init(svrContext)) {
        			// perform the real check
        			uChecker.performValidation();
        			List<String> msgs = uChecker.getErrorMessages();
        			// Each error goes on its own line after "Errors:". For two errors "a" and "b"
        			// the result is "Run finished with failed checks Errors:\na\nb\n".
        			if ( msgs.size() > 0 ) {
        				String re = "Errors:\n";
        				for (String it : msgs) {
        					re+=it+"\n";
        				}
        				relVal = new Value(RUN_FINISHED_FAIL_CHECKS+re, DataType.CHAR);

        			}
        		}
        	} else {
        		// Reached for any valid product other than UDM; the catch below converts it into
        		// the failure text.
        		throw new Exception(Product.UDM.toString()+"  not suported yet");
        	}
        	
    	} catch(Exception e) {
    		// Validation, purge and checker exceptions all end here, and their message is appended
    		// to the failure prefix.
    		logger.debug(e.getMessage());
    		// TODO this string should be translatable
    		relVal = new Value(RUN_FINISHED_FAIL_CHECKS+ e.getMessage(), DataType.CHAR);
    	} 
    	// Runs after every path and replaces any message built above, including an error list,
    	// with the bare failure prefix whenever an ERROR or WARNING result was stored.
    	if ( this.checkLogForm.allCheckPassed() == false) {
    		relVal = new Value(RUN_FINISHED_FAIL_CHECKS, DataType.CHAR);
    	}
    	List<Value> ret = new ArrayList<Value>();
        ret.add(relVal);
        
    	return ret;
	}

	/**
	 * Checks run in order: null inputs, then the product name, then the check name as judged by
	 * UdmChecker.UDMChecks.validCheck. The first failure throws a plain Exception with a
	 * descriptive message.
	 */
	private void validateInput(String product, String check) throws Exception 
	{
		if (product == null || check == null )  {
			
			throw new Exception("input PRODUCT or CHECK is empty");
		}
		if ( !Product.validProduct ( product ) ) {
    		throw new Exception(
                    "Bad product name: "+product);
    	}
		if ( !UdmChecker.UDMChecks.validCheck (check)) {
			throw new Exception(
					"Bad check Name: "+ check);
		}		
	}

	/**
	 * Builds the connection from ar.cfg. An empty Server-Connect-Name counts as absent and falls
	 * back to Server-Name. If both are empty, it throws SERVER_NAME_ITEM_NOT_FOUND. With
	 * dedicatedAdmin, it logs in as the fixed service user, using the configured password passed
	 * through ARUtilEgcp.GCEUtilApp and the context's authentication string. Otherwise the user is
	 * built from the plugin context.
	 */
	public ARServerUser getUser( ARPluginContext arPluginContext, boolean dedicatedAdmin) throws ARException
    {  
        ARServerUser arUser = null;
        int localServerPort = 0;

        // retrieve local server name, if it is needed
        String localServerName = null;
        localServerName = arPluginContext.getARConfigEntry( SERVER_CONNECT_NAME );
        if ( localServerName == null || localServerName.length() == 0 )
        {
            localServerName = arPluginContext.getARConfigEntry( SERVER_NAME );
        }
        if ( null == localServerName || 0 == localServerName.length() )
        {
             logger.error("Failed to retrieve ar server host from the ar.cfg file");
             throw getException(Messages.SERVER_NAME_ITEM_NOT_FOUND);
        }
        
        String serverPort = arPluginContext.getARConfigEntry(TCD_SPECIFIC_PORT);

        if (null != serverPort && serverPort.length() > 0)
        {
            try
            {
                // A value such as "12a" fails to parse and becomes a FAILED_TO_CONVERT_ITEM
                // exception.
                localServerPort = Integer.parseInt(serverPort);
            }
            catch (NumberFormatException e)
            {
                logger.error("Failed to convert from String to int the "+TCD_SPECIFIC_PORT+" property with value:" + serverPort + " as it configured in the ar.cfg",e);
                throw getException(Messages.FAILED_TO_CONVERT_ITEM);
            }
        }

        if(dedicatedAdmin)
        {
        	String pwd = arPluginContext.getARConfigEntry(REMEDY_APP_SERVICE_PASSWORD);
        	ARUtilEgcp egcp =  new ARUtilEgcp();
        	pwd = egcp.GCEUtilApp(pwd);
        	arUser = new ARServerUser("Remedy Application Service", pwd,
        			arPluginContext.getAuthString(), null,
        			localServerName);
        }
        else
        {
        	arUser = new ARServerUser(arPluginContext,null, localServerName);
        }

        // A port of 0, meaning absent or empty in ar.cfg, leaves the connection's port unset.
        if (localServerPort != 0)
        {
            arUser.setPort(localServerPort);
        }

        logger.debug(arPluginContext.getPluginInfo().getName() +
        		" Plugin is configured to connect to AR Server with following AR Server User:" + arUser.toString());

        return arUser;
    }
    /**
	 * Returns new AR exception that is not generated in AR system.
	 * 
	 * @param message
	 *            type of message to send
	 * @return ARException object
	 */
	private ARException getException(Messages message)
	{
		// Wraps a single error-type status built from the Messages entry, with a fixed pointer to
		// the plugin log as appended text.
		ArrayList<StatusInfo> newStatusList = new ArrayList<StatusInfo>();
		StatusInfo newStatusInfo = new StatusInfo(2, message.getMsgNumber(),
				message.toString(), "Check plugin log file for details");
		newStatusList.add(newStatusInfo);
		return new ARException(newStatusList);
	}
	
	private ARException badArguments() 
	{
		// Same shape as getException, but with the BADARGUMENTS entry and empty appended text.
		StatusInfo newStatusInfo = new StatusInfo(2, Messages.BADARGUMENTS.getMsgNumber(),
				Messages.BADARGUMENTS.toString(), "");
		ArrayList<StatusInfo> newStatusList = new ArrayList<StatusInfo>();
		newStatusList.add(newStatusInfo);
		
		return new ARException(newStatusList);
	}
}
