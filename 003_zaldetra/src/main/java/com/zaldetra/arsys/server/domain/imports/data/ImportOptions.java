/*
 * Gathers the settings and shared state of one import run: the source type, file and server forms
 * keyed by name, mapping options per source and target form, a form name map, the log file and
 * level, and one ImportResults that collects counts. Most members are plain accessors. The logic
 * sits in the lazy fallback context, the get-or-create helpers for forms and mapping options, and
 * the integer-to-logback level mapping. The maps behind getFormMap and getFormMappingOptions, and
 * the ImportResults behind getResults, are final and returned live, so callers fill and read them
 * in place.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import ch.qos.logback.classic.Level;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.DataOptions;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.HashMap;
import java.util.Map;

public class ImportOptions {

    /**
     * Kept apart from context: getCallContext returns this value as set, with no fallback.
     */
    private CallContext callContext;
    private CallContext context;

    public enum SourceType {
        NONE, FILE, SERVER
    }

    public CallContext getCallContext() {

        return callContext;
    }

    public void setCallContext(CallContext callContext) {

        this.callContext = callContext;
    }

    private FileOptions fileOptions = new FileOptions();

    private SourceType sourceType = SourceType.NONE;
    private DataOptions dataOptions = new DataOptions();
    private Map<String, FormInformation> serverForms = new HashMap<String, FormInformation>();
    private Map<String, FormInformation> fileForms = new HashMap<String, FormInformation>();
    private String logFile;
    private boolean importAllDataSets = true;
    /**
     * Two-level map from source form name to target form name to MappingOptions.
     */
    private final Map<String, Map<String, MappingOptions>> formMappingOptions = new HashMap<String, Map<String, MappingOptions>>();
    private final Map<String, String> formMap = new HashMap<String, String>();
    private boolean fromARM;
    private final boolean logCreated = false;
    private final ImportResults results = new ImportResults();
    private Level logLevel = Level.INFO;   // log level
    private UserAlertListener userAlertListener;

    public UserAlertListener getUserAlertListener() {

        return userAlertListener;
    }

    public void setUserAlertListener(UserAlertListener userAlertListener) {

        this.userAlertListener = userAlertListener;
    }

    /**
     * Lazily falls back to the context returned by
     * AccessControlServiceImpl.createInternalAdminUser for InternalUsers.ARSERVER and caches it.
     * Later calls reuse it until setContext replaces it, and setting null makes the next call
     * build a new one.
     */
    public CallContext getContext() {

        if (context == null) {
            this.context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        }
        return context;
    }

    public void setContext(CallContext context) {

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
     * Adds an empty FormInformation named formName only when nothing is stored under that key, so
     * an existing entry and its fields are kept; the FormInformation overload below replaces
     * instead.
     */
    public void addFileForm(String formName) {

        FormInformation formInfo = fileForms.get(formName);
        if (formInfo == null) {
            formInfo = new FormInformation();
            formInfo.setName(formName);
            this.fileForms.put(formName, formInfo);
        }
    }

    /**
     * Keys by formInfo.getName(), so a later form with the same name replaces the earlier one; a
     * null formInfo throws NullPointerException.
     */
    public void addServerForm(FormInformation formInfo) {

        serverForms.put(formInfo.getName(), formInfo);
    }

    public void addFileForm(FormInformation formInfo) {

        this.fileForms.put(formInfo.getName(), formInfo);
    }

    /**
     * Returns the first non-null value in the map's iteration order, which with the default
     * HashMap is not insertion order. Returns null when the map is null, empty or holds only null
     * values.
     */
    public FormInformation getFirstFileForm() {

        if (fileForms != null && !fileForms.isEmpty()) {
            for (FormInformation formInfo : fileForms.values()) {
                if (formInfo != null) {
                    return formInfo;
                }
            }
        }

        return null;
    }

    public FormInformation getFirstServerForm() {

        if (serverForms != null && !serverForms.isEmpty()) {
            for (FormInformation formInfo : serverForms.values()) {
                if (formInfo != null) {
                    return formInfo;
                }
            }
        }

        return null;
    }

    public MappingOptions getMappingOptions(String sourceName, String targetName) {

        Map<String, MappingOptions> target = formMappingOptions.get(sourceName);
        if (target != null) {
            return target.get(targetName);
        }

        return null;
    }

    public Map<String, MappingOptions> getMappingOptions(String sourceName) {

        return formMappingOptions.get(sourceName);
    }

    /**
     * Each call adds or replaces the entry for targetName under sourceName; other targets for
     * that source are kept.
     */
    public void addMappingOptions(String sourceName, String targetName, MappingOptions mappingOptions) {

        Map<String, MappingOptions> target = formMappingOptions.get(sourceName);
        if (target == null) {
            target = new HashMap<String, MappingOptions>();
            formMappingOptions.put(sourceName, target);
        }
        target.put(targetName, mappingOptions);
    }

    /**
     * Leaves the inner map in place even once it is empty, so getMappingOptions(sourceName) then
     * returns an empty map rather than null.
     */
    public void removeMappingOptions(String sourceName, String targetName) {

        Map<String, MappingOptions> target = formMappingOptions.get(sourceName);
        if (target != null) {
            target.remove(targetName);
        }
    }

    public void removeMappingOptions(String sourceName) {

        formMappingOptions.remove(sourceName);
    }

    public boolean isImportAllDataSets() {

        return importAllDataSets;
    }

    public void setImportAllDataSets(boolean importAllDataSets) {

        this.importAllDataSets = importAllDataSets;
    }

    public boolean isFromARM() {

        return fromARM;
    }

    public void setFromARM(boolean fromARM) {

        this.fromARM = fromARM;
    }

    public Map<String, String> getFormMap() {

        return formMap;
    }

    public Map<String, Map<String, MappingOptions>> getFormMappingOptions() {

        return formMappingOptions;
    }

    public ImportResults getResults() {

        return results;
    }

    /**
     * Accepts 0 to 6, mapped from OFF up to ALL; for example 4 gives DEBUG. Any other value leaves
     * the current level, INFO by default, unchanged.
     */
    public void setLogLevel(int level) {
        // Map logging level
        switch (level) {
            case 0:
                logLevel = Level.OFF;
                break;
            case 1:
                logLevel = Level.ERROR;
                break;
            case 2:
                logLevel = Level.WARN;
                break;
            case 3:
                logLevel = Level.INFO;
                break;
            case 4:
                logLevel = Level.DEBUG;
                break;
            case 5:
                logLevel = Level.TRACE;
                break;
            case 6:
                logLevel = Level.ALL;
                break;

        }

    }

    public void setLogLevel(Level logLevel) {

        this.logLevel = logLevel;
    }

    public Level getLogLevel() {

        return logLevel;
    }

}
