package com.zaldetra.arsys.utils;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Gives access to key values persisted in the system root of the java registry (Preferences).
 */
public class ARConfigPersistence {
  private static Logger logger = Logger.getLogger(ARConfigPersistence.class);

	/**
	 * Private Constructor
	 */
	private ARConfigPersistence() {
	}
	
	/**
	 * Look up the JavaSoft\\Prefs key (root) and retrieve the value of the key of the node passed as nodeName. Opposite of
	 *  persistKeyValue, which adds the passed keyname and its keyValue into the nodeName as a key-value-pair, its retrieved here.
	 * @param nodeName
	 * @param keyName
	 * @param keyValue
	 * @return the value of the key under nodeName, returns keyValue if the parameters fail
	 */
	public static String retrieveStoredKey(String nodeName, String keyName, String keyValue) {
		String result = keyValue;
		try {
			// Checked first because node() creates a missing node, and a read should not create
			// one. A missing node and an unreachable store both return keyValue.
			if (!Preferences.systemRoot().nodeExists(nodeName)) {
				logger.debug(nodeName + " node does not exist in JavaSoft\\Pref on " + System.getProperty("os.name"));				
			} else {
				result = Preferences.systemRoot().node(nodeName).get(keyName, keyValue);
			}
		} catch (BackingStoreException bse) {
			logger.debug("retrieveStoredKey not able to access JavaSoft\\Pref on " + System.getProperty("os.name"), bse);
		}
		return result;
	}
	
	/**
	 * In the Java Registry (JavaSoft\\Prefs key), set a key value pair and return whether the operation was successful
	 * @param parent
	 * @param key
	 * @param value
	 * @return true if persist succeeded, false if it failed.
	 */
	public static boolean persistKeyValue(String parent, String key, String value) {
		boolean result = true;
		// node() creates parent if it is missing. It runs outside the try, so anything it throws
		// reaches the caller.
		Preferences prefs = Preferences.systemRoot().node(parent);
		try {
			prefs.put(key, value);
			// flush writes the change to the backing store. If it fails, the method returns false.
			prefs.flush();
		}  catch (BackingStoreException bse) {
			logger.debug("persistKeyValue not able to create key " + key + " under JavaSoft\\Pref on " + System.getProperty("os.name"), bse);
			result = false;
		} catch (Exception e) {
			logger.debug("persistKeyValue not able to access the registry " + key + " under JavaSoft\\Pref on " + System.getProperty("os.name"), e);
			result = false;
		}
		return result;
	}
	
	/**
	 * Remove key node from the JavaSoft\\Prefs registry, return whether the operation was successful
	 * @param parent
	 * @param keyName
	 * @return if remove succeeded, return "true"; "false" otherwise
	 */
	public static boolean removeNodeAndKey(String parent, String keyName) {
		boolean result = true;
		Preferences prefs = Preferences.systemRoot();
		try {
			// keyName names a child node here, not a key. A missing parent or child is not an
			// error and returns true. Short-circuiting keeps node(parent) from creating a missing
			// parent.
			if (!prefs.nodeExists(parent) || !prefs.node(parent).nodeExists(keyName)) {
				logger.debug(keyName + " node does not exist in JavaSoft\\Pref on " + System.getProperty("os.name"));				
			} else {
				Preferences keynode = prefs.node(parent).node(keyName);
				keynode.removeNode();
				// Flushing the root also writes out the removal in its descendants.
				prefs.flush();
			}
		} catch (BackingStoreException bse) {
			logger.debug("removeNodeAndKey not able to access JavaSoft\\Pref on " + System.getProperty("os.name"), bse);
			result = false;
		}
		return result;
	}
	

	/**
	 * Remove a key of the parent node from the JavaSoft\\Prefs registry, return whether the operation was successful
	 * @param parent
	 * @param keyName
	 * @return if remove succeeded, return "true"; "false" otherwise
	 */
	public static boolean removeKey(String parent, String keyName) {
		boolean result = true;
		Preferences prefs = Preferences.systemRoot();
		try {
			// A missing parent is not an error and returns true. Removing an absent key likewise
			// succeeds.
			if (!prefs.nodeExists(parent)) {
				logger.debug(parent + " node does not exist in JavaSoft\\Pref on " + System.getProperty("os.name"));				
			} else {
				prefs.node(parent).remove(keyName);
				prefs.flush();
			}
		} catch (BackingStoreException bse) {
			logger.debug("removeKey not able to access JavaSoft\\Pref on " + System.getProperty("os.name"), bse);
			result = false;
		}
		return result;
	}

}
