/*
 * Builds an import options XML file from a list of CDF df entries. Each df becomes one Command
 * whose Parameters come from its mode, altfid and content path. The commands go into one Commands
 * block marked serial or parallel, wrapped in an Import, and written into the directory held by
 * the base class. initialize() must run before generateOptions because it creates the JAXB handler
 * used for writing.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator;

import com.zaldetra.arsys.artools.JAXBHandler;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb.Df;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.Command;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.Commands;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.Import;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.ObjectFactory;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb.Parameter;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * ImportOptionsFileHandler class is responsible for generating import
 * options XML files from the df entries of a CDF.
 */

public class ImportOptionsFileHandler extends AbstractFileHandler {
	
    private static final int SERIAL = 0;
    
    private static final int PARALLEL = 1;
	
	private static ARLogger logger = ARLogger.getLogger(ImportOptionsFileHandler.class);
	
	/**
	 * These fields hold the element being built and are replaced on each generateOptions call and
	 * each df iteration.
	 */
	private Import imports = null;
	
	private Commands commands = null;
	
	private Command command = null;
	
	private Parameter parameter = null;
	
    private JAXBHandler xmlOptions = null;
	
	public ImportOptionsFileHandler() {
		super();
		 
	}
	
	public void initialize() throws JAXBException {
    		
    		xmlOptions = new JAXBHandler("com.zaldetra.arsys.artools.importoptionsfilegenerator.options.jaxb");
    		
    }

    @Override
    @Deprecated
    public List<String> parseFor(int type, String pattern, int[] regExpIndex) {
        return null;
    }
    
    /**
     * Maps df mode names to the numeric values written as the D parameter.
     */
    public enum CommandMode {
		
		newall(0, "newall"), reject(1, "reject"), newdup(2, "newdup"), replace(3,
				"replace"), update(4, "update"), skipduplicate(5,
				"skipduplicate"), unknown(-1, "unknown");

		private int intValue;

		private String cmdName;

		CommandMode(int intValue, String cmdName) {
			this.intValue = intValue;
			this.cmdName = cmdName;
		}

		/**
		 * Case-insensitive lookup; a name matching no entry returns -1, the same value as the
		 * unknown entry.
		 */
		public static int getCmdMode(String cmdName) {

			for (CommandMode cm : CommandMode.values()) {

				if (cm.toCmdName().equalsIgnoreCase(cmdName))
					return cm.toIntValue();
			}

			return -1;
		}

		public int toIntValue() {
			return intValue;
		}

		public String toCmdName() {
			return cmdName;
		}
	}

	/**
	 * A serialVal other than 0 or 1 leaves isSerial unset on the Commands element.
	 */
	public void generateOptions(List<Df> dfs, String optionsFileName, int serialVal) {
		
		logger.info("Generating the option files as : "+optionsFileName);
		
		ObjectFactory factory = new ObjectFactory();
		imports = factory.createImport();
		
		commands = factory.createCommands();
		
		if(serialVal == SERIAL)
			commands.setIsSerial(true);
		else if(serialVal == PARALLEL)
			commands.setIsSerial(false);
		
		for(Df df : dfs){
			
			command = factory.createCommand();

			// -1 means the df's mode name was not recognised, and the D parameter is then omitted.
			int mode = CommandMode.getCmdMode(df.getMode());
			
			// With numfiles set, the df stands for a series of split files. Example: content
			// "data/users.arx" gives o "data", pattern "users_.*.arx" and l "users.log".
			if (df.getNumfiles() != null) {
				
				if(mode != -1){
					parameter=factory.createParameter();
					parameter.setValue(mode + "");
					parameter.setName("D");
					command.getParameter().add(parameter);	
				}
				
				if (df.getAltfid()!= null) {
					parameter=factory.createParameter();
					parameter.setValue(df.getAltfid() + "");
					parameter.setName("e");
					command.getParameter().add(parameter);
				}
				
				File file = new File(df.getContent());
				String fileParent = null;
				// A bare file name has no parent, so no o parameter is written for it.
				if (file.getParentFile() == null) {
					fileParent = ".";
				} else {
					fileParent = file.getParentFile().toString();

					if (df.getContent() != null) {

						parameter=factory.createParameter();
						parameter.setValue(fileParent + "");
						parameter.setName("o");
						command.getParameter().add(parameter);

					}
				}
				
				String fileName = file.getName();
				// Assumes the file name contains a dot; the text before the last dot becomes the
				// base for the pattern and log names.
				String shortName = fileName.substring(0, fileName.lastIndexOf("."));
				String extension = fileName.substring(fileName.lastIndexOf("."));

				parameter=factory.createParameter();
				parameter.setName("pattern");
				parameter.setValue(shortName + "_.*" + extension);
				command.getParameter().add(parameter);

				
				parameter=factory.createParameter();
				parameter.setName("l");
				parameter.setValue(shortName + ".log");
				command.getParameter().add(parameter);

				
			} else {
				
				if(mode != -1){
					parameter=factory.createParameter();
					parameter.setValue(mode + "");
					parameter.setName("D");
					command.getParameter().add(parameter);	
				}

				if (df.getAltfid() != null) {
					parameter=factory.createParameter();
					parameter.setValue(df.getAltfid() + "");
					parameter.setName("e");
					command.getParameter().add(parameter);
				}

				// Without numfiles the full content path is used as o, and no pattern parameter is
				// written.
				if (df.getContent() != null) {

					parameter=factory.createParameter();
					parameter.setValue(df.getContent() + "");
					parameter.setName("o");
					command.getParameter().add(parameter);

				}
				

				String name = new File(df.getContent()).getName();
				String shortName = name.substring(0, name.lastIndexOf("."));

				parameter=factory.createParameter();
				parameter.setName("l");
				parameter.setValue(shortName + ".log");
				command.getParameter().add(parameter);
			}
			
			commands.getCommand().add(command);
		}
		
		imports.getCommands().add(commands);
		
		// The file is written under the directory set on this handler; write failures are printed
		// and generation still logs completion.
		File file = new File(this.file.toString()+File.separator+optionsFileName);
		
		xmlOptions.setTargetFile(file);

		try {
			xmlOptions.writeXML(imports);
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		
		logger.debug("Option file generation completed.");
		
	}
}
