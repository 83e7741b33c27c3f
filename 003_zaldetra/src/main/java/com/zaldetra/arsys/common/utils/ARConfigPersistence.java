package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;

/**
 * Stores one value either in the Windows registry, through a regedit import, or in a fixed file
 * under /tmp or /var/tmp on other systems.
 */
public class ARConfigPersistence {
	private static Logger logger = PlatformLogFactory
			.getCommonLogger(ARConfigPersistence.class);

	private ARConfigPersistence() {
		// empty constructor for class not to be instantiated
	}
	
	/**
	 * Temporary location to keep apisourceid in case for UNIX/Linux machine
	 */
	static final String AR_UNIX_SOURCEID_FILE1 = "/tmp/.apiSource.txt";

	/**
	 * Secondary location to keep apisourceid in case file in /tmp can't be
	 * accessed
	 */
	static final String AR_UNIX_SOURCEID_FILE2 = "/var/tmp/.apiSource.txt";
	
	/**
	 * @param nodeName
	 * @param keyId
	 * @return
	 */
	public static String retrieveStoredKey(String nodeName, String keyId,String defaultValue) {
		// Initialize
		String storedValue = defaultValue;		

		// Get the OS Name
		String osName = java.lang.System.getProperty("os.name");
		// defaultValue is returned only when os.name is null. On Windows the registry result
		// replaces it even when null; elsewhere nodeName and keyId are ignored, and a null from
		// both files is returned as null.
		if (osName != null) {
			// OS is Windows
			if (osName.substring(0, 3).equalsIgnoreCase("Win")) {
				// Retrieve the stored value from registry
				storedValue = ReadRegistry.getUserValue(nodeName, keyId);
				if (storedValue != null) {
					return storedValue;
				}
				else {
					return storedValue;
				}
			}
			else {
				// First try to retrieve from /tmp
				storedValue = isRegularFile(new File(AR_UNIX_SOURCEID_FILE1))
						? FileUtil.readFromFile(AR_UNIX_SOURCEID_FILE1) : null;

				if (storedValue != null)
					return storedValue;
				else {
					// Second try to retrieve from /var/tmp
					storedValue = isRegularFile(new File(AR_UNIX_SOURCEID_FILE2))
							? FileUtil.readFromFile(AR_UNIX_SOURCEID_FILE2) : null;
					if (storedValue != null)
						return storedValue;
				}
			}
		}
		return storedValue;

	}

	/**
	 * On Windows nodeName and keyId are unused; the key path and entry name are fixed in the .reg
	 * text. Returns false only when the Windows branch throws or both file creations throw.
	 */
	public static boolean persistKeyValue( String nodeName, String keyId, String value){
		// Complete successfully
		boolean successFlag = true;	
		// Get the OS Name
		String osName = java.lang.System.getProperty("os.name");
		if (osName != null) {
			// OS is Windows			
			if (osName.substring(0, 3).equalsIgnoreCase("Win")) {
				// Store the value back into registry
				// registry = HKEY_LOCAL_MACHINE, path = SOFTWARE\Remedy\ARServer,
				// Name of entry apisourceid

				File file = null;  
				Process proc = null;
				Writer out = null;
				try {            
					// The .reg file is created in the working directory and deleted in the finally
					// block whatever the outcome.
					file = new File("RegKey.reg"); 
					boolean success = file.createNewFile();

					if (success) {
						out = new FileWriter(file);            
						String entryInRegFile = "Windows Registry Editor Version 5.00\n["+
								"HKEY_LOCAL_MACHINE"+"\\"+"SOFTWARE\\Remedy\\ARServer"+"]"+"\n" +                  
								"\""+"apisourceid"+"\"=\""+value+"\"";
						// Write the key to file          
						out.write(entryInRegFile);            
						// Flush and close the stream          
						out.close();
					}
					
					// Create the registry entry
					proc = Runtime.getRuntime().exec("regedit /S "+file.getName());
					// Waits for regedit to exit so the file is not deleted while it is still being
					// imported.
					proc.waitFor();
				}catch (Throwable e) {
					logger.debug("Not able to create the registry entry on " +
							java.lang.System.getProperty("os.name"),e);
					successFlag = false;
				} finally {						
					if(proc != null) proc.destroy(); 
					if(file != null) file.delete();
					if (out != null) {
						try {
							out.close();
						}
						catch (IOException ioe) {
							// Ignore if exception occurs while closing.
						}
					}
				}
			} else {
				File fileAtTmp = new File(AR_UNIX_SOURCEID_FILE1);
				File fileAtVarTmp = new File(AR_UNIX_SOURCEID_FILE2);

				// An existing regular file (not a link) is rewritten in preference to creating
				// one, /tmp before /var/tmp, matching the read order in retrieveStoredKey.
				if (isRegularFile(fileAtTmp)) {
					// rewrite				
					FileUtil.writeToFile(fileAtTmp, value);
				}
				else if(isRegularFile(fileAtVarTmp)) {
					FileUtil.writeToFile(fileAtVarTmp, value);            				
				}
				// if file not found create new one and store the value there
				else {
					// Try to create file in /tmp
					try {
						// createNewFile reports an existing file by returning false; an IOException,
						// or a path that is not a regular file, moves on to /var/tmp.
						fileAtTmp.createNewFile();

						// Check
						if (isRegularFile(fileAtTmp)) {
							FileUtil.writeToFile(fileAtTmp, value);
						} else {
							throw new IOException("Not a regular file: " + AR_UNIX_SOURCEID_FILE1);
						}
					} catch (IOException ioe) { 										
						// Now try to create the file in /var/tmp
						try {
							fileAtVarTmp.createNewFile();									
							// Check
							if (isRegularFile(fileAtVarTmp)) {
								FileUtil.writeToFile(fileAtVarTmp, value);
							} else {
								throw new IOException("Not a regular file: " + AR_UNIX_SOURCEID_FILE2);
							}
						} catch (IOException ioe2) {
                                                        logger
                                                                .debug(
                                                                        "Not able to create the file at /tmp & also at /var/tmp on"
												+ java.lang.System
														.getProperty("os.name"),
												ioe2);
							successFlag = false;
						}
					}
				}
			}
		}
		return successFlag;
	}

	private static boolean isRegularFile(File file) {
		// A link is not followed, so the value is never read or written through it.
		return Files.isRegularFile(file.toPath(), LinkOption.NOFOLLOW_LINKS);
	}

	/**
	 * @param nodeBase
	 * @param nodeName
	 * @return
	 */
	public static boolean removeNodeAndKey(String nodeBase, String nodeName) {
		// Complete successfully
		boolean successFlag = true;			
		//First Get the NodeBase
		Preferences p = Preferences.systemRoot();
		try {
			// Both levels are checked first because Preferences.node creates a missing node; a
			// node that does not exist counts as success. flush writes the removal to the backing
			// store.
			if (p.nodeExists(nodeBase) && p.node(nodeBase).nodeExists(nodeName)) {
				p.node(nodeBase).node(nodeName).removeNode();
				p.flush();
			}
			else {
				logger
						.debug(nodeName
								+ " node does not exist in JavaSoft\\Pref on "
								+ java.lang.System.getProperty("os.name"));

			}
		} catch (BackingStoreException bse) {
			logger
					.debug(
							"removeNodeAndKey not able to access JavaSoft\\Pref on "
									+ java.lang.System.getProperty("os.name"),
							bse);
			successFlag = false;
		}
		return successFlag;
	}

	/**
	 * @param nodeName
	 * @param key
	 * @return
	 */
	public static boolean removeKey(String nodeName, String key) {
		// Complete successfully
		boolean successFlag = true;
		// Initialize
		Preferences p = Preferences.systemRoot();
		try {
			// Check if the node exists in the system preferences
			if (p.nodeExists(nodeName)) {
				// Remove the key from that node
				p.node(nodeName).remove(key);
				p.flush();
			}
			else {
				logger
						.debug(nodeName
								+ " node does not exist in JavaSoft\\Pref on "
								+ java.lang.System.getProperty("os.name"));

			}
		} catch (BackingStoreException bse) {
			logger
					.debug(
							"removeKey not able to access JavaSoft\\Pref on "
									+ java.lang.System.getProperty("os.name"),
							bse);
			successFlag = false;
		}
		return successFlag;
	}

}
