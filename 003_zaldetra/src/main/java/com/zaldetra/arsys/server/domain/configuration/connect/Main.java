/*
 * Command-line entry point that encrypts passwords and stores them under fixed server keys in the
 * native configuration file. main first reads the arguments into four optional password slots, a
 * home-directory override and a version request. It then resolves the home directory and publishes
 * its absolute path as a system property. Next it tries the database password through setDbPw and
 * the other three through setServicePw; each encrypts its input and saves it with a file-based
 * properties builder. The process exit status reports the outcome.
 */
package com.zaldetra.arsys.server.domain.configuration.connect;

import com.zaldetra.arsys.common.config.ARPropertiesConfiguration;
import com.zaldetra.arsys.common.encrypt.PasswordEncryption;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.slf4j.Logger;

/**
 * Command-line tool that writes encrypted passwords into the
 * native configuration file.
 */
public final class Main {

	/**
	 * Private so the class is used only through main, which creates its own instance.
	 */
	private Main()
	{
	}

	// Logger
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(Main.class);

	/**
	 * Properties file location.
	 */
	public static final String PROPERTIES_FILE = "META-INF/bmc/com.zaldetra.arsys/version.properties";

	/**
	 * Write the encrypted password into the native configuration file.
	 *
	 * @param pw
	 * @throws ARException
	 */
	private void setDbPw(String pw)	throws ARException 
	{
		// Any failure other than an ARException, such as an encryption error, is wrapped into an
		// ARException that carries only the original message.
		try {
			// Encrypts with EncryptionUtil, a different scheme from the PasswordEncryption call in
			// setServicePw; the returned string is what gets stored.
			String s = EncryptionUtil.encryptData(pw, 4);
			File arConfigFile = ConfigurationFileFinder.getNativeConfigurationFile();
			// When the native configuration file does not exist, nothing is written and the method
			// returns normally, so main still exits with status 0.
			if(arConfigFile.exists())
			{
			    try 
			    {
			        // Loads the existing file through the builder, so the save writes back the
			        // loaded entries with the database password key replaced or added.
			        FileBasedConfigurationBuilder<PropertiesConfiguration> builder = ARPropertiesConfiguration.getARConfiguration(arConfigFile, null);
			        builder.getConfiguration().setProperty(ServerConfigKey.DbPassword.getKey(), s);
			        builder.save();
			    }
			    catch(ConfigurationException e) 
			    {
			    	// Prefixes the file's absolute path so the message shows which file could not
			    	// be loaded or saved.
			    	throw new ARException(2, 301, arConfigFile.getAbsolutePath() + ": " + e.getMessage());
			    }
			}
		}
		catch(ARException e) 
		{
			// Rethrown unchanged so the path-prefixed error from the inner catch is not rewrapped
			// by the generic handler below, which would drop the prefix.
			throw e;
		}
		catch(Exception e) 
		{
			throw new ARException(2, 301, e.getMessage());
		}
	}

	/**
	 * Write the encrypted password into the native configuration file.
	 *
	 * @param pw
	 * @param serverConfigKey
	 * @throws ARException
	 */
	private void setServicePw(String pw, ServerConfigKey serverConfigKey) throws ARException 
	{
		byte[] encBytes = null;
		
		try 
		{
			// Follows the same flow as setDbPw, except that the caller picks the key and the
			// password is encrypted from its UTF-8 bytes.
			PasswordEncryption converter = new PasswordEncryption(0, false);
			encBytes = converter.encryptPasswordEx(pw.getBytes(Charset.forName("UTF-8")));
			// The encrypted bytes are decoded back as UTF-8 to get the string written to the file.
			String s = new String(encBytes, "utf-8");
			File arConfigFile = ConfigurationFileFinder.getNativeConfigurationFile();
			// As in setDbPw, a missing file means nothing is stored and no error is raised.
			if(arConfigFile.exists()) 
			{
				try
				{
			        FileBasedConfigurationBuilder<PropertiesConfiguration> builder = ARPropertiesConfiguration.getARConfiguration(arConfigFile, null);
			        builder.getConfiguration().setProperty(serverConfigKey.getKey(), s);
			        builder.save();
				}
			    catch(ConfigurationException e) 
			    {
			    	throw new ARException(2, 301, arConfigFile.getAbsolutePath() + ": " + e.getMessage());
			    }
			}
		} 
		catch(ARException e) 
		{
			// Keeps the path-prefixed message from the inner catch instead of rewrapping it below.
			throw e;
		} 
		catch(Exception e) 
		{
			throw new ARException(2, 301, e.getMessage());
		}
	}

	/**
	 * Prints one line made of a platform-dependent prefix and the version read from a classpath
	 * properties file. Any failure is only logged, and in that case no line is printed.
	 */
	private void printVersion()
    {
        InputStream is = null;
        try
        {
            Properties props = new Properties();
            is = Main.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE);
        	// Stays empty when the resource or its version.version entry is missing, so the line
        	// ends right after the prefix and a space.
        	String version = "";
            if(is != null) 
            {
				props.load(is);
				Object p = props.get("version.version");
				if (p != null)
				{
					version = p.toString();
				}
            }
            
            String prefix = "AR Server version";
            // Both values are lowercased so the checks ignore case. For an os.name starting with
            // windows and an os.arch of amd64, the line reads "AR Server x64 version" followed by
            // the version.
            String osName = System.getProperty("os.name").toLowerCase();
            String osArch = System.getProperty("os.arch").toLowerCase();
            if (osName.startsWith("windows") && (osArch.startsWith("amd64") || osArch.startsWith("x86_64"))) 
            {
                prefix = "AR Server x64 version";
            }
            System.out.println(prefix + " " + version);
        }
        catch(Throwable t)
        {
        	LOGGER.error(t.getMessage());
        }
        finally
        {
        	if(is != null)
        	{
            	// Close errors are ignored, because by then the version has been printed or the
            	// failure logged.
            	try {is.close();} catch(IOException e){}
        	}
        }
    }
	
	/**
	 * @param args
	 *            - command line options.
	 */
	public static void main(String[] args) 
	{
		// One instance serves every requested update.
		Main m = new Main();
		String dbPassword = null;
		String rasPassword = null;
		String mtPassword = null;
		String dsoUserPassword = null;
		

		// An option that takes a value consumes the next argument by advancing i. When such an
		// option is the last argument it is skipped without error, so a trailing -encryptdbpw
		// leaves dbPassword null. A repeated option keeps its last value.
		for(int i = 0; i < args.length; i++) 
		{
			if(args[i].equals("-i")) 
			{
				if(i + 1 < args.length)
				{
					System.setProperty("com.zaldetra.arsys.homedir", args[i + 1]);
					i++;
				}
			}
			else if(args[i].equals("-encryptdbpw")) 
			{
				if(i + 1 < args.length) 
				{
					dbPassword = args[i + 1];
					i++;
				}
			}
			else if(args[i].equals("-encryptraspw")) 
			{
				if(i + 1 < args.length) 
				{
					rasPassword = args[i + 1];
					i++;
				}
			}
			else if(args[i].equals("-encryptmtpw")) 
			{
				if(i + 1 < args.length) 
				{
					mtPassword = args[i + 1];
					i++;
				}
			}
			else if(args[i].equals("-encryptdsopw"))
			{
				if(i + 1 < args.length)
				{
					dsoUserPassword = args[i + 1];
					i++;
				}
			}
			else if(args[i].equals("-version"))
			{
				// Exits at once, so later options are never read and password options given before
				// it are not applied.
				m.printVersion();
				System.exit(0);
			}
			else
			{
				// Any other argument, including a value with no option before it, stops the tool
				// with status 1.
				System.out.println("Unrecognized command line option: " + args[i]);
				System.exit(1);
			}
		}
		
		File file = ConfigurationFileFinder.getHomeDirectory();
		// Replaces any -i value with the absolute path of the directory that
		// ConfigurationFileFinder resolves.
		System.setProperty("com.zaldetra.arsys.homedir", file.getAbsolutePath());
		
		
		// Only the first successful update runs, because System.exit(0) skips the rest. If an
		// update fails, its message is printed and the next requested password is tried. If no
		// password was given, main returns without an explicit exit. If all updates fail, main
		// exits with status 1.
		if(dbPassword != null) 
		{
			try 
			{
				m.setDbPw(dbPassword);
				System.exit(0);
			}
			catch(ARException e) 
			{
				// append prints the message without a line break, and processing moves on to the
				// next requested password.
				System.out.append(e.getMessage());
			}
		}
		
		if(rasPassword != null) 
		{
			try 
			{
				m.setServicePw(rasPassword, ServerConfigKey.AppServicePassword);
				System.exit(0);	
			}
			catch(ARException e) 
			{
				System.out.append(e.getMessage());
			}
		}
		
		if(mtPassword != null)
		{
			try 
			{
				m.setServicePw(mtPassword, ServerConfigKey.MidTierPassword);
				System.exit(0);				
			}
			catch(ARException e) 
			{
				System.out.append(e.getMessage());
			}
		}
		
		if (dsoUserPassword != null)
		{
			try
			{
				m.setServicePw(dsoUserPassword, ServerConfigKey.DsoUserPasswd);
				System.exit(0);
			}
			catch (ARException e)
			{
				System.out.append(e.getMessage());
			}
		}
		
		if (dbPassword != null || rasPassword != null || mtPassword != null || dsoUserPassword != null)
		{
			// Flushes the collected error messages before exiting, since System.exit does not
			// return.
			System.out.flush();
			System.exit(1);
		}
	}
	
}
