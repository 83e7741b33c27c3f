/*
 * Updates CDF files and writes import options XML files beside them. A run covers either one CDF
 * given by -f or every cdf_*.xml found under a -d directory. execute reads tool properties that
 * decide which CDF paths get a full update. It then configures one shared CDFFileHandler with
 * suffix lists, an inclusion list and the lookup file, and hands each CDF path to
 * performOperation. performOperation picks either a full df and ALTFID update or an ALTFID-only
 * update, then calls performOptionsGeneration. That method reads the CDF through JAXB, writes one
 * or two options files with ImportOptionsFileHandler, and rewrites the CDF with their names. The
 * fields set in execute are read by every later step, so execute must run first, while -U hands
 * the whole run to OptionsUpdatorCommand.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.JAXBHandler;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb.Component;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb.DataFileListType;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb.Df;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

/**
 * This class represents the command that updates CDF files and generates
 * import options files from them.
 */
public class ImportOptionsFileGenerator extends ARAbstractCommand {
	
    public static int CLIENT_TYPE = 4009;

    private static ARLogger logger = ARLogger.getLogger(ImportOptionsFileGenerator.class);

    boolean isConfigEmpty = false;

    boolean isSampleEmpty = false;

    /**
     * One handler serves the whole run; performOperation points it at each CDF in turn, so its
     * state carries over between files.
     */
    private CDFFileHandler cdfHandler = null;
    
    /**
     * Raw value of CDF.EDIT.IS.INCLUDE: "TRUE" treats CDF.EDIT.DIR.LIST as paths to update,
     * "FALSE" as paths to skip, compared case-insensitively.
     */
    private String propertyMode;
    
    /**
     * Set only when the mode is TRUE and the directory list is empty, so every CDF gets the full
     * update.
     */
    private boolean isIncludeAll = false;
    
    /**
     * Set only when the mode is TRUE with a non-empty list (cleared) or FALSE with an empty list
     * (set), the latter meaning every CDF gets only the ALTFID update.
     */
    private boolean isExcludeAll = false;
    
    /**
     * Compiled from CDF.EDIT.DIR.LIST and applied with find() to the whole CDF path, so a match
     * anywhere in the path counts.
     */
    private Pattern pattern = null;
    
    private Matcher matcher = null;
    
    /**
     * True only when CDF.EDIT.DIR.LIST held a non-empty value, which is also the only case where
     * pattern is compiled.
     */
    private boolean listPresent;
    
    /**
     * Bound to the CDF JAXB package; reused for reading and writing back every CDF processed in
     * this run.
     */
    private JAXBHandler xmlCDF = null;
    
    /**
     * Taken from -n in performOperation, otherwise 0; data file lists with fewer df entries than
     * this get no options file.
     */
    private int minDfCount = 0;
    
    /**
     * Set from -c on each performOperation call; chooses separate Config and Sample options files
     * over one combined file.
     */
    private boolean multiMode;
    
    /**
     * Constructs the command object for generating import options files.
     */
    public ImportOptionsFileGenerator() {
        super();
        this.commandName = "importoptionfilegen";

        // Each comma-separated entry names one accepted option letter; the trailing markers are
        // read by setSchema in the base class.
        String schema = "d*,f*,c,n#,l*,m#,i*,U";
        StringBuffer s = new StringBuffer();
        s.append(schema);
        super.setSchema(s.toString());
     
    }

    /**
     * The execute method, first checks the parameters Specification.
     * 
     * @param parameterMap
     *            ParameterMap that holds the input parameters
     */
    public boolean execute(ParameterMap parameterMap) throws ARToolsException {

        // Checked before any validation, so an update run skips the -d/-f/-l checks and all CDF
        // setup below.
        if (parameterMap.containsParameter("U")) {

            logger.info("Running the tool for Updating the options file for updating \"D\" parameter value...");
            logger.info("Please wait...");
            return new OptionsUpdatorCommand().execute(parameterMap);
        }

        this.parameterMap = parameterMap;

        if (parameterMap.containsParameter('d')
                && parameterMap.containsParameter('f')) {

            logger.info("-d and -f parameters can not be used at same time.");
            return false;
        }

        // The -l value is passed to cdfHandler as its lookup file before initialize() is called.
        if (!parameterMap.containsParameter('l')) {
            logger.info("Missing required parameter -l.");
            return false;
        }

		// Created once per execute and shared by every performOptionsGeneration call; a failure
		// here is only printed.
		try {
			xmlCDF = new JAXBHandler("com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        try {
        	
        	// A value other than TRUE or FALSE leaves listPresent, isIncludeAll and isExcludeAll
        	// all false, so performOperation leaves done false and each CDF gets only the ALTFID
        	// update.
        	propertyMode = ARCommandHelper.getPropertyValue("CDF.EDIT.IS.INCLUDE");
        	
        	if(propertyMode.equalsIgnoreCase("TRUE")){

        		String value = ARCommandHelper.getPropertyValue("CDF.EDIT.DIR.LIST");
        		
        		if(value != null && !value.equalsIgnoreCase("")){
        			
        			listPresent = true;
        			isIncludeAll = false;
        			isExcludeAll = false;
        			// The parentheses make the whole property one group, e.g. "core|apps" becomes
        			// "(core|apps)" and matches any path containing either word.
        			pattern = Pattern.compile("(" + value + ")");
        			
        		}else{
        			isIncludeAll = true;
        			isExcludeAll = false;
        		}
        		
        	}else if(propertyMode.equalsIgnoreCase("FALSE")){
        		
        		String value = ARCommandHelper.getPropertyValue("CDF.EDIT.DIR.LIST");
        		
        		if(value != null && !value.equalsIgnoreCase("")){
        			
        			listPresent = true;
        			isIncludeAll = false;
        			pattern = Pattern.compile("(" + value + ")");
        			
        		}else{
        			// An empty exclude list means nothing is updated in full: every CDF takes the
        			// ALTFID-only path.
        			isIncludeAll = false;
        			isExcludeAll = true;
        		}
        	}
        	
        }catch (IOException ex) {

            throw new ARToolsException(ex);
        }

        cdfHandler = new CDFFileHandler();
        
        String configSuffixes = "";
        
        try {
        
        	configSuffixes = ARCommandHelper.getPropertyValue("DATA_FILE_LIST.CONFIG.INCLUDE");
        	
        }catch (IOException ex) {

            throw new ARToolsException(ex);
        }
        
		String sampleSuffixes = "";

		try {
		
			sampleSuffixes = ARCommandHelper
					.getPropertyValue("DATA_FILE_LIST.SAMPLE.INCLUDE");

		} catch (IOException ex) {

			throw new ARToolsException(ex);
		}
		
		// "IGNORE" in either property turns off suffix filtering for both lists and clears both
		// suffix strings.
		if(configSuffixes.equalsIgnoreCase("IGNORE") || sampleSuffixes.equalsIgnoreCase("IGNORE")){
			
			cdfHandler.setIgnoreSuffix(true);
			cdfHandler.setConfigSuffixes("");
	        cdfHandler.setSampleSuffixes("");
			
		}else{
			
			cdfHandler.setIgnoreSuffix(false);
	        cdfHandler.setConfigSuffixes(configSuffixes);
	        cdfHandler.setSampleSuffixes(sampleSuffixes);
	        
		}
		
        try {

            // When -i is absent, null is passed explicitly so the handler holds no inclusion list
            // from an earlier setting.
            if (parameterMap.containsParameter('i'))
                cdfHandler.setInclusionList(parameterMap.getParameterStringValue('i'));
            else
            	cdfHandler.setInclusionList(null);
            
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw new ARToolsException(e);
        }
        
        // Must be set before initialize() below, which runs after every setter in this method.
        cdfHandler.setLookupFile(parameterMap.getParameterStringValue('l'));
        
        try {
            cdfHandler.initialize();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new ARToolsException(e);
        }

        // A single file bypasses directory walking; performOperation sets the same file again from
        // the 'f' parameter.
        if (parameterMap.containsParameter('f')) {
            try {
                cdfHandler.setFile(new File(parameterMap.getParameterStringValue('f')));
                return performOperation(parameterMap);
            }
            catch (IOException ex) { 
                throw new ARToolsException(ex);
            }
        } else {
            
            return performOnDirectory(parameterMap);
            
        }

    }

    /**
     * Returns true whatever happens to individual CDFs; only a root that is not a directory ends
     * the walk with an exception.
     */
    private boolean performOnDirectory(ParameterMap parameterMap) throws ARToolsException {

        File file = new File(parameterMap.getParameterStringValue('d'));
        logger.info("Parsing directories for CDF files.");
        parseFromDirectories(file, parameterMap);
        logger.info("Parsing directories for CDF files completed.");
        
        return true;
        
    }

    /**
     * performs recursive operation for the directories and subdirectories
     * 
     * @param root
     *            Folder in which files to be parsed
     * @throws ARToolsException 
     */
    public void parseFromDirectories(File root, ParameterMap parameterMap) throws ARToolsException {
    	
        // Walks depth-first: subdirectories are processed at the point they appear in listFiles(),
        // before later files in the same directory.
        if (root.isDirectory()) {

            // Cleared on entry to every directory visited, including each subdirectory reached by
            // recursion.
            cdfHandler.clearSpecialArxFileList();
            cdfHandler.clearCDFFileList();
            
            File[] listFiles = root.listFiles();

            for (File file : listFiles) {

                if (file.isDirectory()) {

                    parseFromDirectories(file, parameterMap);

                } else {
                    // Only names with both the cdf_ prefix and the .xml suffix are processed; all
                    // other files are ignored.
                    if (file.getName().startsWith("cdf_") && file.getName().endsWith(".xml")) {

                        logger.debug("CDF File found : "+file.toString());

                        /*
                         * Insert the parameter with file name into the
                         * ParameterMap
                         */
                        Parameter p = new Parameter();
                        p.setOption('f');
                        p.setValue(file.toString());
                        p.setType(Parameter.ParameterType.STRING);
                        parameterMap.addParameter(p);
                        // An IOException for one CDF is logged and the walk goes on with the next
                        // entry.
                        try {
							if(!performOperation(parameterMap)) {
								logger.error("Not a vaild format as app-name and locale info not found in the Directory tag");
								continue;
							}
						} catch (IOException e) {
							e.printStackTrace();
							logger.error(e.getMessage(), e);
						}
                        
                        logger.info("Options file created for file.");
                    }
                }
            }
        } else {
        	// Reached when the -d path is a plain file or does not exist; the exception carries no
        	// message.
        	throw new ARToolsException();
        }
    }


    /**
     * Updates the CDF file given by the 'f' parameter and generates its options file.
     * 
     * @throws IOException
     * @throws ARToolsException 
     */
    private boolean performOperation(ParameterMap parameterMap)
            throws IOException, ARToolsException {
		
    	// True means a full df and ALTFID update; false means only ALTFID values are refreshed,
    	// with inclusion-list reference switched on.
    	boolean done = false;
		
		if (parameterMap.containsParameter('n')) {
			minDfCount = parameterMap.getParameterIntValue('n');
		} else {
			minDfCount = 0;
		}

		multiMode = false;
		if (parameterMap.containsParameter("c")) {
			multiMode = true;
		} 
		
		// Example: with mode FALSE, list "legacy" and path /x/legacy/cdf_a.xml, find() matches, so
		// the file is excluded and gets only the ALTFID update. With mode TRUE the same match
		// would give it the full update instead.
		if(listPresent && !isExcludeAll){
			
			if(propertyMode.equalsIgnoreCase("TRUE")){
				
				matcher = pattern.matcher(parameterMap.getParameterStringValue('f'));
				
				if(matcher.find()){
					
					cdfHandler.setFile(new File(parameterMap.getParameterStringValue('f')));
                    done = true;
				}else{
					logger.info("Excluded directory from CDF Updation.");
					cdfHandler.setFile(new File(parameterMap.getParameterStringValue('f')));
				}
				
			}else{
				matcher = pattern.matcher(parameterMap.getParameterStringValue('f'));
				
				if(matcher.find()){
					logger.info("Excluded directory from CDF Updation.");
					cdfHandler.setFile(new File(parameterMap.getParameterStringValue('f')));
				}else{
					cdfHandler.setFile(new File(parameterMap.getParameterStringValue('f')));
                    done = true;
				}
				
			}
				
		}else if(isIncludeAll){
			
			cdfHandler.setFile(new File(parameterMap.getParameterStringValue('f')));
			done = true;
			
		}else if(isExcludeAll){
			
			logger.info("Excluded directory from CDF Updation.");
			cdfHandler.setFile(new File(parameterMap.getParameterStringValue('f')));
			
		}
		
		// setReferInclusion is set on each call before any update, so no value carries over from
		// the previous CDF.
		if(done){
			
			cdfHandler.setReferInclusion(false);
			performUpdateCDF(parameterMap.getParameterStringValue('f'));

		}else{
			
			cdfHandler.setReferInclusion(true);
			
			logger.info("Starting updating ALTFID in the df tags.");
			
			// An ALTFID failure is logged and swallowed, so options generation below still runs
			// for this CDF.
			try {
				cdfHandler.updateAltFid();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			
		}
		
		// Runs for every CDF, whether it was updated in full or only had ALTFID refreshed; the
		// command mode comes from -m.
		performOptionsGeneration(parameterMap.getParameterIntValue('m'));

		return true;
    }

    /**
     * @param mode
     *            command mode of the options file (0 : Serial, 1 : Parallel)
     * @throws IOException 
     */
    private void performOptionsGeneration(int mode) throws IOException {

        // A fresh handler per CDF whose target is the CDF's parent directory, so options files are
        // written next to the CDF.
        ImportOptionsFileHandler optionsHandler = new ImportOptionsFileHandler();
        
        optionsHandler.setFile(new File(cdfHandler.getFile().getParent()));
        
        try {
			// If the options JAXB context cannot be built, nothing is written and the CDF is left
			// untouched.
			optionsHandler.initialize();
		} catch (JAXBException e1) {
			logger.error(e1.getMessage(), e1);
			return;
		}
		
		Component component = null;
		
		try{
			// A CDF that cannot be parsed is skipped without writing options or rewriting it.
			component = (Component) xmlCDF.readXML(cdfHandler.getFile());
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			return;
		}

		// In multi mode each list with at least minDfCount entries gets its own file, but only if
		// its type is config or sample and it is non-empty. Lists of any other type are left as
		// they are.
		if (multiMode) {
			for (DataFileListType list : component.getDataFileList()) {
				
				if(list.getDf().size()< minDfCount)
					continue;

				if (list.getType().equalsIgnoreCase("config")
						&& list.getDf().size() != 0) {

					// Example: cdf_foo.xml gives option_foo_Config.xml.
					String optRearFileConfig = cdfHandler.getFile().getName()
							.replaceFirst("cdf_", "option_")
							.replaceFirst(".xml", "_Config.xml");

					optionsHandler.generateOptions(list.getDf(),
							optRearFileConfig, mode);

					// The component-level reference is cleared and the name is recorded on the
					// list instead, so the CDF points to per-list files.
					component.setImportoption(null);
					list.setImportoption(optRearFileConfig);

				} else if (list.getType().equalsIgnoreCase("sample")
						&& list.getDf().size() != 0) {

					String optRearFileSample = cdfHandler.getFile().getName()
							.replaceFirst("cdf_", "option_")
							.replaceFirst(".xml", "_Sample.xml");

					optionsHandler.generateOptions(list.getDf(),
							optRearFileSample, mode);

					component.setImportoption(null);
					list.setImportoption(optRearFileSample);

				}
			}
		} else {
			
			// In single mode the df entries of all lists are merged in list order, and every
			// per-list reference is cleared.
			List<Df> dfList = new ArrayList<Df>();
			
			for (DataFileListType list : component.getDataFileList()) {
				
				list.setImportoption(null);
				
				for (Df df : list.getDf()) {
					dfList.add(df);
				}
			}
			
			// Even with minDfCount 0 at least one df is needed; otherwise no file is written and
			// the component reference is left as read.
			if (dfList.size() != 0 && dfList.size() >= minDfCount) {

				// Example: cdf_foo.xml becomes option_foo.xml; the second replacement leaves the
				// extension as it is.
				String optFile = cdfHandler.getFile().getName()
						.replaceFirst("cdf_", "option_").replaceFirst(".xml",
								".xml");
				optionsHandler.generateOptions(dfList, optFile, mode);

				component.setImportoption(optFile);
			}

		}

		// The CDF is overwritten in place with the changed importoption references; a write
		// failure is only logged.
		xmlCDF.setTargetFile(cdfHandler.getFile());

		try {
			xmlCDF.writeXML(component);
		} catch (JAXBException e) {
			logger.error(e.getMessage());
		}

	
	}

	/**
	 * Skipped only when both the app name and the locale are null; one of them is enough to
	 * proceed. Otherwise df entries are rewritten before ALTFID is refreshed, and any exception is
	 * logged, not thrown.
	 */
	private void performUpdateCDF(String file) throws IOException {
		
        if (cdfHandler.getAppName() == null && cdfHandler.getLocale() == null) {
        	
            return;
        }
        
        cdfHandler.initSpecialArxFileList();
        
        try {
            
        	logger.info("Editing CDF file " + cdfHandler.getFile());
            cdfHandler.updateDFsInCDF();
            logger.info("Starting update of ALTFID in "+cdfHandler.getFile());
            cdfHandler.updateAltFid();
        } catch (Exception e) {
        	logger.error(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSupported(ARServerUser user) throws ARToolsException {
        // Any user is accepted; the command does not depend on server capabilities.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public String printUsage() {

        return "Usage: importoptionfilegen\n"
                + "\t[[-d Directory] | [-f CDF file path]]\n"
                + "\t[-c boolean flag for two different config files]\n"
                + "\t[-m command-mode [0:Serial|1:Parallel]]\n" + "\t[-n Minimum-data_file-Count]\n"
                + "\t[-i inclusion-list-file]\n" + "\t[-l altfid lookup]\n";
    }

    /**
     * {@inheritDoc}
     */
    public ParameterMap acceptParameters() throws ARToolsException {

        // Repeats the prompt until the answer is 1 or 2. Command mode parses one typed argument
        // line, interactive mode builds the map from prompts, and any failure is wrapped in
        // ARToolsException.
        try {

            int option = 0;

            while (true) {
                option = InputReader.getInt("\nSelect Mode to run the tool - (1) Command (2) Interactive : ");
                if (option == 1 || option == 2)
                    break;
            }

            if (option == 1) {

                parameterMap = processCommand(InputReader.getString("Arguments : ", null));

            } else {

                parameterMap = new ParameterMap();
                acceptCommandParameters(parameterMap);
            }

            return parameterMap;

        } catch (Exception e) {
            throw new ARToolsException(e);
        }
    }

    /**
     * This method accepts all the import parameters from user and inserts into
     * the ParameterMap.
     * 
     * @param parameter
     *            ParameterMap object in which parameters will be inserted
     * @throws ARToolsException
     *             if reading the input fails
     */
    private void acceptCommandParameters(ParameterMap parameter) throws ARToolsException {

        // Prompts in a fixed order: directory or file, lookup file, command mode, split files,
        // minimum count. Only non-default answers add a parameter, except the lookup path.
        try {

            int value = 0;

            while (true) {

                value = InputReader.getInt("Enter mode of operation \n(1. Directory 2. File) : ");

                if (value == 1 || value == 2)
                    break;              
            }

            if (value == 1) {

                String dirInputPath = acceptDirectory();

                Parameter p = new Parameter();
                p.setOption('d');
                p.setValue(dirInputPath);
                p.setType(Parameter.ParameterType.STRING);
                parameter.addParameter(p);

            } else if (value == 2) {

                String fileInputPath = acceptFile();

                Parameter p = new Parameter();
                p.setOption('f');
                p.setValue(fileInputPath);
                p.setType(Parameter.ParameterType.STRING);
                parameter.addParameter(p);
            }
            

            // Always added, even when left blank, so execute's check for -l passes in interactive
            // mode.
            String lookupFile = InputReader.getString("Enter lookup (XML) file path : ", "");
            Parameter p = new Parameter();
            p.setOption('l');
            p.setValue(lookupFile);
            p.setType(Parameter.ParameterType.STRING);
            parameter.addParameter(p);

            value = 2;
            while (true) {
                value = InputReader.getInt("Command Mode in Option file? (0 : Serial   1 : Parallel) : ");
                if (value == 1 || value == 0)
                    break;
            }

            // A serial answer (0) adds no -m parameter; only parallel adds it with value 1.
            if (value == 1) {

                p = new Parameter();
                p.setOption('m');
                p.setValue(value);
                p.setType(Parameter.ParameterType.INTEGER);
                parameter.addParameter(p);

            }
            
            value = 2;
            while (true) {
                value = InputReader.getInt("Do you want different options files (sample & config)? (0 : No   1 : Yes) : ");
                if (value == 1 || value == 0)
                    break;
            }

            if (value == 1) {
                p = new Parameter();
                p.setOption('c');
                p.setValue(true);
                p.setType(Parameter.ParameterType.BOOLEAN);
                parameter.addParameter(p);
            }
            
            value = 0;
            value = InputReader.getInt("The minimum data file count : ");

            // An answer of 0 adds nothing, which performOperation treats the same as the default
            // minimum of 0.
            if (value != 0) {
                p = new Parameter();
                p.setOption('n');
                p.setValue(value);
                p.setType(Parameter.ParameterType.INTEGER);
                parameter.addParameter(p);
            }
            

        } catch (Exception e) {
            throw new ARToolsException(e);
        }

    }

    private String acceptFile() {
        return InputReader.getString("Enter File Path : ", "");
    }

    private String acceptDirectory() {
        return InputReader.getString("Enter Directory Path : ", "");

    }

    /**
     * The main method implemented for calling the command directly from driver
     * of command line.
     * 
     * @param args
     *            Command line parameters
     */
    public static void main(String[] args) {

        // With no arguments the usage is printed and parameters are prompted for; otherwise the
        // arguments are parsed directly. Exceptions are printed, not rethrown.
        IARCommand command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_IMPORTOPTIONFILEGENERATOR);

        ARCommandContext context = ARCommandContext.getInstance();

        ParameterMap parameterMap = command.getParameterMap();

        logger.info("Command Created.");

        context.setCommandInContext(command);

        OutputWriter outputWriter = command.getOutputWriter();

        try {

            if (args.length == 0) {

                outputWriter.driverPrintPrompt(command.printUsage());
                parameterMap = command.acceptParameters();

            } else {

                parameterMap = command.processCommand(args);

            }

            boolean done = command.execute(parameterMap);

            if (done) {
                logger.info("Command Executed Successfully.");

            } else {

                logger.info("Command Execution failed due to error");
            }

        } catch (ARToolsException e) {

            e.printStackTrace();
        }
    }
}
