/*
 * Command-line tool that either imports definition files into an AR server or deletes from that
 * server the objects those files describe. execute first merges options from an optional
 * properties file into the parameter map. It then opens a server connection, picks the mode from
 * -i or -d, and builds one list of .def paths from -file, -dir and -S before passing it to
 * importDefFiles or cleanUpServer. The parameter map is shared state: populateOptions changes it,
 * and the connection and file-loading steps read it afterwards. main registers the command in the
 * command context and takes arguments from the command line or, when none are given, from an
 * interactive prompt.
 */
package com.zaldetra.arsys.artools.defloader;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.apiext.definition.BaseItemData;
import com.zaldetra.arsys.apiext.definition.DefinitionFileParser;
import com.zaldetra.arsys.apiext.definition.DefinitionItemType;
import com.zaldetra.arsys.apiext.definition.FileContent;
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
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.logging.log4j.Level;

/**
 * This command can be used for Import or Cleanup remedy objects on the target server, using remedy definition files.
 */
public class ARDefLoader extends ARAbstractCommand {

    /**
     * Static, so main can log before any command instance exists.
     */
    private static ARLogger logger = ARLogger.getLogger("artools");
    private ARCommandReference reference = null;

    /**
     * Initialize ARDefLoader command reference object.
     */
    public ARDefLoader() {
        reference = this.getReference();
        commandName = "ardefloader";
        StringBuffer schemaBuffer = new StringBuffer();
        // Connection options; the dst_ variants carry destination settings, which populateOptions
        // can fill from the destination-* properties.
        String commonParam = "u*,p*,x*,a*,t#,dst_u*,dst_p*,dst_x*,dst_a*,dst_t#,locale*,L*,timeout*";
        // Options specific to this tool: i and d are later read with getParameterIntValue, while
        // instruction, S, dir and file name the inputs that populateOptions and loadFiles consult.
        String ardefCommandParam = "instruction*,S*,i#, d#, dir*, file*";
        schemaBuffer.append(commonParam).append(",").append(ardefCommandParam);
        setSchema(schemaBuffer.toString());
    }

    /**
     * Execute ardefloader command to perform import or cleanup operation.
     * @see com.zaldetra.arsys.artools.ARAbstractCommand#execute(com.zaldetra.arsys.artools.ParameterMap)
     */
    @Override
    public boolean execute(ParameterMap parameterMap) throws ARToolsException {
        // Steps must run in this order: populateOptions has to fill options from the instruction
        // file before the connection is opened and before loadFiles reads file, dir and S. Returns
        // false whenever it completes without throwing; every failure, including a mode clash, is
        // logged and rethrown wrapped in ARToolsException.
        logger.info("Started ARDefLoader command execution");
        List<String> fileList = null;
        ARServerUser arServerUser=null;
        int mode = 0;  // 1 : Import-Mode, 2: Cleanup-Mode
        try {
            initCommand(parameterMap);
            populateOptions(parameterMap);
            // The connection is opened before the mode check, so a connection failure ends the
            // command even when both -i and -d are given.
            arServerUser = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
            // Giving both -i and -d is rejected whatever their values. Otherwise a flag selects
            // its mode only when its value is exactly 1; for example -i 2, -i 0 or no flag leaves
            // mode 0, in which case files are still collected but nothing is imported or deleted.
            if(parameterMap.containsParameter('i') && parameterMap.containsParameter('d')){
                throw new ARToolsException("Please specify only one mode.");
            }else if(parameterMap.containsParameter('i') && parameterMap.getParameterIntValue('i') == 1){
                mode = 1;
            }else if(parameterMap.containsParameter('d') && parameterMap.getParameterIntValue('d') == 1){
                mode = 2;
            }
            // Collected only after the mode check passes, so a rejected -i/-d combination never
            // scans the file system.
            fileList = loadFiles(parameterMap, ARDefLoaderConstants.FILE_TYPE);

            if(mode == 1){
            	importDefFiles(arServerUser, fileList);
            }else if(mode == 2){
            	cleanUpServer(arServerUser, fileList);
            }       
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            throw new ARToolsException(ex);
        } finally {
        	// The list is still null if a step before loadFiles threw; clearing happens whether
        	// import, cleanup or an earlier step failed.
        	if(fileList != null){
        		fileList.clear();
        	}
        }
        return false;
    }

    /**
     * Load Definition files.
     * @param parameterMap
     * @param fileType
     * @return List<String>
     * @throws ARToolsException
     */
    private List<String> loadFiles(ParameterMap parameterMap, String fileType) throws ARToolsException {
        // Paths are appended in a fixed order: the -file path as given, then absolute paths found
        // under each -dir directory, then paths listed in the -S suite file. Nothing is
        // de-duplicated, so a file reached through two options appears twice and is processed
        // twice.
        List<String> filePathList = new LinkedList<String>();
        File defFile = null;
        // Load file path mentioned with '-file' parameter.
        String defFileNameStr = null;
        try{
            defFileNameStr = parameterMap.getParameterStringValue("file");
            // The single file is taken only if its trimmed name ends with fileType (".def" from
            // execute); any other name is ignored without a message. A matching name that does not
            // exist throws, and the catch below rewraps it with the file name.
            if (defFileNameStr != null && defFileNameStr.trim().length() > 0 && defFileNameStr.trim().endsWith(fileType)) {
                defFile = new File(defFileNameStr);
                if(!defFile.exists()){
                    throw new ARToolsException("File does not exists - " + defFileNameStr);
                }else{
                    filePathList.add(defFileNameStr);
                }
            }
        }catch (Exception fex) {
            throw new ARToolsException("Failed to load file specified by 'file' parameter - " + defFileNameStr, fex);
        } finally {
            defFile = null;
            defFileNameStr = null;
        }
        // Load file paths from the directories mentioned with '-dir' parameter.
        List<File> dirList = null;
        String dirStr = null;
        try{
            dirStr = parameterMap.getParameterStringValue("dir");
            // An empty or blank -dir value skips directory scanning entirely.
            if(dirStr != null && dirStr.trim().length() > 0){
                dirList = extractDirectories(dirStr);
                for(File dir : dirList){
                    // A failure in one directory is logged as a warning and the remaining
                    // directories are still scanned.
                    try {
                        filePathList.addAll(loadDirectory(dir, fileType));
                    } catch (Exception ex) {
                        logger.warn("Failed to load def files from directory - " + dir.getAbsolutePath() + ". ", ex);
                    }
                }
            }
        }catch(Exception fex){
            throw new ARToolsException("Failed to scan specified directories for file type - " +fileType + ". ", fex);
        }finally{
            dirList = null;
            dirStr = null;
        }
        // Load file paths listed in the migrator suite file mentioned with 'S' parameter.
        String instructionFileStr = null;
        try {
            instructionFileStr = parameterMap.getParameterStringValue("S");
            // The suite file is scanned only if it exists, so a missing suite path is skipped
            // without a message. Exceptions from the scan are caught and dropped, so the paths
            // already gathered from -file and -dir are still returned.
            if(instructionFileStr != null && instructionFileStr.trim().length() > 0){
                File instructionFile = new File(instructionFileStr);
                if(instructionFile.exists()){
                    filePathList.addAll(scanSuiteFile(instructionFileStr));
                }
            }

        } catch (Exception ex) {
        }finally{
            instructionFileStr = null;
            defFile = null;
        }
        return filePathList;
    }

    /**
     * Parses the suite file with MigratorSuiteParser and walks its instructions, a map from a name
     * to a list of def file paths. Only paths that exist on disk are returned; missing ones are
     * logged as warnings prefixed with their map key. Any parse or read failure is rethrown as
     * ARToolsException naming the suite file.
     */
    private List<String> scanSuiteFile(String suiteFileStr) throws ARToolsException{
        List<String> filesList = new LinkedList<String>();
        File defFile = null;
        MigratorSuiteParser migratorSuiteParser = null;
        Map<String, List<String>> instructions;
        try{
            migratorSuiteParser = new MigratorSuiteParser(suiteFileStr);
            migratorSuiteParser.parse();
            instructions = migratorSuiteParser.getInstructions();
            for(String package1 : instructions.keySet()){
                List<String> instructionsList = instructions.get(package1);
                for(String defFileStr : instructionsList){
                    defFile = new File(defFileStr);
                    if(defFile.exists()){
                        filesList.add(defFileStr);
                    }else{
                        logger.warn(package1 + " : specified def file does not exist  - " + defFileStr);
                    }
                }
            }
            return filesList;
        }catch(Exception ex){
            throw new ARToolsException("Failed to parse suite file - " + suiteFileStr, ex);
        }finally{
            defFile = null;
        }
    }
    /**
     * Load file paths from specified directory.
     * @param file Directory object
     * @param fileType File Extension
     * @return List<String> of file paths.
     */
    private List<String> loadDirectory(File file, String fileType){
        // Recurses depth-first through sub-directories and collects absolute paths of entries
        // whose name ends with fileType, in whatever order listFiles returns. For example, with
        // dir/a.def, dir/sub/b.def and dir/c.txt and fileType ".def", it returns the absolute
        // paths of a.def and sub/b.def. The match is case-sensitive, so X.DEF is not collected.
        List<String> filePathList = new LinkedList<String>();
        if(file.isDirectory()) {
            File[] fList = file.listFiles();
            for(File file2 : fList){
                filePathList.addAll(loadDirectory(file2, fileType));
            }
        } else if(file.getName().endsWith(fileType)) {
            filePathList.add(file.getAbsolutePath());
        }
        return filePathList;
    }


    /**
     * Extract directory locations from the "dir" parameter
     * @param dirLocationsStr
     * @return List<File>
     * @throws ARToolsException
     */
    private List<File> extractDirectories(String dirLocationsStr) throws ARToolsException{
        // Splits the -dir value on commas and trims each entry; entries that are not existing
        // directories are logged at info level and dropped. For "/a/defs, /missing" with only
        // /a/defs present, the result holds just /a/defs. In "a,,b" the empty segment produces no
        // token, because StringTokenizer skips consecutive delimiters.
        List<File> dirLocations = new LinkedList<File>();
        StringTokenizer tokenizer = null;
        tokenizer = new StringTokenizer(dirLocationsStr, ",");
        try{
            while (tokenizer.hasMoreTokens()) {
                String location = tokenizer.nextToken();
                if(location != null){
                    location = location.trim();
                    File dirPath = new File(location);
                    if(dirPath.isDirectory()){
                        dirLocations.add(dirPath);
                    }else{
                        logger.info("specified location is not a directory - " + location + ", skipping this location.");
                    }
                }
            }
        }catch(Exception ex){
            throw new ARToolsException("Failed to extract directory locations.", ex);
        }finally{
            dirLocationsStr = null;
            tokenizer = null;
        }
        return dirLocations;
    }

    /**
     * Add missing options
     * @param parameterMap
     * @throws ARToolsException
     */
    private void populateOptions(ParameterMap parameterMap) throws ARToolsException{
        // Reads the properties file named by -instruction and copies each known key into the
        // parameter map only when that option was not already given, so command-line values take
        // precedence. For example, with -u on the command line and source-user in the file, the
        // command-line user is kept, while a source-server entry fills a missing -x. source-* keys
        // map to u, p, t, x and a, destination-* keys to the dst_ options, and def-file-directory,
        // mgr-suite-file and def-file to dir, S and file. Ports are added as INTEGER parameters,
        // all others as STRING.
        String instructionFileStr = parameterMap.getParameterStringValue(ARDefLoaderConstants.INSTRUCTION_FILE);
        Properties props = null;
        File instructionFile = null;
        try{
            // Without -instruction, or with an empty value, the parameter map is left unchanged.
            if(instructionFileStr != null && !instructionFileStr.isEmpty()){
                // A missing properties file yields an empty Properties, so no options are added
                // and no error is raised.
                props = readPropertiesFile(instructionFileStr);
                if(!parameterMap.containsParameter("u") && props.containsKey(ARDefLoaderConstants.SOURCE_USER)){
                    parameterMap.addParameter(new Parameter("u", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.SOURCE_USER)));
                }
                if(!parameterMap.containsParameter("p") && props.containsKey(ARDefLoaderConstants.SOURCE_PASS)){
                    parameterMap.addParameter(new Parameter("p", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.SOURCE_PASS)));
                }
                if(!parameterMap.containsParameter("t") && props.containsKey(ARDefLoaderConstants.SOURCE_TCPPORT)){
                    parameterMap.addParameter(new Parameter("t", Parameter.ParameterType.INTEGER, props.get(ARDefLoaderConstants.SOURCE_TCPPORT)));
                }
                if(!parameterMap.containsParameter("x") && props.containsKey(ARDefLoaderConstants.SOURCE_SERVER)){
                    parameterMap.addParameter(new Parameter("x", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.SOURCE_SERVER)));
                }
                if(!parameterMap.containsParameter("a") && props.containsKey(ARDefLoaderConstants.SOURCE_AUTH)){
                    parameterMap.addParameter(new Parameter("a", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.SOURCE_AUTH)));
                }
                if(!parameterMap.containsParameter("dst_u") && props.containsKey(ARDefLoaderConstants.DESTINATION_USER)){
                    parameterMap.addParameter(new Parameter("dst_u", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.DESTINATION_USER)));
                }
                if(!parameterMap.containsParameter("dst_p") && props.containsKey(ARDefLoaderConstants.DESTINATION_PASS)){
                    parameterMap.addParameter(new Parameter("dst_p", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.DESTINATION_PASS)));
                }
                if(!parameterMap.containsParameter("dst_t") && props.containsKey(ARDefLoaderConstants.DESTINATION_TCPPORT)){
                    parameterMap.addParameter(new Parameter("dst_t", Parameter.ParameterType.INTEGER, props.get(ARDefLoaderConstants.DESTINATION_TCPPORT)));
                }
                if(!parameterMap.containsParameter("dst_x") && props.containsKey(ARDefLoaderConstants.DESTINATION_SERVER)){
                    parameterMap.addParameter(new Parameter("dst_x", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.DESTINATION_SERVER)));
                }
                if(!parameterMap.containsParameter("dst_a") && props.containsKey(ARDefLoaderConstants.DESTINATION_AUTH)){
                    parameterMap.addParameter(new Parameter("dst_a", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.DESTINATION_AUTH)));
                }
                if(!parameterMap.containsParameter("dir") && props.containsKey(ARDefLoaderConstants.DEF_FILE_DIR)){
                    parameterMap.addParameter(new Parameter("dir", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.DEF_FILE_DIR)));
                }
                if(!parameterMap.containsParameter("S") && props.containsKey(ARDefLoaderConstants.MGR_SUITE_FILE)){
                    parameterMap.addParameter(new Parameter("S", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.MGR_SUITE_FILE)));
                }
                if(!parameterMap.containsParameter("file") && props.containsKey(ARDefLoaderConstants.DEF_FILE)){
                    parameterMap.addParameter(new Parameter("file", Parameter.ParameterType.STRING, props.get(ARDefLoaderConstants.DEF_FILE)));
                }
            }
        }catch (Exception ex) {
            // Any failure, including a read error from readPropertiesFile, is rewrapped, so
            // execute rethrows it before any connection is attempted.
            throw new ARToolsException(ex);
        } finally{
            instructionFileStr = null;
            props = null;
            instructionFile = null;
        }
    }

    /**
     * Returns an empty Properties when the path does not exist; read or parse errors are rethrown
     * with the path in the message. Properties.load reads key=value or key:value lines, so a line
     * such as source-server=host1 sets the source-server key.
     */
    private Properties readPropertiesFile(String instructionFileStr) throws ARToolsException{
        FileInputStream fileInputStream = null;
        Properties props = new Properties();
        File instructionFile = null;
        try{
            instructionFile = new File(instructionFileStr);
            if(instructionFile.exists()){
                props.load(new FileInputStream(instructionFile));
            }
        }catch(Exception ex){
            throw new ARToolsException("Failed to read properties file - " + instructionFileStr, ex);
        }finally{
        	instructionFile =null;
            instructionFileStr = null;
            fileInputStream = null;
        }
        return props;
    }
    /**
     * Returns true if command is supported, false otherwise
     *
     * @param arserverUser          ARServer user
     * @return boolean
     * @throws com.zaldetra.arsys.artools.ARToolsException - ARTools exception
     */
    @Override
    public boolean isSupported(ARServerUser arserverUser) throws ARToolsException {
        // Returns false for any user; the argument is not examined.
        return false;
    }

    /**
     * Accept arguments and call processCommand to verify.
     * @return ParameterMap
     * @throws com.zaldetra.arsys.artools.ARToolsException - ARTools exception
     */
    @Override
    public ParameterMap acceptParameters() throws ARToolsException{
        try{
            // Reads one line of arguments from the console and parses it with processCommand. The
            // result is stored in the inherited parameterMap field and also returned. Any failure,
            // including a parse error, is wrapped in ARToolsException.
            String args = InputReader.getString("\nArguments : ", null);
            parameterMap = processCommand(args);
        }catch (Exception ex) {
            throw new ARToolsException(ex);
        }
        return parameterMap;
    }


    /**
     * Print Usage information.
     *
     * @return Usage String
     */
    @Override
    public String printUsage() {
        // Built as one multi-line string; main prints it before prompting for arguments when the
        // command line has none.
        StringBuilder usage = new StringBuilder();
        usage.append("Usage: ARDefLoaderTool").append("\n");
        usage.append("--------------------------------------------------------------------------------------------------------").append("\n");
        usage.append("\t[").append("-u").append(" user] [").append("-p").append(" password] [").append("-a").append(" authString]");
        usage.append("[").append("-x").append(" server] [").append("-t").append(" tcpPort]").append("\n");
        usage.append("\t[").append("-timeout").append(" \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800 \"]").append("\n");
        usage.append("------------------------------------------------------------------------------------------------------").append("\n");
        usage.append("\t[").append("-instruction").append(" \"Path to properties file, which cotains command parameters for this tool.\"]").append("\n");
        usage.append("\t[").append("-i").append(" \"Import mode, if i==1 then import object from specified def files.\"]").append("\n");
        usage.append("\t[").append("-d").append(" \"Delete Mode, if d==1 then delete all the object specified in def files from ARServer.\"]").append("\n");
        usage.append("\t[").append("-file").append(" \"DEF file path and name.\"]").append("\n");
        usage.append("\t[").append("-S").append(" \"Migrator Automation suite instruction file.\"]").append("\n");
        usage.append("\t[").append("-dir").append(" \"Directory containing def files to be imported\"]").append("\n");
        usage.append("-------------------------------------------------------------------------------------------------------");
        return new String(usage);
    }

    /**
     * This method will import remedy objects from specified def files.
     * @param arServerUser
     * @param fileList
     * @throws ARToolsException
     */
    private void importDefFiles (ARServerUser arServerUser, List<String> fileList) throws ARToolsException{
        // Imports each file in list order through importDefFromFile. An ARException for one file
        // is logged and the loop moves on to the next file. Any other exception stops the whole
        // import and is rethrown as ARToolsException, so later files are not attempted.
        DefinitionFileParser fileParser = null;
        FileContent objectContentMap = null; 
        try{
            for (String fileName : fileList) {
                try {
                    logger.info("Importing def file : - " + fileName);
                    // When this level check passes, the file is parsed an extra time only to log
                    // the item types it contains. The parsed content is not used by the import
                    // itself, and a non-ARException from this parse ends the whole import.
                    if(logger.getLevel().intLevel() <= Level.DEBUG.intLevel()){
                        logger.debug("Following objects will get imported - ");
                        fileParser = new DefinitionFileParser();
                        objectContentMap = fileParser.parseObjects(fileName);
                        // Logs one line per item type present in the file, not one per object.
                        for(DefinitionItemType type : objectContentMap.keySet()){
                            logger.debug("Object Name - " + type.name() + " ("+ type.getTypeName() +").");
                        }
                    }
                    arServerUser.importDefFromFile(fileName, 1);
                } catch (ARException arEx) {
                    logger.error("Failed to import def file :- "+ fileName, arEx);
                }
            }
        } catch (Exception ex) {
            throw new ARToolsException("Definition Import failed.", ex);
        } finally{
            fileParser = null;
            objectContentMap = null;
        }
    }

    /**
     * This method will delete remedy objects mentioned in def files.
     * @param arServerUser
     * @param fileList
     */
    private void cleanUpServer (ARServerUser arServerUser, List<String> fileList){
        // Parses each def file and deletes its objects type by type in a fixed order: forms,
        // menus, active links, filters, escalations, active link guides, filter guides, web
        // services, packing lists, applications, images, then containers. Exceptions never escape.
        // An ARException on one object is logged and the next object is tried; any other error in
        // a file is logged and the next file is tried.
        DefinitionFileParser fileParser = null;
        FileContent objectContentMap = null;
        List<BaseItemData> objects = null;

        try{
            try {
            	for (String fileName : fileList) {
                    try{
                        logger.info("Deleting objects from; def file - " + fileName);
                        fileParser = new DefinitionFileParser();
                        // A new parser is made for each file; the FileContent it returns maps each
                        // item type present to the list of objects of that type in the file.
                        objectContentMap = fileParser.parseObjects(fileName);
                        // Start deleting objects from ARServer.
                        if(objectContentMap.containsKey(DefinitionItemType.FORM)){
                            objects = objectContentMap.get(DefinitionItemType.FORM);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Form - " + objectName.getName());
                                    // Code 1 reaches deleteForm in deleteObject; the third
                                    // argument 0 is not used by that case.
                                    deleteObject(1, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting form - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        if(objectContentMap.containsKey(DefinitionItemType.MENU)){
                            objects = objectContentMap.get(DefinitionItemType.MENU);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Menu - " + objectName.getName());
                                    deleteObject(8, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Menu - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        if(objectContentMap.containsKey(DefinitionItemType.ACTIVE_LINK)){
                            objects = objectContentMap.get(DefinitionItemType.ACTIVE_LINK);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Active Link - " + objectName.getName());
                                    deleteObject(6, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Active Link - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        if(objectContentMap.containsKey(DefinitionItemType.FILTER)){
                            objects = objectContentMap.get(DefinitionItemType.FILTER);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Filter - " + objectName.getName());
                                    deleteObject(5, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Filter - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        if(objectContentMap.containsKey(DefinitionItemType.ESCALATION)){
                            objects = objectContentMap.get(DefinitionItemType.ESCALATION);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Escalation - " + objectName.getName());
                                    deleteObject(9, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Escalation - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        // Active link guides, filter guides, web services, packing lists,
                        // applications and containers all use code 12, so each is removed through
                        // deleteContainer.
                        if(objectContentMap.containsKey(DefinitionItemType.ACTIVE_LINK_GUIDE)){
                            objects = objectContentMap.get(DefinitionItemType.ACTIVE_LINK_GUIDE);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Active Link Guide - " + objectName.getName());
                                    deleteObject(12, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Active Link Guide - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        if(objectContentMap.containsKey(DefinitionItemType.FILTER_GUIDE)){
                            objects = objectContentMap.get(DefinitionItemType.FILTER_GUIDE);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Filter Guide - " + objectName.getName());
                                    deleteObject(12, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Filter Guide - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        if(objectContentMap.containsKey(DefinitionItemType.WEB_SERVICE)){
                            objects = objectContentMap.get(DefinitionItemType.WEB_SERVICE);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Web Service - " + objectName.getName());
                                    deleteObject(12, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Web Service - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        if(objectContentMap.containsKey(DefinitionItemType.PACKING_LIST)){
                            objects = objectContentMap.get(DefinitionItemType.PACKING_LIST);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Packing List - " + objectName.getName());
                                    deleteObject(12, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Packing List - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        if(objectContentMap.containsKey(DefinitionItemType.APPLICATION)){
                            objects = objectContentMap.get(DefinitionItemType.APPLICATION);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Application - " + objectName.getName());
                                    deleteObject(12, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Application - " + objectName.getName() + arEx);
                                }
                            }
                        }
                        if(objectContentMap.containsKey(DefinitionItemType.IMAGE)){
                            objects = objectContentMap.get(DefinitionItemType.IMAGE);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Image - " + objectName.getName());
                                    // Code 17 reaches deleteImage.
                                    deleteObject(17, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Image - " + objectName.getName() + arEx);
                                }
                            }
                        }

                        if(objectContentMap.containsKey(DefinitionItemType.CONTAINER)){
                            objects = objectContentMap.get(DefinitionItemType.CONTAINER);
                            for(BaseItemData objectName : objects){
                                try {
                                    logger.debug("Deleting Container - " + objectName.getName());
                                    deleteObject(12, objectName.getName(), 0, arServerUser);
                                } catch (ARException arEx) {
                                    logger.error("Error occured while deleting Container - " + objectName.getName() + arEx);
                                }
                            }
                        }
                    }catch(Exception ex){
                    	// Logs only the exception's string form, without a stack trace, then
                    	// continues with the next file.
                    	logger.error("Error occured while deleting objects from def file - " + fileName + ", "+ ex);
                    }
                }
            } catch (Exception ex) {
            	// Only failures outside the per-file handler reach here, and their stack trace
            	// goes to standard error rather than to the logger.
            	ex.printStackTrace();
            } 
        }finally{
            fileParser = null;
            objectContentMap = null;
            objects = null;
        }
    }

    /*
     * Deletes a single server object of the given type by name.
     */
    private void deleteObject(int objectType, String objectName, int objectPropOrImageType, ARServerUser arServerUser) throws ARException{
        // Dispatches on the type code to the matching ARServerUser delete call; a code with no
        // case does nothing and raises no error. objectPropOrImageType is passed on only for codes
        // 14 and 15, and every other case ignores it.
        switch (objectType) {
            case 1: // form
                arServerUser.deleteForm(objectName, 2);
                break;
            case 14: // view
                arServerUser.deleteView(objectName, objectPropOrImageType);
                break;
            case 15: // field
                arServerUser.deleteField(objectName, objectPropOrImageType, 2);
                break;
            case 5: // filter
                arServerUser.deleteFilter(objectName, 0);
                break;
            case 9: // escalation
                arServerUser.deleteEscalation(objectName, 0);
                break;
            case 12: // container
                arServerUser.deleteContainer(objectName, 0);
                break;
            case 17: // image
                arServerUser.deleteImage(objectName, true);
                break;
            case 8: // menu
                arServerUser.deleteMenu(objectName, 0);
                break;
            case 6: // active link
                arServerUser.deleteActiveLink(objectName, 0);
                break;
        }
    }
    /**
     * DefLoader executable main method. This method will run the DefLoader tool.
     * @param args Command arguments
     * @throws ARToolsException ARTools exception
     */
    public static void main(String[] args) throws ARToolsException {

        // Creates the command through the factory and registers it as the context's command before
        // any arguments are parsed.
        logger.debug("Preparing ARDefLoader utility environment");
        IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARDEFLOADER);
        ARCommandContext context = ARCommandContext.getInstance();
        ParameterMap parameterMap = command.getParameterMap();
        context.setCommandInContext(command);
        OutputWriter outputWriter = command.getOutputWriter();

        try {
            // With no arguments, the usage text is shown and arguments are read interactively;
            // otherwise the array is parsed directly.
            if (args.length == 0) {
                outputWriter.driverPrintPrompt(command.printUsage());
                parameterMap = command.acceptParameters();
            }
            else {
                parameterMap = command.processCommand(args);
            }
            command.execute(parameterMap);
        }catch (ARToolsException ex) {
            logger.error("Command execution failed - ", ex);
        }
    }
}
