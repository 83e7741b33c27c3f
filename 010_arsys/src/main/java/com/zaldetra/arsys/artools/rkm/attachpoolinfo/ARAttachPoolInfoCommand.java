/*
 * Runs the rkm-attachpoolinfo tool, which either migrates attachments or writes a CSV report of
 * attachment fields and their pools. Parameters come from the command line, a typed argument line,
 * or interactive prompts, and all three paths end in the same ParameterMap. execute opens a server
 * connection from that map and performPerformOperation picks the branch from option m. The report
 * branch walks every template returned by MigrateAttachments plus one fixed form. For each view,
 * it writes one CSV row for each attachment field that names a pool in that view.
 */
package com.zaldetra.arsys.artools.rkm.attachpoolinfo;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentPoolField;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.View;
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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ARAttachPoolInfoCommand extends ARAbstractCommand {
    
    private static ARLogger logger = ARLogger.getLogger("artools");

    /**
     * Sets up the command name and its option schema. Options marked with * are the ones
     * acceptCommandParameters stores as STRING values, and those marked with # are stored as LONG
     * or INTEGER.
     */
    public ARAttachPoolInfoCommand() {

        this.commandName = new String("rkm-attachpoolinfo");

        StringBuffer commandSchema = new StringBuffer();
        StringBuffer commandConnectionParams = new StringBuffer();
        StringBuffer commandSpecificParams = new StringBuffer();

        commandConnectionParams.append("x*,u*,p*,a*,");
        commandConnectionParams.append("t#,");
        commandConnectionParams.append("r#");        
        commandSpecificParams.append("R*,");
        commandSpecificParams.append("m#");
        // The connection options and the tool-specific options are joined with a comma, so the
        // full schema reads x*,u*,p*,a*,t#,r#,R*,m#.
        commandSchema.append(commandConnectionParams.toString());
        commandSchema.append(",");
        commandSchema.append(commandSpecificParams.toString());
        
        super.setSchema(commandSchema.toString());
    }
    
    /**
     * Keeps the map for later lookups and opens the connection at index 0. It registers the server
     * user as "serverUser" before any work starts. A server error is logged and rethrown as
     * ARToolsException.
     */
    public boolean execute(ParameterMap inParameterMap) throws ARToolsException {
        
        this.parameterMap = inParameterMap;

        ARServerUser context = null;
        
        try {
            ARCommandHelper cmdHelper = ARCommandHelper.getInstance();
            context = cmdHelper.getARConnection(inParameterMap, 0).getServerUser();                       
            getReference().setCommandReference("serverUser", context);            
            // The return value is whatever performOperation reports, so a run can succeed without
            // error and still return false.
            return performOperation(context, inParameterMap);
            
        } catch (ARException arex) {            
        	logger.error("Failed to execute command. " + arex);       	
            throw new ARToolsException(arex);
            
        }
    }

    /**
     * Returns false for a non-administrator after printing a message. For an administrator it
     * switches the connection to the admin RPC queue as a side effect and then returns true.
     */
    public boolean isSupported(ARServerUser context) throws ARToolsException {

        //check permission level
        try {
	        if (! (context.isAdministrator()))
	        {
	            System.out.println("  **** Must be an Administrator to update IDs");
	            return false;
	        } // end if
	        else
	            context.useAdminRpcQueue();
        } catch (ARException ex) {
            throw new ARToolsException(ex);
        }
        
        return true;
    }

    public String printUsage() {
       return new String(
            "Usage: rkm-attachpoolinfo\n"
            + "\t[-R Report file path] [-m operation type (1:Migrate attachments, 2:Report)]\n"
            + "\t[-u user] [-p password] [-a authString] \n"
            + "\t[-x server] [-t tcpPort] [-r rpc]");
    }

    /**
     * Asks for the mode until the answer is 1 or 2. Any failure while reading or parsing is
     * wrapped in ARToolsException.
     */
    public ParameterMap acceptParameters() throws ARToolsException {        
        try {
            int input = 0;
            while (true) {
                input = InputReader.getInt(
                        "\nSelect Mode to run the tool "
                        + "- (1) Command (2) Interactive : ");
                if (input == 1 || input == 2) {
                    break;
                }
            } // end while
            
            if (input == 1) {
                // Mode 1 reads a single line of arguments and parses it with the same
                // processCommand used for command-line arguments.
                parameterMap = processCommand(InputReader.getString("Arguments : ", null));
            } else {
                parameterMap = new ParameterMap();
                
                // The server login is requested only when the helper has no context yet, because
                // acceptCommandParameters reads the connection values from that context.
                if (ARCommandHelper.getInstance().getContext() == null) {
                    InputReader.getARServerUser();
                }
                acceptCommandParameters(parameterMap);
            }
        } catch (Exception exception) {
            throw new ARToolsException(exception);
        }
        return parameterMap;
    }    
    
    /**
     * Always adds option m. It adds option R only for operation 2, since only the report needs a
     * path. The connection options are copied from the helper's current context, so that context
     * must already be set.
     */
    private void acceptCommandParameters(ParameterMap inParamMap) throws ARToolsException {
        try {
            //Operation type
            int opTypeInt=selectOperationType();
            Parameter transConfig = new Parameter();
            transConfig.setOption('m');
	    	transConfig.setType(Parameter.ParameterType.INTEGER);
	    	transConfig.setValue(opTypeInt);
	    	inParamMap.addParameter(transConfig);
	    	//Accept Report File
            if(opTypeInt==2){         
		    	String reportFilePath = acceptReportfilepath();            
		    	Parameter reportFile = new Parameter();
		    	reportFile.setOption('R');
		    	reportFile.setValue(reportFilePath);
		    	reportFile.setType(Parameter.ParameterType.STRING);    
		    	inParamMap.addParameter(reportFile);
            }
            //User, password, server name, port, rpc Number from AR Context
            ARServerUser context = ARCommandHelper.getInstance().getContext();
	    	
            
            Parameter userVar = new Parameter();
        	userVar.setOption('u');
        	userVar.setType(Parameter.ParameterType.STRING);
        	userVar.setValue(context.getUser());
        	inParamMap.addParameter(userVar);

        	Parameter serverVar = new Parameter();
        	serverVar.setOption('x');
        	serverVar.setType(Parameter.ParameterType.STRING);
        	serverVar.setValue(context.getServer());
        	inParamMap.addParameter(serverVar);
        	
        	Parameter passwdVar = new Parameter();
        	passwdVar.setOption('p');
        	passwdVar.setType(Parameter.ParameterType.STRING);
        	passwdVar.setValue(context.getPassword());
        	inParamMap.addParameter(passwdVar);

        	Parameter authVar = new Parameter();
        	authVar.setOption('a');
        	authVar.setType(Parameter.ParameterType.STRING);
        	authVar.setValue(context.getAuthentication());
        	inParamMap.addParameter(authVar);
        	
        	// The port is stored as LONG and the RPC queue number as INTEGER, which matches the #
        	// options in the schema.
        	Parameter tcpPortVar = new Parameter();
        	tcpPortVar.setOption('t');
        	tcpPortVar.setType(Parameter.ParameterType.LONG);
        	tcpPortVar.setValue(context.getPort());
        	inParamMap.addParameter(tcpPortVar);
        	
        	Parameter rpcVar = new Parameter();
        	rpcVar.setOption('r');
        	rpcVar.setType(Parameter.ParameterType.INTEGER);
        	rpcVar.setValue(context.getServerRpcQueueNumber());
        	inParamMap.addParameter(rpcVar);
               	
    	
        } catch (Exception exception) {
            throw new ARToolsException(exception);
        }
    }
    
    /**
     * Prints the menu once and then prompts again on every value outside 1 to 2, with no limit on
     * attempts.
     */
    private int selectOperationType() {
    	int opTypeChoice=0;
    	StringBuffer inputString = new StringBuffer();
        inputString.append("Enter operation type:");
        inputString.append("\n");
        inputString.append(" 1. Migrate attachments");
        inputString.append("\n");
        inputString.append(" 2. Report attachment fields");
        inputString.append("\nChoice [1-2] : ");
        System.out.println(inputString.toString());
        while (true) {  
        	opTypeChoice=InputReader.getInt("Enter operation type: ");
            if (opTypeChoice < 1 || opTypeChoice > 2) {
                continue;
            } // end if
            break;
        } // end while
    	return opTypeChoice;
    }

    private String acceptReportfilepath() throws ARToolsException {
        // An empty string is passed as the default for the path prompt.
        String reportFilePath =InputReader.getString("Enter Report file path : ","");
        return reportFilePath;        
    }
    
    /**
     * Dispatches on option m. A value of 1 runs the attachment migration and 2 runs the report
     * into the folder given by R. Any other value leaves status false, so the run counts as
     * unsuccessful.
     */
    private boolean performOperation(ARServerUser context, ParameterMap inArgMap) throws ARToolsException {
        boolean status=false;
        int opType = inArgMap.getParameterIntValue('m');
        try {
            switch (opType) {
                case 1:
                	MigrateAttachments migrateAttachments=new MigrateAttachments();               
                	status = migrateAttachments.migrateAttachments(context);
                    break;
                case 2:
                	status = poolInfo(context, inArgMap.getParameterStringValue('R'));
                    break;
                default:
                    break;                
            }
        } catch (Exception exception) {           
            throw new ARToolsException(exception);
        }
        return status;
    }
    
    private boolean poolInfo(ARServerUser context, String reportFilePath) throws ARToolsException {
    	boolean status=false;
    	
    	BufferedWriter bufferedWriter=null;
        try {        	
        	
	    	// Only the last folder of the path is created. If its parent is missing, mkdir fails,
	    	// the error is logged and false is returned before any file is opened.
	    	File dirPoolInfo = new File(reportFilePath);
	    	if (!dirPoolInfo.exists()) {
	            if (!dirPoolInfo.mkdir()) {
	            	logger.error("Unable to create directory - " + reportFilePath);
	                return status;
	            }
	        }  	        	
	    	
	    	//AttachmentPoolInfo_<year><month><day>_<timestamp>.csv
	        GregorianCalendar dateTime = new GregorianCalendar();
	        dateTime.setTime(new Date());
	        // Calendar.MONTH counts from zero, so January gives 0 and the added 1 makes it 1.
	        // Month and day are appended as plain numbers with no padding; for example, month 3
	        // and day 7 add 37 after the year.
	        int year = dateTime.get(Calendar.YEAR);
	        int month = dateTime.get(Calendar.MONTH) + 1;
	        int day = dateTime.get(Calendar.DAY_OF_MONTH);        
	    	
	    	String filePath = reportFilePath +File.separator+  "AttachmentPoolInfo_"
	        	+ year 
	            + month
	            + day
	            + "_" 
	            + ( new Timestamp(new Date()) ).getValue()
	            +".csv";
	    	
	    	File file=new File(filePath);
	    	logger.info(file.getAbsolutePath() + " file is getting created...");
	    	// The header row is written first. Each data row later has six values in the same
	    	// order, joined by commas without quoting.
	    	FileWriter fileWriterPoolInfo=new FileWriter(filePath);	    	
	    	bufferedWriter=new BufferedWriter(fileWriterPoolInfo);
	    	
	    	bufferedWriter.write("FORM NAME,VIEW,ATTACHMENT POOL NAME,ATTACHMENT POOL ID,FIELD NAME,FIELD ID");
	    	bufferedWriter.newLine();
	    	
	    	MigrateAttachments migrateAttachMeth=new MigrateAttachments();
	    	LinkedList formNameList = migrateAttachMeth.getAllTemplates(context);
	    	
	    	// This form is appended after all template names, so it is always processed last.
	    	formNameList.add("RKM:KnowledgeArticleManager");
	    	
	    	Iterator formNameListIter=formNameList.iterator();
	    	
	    	while(formNameListIter.hasNext()){
	    		String formName=(String)formNameListIter.next();
	    		logger.info("Processing form: "+formName);
	    		
	    		List viewObjects=null;
	    		
	    		try{
	    			viewObjects=context.getListViewObjects(formName, 0L, null);
	    		}catch(ARException arEx){
	    			// When the first status entry carries message number 303, the form is skipped
	    			// and the server name is logged. Other errors are logged and processing of the
	    			// form continues.
	    			if(arEx.getLastStatus().get(0).getMessageNum()==303){
	    				logger.error("Form does not exist on server - " + context.getServer());
	    				continue;
	    			}
	    			logger.error(arEx.getMessage(), arEx);
	    		}
	    		//getting the attachment fields of form
	    		List formFieldList=context.getListFieldObjects(formName, 128);

	    		// Each view is paired with every attachment field of the form. The display
	    		// instance is checked for that view before its pool property is read.
	    		for(int viewCount=0; viewCount<viewObjects.size(); viewCount++){
	    			int viewID=((View)viewObjects.get(viewCount)).getVUIId();
	    			String viewName=context.getView(formName, viewID).getName();
	    			
	    			logger.debug("Processing view: "+ viewName + " of form: "+ formName);
	    			
	    			for(Iterator iterFormField=formFieldList.iterator(); iterFormField.hasNext();){
	    				Field field = (Field) iterFormField.next();
	    				logger.debug("Attachment Field: "+ field.getName() + " of view: "+ viewName + " of form: "+ formName);
	    				DisplayInstanceMap display= field.getDisplayInstance();
	    				logger.debug("Display: "+ display);
						if(display.get(viewID)!=null){
							// display property 170 holds the attachment pool id
							Object poolIdObj=display.getProperty(viewID, 170);
							String poolId=(poolIdObj==null) ? null : poolIdObj.toString();
							logger.debug("Attachment Pool Id: "+ poolId);
							// A null, empty or "0" pool value means no pool, so no row is written.
							// Otherwise the value is parsed as a field ID on the same form and
							// fetched as an AttachmentPoolField to get the pool's name and ID.
							if(poolId!=null && !poolId.equals("") && !poolId.equals("0")){
								AttachmentPoolField attachPoolField=((AttachmentPoolField)context.getField(formName, Integer.parseInt(poolId)));
								bufferedWriter.write(formName+","+viewName+","+attachPoolField.getName()+","+attachPoolField.getFieldID()+","+field.getName()+","+field.getFieldID());
								bufferedWriter.newLine();
							}							
						}
					}	    					    			
	    		}    		
	    	}    			    	
	    	// Status becomes true only after every form has been processed without an exception.
	    	status=true;    	
        }catch(Exception e){
        	logger.error(e.getMessage(), e);
        	throw new ARToolsException(e);
        }finally{
        	// The writer is closed on every path, including the exception path. A failure to close
        	// is also logged and rethrown as ARToolsException.
        	try {
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
				throw new ARToolsException(e);
			}
        }
        // This is logged only when the method gets past the try block. The early return after a
        // failed mkdir skips it.
        logger.info("File created.");
        
        return status;
    }
    
    /**
     * Builds the command through the factory and registers it in the shared command context before
     * any parameters are read.
     */
    public static void main(String[] args) { 
        IARCommand rklArticleRevSearchCommand = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_RKM_ATTACHPOOLINFO);
        
        ParameterMap parameterMap = rklArticleRevSearchCommand.getParameterMap();
        
        ARCommandContext.getInstance().setCommandInContext(
            rklArticleRevSearchCommand);
        
        OutputWriter outputWriter = rklArticleRevSearchCommand.getOutputWriter();
        
        try {
            // With no arguments, the usage text is shown and the interactive prompts are used.
            // Otherwise the arguments are parsed directly.
            if (args.length == 0) {
                String usage = rklArticleRevSearchCommand.printUsage();
                outputWriter.driverPrintPrompt(usage);
                parameterMap = rklArticleRevSearchCommand.acceptParameters();
            } else {
                parameterMap = rklArticleRevSearchCommand.processCommand(args);
            }
            
            boolean operationSuccess = rklArticleRevSearchCommand.execute(parameterMap);
            
            // A false result is logged as completed with exception, while an ARToolsException logs
            // a short message and keeps its stack trace at debug level.
            if (operationSuccess) {
	            logger.info(
	            		"Operation performed successfully.");
            } else {
	            logger.info(
				   		"Operation completed but with exception. Please check artools.log file for more details.");
            }
            
        } catch (ARToolsException artex) {
        	logger.error(
			   	 "Exception occured while tool in process. Please check artools.log file for more details.");
			logger.debug("ERROR - ", artex);
        }
    }
}
