/*
 * Walks a directory tree for options XML files and makes sure each import command in them carries
 * a "D" parameter that matches the mode recorded in a lookup XML. The lookup table is loaded once
 * in execute and shared by every file visited. For each command, the file named by its "o"
 * parameter is resolved next to the options file, and a schema name is read from that file. An
 * application name is read from a cdf_ XML file in that same folder. The schema and application
 * name then select the mode, and a file is rewritten only when a parameter was added or changed.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.JAXBHandler;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.Command;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.Commands;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.Import;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.Parameter;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OptionsUpdatorCommand extends ARAbstractCommand
{
  private static ARLogger logger = ARLogger.getLogger(OptionsUpdatorCommand.class);

  /**
   * Set in execute before the directory walk starts, and read by getModeFromLookup for every
   * command.
   */
  private IdLookupTable lookupTable;



  public OptionsUpdatorCommand()
  {
    commandName = "optmupd";

    String schema = "d*,l*";

    StringBuffer strSchema = new StringBuffer();
    strSchema.append(schema);

    // The letters d and l here are the same two parameters that execute requires.
    super.setSchema(strSchema.toString());
  }

  public ParameterMap acceptParameters() throws ARToolsException
  {
    try
    {
      logger.debug("Accepting command-line arguments :");

      parameterMap = this.processCommand(InputReader.getString("Arguments : ", null));
    }
    catch (Exception except)
    {
      logger.error(except.getMessage());

      throw new ARToolsException(except);
    }

    return parameterMap;
  }

  @Override
  public boolean execute(ParameterMap parameterMap) throws ARToolsException
  {
    this.parameterMap = parameterMap;

    // Both -d (root directory) and -l (lookup file) must be present, or nothing is scanned.
    if (this.parameterMap.containsParameter('d') && this.parameterMap.containsParameter('l') )
    {
      lookupTable = new IdLookupTable(this.parameterMap.getParameterStringValue('l'));
      try {
    	  lookupTable.initialize();
      } catch (Exception e) {
    	  logger.error("Error parsing lookup xml : [" + e.getMessage() + "]");
    	  // A lookup file that cannot be loaded stops the run before any options file is touched.
    	  return false;
      }
      // Failures on single files are logged inside and do not change the true result; only a -d
      // path that is not a directory throws out of here.
      this.parseDirectoriesForOptionsFile();
    }
    else
    {
      logger.error("Insufficient parameters");
      System.err.println("Insufficient parameters");
      return false;
    }

    return true;
  }

  private void parseDirectoriesForOptionsFile() throws ARToolsException
  {
    this.parseDirectory(new File(this.parameterMap.getParameterStringValue('d')));
  }

  private void parseDirectory(File directory) throws ARToolsException
  {
    if (directory.isDirectory())
    {

      for (File thisFile : directory.listFiles()) {
    	// Recurses into subfolders. Only files named option_*.xml are handled, and the match is
    	// case-sensitive.
    	if (thisFile.isDirectory()) {
    		parseDirectory(thisFile);
    	}
    	else if (	thisFile.getName().startsWith("option_")
    			  && thisFile.getName().endsWith(".xml") )
        {
    	  // Parsing the xml, identifying if update is required etc.
    	  performUpdateOfOptionsFile(thisFile);
        }
      }
    }
    else
    {
      throw new ARToolsException();
    }
  }

  private void performUpdateOfOptionsFile(File optionsFile) {

	try {
		JAXBHandler jaxbHandler = new JAXBHandler("com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb");
		File arxFile = null;
		Import theImport = (com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.Import) jaxbHandler.readXML(optionsFile);


		boolean modified = false;

		 for (Commands command : theImport.getCommands())
		 {
			for (Command import_command : command.getCommand()) {
				
				Parameter oParam = null; // refers to the "o" parameter of the import command
				Parameter DParam = null; // refers to the "D" parameter of the import command
				// If a name occurs more than once, the last occurrence wins, because each match
				// overwrites the earlier one.
				for (Parameter param : import_command.getParameter()) {

					if ("o".equals(param.getName())) oParam = param;
					if ("D".equals(param.getName())) DParam = param;
				}

				if (oParam == null) {

					logger.error("Parameter \"o\" is missing");
					continue;
				}
				
				// The "o" value is trimmed and resolved against the options file's own folder, so
				// "o" is relative to that folder.
				String mode = getModeFromLookup(optionsFile.getParent() + File.separatorChar + oParam.getValue().trim() );
				
				if (DParam == null) {
					
					// Create a new instance.
					Parameter parameter = new Parameter();
					parameter.setName("D");
					modified = true;
					// A new "D" gets "5" for skipduplicate, and otherwise the number CommandMode
					// maps the mode name to.
					if (mode.equalsIgnoreCase("skipduplicate")) parameter.setValue("5");
					else
					parameter.setValue(""+ImportOptionsFileHandler.CommandMode.getCmdMode(mode));
					import_command.getParameter().add(parameter);
				} else {
					
					// An existing "D" is only ever changed to "5"; for any other mode its current
					// value is kept.
					if ("skipduplicate".equalsIgnoreCase(mode) && !("5".equalsIgnoreCase(DParam.getValue()))) {
						modified = true;
						DParam.setValue("5");
					}
				}
			}
		 }

		 // The write happens after all commands are processed. An exception part way through
		 // therefore leaves the file unchanged on disk.
		 if (modified) {
			 jaxbHandler.setTargetFile(optionsFile);
			 jaxbHandler.writeXML(theImport);
			 logger.info("Updated OPTIONS file : " + optionsFile.toString());
		 }
	} catch (FileNotFoundException fnfe) {
		logger.error("Error writing options xml : " + optionsFile.toString() + " : [" + fnfe.getMessage() + "]");
	} catch (IOException ioe) {
		logger.error("Error writing parsing arx : " + optionsFile.toString() + " : [" + ioe.getMessage() + "]");
	} catch (Exception e) {
		// Per-file errors are logged so that the walk continues with the next file.
		logger.error("Error parsing options xml : " + optionsFile.toString() + " : [" + e.getMessage() + "]");
	}
  }
  private String getModeFromLookup(String arxPath) throws IOException {

	  File arx = new File(arxPath);
	  ARXFileHandler arxHandler = new ARXFileHandler();
	  arxHandler.setFile(arx);
	  // The first value returned by the parse, with its double quotes removed below, becomes the
	  // schema name for the lookup.
	  String schema = arxHandler.parseFor(1, "",  new int[] {0}).get(0);

	  schema = schema.replaceAll("\"", "");

	  String appName = getAppNameFromCDF(arx.getParentFile());

	  logger.debug("Schema : " + schema + "\t\t Application : " + appName);

	  // The mode is chosen by the pair of schema name and application name.
	  String mode = lookupTable.getAltFidAndMode(schema, appName).getMode();
	return mode;
}

private String getAppNameFromCDF(File cdfDirectory) {

	String names[] = cdfDirectory.list(new FileListFilter(null, "xml"));
	String appName = null;
	for (String aFile: names) {
		// The cdf_ prefix is matched case-insensitively. The first file that yields a non-empty
		// application name wins, and an unreadable file is skipped. The result is null if no file
		// qualifies.
		if ( aFile.toLowerCase().startsWith("cdf_")) {
			CDFFileHandler cdfHandler = new CDFFileHandler();
			try {
				cdfHandler.setFile(new File(cdfDirectory.toString() + File.separatorChar + aFile));
				appName = cdfHandler.getAppName();
				if (appName != null && ! "".equals(appName)) break;
			} catch (IOException e) {
			}
		}
	}
	return appName;
}

@Override
  public boolean isSupported(ARServerUser arServerUser) throws ARToolsException
  {
    // Does not depend on the server connection.
    return true;
  }

  @Override
  public String printUsage()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Usage: Options File Mode Updater Tool\n");
    buffer.append("optmupd -d [directory path] -l [lookup file path]\n");

    return buffer.toString();
  }

  public static void main(String args[])
  {
    IARCommand command = new OptionsUpdatorCommand();

    ARCommandContext context = ARCommandContext.getInstance();
    command.getParameterMap();
    context.setCommandInContext(command);

    OutputWriter driverPrintWriter = command.getOutputWriter();

    try
    {
      ParameterMap parameterMap = null;

      // With no arguments, usage is shown and the arguments are read interactively; otherwise they
      // are parsed from the command line.
      if (args.length == 0)
      {
        driverPrintWriter.driverPrintPrompt(command.printUsage());

        parameterMap = command.acceptParameters();
      }
      else
      {
        parameterMap = command.processCommand(args);
      }

      // The boolean result is not checked, so failures show only in the log and on stderr.
      command.execute(parameterMap);
    }
    catch (ARToolsException arToolsException)
    {
      logger.error(arToolsException.getMessage(), arToolsException);
      arToolsException.printStackTrace();
    }
  }
}
