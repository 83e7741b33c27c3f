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
 * Session information for the user
 * 
 * Holds all session information for the user, as well as the packaging
 * parameters, whether this is XML or DEF, filename, etc.
 */
public class DefinitionOptions {

  /**
   * Map of flags indicating what classes to expand to all objects.
   */
  private final Map<DefinitionItemType, Boolean> allFlags = new HashMap<DefinitionItemType, Boolean>();

  /**
   * Lists of element names, grouped by key.
   */
  private final Map<String, List<String>> elements = new HashMap<String, List<String>>();

  /**
   * All objects explicitly selected for operation, grouped by type.
   */
  private final Map<DefinitionItemType, List<BaseItemData>> items = new HashMap<DefinitionItemType, List<BaseItemData>>();

  private String authentication = "";

  /**
   * The definition file.
   */
  private String fileName = "";

  /**
   * User name for the user
   */
  private String user = "";

  /**
   * Password
   */
  private String password = "";

  /**
   * Set by connect and returned by getContext.
   */
  private ARServerUser serverUser;
  /**
   * Server for the User
   */
  private String server = "";

  /**
   * Port Number
   */
  private int portNumber = 0;

  /**
   * Operation - import, export or none
   */
  private Operation operation = Operation.NONE;

  /**
   * Overlay group used for the server connection.
   */
  private String overlayGroup;

  private boolean overwrite = false;

  int exportOption = 0;

  private boolean importCompleteFile = false;

  /**
   * Name of the command set file.
   */
  private String commandSetFile = null;

  private boolean deleteExcessFields = false;

  private boolean deleteExcessViews = false;

  /**
   * Import Server independent format
   */
  private boolean serverIndependent = true;

  private String charset = null;

  private String serverLanguage = null;

  private int clientType = 36;

  private int conflictHandling = 16;

  private int lockType = 0;

  private boolean dsoLicensed = false;

  /**
   * The key used for file locking.
   */
  private String lockKey = "";

  private String logFile = null;

  private String taskName;

  private String labelName;

  private String taskDescription;

  private String labelDescription;

  private boolean preserveVUINamespace;

  private boolean preserveIndex = false;

  private boolean preserveAppForms = false;

  private boolean importWithAppOwner;

  public DefinitionOptions() {
  }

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

  public void setOperation(Operation operation) {
    this.operation = operation;
  }

  public boolean isAll(DefinitionItemType type) {
    // A type with no flag stored counts as not All. The null check avoids unboxing a missing
    // value.
    if (allFlags.get(type) != null) {
      return allFlags.get(type);
    }
    return false;
  }

  public void setAll(DefinitionItemType type, boolean value) {
    allFlags.put(type, value);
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

  public void add(DefinitionItemType type, String name, RelatedType relatedType) {
    // Null or empty names are ignored silently. Each type's list is created on its first accepted
    // item.
    if ((name == null) || (name.length() <= 0)) {
      return;
    }
    if (items.get(type) == null) {
      items.put(type, new ArrayList<BaseItemData>());
    }
    items.get(type).add(new DefinitionItemData(type, name, relatedType));
  }

  public void addElement(String element, String key) {
    // Empty elements are dropped. The key itself is not checked, so a null key is stored like any
    // other.
    if ((element == null) || (element.length() <= 0)) {
      return;
    }
    if (elements.get(key) == null) {
      elements.put(key, new ArrayList<String>());
    }
    elements.get(key).add(element);
  }

  public void add(BaseItemData data) {
    if (data == null) {
      return;
    }
    // Items are grouped by their own getType(), and duplicates are kept.
    if (items.get(data.getType()) == null) {
      items.put(data.getType(), new ArrayList<BaseItemData>());
    }
    items.get(data.getType()).add(data);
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
   * Validate the structure. Checks to be done include
   * 
   * - user name, server name and file name are not blank - the file name
   * passes file name validation.
   * 
   * @throws DefinitionException
   */
  public void validate() throws DefinitionException {
    // The checks run in this order, so only the first missing value is reported.
    if ((getUser() == null) || (getUser().length() == 0)) {
      throw new DefinitionException("User Name must be provided");
    }

    if ((getServer() == null) || (getServer().length() == 0)) {
      throw new DefinitionException("Server Name must be provided");
    }

    if ((getFileName() == null) || (getFileName().length() == 0)) {
      throw new DefinitionException("File Name must be provided");
    }

    // Each nonzero status from validateFileName below maps to its own message. Zero, and any value
    // not listed, passes validation.
    int fileStatus = Util.validateFileName(getFileName());

    switch (fileStatus) {
      case 1:
        throw new DefinitionException("File name validation failed. The directory is not valid.");

      case 2:
        throw new DefinitionException("File name validation failed. The file name is invalid.");

      case 3:
        throw new DefinitionException("File name validation failed. No file name was supplied.");

      case 4:
        throw new DefinitionException("File name validation failed. The supplied file name is a directory.");

      case 5:
        throw new DefinitionException("File name validation failed. The directory does not exist.");

      case 6:
        throw new DefinitionException("File name validation failed. The file name must have a .def or .xml extension.");

      default:
        break;
    }
  }

  /**
   * Checks to see if any of the conditions requiring an expansion are present.
   * An expansion is required if : - any class has All selected - an item has a
   * related type that needs expansion.
   * 
   * @return true if an expansion is required.
   */
  public boolean requiresExpansion() {
    // First, check all classes and see if any are set to All.
    for (DefinitionItemType type : allFlags.keySet()) {
      // Types whose flag was set to false never trigger an expansion. One true flag is enough.
      if (allFlags.get(type) != null) {
        if (allFlags.get(type)) {
          return true;
        }
      }
    }

    // Next, let us see if any of the elements require related expansion.
    for (DefinitionItemType type : items.keySet()) {
      List<BaseItemData> list = items.get(type);
      if (list == null) {
        continue;
      }
      for (BaseItemData item : list) {
        // Only DefinitionItemData carries a related type. Other BaseItemData entries never force
        // an expansion.
        if (item instanceof DefinitionItemData) {
          if (((DefinitionItemData) item).getRelated() == RelatedType.NONE) {
            continue;
          }

          if (((DefinitionItemData) item).getRelated() == RelatedType.FULL) {
            continue;
          }
          // Any related type other than NONE or FULL needs an expansion, so the first such item
          // ends the search.
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Connect to the server, using the user name, password and port number.
   * 
   * @throws ARException
   *           in case of errors.
   */
  public void connect() throws ARException {
    try {
      // A new ARServerUser replaces any earlier one on every call, and it is kept even if login
      // fails. getContext may then return a user that never logged in.
      serverUser = new ARServerUser();
      serverUser.setUser(getUser());
      serverUser.setPassword(getPassword());
      serverUser.setServer(getServer());
      serverUser.setPort(getPortNumber());
      serverUser.setAuthentication(getAuthentication());
      serverUser.setClientType(clientType);
      serverUser.useAdminRpcQueue();
      serverUser.setOverlayGroup(getOverlayGroup());
      // Every setting must be applied before login, because that is the call that contacts the
      // server.
      serverUser.login();
    } catch (ARException ae) {
      if (logger.isEnabledFor(Level.ERROR)) {
        logger.error(MessageFormat.format("Unable to connect to server {0} : {1}", getServer(),
            ae.getMessage()));
      }
      // The error is logged with the server name and then rethrown unchanged, so callers still see
      // the original ARException.
      throw ae;
    }

  }

  /**
   * Returns null until connect has been called.
   */
  public ARServerUser getContext() {
    return serverUser;
  }

  public boolean isXML() {
    if (fileName == null) {
      return false;
    }
    if (fileName.length() <= 0) {
      return false;
    }
    // The extension check ignores case, so "a.Xml" counts as XML. Any other name, including ".def"
    // files, is treated as non-XML.
    if (fileName.toUpperCase().endsWith(".XML")) {
      return true;
    }
    return false;
  }

  /**
   * Get the total number of objects in all the collections combined.
   * 
   * @return Count of the objects.
   */
  public int getObjectCount() {
    int count = 0;
    // Duplicates added more than once are counted each time. Types mapped to null add nothing.
    for (DefinitionItemType type : items.keySet()) {
      if (items.get(type) != null) {
        count += items.get(type).size();
      }
    }
    return count;
  }

  /**
   * @param type
   * @return List of items for the object type.
   */
  public List<BaseItemData> getItems(DefinitionItemType type) {
    // Returns the live list, or null if nothing was added for the type.
    return items.get(type);
  }

  /**
   * @param key
   * @return List of elements for the key.
   */
  public List<String> getElements(String key) {
    // Returns the live list, or null if no element was ever added under the key.
    return elements.get(key);
  }

  /**
   * @param key
   * @return true if elements exist for the key.
   */
  public boolean hasElements(String key) {
    return elements.get(key) != null;
  }

  /**
   * @param type
   * @return Name of the last item in the list for the item type, or an empty
   *         string if the list is empty.
   */
  public String getLastName(DefinitionItemType type) {
    // Precondition: the type must already have a list, because items.get returns null for a type
    // that was never added and the size call would then fail.
    if (items.get(type).size() == 0) {
      return new String();
    }
    return items.get(type).get(items.get(type).size() - 1).getName();
  }

  public void addAll(Map<DefinitionItemType, List<BaseItemData>> itemMap) {

    // Types mapped to null are skipped. Lists for types already present are appended to in order,
    // with no duplicate check.
    for (DefinitionItemType type : itemMap.keySet()) {
      List<BaseItemData> list = itemMap.get(type);
      if (list == null) {
        continue;
      }
      if (items.get(type) == null) {
        // The caller's list is stored as is, not copied, so later adds for this type also change
        // that list, and later changes made by the caller show up here.
        items.put(type, list);
      } else {
        for (BaseItemData item : list) {
          items.get(type).add(item);
        }
      }
    }
  }

  /**
   * Returns the backing map, so changes through it affect isAll and requiresExpansion.
   */
  public Map<DefinitionItemType, Boolean> getAllFlags() {
    return allFlags;
  }

  public boolean isServerIndependent() {
    return serverIndependent;
  }

  public void setServerIndependent(boolean serverIndependent) {
    this.serverIndependent = serverIndependent;

  }

  /**
   * Returns the backing map, so changes through it affect the counts and item lookups here.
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

  /**
   * A new instance starts with NONE until an operation is set.
   */
  public enum Operation {
    NONE, IMPORT, EXPORT
  }

  private static Logger logger = Logger.getLogger("com.zaldetra.arsys.api.definition"); //$NON-NLS-1$
}
