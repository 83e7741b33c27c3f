/*
 * Holds the settings and shared state for one data import: where data comes from (file or server),
 * the server connection, file and data options, per-form field mapping options, logging settings
 * and the result counters. Form metadata is kept in two maps keyed by form name, one for forms
 * found in source files and one for forms on the server. If no server connection was set, one is
 * created on first read with the default locale. clone() builds a copy with a fresh connection and
 * its own containers. The copy shares the element objects, the logger map and the alert listener,
 * and starts with empty results.
 */
package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ImportOptions {

	public enum SourceType {
		NONE, // Default
		FILE, // data is from a single data file
		SERVER // data is from an arsystem server
	}

	private ARServerUser context = null;
	private FileOptions fileOptions = new FileOptions();;
	private SourceType sourceType = SourceType.NONE;
	private DataOptions dataOptions = new DataOptions();;
	private ArrayList<String> fileList = new ArrayList<String>();

	private String filePattern = null;

	private boolean multiThreaded = false;

	/**
	 * Maps form name to form information for forms on the server; fileForms below does the same
	 * for forms read from source files.
	 */
	private Map<String, FormInformation> serverForms = new HashMap<String, FormInformation>();
	private Map<String, FormInformation> fileForms = new HashMap<String, FormInformation>();

	private String logFile = null;

	private boolean importAllDataSets = true;

	/**
	 * Two-level map from form name, then field name, to the mapping options for that field, kept
	 * up by the add, remove and get mapping methods below.
	 */
	private final Map<String, Map<String, MappingOptions>> formMappingOptions = new HashMap<String, Map<String, MappingOptions>>();

	private final Map<String, String> formMap = new HashMap<String, String>();

	private boolean fromARM = false;

	private final boolean defaultFlag = false;

	/**
	 * Final and created per instance, so a clone gets its own empty counters instead of sharing
	 * these.
	 */
	private final ImportResults results = new ImportResults();

	private String overlayGroup;

	private Level logLevel = Level.INFO;

	/**
	 * Set by -ca 1: the import log goes only to the log file, not to the console.
	 */
	private boolean consoleAppenderOff = false;

	private UserAlertListener userAlertListener = null;

	/**
	 * Keeps insertion order; clone() hands this same map object to the copy, so both instances see
	 * the same loggers.
	 */
	private LinkedHashMap<String, Logger> loggersList = new LinkedHashMap<String, Logger>();

	public LinkedHashMap<String, Logger> getLoggersList() {
		return loggersList;
	}

	public void setLogersList(LinkedHashMap<String, Logger> loggersList) {
		this.loggersList = loggersList;
	}

	/**
	 * @return overlay group, applied to the cloned server context
	 */
	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public ArrayList<String> getFileList() {
		return fileList;
	}

	public void setFileList(ArrayList<String> fileList) {
		this.fileList = fileList;
	}

	public String getFilePattern() {
		return filePattern;
	}

	public void setFilePattern(String filePattern) {
		this.filePattern = filePattern;
	}

	public boolean isMultiThreaded() {
		return multiThreaded;
	}

	public void setMultiThreaded(boolean multiThreaded) {
		this.multiThreaded = multiThreaded;
	}

	public UserAlertListener getUserAlertListener() {
		return userAlertListener;
	}

	public void setUserAlertListener(UserAlertListener userAlertListener) {
		this.userAlertListener = userAlertListener;
	}

	/**
	 * Creates a connection on the first call when none was set, using the JVM default locale
	 * string; later calls return that same object.
	 */
	public ARServerUser getContext() {
		if (context == null) {
			this.context = new ARServerUser();
			this.context.setLocale(Locale.getDefault().toString());
		}
		return context;
	}

	public void setContext(ARServerUser context) {
		this.context = context;
	}

	public DataOptions getDataOptions() {
		return dataOptions;
	}

	public void setDataOptions(DataOptions dataOptions) {
		this.dataOptions = dataOptions;
	}

	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	public Map<String, FormInformation> getFileForms() {
		return fileForms;
	}

	public void setFileForms(Map<String, FormInformation> fileForms) {
		this.fileForms = fileForms;
	}

	public Map<String, FormInformation> getServerForms() {
		return serverForms;
	}

	public void setServerForms(Map<String, FormInformation> serverForms) {
		this.serverForms = serverForms;
	}

	public FileOptions getFileOptions() {
		return fileOptions;
	}

	public void setFileOptions(FileOptions fileOptions) {
		this.fileOptions = fileOptions;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Adds an entry holding only the name when the form is not yet known; an existing entry for
	 * that name is kept, unlike addFileForm(FormInformation), which replaces it.
	 */
	public void addFileForm(String formName) {
		FormInformation checkFormInfo = null;
		checkFormInfo = fileForms.get(formName);

		if (checkFormInfo == null) {
			FormInformation formInfo = new FormInformation();
			formInfo.setName(formName);
			fileForms.put(formName, formInfo);
		}
	}

	/**
	 * Keyed by formInfo.getName(), so a second form with the same name replaces the first.
	 */
	public void addServerForm(FormInformation formInfo) {
		serverForms.put(formInfo.getName(), formInfo);
	}

	public void addFileForm(FormInformation formInfo) {
		fileForms.put(formInfo.getName(), formInfo);
	}

	/**
	 * Returns the first non-null value in the map's iteration order, which for a HashMap is
	 * unspecified, so with several forms any one of them may come back. Returns null when the map
	 * is null, empty or holds only nulls.
	 */
	public FormInformation getFirstFileForm() {
		FormInformation fi = null;
		if (fileForms != null && !fileForms.isEmpty()) {
			for (FormInformation formInfo : fileForms.values()) {
				if (formInfo != null) {
					fi = formInfo;
					break;
				}
			}
		}
		return fi;
	}

	public FormInformation getFirstServerForm() {
		FormInformation fi = null;
		if (serverForms != null && !serverForms.isEmpty()) {
			for (FormInformation formInfo : serverForms.values()) {
				if (formInfo != null) {
					fi = formInfo;
					break;
				}
			}
		}
		return fi;
	}

	public MappingOptions getMappingOptions(String form, String fieldName) {
		MappingOptions mappingOptions = null;
		Map<String, MappingOptions> m = formMappingOptions.get(form);
		if (m != null) {
			mappingOptions = m.get(fieldName);
		}
		return mappingOptions;
	}

	public Map<String, MappingOptions> getMappingOptions(String form) {
		Map<String, MappingOptions> m = formMappingOptions.get(form);
		return m;
	}

	/**
	 * Creates the form's inner field map on first use, then adds or replaces the options for the
	 * field.
	 */
	public void addMappingOptions(String form, String field, MappingOptions mappingOption) {
		Map<String, MappingOptions> m = formMappingOptions.get(form);
		if (m == null) {
			m = new HashMap<String, MappingOptions>();
			formMappingOptions.put(form, m);
		}
		m.put(field, mappingOption);
	}

	/**
	 * Removes only the field; the form's inner map stays in place even when it becomes empty.
	 */
	public void removeMappingOptions(String form, String field) {
		Map<String, MappingOptions> m = formMappingOptions.get(form);
		if (m != null) {
			m.remove(field);
		}
	}

	public void removeMappingOptions(String form) {
		formMappingOptions.remove(form);
	}

	/**
	 * Method used to check if all dataset should be imported or only selected
	 * datasets
	 */
	public boolean isImportAllDataSets() {
		return importAllDataSets;
	}

	public void setImportAllDataSets(boolean importAllDataSets) {
		this.importAllDataSets = importAllDataSets;
	}

	public boolean isFromARM() {
		return fromARM;
	}

	public void setFromARM(boolean db) {
		this.fromARM = db;
	}

	public Map<String, String> getFormMap() {
		return formMap;
	}

	/**
	 * Does nothing without a log file name. Opens the file with append set to false, so each call
	 * replaces the whole file with UTF8_BOM followed by this message, encoded as UTF-8. An
	 * IOException is dropped, and the finally block closes the stream if it was opened.
	 */
	public void logMessage(String message) {
		if (getLogFile() == null || getLogFile().length() == 0) {
			return;
		}
		OutputStreamWriter out = null;
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(getLogFile(), false);
			out = new OutputStreamWriter(os, "UTF-8");
			final String UTF8_BOM = new String(new byte[] {
					(byte) Integer.parseInt("EF", 16),
					(byte) Integer.parseInt("BB", 16),
					(byte) Integer.parseInt("BF", 16) }, "UTF-8");
			out.write(UTF8_BOM);
			out.write(message);
			out.close();
		} catch (IOException e1) {

		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
		}
	}

	public Map<String, Map<String, MappingOptions>> getFormMappingOptions() {
		return formMappingOptions;
	}

	public ImportResults getResults() {
		return results;
	}

	/**
	 * Maps 0 to OFF, then ERROR, WARN, INFO, DEBUG and TRACE, up to 6 for ALL; any other number
	 * leaves the current level unchanged.
	 */
	public void setLogLevel(int level) {
		switch (level) {
		case 0:
			this.logLevel = Level.OFF;
			break;
		case 1:
			this.logLevel = Level.ERROR;
			break;
		case 2:
			this.logLevel = Level.WARN;
			break;
		case 3:
			this.logLevel = Level.INFO;
			break;
		case 4:
			this.logLevel = Level.DEBUG;
			break;
		case 5:
			this.logLevel = Level.TRACE;
			break;
		case 6:
			this.logLevel = Level.ALL;
			break;
		}
	}

	/**
	 * Inverse of setLogLevel(int): for example, setLogLevel(4) sets DEBUG and this returns 4. A
	 * Level set through setLogLevel(Level) that is none of the seven yields 3.
	 */
	public int getLogLevelInt() {
		int result = 3; // INFO
		if (logLevel.equals(Level.OFF)) {
			result = 0;
		} else if (logLevel.equals(Level.ERROR)) {
			result = 1;
		} else if (logLevel.equals(Level.WARN)) {
			result = 2;
		} else if (logLevel.equals(Level.INFO)) {
			result = 3;
		} else if (logLevel.equals(Level.DEBUG)) {
			result = 4;
		} else if (logLevel.equals(Level.TRACE)) {
			result = 5;
		} else if (logLevel.equals(Level.ALL)) {
			result = 6;
		}
		return result;
	}

	public void setLogLevel(Level level) {
		this.logLevel = level;
	}

	public boolean isConsoleAppenderOff() {
		return consoleAppenderOff;
	}

	public void setConsoleAppenderOff(boolean consoleAppenderOff) {
		this.consoleAppenderOff = consoleAppenderOff;
	}

	public Level getLogLevel() {
		return this.logLevel;
	}

	@Override
	public ImportOptions clone() {
		ImportOptions clone = new ImportOptions();

		// The connection is rebuilt from this one's settings instead of being shared. If a setter
		// throws ARException, the trace is printed and cloning goes on with the settings applied
		// so far.
		clone.context = new ARServerUser();

		try {
			clone.context.setServer(context.getServer());
			clone.context.setAuthentication(context.getAuthentication());
			clone.context.setUser(context.getUser());
			clone.context.setPassword(context.getPassword());
			clone.context.setPort(context.getPort());
			clone.context.usePrivateRpcQueue(context.getServerRpcQueueNumber());
			clone.context.setLocale(context.getLocale());
			clone.context.setTimeoutNormal(context.getTimeoutNormal());
			clone.context.setTimeoutLong(context.getTimeoutLong());
			clone.context.setTimeoutXLong(context.getTimeoutXLong());
		} catch (ARException e1) {
			e1.printStackTrace();
		}

		clone.fileOptions = fileOptions.clone();
		clone.fileList = new ArrayList<String>(fileList);

		if (filePattern != null) {
			clone.filePattern = new String(this.filePattern);
		}

		clone.multiThreaded = multiThreaded;

		clone.sourceType = this.sourceType;
		clone.dataOptions = this.dataOptions.clone();

		// New maps over the same FormInformation objects. Adding or removing forms in the clone
		// leaves this instance alone, but changes made inside a form object are seen by both.
		clone.serverForms = new HashMap<String, FormInformation>(serverForms);
		clone.fileForms = new HashMap<String, FormInformation>(fileForms);

		if (logFile != null) {
			clone.logFile = new String(logFile);
		}

		clone.importAllDataSets = this.importAllDataSets;

		for (Map.Entry<String, String> entry : formMap.entrySet()) {
			clone.formMap.put(entry.getKey(), entry.getValue());
		}

		// Rebuilds the nested mapping through addMappingOptions, so the clone gets its own outer
		// and inner maps holding the same MappingOptions objects.
		Map<String, MappingOptions> map = null;
		for (String formName : this.formMappingOptions.keySet()) {
			map = this.formMappingOptions.get(formName);
			for (String field : map.keySet()) {
				clone.addMappingOptions(formName, field, map.get(field));
			}
		}

		clone.fromARM = fromARM;

		clone.logLevel = this.logLevel;
		clone.consoleAppenderOff = this.consoleAppenderOff;

		clone.userAlertListener = this.userAlertListener;

		clone.overlayGroup = this.overlayGroup;

		// The overlay group goes onto the cloned connection only when it is set; the original
		// connection is left unchanged.
		if (this.overlayGroup != null)
			clone.context.setOverlayGroup(this.overlayGroup);

		clone.setLogersList(this.getLoggersList());

		return clone;
	}

}
