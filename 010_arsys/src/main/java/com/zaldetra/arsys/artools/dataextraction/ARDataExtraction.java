/*
 * Pulls data rows from AR server forms into export files by running an external macro tool once
 * per form, component, locale and output format, and in check-in mode merges the results and
 * submits them through a Perforce changelist. Control flows from execute (login) to
 * performOperation, which validates the OS and parameters, lists the forms and calls
 * executeCommand; that builds command lines through getCommandList and initializeCommand, opens
 * the changelist through syncClient on the first pass only, and runs them through
 * startDataExtraction. initializeCommand fills filesToCheckIn with every output path mapped to its
 * locale; the merger, processWebReport and syncClient then read that map, and checkInToPerforce
 * clears it. createPerforceConnection has to run before executeCommand in check-in mode, and
 * check-in needs the nonzero changelist id that syncClient returns.
 */
package com.zaldetra.arsys.artools.dataextraction;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldCriteria;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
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
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.dataextraction.perforce.P4Helper;
import com.zaldetra.arsys.logger.ARLogger;
import com.perforce.p4java.core.file.IFileSpec;
import com.perforce.p4java.impl.generic.core.file.FileSpec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command-line tool command that turns parameters into macro-tool invocations, writes their output
 * below the workspace folder given by -d and can submit the files. An instance carries per-run
 * state in filesToCheckIn, dirtyAttachments, extractionStatus and the processWebReport flag, so
 * its methods share state and are not independent.
 */
public class ARDataExtraction extends ARAbstractCommand
{
	/**
	 * One logger shared by every instance and by the static helpers and main.
	 */
	static ARLogger logger = ARLogger.getLogger(ARDataExtraction.class);

	/**
	 * Field id placed in every query that filters on the -m modified-time value; it is also the
	 * field the qualification parser is given.
	 */
	private final String MOD_TIME_ID = "6";
	/**
	 * Read once from the "Data_Tag" property; it stays null if that read fails, and every later
	 * Integer.parseInt of it then throws.
	 */
	private final String DATA_TAG_ID; // Data_Tag
	/**
	 * Mutable, unlike the other ids: getLocaleField overwrites it with the id of a field named
	 * "Locale", and initializeCommand resets it from FINAL_LOCALE on entry and restores it on
	 * exit, so one form's lookup does not carry over to the next.
	 */
	private String LOCALE_ID;
	/**
	 * Property value of "Locale", kept so LOCALE_ID can be reset before each form.
	 */
	private final String FINAL_LOCALE;

	/**
	 * Output file path (including the format extension) mapped to the locale it was extracted for.
	 * Insertion order is kept, and entries build up across every executeCommand pass of a run
	 * until checkInToPerforce clears them.
	 */
	private Map<String, String> filesToCheckIn = null; 

	/**
	 * Set by getCommandList when the form "xWeb:Report" gets commands; startDataExtraction acts on
	 * it once and then resets it.
	 */
	private boolean processWebReport = false;
	
	/**
	 * AND of every startDataExtraction result in a run; performOperation resets it to true and
	 * folds it into its return value.
	 */
	private boolean extractionStatus = true;
	
	/**
	 * Recreated on each performOperation, filled by the merger and removeDirtyData, and cleared at
	 * check-in.
	 */
	private Map<String, String> dirtyAttachments = null;
	
	/**
	 * Sets the command name and the switch schema, then loads the data tag and locale field ids
	 * from properties. In the schema the switches read later as integers (t, L, O, M, update)
	 * carry '#', and those read as strings carry '*'.
	 */
	public ARDataExtraction()
	{
		super();
		commandName="ardataextraction";
		String sche = "u*,p*,x*,a*,t#,locale*";
		String sche2 = "F*,l*,c*,o*,d*,m*,O#,M#,P*,S*,U*,C*,D*,T*,I*,L#,f*,e*,i*,update#,B*";
		StringBuffer temp = new StringBuffer(sche);
		temp.append(",");
		temp.append(sche2);
		// The connection switches and the extraction switches are joined with a comma into one
		// schema string.
		super.setSchema(temp.toString());
		
		String data_Tag = null;
		String locale = null;
		
		// A failed property read is only logged; the ids stay null and the failure shows up later,
		// when they are parsed.
		try
		{
			data_Tag = ARCommandHelper.getPropertyValue("Data_Tag");
			locale = ARCommandHelper.getPropertyValue("Locale");
		}
		catch (IOException e)
		{
			logger.error("Error during reading DataTag and Locale field ids, " + e.getMessage());
		}
		
		// Initialize the Hashmap			
		filesToCheckIn = new LinkedHashMap<String, String>();
		
		// The final fields are assigned here, after the try, so each one is assigned exactly once
		// on every path.
		DATA_TAG_ID = data_Tag;
		LOCALE_ID = locale;
		FINAL_LOCALE = locale;
	}

	/**
	 * Takes the connection built for index 0 of the parameters, logs in, and stores the user under
	 * "serverUser" so other code can look it up before the real work starts. An ARException from
	 * the login or the work is logged and wrapped.
	 */
	public boolean execute(ParameterMap paramMap) throws ARToolsException
	{
		logger.debug("Started command exection");
		
        parameterMap = paramMap;

        try
        {
        	ARServerUser user = ARCommandHelper.getInstance().getARConnection(paramMap, 0).getServerUser();
            
        	 //login to the AR Server.
        	user.login();
        	
        	getReference().setCommandReference("serverUser", user);
        	
            return(performOperation(user, paramMap));
        }
        catch(ARException e)
        {
        	logger.error("Failed to execute command. "+e);
            throw new ARToolsException(e);
        }
    }
	
	/**
	 * Runs a whole extraction. It resets per-run state, validates, extracts every tagged form, and
	 * in check-in mode merges, re-extracts the web-report forms into the other location(s), and
	 * checks in. It returns false when any extraction or the check-in reports failure, and it
	 * wraps any exception in an ARToolsException. The Perforce connection is closed in finally on
	 * every path.
	 */
	private boolean performOperation(ARServerUser user, ParameterMap paramMap) throws ARToolsException
	{
		boolean status = true;
		int changeListID = 0 ;
		
		// Run-record singleton. It adjusts the parameters before they are populated, and at the
		// end records the run when -update is 1.
		DETRunInfo details = DETRunInfo.getRunInfo();
		
		ParameterHandler handler = new ParameterHandler();
		P4Helper perforceHelper = null;
		
		// Cleared here so a second call on the same instance starts without the previous run's
		// attachments or failure.
		dirtyAttachments = new LinkedHashMap<String, String>();
		extractionStatus = true;
		
		// Validate if the AR_OS value in properties file and the one which is specified are same 
		if(! Validator.validateOS("AR_OS"))
		{
			logger.error("Actual and supplied(through artools.properties) operating system are different,Data extraction can not proceed....");
			throw new ARToolsException("Actual and supplied operating system are different,Data extraction can not proceed....");
		}
		
		// Set the parameters
		ParameterMap newParamMap = handler.populateCommandParamteres(details.updateTimeQual(user, paramMap));
		
		// Validate input parameters
		Validator.isValidParameters(newParamMap);
		
		// Configure directories
		ParameterMap pMap = DETHelper.configureDirectory(newParamMap); 
		
		try 
		{
			DETFileMerger merger = DETFileMerger.getFileMerger();
			// Get the form to process
			List<String> forms = null;
			
			// The helper's shared context user, not the user logged in by execute, does all the
			// form and entry queries below.
			ARServerUser tmpUser = ARCommandHelper.getInstance().getContext();

			// Only forms that carry the data tag field are returned. A missing Data_Tag property
			// makes parseInt throw, and the catch below turns that into a tool failure.
			forms = DETHelper.getFormList(pMap, new int[]{Integer.parseInt(DATA_TAG_ID)}, tmpUser);
			
			// Connect to perforce when check-in mode is on
			String merge = pMap.getParameterStringValue('M');
			// Check-in mode is exactly the string "1" for -M; any other value, or none, skips
			// Perforce entirely.
			if(merge != null && merge.equals("1"))
			{	
				perforceHelper = createPerforceConnection(pMap);
			}
		
			Map<String, List<String>> cmdMap = null;
			
			// First pass: firsttime=true makes executeCommand create the changelist in check-in
			// mode. Outside check-in mode changeListID stays 0.
			changeListID = executeCommand(pMap, forms, changeListID, tmpUser, perforceHelper, true, true);
			
			merge = pMap.getParameterStringValue('M');
			if(merge != null && merge.equals("1"))
			{	
				logger.info("Starting merge process.");
				// The merge returns the web-report files that still need the second extraction.
				// Its keys are treated as form names and re-extracted below.
				Map<String, String> WEB_REPORT_FILES = merger.executeMerge(pMap, perforceHelper, filesToCheckIn,dirtyAttachments, false);
				logger.info("Merge process completed...");
				
				// this is to check-in into 2 location
				if(WEB_REPORT_FILES != null && WEB_REPORT_FILES.size() > 0)
				{
					List<String> forms1 =  new ArrayList<String>();
					for(String formName: WEB_REPORT_FILES.keySet())
					{
						forms1.add(formName);
					}
					
					// cmdMap is never read afterwards; the passes below build their own command
					// maps inside executeCommand.
					cmdMap = null;
				
	                // -O chooses the target: 1 fresh, 2 upgrade, 0 both. These passes change O and
	                // m in pMap, so the check-in and the run-record update that follow see the
	                // changed values.
	                switch(pMap.getParameterIntValue('O'))
	                {
	                case 0:
	                	// Do the same thing for both the folders
	                	// Step 1 : Engineering checked in 
	                	pMap.addParameter(new Parameter('O', Parameter.ParameterType.INTEGER, 1));
	                	pMap.addParameter(new Parameter('m', Parameter.ParameterType.STRING, ""));
	                	
	                	// With firsttime=false no new changelist is made, so changeListID1 equals
	                	// changeListID. The empty m removes the time filter, so this pass extracts
	                	// everything.
	                	int changeListID1 = executeCommand(pMap, forms1, changeListID, tmpUser, perforceHelper, false, false);
						merger.executeMerge(pMap, perforceHelper, filesToCheckIn, dirtyAttachments, true);
						
	                	// Step 2 : Upgrade checked in
	                	pMap.addParameter(new Parameter('O', Parameter.ParameterType.INTEGER, 2));
	                	// For the upgrade pass the base changelist from -B, when given, becomes
	                	// the modified-time filter (m); when it is absent, m keeps its previous
	                	// value.
	                	String baseChangelist = pMap.getParameterStringValue('B');
	                	if(baseChangelist != null)
	                		pMap.addParameter(new Parameter('m', Parameter.ParameterType.STRING, baseChangelist));
	                	
	                	changeListID = executeCommand(pMap, forms1, changeListID1, tmpUser, perforceHelper, false, false);
	                	
						merger.executeMerge(pMap, perforceHelper, filesToCheckIn, dirtyAttachments, true);
	                	
	                	break;
	                
	                case 1:
	                	// Same as the first half of case 0: full extraction into the fresh
	                	// location, then a merge.
	                	pMap.addParameter(new Parameter('m', Parameter.ParameterType.STRING, ""));
	                	changeListID = executeCommand(pMap, forms1, changeListID, tmpUser, perforceHelper, false, false);
						merger.executeMerge(pMap, perforceHelper, filesToCheckIn, dirtyAttachments, true);
						break;
	                    
	                case 2:
	                	// Same as the second half of case 0: the upgrade location, filtered by -B
	                	// when given.
	                	String baseChangelist1 = pMap.getParameterStringValue('B');
	                	if(baseChangelist1 != null)
	                		pMap.addParameter(new Parameter('m', Parameter.ParameterType.STRING, baseChangelist1));
	                	changeListID = executeCommand(pMap, forms1, changeListID, tmpUser, perforceHelper, false, false);
						merger.executeMerge(pMap, perforceHelper, filesToCheckIn, dirtyAttachments, true);
	                	break;
	                }
				}
				
				//Check - In all the files into perforce
				logger.info("Starting check-in process.");
				// Throws inside checkInToPerforce when changeListID is 0; the catch below reports
				// that as a tool failure.
				status &= checkInToPerforce(perforceHelper, pMap, changeListID, merger);
				logger.info("Check-in process completed...");
			}
			// Extraction failures count against the result even when check-in succeeded.
			status &= extractionStatus;
			int updateSwitch = pMap.getParameterIntValue("update");
			// The run record is only updated for a fully successful run with -update 1, and it
			// gets the merger's affected-file list.
			if((updateSwitch == 1) && status)
			{
				details.updateDETRunEntry(tmpUser, pMap, merger.getAffectedFiles());
			}
			
		}
		catch(Exception e)
		{
			logger.error("Data Extraction Tool failed, because of " + e.getMessage());
			throw new ARToolsException("Data Extraction Tool failed, Because of " + e.getMessage());
		}
		finally
		{
			// The connection is released with the ticket path whether the run succeeded or threw.
			String ticketPath = pMap.getParameterStringValue('T');
			if(perforceHelper != null)
				perforceHelper.closeConnection(ticketPath);
		}
		
		return status;
	}
	
	/**
	 * Builds form name → command lines in the order the forms were given. A form whose command
	 * building throws is logged and left out, so one bad form does not stop the rest.
	 */
	private Map<String, List<String>> getCommandList(ParameterMap paramMap, List<String> forms, boolean considerDirty)
	{
		Map<String, List<String>> cmdMap = new LinkedHashMap<String, List<String>>();
		for(String form : forms)
		{
			List<String> commandList = null;
			try
			{
				commandList = initializeCommand(paramMap, form, considerDirty);
			}
			catch (Exception e)
			{
				logger.error("Unable to process form: "+form+", " + e.getMessage());
				continue;
			}
			// Marks the run for the web-report post-processing that startDataExtraction does once
			// every command has run.
			if(form.equals("xWeb:Report"))
			{
				processWebReport = true;
			}
			// A form can still map to an empty list, for example when its entry query failed;
			// startDataExtraction skips such forms.
			cmdMap.put(form, commandList);
		}
		return cmdMap;
	}
	
	/**
	 * This method executes command and store arx in workspace folder. 
	 * @param cmdMap
	 * @param parameterMap
	 * @param user2 
	 * @throws IOException
	 */
	public boolean startDataExtraction(Map<String, List<String>> cmdMap, ParameterMap parameterMap, ARServerUser user2) throws IOException
	{
		// Commands run one after another; the return value tracks only the post-processing steps,
		// because executeCommand itself reports nothing.
		boolean status = true;
		// Note that the form name is the key and commands is the value
		for(String formName : cmdMap.keySet())
		{
			//Get the command 
			List<String> commands = cmdMap.get(formName);
			
			// Forms that produced no commands are skipped without a log line.
			if(commands == null || commands.isEmpty())
				continue;
			logger.info("Executing command for form -\""+formName+"\"");
			
			for(String cmd : commands)
			{
				executeCommand(cmd);
			}
			
			logger.info("Finished execution of a command for form -\""+formName+"\"");
		}
	
		// Runs once, after every form's files are written, because it rewrites files that were
		// listed in filesToCheckIn during command building.
		if(processWebReport)
		{
			logger.info("Starting processing for files generated for form : xWeb:Report");
			status &= processWebReport();
			processWebReport = false;
			logger.info("Finished up with processing for files generated for form : xWeb:Report");
		}
	
		logger.info("All data has been extracted ");
		
		try
		{
			ARServerUser user = user2;
			// Used as an existence probe: if fetching this form throws, the catch skips dirty-data
			// removal. Any exception from removeDirtyData lands in the same catch and is logged
			// with the same message.
			user.getForm("xDET:ExcludePendingRecord");
	
			//Call method to remove the dirty data which may had extracted (for AR_MERGE)
			status &= DETHelper.removeDirtyData(dirtyAttachments, filesToCheckIn);
		}
		catch(Exception e)
		{
			logger.info("Skipping dirty data removal as \"xDET:ExcludePendingRecord\" form doesnot exist on server.");
		}
			
		return status;
	}
	
	
	/**
	 * This methods performs the check-in of the newly generated files to perforce workspace.
	 * @param perforceHelper
	 * @param paramMap
	 * @param changeList
	 * @throws ARToolsException
	 */
	private boolean checkInToPerforce(P4Helper perforceHelper, ParameterMap paramMap, int changeList, DETFileMerger merger) throws ARToolsException
	{
		logger.debug("Starting execution of checkInToPerforce()...");
		boolean status = true;
		
		// Cleared first, so the attachment list from this run does not carry into a later call.
		dirtyAttachments.clear();
		
		int changeListID = changeList;
		if(changeListID == 0)
		{
			throw new ARToolsException("Invalid changeList "+changeListID);
		}
		
		status &= perforceHelper.checkIn(merger.getFilesToAdd(), merger.getFilesToUpdate(), changeList);
		
		// Emptied once the submit returns, so a later run on this instance does not submit these
		// paths again.
		filesToCheckIn.clear();
		
		logger.debug("Finished up with execution of checkInToPerforce()");
		
		return status;
	}

	/**
	 * This method format the qualification supplied to command from {`SUMMARY` LIKE "%ABC%"} 
	 * to {`SUMMARY` LIKE \"%ABC%\"} 
	 * @param qual
	 * @return
	 */
	private String formatQual(String qual)
	{
		char[] ch = qual.toCharArray();
		// string buffer
		StringBuilder b = new StringBuilder(ch.length);
		int i = 0;
		while(i < ch.length)
		{
			if(ch[i] == '"')
			{
				b.append("\\\"");
			}
			else
			{
				b.append(ch[i]);
			}
			i++;
		}
		return b.toString();
	}

	/**
	 * This method returns the valid time stamp
	 * @param modDate
	 * @return
	 * @throws ARToolsException
	 */
	private String getValidModifiedTime(String modDate) throws ARToolsException
	{
		String validModDate = "";
		
		//Fresh entry
		Validator.dateString = new StringBuilder();
		int count = 0;
		// An input with neither '/' nor ':' is rejected unless it is empty, and an empty input
		// returns "".
		if(modDate.indexOf('/') != -1 || modDate.indexOf(':') != -1)
		{
			StringTokenizer st = new StringTokenizer(modDate, ",");
			
			while(st.hasMoreTokens())
			{
				String token = st.nextToken().trim();
				if(token.indexOf('/') != -1)
				{
					// This is date information
					validModDate = Validator.getValidDate(token, count);
				}
				else if((token.indexOf(':') == -1 && token.indexOf('/') != -1) || (token.endsWith("M")))
				{
					// This is AM or pm information
					if(token.equals("AM") || token.equals("PM"))
					{
						// AM/PM is only accepted after a time token has already added a ':' to the
						// result.
						if(validModDate.indexOf(':') == -1)
							throw new ARToolsException("Invalid Date/time information");
						
						validModDate = validModDate + " " + token;
						//Update date format
						Validator.dateString = Validator.dateString.append(" a");
					}
				}
				else
				{
					validModDate = validModDate +" "+ Validator.getValidTime(token, count);
				}
				
				count++;
			}
		}
		else if(modDate.length() > 0)
		{
			throw new ARToolsException("Invalid Date/time information");
		}
		
		return validModDate;
	}
	
	/**
	 * This method is responsible for generating command to extract the data.
	 * @param paramMap
	 * @param form
	 * @return
	 * @throws ARToolsException 
	 */
	private ArrayList<String> initializeCommand(ParameterMap paramMap, String form, boolean checkIn) throws ARToolsException
	{	
		logger.debug("preparing qualification for command execution on form -\""+form+"\"");
		
		// LOCALE_ID may still hold a field id found by getLocaleField for an earlier form, so it
		// is reset first.
		LOCALE_ID = FINAL_LOCALE;
		String localeID = LOCALE_ID;
		ArrayList<String> cmdList = new ArrayList<String>();

		// form name as used in the arx file names
		String arxForm = form.replaceAll(":", "_").replaceAll(" ", "");

		int status = 0;
		String runMacro = "";
		
		try
		{
			// Failures here are swallowed, so runMacro may stay "" or lack the executable name,
			// and the broken path only shows when the command is launched.
			runMacro = ARCommandHelper.getPropertyValue("AR_HOME");
			String OS = ARCommandHelper.getPropertyValue("AR_OS");
			if(OS.equals("linux"))
				runMacro = runMacro + "/runmacro";
			else
				runMacro = runMacro + "/runmacro.exe";
		}
		catch(Exception e)
		{
		}
		
		ARServerUser user = ARCommandHelper.getInstance().getContext();
		
		boolean LOCALE_FIELD = false;
		//comma separated locale on which user wants to fetch the ARX file from
		List<String> locales = DETHelper.getParameterList(paramMap.getParameterStringValue('l'), ",");
		
		//Required sample data ids
		//It is a comma separated list e.g. SEED,SOLUT,LOAD
		Map<String, String> sampeDataList = getSampleDataIDs(paramMap.getParameterStringValue('I'));
		
		//get the modified 
		String modTime = paramMap.getParameterStringValue('m');
		
		// The -c component filter. When it is empty, every data tag found on the form is used.
		List<String> compList = DETHelper.getParameterList(paramMap.getParameterStringValue('c'), ",");
		
		// instantiate connection variable 
		List<Entry> entryList = new LinkedList<Entry>() ;
		QualifierInfo qulInfo = null;
		
		ARServerUser context = user;
		
		//Step 1 : check whether we have got the locale field or not
		try
		{
			// Reads the field ids of the form and treats the form as localised when id 160 is
			// among them.
			List<Integer> listField = context.getListField(form, 511, 0L);
			
			LOCALE_FIELD = listField.contains(160);
		}
		catch (ARException e)
		{
			throw new ARToolsException("Unable to check locale field existence on form : " + form + ", " + e.getMessage());
		}
		
		if(! LOCALE_FIELD)
		{
			// Fallback lookup by field name; when it succeeds, it also rewrites LOCALE_ID for the
			// rest of this form.
			LOCALE_FIELD = getLocaleField(form);
		
			if(LOCALE_FIELD)
			{
				logger.info(" Locale field ID for form : "+form +" is - " + LOCALE_ID);
			}
			else
			{
				logger.info(" Locale field doesnot exist on form : "+form);
			}
		}
		
		try
		{
			//Prepare qualificatio based on the parmeters
			{
				//Includes forms which contains any value for DataTag field
				if(modTime != null && modTime.length() > 0)
				{
					List<Field> fieldList = new ArrayList<Field>();
					fieldList.add(context.getField(form, Integer.parseInt(MOD_TIME_ID)));
					// With modTime "X" the qualification text is '6' >= "X". It only chooses which
					// entries' tags and locales are collected; it is not the export query itself.
					qulInfo = context.parseQualification("\'"+MOD_TIME_ID+"\' >= \""+modTime+"\"", fieldList, null, 0);
				}
				else
				{
					List<Field> fieldList = new ArrayList<Field>();
					fieldList.add(context.getField(form, Integer.parseInt(MOD_TIME_ID)));
					
					// Without a time filter, every entry whose data tag is not null is collected.
					qulInfo = context.parseQualification("\'"+DATA_TAG_ID+"\' != $NULL$", fieldList, null, 0);
				}
				OutputInteger nMatching = new OutputInteger(0);
				
				List<SortInfo> listfield = null;
					  
				// Fetches in pages: each call starts at the count already fetched and asks for
				// nMatching minus that count, and the call refreshes nMatching with the total
				// match count. The loop ends once all matches are held. Only the data tag, locale
				// and modified-time values are requested.
				do 
				{
					//get entry of form for which ticket need to be created
					entryList.addAll(context.getListEntryObjects(form, qulInfo, entryList.size(), nMatching.intValue()-entryList.size(), listfield, new int[] {Integer.parseInt(DATA_TAG_ID), Integer.parseInt(LOCALE_ID), Integer.parseInt(MOD_TIME_ID)} , false, nMatching));
				}
				while (entryList.size() < nMatching.intValue());
	
				// Lower-cased, de-duplicated data tags in order of first appearance.
				List<String> supportedComp = getUniqueEntries(entryList,Integer.parseInt(DATA_TAG_ID));
				
				if(compList == null || compList.isEmpty())
				{
					//Consider all found components
					compList = supportedComp;
				}
				else
				{
					//Remove all unwanted components
					List<String> tcomp = new ArrayList<String>();
					// Iterating over a copy lets entries be removed from compList during the loop.
					tcomp.addAll(compList);
					
					for(String str : tcomp)
					{
						// Requested names are compared in lower case but removed by their original
						// spelling, so "Install-X" is kept when "install-x" exists.
						if(! supportedComp.contains(str.toLowerCase()))
						{
							compList.remove(str);
						}
					}
				}
			}
		} 
		catch (ARException e)
		{
			// A query failure gives this form an empty command list instead of stopping the run;
			// LOCALE_ID is restored first, as on the normal path.
			e.printStackTrace();
			logger.error("Unable to process form (Not able to get DataTag list):"+form+", " + e.getMessage());
			LOCALE_ID = localeID;
			return cmdList;
		}
		
		//compList contains the component information for which we want to extract data
		List<String> outputFormat = DETHelper.getParameterList(paramMap.getParameterStringValue('o'), ",");
		
		//Validate output format
		for(String format : outputFormat)
		{
			// Every format is checked before any command is built, so one bad format rejects the
			// whole form.
			if(! Validator.isValidOutFormat(format))
			{
				throw new ARToolsException(format+" : is a invalid output file format");
			}
			
		}
		
		// Root of the workspace; every output folder is resolved below it.
		String dataLoc = paramMap.getParameterStringValue('d');
		File workspaceFolder = new File(dataLoc);
		
		//Step : Initialize command for all components
		for(String nextComp : compList)
		{
			// Tags are lower-cased, so the prefix checks and folder patterns below see lower case.
			nextComp = nextComp.toLowerCase();
			String arxFilePart2 = null;
			
			// The prefix picks the file-name suffix: bp, inst, shr or cfg. Other tags use just the
			// form part.
			if(nextComp.toLowerCase().startsWith("bp"))
				arxFilePart2 = arxForm+"_"+"bp";
			else if(nextComp.startsWith("install"))
				arxFilePart2 = arxForm+"_"+"inst";
			else if(nextComp.startsWith("other"))
				arxFilePart2 = arxForm+"_"+"shr";
			else if(nextComp.startsWith("config"))
				arxFilePart2 = arxForm+"_"+"cfg";
			else
				arxFilePart2 = arxForm;
			
			String indArxFile1 = nextComp;

			// For "install-server" this gives "server"; see getComponent.
			String comp = getComponent(nextComp);
			
			// A tag such as "config-abc:seed" splits into the folder tag "config-abc" and a
			// sample-data suffix, which then replaces the prefix-based suffix.
			if(nextComp.indexOf(":") != -1)
			{
				String[] arxFileParts = extractComponent(nextComp, sampeDataList);
				indArxFile1 = arxFileParts[0];
				String arxFileName2 = arxFileParts[1];

				if(arxFileName2 != null && arxFileName2.length() > 0)
					//it will be packed into another folder
					arxFilePart2 = arxForm+"_"+arxFileName2;

			}
			
			// For example, "install-server" on form "xWeb:Report" gives "server_xWeb_Report_inst".
			String arxFileName = comp + "_" + arxFilePart2;

			for(String fmt : outputFormat)
			{
				String cmd = "";
				try
				{
					// Localised forms get one command per locale; non-localised forms are only
					// handled when exactly "en" was requested, and otherwise get no command for
					// this component.
					if(LOCALE_FIELD)
					{
						//If locale is not specified, get it from the arform
						if(locales == null || locales.isEmpty())
						{
							// The derived list replaces locales, so later components and formats
							// reuse it instead of deriving it again.
							locales =  getUniqueEntries(entryList, Integer.parseInt(LOCALE_ID));
							
							int localeCount = locales.size();
							// With no locale values on the entries, "en" is used.
							if(locales == null || locales.isEmpty())
							{
								//fall back to English locale
								locales.add("en");
							}
							else if((localeCount < paramMap.getParameterIntValue('L') || (localeCount > paramMap.getParameterIntValue('L'))))
							{
								logger.warn("Locale count is differing for form : " + form + ", count is "+ localeCount);
							}
						}
						for(String locale : locales)
						{
							String mLocale = "";
	
							// Every en* locale (for example en_US) writes into the "en" folder.
							if(locale.startsWith("en"))
							{
								mLocale = "en";
							}
							else
							{
								mLocale= locale;
							}
	
							// null when the tag matches no known folder layout; the switches below
							// then neither create folders nor add commands for this locale.
							File[] file = getWorkspaceParentFolder(workspaceFolder,indArxFile1,mLocale);
							
							//create directory
							switch(paramMap.getParameterIntValue('O'))
		        			{
						        case 0:
						        	if(file != null)
						        	{
						        		if( file[0] != null)
						        			file[0].mkdirs();
						        		if( file[1] != null)
						        			file[1].mkdirs();
						        	}
						        	break;
						        	
						        case 1:
						        	if(file != null && file[0] != null)
						        		file[0].mkdirs();
						        	break;
						        	
						        case 2:
						        	if(file != null && file[1] != null)
						        		file[1].mkdirs();
						        	break;
						        	
						        default:
						        	throw new ARToolsException("Invalid check in location is supplied i.e. :"+ paramMap.getParameterIntValue('O'));
		        			}
							
							String srQual1 = "";
							// Non-English locales match only their own locale value.
							if((! locale.equals("en")) && (! locale.startsWith("en")))
							{
								//execute command for non-english locale
								cmd = 	"-U " + paramMap.getParameterStringValue('u') + 
											" -x " + paramMap.getParameterStringValue('x') +
											" -P \"" + paramMap.getParameterStringValue('p') + "\"" +
											" -t "+fmt+" -s "+"\""+form+"\""+" -T 0 -V 1 -q "+ "\"" +
											"\'" + DATA_TAG_ID + "\'=\\\"" + nextComp + "\\\"" + " AND " + 
											"\'" + LOCALE_ID + "\'=\\\"" + locale  + "\\\"" + srQual1;
							}
							else
							{
								// English extraction also takes rows tagged en_US or with no
								// locale at all.
								cmd = 	"-U " + paramMap.getParameterStringValue('u') + 
											" -x " + paramMap.getParameterStringValue('x') +
											" -P \"" + paramMap.getParameterStringValue('p') + "\"" +
											" -t "+fmt+" -s "+"\""+form+"\""+" -T 0 -V 1 -q "+ "\"" +
											"\'" + DATA_TAG_ID + "\'=\\\"" + nextComp + "\\\"" + " AND " + 
											"(" +
											"\'" + LOCALE_ID + "\'=\\\"" + locale  + "\\\"" + " OR " + 
											"\'" + LOCALE_ID + "\'=\\\"" + "en_US"  + "\\\"" + " OR " + 
											"\'" + LOCALE_ID + "\'=$NULL$" +
											")"+
											srQual1;
							}
							
							if(form.equals("xWeb:Report"))
							{
								// Adds a condition on field 2000011: xWeb:Report takes the rows
								// equal to "Web", and Report takes the rows that are not.
								cmd = cmd  + " AND " + "\'2000011\' = \\\"Web\\\"";
							}
							else if(form.equals("Report"))
							{
								cmd = cmd + " AND " + "\'2000011\' != \\\"Web\\\"";
							}
							
							// The time condition is the last clause and carries the closing quote;
							// without it, a lone quote closes the -q argument.
							if(modTime.length() != 0)
							{
								modTime = modTime.trim();
								cmd = cmd +" AND "+ 
								"\'" + MOD_TIME_ID + "\'"
								+" >= "
								+"\\\""+modTime+"\\\"\"";
							}
							else
							{
								cmd = cmd + "\"";
							}
							
							//adding log file to observe execution and output information 
							cmd = cmd + " -a " + paramMap.getParameterIntValue('t');
							
							// The -a value from this tool becomes the macro's -w argument, and
							// only when it is non-empty.
							if(paramMap.getParameterStringValue('a') != null && paramMap.getParameterStringValue('a').length() > 0)
								cmd = cmd + " -w " + paramMap.getParameterStringValue('a');
							
							String cmdStr = "";
							cmdStr = runMacro + " " + cmd;
							
							String outFile = "";
							
							// One command is added for each target folder. Before that, any
							// directory named like the output is deleted recursively and the old
							// file with the extension is removed, so stale output cannot be taken
							// for new results.
							switch(paramMap.getParameterIntValue('O'))
		        			{
						        case 0:
						        	if(file != null)
						        	{
						        		if( file[0] != null)
					        			{										        		
					        				String dirPath1 = file[0].getAbsolutePath();
					        				if(new File(dirPath1).exists())
											{//remove the existing ones
												delete(new File(dirPath1 + File.separator + arxFileName));
												File file1 = new File(dirPath1 + File.separator + arxFileName + "." + fmt);
												file1.delete();
											}
					        				// The map records the path with the format extension,
					        				// while -o below gets the path without it.
					        				filesToCheckIn.put(dirPath1 + File.separator + arxFileName + "." + fmt , locale);
					        				String fPath = file[0].getAbsolutePath();
											outFile = " -o "+ "\"" +  fPath + File.separator + arxFileName + "\"";
											
											//append into the list
											cmdList.add(cmdStr + outFile);
					        			}
						        		if( file[1] != null)
						        		{
						        			String dirPath1 = file[1].getAbsolutePath();
						        			if(new File(dirPath1).exists())
											{//remove the existing ones
												delete(new File(dirPath1 + File.separator + arxFileName));
												File file1 = new File(dirPath1 + File.separator + arxFileName + "." + fmt);
												file1.delete();
											}
						        			filesToCheckIn.put(dirPath1 + File.separator + arxFileName + "." + fmt , locale);
											
											String fPath = file[1].getAbsolutePath();
						        			outFile = " -o "+ "\"" +  fPath + File.separator + arxFileName + "\"";
						        			//append into the list
											cmdList.add(cmdStr + outFile);
						        		}
						        	}
						        	break;
						        	
						        case 1:
						        	if(file != null && file[0] != null)
					        		{
					        			String dirPath1 = file[0].getAbsolutePath();
					        			if(new File(dirPath1).exists())
										{//remove the existing ones
											delete(new File(dirPath1 + File.separator + arxFileName));
											File file1 = new File(dirPath1 + File.separator + arxFileName + "." + fmt);
											file1.delete();
										}
					        			filesToCheckIn.put(dirPath1 + File.separator + arxFileName + "." + fmt , locale);
					        			
					        			String fPath = file[0].getAbsolutePath();
					        			outFile = " -o "+ "\"" +  fPath + File.separator + arxFileName + "\"";
					        			//append into the list
										cmdList.add(cmdStr + outFile);
					        		}
					        		break;
					        		
						        case 2:
						        	if(file != null &&  file[1] != null)
					        		{
					        			String dirPath1 = file[1].getAbsolutePath();
					        			if(new File(dirPath1).exists())
										{//remove the existing ones
											delete(new File(dirPath1 + File.separator + arxFileName));
											File file1 = new File(dirPath1 + File.separator + arxFileName + "." + fmt);
											file1.delete();
										}
					        			filesToCheckIn.put(dirPath1 + File.separator + arxFileName + "." + fmt , locale);
					        			
					        			String fPath = file[1].getAbsolutePath();
					        			outFile = " -o "+ "\"" +  fPath + File.separator + arxFileName + "\"";
					        			//append into the list
										cmdList.add(cmdStr + outFile);
					        		}
					        		break;
					        		
						        default:
						        	throw new ARToolsException("Invalid check in location is supplied i.e. :"+ paramMap.getParameterIntValue('O'));
		        			}
						}
					}
					//if there is not locale field but locale is en
					else if((! LOCALE_FIELD) && ((locales != null && locales.size() == 1) && locales.get(0).equals("en")) )
					{		        	
						{
							File[] file = getWorkspaceParentFolder(workspaceFolder,indArxFile1,"en");

							//create directory
							switch(paramMap.getParameterIntValue('O'))
		        			{
						        case 0:
						        	if(file != null)
						        	{
						        		if( file[0] != null)
						        			file[0].mkdirs();
						        		if( file[1] != null)
						        			file[1].mkdirs();
						        	}
						        	break;
						        	
						        case 1:
						        	if(file != null && file[0] != null)
						        		file[0].mkdirs();
						        	break;
						        	
						        case 2:
						        	if(file != null && file[1] != null)
						        		file[1].mkdirs();
						        	break;
						        	
						        default:
						        	throw new ARToolsException("Invalid check in location is supplied i.e. :"+ paramMap.getParameterIntValue('O'));
		        			}
							
							String srQual1 = "";
							
							// Same layout as the localised command, without any locale condition.
							cmd = 	"-U " + paramMap.getParameterStringValue('u') + 
									" -x " + paramMap.getParameterStringValue('x') +
									" -P \"" + paramMap.getParameterStringValue('p') + "\"" +
									" -t "+fmt+" -s "+"\""+form+"\""+" -T 0 -V 1 -q "+ "\"" +
									"\'" + DATA_TAG_ID + "\'=\\\"" + nextComp + "\\\"" +
									srQual1;
							
							if(form.equals("xWeb:Report"))
							{
								cmd = cmd  + " AND " + "\'2000011\' = \\\"Web\\\"";
							}
							else if(form.equals("Report"))
							{
								cmd = cmd + " AND " + "\'2000011\' != \\\"Web\\\"";
							}
							
							if(modTime.length() != 0)
							{
								modTime = modTime.trim();
								cmd = cmd +" AND "+ 
								"\'" + MOD_TIME_ID + "\'"
								+" >= "
								+"\\\""+modTime+"\\\"\"";
							}
							else
							{
								cmd = cmd + "\"";
							}
							
							//adding log switches to observe execution process
							cmd = cmd + " -a " + paramMap.getParameterIntValue('t');
							
							if(paramMap.getParameterStringValue('a') != null && paramMap.getParameterStringValue('a').length() > 0)
								cmd = cmd + " -w " + paramMap.getParameterStringValue('a');
							
							String cmdStr  = runMacro + " " + cmd;
							
							String outFile = "";
							switch(paramMap.getParameterIntValue('O'))
		        			{
						        case 0:
						        	if(file != null)
						        	{
						        		if( file[0] != null)
					        			{										        		
					        				String dirPath1 = file[0].getAbsolutePath();
					        				if(new File(dirPath1).exists())
											{//remove the existing ones
												delete(new File(dirPath1 + File.separator + arxFileName));
												File file1 = new File(dirPath1 + File.separator + arxFileName + "." + fmt);
												file1.delete();
											}
					        				filesToCheckIn.put(dirPath1 + File.separator + arxFileName + "." + fmt , "en");
					        				
					        				String fPath = file[0].getAbsolutePath();
											outFile = " -o "+ "\"" +  fPath + File.separator + arxFileName + "\"";
											
											//append into the list
											cmdList.add(cmdStr + outFile);
					        			}
						        		if( file[1] != null)
						        		{
						        			String dirPath1 = file[1].getAbsolutePath();
						        			if(new File(dirPath1).exists())
											{//remove the existing ones
												delete(new File(dirPath1 + File.separator + arxFileName));
												File file1 = new File(dirPath1 + File.separator + arxFileName + "." + fmt);
												file1.delete();
											}
						        			filesToCheckIn.put(dirPath1 + File.separator + arxFileName + "." + fmt , "en");
						        			
											String fPath = file[1].getAbsolutePath();
						        			outFile = " -o "+ "\"" +  fPath + File.separator + arxFileName + "\"";
						        			//append into the list
											cmdList.add(cmdStr + outFile);
						        		}
						        	}
						        	break;
						        	
						        case 1:
						        	if(file != null && file[0] != null)
					        		{
					        			String dirPath1 = file[0].getAbsolutePath();
					        			if(new File(dirPath1).exists())
										{//remove the existing ones
											delete(new File(dirPath1 + File.separator + arxFileName));
											File file1 = new File(dirPath1 + File.separator + arxFileName + "." + fmt);
											file1.delete();
										}
					        			filesToCheckIn.put(dirPath1 + File.separator + arxFileName + "." + fmt , "en");
					        			
					        			String fPath = file[0].getAbsolutePath();
					        			outFile = " -o "+ "\"" +  fPath + File.separator + arxFileName + "\"";
					        			//append into the list
										cmdList.add(cmdStr + outFile);
					        		}
					        		break;
					        		
						        case 2:
						        	if(file != null && file[1] != null)
					        		{
					        			String dirPath1 = file[1].getAbsolutePath();
					        			if(new File(dirPath1).exists())
										{//remove the existing ones
											delete(new File(dirPath1 + File.separator + arxFileName));
											File file1 = new File(dirPath1 + File.separator + arxFileName + "." + fmt);
											file1.delete();
										}
					        			filesToCheckIn.put(dirPath1 + File.separator + arxFileName + "." + fmt , "en");
					        			
					        			String fPath = file[1].getAbsolutePath();
					        			outFile = " -o "+ "\"" +  fPath + File.separator + arxFileName + "\"";
					        			//append into the list
										cmdList.add(cmdStr + outFile);
					        		}
					        		break;
					        		
						        default:
						        	throw new ARToolsException("Invalid check in location is supplied i.e. :"+ paramMap.getParameterIntValue('O'));
		        			}
						}
					}
				}
				catch(Exception e)
				{
					throw new ARToolsException(e.getMessage());
				}
			}
		}
		
		// Restores the value saved on entry, so a field id found by getLocaleField does not carry
		// over.
		LOCALE_ID = localeID;
		return cmdList;
	}
	
	/**
	 * Searches the form's fields for one named exactly "Locale". When it is found, its id is
	 * stored in LOCALE_ID as a side effect. Errors are logged and reported as false.
	 */
	private boolean getLocaleField(String form)throws ARToolsException
	{
		boolean locField = false;

		ARServerUser user = ARCommandHelper.getInstance().getContext();
		
		List<Field> fieldList = null;
		
		try 
		{
			fieldList =  user.getListFieldObjects(form, 1, FieldCriteria.NAME);
			
			for(Field field : fieldList)
			{	
				if(field.getName().equals("Locale"))
				{
					locField = true;
					LOCALE_ID = String.valueOf(field.getFieldID()); 
					break;
				}
			}
		} 
		catch (Exception e)
		{
			logger.error("Unable to find locale field on form : "+form+", " +e.getMessage());
			locField = false;
		}
		
		return locField;
	}
	
	/**
	 * Collects the values of one field across the entries, lower-cased and de-duplicated in
	 * first-seen order. Empty Value objects and empty strings are skipped, so the entries a, A, ""
	 * give ["a"].
	 */
	private List<String> getUniqueEntries(List<Entry> entryList, int fieldID)
	{
		List<String> entries = new ArrayList<String>();
		
		for(Entry entry : entryList)
		{
			String value = (entry.get(fieldID).equals(new Value())) ? null : entry.get(fieldID).toString().toLowerCase();
			
			if(value != null && value.length() > 0)
			{
				if(! entries.contains(value))
					entries.add(value);
			}
		}
		return entries;
	}
	
	/**
	 * Splits "tag:id" into {tag, suffix}. The suffix is the mapped value of the first -I key
	 * contained in the lower-cased id, or the id itself when no key matches. With map
	 * {seed→seeddata}, "config-abc:seed01" gives {"config-abc","seeddata"}. Input without a colon
	 * leaves both entries null. The loop body runs at most once.
	 */
	private String []extractComponent(String input, Map<String, String> sampleDataIds)
	{
		logger.debug("Starting execution of ARDataExtraction::extractComponent()");
		String[] value = new String[2];
		
		try
		{
			StringTokenizer st = new StringTokenizer(input, ":");
			while(st.hasMoreTokens() && st.countTokens() > 1)
			{
				value[0] = st.nextToken();
				String value2 = st.nextToken().toLowerCase();
				
				value[1] = value2;
				
				boolean flag = false;
				for(String key : sampleDataIds.keySet())
				{
					if(value[1].indexOf(key) != -1)
					{
						flag = true;
						value[1] = sampleDataIds.get(key);
						break;
					}
				}
				if(! flag)
				{
					logger.warn("The suffix ( eg _solndata, _seeddata to name arx file for Sample/Solution/Seed Data for: "+value2+", not specified.");
				}
				
				break;
			}
		}
		catch(Exception e)
		{
			// The exception is created but not thrown, so a failure here only leaves the array
			// partly filled.
			new ARToolsException("Invalid dataTag : \""+input+"\" is supplied, " + e.getMessage());
		}
		
		logger.debug("Finished up with execution of ARDataExtraction::extractComponent()");
		return value;
	}
	
	/**
	 *  Returns the parent folder in which arx filte corresponds to  locale will be created
	 * @param fileDataTag
	 * @param dataTag
	 * @param locale
	 * @return
	 */
	public File[] getWorkspaceParentFolder(File fileDataTag, String dataTag, String locale)
	{
		logger.debug("Starting execution of getWorkspaceParentFolder() : for locale - "+locale+", data tag - "+dataTag);
		
		if(dataTag == null || dataTag.trim().length() == 0)
		{
			logger.debug("Finished up with execution of getWorkspaceParentFolder(). Returning 'NULL' value");
			return null;
		}
			
		// iw_IL is written into the "he" folder.
		if(locale != null && locale.equalsIgnoreCase("iw_IL"))
		{
			logger.debug("For locale iw_IL setting he as locale");
			locale = "he";
		}
			
		String location = null;
		String location2 = null;
		Pattern pattern = null;
		int flag = -1;  
			
		// Tags without '-' match no layout and fall through to the null return.
		if(dataTag.indexOf('-') != -1)
		{
			String str = dataTag.substring(0, dataTag.indexOf('-'));
			if(str.equalsIgnoreCase("install"))
			{	
				pattern = Pattern.compile("^install-([a-z]+)-?(pre|post|[a-z]{6})?-?(common)?$", Pattern.CASE_INSENSITIVE);
				// 0-install
				flag = 0;
			}
			else if(str.equalsIgnoreCase("config") || str.equalsIgnoreCase("bp"))
			{
				pattern = Pattern.compile("^(config|bp)-([a-z]{3,6})-?(common|pre|post)?-?(common)?$", Pattern.CASE_INSENSITIVE);
				// 1-config,bp
				flag = 1;
			}
			else if(str.equalsIgnoreCase("other"))
			{
				//2-other
				flag = 2;
				pattern = Pattern.compile("^other-([a-z]+)-?(common)?$", Pattern.CASE_INSENSITIVE);
			}
				
			Matcher matcher = (pattern == null) ? null : pattern.matcher(dataTag);
			if(matcher != null && matcher.find() && flag != -1)
			{
				if(flag == 0)
				{ 
						//install  -  comp -> Group -> sub_grp
					
						//install-<comp>
						if(matcher.group(2) == null)
						{
							// "install-server" gives server/ar/<locale>/arx/.
							location = matcher.group(1) + "/ar/" + locale + "/arx/";
						}
						//install-<comp>-<6 letter integration>
						else if(matcher.group(2).length() == 6)
						{
							// A six-letter third part, for example "install-server-abcdef", gives
							// server/integrations/abcdef/ and no upgrade folder.
							location = matcher.group(1) + "/integrations/" + matcher.group(2) + "/";
						}
						else
						{
							//fresh install and upgrade folders for pre/post
							location = matcher.group(1) + "/" + matcher.group(2) + "_install/fresh_install/" + (matcher.group(3) == null ? locale : matcher.group(3) ) + "/arx/";
							// "install-server-pre" gives
							// server/pre_install/fresh_install/<locale>/arx/ and the matching
							// upgrade path; a trailing "-common" replaces the locale with common.
							location2 = matcher.group(1) + "/" + matcher.group(2) + "_install/upgrade/" + (matcher.group(3) == null ? locale : matcher.group(3) ) + "/arx/";
						}
						
				}
				else if(flag == 1)
				{ 
					//system or integration
					String group1 = (matcher.group(2).length() == 3)? "system/" : "integration/";
					
					String group2 = group1 + matcher.group(2) + "/";
					
					if(matcher.group(3)!= null && ! matcher.group(3).equals("common"))
					{
						//group -> pre/post -> locale
						location = group2 +  matcher.group(3) +  ("_install/fresh_install/" + ((matcher.group(4) != null)? matcher.group(4): locale) + "/arx/");//fresh_install directory
						// For pre/post, for example "config-abc-post" gives
						// system/abc/post_install/fresh_install/<locale>/arx/ and the upgrade
						// variant.
						location2 = group2 + matcher.group(3) +  ("_install/upgrade/" + ((matcher.group(4) != null)? matcher.group(4): locale) + "/arx/");
					}
					else
					{
						//group - > [ar,common]
						String subFld = (matcher.group(3) != null) ? matcher.group(3) : ((matcher.group(3) == null && matcher.group(4) !=null) ? matcher.group(4) : locale);
						
						// "config-abc" gives system/abc/ar/<locale>/arx/ plus
						// system/abc/upgrade_ar/<locale>/arx/, and with "-common" the locale part
						// is common.
						location = group2 + "ar/" + subFld + "/arx/";
						//dealing with upgrade_ar
						location2 = group2 + "upgrade_ar/" + subFld + "/arx/";
					
					}
				}
				//processing for other folder
				//other-xyz
				else if(flag == 2)
				{
					// "other-xyz" gives xyz/ar/<locale>/arx/, and "other-xyz-common" gives
					// xyz/ar/common/arx/.
					location = matcher.group(1) + "/ar/" + (matcher.group(2)!= null ? matcher.group(2) : locale) + "/arx/";
				}
			}	
		}
		
		if(location == null)
		{
			logger.debug("Finished up with execution of getWorkspaceParentFolder(). Returning 'NULL' value");
			return null;
		}
		
		File loc1 = new File(fileDataTag, location);
		File loc2 = null;
		
		if(location2 != null)
		{
			loc2 = new File(fileDataTag, location2);
		}
		
		logger.debug("Finished up with execution of getWorkspaceParentFolder() : for locale - "+locale+", data tag - "+dataTag);
		
		return new File[]{loc1, loc2} ;
	}

	/**
	 * Returns false, with a log line, for non-administrators. For administrators it switches the
	 * user to the admin RPC queue and returns true. Server errors are wrapped.
	 */
	public boolean isSupported(ARServerUser user)
			throws ARToolsException {
		boolean retVal = true;
		int status = 0;
		try
        {
            if(!user.isAdministrator())
            {
                retVal = false;
                logger.info("Must be an Administrator to update IDs");
            }
            
            else
            {
                user.useAdminRpcQueue();
                retVal = true;
            }
         }
         catch(ARException e)
         {
             throw new ARToolsException(e);
         }
         return retVal;
	}

	public String printUsage()
	{
		return (new String("Usage: DataExtractionTool\n\n\t[-u user] [-p password] [-a authString]" +
				"[-x server] [-t tcpPort]\n------------------------------------------------------------------------------\n\t" +
				"[-l locale e.g. en,ja]\n\t[-L BMC supported" +

				" locale count(By default it is 9)]\n\t" +
				"[-c Component/Application name]\n\t" +
				"[-o output file format e.g. arx,xml,csv]\n\t" +
				"[-d Path to locale perforce workspace (to store extracted data)\n\t" +
				"[-m modified date/time,to extract data modified after the specified date/time\n\t" +
				"\t e.g. month/day/year,Hr:Min:Sec (24hr Clock)]\n\t" +
				"[-F Configuration File path (optional - if paramters other \n\t" +
				"\tthan authentication parameters are specified in this file)]\n\t" +
				"[-I Sample data identifiers (ex: SEED,SOLU)\n\t" +
				"[-O Check-In location < 1 - fresh / 2 - upgrade / 0 - both>]\n\t"+
				"[-M mode <0 - donot check-in into perforce, 1 - do check-in into perforce >]\n\t"+
				
				"[-C Perforce worksapce name]\n\t" +
				"[-D Description for changelist in perforce]\n\t" +
				"[-U Perforce User Name]\n\t" +
				"[-P Perforce password]\n\t" +
				"[-S Perforce server Name]\n\t" +
				"[-T Path to perforce ticket file]\n\t"+
				
				"[-f Form Name(in case tool need to execute on single form)]\n\t" +
				"[-i Inclusion form list(comma separated names of form to be included)]\n\t" +
				"[-e Exclusion form list(comma separated names of form to be excluded)]\n" +
				"------------------------------------------------------------------------------"));
	}

	/**
	 * Prompts once for an argument line, parses it with the schema into the shared parameterMap
	 * and returns it; any parse failure is wrapped.
	 */
	public ParameterMap acceptParameters()
	throws ARToolsException
	{
		logger.debug("Accepting parameters from user");
		
		try
		{
        	parameterMap = processCommand(InputReader.getString("\nArguments : ", null));
        	return(parameterMap);
		}
		catch(Exception e)
		{
			throw new ARToolsException(e);
		}
	}
	
	/**
	 * Method to delete a Directory
	 * 
	 * @param file
	 * @return
	 */
	public static boolean delete(File file)
    {
        boolean success = true;
        boolean successDir;
        if(file.isDirectory())
        {
            if(file.listFiles().length > 0)
            {
                File files[] = file.listFiles();
                File afile[];
                int j = (afile = files).length;
                for(int i = 0; i < j; i++)
                {
                	File f = afile[i];
                	success &= delete(f);
                }
    
                successDir = file.delete();
                success &= successDir;
            } else
            {
                successDir = file.delete();
                success &= successDir;
            }
        } else
        {
            successDir = file.delete();
            success &= successDir;
        }
        return success;
    }
	
	/**
	 * Parses -I: "SEED,SOLU-solndata" gives {seed→seed, solu→solndata}. Keys and values are
	 * lower-cased and trimmed, and a token with more than one '-' is ignored.
	 */
	private Map<String, String> getSampleDataIDs(String input)
	{
		logger.debug("Starting execution of getSampleDataIDs() for sample ids - "+input);
		Map<String, String> map = new  LinkedHashMap<String, String>();
		 StringTokenizer st = new StringTokenizer(input, ",");
		 while(st.hasMoreTokens())
		 {
			 StringTokenizer pair = new StringTokenizer(st.nextToken(), "-");
			 
			 if(pair.countTokens() == 1)
			 {
				 //Connecting ID with arx file folder name as this id is not provided by the user
				 String key = pair.nextToken().toLowerCase().trim();
				 String value = key;
				 
				 logger.info("For sample data related to "+key +" suffix is not provided, so DET will append '"+key+"' while creating arx file");
				 map.put(key, value);
			 }
			 else if(pair.countTokens() == 2)
			 {
				 String key = pair.nextToken().toLowerCase().trim();
				 String value = pair.nextToken().toLowerCase().trim();
				 
				 map.put(key, value);
			 }
		 }
		logger.debug("Finished up with execution of getSampleDataIDs() for sample ids - "+input);
		 
		return map;
	}
	/**
     * Method executes the command passed. On linux the command is split into its arguments
     * and run without a shell, with AR_HOME added to PATH and LD_LIBRARY_PATH; on other OS it calls
     * <code>public Process Runtime.getRuntime().exec(String command) throws IOException</code>.
     * It logs output of the command.
	 * @param cmd
	 * @throws IOException
	 */
	private void executeCommand(String cmd) throws IOException
	{
		logger.debug("Starting execution of executeCommand()");

		String command = cmd;
		
		Runtime runTime  = Runtime.getRuntime();
		
		Process process = null;
		
		String[] envp = null;
	    File dir = null;

		//break command in tokens to execute form tool.
		StringTokenizer st = new StringTokenizer(cmd, " ");
		String tokens[] = new String[st.countTokens()];
		int count = 0;
		while(st.hasMoreTokens())
		{
			tokens[count]= st.nextToken().trim();
			count++;
		}
		// the password is masked in the log
		logger.info("Command :"+command.replaceAll(" -P \\S+", " -P ****") + "\n");
		
		if(ARCommandHelper.getPropertyValue("AR_OS").equals("linux"))
		{
			String arHome = ARCommandHelper.getPropertyValue("AR_HOME");
			// The macro binary is made executable for all users before each Linux launch.
			new File(arHome + "/runmacro").setExecutable(true, false);
			
			ProcessBuilder builder = new ProcessBuilder(splitCommand(command));
			Map<String, String> env = builder.environment();
			// AR_HOME is put at the front of both search paths, so the tool and its libraries are
			// found there first.
			env.put("PATH", arHome + ":" + env.getOrDefault("PATH", ""));
			env.put("LD_LIBRARY_PATH", arHome + ":" + env.getOrDefault("LD_LIBRARY_PATH", ""));
			
			try
			{
				// A failed start is only printed, and process stays null for the reading below.
				process = builder.start();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
			process = runTime.exec(command);
		
		BufferedReader reader = null;
		reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

		String line = "";
		
		int i = 1;
		// Only standard output is read, line by line at debug level. A line with "Login failed."
		// or "[ARERR 93]" ends reading at once, and the process is not waited for.
		while((line = reader.readLine()) != null)
		{
			logger.debug(line);
			if(line.indexOf("Login failed.") != -1 || line.indexOf("[ARERR 93]") != -1)
			{
				return;
			}
			i++;
		}
		
		logger.debug("Finished up with execution of executeCommand()\n");
	}
	
	/**
	 * Splits a command into its arguments as bash does, expanding nothing: blanks outside quotes
	 * separate arguments, "..." groups with \" \\ \$ \` standing for the character, '...' groups
	 * literally and a backslash outside quotes takes the next character as it is.
	 * @param cmd
	 * @return
	 */
	private static List<String> splitCommand(String cmd)
	{
		List<String> args = new ArrayList<String>();
		StringBuilder arg = null;
		char quote = 0;
		for(int i = 0; i < cmd.length(); i++)
		{
			char c = cmd.charAt(i);
			// Blanks end an argument only outside quotes; runs of blanks produce no empty
			// arguments.
			if(quote == 0 && (c == ' ' || c == '\t'))
			{
				if(arg != null)
					args.add(arg.toString());
				arg = null;
				continue;
			}
			if(arg == null)
				arg = new StringBuilder();
			if(quote == 0 && (c == '"' || c == '\''))
				quote = c;
			else if(quote != 0 && c == quote)
				quote = 0;
			else if(c == '\\' && quote != '\'' && i + 1 < cmd.length() && (quote == 0 || "\"\\$`".indexOf(cmd.charAt(i + 1)) != -1))
				arg.append(cmd.charAt(++i));
			else
				arg.append(c);
		}
		if(arg != null)
			args.add(arg.toString());
		return args;
	}
	
	/**
	 *  It returns component name to be used in arx file name. 
	 *  e.g. for install-server, component name extracted would be server
	 *  for config-apconfig it would be apconfig
	 * @param dataTag
	 * @return
	 */
	private String getComponent(String dataTag)
	{
		String comp = "";
		StringTokenizer st = new StringTokenizer(dataTag, "-");
		
		if(st.countTokens() >= 2)
		{
			String token2 = st.nextToken().trim();
			comp = st.nextToken().trim();
			StringTokenizer str = new StringTokenizer(comp, ":");
			if(str.countTokens() > 1)
				comp = str.nextToken().trim(); 
		}
		
		return comp;
	}
	
	/**
	 * Rewrites every existing output file whose path contains "xWeb_Report", converting its keys
	 * and setting the form name to "Report", in place. Each file that fails is logged and makes
	 * the result false, while the other files are still processed.
	 */
	private boolean processWebReport()
	{
		boolean status = true;
		
		ARXFileHandler handler = new ARXFileHandler();
		for(String file : filesToCheckIn.keySet())
		{
			try
			{
				File fileHandle = new File(file);
				
				String XFORM = "xWeb:Report";
				
				XFORM = XFORM.replaceAll(":", "_");
	            int lindex = file.indexOf(XFORM);

	            if(lindex > -1 && fileHandle.exists())
	            {//process this data
	            	LinkedHashMap<String, String> map = handler.loadARX(file);
	            	
	            	LinkedHashMap<String, String> newMap = convertJoinToRegular(map);
	            	
	                handler.setFormName("Report");
	                handler.writeARX(fileHandle, newMap);
	                
	                status &= true;
	            }
			}
			catch(Exception e)
			{
				status &= false;
				logger.error("Unable to process WebReport file :"+file + e.getMessage());
			}
		}
		return status;
	}

	/**
	 * Rebuilds the loaded key/value map: a key of the form "A|B" becomes "A", and any other key
	 * becomes "". In each value the first '|' becomes ';', then a repeated "A;A" is collapsed to
	 * "A": key "A|A" with value "A|A" gives "A".
	 */
	private LinkedHashMap<String, String> convertJoinToRegular(LinkedHashMap<String, String> map)
	{
		LinkedHashMap<String, String> newMap = new LinkedHashMap<String, String>();
		
		String newKey = null;	   	        
	    String newValue = null;
	 // A|A|...
	    for(String key : map.keySet())
	    {
	    	newKey = "";
	    	newValue = "";
	    	List<String> list = DETHelper.getParameterList(key, "|");
	    	
	    	if(list != null && list.size() == 2)
	    	{
	    		//take first on any case
	    		newKey  = list.get(0);
	    	}
	        
	        newMap.put(newKey, map.get(key).replaceFirst("\\|", ";").replaceFirst(newKey + ";" + newKey, newKey));
	    }
		return newMap;
	}
	
	/**
	 * Parses the trimmed argument with the pattern that getValidModifiedTime left in
	 * Validator.dateString and returns whole seconds since the epoch (1,500,000 ms gives "1500"),
	 * or "" when parsing fails.
	 */
	private String getEpochTime(String arg)
	{
		logger.debug("Starting execution of getEpochTime()");
		
		String epochTime = "";
		
		 arg = arg.trim();
		 
		 try
		 {
			 SimpleDateFormat sdf;
			 logger.info("Date Format used is : "+Validator.dateString.toString());

			 sdf = new SimpleDateFormat(Validator.dateString.toString());
			 
			 Date dt = sdf.parse(arg);

			 //convert in seconds
			 epochTime = String.valueOf(dt.getTime()/1000);
			 
		 }
		 catch(Exception e)
		 {
			 logger.error("Unable to convert time qualification in Epoch format, "+ e.getMessage());
		 }
		 
		logger.debug("Finished up with execution of getEpochTime()...");
		
		return epochTime;
	}
	
	/**
	 * Builds the command from the factory and puts it in the shared context. Without arguments it
	 * prints the usage and reads one argument line; otherwise it parses args. It then runs the
	 * command and logs the outcome. ARToolsException is only logged, so main returns normally.
	 */
	public static void main(String[] args)
	{
		logger.debug("Preparing ARDataExtraction tool environment");
	
		IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_DATAEXTRACTIONTOOL);
		ARCommandContext context = ARCommandContext.getInstance();
		ParameterMap parameters = command.getParameterMap();
	
		context.setCommandInContext(command);
		OutputWriter operatorPrompt = command.getOutputWriter();
	
		boolean success;
		try
	    {
			if(args.length == 0)
			{
			        operatorPrompt.driverPrintPrompt(command.printUsage());
			        parameters = command.acceptParameters();
			}
			else
				parameters = command.processCommand(args);
			success = command.execute(parameters);
			
	        if(success)
	        {
	            logger.info("Execution completed successfully");
	        } 
	        else
	        {
	        	logger.info("Execution completed with some error.. ");
	        }
	    }
		catch(ARToolsException e)
	    {
	        logger.error(e.getMessage());
	    }
	}
	
	/**
	 * Prepares the changelist for check-in. It reconnects with a helper obtained from the ticket
	 * file, which replaces the one passed in, and drops from filesToCheckIn every path that is
	 * already checked out. It then creates a changelist described by -D, opens the remaining files
	 * in it with overwrite on, and returns its id. A zero id or any failure becomes an
	 * ARToolsException.
	 */
	private int syncClient(ParameterMap paramMap, P4Helper perforceHelper) throws ARToolsException
	{
		logger.debug("Performing synchronization between perfoce server & client.");
			
		boolean overwrite = true;
		long targetDate = 0;
		
		int changeListID = 0;
		int fileCount = 0;
		String arxExtension = "arx";
		
		Map<String, List<String>> filesMap = null;
		
		String ticketFile = paramMap.getParameterStringValue('T');

		if(ticketFile == null)
		{
			throw new ARToolsException("Ticket file is required for doing perforce operations.");
		}
		
		try
		{
			perforceHelper = P4Helper.getPerforceHelper(ticketFile);
			
			//establish connection, set client and change list
			
			perforceHelper.establishConnection(paramMap.getParameterStringValue('U'), paramMap.getParameterStringValue('P'), paramMap.getParameterStringValue('S'));
			perforceHelper.setClient(paramMap.getParameterStringValue('C'));
			
			String path = paramMap.getParameterStringValue('d');
			
			// filesToCheckIn must already be filled by command building; this runs after
			// getCommandList in executeCommand.
			perforceHelper.gatherCheckedOutFiles(filesToCheckIn, true);
			
			List<String> checkInFileList = perforceHelper.getCheckedOutFiles();
			
			if(checkInFileList != null)
			{
				for(String filePath: checkInFileList)
				{
					//remove file path separator, so need to make up substring from index 1
					String newChks = filePath.substring(1,filePath.length());
					
					// use forward slashes on Windows
					if(newChks.indexOf(File.separator) != -1 && File.separator.equals("\\"))
					{
						newChks = newChks.replace("\\", "/");
					}
					
					// Iterating over a copy allows removal from the shared map; only the first
					// matching path is removed for each checked-out file.
					Map<String ,String> clone = new LinkedHashMap<String, String>();
					clone.putAll(filesToCheckIn);
					
					for(String pathTemp : clone.keySet())
					{
						if(pathTemp.indexOf(newChks) != -1)
						{
							filesToCheckIn.remove(pathTemp);
							break;
						}
					}
				}
			}
			
			fileCount = 0;
			
			// get file objects from hash map
			List<IFileSpec> fileSpecList = new ArrayList<IFileSpec>();
	
			List<String> fileNameList = new ArrayList<String>();
			
			for(String fileName : filesToCheckIn.keySet())
			{
				fileNameList.add(fileName);
				FileSpec specObj = null;
				specObj = new FileSpec(fileName);
				fileSpecList.add(specObj);
				
				String loc = fileName.substring(0, fileName.lastIndexOf("." + arxExtension));
				
			}

			changeListID = 0;
			
			//create new changelist here for export
			changeListID = perforceHelper.createChangeList(paramMap.getParameterStringValue('D'));
			
			if (changeListID == 0)
				throw new ARToolsException("Unable to create changelist.");
			
			if(fileSpecList != null && (!fileSpecList.isEmpty()))
			{
				perforceHelper.updateFilesInPerforce(fileSpecList, changeListID, overwrite);
			}
		
		}
		catch (Exception e) 
		{			
			throw new ARToolsException("Unable to perform sync between perforce server and client, "+e.getMessage());
		}
		
		logger.debug("synchronization complete between perfoce server & client.");
		return changeListID;
	}

	/**
	 * Command lines are built first, so filesToCheckIn is filled before syncClient reads it. On
	 * the first pass in check-in mode this also creates the changelist. The commands then run, and
	 * their status is folded into extractionStatus. The given changelist id is returned unchanged
	 * when no sync happens.
	 */
	public int executeCommand(ParameterMap pMap, List<String> forms, int changeListID, ARServerUser user, P4Helper helper, boolean firsttime, boolean considerDirty) throws Exception{
		Map<String, List<String>> cmdMap = null;
		cmdMap = getCommandList(pMap,forms, considerDirty);
		
		String merge = pMap.getParameterStringValue('M');
		if(merge != null && merge.equals("1") && firsttime)
		{
			 changeListID = syncClient(pMap, helper);
		}
		
		extractionStatus &= startDataExtraction(cmdMap, pMap, user);
		
		return changeListID;
	}


	/**
	 * Requires the -T ticket file, connects with the -U/-P/-S values and selects the -C workspace.
	 * Any failure becomes one generic ARToolsException without the cause. The caller owns the
	 * helper and closes it with the ticket path.
	 */
	public P4Helper createPerforceConnection(ParameterMap paramMap) throws ARToolsException{
		
		Map<String, List<String>> filesMap = null;
		P4Helper perforceHelper = null;

		String ticketFile = paramMap.getParameterStringValue('T');

		if(ticketFile == null)
		{
			throw new ARToolsException("Ticket file is required for doing perforce operations.");
		}
		
		try
		{
			perforceHelper = P4Helper.getPerforceHelper(ticketFile);
			
			//establish connection, set client and change list
			perforceHelper.establishConnection(paramMap.getParameterStringValue('U'), paramMap.getParameterStringValue('P'), paramMap.getParameterStringValue('S'));		
			perforceHelper.setClient(paramMap.getParameterStringValue('C'));
			
		}
		catch (Exception e) 
		{			
			throw new ARToolsException("Unable to establish perforce connection.");
		}
		
		
		return perforceHelper;
	}
}
