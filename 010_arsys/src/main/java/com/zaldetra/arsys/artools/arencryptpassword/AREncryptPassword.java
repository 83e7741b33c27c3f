/*
 * Command-line tool that encrypts the plaintext password given as -p, prints the result and, when
 * -pf names a file, also saves it there. main builds the command through the factory and registers
 * it in the shared command context. It then reads parameters from the argument array or, when
 * there are none, from a prompted line after printing usage. A null map or a missing -p ends the
 * run with an ARToolsException that main only logs. execute does the encryption and output and
 * returns a success flag that main logs.
 */
package com.zaldetra.arsys.artools.arencryptpassword;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * The <code>AREncryptPassword</code> command extends the <code>ARAbstractCommand</code> class. It implements the 
 * functionality of the encrypt password. This utility provides an easy way to encrypt the password. Then this 
 * password can be used while executing other utilities.
 * 
 */
public class AREncryptPassword extends ARAbstractCommand {

    /**
     * Initialize the logger.
     */
    private static ARLogger logger = ARLogger.getLogger("artools");
    
	/**
  	 * The default constructor, sets the accepted parameter schema and the command name.
  	 */
	public AREncryptPassword() {
		commandName = "arencryptpassword";
		super.setSchema("p*, pf*");
	}
 
	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
	    IARCommand command = null;
        ParameterMap parameterMap = null;
        ARCommandContext context = null;
        OutputWriter outputWriter = null;
        
	    command = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_PASSWORD_ENCRYPTION);
        context = ARCommandContext.getInstance();
        parameterMap = command.getParameterMap();
        context.setCommandInContext(command);
        outputWriter = command.getOutputWriter();

        try {
        	// With no arguments the tool turns interactive: usage is shown first, then one line of
        	// arguments is read and parsed as the argument array would be.
        	if (args.length == 0) {
        		outputWriter.driverPrintPrompt(command.printUsage());
        		parameterMap = command.acceptParameters();
        	}
        	else {
        		parameterMap = command.processCommand(args);
        	}
        	// Checked before execute because execute reads -p with no null check. A null map from
        	// empty interactive input lands here too. The exception is caught below and only
        	// logged, so the process still returns normally.
        	if (parameterMap == null || (!parameterMap.containsParameter('p'))) {
       			throw new ARToolsException("Parameter p must be provided.");
        	}
        	else if (command.execute(parameterMap)) {
        		logger.info("Utility execution completed successfully...");
        	
        	} else {
        		logger.info("Utility execution completed with errors...");
        	
        	}
        } catch(ARToolsException toolsException) {
               logger.info("Error executing the utility - " + toolsException.getMessage());
            
        } 
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.artools.ARAbstractCommand#execute(com.zaldetra.arsys.artools.ParameterMap)
	 */
	public boolean execute(ParameterMap parameterMap) throws ARToolsException {
		boolean success = true;
		
		PasswordEncryption penc = new PasswordEncryption(0, false);
        // getBytes and the String built from the encrypted bytes both use the platform default
        // charset, so the handling of non-ASCII passwords depends on the running JVM's encoding.
        byte[] originalPassword = parameterMap.getParameterStringValue('p').getBytes();
        byte[] encryptedpassword;
        
		// If encryption fails, nothing is printed or written and false is returned at once.
		try {
			encryptedpassword = penc.encryptPasswordEx(originalPassword);
		} catch (AREncryptionException e) {
			logger.error("Error while encrypting the paswword" + e.getMessage() );
			
			return false;
		}

		String newPassword = new String(encryptedpassword);
		// The result goes to the console even when -pf is given, and before any file write is
		// tried.
		this.getOutputWriter().driverPrintPrompt("Encrypted paswword :" + newPassword + "\n");

        if (parameterMap.containsParameter("pf")) {
			File pswfile = new File(parameterMap.getParameterStringValue("pf"));
			PrintWriter printWrite;
			try {
				// PrintWriter(File) creates the file or truncates an existing one, and the
				// password is written with no trailing newline. A path that cannot be opened
				// raises FileNotFoundException, which only marks the run as failed; the console
				// output has already happened.
				printWrite = new PrintWriter(pswfile);
				printWrite.print(newPassword);
				printWrite.flush();
				printWrite.close();
				
			} catch (FileNotFoundException e) {
				logger.error("Error while writing the paswword" + e.getMessage());
				success = false;
			}
            
        }
    	// True unless writing the -pf file failed.
    	return success;
	}


	 /* (non-Javadoc)
		 * @see com.zaldetra.arsys.artools.IARCommand#isSupported(com.zaldetra.arsys.api.ARServerUser)
		 */
	public boolean isSupported(ARServerUser sd) throws ARToolsException {
		// Reports false for every server user.
		return false;

	}
	
 	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.artools.IARCommand#acceptParameters()
	 */
	public ParameterMap acceptParameters() throws ARToolsException {
		try {
	           String commandLine = InputReader.getString("\nArguments : ", null);
	           // A null input line yields a null map, which main treats the same as a missing -p.
	           if (commandLine == null)
	               return null;
	           else
	               parameterMap = processCommand(commandLine);
	            return parameterMap;
		        } catch (Exception e) {
	           // Any failure while reading or parsing, checked or unchecked, is wrapped in
	           // ARToolsException.
	           throw new ARToolsException(e);
	        }
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.artools.IARCommand#printUsage()
	 */
	public String printUsage() {
		// Brackets surround both options, but only -pf is labeled optional; main still rejects a
		// run without -p.
		return (new StringBuffer()
	       .append("Usage: Password Encryption Utility\n")
	       .append("--------------------------------------------------------------------------------------------------------\n")
	       .append("\t[-p password]\n")
	       .append("\t[-pf filename to which encrypted password will be saved (optional)]\n")
	       .append("-------------------------------------------------------------------------------------------------------").toString());
	}
}
