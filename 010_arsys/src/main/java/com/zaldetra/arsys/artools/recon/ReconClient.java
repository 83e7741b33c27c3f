/*
 * Runs a two-phase comparison of server definitions from the command line and turns the outcome
 * into a process exit code. Phase one compares a source server against a destination server and
 * writes one workbook. Phase two compares the destination server against itself in overlay mode,
 * writes a second workbook and uploads it. The phases share data only through static maps on
 * CompareObjects. When they run in separate invocations, phase one serializes those maps to .ser
 * files under ./etc/recon and phase two reads them back before comparing. The boolean that execute
 * returns, taken from CompareObjects.isDifferenceFound, becomes exit code 1 or 0 in main.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.arexport.ExportMessages;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class ReconClient extends ARAbstractCommand{
    
    /**
     * Phase switches, set together in execute from PHASE_FLAG. executeAll is true only when both
     * others are, so the checks "executePhaseOne || executeAll" and "executePhaseTwo ||
     * executeAll" reduce to the single phase flags.
     */
    boolean executePhaseOne = true;
    boolean executePhaseTwo = true;
    boolean executeAll = true;
    
    /**
     * Connection settings for phase one's source side, filled in execute from the sx, su, sp and
     * st parameters.
     */
    String SOURCE_SERVER = null;
    String SOURCE_USER = null;
    String SOURCE_PASSWORD = null;
    int SOURCE_PORT = 0;
    /**
     * Both report paths are rebuilt on every execute under ./etc/recon relative to the working
     * directory; no parameter sets them.
     */
    String BASE_OUTPUT_FILE_LOCATION = null;
    
    /**
     * Destination settings serve both phases: phase one's destination side, and both sides of
     * phase two.
     */
    String DESTINATION_SERVER = null;
    String DESTINATION_USER = null;
    String DESTINATION_PASSWORD = null;
    int DESTINATION_PORT = 0;
	String OVERLAY_OUTPUT_FILE_LOCATION = null;
	/**
	 * 1 runs phase one only, 2 runs phase two only and 3 runs both. A phase parameter of 0 is
	 * mapped to 3, and any other value makes execute throw.
	 */
	int PHASE_FLAG = 3;
    
	/**
	 * Fixed locale passed to every initSource and initDestination call.
	 */
	String LOCALE = "en_US";

    private static ARLogger logger = ARLogger.getLogger("artools");
    private ARCommandReference reference = null;

    public ReconClient() {
        // The s-prefixed names feed the source connection and the d-prefixed ones the destination.
        // st, dt and phase carry # and are the entries execute reads as integers; the others it
        // reads are read as strings.
        final String sourceSchema = "su*,sp*,sx*,sa*,st#,sf*,L*,timeout*";
        final String destinationSchema = "du*,dp*,dx*,da*,dt#,df*,phase#";
        commandName = "recon-utility";
        StringBuffer buffer = new StringBuffer(sourceSchema);
        buffer.append(",");
        buffer.append(destinationSchema);
        super.setSchema(buffer.toString());
    }
    
    /**
     * With no arguments it prints usage and reads one line of arguments from the console;
     * otherwise it parses args. A null parameter map prints usage again and returns without
     * calling System.exit. Otherwise the process exits with 1 when differences were found and 0
     * when not. An ARToolsException from parsing or execute is logged, and main then simply
     * returns.
     */
    public static void main(String[] args) {
        logger.debug("Preparing ARExport utility environment");
        IARCommand reconClient = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_SERVER_RECONCILIATION_CLIENT);
        ARCommandContext localCommandContext = ARCommandContext.getInstance();
        reconClient.getParameterMap();
        localCommandContext.setCommandInContext(reconClient);
        OutputWriter outputWriter = reconClient.getOutputWriter();
        
        try {
            ParameterMap parameterMap1 = null;
            if (args.length == 0) {
                outputWriter.driverPrintPrompt(reconClient.printUsage());
                parameterMap1 = reconClient.acceptParameters();
            } else {
                parameterMap1 = reconClient.processCommand(args);
            }
            
            if (parameterMap1 == null) {
                logger.info(
                        "Utility execution completed with errors. It shows arguments are either not passed or not in proper manner, please refer usage description for this utility.");
                outputWriter.driverPrintPrompt(reconClient.printUsage());
            }else
            	
            	if(reconClient.execute(parameterMap1))
            	{
                	logger.info("Differences Found, Three-Way Recon Required....");
                    System.exit(1);
            	}
            	else
            	{
                	logger.info("Differences NOT Found, Three-Way Recon NOT Required....");
                	System.exit(0);
            	}
            	
        } catch (ARToolsException e) {
            logger.error(ExportMessages.EXPORT_CMD_FAILURE.toDefMsg(), e);
        }
    }

	/**
	 * Reads the connection and phase parameters into fields, runs the selected phases in order and
	 * reports whether CompareObjects recorded differences. Phase one must finish before phase two
	 * in the same run, because the overlay pass uses the static CompareObjects maps that phase one
	 * filled; a phase-two-only run reloads them from disk instead. Every exception, including the
	 * invalid-phase one, is rethrown wrapped in a new ARToolsException.
	 */
	@Override
    public boolean execute(ParameterMap parameterMap) throws ARToolsException {
        logger.info("Started Recon Utility command execution");
        this.parameterMap = parameterMap;
         
        ProcessCompare pc = null;

        long startTime = 0;
        long endTime = 0;
        long diffTime = 0;

        try {
            startTime = System.currentTimeMillis();

            initCommand(parameterMap);
        	
            //Determine Source Server
            SOURCE_SERVER = parameterMap.getParameterStringValue("sx");

            //Determining Source User Name
            SOURCE_USER = parameterMap.getParameterStringValue("su");

            //Determining Source User Password
            SOURCE_PASSWORD = parameterMap.getParameterStringValue("sp");
           
            //Determining Source Port
            SOURCE_PORT = parameterMap.getParameterIntValue("st");
            
            // The canonical working directory anchors every file this class reads or writes. For
            // example, run from /opt/tool, the base report is
            // /opt/tool/etc/recon/BaseComparision.xlsx.
            String currentWorkingDir = new File(".").getCanonicalPath();
            BASE_OUTPUT_FILE_LOCATION = new File(currentWorkingDir+File.separator+"etc"+File.separator+"recon"+File.separator+"BaseComparision.xlsx").getAbsolutePath();
            
            //Determining if the utility is run for Phase 1 or Phase 2 or Phase 1 & 2
            
            PHASE_FLAG = parameterMap.getParameterIntValue("phase") == 0 ? 3 : parameterMap.getParameterIntValue("phase");
            
            //Determining Destination Server
            DESTINATION_SERVER = parameterMap.getParameterStringValue("dx");

            //Determining Destination username
            DESTINATION_USER = parameterMap.getParameterStringValue("du");

            DESTINATION_PASSWORD = parameterMap.getParameterStringValue("dp");
           
            DESTINATION_PORT = parameterMap.getParameterIntValue("dt");
            
            File file = new File(currentWorkingDir+File.separator+"etc"+File.separator+"recon"+File.separator+"OverlayComparision.xlsx");
            OVERLAY_OUTPUT_FILE_LOCATION = file.getAbsolutePath();
            
            // Example: PHASE_FLAG 1 gives one=true, two=false, all=false, so phase one runs and
            // then serializes its maps for a later phase-two run. PHASE_FLAG 3 runs both phases in
            // memory and writes no .ser files.
            if(PHASE_FLAG == 1){
                executePhaseOne = true;
                executePhaseTwo = false;
                executeAll = false;
                System.out.println("Phase 1 will be executed");
            }else if(PHASE_FLAG == 2)
            {
                executePhaseOne = false;
                executePhaseTwo = true;
                executeAll = false;
                System.out.println("Phase 2 will be executed");
            }else if(PHASE_FLAG == 3){
                executePhaseOne = true;
                executePhaseTwo = true;
                executeAll = true;
                System.out.println("Phase 3 will be executed");
            }else{
                throw new ARToolsException("Invalid phase argument, valid arguments are \"1\", \"2\", or  \"3\" ");
            }
            
            
            pc = ProcessCompare.getInstance();
           
            
            if(executePhaseOne || executeAll)
            {
            	// Each side connects with its own credentials, so this compares two different
            	// servers.
            	pc.initSource(SOURCE_USER, SOURCE_PASSWORD, LOCALE, SOURCE_SERVER, SOURCE_PORT);
            	pc.initDestination(DESTINATION_USER, DESTINATION_PASSWORD, LOCALE, DESTINATION_SERVER, DESTINATION_PORT);
            	
                // Any existing report is deleted first and the result of the delete is printed;
                // the comparison then writes to this path.
                file = new File(BASE_OUTPUT_FILE_LOCATION);
                
                if(file.exists()){
                    System.out.println("Deleting file "+ file.getAbsolutePath());
                    System.out.println(" File Deleted Successfully ? "+file.delete());
                }

                // false runs the base comparison, in contrast to the overlay run below, which
                // passes true.
                pc.execute(false, file);
                
                // Serialize only when phase two will not run now; in a combined run the static
                // maps simply stay in memory.
                if(!executePhaseTwo)
                {
                	writeSerializedObjects();
                }
            }
            
            if(executePhaseTwo || executeAll){
               
                //If Run for Overlay
                ProcessCompare overlayPC = ProcessCompare.getInstance();
                overlayPC.initSource(DESTINATION_USER, DESTINATION_PASSWORD, LOCALE, DESTINATION_SERVER, DESTINATION_PORT);
                overlayPC.initDestination(DESTINATION_USER, DESTINATION_PASSWORD, LOCALE, DESTINATION_SERVER, DESTINATION_PORT);
                
                // Runs before any overlay output is written, resetting static CompareObjects state
                // left over from phase one.
                CompareObjects.resetLastRowNumber();
                
                // Phase-two-only run: restores the CompareObjects maps from the .ser files a
                // previous phase-one run wrote. If a file is missing, the maps after it in
                // getObjectList are not loaded.
                if(!executePhaseOne)
                {
                    readSerializedObject();
                }
                
                file = new File(OVERLAY_OUTPUT_FILE_LOCATION);
                
                if(file.exists()){
                    System.out.println("Deleting file "+ file.getAbsolutePath());
                    System.out.println(" File Deleted Successfully ? "+file.delete());
                }
                
                // The finished overlay workbook is then handed to uploadFileToServer.
                overlayPC.execute(true, file);
                
                overlayPC.uploadFileToServer(file);
                
            }
            
            
            endTime = System.currentTimeMillis();
            diffTime = endTime - startTime;
            // Splits the elapsed milliseconds into hours, leftover minutes and leftover seconds.
            // For example, 3,725,000 ms gives 1 hour, 62-60=2 minutes and 3725-3720=5 seconds,
            // printed as 01:02:05.
            String time = String.format("%02d:%02d:%02d", 
                    TimeUnit.MILLISECONDS.toHours(diffTime),
                    TimeUnit.MILLISECONDS.toMinutes(diffTime) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diffTime)),
                    TimeUnit.MILLISECONDS.toSeconds(diffTime) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diffTime)));
            System.out.println("\n********** Total time taken to execute the utility is : "+time+" **********");
            
            System.out.println("\nEnd");
            
            // file still holds the last report path. A phase-one-only run therefore prints the
            // base workbook, and any run that includes phase two prints the overlay workbook.
            if(CompareObjects.isDifferenceFound())
            {
            	System.out.println("Differences Found.....");
            	System.out.println("File written to disk : "+file.getAbsolutePath());
            	return true;
            }
            else
            {
            	System.out.println("No Differences Found.....");
            	System.out.println("File written to disk : "+file.getAbsolutePath());
            	return false;
            	
            }
        } catch (Exception e) {
            throw new ARToolsException(e);
        }
    }
	
	/**
	 * Reloads each of the nine CompareObjects maps from its .ser file under ./etc/recon, in
	 * getObjectList order; for example, "Active Link Guides" comes from Active_Link_Guides.ser.
	 * Any exception is caught, its message printed and the loop abandoned, so the maps after the
	 * failing key keep whatever they held and the method returns normally.
	 */
	private static void readSerializedObject()  throws FileNotFoundException, IOException, ClassNotFoundException{
	    
	    try{
	        TreeMap map = null;
            
            for (String key : getObjectList()) {
                
                String currentWorkingDir = new File(".").getCanonicalPath();
                String fileName = key.replaceAll(" ", "_") + ".ser";
                File file = new File(currentWorkingDir+File.separator+"etc"+File.separator+"recon"+File.separator+fileName);
                
                
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                
                // The stored object is cast straight to TreeMap; a null map written by phase one
                // comes back as null.
                map = (TreeMap) ois.readObject();
                ois.close();
                fis.close();
                
                switch(key)
                {
                    case "Forms":
                        CompareObjects.FormsMap = map;
                        break;
                    case "Fields": 
                        CompareObjects.FieldsMap = map;
                        break;
                    case "Active Links":
                        CompareObjects.ActiveLinksMap = map;
                        break;

                    case "Escalations":
                        CompareObjects.EscalationsMap = map;
                        break;
                    case "Applications":
                        CompareObjects.ApplicationsMap = map;
                        break;

                    case "Filters":
                        CompareObjects.FiltersMap = map;
                        break;
                        
                    case "Filter Guides":
                        CompareObjects.FiltersGuideMap = map;
                        break;
                        
                    case "Active Link Guides":
                        CompareObjects.ActiveLinksGuideMap = map;
                        break;
                        
                    case "Views":
                        CompareObjects.ViewsMap = map;
                        break;
                        
                    // Not reached with the current getObjectList, since every name in it has a
                    // case.
                    default: 
                        System.out.println("Unable to find the Key "+ key);
                        break;
                }
                
            }
            
	    }catch(Exception e){
	        System.out.println("Exception Occurred " + e.getMessage());
	    }
	    
	    
	}
	
	/**
	 * Mirror of readSerializedObject: for each name it picks the matching static map, deletes any
	 * old file and writes the map with Java serialization. An IOException prints a stack trace and
	 * ends the loop, leaving later keys unwritten; execute carries on regardless.
	 */
	private static void writeSerializedObjects() throws ClassNotFoundException{
		
	    try{
	        Map map = null;
	        
            for (String key : getObjectList()) {
                
                // The case labels must match the getObjectList strings exactly, spaces included,
                // or the key falls through to default.
                switch(key)
                {
                    case "Forms":
                        map = CompareObjects.FormsMap;
                        break;
                    case "Fields": 
                        map = CompareObjects.FieldsMap;
                        break;
                    case "Active Links":
                        map = CompareObjects.ActiveLinksMap;
                        break;

                    case "Escalations":
                        map = CompareObjects.EscalationsMap;
                        break;
                    case "Applications":
                        map = CompareObjects.ApplicationsMap;
                        break;

                    case "Filters":
                        map = CompareObjects.FiltersMap;
                        break;
                        
                    case "Filter Guides":
                        map = CompareObjects.FiltersGuideMap;
                        break;
                        
                    case "Active Link Guides":
                        map = CompareObjects.ActiveLinksGuideMap;
                        break;
                        
                    case "Views":
                        map = CompareObjects.ViewsMap;
                        break;
                        
                    default: 
                        System.out.println("Unable to find the Key "+ key);
                        break;
                }
                
                
                String currentWorkingDir = new File(".").getCanonicalPath();
                // Spaces become underscores, giving the same file name that readSerializedObject
                // opens.
                String fileName = key.replaceAll(" ", "_") + ".ser";
                File file = new File(currentWorkingDir+File.separator+"etc"+File.separator+"recon"+File.separator+fileName);
                
                if(file.exists())
                {
                    System.out.println("\nDeleted File "+file.getAbsolutePath() +" ? : "+ file.delete());
                }
                else
                {
                    System.out.println("\nFile "+file.getAbsolutePath() + " doesn't exists\n");
                }
                
                FileOutputStream fos = new FileOutputStream(file);
                
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                
                oos.writeObject(map);
                oos.close();
                fos.close();
                System.out.printf("\nSerialized Object data " + file.getAbsolutePath() + "\n"); 
            }
            
        }catch(IOException i) {
            i.printStackTrace();
        }
		
	}
	
	/**
	 * Single list of object kinds shared by both serialization methods. Its order is the order in
	 * which files are written and read, and each entry needs a case in both switches.
	 */
	private static List<String> getObjectList(){
	    List<String> objectList = new ArrayList<String>();
	    
	    objectList.add("Forms");
	    objectList.add("Fields");
	    objectList.add("Active Links");
	    objectList.add("Escalations");
	    objectList.add("Applications");
	    objectList.add("Filters");
	    objectList.add("Active Link Guides");
	    objectList.add("Filter Guides");
	    objectList.add("Views");
	    
	    return objectList;
	}

    @Override
    public boolean isSupported(ARServerUser user) throws ARToolsException {
        // Returns false for every user.
        return false;
    }
    
    
    @Override
    public ParameterMap acceptParameters() throws ARToolsException {
        try {
            // Prompts once and parses the whole line with processCommand. The result is also kept
            // in the inherited parameterMap field, and any failure is wrapped in ARToolsException.
            parameterMap = processCommand(InputReader.getString("\nArguments : ", null));
            return parameterMap;
        } catch (Exception e) {
            throw new ARToolsException(e);
        }
    }

    @Override
    public String printUsage() {
        // Returns the text only; main prints it through the output writer.
        return new String(
                "Usage: ReconciliationTool\n--------------------------------------------------------------------------------------------------------\n"
                + "\t[-u user] [-p password] [-a authString][-x server] [-t tcpPort]\n"
                + "\t[-timeout \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800 \"]\n"
                + "------------------------------------------------------------------------------------------------------\n"
                + "\t[-form \"Form Name OR List of forms from which data is to be extracted.\"]\n"
                + "\t[-datafile \"FileName for a file, in which data is to be extracted.\"]\n"
                + "\t[-q \"Valid qualification string, same as that of used in advance search of Mid-tier/user "
                + "tool.(Please use escape sequence in this)\"]\n" + "\t[-e \"comma seperated list of field names.\"]\n"
                + "\t[-T \"Transaction size used to process records.\"]\n"
                + "\t[-o \"Overwrite option <1 - Overwrite existing attachments and data file; 0 - Do not overwrite "
                + "existing attachments and data file.>\"]\n"
                + "\t[-timestamp Whether to attach timestamp to attach directory or not <1 - Do not attach timestamp; 0 "
                + "- attach timestamp.>]\n"
                + "-------------------------------------------------------------------------------------------------------");
    }
    

}
