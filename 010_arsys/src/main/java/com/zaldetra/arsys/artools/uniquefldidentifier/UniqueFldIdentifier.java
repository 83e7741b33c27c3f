package com.zaldetra.arsys.artools.uniquefldidentifier;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.StatusInfo;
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
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * This class performs operations on server to fetch out the fields and vui ids's a form.
 * After fetching it identifies the duplicacy in provide id's for the same. After checking the conflicts for all the forms passed either in the folder or file,
 * it writes the generated report in the passed report path. 
 */
public class UniqueFldIdentifier extends ARAbstractCommand
{
  /** variable to initialize the logger for the fld comparator */
  private static ARLogger logger = ARLogger.getLogger("artools");
  
  /** main method to create the comparator command, read its parameters and execute it */
  public static void main(String[] args)
  {        
     logger.debug(FLDComaparatorMsgs.FLDCOM_DEBUG_PREP_ENV.toString());
     IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARFLDCOMP);
     ARCommandContext context = ARCommandContext.getInstance();
     command.getParameterMap();
     context.setCommandInContext(command);
     ParameterMap newMap = null;
     OutputWriter outputWriter = command.getOutputWriter();
     try {
         // With no arguments the usage is printed and the parameters are read interactively.
         if (args.length == 0) 
         {
            outputWriter.driverPrintPrompt(command.printUsage());
            newMap = command.acceptParameters();
         }
         else {           
            newMap = command.processCommand(args);
         }
         if (command.execute(newMap)) 
         {
            logger.info(FLDComaparatorMsgs.FLDCOM_INFO_EXECUTION_SUCCESS.toString());
         }
         else {
            logger.info(FLDComaparatorMsgs.FLDCOM_INFO_EXECUTION_FAIL.toString());
         }
     }
     catch (ARToolsException e) {
            logger.error(e.getMessage(),e);
            e.printStackTrace();
     }
  }

  /**
   * constructor for setting the schema of parameters required for passing input
   */
  public UniqueFldIdentifier()
  {
    commandName = "arfieldcomparator";
    // The shared connection options come first; the options specific to this tool are appended
    // after a comma.
    String commString = "u*,p*,x*,a*,t#,locale*,L*,timeout*";
    String localString = "R*, f*, e*, checkByFieldId*";   
    StringBuffer sb = new StringBuffer(commString);
    sb.append(",");
    sb.append(localString);
    super.setSchema(sb.toString());
  }

  /**
   * implementation of execute command
   * performs execution of commands and creates report in path provided
   * 
   * @param params
   *          : ParameterList of parameters
   * @return boolean : executes normally or not
   */
  @Override
  public boolean execute(ParameterMap params) throws ARToolsException
  {
    this.parameterMap = params;
    try {
        ARCommandHelper cmdHelp = ARCommandHelper.getInstance();
        // Only connection index 0 from the parameters is used.
        ARServerUser serverUser = cmdHelp.getARConnection(params, 0).getServerUser();
        serverUser.login();
        // The overlay groups are set after login and before any form is read, so every lookup in
        // performOperation uses them.
        serverUser = setOverlayMode(serverUser);
        
        /** Perform the conflict check with the logged in user */
        return performOperation(serverUser);
    }
    catch(Throwable th) {
          logger.error(th.getMessage(),th);
          throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_ERROR_CMD_FAILURE.toString(),th);
    }
  }// end method execute

  /**
   * method to set the mode in which object has to be retrieved
   * 
   * @param serverUser
   *         : serverUser object
   */
  private ARServerUser setOverlayMode(ARServerUser serverUser)
  {
    serverUser.setDesignOverlayGroup("1");
    serverUser.setOverlayGroup("1");
    return serverUser;
  }
  
  /**
   * The entry method to identify duplicate fields: reads the schema violation file, creates the ReportGenerator
   * and finds the conflicts of each form.
   * */
  private boolean performOperation(ARServerUser serverUser) throws Exception
  {

      /** Flag to yes if not failed in any of fieldComparator Execution.*/ 
      boolean success = true;
    
      String path = parameterMap.getParameterStringValue('R');
     
      // A blank or missing report path fails before the violation file or the exclusions are read.
      if(path != null && path.trim().length() != 0) {
          ReportGenerator reportGenerator = new ReportGenerator(path);
          String filePath = parameterMap.getParameterStringValue('f');
          logger.debug(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_DEBUG_GATHER_DEF.toString() , filePath));
          String exclusionFldIds = parameterMap.getParameterStringValue( "e" );
          Map<String,List<Integer>> exclusionFieldInfoMap = new HashMap<String,List<Integer>> ();
          String checkByFieldId = parameterMap.getParameterStringValue( "checkByFieldId" ) ;
          if(exclusionFldIds != null && exclusionFldIds.trim().length() > 0) 
          {
              populateExclusionFieldInfo(exclusionFldIds.trim(),exclusionFieldInfoMap);
          }
          // The violation file is looked up inside the -f directory. A missing -f gives
          // "null/schemaViolation.txt", which then fails the length check.
          String schemaViolationTextFile = filePath + "/schemaViolation.txt";
          List<Object> schemaViolationList = new ArrayList<Object>();
          try {
              // A missing file also reports length 0, so it fails here too. This plain Exception
              // is not an IOException, so the catch below does not take it; execute wraps it in
              // ARToolsException.
              if( new File(schemaViolationTextFile).length() > 0) {
                  // Each line is expected as "form$fldId??fldName;...$vuiId??vuiName;...", for
                  // example "Form1$100??Name;200??Desc$300??Default".
                  schemaViolationList = Files.newBufferedReader( Paths.get(schemaViolationTextFile)).lines().
                                                                        collect( Collectors.toList());
              } else {
            	  throw new Exception("SchemaViolation text file is empty...");
              }
            } catch (IOException e1) {
                // A read error is only logged. The list then stays empty and the NO_INFO check
                // below ends the run.
                logger.error("Exception occurred while reading the text file for schema violation "+e1.getMessage());
            }
          List<FldVuiInfo> fldVuiInfoList = constructFldVuiInfoObject(schemaViolationList);
          logger.info("Size of the newfldVuiInfoList "+ fldVuiInfoList.size());
          if( fldVuiInfoList.isEmpty() ) {
              throw new ARToolsException( FLDComaparatorMsgs.FLDCOM_ERROR_NO_INFO.toString() );
          }
          //write the report header before the conflicts of each form
          reportGenerator.writeHeader();
          for(FldVuiInfo fldVuiInfo : fldVuiInfoList)
          {
              logger.info(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_FORM_PROCESS.toString(), fldVuiInfo.getFormName()));
             
              List<Integer> exclusionIdList = null;
              try
              {
                  ConflictFinder conflictFinder = new ConflictFinder();  
                  // A form's own exclusion entry replaces the "##GLOBAL##" list rather than adding
                  // to it. Forms with no entry fall back to the global list.
                  if( !exclusionFieldInfoMap.containsKey(fldVuiInfo.getFormName()) ) {
                      exclusionIdList = exclusionFieldInfoMap.get("##GLOBAL##");                      
                  } else {
                      exclusionIdList = exclusionFieldInfoMap.get(fldVuiInfo.getFormName());
                      // Listing id 0 for a form skips that form entirely; no conflict check is run
                      // for it.
                      if(exclusionIdList != null && exclusionIdList.contains(0))
                          continue;
                  }
                  // A form with no exclusions at all gets an empty list, so findConflicts is never
                  // passed null.
                  if(exclusionIdList == null) {
                      exclusionIdList = new ArrayList<>();
                  } else {
                      exclusionIdList = new ArrayList<>(exclusionIdList);
                  }
                  conflictFinder.findConflicts(serverUser, fldVuiInfo, reportGenerator, exclusionIdList,checkByFieldId);
              } catch(Exception e) {
                  // A timeout aborts the remaining forms by rethrowing. Any other failure moves on
                  // to the next form.
                  if(UniqueFLDHelper.isTimedout()) {
                      logger.info(FLDComaparatorMsgs.FLDCOM_INFO_TIMEOUT_SETTING.toString());
                      throw e;                      
                  }  //if timedout, throw the error
                  // The "form not found" status (303) is only logged and does not clear the
                  // success flag; other AR errors are logged and clear it.
                  if(e instanceof ARException) {
                      ARException arE=(ARException)e;
                      StatusInfo statusInfo = arE.getLastStatus().get(0);
                      if(statusInfo.getMessageNum() == 303L) {
                          logger.info("Form not found - "+fldVuiInfo.getFormName());
                      } else {
                          success = false;
                          logger.error(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_CONFLICT_INFO_FAIL.toString() ,  fldVuiInfo.getFormName()),e);
                      }
                  }  else {                      
                      // Non-AR exceptions also make the method return false, while the loop still
                      // goes on.
                      success = false;
                      logger.error(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_CONFLICT_INFO_FAIL.toString() ,  fldVuiInfo.getFormName()),e);
                  }
              }
          } // end of for loop
          if(exclusionFieldInfoMap != null)
          {
              exclusionFieldInfoMap.clear();
              exclusionFieldInfoMap = null;
          }
      } else {
          throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_ERROR_NO_REPORT_PATH.toString());
      }
      return success;
  }
  /**
   * 
   * @param list
   * @return
   * This method construct the FldVuiInfo object which contains the formName, fields and vui's in that node string
   * 
   */
  
  private static List<FldVuiInfo> constructFldVuiInfoObject( List<Object> list) {
      List<FldVuiInfo> newFldVuiInfo = new ArrayList<FldVuiInfo>();
      for (Object objectList : list){
          FldVuiInfo fldVuiInfo = new FldVuiInfo();
          // The split drops trailing empty parts, so a line without a non-empty vui section has no
          // formSplit[2] and throws ArrayIndexOutOfBoundsException.
          String[] formSplit = objectList.toString().split("\\$");
          fldVuiInfo.setFormName(formSplit[0]);
          String[] fldIdNameString = formSplit[1].split(";");
          if(fldIdNameString != null && fldIdNameString.length > 0 ) {
              for(int index = 0; index < fldIdNameString.length; index++) {
                  String[] fldIdName = fldIdNameString[index].split("\\?\\?");
                  String temp=fldIdName[0];
                  // Field entries with an empty id are skipped, so a trailing ";" or an empty
                  // field section does not reach Integer.valueOf.
                  if(!temp.isEmpty() && temp!=null)
                  fldVuiInfo.insertFieldInfo(Integer.valueOf(fldIdName[0]), fldIdName[1]);
              }
          }
          String[] vuiIdNameString = formSplit[2].split(";");
          if(vuiIdNameString != null && vuiIdNameString.length > 0 ) {
              for(int index = 0; index < vuiIdNameString.length; index++) {
                  // Vui entries get no empty-id check. An empty id makes Integer.valueOf throw
                  // NumberFormatException.
                  String[] vuiIdName = vuiIdNameString[index].split("\\?\\?");
                  fldVuiInfo.insertVuiInfo(Integer.valueOf(vuiIdName[0]), vuiIdName[1]);
              }
          }                                 
          newFldVuiInfo.add(fldVuiInfo); 
      }
      return newFldVuiInfo;
  }
  
  /** 
   * method to read the 'e' option, either a text file, a 'formname=ids' pair or a global id list,
   * and populate the map with form names as keys and the excluded field ids as values
   * */        
  private void populateExclusionFieldInfo(String exclusionFld, Map<String, List<Integer>> exclusionFieldInfoMap ) throws ARToolsException 
  {
      Properties exclusionFields = new Properties();
      // Any value ending in ".txt" is read as a file of form-to-ids entries, not as an id list.
      if(exclusionFld.endsWith(".txt"))
      {
          UniqueFLDHelper.readExlusionFieldsFromfile(exclusionFld,exclusionFields);
      } else {
          if(exclusionFld.indexOf("=") != -1) {
              // The form name is everything before the last '='. For "MyForm=1,2,4" the key is
              // "MyForm" and the ids are "1,2,4".
              exclusionFields.put(exclusionFld.substring(0, exclusionFld.lastIndexOf("=")), exclusionFld.substring(exclusionFld.lastIndexOf("=") + 1));
          } else {
              // Without '=' the ids apply to every form that has no entry of its own.
              exclusionFields.put("##GLOBAL##", exclusionFld);
          }
      }
      
      for(Object formName:exclusionFields.keySet())
          exclusionFieldInfoMap.put((String)formName, UniqueFLDHelper.getFieldList((String)exclusionFields.get(formName),","));
  }
  
  /**
   * implementation of isSupported method  
   * was required for overriding
   * 
   * @param serverUser
   *          : ARServerUser to be passed as params
   * @return boolean : is version supported or not  
   * not used, returns false
   */
  @Override
  public boolean isSupported(ARServerUser serverUser) throws ARToolsException
  {
    return false;
  }//end method isSupported

  /**
   * implementation of printUsage method
   * used to print usage of this class
   * 
   * @return String : usage
   */
  @Override
  public String printUsage()
  {
    String strUsage =
        new String(
            "Usage: UniqueFldIdentifier\n"
                + "--------------------------------------------------------------------------------------------------------\n"
                + "\t[-u user] [-p password] [-a authString]"
            	+ "[-x server] [-t tcpPort]\n"              
                + "\t[-timeout \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800 \"]\n"
                + "------------------------------------------------------------------------------------------------------\n"
                + "\t[-f \"Filepath for a file, in which def file paths are specified OR path to directory containing def files OR path to specific def file.\"]\n"
                + "\t[-R \"CSV report file path.\"]\n"
                + "\t[-e \"Comma seperated list of ids to be excluded OR Path to text file containing list of ids for a form in a format 'formname = 1,2,4,5' etc.\"]");
    return strUsage;
  }//end method printUsage

  /**
   * implementation of acceptParameters method Accepts parameters on demand.
   * 
   * @return ParameterMap : map of parameters
   */
  @Override
  public ParameterMap acceptParameters() throws ARToolsException
  {
    try {
        parameterMap = processCommand(InputReader.getString("\nArguments : ", null));
        return parameterMap;
    }
    catch (Exception e) {
      throw new ARToolsException(e);
    }
  }// end method acceptParameters

}// end class UniqueFldIdentifier
