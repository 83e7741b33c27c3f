/*
 * Reads and appends to the AR server configuration files kept under the install path's conf
 * directory, trying the .cfg name first and the .conf name second. loadARConfigFile parses "key:
 * value" lines into a map, loadARDBConfigFile returns the DB file's text without comment lines,
 * and writeToARConfigFile appends one entry to the end of the same file the loader would read.
 * main runs a load followed by an append against a path taken from its argument.
 */
package com.zaldetra.arsys.common.utils.file;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;

public class ARConfigFileUtil {
	private static Logger log = PlatformLogFactory.getCommonLogger(ARConfigFileUtil.class);

	/**
	 * Returns a map from key to either a String or, once a key repeats, a List of its values in
	 * file order; the map is never null.
	 */
	public static HashMap<String, Object> loadARConfigFile(String serverInstallPath) {
		HashMap<String, Object> arConfig = new HashMap<String, Object>();
		// the AR configuration file is $installpath$/conf/ar.cfg or ar.conf, in key:value pair
		// load config parameters into a Map; repeated keys collect their values in a list.
		if (serverInstallPath == null || serverInstallPath.length() <= 0) {
			// A null or empty path gives an empty map rather than null, so callers can iterate
			// without checking.
			return arConfig;
		}

		BufferedReader input = null;
		try {
			// first check whether ar.cfg exists, if not, check ar.conf.
			String arInstallPath = serverInstallPath + File.separator + "conf" + File.separator + "ar.";
			String arConfFile = arInstallPath + "cfg";
			File confFile = new File(arConfFile);
			// If ar.cfg is absent or is a directory, ar.conf is tried; when both are missing, the
			// check below fails and the error names the ar.conf path.
			if (!confFile.exists() || !confFile.isFile()) {
				arConfFile = arInstallPath + "conf";
				confFile = new File(arConfFile);
			}
			if (confFile.exists() && confFile.isFile()) {
				input = new BufferedReader(new FileReader(confFile));
				String line = null;
				while ((line = input.readLine()) != null) {
					if (null != line && line.length() > 0) {
						// Only a '#' in the first column marks a comment; an indented '#' line
						// with a colon is still parsed as an entry.
						if (!line.startsWith("#")) {
							// The line is split at its first colon, so "Server-Port: a:b" gives
							// key "Server-Port" and value "a:b"; a line with no colon, or one
							// starting with a colon (index 0), is skipped.
							int index = line.indexOf(':');
							if (index > 0) {
								String key = line.substring(0, index).trim();
								String value = line.substring(index + 1).trim();
								// A repeated key becomes a list: "Plugin: a.dll" then "Plugin:
								// b.dll" yields Plugin -> [a.dll, b.dll], and a third line adds to
								// that same list.
								if (arConfig.containsKey(key)) {
									Object existing = arConfig.get(key);
									if (existing instanceof List) {
										((List<Object>) existing).add(value);
										arConfig.put(key, existing);
									} else {
										ArrayList<Object> list = new ArrayList<Object>();
										list.add(existing);
										list.add(value);
										arConfig.put(key, list);
									}
								} else {
									arConfig.put(key, value);
								}
							}
						}
					}
				}// end of while loop
			} else {
				log.error("Could not find AR config file " + arConfFile);
			}
		} catch (Throwable e) {
			// Any failure, including a read error partway through, is only logged, so the returned
			// map holds whatever entries were read before it.
			log.error("Could not load AR config file ", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ie) {
					log.debug("config file can not be closed." + ie.getLocalizedMessage());
				}
			}
		}
		return arConfig;
	}
	
	/**
	 * Load the DB config file (ardb.cfg or ardb.conf), skipping comment lines.
	 */
	public static String loadARDBConfigFile(String nativeInstallPath) {
		File ardbConfigFile = null;
		// Uses the same ardb.cfg then ardb.conf fallback as the AR file, with no check of the path
		// argument.
		String ardbConfigFilePath = nativeInstallPath + File.separator + "conf" + File.separator + "ardb.cfg";
		BufferedReader input = null;
		try {
			ardbConfigFile = new File(ardbConfigFilePath);
			if (!ardbConfigFile.exists() || !ardbConfigFile.isFile()){
				ardbConfigFilePath = nativeInstallPath + File.separator + "conf" + File.separator + "ardb.conf";
				ardbConfigFile = new File(ardbConfigFilePath);
				if(!ardbConfigFile.exists() || !ardbConfigFile.isFile()){
					// Null means neither file exists or reading failed; an existing empty file
					// gives an empty string instead.
					return null;
				}
			}
			
			input = new BufferedReader(new FileReader(ardbConfigFile));
			String line = null;
			StringBuilder ardbConfig = new StringBuilder();
			while ((line = input.readLine()) != null) {
				if(line.startsWith("#")){
					continue;
				}
				// Each kept line is preceded by a newline, so lines "a" and "b" give "\na\nb" with
				// a leading newline and no trailing one.
				ardbConfig.append("\n");
				ardbConfig.append(line);
			}
			return ardbConfig.toString();
		} catch (Throwable e) {
			log.error("Could not load ARDB config file ", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception ie) {
					log.debug("ardb config file can not be closed." + ie.getLocalizedMessage());
				}
			}
		}
		return null;
	}
	/**
	 * Appends "tag: value" to ar.cfg, or to ar.conf when ar.cfg is missing; if neither exists,
	 * nothing is written and no error is raised. Open and write failures propagate as IOException.
	 */
	public static void writeToARConfigFile(String serverInstallPath, String tag, String value) throws IOException {
		if (serverInstallPath == null || serverInstallPath.length() <= 0) {
			return;
		}

		String arInstallPath = serverInstallPath + File.separator + "conf" + File.separator + "ar.";
		String arConfFile = arInstallPath + "cfg";
		File confFile = new File(arConfFile);
		if (!confFile.exists() || !confFile.isFile()) {
			arConfFile = arInstallPath + "conf";
			confFile = new File(arConfFile);
		}
		BufferedWriter writer = null;
		try {
			if (confFile.exists() && confFile.isFile()) {
				// The second argument true opens the file in append mode, so existing entries are
				// kept and the new one goes last.
				writer = new BufferedWriter(new FileWriter(confFile, true));
				// For example, tag "Plugin" and value "x.dll" write "Plugin: x.dll" ending in '\n'
				// on every platform.
				String entry = String.format("%s: %s\n", tag, value);
				writer.append(entry);
				writer.flush();
			}
		} finally {
			if (writer != null)
				writer.close();

		}
	}

	/**
	 * Without an argument the fixed sample path is used; the append at the end changes the real
	 * file at that path.
	 */
	public static void main(String[] args) {
		String path = args.length > 0 ? args[0] : "C:\\ARSystem\\sampleserver";
		HashMap<String, Object> map = ARConfigFileUtil.loadARConfigFile(path);
		for (String tag : map.keySet()) {
			Object obj = map.get(tag);
			if (obj != null) {
				System.out.println(tag + " : " + obj.toString());
			}
		}

		String newtag = "Plugin";
		String newvalue = "ardbcldap.dll";
		try {
			writeToARConfigFile(path, newtag, newvalue);
		} catch (Exception e) {
			System.out.println("Error writing to config file " + e.getMessage());
		}
	}

}
