/*
 * Connects the Java API to a native library. Each server operation packs its name, the
 * ARServerUser context and its converted arguments into an Object array, and sends that array to
 * the native eval method through invokeNative. Fixed reply slots are then turned back into Java
 * objects through ARTypeMgr, ConversionUtil or a type's own response builder. The library load is
 * attempted at most once per class, on construction, and only when the configured JRPC and JNI
 * load modes allow it; volatile static flags record whether the attempt started and whether it
 * succeeded. invokeNative refuses every call until the load has succeeded, records the operation
 * name and server status on the context, and turns a return code above 1 into an ARException.
 * Several methods ending in Objects first list names or ids, then fetch the objects with one call
 * per item or with one batch call.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.apitransport.ApiProxyBase;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.ApiValueBase;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps a session id and a last-used time for each proxy on top of ApiProxyBase. Apart from the
 * context each call receives, the only state the operation methods touch is the per-instance
 * char-set flag, the class-wide load flags and the cached source id.
 */
public class Proxy extends ApiProxyBase
{
  /**
   * Session id kept for this proxy; it is only read and written through getSessionId and
   * setSessionId, and nothing in this class interprets its value.
   */
  private long m_sessionId;
  /**
   * Last-use time kept for the base class through its setter and getter; every constructor resets
   * it to 0 whatever the outcome of native loading.
   */
  private long m_lastUsedTime;
  
  /**
   * Per-instance flag, so initializeSCB queries the server character set at most once for each
   * Proxy, even when that query fails.
   */
  private boolean serverCharSetInitialized = false;
  
  private static Logger logger = Logger.getLogger(Proxy.class);

  /**
   * Written only inside the synchronized loadNativeLibrary, but read without the lock by
   * invokeNative and releaseARServerUser; volatile makes the result of the load visible to every
   * thread.
   */
  private static volatile boolean nativeLibraryLoaded = false;
  /**
   * Set before the load is attempted, so a failed load is not retried: later calls to
   * loadNativeLibrary return at once and nativeLibraryLoaded stays false.
   */
  private static volatile boolean nativeLoadStarted   = false;
  /**
   * Compared with Config's JNI load mode, which matters only when JRPC mode is on. Disabled skips
   * loading, optional loads only when a constructor is forced, and mandatory always loads and also
   * enables initializeSCB.
   */
  private static final int    JNI_LOAD_MODE_DISABLED  = 0;
  private static final int    JNI_LOAD_MODE_OPTIONAL  = 1;
  protected static final int  JNI_LOAD_MODE_MANDATORY = 2;
  
  /**
   * Class-wide cache filled by the first ARInitApiSourceGuid call that gets a value from the
   * server; every Proxy and every context share it.
   */
  private static String apiSourceGuid = null;

   /**
    * Loads all type mappings once, when the class initializes and before any variant conversion. A
    * failure is only logged, so class initialization still completes.
    */
   static
   {
      try
      {
         ARTypeMgr.getInstance().loadAll();
      }
      catch(Throwable t)
      {
         logger.error("Could not load the Type Manager", t);
      }
   }
  
  /**
   * Static and synchronized, so concurrent constructors make at most one load attempt. The early
   * return for JRPC mode with loading disabled leaves nativeLoadStarted false, so the
   * configuration is read again on the next call. The boolean result of NativeLibraryLoader.load
   * becomes nativeLibraryLoaded.
   */
  private static synchronized void loadNativeLibrary()
  {
    if(nativeLoadStarted)
    {
      return;
    }
    // skip loading when JRPC mode is on and JNI loading is disabled
    boolean jrpcMode = Config.getInstance().getJrpcMode();
    int jniLoadMode = Config.getInstance().getJniLoadMode();
    
    if (jrpcMode && jniLoadMode == JNI_LOAD_MODE_DISABLED)
    {
      return;
    }

    if(!nativeLibraryLoaded)
    {
      // The architecture suffix is appended to the base name. Example: with os.arch "IA64W" the
      // suffix "_hpia64" is added; on any architecture other than "IA64N" and "IA64W" the name is
      // used unchanged.
      String libraryBaseName = "arjni7603_build001" + getArchSuffix();

      nativeLoadStarted      = true;
      nativeLibraryLoaded    = NativeLibraryLoader.load(Proxy.class, libraryBaseName);
    }
  }
  
  /**
   * Builds a throwaway proxy with force set, so in optional JNI mode the load and ARInitialization
   * run even though a normal construction would skip them. The session id read touches only the
   * Java field. An ARException from ARInitialization is logged by the constructor, not passed to
   * the caller.
   */
  public static void IsNativeMethodAccessible()
  {
    Proxy p = new Proxy(true);
    long temp = p.getSessionId();
  }
  
  /**
   * Default construction does not force loading, so under JRPC mode with optional JNI loading no
   * native library is touched.
   */
  protected Proxy()
  {
    this(false);
  }
  
  /**
   * Decides whether to load and initialize native code. With JRPC mode off it always does; with
   * JRPC mode on, only in mandatory mode, or in optional mode with force true. Example: JRPC on,
   * mode 1, force false fails all three tests, so loading is skipped and every later invokeNative
   * throws. ARInitialization runs on every qualifying construction, not only the first one.
   */
  protected Proxy(boolean force)
  {
    boolean jrpcMode = Config.getInstance().getJrpcMode();
    int jniLoadMode = Config.getInstance().getJniLoadMode();
     
    if (jrpcMode == false || 
        jniLoadMode == JNI_LOAD_MODE_MANDATORY || // jni mode is enabled and mandatory
        (jniLoadMode == JNI_LOAD_MODE_OPTIONAL && force)) // when jni mode is optional but explicitly requested
    {
      try 
      {
        loadNativeLibrary();
        logger.debug("called native ARInitialization");
        ARInitialization();
      }
      catch(ARException e)
      {
        // Only ARException is caught here; construction then goes on, and nativeLibraryLoaded
        // still decides whether later calls can reach the native side.
        logger.error("Could not load the native library.", e);
      }  
    }
    m_lastUsedTime = 0;
  }

   /**
    * Pushes the context's settings to the native session as numbered session-configuration
    * parameters, in this order, before the port and logging calls. A null context is ignored. The
    * calls resolve to the ApiUserContextI overload, which casts the context to ARServerUser, so
    * callers must pass that type. Each setting is a separate native call, and an ARException from
    * any of them stops the remaining ones.
    */
   @Override
  public void setProxyProperties(ApiUserContextI apiContext) throws ARException
  {
    if(apiContext == null)
      return;
    ARSetSessionConfiguration(apiContext, 1, new ApiValueBase(apiContext.getChunkResponseSize()));
    ARSetSessionConfiguration(apiContext, 2, new ApiValueBase(apiContext.getTimeoutNormal()));
    ARSetSessionConfiguration(apiContext, 3, new ApiValueBase(apiContext.getTimeoutLong()));
    ARSetSessionConfiguration(apiContext, 4, new ApiValueBase(apiContext.getTimeoutXLong()));
    ARSetSessionConfiguration(apiContext, 5, new ApiValueBase((long) apiContext.getServerRpcQueueNumber()));
    ARSetSessionConfiguration(apiContext, 7, new ApiValueBase(apiContext.getClientType()));
    ARSetSessionConfiguration(apiContext, 8, new ApiValueBase(apiContext.getVUIType()));
    // The boolean is wrapped as the number 1 or 0.
    ARSetSessionConfiguration(apiContext, 9, new ApiValueBase(apiContext.getOverridePrevIP() ? 1 : 0));
    // Reserved parameter 1 takes priority; only when it is null is the result of
    // ARInitApiSourceGuid sent instead.
    ARSetSessionConfiguration(apiContext, 1960, new ApiValueBase(apiContext.getReservedParam1() != null ? apiContext.getReservedParam1() : ARInitApiSourceGuid(apiContext)));
    
    // No server-port call is made when both port and queue are 0. Example: port 0 with queue 5
    // still makes the call, passing 0 and 5.
    if (apiContext.getPort() != 0 || apiContext.getServerRpcQueueNumber() != 0) 
      ARSetServerPort(apiContext, apiContext.getPort(), apiContext.getServerRpcQueueNumber());
    ARSetLogging(apiContext, apiContext.getLogging());
  }

   @Override
  protected long getSessionId()
  {
    return m_sessionId;
  }

   @Override
  protected void setSessionId(long sessionId)
  {
    m_sessionId = sessionId;
  }

   @Override
  protected void setLastUsedTime(long t)
  {
    m_lastUsedTime = t;
  }

   @Override
  protected long getLastUsedTime()
  {
    return m_lastUsedTime;
  }
      
  /**
   * Ends the native session only when the library loaded and the context is non-null; otherwise it
   * does nothing.
   */
  protected void releaseARServerUser(ARServerUser apiContext) throws ARException
  {
    if(nativeLibraryLoaded && apiContext != null)
    {
      logger.debug("called native ARTermination");
      ARTermination(apiContext);
    }
  }

  /**
   * Sends the entry as a variant and reads the new entry id from reply slot 5. The id is also
   * written back into newEntry, so the caller's object carries the id of the created record
   * afterwards.
   */
  protected String ARCreateEntry(ARServerUser apiContext, String schemaName, Entry newEntry) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARCreateEntry", apiContext, schemaName, ARTypeMgr.getInstance().ObjectToVariant(newEntry, apiContext)});
    String entryId = ConversionUtil.getStringValue(fields[5]);
    newEntry.setEntryId(entryId);
    return entryId;
  }

  /**
   * The id string goes through Entry.splitEntryId before sending. The returned entry is built from
   * slot 6 and stamped with the id that was passed in, not one taken from the reply.
   */
  protected Entry ARGetEntry(ARServerUser apiContext, String schemaName, String getEntryId, int[] fieldList) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetEntry", apiContext, schemaName, Entry.splitEntryId(getEntryId), fieldList});
    Entry retEntry = ARTypeMgr.getInstance().ObjectFromVariant(Entry.class, fields[6], apiContext);
    retEntry.setEntryId(getEntryId);
    return retEntry;
  }

  /**
   * Qualifier, field list and sort list are converted to variants, and first and max retrieve are
   * sent as Integers. The entries come from slot 10. The match count from slot 11 is stored only
   * when entriesMatched is non-null.
   */
  protected List<EntryListInfo> ARGetListEntry(ARServerUser apiContext, String schemaName, QualifierInfo qual, int firstRetrieve, int maxRetrieve, List<EntryListFieldInfo> entrylistFieldList, List<SortInfo> sortList, boolean useUTCTime, OutputInteger entriesMatched) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetListEntry", apiContext, schemaName, ARTypeMgr.getInstance().ObjectToVariant(qual, apiContext), ARTypeMgr.getInstance().ObjectToVariant(entrylistFieldList, apiContext), ARTypeMgr.getInstance().ObjectToVariant(sortList, apiContext), Integer.valueOf(firstRetrieve), Integer.valueOf(maxRetrieve), useUTCTime});
    if (entriesMatched != null)
      entriesMatched.setValue(ConversionUtil.getIntValue(fields[11]));
    return ARTypeMgr.getInstance().ObjectListFromVariant(EntryListInfo.class, fields[10], apiContext);
  }

  /**
   * Splits each id in list order into a parallel array, so position i of the request matches
   * getEntryIds.get(i). The original id list goes with the reply to Entry.buildGMEResponse. An
   * empty list still makes a native call with a zero-length array.
   */
  protected List<Entry> ARGetMultipleEntries(ARServerUser apiContext, String schemaName, List<String> getEntryIds, int[] fieldList) throws ARException
  {
    Object[] entryIds = new Object[getEntryIds.size()];
    int i = 0 ;
    for (String entryId : getEntryIds)
    {
      entryIds[i++] = Entry.splitEntryId(entryId);
    }
    Object[] fieldslist = invokeNative(new Object[] {"ARGetMultipleEntries", apiContext, schemaName, entryIds, fieldList});

    return Entry.buildGMEResponse(fieldslist, getEntryIds, apiContext);
  }

  /**
   * Wraps each requested field id in an EntryListFieldInfo. Example: {1, 8} gives two entries,
   * while a null or empty array gives an empty list that is still sent as a variant. Slot 10 holds
   * the entry array that ARTypeMgr.buildGLEWFResponse builds with this context, and slot 11 holds
   * the match count.
   */
  protected List<Entry> ARGetListEntryWithFields(ARServerUser apiContext, String schemaName, QualifierInfo qual, int firstRetrieve, int maxRetrieve, List<SortInfo> sortList, int[] fieldIdList, boolean useUTCTime, OutputInteger entriesMatched) throws ARException
  {
    List<EntryListFieldInfo> entryListFieldList = new ArrayList<EntryListFieldInfo>();

    if (fieldIdList != null && fieldIdList.length > 0)
    {
      for (int fieldId : fieldIdList)
      {
        entryListFieldList.add(new EntryListFieldInfo(fieldId));
      }
    }

    Object[] fields = invokeNative(new Object[] { "ARGetListEntryWithFields", apiContext, schemaName, ARTypeMgr.getInstance().ObjectToVariant(qual, apiContext), ARTypeMgr.getInstance().ObjectToVariant(entryListFieldList, apiContext), ARTypeMgr.getInstance().ObjectToVariant(sortList, apiContext), Integer.valueOf(firstRetrieve), Integer.valueOf(maxRetrieve), useUTCTime });
    if (entriesMatched != null)
    {
      entriesMatched.setValue(ConversionUtil.getIntValue(fields[11]));
    }

    Object[] entrylistList = (Object[]) fields[10];

    return ARTypeMgr.buildGLEWFResponse(entrylistList, apiContext);
  }

  /**
   * Sends entryBlocksizeLimit together with the usual list arguments and returns the integer in
   * slot 11. The block count from slot 12, the block size from slot 13 and the match count from
   * slot 14 go into the output holders. numBlocks and entriesMatched are written unconditionally
   * and must be non-null; only blockSize may be null. Slots are read through ARTypeMgr.GetAt
   * rather than by direct indexing.
   */
  protected int ARGetListEntryBlocks(ARServerUser apiContext, String schemaName, QualifierInfo qual, int firstRetrieve, int maxRetrieve, int entryBlocksizeLimit, List<SortInfo> sortList, int[] fieldIdList, boolean useUTCTime, OutputInteger entriesMatched, OutputInteger numBlocks, OutputInteger blockSize) throws ARException
  {
    List<EntryListFieldInfo> entryListFieldList = new ArrayList<EntryListFieldInfo>();

    if (fieldIdList != null && fieldIdList.length > 0)
    {
      for (int fieldId : fieldIdList)
      {
        entryListFieldList.add(new EntryListFieldInfo(fieldId));
      }
    }

    Object[] fields = invokeNative(new Object[] { "ARGetListEntryBlocks", apiContext, schemaName, ARTypeMgr.getInstance().ObjectToVariant(qual, apiContext), ARTypeMgr.getInstance().ObjectToVariant(entryListFieldList, apiContext), ARTypeMgr.getInstance().ObjectToVariant(sortList, apiContext), Integer.valueOf(firstRetrieve), Integer.valueOf(maxRetrieve), Integer.valueOf(entryBlocksizeLimit), useUTCTime});

    numBlocks.setValue(ConversionUtil.getIntValue(ARTypeMgr.GetAt(fields, 12)));
    if (blockSize != null)
    {
      blockSize.setValue(ConversionUtil.getIntValue(ARTypeMgr.GetAt(fields, 13)));
    }
    entriesMatched.setValue(ConversionUtil.getIntValue(ARTypeMgr.GetAt(fields, 14)));

    return ConversionUtil.getIntValue(ARTypeMgr.GetAt(fields, 11));
  }

  /**
   * Requests one block by number and builds its entries from slot 5 with a null context, unlike
   * ARGetListEntryWithFields, which passes apiContext.
   */
  protected List<Entry> ARGetEntryBlock(ARServerUser apiContext, int entryBlockNumber, int fieldId) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetEntryBlock", apiContext, Integer.valueOf(entryBlockNumber), Integer.valueOf(fieldId) });

    Object[] entrylistList = (Object[]) fields[5];

    return ARTypeMgr.buildGLEWFResponse(entrylistList, null);
  }

  /**
   * Only the status check in invokeNative matters here; nothing is read from the reply.
   */
  protected void ARFreeEntryBlock(ARServerUser apiContext, int entryBlockNumber) throws ARException
  {
    invokeNative(new Object[] { "ARFreeEntryBlock", apiContext, Integer.valueOf(entryBlockNumber) });
  }

  /**
   * The id is split the same way as for reads; deleteOption is passed as given, boxed to Integer.
   */
  protected void ARDeleteEntry(ARServerUser apiContext, String schemaName, String entryId, int deleteOption) throws ARException
  {
    invokeNative(new Object[] {"ARDeleteEntry", apiContext, schemaName, Entry.splitEntryId(entryId), deleteOption});
  }

  /**
   * When setEntryId is null, the id stored in setEntry is used instead, so an entry fetched
   * earlier can be saved without repeating its id. The timestamp is converted with
   * ConversionUtil.getARTimestamp.
   */
  protected void ARSetEntry(ARServerUser apiContext, String schemaName, String setEntryId, Entry setEntry, Timestamp timestamp, int setOption ) throws ARException
  {
    invokeNative(new Object[] {"ARSetEntry", apiContext, schemaName, Entry.splitEntryId(setEntryId != null ? setEntryId : setEntry.getEntryId()), ARTypeMgr.getInstance().ObjectToVariant(setEntry, apiContext), ConversionUtil.getARTimestamp(timestamp), Integer.valueOf(setOption)});
  }

  /**
   * Uses the same id fallback as ARSetEntry for the request. The updated entry is read from slot 6
   * and stamped with the entryId argument exactly as it was passed.
   */
  protected Entry ARSetGetEntry(ARServerUser apiContext, String schemaName, String entryId, Entry setEntry, Timestamp timestamp, int setOption, int[] fieldIdList ) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARSetGetEntry", apiContext, schemaName, Entry.splitEntryId(entryId != null ? entryId : setEntry.getEntryId()), ARTypeMgr.getInstance().ObjectToVariant(setEntry, apiContext), ConversionUtil.getARTimestamp(timestamp), Integer.valueOf(setOption), fieldIdList});
    Entry retEntry = ARTypeMgr.getInstance().ObjectFromVariant(Entry.class, fields[6], apiContext);
    retEntry.setEntryId(entryId);
    return retEntry;
  }

  /**
   * The id falls back to the id in schemaFieldValues, or to null when both are null. The output
   * entry comes from slot 7 and, unlike in ARGetEntry, no id is set on it here.
   */
  protected Entry ARServiceEntry(ARServerUser apiContext, String schemaName, String entryId,  Entry schemaFieldValues, int[] entryIdsToRetrieveList) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARServiceEntry", apiContext, schemaName, Entry.splitEntryId(entryId != null ? entryId :(schemaFieldValues != null ? schemaFieldValues.getEntryId() : null)), ARTypeMgr.getInstance().ObjectToVariant(schemaFieldValues, apiContext), entryIdsToRetrieveList});
  
    return ARTypeMgr.getInstance().ObjectFromVariant(Entry.class, fields[7], apiContext);
  }

  /**
   * All inputs are passed unchanged as XML strings; the XML result is the string in slot 9.
   */
  protected String ARXMLServiceEntry(ARServerUser apiContext, String schemaName,  String schemaXML,  String qualifierXML,  String sortListXML,  String firstRetrieveXML,  String maxRetrieveXML ) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARXMLServiceEntry", apiContext, schemaName, schemaXML, qualifierXML, sortListXML, firstRetrieveXML, maxRetrieveXML});
    return ConversionUtil.getStringValue(fields[9]);
  }

  /**
   * Returns the id already held by setEntry after the call; nothing is read from the reply.
   */
  protected String ARMergeEntry(ARServerUser apiContext, String schemaName, Entry setEntry, int duplicateOption) throws ARException
  {
    invokeNative(new Object[] {"ARMergeEntry", apiContext, schemaName, ARTypeMgr.getInstance().ObjectToVariant(setEntry, apiContext), Integer.valueOf(duplicateOption)});
    return setEntry.getEntryId();
  }

  /**
   * The form's own toVariant builds the whole argument array. It must start with the operation
   * name and the context, because invokeNative casts positions 0 and 1 and sets the current
   * operation from the first element.
   */
  protected void ARCreateForm(ARServerUser apiContext, Form schema) throws ARException
  {
    apiContext.setCurrentOp("ARCreateSchema");
    invokeNative((Object[])schema.toVariant(apiContext));
  }

  /**
   * A null criteria sends FormCriteria.DEFAULT_CRITERIA; otherwise only the criteria's property
   * mask is sent. The whole reply goes to Form.createInstance.
   */
  protected Form ARGetForm(ARServerUser apiContext, String schemaName, FormCriteria schemaCriteria) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetSchema", apiContext, schemaCriteria == null? FormCriteria.DEFAULT_CRITERIA : schemaCriteria.getPropertiesToRetrieve(), schemaName});
    return Form.createInstance(fields, apiContext);
  }

  /**
   * Follows the same layout rule as ARCreateForm: the array returned by toVariant must hold the
   * operation name at 0 and the context at 1.
   */
  protected void ARSetForm(ARServerUser apiContext, Form schema) throws ARException
  {
    apiContext.setCurrentOp("ARSetSchema");
    invokeNative((Object[])schema.toVariant(apiContext));
  }

  /**
   * Reply slots 9 and 10 are two arrays that FormAliasInfo.buildGLSWAResponse combines; the
   * trailing null fills the last request position.
   */
  protected List<FormAliasInfo> ARGetListFormWithAlias(ARServerUser apiContext, long changedSince, int schemaType, String newSchema, int[] permittedGroupList, String groupListQualStr) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetListSchemaWithAlias", apiContext, Long.valueOf(changedSince), Integer.valueOf(schemaType), newSchema, permittedGroupList, groupListQualStr, null });
    return FormAliasInfo.buildGLSWAResponse((Object[])fields[9], (Object[])fields[10]);
  }

  /**
   * Names come from slot 8. propValObj is converted to a variant, and the caller within this class
   * passes null.
   */
  protected List<String> ARGetListForm(ARServerUser apiContext, long changedSince, int schemaType, String newSchema, int[] permittedGroupList, ObjectPropertyMap propValObj) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetListSchema", apiContext, Long.valueOf(changedSince), Integer.valueOf(schemaType), newSchema, permittedGroupList, ARTypeMgr.getInstance().ObjectToVariant(propValObj, apiContext) });
    return ARTypeMgr.getInstance().ObjectListFromVariant(String.class, fields[8] , apiContext);
  }

  /**
   * Lists the names with no property filter, then fetches each form with its own ARGetForm call,
   * so n forms cost n+1 native round trips. The result follows the order of the name list, and one
   * failing fetch throws without returning a partial list.
   */
  protected List<Form> ARGetListFormObjects(ARServerUser apiContext, long changedSince, int schemaType, String newSchema, int[] permittedGroupList, FormCriteria formCriteria) throws ARException
  {
    List<String> formNames = ARGetListForm( apiContext, changedSince, schemaType, newSchema, permittedGroupList, null );

    List<Form> forms =  new ArrayList<Form>(formNames.size());
    for (String formName : formNames )
    {
       forms.add( ARGetForm( apiContext, formName, formCriteria ) );
    }

    return forms;
  }

  protected void ARDeleteForm(ARServerUser apiContext, String schemaName, int deleteOption) throws ARException
  {
    invokeNative(new Object[] {"ARDeleteSchema", apiContext, schemaName, Integer.valueOf(deleteOption)});
  }

  /**
   * Builds the create request field by field, in a fixed positional order. A null field map or
   * field limit is replaced by the placeholder {0} rather than null. getDiary() must be non-null
   * because its appended text is read. fromArcreateMultiple is true when called from
   * ARCreateMultipleFields and is sent as a Boolean. The new field id is read from slot 4.
   */
  protected int ARCreateField(ARServerUser apiContext, Field newField, boolean fromArcreateMultiple) throws ARException
  {
    Object fieldDisplayInstanceVariant =  ARTypeMgr.getInstance().ObjectToVariant(newField.getDisplayInstance(), apiContext);
    Object[] fields = invokeNative(new Object[] { "ARCreateField", apiContext, 
                                                 newField.getForm(),
                                                 Integer.valueOf(newField.getFieldID()), 
                                                 Boolean.valueOf(fromArcreateMultiple), 
                                                 newField.getName(), 
                                                 ((newField.getFieldMap()) == null ? new Object[]{new Integer(0)}
                                                                                  :  ARTypeMgr.getInstance().ObjectToVariant(newField.getFieldMap(), apiContext)),
                                                 Integer.valueOf(newField.getDataType()), 
                                                 Integer.valueOf(newField.getFieldOption()), 
                                                 Integer.valueOf(newField.getCreateMode()), 
                                                 Integer.valueOf(newField.getAuditOption()), 
                                                 ARTypeMgr.getInstance().ObjectToVariant(newField.getDefaultValue(), apiContext), 
                                                 ARTypeMgr.getInstance().ObjectToVariant(newField.getPermissions(), apiContext), 
                                                 ((newField.getFieldLimit() == null) ? new Object[]{new Integer(0)}
                                                                                    :  ARTypeMgr.getInstance().ObjectToVariant(newField.getFieldLimit(), apiContext)) ,
                                              // the display instance variant is passed wrapped in an array
                                              new Object[]{fieldDisplayInstanceVariant},
                                                 newField.getHelpText(), 
                                                 newField.getOwner(), 
                                                 newField.getDiary().getAppendedText()
                                               });
    return ConversionUtil.getIntValue(fields[4]);
  }

  /**
   * Mirrors ARCreateField, but starts with the change-flag mask, sends getNewName in place of
   * getName and leaves out the data type. The same {0} placeholders replace a null map or limit,
   * and nothing is read from the reply.
   */
  protected void ARSetField(ARServerUser apiContext, Field changedField) throws ARException
  {    
    Object fieldDisplayInstanceVariant =  ARTypeMgr.getInstance().ObjectToVariant(changedField.getDisplayInstance(), apiContext);
    invokeNative(new Object[] { "ARSetField", apiContext, 
                               Integer.valueOf(changedField.getChangeFlags().getPropertiesToRetrieve()),
                               changedField.getForm(), 
                               Integer.valueOf(changedField.getFieldID()), 
                               changedField.getNewName() ,
                               ((changedField.getFieldMap()) == null ? new Object[]{new Integer(0)}
                                                                     :  ARTypeMgr.getInstance().ObjectToVariant(changedField.getFieldMap(), apiContext)),
                               Integer.valueOf(changedField.getFieldOption()), 
                               Integer.valueOf( changedField.getCreateMode()), 
                               Integer.valueOf(changedField.getAuditOption()), 
                               ARTypeMgr.getInstance().ObjectToVariant(changedField.getDefaultValue(), apiContext),
                               ARTypeMgr.getInstance().ObjectToVariant(changedField.getPermissions(), apiContext), 
                               ((changedField.getFieldLimit() == null) ? new Object[]{new Integer(0)}
                                                                       :  ARTypeMgr.getInstance().ObjectToVariant(changedField.getFieldLimit(), apiContext)) ,
                             // the display instance variant is passed wrapped in an array
                             new Object[] {fieldDisplayInstanceVariant},
                             changedField.getHelpText(), 
                             changedField.getOwner(), 
                             changedField.getDiary().getAppendedText()});  
  }

  /**
   * Creates the fields one native call at a time, in list order. Example: three fields give their
   * three new ids in the same order. A null or empty list returns null rather than an empty list.
   * If a creation throws, the exception propagates, and fields created before it are not removed
   * by this method.
   */
  protected List<Integer> ARCreateMultipleFields(ARServerUser apiContext, List<Field> fieldsToCreate) throws ARException
  {
    List<Integer> newFieldIds = null;
    if (fieldsToCreate != null && fieldsToCreate.size() > 0)
    {
      int numFields = fieldsToCreate.size();
      newFieldIds = new ArrayList<Integer>(numFields);
      for (int i = 0; i < numFields; i++)
        newFieldIds.add(Integer.valueOf(ARCreateField(apiContext, fieldsToCreate.get(i), true)));
    }
    return newFieldIds;
  }

  /**
   * Updates the fields in order with one ARSetField call each. A null list does nothing, and the
   * first failure stops the remaining updates.
   */
  protected void ARSetMultipleFields(ARServerUser apiContext, List<Field> fieldsToSet) throws ARException
  {
    if (fieldsToSet != null)
      for (int i = 0; i < fieldsToSet.size(); i++)
        ARSetField(apiContext, fieldsToSet.get(i));
       
  }

  /**
   * objType and changedSince are sent as given; the ids come from slot 6.
   */
  protected List<Integer> ARGetListField(ARServerUser apiContext, String schemaName, int objType, long changedSince) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetListField", apiContext, schemaName, Integer.valueOf(objType), Long.valueOf(changedSince)});
    return ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, fields[6], apiContext);
  }

  /**
   * permittedGroupList supplies only its property mask, and FieldCriteria.DEFAULT_CRITERIA is used
   * when it is null. The whole reply goes to Field.createInstance.
   */
  protected Field ARGetField(ARServerUser apiContext, String schemaName, int fieldId, FieldCriteria permittedGroupList) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetField", apiContext, permittedGroupList == null? FieldCriteria.DEFAULT_CRITERIA : permittedGroupList.getPropertiesToRetrieve(), schemaName,  Integer.valueOf(fieldId)});
    return Field.createInstance( fields, apiContext);
  }

  /**
   * Lists the ids, unboxes them into an int array and fetches them with one batch
   * ARGetMultipleFields call. Example: ids [1, 7] become int[]{1, 7}. A null or empty id list
   * returns a new empty list without making the second call.
   */
  protected List<Field> ARGetListFieldObjects(ARServerUser apiContext, String schemaName, int fieldType, long changedSince, FieldCriteria fieldCriteria) throws ARException
  {
    List<Integer> fieldIds = ARGetListField(apiContext, schemaName, fieldType, changedSince);
    if( fieldIds != null && fieldIds.size() > 0 )
    {
      int[] fldIdArray = new int[fieldIds.size()];
      int index = 0;
      for( Integer fieldId : fieldIds)
      {
        fldIdArray[index++] = fieldId;
      }

      return ARGetMultipleFields( apiContext, schemaName, fldIdArray, fieldCriteria );
    }

    else
    {
       return new ArrayList<Field>();
    }
  
  }

  /**
   * A null criteria uses the default mask; Field.buildGMFResponse builds the fields from the whole
   * reply.
   */
  protected List<Field> ARGetMultipleFields(ARServerUser apiContext, String schemaName, int[] fieldIds, FieldCriteria fieldCriteria) throws ARException
  {
    Object[] fieldsInfo = invokeNative(new Object[] {"ARGetMultipleFields", apiContext, fieldCriteria == null? FieldCriteria.DEFAULT_CRITERIA : fieldCriteria.getPropertiesToRetrieve(), schemaName,  fieldIds });
    return Field.buildGMFResponse(fieldsInfo, apiContext);
  }

  protected void ARDeleteField(ARServerUser apiContext, String schemaName, int fieldId, int delOption) throws ARException
  {
    invokeNative(new Object[]{"ARDeleteField", apiContext, schemaName, Integer.valueOf(fieldId), Integer.valueOf(delOption)}); 
  }

  protected void ARDeleteMultipleFields(ARServerUser apiContext, String schemaName, int[] fieldsToDeleteIds, int delOption) throws ARException
  {
    invokeNative(new Object[]{"ARDeleteMultipleFields", apiContext, schemaName, fieldsToDeleteIds, Integer.valueOf(delOption)});
  }

  /**
   * Packs the form list as the pair {1, list variant}, converts the qualifier, the properties and
   * both action lists, and sends enable as 1 or 0. The action lists are converted with the flag
   * false here and true in ARSetFilter. getDiary() must be non-null. The request array is
   * positional, so the order of elements must be kept.
   */
  protected void ARCreateFilter(ARServerUser apiContext, Filter filter) throws ARException
  {
    Object[] schemaList = new Object[] { 1,
                                         ARTypeMgr.getInstance().ObjectListToVariant(filter.getFormList(), apiContext)
                                       };

    Object    query     = ARTypeMgr.getInstance().ObjectToVariant(filter.getQualifier(), apiContext);
    Object    action    = Action.ConvertActionListToVariant(filter.getActionList(),false, apiContext);
    Object    elseAction= Action.ConvertActionListToVariant(filter.getElseList(), false, apiContext);

    String    diary     = filter.getDiary().getAppendedText(); // could be null

    Object    props     = ARTypeMgr.getInstance().ObjectToVariant(filter.getProperties(), apiContext);

    invokeNative(new Object[] {"ARCreateFilter", apiContext, 
                               filter.getName(),
                               new Integer(filter.getOrder()),
                               schemaList,
                               new Integer(filter.getOpSet()),
                               filter.isEnable() ? 1 : 0,
                               query,
                               action,
                               elseAction ,
                               filter.getHelpText(),
                               filter.getOwner(),
                               diary, 
                               props,
                               filter.getErrorFilterOptions(),
                               filter.getErrorHandlingFilter()
                              });


  }

  /**
   * Fetches first, then fills either the caller's Filter or a new instance from the context's
   * ExtendedClassRegistry; a null context passes a null registry. The filled object is the one
   * returned, which lets ARGetListFilterObjects supply registry-created instances.
   */
  protected Filter ARGetFilter(ARServerUser apiContext, String filterName, FilterCriteria getFlag, Filter filter) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetFilter", apiContext, getFlag == null? FilterCriteria.DEFAULT_CRITERIA : getFlag.getPropertiesToRetrieve(), filterName });
    // we may be creating a Filter object or filling in data in an existing Filter object
    if( filter == null )
      filter = ExtendedClassRegistry.newInstance(apiContext == null ? null : apiContext.getExtendedClassRegistry(), Filter.class);
    
    filter.fromVariant(fields, apiContext);
    return filter;
  }

  /**
   * Uses the same packing as ARCreateFilter, preceded by the change-flag mask, with the new name
   * sent after the current name; the action lists are converted with the flag true.
   */
  protected void ARSetFilter(ARServerUser apiContext, Filter filter) throws ARException
  {
    Object[] schemaList = new Object[] { 1,
                                         ARTypeMgr.getInstance().ObjectListToVariant(filter.getFormList(), apiContext)
                                       };

    Object    query     = ARTypeMgr.getInstance().ObjectToVariant(filter.getQualifier(), apiContext);
    Object    action    = Action.ConvertActionListToVariant(filter.getActionList(),true, apiContext);
    Object    elseAction= Action.ConvertActionListToVariant(filter.getElseList(),true, apiContext);

    String    diary     = filter.getDiary().getAppendedText(); // could be null

    Object    props     = ARTypeMgr.getInstance().ObjectToVariant(filter.getProperties(), apiContext);

    invokeNative(new Object[] {"ARSetFilter", apiContext, 
                               new Integer(filter.getChangeFlags().getPropertiesToRetrieve()),
                               filter.getName(),
                               filter.getNewName(),
                               new Integer(filter.getOrder()),
                               schemaList,
                               new Integer(filter.getOpSet()),
                               filter.isEnable() ? 1 : 0,
                               query,
                               action,
                               elseAction ,
                               filter.getHelpText(),
                               filter.getOwner(),
                               diary, 
                               props,
                               filter.getErrorFilterOptions(),
                               filter.getErrorHandlingFilter()
                              });
  }

  /**
   * propValObj is converted to a variant, and the filter names come from slot 6.
   */
  protected List<String> ARGetListFilter(ARServerUser apiContext, String schema, long changedSince, ObjectPropertyMap propValObj) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetListFilter", apiContext,schema, Long.valueOf(changedSince), ARTypeMgr.getInstance().ObjectToVariant(propValObj, apiContext)});
    return ARTypeMgr.getInstance().ObjectListFromVariant(String.class, fields[6], apiContext);
  }

  /**
   * Lists the names without a property filter, then fetches each filter into a registry-created
   * instance with one native call per name, rather than one batch call as for active links.
   */
  protected List<Filter> ARGetListFilterObjects(ARServerUser apiContext, String schema, long changedSince, FilterCriteria filterCriteria) throws ARException
  {
    List<String> filterNames = ARGetListFilter( apiContext, schema, changedSince, null  );

    List<Filter> filters = new ArrayList<Filter>( filterNames.size() );
    for( String filterName : filterNames )
    {
      Filter obj = ExtendedClassRegistry.newInstance(apiContext == null ? null : apiContext.getExtendedClassRegistry(), Filter.class);
      ARGetFilter( apiContext, filterName, filterCriteria, obj  );
      filters.add( obj );
    }

    return filters;
  }

  /**
   * Sends the names as one variant with changedSince; Filter.buildGMFResponse builds the filters
   * from the whole reply.
   */
  protected List<Filter> ARGetMultipleFilters(ARServerUser apiContext, long changedSince, List<String> filterNamesList, FilterCriteria getFlag) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetMultipleFilters", apiContext, Long.valueOf(changedSince), ARTypeMgr.getInstance().ObjectToVariant(filterNamesList, apiContext)});

    return Filter.buildGMFResponse(fields, apiContext);
  }

  protected void ARDeleteFilter(ARServerUser apiContext, String filterName, int deleteOption) throws ARException
  {
    invokeNative(new Object[] {"ARDeleteFilter", apiContext, filterName, Integer.valueOf(deleteOption)});
  }

  /**
   * Like ARCreateFilter, but the escalation time, converted to a variant, takes the place of the
   * order, and there are no error-handling fields. The action lists use the flag false.
   */
  protected void ARCreateEscalation(ARServerUser apiContext, Escalation esc) throws ARException
  {
    Object escTime = ARTypeMgr.getInstance().ObjectToVariant(esc.getEscalationTm(), apiContext);

    Object[] schemaList = new Object[] { 1,
                                         ARTypeMgr.getInstance().ObjectListToVariant(esc.getFormList(), apiContext)
                                       };

    Object    query     = ARTypeMgr.getInstance().ObjectToVariant(esc.getQualifier(), apiContext);
    Object    action    = Action.ConvertActionListToVariant(esc.getActionList(), false, apiContext);
    Object    elseAction= Action.ConvertActionListToVariant(esc.getElseList(), false, apiContext);

    String    diary     = esc.getDiary().getAppendedText(); // could be null

    Object    props     = ARTypeMgr.getInstance().ObjectToVariant(esc.getProperties(), apiContext);

    invokeNative(new Object[] {"ARCreateEscalation", apiContext, 
                               esc.getName(),
                               escTime,
                               schemaList,
                               esc.isEnable() ? 1 : 0,
                               query,
                               action,
                               elseAction ,
                               esc.getHelpText(),
                               esc.getOwner(),
                               diary, 
                               props
                              });

  }

  /**
   * Fetches, then fills the given Escalation or a new registry instance and returns that same
   * object; a null getFlag sends the default criteria.
   */
  protected Escalation ARGetEscalation(ARServerUser apiContext, String escName, EscalationCriteria getFlag, Escalation escalation) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetEscalation", apiContext, getFlag == null? EscalationCriteria.DEFAULT_CRITERIA : getFlag.getPropertiesToRetrieve(), escName });
     // we may be creating an Escalation object or filling in data in an existing Escalation object
    if (escalation == null)
      escalation = ExtendedClassRegistry.newInstance(apiContext == null ? null : apiContext.getExtendedClassRegistry(), Escalation.class);
    escalation.fromVariant(fields, apiContext);
    return escalation;
  }

  /**
   * The change mask, the name and the new name come before the same fields as in
   * ARCreateEscalation; the action lists are converted with the flag true.
   */
  protected void ARSetEscalation(ARServerUser apiContext, Escalation esc) throws ARException
  {
    Object escTime = ARTypeMgr.getInstance().ObjectToVariant(esc.getEscalationTm(), apiContext);

    Object[] schemaList = new Object[] { 1,
                                         ARTypeMgr.getInstance().ObjectListToVariant(esc.getFormList(), apiContext)
                                       };

    Object    query     = ARTypeMgr.getInstance().ObjectToVariant(esc.getQualifier(), apiContext);
    Object    action    = Action.ConvertActionListToVariant(esc.getActionList(),true, apiContext);
    Object    elseAction= Action.ConvertActionListToVariant(esc.getElseList(),true, apiContext);


    String    diary     = esc.getDiary().getAppendedText(); // could be null

    Object    props     = ARTypeMgr.getInstance().ObjectToVariant(esc.getProperties(), apiContext);

    invokeNative(new Object[] {"ARSetEscalation",  apiContext, 
                               new Integer(esc.getChangeFlags().getPropertiesToRetrieve()),
                               esc.getName(),
                               esc.getNewName(),
                               escTime,
                               schemaList,
                               esc.isEnable() ? 1 : 0,
                               query,
                               action,
                               elseAction ,
                               esc.getHelpText(),
                               esc.getOwner(),
                               diary, 
                               props
                              });

  }

  /**
   * Escalation names come from slot 6.
   */
  protected List<String> ARGetListEscalation(ARServerUser apiContext, String schemaName, long changedSince, ObjectPropertyMap propVal) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetListEscalation", apiContext,schemaName, Long.valueOf(changedSince), ARTypeMgr.getInstance().ObjectToVariant(propVal, apiContext)});
    return ARTypeMgr.getInstance().ObjectListFromVariant(String.class, fields[6], apiContext);
  }

  /**
   * Lists the names, then fetches each escalation with its own call into a registry-created
   * instance, in name order.
   */
  protected List<Escalation> ARGetListEscalationObjects(ARServerUser apiContext, String schemaName, long changedSince, EscalationCriteria escCriteria) throws ARException  
  {
    List<String> escNames = ARGetListEscalation( apiContext, schemaName, changedSince, null  );

    List<Escalation> escs = new ArrayList<Escalation>( escNames.size() );
    for(String escName : escNames)
    {
      Escalation obj = ExtendedClassRegistry.newInstance(apiContext == null ? null : apiContext.getExtendedClassRegistry(), Escalation.class);
      ARGetEscalation( apiContext, escName, escCriteria, obj  );
      escs.add( obj );
    }

    return escs;
  }

  protected List<Escalation> ARGetMultipleEscalations(ARServerUser apiContext, long changedSince, List<String> escNameList, EscalationCriteria getFlag) throws ARException
  {
    throw new ARException(2, 98);
  }

  protected void ARDeleteEscalation(ARServerUser apiContext, String escName, int deleteOption) throws ARException 
  {
    invokeNative(new Object[] {"ARDeleteEscalation", apiContext, escName, Integer.valueOf(deleteOption)});
  }

  /**
   * Adds to the filter layout the group-list variant right after the form list, then the execute
   * mask, the control and focus fields, and the error options. Both action lists are converted
   * with the flag true, for create as well as for set.
   */
  protected void ARCreateActiveLink(ARServerUser apiContext, ActiveLink activeLink) throws ARException
  {
    Object[] schemaList = new Object[] { 1,
                                         ARTypeMgr.getInstance().ObjectListToVariant(activeLink.getFormList(), apiContext)
                                       };

    Object  queryList = ARTypeMgr.getInstance().ObjectToVariant(activeLink.getGroupList(), apiContext);
    Object    query     = ARTypeMgr.getInstance().ObjectToVariant(activeLink.getQualifier(), apiContext);
    Object    action    = Action.ConvertActionListToVariant(activeLink.getActionList(),true, apiContext);
    Object    elseAction= Action.ConvertActionListToVariant(activeLink.getElseList(),true, apiContext);

    String    diary     = activeLink.getDiary().getAppendedText(); // could be null

    Object    props     = ARTypeMgr.getInstance().ObjectToVariant(activeLink.getProperties(), apiContext);

    invokeNative(new Object[] {"ARCreateActiveLink", apiContext, 
                               activeLink.getName(),
                               new Integer(activeLink.getOrder()),
                               schemaList,
                               queryList,
                               new Integer(activeLink.getExecuteMask()),
                               new Integer(activeLink.getControlField()),
                               new Integer(activeLink.getFocusField()),
                               activeLink.isEnable() ? 1 : 0,
                               query,
                               action,
                               elseAction ,
                               activeLink.getHelpText(),
                               activeLink.getOwner(),
                               diary, 
                               props,
                               activeLink.getErrorActlinkOptions(),
                               activeLink.getErrorActlinkName()
                              });

  }

  /**
   * A null getFlag sends ActiveLinkCriteria.DEFAULT_CRITERIA. The reply fills the given ActiveLink
   * or a new registry instance, and that object is returned.
   */
  protected ActiveLink ARGetActiveLink(ARServerUser apiContext, String activeLinkName, ActiveLinkCriteria getFlag, ActiveLink activeLink) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetActiveLink", apiContext, getFlag == null? ActiveLinkCriteria.DEFAULT_CRITERIA : getFlag.getPropertiesToRetrieve(), activeLinkName});
     // we may be creating an ActiveLink object or filling in data in an existing ActiveLink object
    if (activeLink == null)
      activeLink = ExtendedClassRegistry.newInstance(apiContext == null ? null : apiContext.getExtendedClassRegistry(), ActiveLink.class);
    activeLink.fromVariant( fields, apiContext);
    return activeLink;
  }

  /**
   * Uses the same layout as ARCreateActiveLink, preceded by the change mask and with the new name
   * after the current name.
   */
  protected void ARSetActiveLink(ARServerUser apiContext, ActiveLink activeLink) throws ARException
  {
    Object[] schemaList = new Object[] { 1,
                                         ARTypeMgr.getInstance().ObjectListToVariant(activeLink.getFormList(), apiContext)
                                       };

    Object  queryList = ARTypeMgr.getInstance().ObjectToVariant(activeLink.getGroupList(), apiContext);
    Object    query     = ARTypeMgr.getInstance().ObjectToVariant(activeLink.getQualifier(), apiContext);
    Object    action    = Action.ConvertActionListToVariant(activeLink.getActionList(),true, apiContext);
    Object    elseAction= Action.ConvertActionListToVariant(activeLink.getElseList(),true, apiContext);

    // The diary text is sent only when the CHANGE_DIARY bit is clear in the change mask. Example:
    // a mask containing CHANGE_DIARY sends null even when appended text exists.
    String    diary     = (activeLink.getChangeFlags().getPropertiesToRetrieve() & ActiveLinkCriteria.CHANGE_DIARY) == 0 ? activeLink.getDiary().getAppendedText() : null; // could be null

    Object    props     = ARTypeMgr.getInstance().ObjectToVariant(activeLink.getProperties(), apiContext);

    invokeNative(new Object[] {"ARSetActiveLink", apiContext, 
                               new Integer(activeLink.getChangeFlags().getPropertiesToRetrieve()),
                               activeLink.getName(),
                               activeLink.getNewName(),
                               new Integer(activeLink.getOrder()),
                               schemaList,
                               queryList,
                               new Integer(activeLink.getExecuteMask()),
                               new Integer(activeLink.getControlField()),
                               new Integer(activeLink.getFocusField()),
                               activeLink.isEnable() ? 1 : 0,
                               query,
                               action,
                               elseAction ,
                               activeLink.getHelpText(),
                               activeLink.getOwner(),
                               diary, 
                               props,
                               activeLink.getErrorActlinkOptions(),
                               activeLink.getErrorActlinkName()
                              });

  }

  /**
   * Active link names come from slot 6.
   */
  protected List<String> ARGetListActiveLink(ARServerUser apiContext, String schema, long changedSince, ObjectPropertyMap propValObj) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetListActiveLink", apiContext, schema, Long.valueOf(changedSince), ARTypeMgr.getInstance().ObjectToVariant(propValObj, apiContext)});
    return ARTypeMgr.getInstance().ObjectListFromVariant(String.class, fields[6], apiContext);
  }

  /**
   * Lists the names, then fetches all of them with one batch call. An empty name list returns a
   * new empty list without making the batch call.
   */
  protected List<ActiveLink> ARGetListActiveLinkObjects(ARServerUser apiContext, String schema, long changedSince, ActiveLinkCriteria activeLinkCriteria) throws ARException
  {
    List<String> activeLinkNames = ARGetListActiveLink( apiContext, schema, changedSince, null  );
    if( activeLinkNames.size() != 0 )
       return ARGetMultipleActiveLinks( apiContext, changedSince, activeLinkNames, activeLinkCriteria  );
    else
     return new ArrayList<ActiveLink>();
  }

  /**
   * Sends changedSince and the names as one variant; ActiveLink.buildGMALResponse builds the list
   * from the whole reply.
   */
  protected List<ActiveLink> ARGetMultipleActiveLinks(ARServerUser apiContext, long changedSince, List<String> activeLinkNames, ActiveLinkCriteria activeLinkCriteria) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetMultipleActiveLinks", apiContext, Long.valueOf(changedSince), ARTypeMgr.getInstance().ObjectToVariant(activeLinkNames, apiContext)});
    return ActiveLink.buildGMALResponse(fields, apiContext);
  }

  protected void ARDeleteActiveLink(ARServerUser apiContext, String activeLinkName, int deleteOption) throws ARException
  {
    invokeNative(new Object[] {"ARDeleteActiveLink", apiContext, activeLinkName, Integer.valueOf(deleteOption)});
  }

   /**
    * Every native call passes through here. args[0] must be the operation name String and args[1]
    * the ARServerUser, because both are cast. The current operation is recorded and the previous
    * status cleared before eval, so a status left from an earlier call is not reported for this
    * one. When the reply has at least two elements, element 0 is the return code and element 1 the
    * status list, which is stored on the context; a code above 1 throws an ARException carrying
    * that list.
    */
   private Object[] invokeNative(Object[] args) throws ARException
   {
     // With no loaded library the call fails before the context is touched.
     if (nativeLibraryLoaded == false)
     {
       logger.error("Did not load the native library.");
       throw new ARException(2, 1, "Did not load the native library.");
     }
    ((ARServerUser)args[1]).setCurrentOp((String)args[0]);
    ((ARServerUser)args[1]).setLastStatus(null);
    Object[] ret = (Object[])eval(args);
    // A null reply, or one with fewer than two elements, skips status handling and is returned as
    // it is. Example: return code 1 returns normally, with its statuses stored on the context.
    if(ret != null && ret.length > 1)
    {
       ArrayList<StatusInfo> statusList = ARTypeMgr.getInstance().ObjectListFromVariant(StatusInfo.class, (Object[])ret[1], (ARServerUser)args[1]);
        ((ARServerUser)args[1]).setLastStatus(statusList);
      // return codes above 1 are errors
      if(ConversionUtil.getIntValue(ret[0]) > 1)
        throw new ARException(statusList);
    }
    return ret;
  }
   
  /**
   * Only in mandatory JNI mode, and once per Proxy, asks the server for its character set and
   * discards the result. An ARException is logged at debug level and the flag is set anyway, so a
   * failed query is not retried for this instance.
   */
  protected void initializeSCB(ARServerUser serverUser) throws ARException
  {
    if ((Config.getInstance().getJniLoadMode() == JNI_LOAD_MODE_MANDATORY) && !serverCharSetInitialized)
    {
      try
      {
        ARGetServerCharSet(serverUser);
      }
      catch (ARException ex)
      {
        logger.debug("called native gscs", ex);
      }
      serverCharSetInitialized = true;
    }
  }

  /**
   * A null criteria sends the default mask; the whole reply, not one slot, is converted to a View.
   */
  protected View ARGetView(ARServerUser apiContext, String vuiName, int fieldId, ViewCriteria vuiCriteriaObj) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{ "ARGetVUI", apiContext, vuiCriteriaObj ==  null ? ViewCriteria.DEFAULT_CRITERIA : vuiCriteriaObj.getPropertiesToRetrieve(), vuiName, Integer.valueOf(fieldId)});
    return ARTypeMgr.getInstance().ObjectFromVariant(View.class, fields, apiContext);
  }

  /**
   * The trailing null fills the last request position; view ids come from slot 5.
   */
  protected List<Integer> ARGetListView(ARServerUser apiContext, String schemaName, long changedSince) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetListVUI", apiContext, schemaName, Long.valueOf(changedSince),null});
    return ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, fields[5], apiContext);
  }

  /**
   * Fetches each listed id with its own ARGetView call, passing the form name as ARGetView's name
   * argument and the view id as its number argument.
   */
  protected List<View> ARGetListViewObjects(ARServerUser apiContext, String schemaName, long changedSince, ViewCriteria vuiCriteriaObj) throws ARException
  {
    List<Integer> vuiIds = ARGetListView( apiContext, schemaName, changedSince );
    List<View> vuis =  new ArrayList<View>(vuiIds.size());
    for(Integer vuiId : vuiIds)
    {
       vuis.add(ARGetView( apiContext, schemaName, vuiId.intValue(), vuiCriteriaObj));
    }
    return vuis;
  }

  /**
   * The diary text is read from a diary that must be non-null; the new view id comes from slot 4.
   */
  protected int ARCreateView(ARServerUser apiContext, View newVui) throws ARException
  {
    Object displayPropsObj = ARTypeMgr.getInstance().ObjectToVariant(newVui.getDisplayProperties(), apiContext);
    String    diary     = newVui.getDiary().getAppendedText(); // could be null
    Object[] fields = invokeNative(new Object[]{ "ARCreateVUI", apiContext, newVui.getFormName(), Integer.valueOf(newVui.getVUIId() ),newVui.getName() ,newVui.getLocale(),Integer.valueOf(newVui.getVUIType()) , displayPropsObj,newVui.getHelpText(),newVui.getOwner(),diary});
    return ConversionUtil.getIntValue(fields[4]);
  }

  /**
   * Same field order as ARCreateView, preceded by the change mask; nothing is read from the reply.
   */
  protected void ARSetView(ARServerUser apiContext, View changedVui) throws ARException
  {
    Object displayPropsObj = ARTypeMgr.getInstance().ObjectToVariant(changedVui.getDisplayProperties(), apiContext);
    String    diary     = changedVui.getDiary().getAppendedText(); // could be null
    invokeNative(new Object[]{ "ARSetVUI", apiContext, Integer.valueOf(changedVui.getChangeFlags().getPropertiesToRetrieve()),changedVui.getFormName(), Integer.valueOf(changedVui.getVUIId() ),changedVui.getName() ,changedVui.getLocale(),Integer.valueOf(changedVui.getVUIType()) , displayPropsObj,changedVui.getHelpText(),changedVui.getOwner(),diary});
  }

  protected void ARDeleteView(ARServerUser apiContext, String vuiName, int deleteOption) throws ARException
  {
    invokeNative(new Object[]{ "ARDeleteVUI", apiContext, vuiName,Integer.valueOf(deleteOption)});
  }

  /**
   * objPropList is converted through ObjectToVariant and owners through ObjectListToVariant.
   * filterCopiedObjs is sent as 1 or 0, and the list comes from slot 8.
   */
  protected List<ContainerListInfo> ARGetListContainer(ARServerUser serverUser, long changedSince, int[] objPropList, boolean filterCopiedObjs, List<ContainerOwner> owners, ObjectPropertyMap propertyMap) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{ "ARGetListContainer", serverUser, Long.valueOf(changedSince), ARTypeMgr.getInstance().ObjectToVariant(objPropList,serverUser),   filterCopiedObjs ? 1 : 0,  ARTypeMgr.getInstance().ObjectListToVariant( owners,serverUser), ARTypeMgr.getInstance().ObjectToVariant(propertyMap,serverUser)});
    return ARTypeMgr.getInstance().ObjectListFromVariant(ContainerListInfo.class, fields[8], serverUser);
  }

  /**
   * Makes one ARGetContainer call per listed container, keyed by ContainerListInfo.getKey(), and
   * keeps the list order.
   */
  protected List<Container> ARGetListContainerObjects(ARServerUser serverUser, long changedSince, int[] objPropList, boolean filterCopiedObjs, List<ContainerOwner> owners, ObjectPropertyMap propertyMap, ContainerCriteria containerCriteria) throws ARException
  {
    List<ContainerListInfo> containersList = ARGetListContainer(serverUser, changedSince, objPropList, filterCopiedObjs, owners, propertyMap);
    List<Container> containers = new ArrayList<Container>(containersList.size());
    for(ContainerListInfo conInfo : containersList)
    {
       containers.add(ARGetContainer( serverUser, conInfo.getKey(), containerCriteria));
    }

    return containers;
  }

  /**
   * Sends the names, the owners and the permitted groups in one batch call;
   * Container.buildGMCOResponse builds the list from the whole reply.
   */
  protected List<Container> ARGetMultipleContainerObjects(ARServerUser serverUser, long changedSince , List<String> containerNames, boolean filterCopiedObjs, int[] objPropList, List<ContainerOwner> owners, int[] permittedGroups, ContainerCriteria containerCriteria) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{ "ARGetMultipleContainers",serverUser,  Long.valueOf(changedSince),ARTypeMgr.getInstance().ObjectToVariant(containerNames,serverUser), filterCopiedObjs ? 1 : 0, ARTypeMgr.getInstance().ObjectListToVariant( owners,serverUser), permittedGroups	});
    return Container.buildGMCOResponse(fields, serverUser);
  }

  /**
   * Sends the change mask, the name and the new name ahead of the container fields. enableMerge is
   * boxed as a Boolean, unlike the 1/0 integers used for most flags in this class.
   */
  protected void ARSetContainer(ARServerUser serverUser, Container changedContainer, boolean enableMerge) throws ARException
  {
    invokeNative(new Object[]{ "ARSetContainer", serverUser, Integer.valueOf(changedContainer.getChangeFlags().getPropertiesToRetrieve()),changedContainer.getName(),changedContainer.getNewName(), ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getPermissions(), serverUser),
                                ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getAdminGroupList(), serverUser),ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getContainerOwner(), serverUser),changedContainer.getLabel(),changedContainer.getDescription(), changedContainer.getType(), ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getReferences(), serverUser), 
                               Boolean.valueOf(enableMerge),changedContainer.getHelpText(),changedContainer.getOwner(),changedContainer.getDiary().getAppendedText(), ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getProperties(), serverUser)
                              });
  }

  /**
   * Uses the same field order as ARSetContainer, without the change mask and the new name.
   */
  protected void ARCreateContainer(ARServerUser serverUser, Container changedContainer, boolean enableMerge) throws ARException
  {
    invokeNative(new Object[]{ "ARCreateContainer", serverUser, changedContainer.getName(),ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getPermissions(), serverUser),
                                ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getAdminGroupList(), serverUser),ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getContainerOwner(), serverUser),changedContainer.getLabel(),changedContainer.getDescription(), changedContainer.getType(), ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getReferences(), serverUser), 
                               Boolean.valueOf(enableMerge),changedContainer.getHelpText(),changedContainer.getOwner(),changedContainer.getDiary().getAppendedText(), ARTypeMgr.getInstance().ObjectToVariant(changedContainer.getProperties(), serverUser)
                              });
  }

  protected void ARDeleteContainer(ARServerUser serverUser, String containerName, int deleteOption) throws ARException
  {
    invokeNative(new Object[]{"ARDeleteContainer", serverUser, containerName, Integer.valueOf(deleteOption)});
  }

 /**
  * A null criteria sends ContainerCriteria.DEFAULT_CRITERIA; Container.createInstance reads the
  * whole reply.
  */
 protected  Container ARGetContainer(ARServerUser serverUser, String containerName, ContainerCriteria containerCriteria) throws ARException
 {
   Object[] fields = invokeNative(new Object[] {"ARGetContainer", serverUser, containerCriteria == null ? ContainerCriteria.DEFAULT_CRITERIA : containerCriteria.getPropertiesToRetrieve(),containerName });
   return Container.createInstance(fields, serverUser);  
 }

 /**
  * Sent under the operation name ARGetCharMenu; Menu.createInstance reads the whole reply.
  */
 protected Menu ARGetMenu(ARServerUser serverUser, String menuName, MenuCriteria menuCriteria) throws ARException
 {
   Object[] fields = invokeNative(new Object[] {"ARGetCharMenu", serverUser, menuCriteria == null ? MenuCriteria.DEFAULT_CRITERIA : menuCriteria.getPropertiesToRetrieve(),menuName });
   return Menu.createInstance(fields, serverUser);
 }

 /**
  * The name list, the application list and the property criteria are each converted to variants;
  * the menu names come from slot 7.
  */
 protected List<String> ARGetListMenu(ARServerUser serverUser, long changedSince, List<String> menuNameList, List<String> appList, ObjectPropertyMap objPropCriteria) throws ARException
 {
   Object[] fields = invokeNative(new Object[]{ "ARGetListCharMenu", serverUser, Long.valueOf(changedSince), ARTypeMgr.getInstance().ObjectToVariant(menuNameList, serverUser),   ARTypeMgr.getInstance().ObjectToVariant(appList, serverUser), ARTypeMgr.getInstance().ObjectToVariant(objPropCriteria, serverUser) });
   return ARTypeMgr.getInstance().ObjectListFromVariant(String.class, fields[7], serverUser);
 }

 /**
  * Lists the names without property criteria, then makes one ARGetMenu call per name.
  */
 protected List<Menu> ARGetListMenuObjects(ARServerUser serverUser, long changedSince, List<String> menuNameList, List<String> appList, MenuCriteria menuCriteria) throws ARException
 {
   List<String> menus = ARGetListMenu(serverUser, changedSince, menuNameList, appList, null);
   List<Menu> menuObjs = new ArrayList<Menu>(menus.size());
   for(String menu : menus)
   {
     menuObjs.add(ARGetMenu(serverUser, menu, menuCriteria));
   }
   return menuObjs;
 }

 protected List<Menu> ARGetListMenuObjects(ARServerUser serverUser, long changedSince, List<String> menuNameList, MenuCriteria menuCriteria) throws ARException
 {
   throw new ARException(2, 98);
 }

 /**
  * The menu definition is converted with null entry and form arguments, whereas ARExpandMenu
  * passes real ones.
  */
 protected void ARCreateMenu(ARServerUser serverUser, Menu changedMenu) throws ARException
 {
   serverUser.setCurrentOp("ARCreateCharMenu");
   invokeNative(new Object[]{ "ARCreateCharMenu", serverUser, changedMenu.getName(), 
                                                  changedMenu.getRefreshCode(), 
                                                  changedMenu.menuDefnToVariant(serverUser, null, null),
                                                  changedMenu.getHelpText(), 
                                                  changedMenu.getOwner(), 
                                                  changedMenu.getDiary().getAppendedText(),
                                                  ARTypeMgr.getInstance().ObjectToVariant(changedMenu.getProperties(), serverUser)
                            });
 }

 /**
  * The change mask is sent as a boxed int ahead of the name, the new name and the same fields as
  * ARCreateMenu.
  */
 protected void ARSetMenu(ARServerUser serverUser, Menu changedMenu) throws ARException
 {
   serverUser.setCurrentOp("ARSetCharMenu");
   invokeNative(new Object[]{ "ARSetCharMenu", serverUser, changedMenu.getChangeFlags().getPropertiesToRetrieve(),
                                                  changedMenu.getName(), 
                                                  changedMenu.getNewName(),
                                                  changedMenu.getRefreshCode(), 
                                                  changedMenu.menuDefnToVariant(serverUser, null, null),
                                                  changedMenu.getHelpText(), 
                                                  changedMenu.getOwner(), 
                                                  changedMenu.getDiary().getAppendedText(),
                                                  ARTypeMgr.getInstance().ObjectToVariant(changedMenu.getProperties(), serverUser)
                            });
 }

 protected void ARDeleteMenu(ARServerUser serverUser, String menuName, int deleteOption) throws ARException
 {
   invokeNative(new Object[]{"ARDeleteCharMenu", serverUser, menuName, Integer.valueOf(deleteOption)});
 }

 /**
  * The definition is converted with the given entry and schema before it is sent;
  * Menu.BuildExpMenuResponse reads the items from slot 4.
  */
 protected List<MenuItem> ARExpandMenu(ARServerUser serverUser, Menu menuList, Entry entry, Entry schema ) throws ARException
 {
   Object[] fields = invokeNative(new Object[]{"ARExpandCharMenu", serverUser,  menuList.menuDefnToVariant(serverUser, entry, schema)});
   return Menu.BuildExpMenuResponse(fields[4]);
 }

 /**
  * Sends the key's type, name, field id and file id, plus the local path; the result is the
  * integer in slot 6.
  */
 protected int ARCreateSupportFile(ARServerUser serverUser, SupportFile fileObj) throws ARException, IOException
 {
   Object[] fields = invokeNative(new Object[]{"ARCreateSupportFile",serverUser, Integer.valueOf(fileObj.getKey().getFileType()), fileObj.getKey().getName(),Integer.valueOf(fileObj.getKey().getFieldId()),Integer.valueOf(fileObj.getKey().getFileId()),fileObj.getFilePath()});
   return ConversionUtil.getIntValue(fields[6]);
 }

 /**
  * Resolves the local path with SupportFile.checkAndFillFilePath before the call. The path it
  * returns is both sent and stored on the result, after the reply has filled a new registry
  * instance.
  */
 protected SupportFile ARGetSupportFile(ARServerUser serverUser, String fileRefName, int fileId, int fileRefType, int fieldId, String filePath) throws ARException
 {
   String clientFilePath = filePath;
   clientFilePath = SupportFile.checkAndFillFilePath(serverUser, fileId, clientFilePath);
   Object[] fields = invokeNative(new Object[]{"ARGetSupportFile", serverUser,Integer.valueOf(fileRefType),fileRefName, Integer.valueOf(fieldId), Integer.valueOf(fileId), clientFilePath});
   SupportFile newSupport =  ExtendedClassRegistry.newInstance(serverUser == null ? null : serverUser.getExtendedClassRegistry(), SupportFile.class);
   newSupport.fromVariant(fields, serverUser);
   newSupport.setFilePath(clientFilePath);
   return newSupport;
 }

 /**
  * Sends the same key fields and path as ARCreateSupportFile; nothing is read from the reply.
  */
 protected void ARSetSupportFile(ARServerUser serverUser, SupportFile fileObj) throws ARException
 {
   invokeNative(new Object[]{"ARSetSupportFile", serverUser,Integer.valueOf(fileObj.getKey().getFileType()), fileObj.getKey().getName(),Integer.valueOf(fileObj.getKey().getFieldId()),Integer.valueOf(fileObj.getKey().getFileId()),fileObj.getFilePath()});
 }

 /**
  * File ids come from slot 7.
  */
 protected List<Integer> ARGetListSupportFile( ARServerUser serverUser,int supportFileType,String referenceName,int fieldId ,long timestamp  ) throws ARException
 {
   Object[] fields = invokeNative(new Object[] {"ARGetListSupportFile", serverUser,Integer.valueOf(supportFileType) ,referenceName, Integer.valueOf(fieldId), Long.valueOf(timestamp) });
   return ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, fields[7], serverUser);
 }

 /**
  * Makes one ARGetSupportFile call per listed id, each with a null path left to
  * checkAndFillFilePath.
  */
 protected List<SupportFile> ARGetListSupportFileObjects(ARServerUser serverUser, int supportFileType,String referenceName,int fieldId ,long timestamp) throws ARException
 {
   List<Integer> fileIds = ARGetListSupportFile( serverUser, supportFileType, referenceName,  fieldId , timestamp );
   List<SupportFile> supports = new ArrayList<SupportFile>(fileIds.size());
   for(Integer fileId: fileIds)
   {
     supports.add(ARGetSupportFile(serverUser, referenceName, fileId.intValue(), supportFileType, fieldId, null));
   }
   return supports;
 }

 /**
  * Sends all four key fields needed to identify the file.
  */
 protected void ARDeleteSupportFile(ARServerUser serverUser, SupportFileKey key ) throws ARException
 {
   invokeNative(new Object[] {"ARDeleteSupportFile", serverUser, Integer.valueOf(key.getFileType()), key.getName(), Integer.valueOf(key.getFieldId()), Integer.valueOf(key.getFileId()) });
 }

 /**
  * Sends the trailing pair {1, filePath}, whereas the byte-array overload sends {2} alone and
  * reads the data back; nothing is read here.
  */
 protected void ARGetEntryBlob(ARServerUser serverUser, String schemaName, String entryId, int fieldId, String filePath) throws ARException
  {
    invokeNative(new Object[] {"ARGetEntryBLOB", serverUser, schemaName, Entry.splitEntryId(entryId), Integer.valueOf(fieldId), new Object[]{1, filePath}});
  }

 /**
  * Reads the bytes by following nested reply positions 6, then 1, then 1 through ARTypeMgr.GetAt;
  * the cast assumes a byte array lies there.
  */
 protected byte[] ARGetEntryBlob(ARServerUser serverUser, String schemaName, String entryId, int fieldId) throws ARException
 {
   Object[] fields = invokeNative(new Object[]{"ARGetEntryBLOB", serverUser, schemaName, Entry.splitEntryId(entryId), Integer.valueOf(fieldId), new Object[]{Integer.valueOf(2)}});
   return (byte[])ARTypeMgr.GetAt(fields, new int[]{6, 1, 1});
 }

 /**
  * The character set is the String at slot 3; initializeSCB calls this and ignores the value.
  */
 protected String ARGetServerCharSet(ARServerUser apiContext) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARGetServerCharSet", apiContext });
    return (String)fields[3];
  }

 /**
  * Reads slot 3 of the reply in the same way as ARGetServerCharSet.
  */
 protected String ARGetClientCharSet(ARServerUser apiContext) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARGetClientCharSet", apiContext });
    return (String)fields[3];
  }

 protected void ARSetImpersonatedUser(ARServerUser serverUser, String impersonatedUser) throws ARException
 {
   invokeNative(new Object[]{"ARSetImpersonatedUser", serverUser, impersonatedUser });
 }

 /**
  * The requested ids are sent as given, and the map is built from slot 4.
  */
 protected ServerInfoMap ARGetServerInfo(ARServerUser serverUser, int[] fieldIdList) throws ARException
 {
   Object[] fields = invokeNative(new Object[]{"ARGetServerInfo", serverUser, fieldIdList });
   return ARTypeMgr.getInstance().ObjectFromVariant(ServerInfoMap.class, fields[4], serverUser);
 }

 protected void ARSetServerInfo(ARServerUser serverUser, ServerInfoMap changedServerInfo) throws ARException
 {
   invokeNative(new Object[]{"ARSetServerInfo", serverUser, ARTypeMgr.getInstance().ObjectToVariant(changedServerInfo, serverUser)});
 }

 /**
  * Uses the same request and reply layout as ARGetServerInfo, under a different operation name.
  */
 protected ServerInfoMap ARGetServerStatistics(ARServerUser serverUser, int[] fieldIdList) throws ARException
 {
   Object[] fields = invokeNative(new Object[]{"ARGetServerStatistics", serverUser, fieldIdList });
   return ARTypeMgr.getInstance().ObjectFromVariant(ServerInfoMap.class, fields[4], serverUser);
 }

  /**
   * Sends the context's server name with both numbers. invokeNative casts the context to
   * ARServerUser, so only that implementation works here.
   */
  @Override
  public void ARSetServerPort(ApiUserContextI apiContext, int rpcNumber, int rpcQueue) throws ARException
  {
    invokeNative(new Object[]{"ARSetServerPort", apiContext, apiContext.getServer(), Integer.valueOf(rpcNumber), Integer.valueOf(rpcQueue),});
  }

  /**
   * The structure list and the lock are converted to variants; the exported text comes from slot
   * 7.
   */
  protected String ARExport(ARServerUser apiContext, List<StructItemInfo> structItems, String fileName, int type, WorkflowLockInfo lock) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARExport", apiContext, ARTypeMgr.getInstance().ObjectToVariant(structItems, apiContext), fileName, Integer.valueOf(type), ARTypeMgr.getInstance().ObjectToVariant(lock, apiContext)});
    return ConversionUtil.getStringValue(fields[7]);
  }
  
  /**
   * Writes the exported text to filePath with FileWriter, which uses the platform default charset
   * and replaces any existing file. Nothing is written when the export returns null.
   */
  protected void ARExport(ARServerUser apiContext, List<StructItemInfo> structItems, String fileName, int type, WorkflowLockInfo lock, String filePath, boolean overwrite) throws ARException, IOException
  { 
    String exportTags = ARExport(apiContext, structItems, fileName, type, lock);
    if (exportTags != null)
    {
      FileWriter  out = new FileWriter(filePath);
      out.write(exportTags);
      out.flush();
      out.close();
    }
  }
  
  protected String ARExportFile(ARServerUser apiContext, String remoteFileName ) throws ARException
  {
    return new String();
  }

  /**
   * The structure list is converted to a variant, and typeOfImport is boxed.
   */
  protected void ARImport(ARServerUser apiContext, List<StructItemInfo> structItems, String fileName, int typeOfImport) throws ARException
  {
    invokeNative(new Object[] {"ARImport", apiContext, ARTypeMgr.getInstance().ObjectToVariant(structItems, apiContext), fileName, Integer.valueOf(typeOfImport)});
  }

  /**
   * Message text comes from slot 3.
   */
  protected String ARGetTextForErrorMessage(ARServerUser apiContext, int messageNumber) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARGetTextForErrorMessage", apiContext, Integer.valueOf(messageNumber) });
    return ConversionUtil.getStringValue(fields[3]);
  }

  /**
   * Slot 8 holds the statistics array for StatisticsResultInfo.buildGESResponse.
   */
  protected List<StatisticsResultInfo> ARGetEntryStatistics(ARServerUser apiContext, String schemaName, QualifierInfo query, ArithmeticOrRelationalOperand operand, int listLimit, int[] fieldIdList) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARGetEntryStatistics", apiContext, schemaName, ARTypeMgr.getInstance().ObjectToVariant(query, apiContext), ARTypeMgr.getInstance().ObjectToVariant(operand, apiContext), Integer.valueOf(listLimit), fieldIdList});
    return StatisticsResultInfo.buildGESResponse((Object[])fields[8], apiContext);
  }

   /**
    * Rows from slot 5 and the count from slot 6 go to SQLResult.buildGLSQLResponse with null as
    * the third argument; useUTCTime is sent as 1 or 0.
    */
   protected SQLResult ARGetListSQL(ARServerUser apiContext, String sqlCommand, int maxRetrieve, boolean useUTCTime) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARGetListSQL", apiContext, sqlCommand, Integer.valueOf(maxRetrieve), null, useUTCTime ? 1 : 0 });
    return SQLResult.buildGLSQLResponse((Object[])fields[5], ConversionUtil.getIntValue(fields[6]), null, apiContext );
  }

   /**
    * The return code comes from slot 4 and the output text from slot 5; fromClient is sent as 1 or
    * 0.
    */
   protected ProcessResult ARExecuteProcess(ARServerUser apiContext, String command, boolean fromClient) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARExecuteProcess", apiContext, command, fromClient ? 1 : 0 });
    return new ProcessResult(ConversionUtil.getIntValue(fields[4]), ConversionUtil.getStringValue(fields[5]) );
  }

  /**
   * Copies three flags from reply slots 3, 4 and 5 onto the context rather than returning them.
   */
  protected void ARVerifyUser(ARServerUser apiContext) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARVerifyUser", apiContext});
    apiContext.setAdminFlag(ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(fields, 3)));
    apiContext.setSubAdminFlag(ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(fields, 4)));
    apiContext.setCustomFlag(ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(fields, 5)));
  }

   /**
    * Groups come from slot 5, roles from slot 6 in ARGetListRole, and users from slot 5 in
    * ARGetListUser.
    */
   protected List<GroupInfo> ARGetListGroup(ARServerUser apiContext, String appName, String logonName) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARGetListGroup", apiContext, appName, logonName });
    return ARTypeMgr.getInstance().ObjectListFromVariant(GroupInfo.class, fields[5], apiContext);
  }

   protected List<RoleInfo> ARGetListRole(ARServerUser apiContext, String appName, String logonName, String locale) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARGetListRole", apiContext, appName, logonName, locale });
    return ARTypeMgr.getInstance().ObjectListFromVariant(RoleInfo.class, fields[6], apiContext);
  }

   protected List<UserInfo> ARGetListUser(ARServerUser apiContext, int licenseType, long changedSince) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARGetListUser", apiContext, Integer.valueOf(licenseType), Long.valueOf(changedSince) });
    return ARTypeMgr.getInstance().ObjectListFromVariant(UserInfo.class, fields[5],apiContext);
  }
  /**
   * Wraps the transport value in a Value so that ARTypeMgr can convert it to a variant.
   */
  protected void ARSetSessionConfiguration(ARServerUser apiContext, int parameterID, ApiValueBase value) throws ARException
  {
    invokeNative(new Object[]{"ARSetSessionConfiguration", apiContext, Integer.valueOf(parameterID), ARTypeMgr.getInstance().ObjectToVariant(new Value(value), apiContext)});
  }

  /**
   * The value is built from slot 4.
   */
  protected Value ARGetSessionConfiguration(ARServerUser apiContext, int parameterID) throws ARException
  {
    Object[] fields = invokeNative(new Object[]{"ARGetSessionConfiguration", apiContext, Integer.valueOf(parameterID)});
    return ARTypeMgr.getInstance().ObjectFromVariant(Value.class, fields[4], apiContext);
  }

  /**
   * Does nothing unless loggingInfo is non-null and enabled. Type and destination are narrowed to
   * int, and the path, the string "a" and the context's current log file pointer are sent
   * together. The pointer read from slot 3 then replaces the one stored on the context.
   */
  protected void ARSetLogging(ARServerUser apiContext, LoggingInfo loggingInfo) throws ARException
  {
    if (loggingInfo != null && loggingInfo.isEnabled())
    {
      Object[] fields = invokeNative(new Object[]{ "ARSetLogging", apiContext,
                                                   Integer.valueOf((int) loggingInfo.getType()), 
                                                   Integer.valueOf((int) loggingInfo.getWriteToFileOrStatus()), 
                                                   new Object[]{loggingInfo.getPath(), "a", apiContext.getLogFilePtr()}
                                                  });
      apiContext.setLogFilePtr(ARTypeMgr.getInstance().ObjectFromVariant(Integer.class, fields[3], apiContext).intValue());
    }
  }
  
  /**
   * Implemented in the loaded library and called by the constructor after each qualifying load
   * attempt.
   */
  private native long ARInitialization() throws ARException; 

   /**
    * Reached through releaseARServerUser, which calls it only when the library loaded.
    */
   protected native long ARTermination(ARServerUser apiContext) throws ARException; 

  /**
   * Both field lists are converted with ObjectListToVariant; the qualifier is built from slot 3.
   */
  protected QualifierInfo ARGetQualifier(ARServerUser apiContext, String hostSchemaName, List<Field> hostFieldList, List<Field> supportFieldList, int relOpertion) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetQualifier", apiContext, hostSchemaName, ARTypeMgr.getInstance().ObjectListToVariant(hostFieldList, apiContext), ARTypeMgr.getInstance().ObjectListToVariant(supportFieldList, apiContext), Integer.valueOf(relOpertion)});
    return ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, fields[3], apiContext);
  }

  /**
   * assignValue goes into the request as the Field itself, not as a variant as the field lists do;
   * the three flags are boxed as Boolean, and fieldId and localeHandling as Integer.
   */
  protected AssignInfo ARGetAssignment(ARServerUser apiContext, String hostSchemaName, String fieldName, Field assignValue, List<Field> hostFieldList, List<Field> supportFieldList, String flashboardPattern, String flashboardListType, int fieldId, boolean genArgumentSyntax, boolean retDefaultValue, boolean doN2IDConversion, int localeHandling) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetAssignment", apiContext, hostSchemaName, fieldName, assignValue, ARTypeMgr.getInstance().ObjectListToVariant(hostFieldList, apiContext), ARTypeMgr.getInstance().ObjectListToVariant(supportFieldList, apiContext), flashboardPattern, flashboardListType, fieldId, genArgumentSyntax, retDefaultValue, doN2IDConversion, localeHandling});
    return ARTypeMgr.getInstance().ObjectFromVariant(AssignInfo.class, fields[3], apiContext);
  }

  /**
   * The assignment and the new field are converted with ObjectToVariant and the list with
   * ObjectListToVariant; the string is converted from slot 3.
   */
  protected String ARGetAssignmentString(ARServerUser apiContext, AssignInfo assignValue, Field newAssign, List<Field> fieldsList, boolean doI2NDConversion) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetAssignmentString", apiContext, ARTypeMgr.getInstance().ObjectToVariant(assignValue, apiContext), ARTypeMgr.getInstance().ObjectListToVariant(fieldsList, apiContext), ARTypeMgr.getInstance().ObjectToVariant(newAssign, apiContext), doI2NDConversion});
    return ARTypeMgr.getInstance().ObjectFromVariant(String.class, fields[3], apiContext);
  }

  /**
   * quotesMode is boxed and the flag sent as a Boolean; the String at slot 3 is cast directly.
   */
  protected String ARGetQualifierString(ARServerUser apiContext, QualifierInfo qualifier, List<Field> hostFieldList, List<Field> supportFieldList, int quotesMode, boolean doI2NDConversion) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetQualifierString", apiContext, ARTypeMgr.getInstance().ObjectToVariant(qualifier, apiContext), ARTypeMgr.getInstance().ObjectListToVariant(hostFieldList, apiContext), ARTypeMgr.getInstance().ObjectListToVariant(supportFieldList, apiContext), Integer.valueOf(quotesMode), doI2NDConversion});
     return (String)fields[3];
  }

  /**
   * The encoded text is the String at slot 4; ARDecodeARQualifierStruct reads its result from the
   * same slot.
   */
  protected String AREncodeARQualifierStruct(ARServerUser apiContext, QualifierInfo qualifer) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"AREncodeARQualifierStruct", apiContext, ARTypeMgr.getInstance().ObjectToVariant(qualifer, apiContext)});
    return (String)fields[4];
  }

  protected QualifierInfo ARDecodeARQualifierStruct(ARServerUser apiContext, String encodedData) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARDecodeARQualifierStruct", apiContext, encodedData});
    return ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, fields[4], apiContext);
  }

  /**
   * Uses the same slot-4 layout as the qualifier encoding, for assignment structures.
   */
  protected String AREncodeARAssignStruct(ARServerUser apiContext, AssignInfo assignedValue) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"AREncodeARAssignStruct", apiContext, ARTypeMgr.getInstance().ObjectToVariant(assignedValue, apiContext)});
    return (String)fields[4];
  }

  protected AssignInfo ARDecodeARAssignStruct(ARServerUser apiContext, String encodedData) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARDecodeARAssignStruct", apiContext, encodedData});
    return ARTypeMgr.getInstance().ObjectFromVariant(AssignInfo.class, fields[4], apiContext);
  }

  /**
   * Sends both numbers as Integers; nothing is read from the reply.
   */
  protected void ARRegisterForAlerts(ARServerUser apiContext, int rpcNumber, int rpcQueue) throws ARException
  {
    invokeNative(new Object[] {"ARRegisterForAlerts", apiContext, Integer.valueOf(rpcNumber), Integer.valueOf(rpcQueue)});
  }

  protected void ARDeregisterForAlerts(ARServerUser apiContext, int rpcNumber) throws ARException
  {
    invokeNative(new Object[] {"ARDeregisterForAlerts", apiContext, Integer.valueOf(rpcNumber)});
  }

  /**
   * Sends the event fields positionally; the result string is read from slot 10.
   */
  protected String ARCreateAlertEvent(ARServerUser apiContext, String hostName, String server, int sequenceId, String userAlias, String userName, String subject, String message) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARCreateAlertEvent", apiContext, hostName, server, Integer.valueOf(sequenceId), userAlias, userName, subject, message});
    return ConversionUtil.getStringValue(fields[10]);
  }

  /**
   * User names come from slot 2.
   */
  protected List<String> ARGetListAlertUser(ARServerUser apiContext) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetListAlertUser", apiContext});
    return ARTypeMgr.getInstance().ObjectListFromVariant(String.class, fields[2], apiContext);
  }

  /**
   * The client qualifier is converted to a variant; the count comes from slot 4.
   */
  protected int ARGetAlertCount(ARServerUser apiContext, QualifierInfo clientQual) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetAlertCount", apiContext, ARTypeMgr.getInstance().ObjectToVariant(clientQual, apiContext)});
    return ConversionUtil.getIntValue(fields[4]);
  }

  /**
   * Sends the message object as given with messageType boxed; the whole reply is converted to
   * AlertMessageInfo.
   */
  protected AlertMessageInfo ARDecodeAlertMessage(ARServerUser apiContext, AlertMessageCriteria alertMsgCriteria, Object alertMessage, int messageType) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARDecodeAlertMessage", apiContext, alertMessage, messageType});
    return ARTypeMgr.getInstance().ObjectFromVariant(AlertMessageInfo.class, fields, apiContext);
  }

  /**
   * Only the request is sent; the whole reply is converted to LocalizedValueInfo.
   */
  protected LocalizedValueInfo ARGetLocalizedValue(ARServerUser apiContext, LocalizedValueCriteria localeValCriteria, LocalizedRequestInfo request) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetLocalizedValue", apiContext, ARTypeMgr.getInstance().ObjectToVariant(request, apiContext)});
    return ARTypeMgr.getInstance().ObjectFromVariant(LocalizedValueInfo.class, fields, apiContext);
  }

  /**
   * The request list goes as one variant; LocalizedValueInfo.buildGMLVResponse reads the whole
   * reply.
   */
  protected List<LocalizedValueInfo> ARGetMultipleLocalizedValues(ARServerUser apiContext, LocalizedValueCriteria localeValCriteria, List<LocalizedRequestInfo> requestList) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARGetMultipleLocalizedValues", apiContext, ARTypeMgr.getInstance().ObjectToVariant(requestList, apiContext)});
    return LocalizedValueInfo.buildGMLVResponse(fields, apiContext);
  }

   protected SQLResult ARGetListSQLForActiveLink(ARServerUser apiContext, String schemaName, int fieldId, int internalId, Timestamp requestId, Entry schema, Entry entry, int maxRetrieve, boolean useUTCTime )	throws ARException
  {
    throw new ARException(2, 233, "For future use, not implemented yet! Prefer to use the overload that accepts keyword and parameter values as List<Value>");
  }

  /**
   * Keywords and parameters become index/value lists through FieldValueListFromValueList, where a
   * null or empty list becomes null. Rows from slot 10, the count from slot 11 and a message
   * string from slot 12 build the SQLResult.
   */
  protected SQLResult ARGetListSQLForActiveLink(ARServerUser apiContext, String schemaName, int fieldId, int internalId, Timestamp requestId, List<Value> keywords, List<Value> parameters, int maxRetrieve, boolean useUTCTime) throws ARException
  {
    Object keywordsVariant   = FieldValueListFromValueList(keywords,   apiContext);
    Object parametersVariant = FieldValueListFromValueList(parameters, apiContext);

    Object[] fields = invokeNative(new Object[] {"ARGetListSQLForActiveLink", apiContext, schemaName, 
                                                 Integer.valueOf(fieldId), 
                                                 Integer.valueOf(internalId), 
                                                 ConversionUtil.getARTimestamp(requestId),
                                                 keywordsVariant, 
                                                 parametersVariant, 
                                                 Integer.valueOf(maxRetrieve), 
                                                 null, 
                                                 useUTCTime ? 1 : 0 });

    return SQLResult.buildGLSQLResponse((Object[])fields[10], ConversionUtil.getIntValue(fields[11]), ConversionUtil.getStringValue(fields[12]), apiContext);
  }

  /* Format the list as a Field/Value list */
  static Object FieldValueListFromValueList(List<Value> valueList, ARServerUser apiContext)
  {
    // A null list counts as empty, and an empty list returns null rather than an empty array.
    int numValues = valueList != null? valueList.size() : 0;
    if (numValues <= 0)
      return null;
    Object[] fieldValueList = new Object[numValues];

    for (int i=0; i<numValues; i++)
    {
      // Each value is paired with its zero-based position. Example: two values give {{0, v0}, {1,
      // v1}}.
      fieldValueList[i] = new Object[]{i, ARTypeMgr.getInstance().ObjectToVariant(valueList.get(i), apiContext)};
    }
    return fieldValueList;
  }


  protected ProcessResult ARExecuteProcessForActiveLink(ARServerUser apiContext, String schO, int callOpt, int schemaCall , int appln__id, Timestamp requestId, Entry scmFldVal, Entry activeLinkFldVal, boolean fromClient) throws ARException
  {
    throw new ARException(2, 233, "For future use, not implemented yet! Prefer to use the overload that accepts keyword and parameter values as List<Value>");
  }

  /**
   * Converts keywords and parameters as ARGetListSQLForActiveLink does, sends fromClient as a
   * Boolean followed by two nulls, and reads the return code and output from slots 10 and 11.
   */
  protected ProcessResult ARExecuteProcessForActiveLink(ARServerUser apiContext, String schemaName, int fieldId , int internalId ,int maxRetrieve, Timestamp requestId, List<Value> keywords, List<Value> parameters, boolean fromClient) throws ARException
  {
    Object keywordsVariant   = FieldValueListFromValueList(keywords,   apiContext);
    Object parametersVariant = FieldValueListFromValueList(parameters, apiContext);

    Object[] fields = invokeNative(new Object[] {"ARExecuteProcessForActiveLink", apiContext, schemaName, Integer.valueOf(fieldId),Integer.valueOf(internalId), Integer.valueOf(maxRetrieve), ConversionUtil.getARTimestamp(requestId), keywordsVariant, parametersVariant , fromClient, null, null});
    return new ProcessResult(ConversionUtil.getIntValue(fields[10]), ConversionUtil.getStringValue(fields[11]));
  }

  protected List<ExtFieldCandidatesInfo> ARGetMultipleExtFieldCandidates(ARServerUser serverUser, Object[] obj) throws ARException
  {
    // The caller's array is sent as given; ExtFieldCandidatesInfo.buildGMEFCResponse reads the
    // whole reply.
    Object[] fields = invokeNative (new Object[] { "ARGetMultipleExtFieldCandidates", serverUser , obj});
    return ExtFieldCandidatesInfo.buildGMEFCResponse(fields, serverUser);
  }

  /**
   * changedSince is sent as an Integer here, not a Long as in the other list calls.
   */
  protected List<ExtFormCandidatesInfo> ARGetListExtFormCandidates(ARServerUser serverUser, int changedSince) throws ARException
  {
    Object[] fields = invokeNative (new Object[] { "ARGetListExtSchemaCandidates", serverUser , Integer.valueOf(changedSince)});
    return ExtFormCandidatesInfo.buildGLESCResponse(fields, serverUser);
  }

  /**
   * The host id is converted from slot 3, and ARGetAllLocalHostIDs reads its list from slot 4.
   */
  protected String ARGetLocalHostID(ARServerUser serverUser) throws ARException
  {
    Object[] fields = invokeNative (new Object[] { "ARGetLocalHostID", serverUser });
    return ConversionUtil.getStringValue(fields[3]);
  }
  
  protected List<String> ARGetAllLocalHostIDs(ARServerUser serverUser) throws ARException
  {
    Object[] fields = invokeNative (new Object[] { "ARGetAllLocalHostIDs", serverUser });
    return ARTypeMgr.getInstance().ObjectListFromVariant(String.class, fields[4], serverUser);
  }
  

  /**
   * The validation result is built from slot 4.
   */
  protected LicenseValidInfo ARValidateLicense(ARServerUser serverUser, String licenseRequest) throws ARException
  {
    Object[] fields = invokeNative (new Object[] { "ARValidateLicense", serverUser, licenseRequest });
    return ARTypeMgr.getInstance().ObjectFromVariant(LicenseValidInfo.class, fields[4], serverUser);
  }
  
  /**
   * The requests go as one variant, and the results come from slot 4 in the same way as
   * ARValidateLicense.
   */
  protected List<LicenseValidInfo> ARValidateMultipleLicenses(ARServerUser serverUser, List<String> licenseRequest) throws ARException
  {
    Object[] fields = invokeNative (new Object[] { "ARValidateMultipleLicenses", serverUser, ARTypeMgr.getInstance().ObjectToVariant(licenseRequest, serverUser) });
    return ARTypeMgr.getInstance().ObjectListFromVariant(LicenseValidInfo.class, fields[4], serverUser);
  }

  /**
   * Licenses come from slot 4.
   */
  protected List<LicenseInfo> ARGetListLicense(ARServerUser serverUser, String licenseLocale) throws ARException
  {
    Object[] fields = invokeNative (new Object[] { "ARGetListLicense", serverUser, licenseLocale });
    return ARTypeMgr.getInstance().ObjectListFromVariant(LicenseInfo.class, fields[4], serverUser);  
  }

  /**
   * The result string comes from slot 7.
   */
  protected String ARXMLCreateEntry(ARServerUser serverUser, String schemaName, String fieldValXML,  String inputLocale, String outputLocale) throws ARException
  {
    Object[] fields = invokeNative(new Object[] {"ARXMLCreateEntry", serverUser, schemaName, fieldValXML, inputLocale, outputLocale});
    return ConversionUtil.getStringValue(fields[7]);
  }

  /**
   * Strings are passed unchanged; the result comes from slot 9.
   */
  protected String ARXMLSetEntry(ARServerUser serverUser, String schemaName, String schemaFieldValuesXML, String qualifierXML, String status, String multipleEntries, String inputLocale) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARXMLSetEntry", serverUser, schemaName, schemaFieldValuesXML, qualifierXML, status, multipleEntries, inputLocale});
    return ConversionUtil.getStringValue(fields[9]);
  }

  /**
   * The result string comes from slot 7, as in ARXMLCreateEntry.
   */
  protected String ARXMLGetEntry(ARServerUser serverUser, String schemaName, String qualifierXML, String status, String outputLocale) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARXMLGetEntry", serverUser, schemaName, qualifierXML, status, outputLocale });
    return ConversionUtil.getStringValue(fields[7]);
  }

  /**
   * The timestamp list is converted with ObjectListToVariant; the strings come from slot 4.
   */
  protected List<String> ARGetMultipleCurrencyRatioSets(ARServerUser serverUser, List<Timestamp> currencyCodeList) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetMultipleCurrencyRatioSets", serverUser, ARTypeMgr.getInstance().ObjectListToVariant(currencyCodeList, serverUser) });
    return ARTypeMgr.getInstance().ObjectListFromVariant(String.class, fields[4], serverUser);
  }
  
  /**
   * changedSince is autoboxed to Long and allowMessage is sent as 1 or 0. The request places
   * schemaName before messageType, the reverse of the parameter order.
   */
  protected List<EntryPointInfo> ARGetMultipleEntryPoints(ARServerUser serverUser,  long changedSince, List<String> entryNameList, int[]  permittedGroupList, int  messageType, String schemaName, boolean allowMessage)  throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetMultipleEntryPoints", serverUser, changedSince, ARTypeMgr.getInstance().ObjectToVariant(entryNameList, serverUser), permittedGroupList, schemaName, messageType, allowMessage ? 1 : 0 } );
    return EntryPointInfo.buildGMEPResponse(fields, serverUser);
  }
  
  protected void ARBeginBulkEntryTransaction(ARServerUser serverUser) throws ARException
  {
    invokeNative(new Object[] { "ARBeginBulkEntryTransaction", serverUser });
  }
  
  /**
   * bulkEntryMode is boxed as sent; the per-entry results are built from slot 4 as BulkEntryReturn
   * items.
   */
  protected List<BulkEntryReturn> AREndBulkEntryTransaction(ARServerUser serverUser,  int bulkEntryMode) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "AREndBulkEntryTransaction", serverUser,  bulkEntryMode } );
    return  ARTypeMgr.getInstance().ObjectListFromVariant(BulkEntryReturn.class, fields[4], serverUser);
  }
  
  /**
   * State names come from slot 3.
   */
  protected List<String> ARGetListApplicationState(ARServerUser serverUser) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetListApplicationState", serverUser } );
    return ARTypeMgr.getInstance().ObjectListFromVariant(String.class, fields[3], serverUser);
  }
  
  /**
   * The state string comes from slot 4.
   */
  protected String ARGetApplicationState(ARServerUser serverUser, String aplicationName) throws ARException
  {
    Object[] fields = invokeNative(new Object[] { "ARGetApplicationState", serverUser, aplicationName } );
    return ConversionUtil.getStringValue(fields[4]);
  }
  
  protected void ARSetApplicationState(ARServerUser serverUser, String applicationName,  String applicationState) throws ARException
  {
    invokeNative(new Object[] { "ARSetApplicationState", serverUser, applicationName,  applicationState  });
  }
  
  protected void ARSignal(ARServerUser serverUser,  Map<SignalType, String> signals) throws ARException
  {
  }
  
  /**
   * Asks the server only while the static cache is null, then serves later calls from it for all
   * proxies. If slot 3 converts to null, the cache stays null and the next call asks again.
   */
  protected String ARInitApiSourceGuid(ARServerUser serverUser) throws ARException
  {
	 if(apiSourceGuid == null)
	 {
      Object[] fields = invokeNative(new Object[]{ "ARInitApiSourceGuid", serverUser});
      apiSourceGuid = ConversionUtil.getStringValue(fields[3]);
      logger.info("Api source is identified as: " + apiSourceGuid);
     }
     return apiSourceGuid;
  }
  
  /**
   * The single native entry point behind invokeNative: it takes the packed argument array and
   * returns the reply array whose first two elements invokeNative checks.
   */
  protected native Object eval(Object args) throws ARException;
  
  /**
   * Chooses a library-name suffix from the os.arch system property; only "IA64N" and "IA64W" get
   * one.
   */
  private static String getArchSuffix()
  {
    String arch = System.getProperty("os.arch");
    if ("IA64N".equals(arch))
      return "_hpia32";
    if ("IA64W".equals(arch))
      return "_hpia64";
    return "";
  }
  
  @Override
  protected ApiValueBase ARGetSessionConfiguration(ApiUserContextI apiContext, int parameterID) throws ARException {
	return null;
  }
	
  @Override
  protected String ARInitApiSourceGuid(ApiUserContextI apiContext) throws ARException {
	return null;
  }
	
  @Override
  protected void ARSetLogging(ApiUserContextI apiContext, Object loggingInfo) throws ARException {
	  
  }
  
  @Override
  protected void releaseARServerUser(ApiUserContextI apiContext) throws ARException {
	  
  }
  
  /**
   * Forwards to the ARServerUser overload by cast, so a context of any other ApiUserContextI type
   * fails with ClassCastException; setProxyProperties reaches the native call through here.
   */
  @Override
  public void ARSetSessionConfiguration(ApiUserContextI apiContext, int parameterID, ApiValueBase value) throws ARException {
	  ARSetSessionConfiguration((ARServerUser)apiContext, parameterID, value);
  }	 
  
  @Override
  public long ARTermination(ApiUserContextI apiContext) throws ARException {
	  return 0;
  }
  
  @Override
  public void ARVerifyUser(ApiUserContextI apiContext) throws ARException {
	  
  }
}
