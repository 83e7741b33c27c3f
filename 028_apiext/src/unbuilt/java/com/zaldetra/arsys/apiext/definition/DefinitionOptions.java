package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The DefinitionOptions object holds the baseline settings and results related
 * to an export or import operation. </p> The baseline settings include the
 * following:
 * <ul>
 * <li><p>
 * The ARS, credentials and lock information
 * <li><p>
 * The "all flags" setting (that Export all objects of a type)
 * <li><p>
 * The server independence flag
 * <li><p>
 * The basic Commands, as Export vs Import, and the file name
 * <li><p>
 * The set of objects to Export or Import
 * <li><p>
 * Information about the disposition of objects during an Import, including the
 * conflict handling
 * </ul>
 * <p>
 * 
 */
public class DefinitionOptions {
    // common setttings for an export or import operation
    private static Logger logger = Logger.getLogger("com.zaldetra.arsys.api.definition");

    /**
     * NONE is the starting value, so an options object says whether it is an import or an export
     * only after setOperation is called.
     */
    public enum Operation {
        NONE, IMPORT, EXPORT
    }

    private ARServerUser context;
    /**
     * Connection strings start empty rather than null, so validate rejects user and server until
     * they are set. Password and authentication are never checked.
     */
    private String user = "";
    private String password = "";
    private String server = "";
    private String authentication = "";

    private int portNumber = 0;

    /**
     * A type with no entry here counts as not "all". isAll and requiresExpansion both read a
     * missing key as false.
     */
    private final Map<DefinitionItemType, Boolean> allFlags = new HashMap<DefinitionItemType, Boolean>();

    /**
     * The lists are kept in the order they were added. getLastName depends on this order, and
     * duplicates are neither removed nor merged.
     */
    private final Map<DefinitionItemType, List<BaseItemData>> items = new HashMap<DefinitionItemType, List<BaseItemData>>();
    private final Map<String, List<String>> elements = new HashMap<String, List<String>>();

    private Operation operation = Operation.NONE;
    private String fileName = "";
    private String commandSetFile = null;
    /**
     * Stays null until set, and connect passes it to the server context as it is.
     */
    private String overlayGroup;

    // parameter
    private boolean overwrite = false;
    int exportOption = 0;

    private boolean deleteExcessFields = false;
    private boolean deleteExcessViews = false;
    private int lockType = 0;
    /**
     * Server independence is on by default. Callers have to turn it off explicitly.
     */
    private boolean serverIndependent = true;
    private boolean importCompleteFile = false;
    private String lockKey = "";
    private int conflictHandling = 16;
    private boolean preserveIndex = false;
    private boolean preserveVUINamespace = false;
    private boolean preserveAppForms = false;
    private boolean importWithAppOwner = false;
    private boolean overwriteFullTextOptions = false;
    private String logFile = null;
    private boolean dsoLicensed = false;
    private String charset = null;
    private String serverLanguage = null;
    private int clientType = 36;
    private String taskName;
    private String labelName;
    private String taskDescription;
    private String labelDescription;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getLabelDescription() {
        return labelDescription;
    }

    public void setLabelDescription(String labelDescription) {
        this.labelDescription = labelDescription;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getServerLanguage() {
        return serverLanguage;
    }

    public void setServerLanguage(String serverLanguage) {
        this.serverLanguage = serverLanguage;
    }

    public boolean isDsoLicensed() {
        return dsoLicensed;
    }

    public void setDsoLicensed(boolean dsoLicensed) {
        this.dsoLicensed = dsoLicensed;
    }

    public String getLockKey() {
        return lockKey;
    }

    public void setLockKey(String lockKey) {
        this.lockKey = lockKey;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation op) {
        operation = op;
    }

    /**
     * Looking up the key first stops a missing entry from unboxing null and throwing a
     * NullPointerException.
     */
    public boolean isAll(DefinitionItemType itemType) {
        if (allFlags.get(itemType) != null) {
            return allFlags.get(itemType);
        }

        return false;
    }

    public void setAll(DefinitionItemType itemType, boolean isAll) {
        allFlags.put(itemType, isAll);
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    /**
     * Add a list element (item name or item type) to the object list.
     * <p>
     * 
     * @param type item type
     * @param itemName item name
     * @param relatedType the related option
     */
    public void add(DefinitionItemType type, String itemName, RelatedType relatedType) {
        // A null or empty name is dropped without an error, so the object count does not grow for
        // it.
        if ((itemName != null) && (itemName.length() > 0)) {
            if (items.get(type) == null) {
                items.put(type, new ArrayList<BaseItemData>());
            }

            items.get(type).add(new DefinitionItemData(type, itemName, relatedType));
        }
    }

    /**
     * The list for a key is created only when its first non-empty element arrives. That is why
     * hasElements returning true means there is at least one element.
     */
    public void addElement(String elementName, String key) {
        if ((elementName != null) && (elementName.length() > 0)) {
            if (elements.get(key) == null) {
                elements.put(key, new ArrayList<String>());
            }

            elements.get(key).add(elementName);
        }
    }

    /**
     * Add an item to the object list.
     * <p>
     * 
     * @param itemData item data to be added to the object list
     */
    public void add(BaseItemData itemData) {
        // A null item is ignored. Any other item is filed under its own getType(), whatever list
        // the caller had in mind.
        if (itemData != null) {
            DefinitionItemType type = itemData.getType();

            if (items.get(type) == null) {
                items.put(type, new ArrayList<BaseItemData>());
            }

            items.get(type).add(itemData);
        }
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public int getExportOption() {
        return exportOption;
    }

    public void setExportOption(int exportOption) {
        this.exportOption = exportOption;
    }

    public String getCommandSetFile() {
        return commandSetFile;
    }

    public void setCommandSetFile(String commandSetFile) {
        this.commandSetFile = commandSetFile;
    }

    /**
     * Validate export or import argument information, such as configuration and
     * file name information.
     * <p>
     * 
     * @throws DefinitionException if any of the configuration arguments are
     *             invalid
     */
    public void validate() throws DefinitionException {
        // The checks run in this order, so only the first missing value is reported.
        if ((null == getUser()) || (0 == getUser().length())) {
            throw new DefinitionException("User Name must be provided");
        }

        if ((null == getServer()) || (0 == getServer().length())) {
            throw new DefinitionException("Server Name must be provided");
        }

        if ((null == getFileName()) || (0 == getFileName().length())) {
            throw new DefinitionException("File Name must be provided");
        }

        // Only return codes 1 to 6 are rejected. Any other code, 0 included, lets validation pass.
        switch (Util.validateFileName(getFileName())) {
            case 6:
                throw new DefinitionException("File name validation failed. The file name must have a .def or .xml extension.");

            case 2:
                throw new DefinitionException("File name validation failed. The file name is invalid.");

            case 1:
                throw new DefinitionException("File name validation failed. The directory is not valid.");

            case 3:
                throw new DefinitionException("File name validation failed. No file name was supplied.");

            case 4:
                throw new DefinitionException("File name validation failed. The supplied file name is a directory.");

            case 5:
                throw new DefinitionException("File name validation failed. The directory does not exist.");
        }
    }

    /**
     * Return true if the object list should be expanded is needed. For example,
     * to further expand objects of a type based related type information.
     * <p>
     * 
     * @return true if the object list should be expanded
     */
    public boolean requiresExpansion() {
        // first check allFlags for any entries that are TRUE
        for (DefinitionItemType type : allFlags.keySet()) {
            // This returns as soon as one type is flagged for all objects. The per-item check
            // below runs only when no type has that flag.
            if (allFlags.get(type) != null) {
                if (allFlags.get(type)) {
                    return true;
                }
            }
        }

        // then check DefinitionItemData elements for any that have a related
        // type other than NONE or FULL
        for (DefinitionItemType type : items.keySet()) {
            List<BaseItemData> list = items.get(type);
            if (list != null) {
                for (BaseItemData itemData : list) {
                    // Only DefinitionItemData carries a related type. Other BaseItemData items
                    // never cause expansion.
                    if (itemData instanceof DefinitionItemData) {
                        if (((DefinitionItemData) itemData).getRelated() != RelatedType.NONE && ((DefinitionItemData) itemData).getRelated() != RelatedType.FULL) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Connect to the server using the configured user name, server name,
     * password, and so on.
     * <p>
     * 
     * @throws ARException if the connection to the server fails
     */
    public void connect() throws ARException {
        // Each call builds a new context and assigns it before login. If login fails, getContext
        // returns that context without a session.
        try {
            context = new ARServerUser();
            context.setUser(getUser());
            context.setPassword(getPassword());
            context.setServer(getServer());
            context.setPort(getPortNumber());
            context.setAuthentication(getAuthentication());
            context.setClientType(clientType);
            // All settings have to be applied before login(), because the session is opened with
            // them.
            context.useAdminRpcQueue();
            context.setOverlayGroup(getOverlayGroup());
            context.login();
        } catch (ARException ae) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(MessageFormat.format("Unable to connect to server {0} : {1}", getServer(), ae.getMessage()));
            }

            // The exception is logged and then rethrown unchanged, so the caller still has to
            // handle it.
            throw ae;
        }
    }

    public ARServerUser getContext() {
        return context;
    }

    public boolean isXML() {
        // The extension test ignores case, so "a.xml" and "A.XML" both count as XML. ".def" or any
        // other name counts as not XML.
        if ((fileName != null) && (fileName.length() > 0)) {
            // crude- but hopefully effective
            if (fileName.toUpperCase().endsWith(".XML")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Return the object count.
     * 
     * @return total number of objects to be imported or exported
     */
    public int getObjectCount() {
        // This counts list entries, so duplicates add to the total. Element lists are not
        // included.
        int count = 0;

        for (DefinitionItemType type : items.keySet()) {
            if (items.get(type) != null) {
                count += items.get(type).size();
            }
        }

        return count;
    }

    /**
     * Return a set of item objects of a certain type currently stored in the
     * DefinitionOption
     * 
     * @param type item type
     * @return a list of items of the type
     */
    public List<BaseItemData> getItems(DefinitionItemType type) {
        // Returns null for a type that has never had an item added. The list returned is the
        // stored one, so changes to it change these options.
        return items.get(type);
    }

    public List<String> getElements(String key) {
        return elements.get(key);
    }

    public boolean hasElements(String key) {
        return elements.get(key) != null;
    }

    /**
     * Returns the name of the most recently added item of this type, or an empty string when its
     * list is empty.
     */
    public String getLastName(DefinitionItemType type) {
        if (items.get(type).size() == 0) {
            return new String();
        }

        return items.get(type).get(items.get(type).size() - 1).getName();
    }

    /**
     * Add contents of one object list to another.
     * <p>
     * 
     * @param stuff the list of items to add
     */
    public void addAll(Map<DefinitionItemType, List<BaseItemData>> stuff) {
        for (DefinitionItemType type : stuff.keySet()) {
            List<BaseItemData> list = stuff.get(type);

            if (list != null) {
                if (items.get(type) == null) {
                    // The caller's list object is stored as is, not copied. Later additions for
                    // this type go into that same list, and the caller sees them.
                    items.put(type, list);
                } else {
                    for (BaseItemData itemData : list) {
                        items.get(type).add(itemData);
                    }
                }
            }
        }
    }

    /**
     * Return the full list of allFlags.
     * 
     * @return DefinitionOption.allFlags
     */
    public Map<DefinitionItemType, Boolean> getAllFlags() {
        // This is the live map. Changes made through it show up in isAll and requiresExpansion.
        return allFlags;
    }

    /**
     * Return the current state of server independence.
     * 
     * @return DefinitionOption.serverIndependent
     */
    public boolean isServerIndependent() {
        return serverIndependent;
    }

    /**
     * Set the state of server independence.
     * 
     * @param serverIndependent the state of server independence
     */
    public void setServerIndependent(boolean serverIndependent) {
        this.serverIndependent = serverIndependent;
    }

    /**
     * This is the live item map. Changes made through it show up in getObjectCount and
     * getItems(type).
     */
    public Map<DefinitionItemType, List<BaseItemData>> getItems() {
        return items;
    }

    public boolean isDeleteExcessFields() {
        return deleteExcessFields;
    }

    public void setDeleteExcessFields(boolean deleteExcessFields) {
        this.deleteExcessFields = deleteExcessFields;
    }

    public boolean isDeleteExcessViews() {
        return deleteExcessViews;
    }

    public void setDeleteExcessViews(boolean deleteExcessViews) {
        this.deleteExcessViews = deleteExcessViews;
    }

    public int getConflictHandling() {
        return conflictHandling;
    }

    public void setConflictHandling(int conflictHandling) {
        this.conflictHandling = conflictHandling;
    }

    public boolean isImportCompleteFile() {
        return importCompleteFile;
    }

    public void setImportCompleteFile(boolean importCompleteFile) {
        this.importCompleteFile = importCompleteFile;
    }

    public boolean isPreserveVUINamespace() {
        return preserveVUINamespace;
    }

    public void setPreserveVUINamespace(boolean preserveVUINamespace) {
        this.preserveVUINamespace = preserveVUINamespace;
    }

    public boolean isPreserveIndex() {
        return preserveIndex;
    }

    public void setPreserveIndex(boolean preserveIndex) {
        this.preserveIndex = preserveIndex;
    }

    public boolean isPreserveAppForms() {
        return preserveAppForms;
    }

    public void setPreserveAppForms(boolean preserveAppForms) {
        this.preserveAppForms = preserveAppForms;
    }

    public boolean isImportWithAppOwner() {
        return importWithAppOwner;
    }

    public void setImportWithAppOwner(boolean importWithAppOwner) {
        this.importWithAppOwner = importWithAppOwner;
    }

    public String getLogFile() {
        return logFile;
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public boolean isOverwriteFullTextOptions() {
        return overwriteFullTextOptions;
    }

    public void setOverwriteFullTextOptions(boolean overwriteFullTextOptions) {
        this.overwriteFullTextOptions = overwriteFullTextOptions;
    }

}
