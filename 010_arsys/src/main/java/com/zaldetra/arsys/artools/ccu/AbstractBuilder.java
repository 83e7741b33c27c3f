/*
 * Builds or updates the hash-file tree for one kind of server object: each concrete builder names
 * its object type and fetches that type's object infos, and this class records each object's valid
 * and invalid property hashes under an Objects node of that type. call() is the task entry point;
 * it installs a per-thread HashGenerator and a server connection before running insertObjectNodes,
 * and reports any exception as a false result instead of throwing. Run settings such as the
 * changed-since time and the include/exclude lists are read from the shared ARCommandReference
 * when the builder is constructed. An optional CSV writer, opened with openPropertyValueWriter
 * before the run and closed with closePropertyValueWriter afterwards, turns on property dumps for
 * new or changed objects.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.artools.ccu.jaxb.InvalidHashList;
import com.zaldetra.arsys.artools.ccu.jaxb.Objects;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;
import com.zaldetra.arsys.artools.ccu.jaxb.ValidHashList;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.commons.jxpath.CompiledExpression;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;

public abstract class AbstractBuilder implements IBuilder<IObjectInfo> {
  protected static ARLogger                                  logger            = ARLogger
      .getLogger("artools");

  protected CCUJaxbHandler                                   jaxbHandler;

  /**
   * Stays 0 unless the command reference holds a CHANGEDSINCE entry, which the constructor casts
   * to Long.
   */
  protected long                                             changedSince      = 0;

  protected ARServerUser                                     connection;

  protected HashFile                                         hashFile;

  /**
   * Both filter maps stay null when no INCEXCLIST entry was registered in the command reference.
   */
  protected Map<String, Map<String, List<String>>>            includeObjectList;

  protected Map<String, Map<String, List<String>>>            excludeObjectList;

  protected List<String>                                     inclusionFormList;

  /**
   * Chooses between building fresh ServerObject nodes and merging new hashes into the lists
   * already in the file.
   */
  protected boolean                                          isNewHashFile;

  protected ObjectNameChecker                                objNameChecker    = null;

  /**
   * A non-null writer switches property dumping on; insertObjectNodes tests it before each dump
   * call.
   */
  protected BufferedWriter                                   fileWriter        = null;

  /**
   * Set by openPropertyValueWriter and passed to the dump methods, which use it only in error
   * messages.
   */
  private String                                             fileName          = null;

  /**
   * Constructor
   * 
   * @param hashFile parent HashFile object
   * @param jaxbHandler ccu JAXB handler
   */
  public AbstractBuilder(HashFile hashFile, CCUJaxbHandler jaxbHandler,
      List<String> inclusionFormList, long changedSince, boolean isNewHashFile) {
    try {
      // The handler always comes from the singleton; a JAXBException is only logged and leaves
      // jaxbHandler null.
      this.jaxbHandler = CCUJaxbHandler.getInstance();
    }
    catch (JAXBException e) {
      logger.error("Not able to get instance of CCUJaxbHandler");
    }
    this.hashFile = hashFile;
    this.inclusionFormList = inclusionFormList;
    if (ARCommandReference.getInstance().getCommandReference(
        CCUCmdReferenceKey.CHANGEDSINCE.toString()) != null) {
      // Cast to Long, so the stored reference must be a Long or construction fails with a
      // ClassCastException.
      this.changedSince = (Long) ARCommandReference.getInstance().getCommandReference(
          CCUCmdReferenceKey.CHANGEDSINCE.toString());
    }
    if (ARCommandReference.getInstance().getCommandReference(
        CCUCmdReferenceKey.INCEXCLIST.toString()) != null) {
      // Both lists are taken from the same filter handler, so either both are set or both stay
      // null.
      ObjectFilterHandler objectFilterHandler = (ObjectFilterHandler) ARCommandReference
          .getInstance().getCommandReference(CCUCmdReferenceKey.INCEXCLIST.toString());
      this.includeObjectList = objectFilterHandler.getIncludeObjectList();
      this.excludeObjectList = objectFilterHandler.getExcludeObjectList();
    }
    this.isNewHashFile = isNewHashFile;
    objNameChecker = new ObjectNameChecker();
  }

  public abstract ObjectInfoType getObjectInfoType();

  /**
   * inserts all the hash values of the objects under inspection in the HashFile JAXB object
   * 
   * @throws Exception in case of any error in fetching the objects or computing their hashes
   */
  protected void insertObjectNodes() throws Exception {
    // Defaults to the HashFile; subclasses can return a ServerObject so that child objects nest
    // under their parent object.
    Object parentElement = getParentNode();
    Objects parentNode = null;

    // A new file gets no lookup of existing Objects nodes, except for ViewFieldBuilder, which
    // looks up the view-field node; a ViewFieldBuilder on an existing file finds nothing here and
    // gets a fresh node below.
    if (isNewHashFile || (this instanceof ViewFieldBuilder)) {
      if (isNewHashFile && (this instanceof ViewFieldBuilder)) {
        CompiledExpression compiledExprObjs = jaxbHandler.getAllViewFieldsExpr();
        JXPathContext context = JXPathContext.newContext(parentElement);
        List<?> listObjName = context.selectNodes(compiledExprObjs.toString());
        if (listObjName.size() > 0) {
          // Only the first matching node is used.
          parentNode = (Objects) listObjName.get(0);
        }
      }
    }
    else {
      // Check if current Objects node already exists in the hash file ?
      // if yes, then fetch & use it, else create it and add to parentElement
      CompiledExpression compiledExprObjs = jaxbHandler.getAllObjectsExpr();
      JXPathContext context = JXPathContext.newContext(parentElement);
      for (Iterator iter = compiledExprObjs.iteratePointers(context); iter.hasNext(); /* NOP */) {
        Pointer pt = (Pointer) iter.next();
        // Matches on the type string from getObjectInfoType, and the first match ends the scan.
        if (((Objects) (pt.getValue())).getType().equals(getObjectInfoType().toString())) {
          parentNode = (Objects) (pt.getValue());
          break;
        }
      }
    }
    // When no node matched, a new one of this type is created and attached to the parent.
    if (parentNode == null) {
      parentNode = new Objects();
      parentNode.setType(getObjectInfoType().toString());
      // Check in which Parent to add newly created Objects node
      if (parentElement instanceof HashFile) {
        // Locks the shared HashFile so builders adding their own Objects nodes at the same time do
        // not interleave updates to its list.
        synchronized (parentElement) {
          ((HashFile) parentElement).getObjects().add(parentNode);
        }
      }
      else {
        ((ServerObject) parentElement).getObjects().add(parentNode);
      }
    }

    // fetch the list of object info objects for all the object under inspection
    List<IObjectInfo> listIObjectInfo = null;
    try {
      listIObjectInfo = getListObjectsFromServer();
    }
    catch (ARException exc) {
      // message 288 is skipped, any other error is passed on
      if (exc.getLastStatus().get(0).getMessageNum() != 288) {
        throw exc;
      }
    }
    if (listIObjectInfo == null) {
      // Leaving here also skips the completion log.
      return;
    }

    // for each object under inspection, get its hash key and insert it as
    // valid/invalid hash into parent object node
    if (isNewHashFile) {
      // Fresh file: every object gets a new ServerObject keyed by its unique key, holding one
      // valid hash and, except for View Field nodes, one invalid hash.
      for (IObjectInfo objInfo : listIObjectInfo) {
        HashKey hashKey = objInfo.getHashKey();

        ServerObject serverObject = new ServerObject();
        serverObject.setKey(objInfo.getUniqueKey());

        ValidHashList validHashList = new ValidHashList();
        validHashList.getHash().add(hashKey.getValidHashKey());
        serverObject.setValidHashList(validHashList);

        // View Field entries carry only a valid hash; they get no invalid list, no property dump
        // and no overlay state.
        if (!(parentNode.getType().equalsIgnoreCase("View Field"))) {
          InvalidHashList invalidHashList = new InvalidHashList();
          invalidHashList.getHash().add(hashKey.getInvalidHashKey());
          serverObject.setInvalidHashList(invalidHashList);

          if (fileWriter != null) {
            objInfo.dumpValidPropertyValuesToFile(fileName);
            objInfo.dumpInValidPropertyValuesToFile(fileName);
          }
          if (objInfo.getOverlayState() != 0) {
            // Overlay state is stored only when it is nonzero, e.g. 3 becomes the BigInteger 3,
            // and 0 leaves the attribute unset.
            serverObject.setOverlayState(new BigInteger(String.valueOf(objInfo.getOverlayState())));
          }
        }
        // The ServerObject is attached before the child hook runs, so children are added to a node
        // that is already in the tree.
        parentNode.getServerObject().add(serverObject);

        // if object is a compound one (e.g. form, container etc), insert
        // its children into it
        insertChildObjectNodes(serverObject, objInfo);
      }
    }
    else {
      // An existing hash file needs to be updated
      CompiledExpression compiledExprServerObjManager = jaxbHandler.getAllServerObjectExpr();
      JXPathContext context = JXPathContext.newContext(parentNode);
      // Indexes the existing ServerObjects by key; if a key appears twice, the later node wins.
      Map<String, ServerObject> mapObjKey = new LinkedHashMap<String, ServerObject>();

      for (Iterator iter = compiledExprServerObjManager.iteratePointers(context); iter.hasNext(); /*
                                                                                                 * NOP
                                                                                                 */) {
        Pointer pt = (Pointer) iter.next();
        mapObjKey.put(((ServerObject) (pt.getValue())).getKey(), (ServerObject) (pt.getValue()));
      }

      CompiledExpression compiledExprValidHashManager = jaxbHandler.getAllValidHashExpr();
      CompiledExpression compiledExprInvalidHashManager = jaxbHandler.getAllInvalidHashExpr();
      for (IObjectInfo objInfo : listIObjectInfo) {
        String uniqueID = objInfo.getUniqueKey();
        ServerObject serverObject = null;
        HashKey hashKey = objInfo.getHashKey();
        // A key missing from the file is added the same way as in a fresh file; its overlay state
        // is set after the branch.
        if (!mapObjKey.containsKey(uniqueID)) {
          // seems like a new object, add it as it is
          serverObject = new ServerObject();
          serverObject.setKey(uniqueID);

          ValidHashList validHashList = new ValidHashList();
          validHashList.getHash().add(hashKey.getValidHashKey());
          serverObject.setValidHashList(validHashList);

          if (!(parentNode.getType().equalsIgnoreCase("View Field"))) {
            InvalidHashList invalidHashList = new InvalidHashList();
            invalidHashList.getHash().add(hashKey.getInvalidHashKey());
            serverObject.setInvalidHashList(invalidHashList);

            if (fileWriter != null) {
              objInfo.dumpValidPropertyValuesToFile(fileName);
              objInfo.dumpInValidPropertyValuesToFile(fileName);
            }
          }
          parentNode.getServerObject().add(serverObject);
        }
        else {
          // A known object keeps its hash history: a new hash is appended only if it is not
          // already listed. For example, [A] with a new valid hash B becomes [A, B], while a
          // repeat of A leaves the list and the file dump unchanged.
          serverObject = mapObjKey.get(uniqueID);
          JXPathContext objContext = JXPathContext.newContext(serverObject);
          Map<String, String> mapHashValue = new LinkedHashMap<String, String>();

          // updating the node by getting all valid hash existing
          // first, and then comparing if new hash generated was already
          // existing or not, if not add it as a new node, do same for
          // InvalidHashList
          for (Iterator iter = compiledExprValidHashManager.iteratePointers(objContext); iter
              .hasNext(); /* NOP */) {
            Pointer pt1 = (Pointer) iter.next();
            // The map only serves as a set of the hashes already present; its values are unused.
            mapHashValue.put((String) pt1.getValue(), null);
          }
          if (!mapHashValue.containsKey(hashKey.getValidHashKey())) {
            serverObject.getValidHashList().getHash().add(hashKey.getValidHashKey());
            if (fileWriter != null) {
              // if valid property changes then log it to file also
              objInfo.dumpValidPropertyValuesToFile(fileName);
            }
          }

          // Cleared so the invalid-hash check does not see the valid hashes collected above.
          mapHashValue.clear();
          for (Iterator iter = compiledExprInvalidHashManager.iteratePointers(objContext); iter
              .hasNext(); /* NOP */) {
            Pointer pt1 = (Pointer) iter.next();
            mapHashValue.put((String) pt1.getValue(), null);
          }

          if (!mapHashValue.containsKey(hashKey.getInvalidHashKey())) {
            serverObject.getInvalidHashList().getHash().add(hashKey.getInvalidHashKey());
            if (fileWriter != null) {
              // if invalid property changes then log it to file also
              objInfo.dumpInValidPropertyValuesToFile(fileName);
            }
          }
        }
        // Both new and existing objects get their overlay state here, again only when it is
        // nonzero.
        if (objInfo.getOverlayState() != 0) {
          serverObject.setOverlayState(BigInteger.valueOf(objInfo.getOverlayState()));
        }

        // if object is a compound one (e.g. form, container etc), insert
        // its children into it
        insertChildObjectNodes(serverObject, objInfo);
      }
    }

    if (isLogCompletion()) {
      logger.info("Completed hash generation for " + getObjectInfoType().toString() + 's');
    }
  }

  /**
   * No-op hook; builders for compound objects override it to nest child entries under the given
   * ServerObject.
   */
  protected void insertChildObjectNodes(ServerObject parentNode, IObjectInfo iobjectinfo) {
    ;
  }

  /**
   * Subclasses return false to stop the per-type completion message.
   */
  protected boolean isLogCompletion() {
    return true;
  }

  protected Object getParentNode() {
    return hashFile;
  }

  /**
   * Returning null makes initHashGenerator build its own connection from the shared one.
   */
  protected ARServerUser getParentConnection() {
    return null;
  }

  /**
   * Returns true only when setup and node insertion both finish without an exception; any failure
   * is logged under the object type and turned into false.
   */
  public Boolean call() {
    boolean status = true;
    try {
      initHashGenerator();
      insertObjectNodes();
    }
    catch (Exception exc) {
      logger.error("Exception occured while hash generation for "
          + getObjectInfoType().toString() + 's', exc);
      status = false;
    }
    return status;
  }

  private void initHashGenerator() throws Exception {
    // Stored per thread because AbstractObjectInfo.getHashKey reads the generator from
    // ThreadLocalStorage, so hashing must run on the thread that made this call.
    ThreadLocalStorage.setHashGenerator(new HashGenerator());

    connection = getParentConnection();
    if (connection == null) {
      // Every connection setting is copied from the shared CONNECTION reference into a new
      // ARServerUser, so this builder works through its own session object rather than the shared
      // instance.
      ARServerUser connectionObj = (ARServerUser) ARCommandReference.getInstance()
          .getCommandReference(CCUCmdReferenceKey.CONNECTION.toString());
      connection = new ARServerUser();
      connection.setServer(connectionObj.getServer());
      connection.setAuthentication(connectionObj.getAuthentication());
      connection.setUser(connectionObj.getUser());
      connection.setPassword(connectionObj.getPassword());
      connection.setPort(connectionObj.getPort());
      connection.usePrivateRpcQueue(connectionObj.getServerRpcQueueNumber());
      connection.setLocale(connectionObj.getLocale());
      connection.setTimeoutNormal(connectionObj.getTimeoutNormal());
      connection.setTimeoutLong(connectionObj.getTimeoutLong());
      connection.setTimeoutXLong(connectionObj.getTimeoutXLong());
      connection.setOverlayGroup(connectionObj.getOverlayGroup());
      connection.setDesignOverlayGroup(connectionObj.getDesignOverlayGroup());

    }
  }

  protected int[] stringListTointArray(List<String> lstStringData) {
    // Parses each string as a decimal int, e.g. ["5", "12"] gives [5, 12]; an empty list gives an
    // empty array, and a non-numeric entry throws NumberFormatException.
    int[] returnArray = new int[lstStringData.size()];
    String[] strArray = lstStringData.toArray(new String[lstStringData.size()]);
    for (int i = 0; i < strArray.length; i++) {
      returnArray[i] = Integer.parseInt(strArray[i]);
    }
    return returnArray;
  }

  protected List<String> integerToStringList(List<Integer> listInteger) {

    // Converts each value with String.valueOf, e.g. [3, 7] gives ["3", "7"]; the order is kept.
    List<String> listString = new ArrayList<String>(listInteger.size());
    for (int i = 0; i < listInteger.size(); i++) {
      listString.add(String.valueOf(listInteger.get(i)));
    }
    return listString;
  }

  public void openPropertyValueWriter(String fileName) {
    // Stored first so later dumps can name the file even if opening fails.
    this.fileName = fileName;
    FileWriter fileWrite = null;
    try {
      File file = new File(fileName);
      if (file.exists() && fileWriter != null) {
        if (fileWriter == null) {
          fileWrite = new FileWriter(file, true);
          fileWriter = new BufferedWriter(fileWrite);
        }
      }
      else {
        // first create the file, then write the header line
        file.createNewFile();
        fileWrite = new FileWriter(file, true);
        fileWriter = new BufferedWriter(fileWrite);
        String header = generateFileHeader();
        fileWriter.write(header);
        fileWriter.newLine();
      }
    }
    catch (Exception exc) {
      // Failures are logged rather than thrown, so the caller gets no signal beyond the writer
      // state.
      logger.error("Unable to create connection to file : " + fileName + ", " + exc.getMessage());
      try {
        fileWrite.close();
        fileWriter.close();
      }
      catch (Exception ex) {
        logger.error("Unable to close file optput stream to file : " + fileName + ", " + fileName);
      }
    }
  }

  public void closePropertyValueWriter() {
    try {
      if (fileWriter != null) {
        // Only closes the stream; the field keeps its reference unless closing fails.
        fileWriter.close();
      }
    }
    catch (Exception exc) {
      logger.error("Unable to close filewriter : " + fileName + ", " + exc.getMessage());
      fileWriter = null;
    }
  }

  private String generateFileHeader() {
    // Six comma-separated column names with no trailing line break; the caller adds the newline
    // after writing it.
    StringBuilder output = new StringBuilder();
    output.append("Server Version,");
    output.append("Object Type,");
    output.append("Name/ID,");
    output.append("Parent,");
    output.append("Property Type,");
    output.append("Property (Key - Value)");
    return output.toString();
  }
}
