package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class has a one-to-one mapping between its methods and the AR API methods. This is for internal use only.
 * There isn't too much processing here, it simply converts java objects to the arrays
 * of objects that the JNI layer is expecting it to be.
 */
public class Proxy {
    /**
     * Session identifier of this proxy; the class only stores and returns it through setSessionId
     * and getSessionId and does not put it into any request array, so it stays 0 until a caller
     * sets it.
     */
    private long m_sessionId;
    /**
     * Last-used time of this proxy; the constructor resets it to 0 as its final step, and
     * afterwards only the two accessors read or change it.
     */
    private long m_lastUsedTime;
    /**
     * Per-instance guard for initializeSCB; once it is set to true, even after a failed fetch,
     * that instance never asks for the server character set again.
     */
    private boolean serverCharSetInitialized = false;

    private static Logger logger = Logger.getLogger(Proxy.class);

    /**
     * Set to true only when NativeLibraryLoader.load reports success. The constructor, callNative
     * and releaseARServerUser read it without holding a lock, so volatile is what makes the write
     * done inside the synchronized loader visible to other threads.
     */
    private static volatile boolean nativeLibLoaded = false;
    /**
     * Marks that a load has been tried, so a failed load is not retried for the life of the class.
     * It stays false when loadNativeLibrary returns early for JRPC mode with the load mode OFF, so
     * a later call reads the configuration again.
     */
    private static volatile boolean nativeLoadAttempted = false;

    /**
     * Values compared with Config.getJniLoadMode(). With JRPC mode on, OFF makes loadNativeLibrary
     * skip the library, OPTIONAL loads it only for a proxy built with isNativeMethodCalled true,
     * and MANDATORY forces the load attempt and is also the only mode in which initializeSCB
     * fetches the server character set.
     */
    private static final int JNI_LOAD_MODE_OFF = 0;
    private static final int JNI_LOAD_MODE_OPTIONAL = 1;
    /**
     * Protected, unlike the other two modes, so subclasses can test for the mandatory mode
     * themselves.
     */
    protected static final int JNI_LOAD_MODE_MANDATORY = 2;

    /**
     * Shared by all Proxy instances. ARInitApiSourceGuid fills it on its first successful call and
     * returns the cached value afterwards; setProxyProperties sends it as session configuration
     * 1960 whenever the user has no reserved parameter of its own.
     */
    private static String apiSourceGuid = null;

    // This is called once when the class is loaded.
    static
    {
    	// Runs once, when the class is initialised and before any constructor. Catching Throwable
    	// means a failure while loading the type manager is only logged and does not stop the
    	// class from loading; every conversion in the API methods below goes through
    	// ARTypeMgr.getInstance().
    	try {
            // get the type manager started.
    		ARTypeMgr.getInstance().loadAll();
    	}
    	catch (Throwable t) {
        	logger.error("Could not load the Type Manager", t);
    	}
    }

    /**
     * Load the native library onto this machine.
     */
    private synchronized static void loadNativeLibrary () {
        // The method is static and synchronized, so constructors on several threads queue here and
        // only the first of them can get past this check to the actual load.
        if (nativeLoadAttempted)
            return;
        
        // Configuration is read afresh on each call that gets this far. It is not cached because
        // nativeLoadAttempted is not set on the early-return path below.
        boolean jrpcMode = Config.getInstance().getJrpcMode();
        int jniLoadMode = Config.getInstance().getJniLoadMode();
        
        // in JRPC mode with the JNI load mode switched off the native library is not needed
        if (jrpcMode && jniLoadMode == JNI_LOAD_MODE_OFF) 
            return;

        // Guards against loading twice. Only one thread can be inside this synchronized method at
        // a time, and nativeLoadAttempted is already true once a load has been tried, so in
        // practice this is a second check on the same condition.
        if (!nativeLibLoaded) {
            // The name is a fixed prefix plus getArchSuffix(); for example, with an os.arch of
            // IA64W it becomes arjni75_hpia64, and on any architecture not matched there the
            // suffix is empty and the name is the prefix alone.
            String libName = "arjni75" + getArchSuffix();
            // Set before the load itself, so even when NativeLibraryLoader.load returns false or
            // throws, later calls return at the first check without trying again.
            nativeLoadAttempted = true;
            nativeLibLoaded = NativeLibraryLoader.load(Proxy.class, libName);
        }
    }

    /**
     * Creates a proxy that is treated as calling native methods, so the native library gets loaded.
     */
    public static void IsNativeMethodAccessible() {
        // Builds a throwaway proxy with isNativeMethodCalled true, so in JRPC mode with the
        // OPTIONAL load mode the constructor still loads the library and runs ARInitialization.
        // The getSessionId call only reads the new object's field, which is 0 at that point.
        new Proxy(true).getSessionId();
    }

    protected Proxy() {
    	// Delegates with isNativeMethodCalled false, so the OPTIONAL clause of the load condition
    	// never fires for proxies built this way; the other clauses still can.
    	this(false);
    }
    
    protected Proxy(boolean isNativeMethodCalled) {
        // Traced examples: JRPC off gives a load attempt in every mode; JRPC on with MANDATORY
        // gives an attempt; JRPC on with OPTIONAL and a false flag attempts only when the object
        // is neither a ProxyJRpcBase nor a ProxyJRpc. JRPC on with OFF can still pass this
        // condition through the instance clause, but loadNativeLibrary then returns before loading
        // anything.
        boolean jrpcMode = Config.getInstance().getJrpcMode();
        int jniLoadMode = Config.getInstance().getJniLoadMode();
        // * loading native library is needed in the following case:
        //      - not in JRPC mode
        //      - jniLoadMode set to mandatory
        //      - jniLoadMode set to optional and also native methods are called
        //      - this is neither a ProxyJRpcBase nor a ProxyJRpc
        if (!jrpcMode || jniLoadMode == JNI_LOAD_MODE_MANDATORY ||
            (jniLoadMode == JNI_LOAD_MODE_OPTIONAL && isNativeMethodCalled) ||
            (!(this instanceof ProxyJRpcBase) && !(this instanceof ProxyJRpc) && (this instanceof Proxy))) {
            // loadNativeLibrary declares no checked exception, so this catch only covers
            // ARInitialization; an unchecked exception from the loader propagates out of the
            // constructor.
            try {
                // Must run before ARInitialization, because the native method can only be invoked
                // once the library that implements it is loaded; the nativeLibLoaded check between
                // them keeps ARInitialization from being called when the load failed.
                loadNativeLibrary();
                logger.debug("called native ARInitialization");
                // ARInitialization runs on every qualifying construction once the library is
                // loaded, not once per class. loadNativeLibrary is the part that runs at most once.
                if (nativeLibLoaded)
                    ARInitialization();
            }
            catch (ARException e) {
                // The proxy is still constructed after this error, and whether later API calls can
                // work depends only on nativeLibLoaded, which callNative checks on every call.
                logger.error("Could not load the native library.", e);
            }
        }
        m_lastUsedTime = 0;
    }

    /**
     * Applies the session configuration, server port and logging settings of the given user.
     */
    protected void setProxyProperties(ARServerUser ctx) throws ARException
    {
        // A null user means no session configuration, port or logging is applied and no native
        // call is made at all.
        if (ctx == null)
            return;
        
        // Each setting below is a separate round trip through callNative. If any one of them
        // throws, the remaining settings, the port call and the logging call are all skipped, and
        // the user is left partly configured.
        ARSetSessionConfiguration(ctx, 1,
                                  new Value(ctx.getChunkResponseSize()));
        
        ARSetSessionConfiguration(ctx, 2,
                                  new Value(ctx.getTimeoutNormal()));
        
        ARSetSessionConfiguration(ctx, 3,
                                  new Value(ctx.getTimeoutLong()));
        
        ARSetSessionConfiguration(ctx, 4,
                                  new Value(ctx.getTimeoutXLong()));
        
        // The queue number is cast to long before it is wrapped, so this setting goes through the
        // Value constructor that takes a long.
        ARSetSessionConfiguration(ctx, 5,
                                  new Value((long) ctx.getServerRpcQueueNumber()));
        
        ARSetSessionConfiguration(ctx, 7,
                                  new Value(ctx.getClientType()));
        
        ARSetSessionConfiguration(ctx, 8,
        						  new Value(ctx.getVUIType()));
        
        // The boolean is sent as the int 1 or 0.
        ARSetSessionConfiguration(ctx, 9,
        						  new Value(ctx.getOverridePrevIP() ? 1 : 0));

        // A non-null reserved parameter on the user takes precedence. Otherwise
        // ARInitApiSourceGuid supplies the value, which costs an extra native call only the first
        // time it succeeds anywhere in the process.
        ARSetSessionConfiguration(ctx, 1960,
                                  new Value(ctx.getReservedParam1() != null ? ctx.getReservedParam1() : ARInitApiSourceGuid(ctx)) );

        // set the port and rpc queue number
        if (ctx.getPort() != 0 || ctx.getServerRpcQueueNumber() != 0) {
            ARSetServerPort(ctx, ctx.getPort(), ctx.getServerRpcQueueNumber());
        }

        // set the logging on the server and initiate the creation of a log file.
        ARSetLogging(ctx, ctx.getLogging());
    }

    /**
     * Returns the stored identifier only; no native call is made.
     */
    protected long getSessionId()
    {
    	return m_sessionId;
    }

    protected void setSessionId(long id)
    {
    	m_sessionId = id;
    }

    protected void setLastUsedTime(long time)
    {
    	m_lastUsedTime = time;
    }

    protected long getLastUsedTime()
    {
    	return m_lastUsedTime;
    }

    /**
     * Ends the native side for a user through ARTermination. It does nothing when the library
     * never loaded or the user is null, so it can be called on any proxy without a check first.
     */
    protected void releaseARServerUser(ARServerUser ctx) throws ARException
    {
    	if (nativeLibLoaded && ctx != null)
    	{
            logger.debug("called native ARTermination");
            ARTermination(ctx);
    	}
    }

    /*****************************************************************************************

        AR API.

       The majority of these methods make assumptions about the type and the position of the parameters
       of the AR API methods. If these are changed in the AR API then all theses methods will have to
       be updated accordingly.

    ******************************************************************************************/

    protected String ARCreateEntry(ARServerUser ctx, String schema, Entry pEntry) throws ARException {
        // The entry is converted to its variant form before the call, and the id read from the
        // reply is also written back into pEntry, so the caller's Entry object carries the new id
        // as well as receiving it as the return value.
        String eid = ConversionUtil.getStringValue(
                         callNative(new Object [] { "ARCreateEntry", ctx, schema,
                                                    ARTypeMgr.getInstance().ObjectToVariant(pEntry, ctx)   })[5]);  // 5 is ARCreateEntry reply result!
        pEntry.setEntryId(eid);
        return eid;
    }

    /**
     * The eid is split by Entry.splitEntryId before sending. The returned Entry gets its id from
     * the eid argument, not from anything in the reply, so it carries the caller's id string
     * exactly as given.
     */
    protected Entry ARGetEntry(ARServerUser ctx, String schema, String eid, int[] fieldIdList) throws ARException {
        Object value =
            ARTypeMgr.getInstance().ObjectFromVariant(
                Entry.class,
                callNative(new Object [] { "ARGetEntry", ctx, schema,
                                           Entry.splitEntryId(eid), fieldIdList   })[6],  // 6 is ARGetEntry reply result
                ctx);
        ((Entry)value).setEntryId(eid);
        return (Entry) value;
    }

    protected List<EntryListInfo> ARGetListEntry(ARServerUser ctx,
                                           String schema,
                                           QualifierInfo qual,
                                           int firstRetrieve,
                                           int maxRetrieve,
                                           List<EntryListFieldInfo> sortFieldList,
                                           List<SortInfo> entrySort,
                                           boolean getListCount,
                                           OutputInteger numMatches) throws ARException
    {
        // The qualifier and both sort lists are each converted by ARTypeMgr. firstRetrieve,
        // maxRetrieve and getListCount are sent as given.
        Object[] rep =
            callNative(new Object [] { "ARGetListEntry", ctx, schema, ARTypeMgr.getInstance().ObjectToVariant(qual, ctx),
                                       ARTypeMgr.getInstance().ObjectToVariant(sortFieldList, ctx),
                                       ARTypeMgr.getInstance().ObjectToVariant(entrySort, ctx), firstRetrieve, maxRetrieve,
                                       getListCount   } );

        // the method can return the number of matches on the server in parameter 11, the 12th parameter.
        if (numMatches != null)
            numMatches.setValue(ConversionUtil.getIntValue(rep[11]));  // 11 is ARGetListEntry reply number of matches result!

        // ObjectListFromVariant returns a raw List, which is handed back as List<EntryListInfo>
        // without a checked conversion.
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(EntryListInfo.class, rep[10], ctx);  // 10 is ARGetListEntry reply entry list result!
        return value;
    }

    protected List<Entry> ARGetMultipleEntries(ARServerUser ctx, 
                                               String schema,
                                               List<String> eids,
                                               int[] fieldIds) throws ARException
    {
        // The array has exactly one slot per id and keeps the list's order. A null eids list fails
        // here with a NullPointerException, before any native call is made.
        Object[] tEntries=new Object[eids.size()];
        int index = 0;
        for (Iterator<String> iter = eids.iterator(); iter.hasNext();) {
            tEntries[index++] = Entry.splitEntryId((String)iter.next());
        }
        Object[] tVariant = callNative(new Object[] { "ARGetMultipleEntries",
        		  									  ctx,
        		  									  schema,
        		  									  tEntries,
        		  									  fieldIds });
        // The raw reply is built into Entry objects together with the original, unsplit id strings
        // from eids.
        return Entry.buildGMEResponse(tVariant, eids, ctx);
    }

    protected List<Entry> ARGetListEntryWithFields(ARServerUser ctx,
                                             String schema,
                                             QualifierInfo qualifierInfo,
                                             int firstRetrieve,
                                             int maxRetrieve,
                                             List<SortInfo> sortList,
                                             int[] fieldIds,
                                             boolean getCount,
                                             OutputInteger numMatches) throws ARException
    {

        // Wraps each field id in an EntryListFieldInfo; for example, {1, 8} gives two items in
        // that order. With null or empty fieldIds the list stays empty but is still converted and
        // sent.
        List<EntryListFieldInfo> fieldList = new ArrayList<EntryListFieldInfo>();
        if(fieldIds != null && fieldIds.length > 0) {
        	for(int i = 0; i < fieldIds.length; i++) {
        		fieldList.add(new EntryListFieldInfo(fieldIds[i]));
        	}
        }
        Object[] rep = callNative(new Object[] { "ARGetListEntryWithFields",
        									     ctx,
        									     schema,
        									     ARTypeMgr.getInstance().ObjectToVariant(qualifierInfo, ctx),
        									     ARTypeMgr.getInstance().ObjectToVariant(fieldList, ctx),
        									     ARTypeMgr.getInstance().ObjectToVariant(sortList, ctx),
        									     firstRetrieve,
        									     maxRetrieve,
        									     getCount });
        // Same slots as ARGetListEntry: 11 holds the match count and 10 the entry list, which
        // buildGLEWFResponse turns into Entry objects. The count is read only when a holder is
        // supplied.
        if(numMatches != null)
        	numMatches.setValue(ConversionUtil.getIntValue(rep[11]));
        return ARTypeMgr.buildGLEWFResponse((Object[]) rep[10], ctx);
    }
    
    protected Entry ARGetOneEntryWithFields(ARServerUser ctx,
            String schema,
            QualifierInfo qualifierInfo,
            List<SortInfo> sortList,
            int[] fieldIds,
            boolean getCount,
            OutputInteger numMatches) throws ARException
    {
    	throw new ARException(2, 98);
    }

    protected int ARGetListEntryBlocks(ARServerUser ctx,
                                             String schema,
                                             QualifierInfo qualifierInfo,
                                             int firstRetrieve,
                                             int maxRetrieve,
                                             int entriesPerBlock,
                                             List<SortInfo> sortList,
                                             int[] fieldIds,
                                             boolean getCount,
                                             OutputInteger blocksRetrieved,
                                             OutputInteger nextBlock,
                                             OutputInteger numMatches) throws ARException
    {
    	// Built the same way as in ARGetListEntryWithFields: null or empty fieldIds gives an empty
    	// list, which is still sent.
    	List<EntryListFieldInfo> fieldList = new ArrayList<EntryListFieldInfo>();
        if(fieldIds != null && fieldIds.length > 0) {
        	for(int i = 0; i < fieldIds.length; i++) {
        		fieldList.add(new EntryListFieldInfo(fieldIds[i]));
        	}
        }
        Object[] rep = callNative(new Object[] { "ARGetListEntryBlocks",
        	   								     ctx,
        	   								     schema,
        	   								     ARTypeMgr.getInstance().ObjectToVariant(qualifierInfo, ctx),
        	   								     ARTypeMgr.getInstance().ObjectToVariant(fieldList, ctx),
        	   								     ARTypeMgr.getInstance().ObjectToVariant(sortList, ctx),
        	   								     firstRetrieve,
        	   								     maxRetrieve,
        	   								     entriesPerBlock,
        	   								     getCount });
        // blocksRetrieved and numMatches are written without null checks, so callers must always
        // supply both; nextBlock alone is optional. The value returned by the method comes from
        // slot 11, read through GetAt like the three outputs.
        blocksRetrieved.setValue(ConversionUtil.getIntValue(ARTypeMgr.GetAt(rep, 12)));
        if(nextBlock != null)
        	nextBlock.setValue(ConversionUtil.getIntValue(ARTypeMgr.GetAt(rep, 13)));
        numMatches.setValue(ConversionUtil.getIntValue(ARTypeMgr.GetAt(rep, 14)));
        return ConversionUtil.getIntValue(ARTypeMgr.GetAt(rep, 11));
    }

    protected List<Entry> ARGetEntryBlock(ARServerUser ctx, int blockId, int nextBlockId) throws ARException
    {
        Object[] rep =
        	callNative(new Object [] { "ARGetEntryBlock", ctx, blockId, nextBlockId});
        // The block's entries are built by buildGLEWFResponse with a null user rather than the ctx
        // passed in here.
        return ARTypeMgr.buildGLEWFResponse((Object[]) rep[5], null);
    }

    protected void ARFreeEntryBlock(ARServerUser ctx, int blockId) throws ARException
    {
        // The reply is not read; only an exception thrown by callNative reports a failure.
        Object[] rep =
            callNative(new Object [] { "ARFreeEntryBlock", ctx, blockId});
    }

    protected void ARDeleteEntry(ARServerUser ctx, String schema, String eid, int options) throws ARException {
        // The eid is split before sending and the reply is not read, so success is reported only
        // by the absence of an exception.
        Object[] rep = callNative(new Object [] { "ARDeleteEntry", ctx, schema,
                                                  Entry.splitEntryId(eid), options } );
    }

    protected void ARSetEntry(ARServerUser ctx, String schema, String eid, Entry pEntry, Timestamp updateTime,
                               int option) throws ARException {
        // A null eid falls back to the id stored on pEntry, so in that case pEntry must be
        // non-null or getEntryId throws a NullPointerException before any native call.
        String cEntryId = eid != null ? eid : pEntry.getEntryId();
        // The update time passes through ConversionUtil.getARTimestamp and the option goes
        // unchanged. No reply slot is read.
        callNative(new Object [] { "ARSetEntry", ctx, schema,
                                                  Entry.splitEntryId(cEntryId),
                                                  ARTypeMgr.getInstance().ObjectToVariant(pEntry, ctx),
                                                  ConversionUtil.getARTimestamp(updateTime),
                                                  option   } );
    }

    protected Entry ARServiceEntry(ARServerUser ctx, String schema, String eid, Entry pEntry, int[] fieldIdList) throws ARException {
        // The id comes from eid first, then from pEntry when eid is null. If both are unavailable,
        // a null id is passed to splitEntryId.
        String cEntryId = eid;
        if (cEntryId == null)
        {
            if (pEntry != null)
                cEntryId = pEntry.getEntryId();  // might be null anyway
        }

        Object[] rep = callNative(new Object [] { "ARServiceEntry", ctx, schema, Entry.splitEntryId(cEntryId),
                                                  ARTypeMgr.getInstance().ObjectToVariant(pEntry, ctx), fieldIdList   } );

        Object value = ARTypeMgr.getInstance().ObjectFromVariant(Entry.class, rep[7], ctx);   // 7 is ARServiceEntry reply result.
        return (Entry) value;
    }

    protected String ARXMLServiceEntry(ARServerUser ctx, String schema, String protocol, String encoding,
                                       String rootLabel, String rootNamespace, String xmlDoc) throws ARException {
        // The six strings are sent in parameter order, after the operation name and user.
        Object[] rep = callNative(new Object [] { "ARXMLServiceEntry", ctx, schema, protocol,
                                                  encoding, rootLabel, rootNamespace, xmlDoc   } );
        return ConversionUtil.getStringValue(rep[9]);   // 9 is ARXMLServiceEntry reply result.
    }

    protected String ARMergeEntry(ARServerUser ctx, String schema, Entry pEntry, int mergeType) throws ARException {
        // The reply is not read. The returned id is whatever was already set on pEntry before the
        // call, and a null pEntry fails on getEntryId after the call has been made.
        Object[] rep = callNative(new Object [] { "ARMergeEntry", ctx, schema,
        		ARTypeMgr.getInstance().ObjectToVariant(pEntry, ctx), mergeType   } );

        return (pEntry.getEntryId());
    }

    protected void ARCreateForm(ARServerUser ctx, Form schema) throws ARException {
    	// The current operation is set before toVariant builds the request, so the user already
    	// carries this name while the conversion runs; callNative then sets it again from element
    	// 0 of the array that toVariant returns.
    	ctx.setCurrentOp("ARCreateSchema");
        callNative((Object[]) schema.toVariant(ctx));
    }

    protected Form ARGetForm(ARServerUser ctx, String schema, FormCriteria criteria) throws ARException {          
        // A null criteria sends FormCriteria.DEFAULT_CRITERIA; otherwise the
        // properties-to-retrieve value goes in the slot just before the form name. The whole reply
        // array is handed to Form.createInstance.
        Object[] value = callNative(new Object [] { "ARGetSchema",
        										  ctx,
        										  (criteria == null ? 
        												  FormCriteria.DEFAULT_CRITERIA : 
        												  criteria.getPropertiesToRetrieve()),
        										  schema });
        return (Form.createInstance(value, ctx));
    }

    protected void ARSetForm(ARServerUser ctx, Form schema) throws ARException {
    	// Same sequence as ARCreateForm: the operation name is set on the user first, then the
    	// form's own variant array is sent unchanged.
    	ctx.setCurrentOp("ARSetSchema");
    	callNative((Object[]) schema.toVariant(ctx));
    }

    protected List<FormAliasInfo> ARGetListFormWithAlias(ARServerUser ctx, long changeTime, int schemaType,
                                                         String vendor, int[] tags, String appTag) throws ARException {
        // A trailing null follows appTag in the request. Two reply slots, 9 and 10, are passed
        // together to buildGLSWAResponse.
        Object[] rep = callNative(new Object [] { "ARGetListSchemaWithAlias", ctx, changeTime, schemaType,
                                                  vendor, tags, appTag, null   } );
        return FormAliasInfo.buildGLSWAResponse((Object[])rep[9], (Object[]) rep[10]);
    }

    protected List<String> ARGetListForm(ARServerUser ctx, long changeTime,
                                                          int schemaType,
                                                          String vendor,
                                                          int[] tags,
                                                          ObjectPropertyMap pMap) throws ARException {
        // The property map is converted even when it is null; ARGetListFormObjects always passes
        // null here.
        Object[] rep = callNative(new Object [] { "ARGetListSchema", ctx, changeTime, schemaType,
                                                  vendor, tags, ARTypeMgr.getInstance().ObjectToVariant(pMap, ctx)   } );
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(String.class, rep[8], ctx);

        return value;
    }

    protected List<Form> ARGetListFormObjects(ARServerUser ctx, long changeTime, int schemaType,
                                               String vendor, int[] tags, FormCriteria criteria) throws ARException {
        
    	// Costs one list call plus one ARGetForm per name; for example, three forms mean four
    	// native calls. An exception on any name discards the whole result, and the output keeps
    	// the order of the name list.
    	List<String> schemas = ARGetListForm(ctx, changeTime,
                schemaType, vendor,
                tags, null);

        Iterator<String> iter = schemas.iterator();
        List<Form> value = new ArrayList<Form>(schemas.size());

        while (iter.hasNext()) {
            value.add(ARGetForm(ctx, (String) iter.next(), criteria));
        }

        return value;
    }

    protected void ARDeleteForm(ARServerUser ctx, String schema, int deleteOption) throws ARException {
        // The reply is not read; only an exception from callNative reports failure.
        Object[] rep = callNative(new Object [] { "ARDeleteSchema", ctx, schema, deleteOption   } );
    }

    protected int ARCreateField(ARServerUser ctx, Field pField, boolean getNextId) throws ARException {
        // The display instance is converted before the request is built and is sent wrapped as a
        // one-element array.
        Object display = ARTypeMgr.getInstance().ObjectToVariant(pField.getDisplayInstance(), ctx);
        // A null field map or field limit is replaced by the array {0}. getDiary() is
        // dereferenced, so a Field without a diary fails with a NullPointerException. The int in
        // reply slot 4 is returned as the field id.
        Object[] rep = callNative(new Object [] { "ARCreateField", ctx,
        										  pField.getForm(),
        										  pField.getFieldID(),
        										  getNextId,
        										  pField.getName(),
        										  (pField.getFieldMap() == null) ?
        												  new Object[]{0}	:
        								 				  ARTypeMgr.getInstance().ObjectToVariant(pField.getFieldMap(), ctx),
        										  pField.getDataType(),
        										  pField.getFieldOption(),
        										  pField.getCreateMode(),
        										  pField.getAuditOption(),
        										  ARTypeMgr.getInstance().ObjectToVariant(pField.getDefaultValue(), ctx),
        										  ARTypeMgr.getInstance().ObjectToVariant(pField.getPermissions(), ctx),
        										  (pField.getFieldLimit() == null) ?
        												  new Object[]{0} :
        												  ARTypeMgr.getInstance().ObjectToVariant(pField.getFieldLimit(), ctx),
        										  new Object[]{display},
        										  pField.getHelpText(),
        										  pField.getOwner(),
        										  pField.getDiary().getAppendedText()});
        return ConversionUtil.getIntValue(rep[4]);
    }

    protected void ARSetField(ARServerUser ctx, Field pField) throws ARException {
        Object display = ARTypeMgr.getInstance().ObjectToVariant(pField.getDisplayInstance(), ctx);
        // Unlike create, the change flags go first, the new name is sent where create sends the
        // name, and no data type or getNextId is sent. The same {0} replacements and display
        // wrapping apply, and the reply is not read.
        Object[] rep = callNative(new Object [] { "ARSetField", ctx, pField.getChangeFlags().getPropertiesToRetrieve(),
                                                  pField.getForm(), pField.getFieldID(),
                                                  pField.getNewName(),
                                                  (pField.getFieldMap() == null) ?
                                                       new Object[]{0} 			                             :
                                                       ARTypeMgr.getInstance().ObjectToVariant(pField.getFieldMap(), ctx),
                                                  pField.getFieldOption(),
                                                  pField.getCreateMode(),
                                                  pField.getAuditOption(),
                                                  ARTypeMgr.getInstance().ObjectToVariant(pField.getDefaultValue(), ctx),
                                                  ARTypeMgr.getInstance().ObjectToVariant(pField.getPermissions(), ctx),
                                                  (pField.getFieldLimit() == null) ?
                                                       new Object[]{0}       :
                            ARTypeMgr.getInstance().ObjectToVariant(pField.getFieldLimit(), ctx),
                            new Object[]{display},
                            pField.getHelpText(),
                            pField.getOwner(),
                            pField.getDiary().getAppendedText()});
    }

    protected List<Integer> ARCreateMultipleFields(ARServerUser ctx, List<Field> fieldList) throws ARException {
    	// A null or empty list returns null, not an empty list. Each field is created by its own
    	// ARCreateField call with getNextId true; the ids come back in list order, and an
    	// exception partway through stops the loop and discards the ids gathered so far.
    	if(fieldList != null && fieldList.size() > 0) {
    		int length = fieldList.size();
    		List<Integer> result = new ArrayList<Integer>(length);
    		for(int i = 0; i < length; i++) {
    			Field field = fieldList.get(i);
    			int fieldId = ARCreateField(ctx, field, true);
    			result.add(Integer.valueOf(fieldId));
    		}
    		return result;
    	} else {
    		return null;
    	}
    }

    protected void ARSetMultipleFields(ARServerUser ctx, List<Field> fieldList) throws ARException {
    	// A null or empty list does nothing. Each field is a separate native call, so a failure
    	// stops the loop with the earlier fields already sent.
    	if(fieldList != null) {
    		for(int i = 0; i < fieldList.size(); i++) {
    			Field field = (Field)fieldList.get(i);
    			ARSetField(ctx, field);
    		}		
    	}	
    }

    protected List<Integer> ARGetListField(ARServerUser ctx, String schema, int schemaType,
                                                          long changeTime) throws ARException {
        // ObjectListFromVariant returns a raw List, which is handed back as List<Integer>.
        Object[] rep = callNative(new Object [] { "ARGetListField", ctx, schema, schemaType, changeTime   } );
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, rep[6], ctx); // 6 is ARGetListField reply result
                                                                                            // which is an array of integers.
        return value;
    }

    protected Field ARGetField(ARServerUser ctx, String schema, int fieldId, FieldCriteria criteria) throws ARException {
        // A null criteria sends FieldCriteria.DEFAULT_CRITERIA. The whole reply array, not a
        // single slot, is handed to Field.createInstance.
        Object[] value = callNative(new Object[] { "ARGetField",
        										 ctx,
        										 (criteria == null ? 
        												 FieldCriteria.DEFAULT_CRITERIA : 
        												 criteria.getPropertiesToRetrieve() ),
        										 schema,
        										 fieldId });
        return Field.createInstance(value, ctx);
    }

    protected List<Field> ARGetListFieldObjects(ARServerUser ctx, String schema, int schemaType, 
                                                              long changeTime, FieldCriteria criteria) throws ARException {
        // Turns the id list into an int[] for a single ARGetMultipleFields call; for example, ids
        // [1, 2, 7] become int[]{1, 2, 7} and cost two native calls in total. A null or empty id
        // list returns a new empty list after just the one list call.
        List<Integer> fieldIds = ARGetListField(ctx, schema, schemaType, changeTime);
        if (fieldIds != null && fieldIds.size() > 0)
        {
        	int index=0;
        	int[] fields = new int[fieldIds.size()];
        	for(Iterator<Integer> iter=fieldIds.iterator(); iter.hasNext();)
        		fields[index++] = ((Integer)iter.next()).intValue();
        	return ARGetMultipleFields(ctx, schema, fields, criteria);
        }
        return new ArrayList<Field>();
    }

    protected List<Field> ARGetMultipleFields(ARServerUser ctx,
                                        String schema,
                                        int[] fieldIds,
                                        FieldCriteria criteria) 
    											throws ARException
    {
        // A null criteria sends the default; all ids travel in one request, and the whole reply is
        // handed to buildGMFResponse.
        Object[] tVariant = callNative(new Object[] { "ARGetMultipleFields",
        		  									  ctx,
        		  									  (criteria == null ? 
        		  											  FieldCriteria.DEFAULT_CRITERIA : 
        		  											  criteria.getPropertiesToRetrieve()),
        		  									  schema,
        		  									  fieldIds });
        return Field.buildGMFResponse(tVariant, ctx);
    }

    protected void ARDeleteField(ARServerUser ctx, String schema, int fieldId, int option) throws ARException {
        Object[] rep = callNative(new Object [] { "ARDeleteField", ctx, schema, fieldId, option   } );
    }

    protected void ARDeleteMultipleFields(ARServerUser ctx, String schema, 
                                             int[] fieldIdList, int option) throws ARException {
        // All ids travel in one request; the reply is not read.
        Object[] rep = callNative(new Object[] { "ARDeleteMultipleFields",
        	ctx,
        	schema,
        	fieldIdList,
        	option
        	});
    }

    protected void ARCreateFilter(ARServerUser ctx, Filter filter) throws ARException {
        

        // The form list is sent as the pair {1, converted list}; ARSetFilter, both escalation
        // methods and both active link methods build it the same way.
        Object consFormList[] = {new Integer(1), ARTypeMgr.getInstance().ObjectListToVariant(filter.getFormList(),ctx)};
        Object cQualifier =ARTypeMgr.getInstance().ObjectToVariant(filter.getQualifier(),ctx);
        // Both action lists are converted with the flag false here, whereas ARSetFilter passes
        // true for the same lists.
        Object cActionList = Action.ConvertActionListToVariant((List) filter.getActionList(),false, ctx);

        Object cElseActionList = Action.ConvertActionListToVariant((List) filter.getElseList(),false, ctx);

        // getDiary() is dereferenced, so the filter must carry a diary.
        String appendedText = filter.getDiary().getAppendedText();
        Object cObjPropList = ARTypeMgr.getInstance().ObjectToVariant(filter.getProperties(), ctx);


        // The native layer reads arguments by position, so this order must be kept: order and
        // operation set are boxed as Integer, enable goes as 1 or 0, and the two error-handling
        // values come last. The reply is not read.
        Object[] rep = callNative(new Object[] { "ARCreateFilter",
        	ctx,
        	filter.getName(),
        	new Integer(filter.getOrder()),
        	consFormList,
        	new Integer(filter.getOpSet()),
        	(filter.isEnable() ? 1 : 0), 
			cQualifier,
        	cActionList,
        	cElseActionList,
        	filter.getHelpText(),
        	filter.getOwner(),
        	appendedText,
        	cObjPropList,
        	filter.getErrorFilterOptions(),
        	filter.getErrorHandlingFilter()
        	});
    }

    protected Filter ARGetFilter(ARServerUser ctx, String schema, FilterCriteria criteria,
                                           Filter filter) 
                        	throws ARException {
       
        // A null criteria sends FilterCriteria.DEFAULT_CRITERIA. The reply is read into the filter
        // passed in, so callers such as ARGetListFilterObjects can supply an instance they built
        // themselves.
        Object[] value = callNative(new Object[] { "ARGetFilter",
        		  								 ctx,
        		  								 (criteria == null ? 
        		  										 FilterCriteria.DEFAULT_CRITERIA : 
        		  										 criteria.getPropertiesToRetrieve()),
        		  								 schema });
        
        // Only when no filter is supplied is a new one made, through the user's
        // ExtendedClassRegistry, so a registered subclass of Filter can be returned.
        if (filter == null)
            filter = ExtendedClassRegistry.newInstance(ctx == null ? null : ctx.getExtendedClassRegistry(), Filter.class);

        filter.fromVariant(value, ctx);
        return filter;
    }

    protected void ARSetFilter(ARServerUser ctx, Filter filter) throws ARException
    {
        Object consFormList[] = {new Integer(1), ARTypeMgr.getInstance().ObjectListToVariant(filter.getFormList(),ctx)};
        Object cQualifier =ARTypeMgr.getInstance().ObjectToVariant(filter.getQualifier(),ctx);
        // The action lists use the flag true here, while ARCreateFilter uses false.
        Object cActionList = Action.ConvertActionListToVariant((List) filter.getActionList(),true, ctx);

        Object cElseActionList = Action.ConvertActionListToVariant((List) filter.getElseList(),true, ctx);

        String appendedText = filter.getDiary().getAppendedText();
        Object cObjPropList = ARTypeMgr.getInstance().ObjectToVariant(filter.getProperties(), ctx);


        // Request layout differs from create: the change flags come first as an Integer, and both
        // the current name and the new name are sent before the order. The reply is not read.
        Object[] rep = callNative(new Object[] { "ARSetFilter",
        								  ctx,
        								  new Integer(filter.getChangeFlags().getPropertiesToRetrieve()),
        								  filter.getName(),
        								  filter.getNewName(),
        								  new Integer(filter.getOrder()),
        								  consFormList,
        								  new Integer(filter.getOpSet()),
        								  (filter.isEnable() ? 1 : 0), 
        								  cQualifier,
        								  cActionList,
        								  cElseActionList,
        								  filter.getHelpText(),
        								  filter.getOwner(),
        								  appendedText,
        								  cObjPropList,
        								  filter.getErrorFilterOptions(),
        								  filter.getErrorHandlingFilter()
        								  });
    }

    protected List<String> ARGetListFilter(ARServerUser ctx, String schema, long changeTime,
                                                             ObjectPropertyMap pMap)
                                                    throws ARException
    {
        // changeTime is boxed as a Long, and the property map is converted even when null.
        Object[] rep = callNative(new Object []{"ARGetListFilter",
        ctx,
        schema,
        new Long(changeTime),
        ARTypeMgr.getInstance().ObjectToVariant(pMap, ctx)
        });
    	
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(String.class, rep[6], ctx);     // 6 is ARGetListFilter reply result!
        return value;
    }

    protected List<Filter> ARGetListFilterObjects(ARServerUser ctx, String schema, long changeTime,
                                                                FilterCriteria criteria) 
    										  throws ARException {
        // Fetches the name list with a null property map, then makes one ARGetFilter call per
        // name, each into a filter made through the user's registry. N names cost N+1 native
        // calls, the output keeps name order, and any failure aborts the whole list.
        List<String> filterNames = ARGetListFilter(ctx, schema, changeTime, null);

        Iterator<String> iter = filterNames.iterator();
        List<Filter> value = new ArrayList<Filter>(filterNames.size());

        while (iter.hasNext())
        {
            Filter filter = ExtendedClassRegistry.newInstance(ctx == null ? null : ctx.getExtendedClassRegistry(), Filter.class);
            ARGetFilter(ctx, (String) iter.next(), criteria, filter);
            value.add(filter);
        }
        return value;
    }

    protected List<Filter> ARGetMultipleFilters(ARServerUser ctx,
    										 long changeTime,
    										 List<String> filterNames,
    										 FilterCriteria criteria) 
    								throws ARException
    {
    	// All names travel in one request with the boxed changeTime, and the whole reply is handed
    	// to Filter.buildGMFResponse.
    	Object[] tVariant = callNative(new Object[] { "ARGetMultipleFilters",
    												  ctx,
    												  new Long(changeTime),
    												  ARTypeMgr.getInstance().ObjectToVariant(filterNames, ctx) });
		return Filter.buildGMFResponse(tVariant, ctx);
    }

    protected void ARDeleteFilter(ARServerUser ctx, String filter, int option) throws ARException {
        // The reply is not read.
        Object[] rep = callNative(new Object [] { "ARDeleteFilter", ctx, filter, option   } );
    }

    protected void ARCreateEscalation(ARServerUser ctx, Escalation escalation) throws ARException {

        // The escalation time is converted first. Unlike a filter, an escalation request carries
        // no order value.
        Object escTm = ARTypeMgr.getInstance().ObjectToVariant(escalation.getEscalationTm(), ctx);
        Object consFormList[] = {new Integer(1), ARTypeMgr.getInstance().ObjectListToVariant(escalation.getFormList(),ctx)};
        Object cQualifier =ARTypeMgr.getInstance().ObjectToVariant(escalation.getQualifier(),ctx);
        // Create uses the flag false for both action lists; ARSetEscalation uses true.
        Object cActionList = Action.ConvertActionListToVariant((List) escalation.getActionList(),false, ctx);

        Object cElseActionList = Action.ConvertActionListToVariant((List) escalation.getElseList(),false, ctx);

        String appendedText = escalation.getDiary().getAppendedText();
        Object cObjPropList = ARTypeMgr.getInstance().ObjectToVariant(escalation.getProperties(), ctx);


        // Arguments are positional: name, time, form list, enable as 1 or 0, qualifier, both
        // action lists, help, owner, diary text and properties. The reply is not read.
        Object[] rep = callNative(new Object[] { "ARCreateEscalation",
        										 ctx,
        										 escalation.getName(),
        										 escTm,
        										 consFormList,
        										 (escalation.isEnable() ? 1 : 0), 
        										 cQualifier,
        										 cActionList,
        										 cElseActionList,
        										 escalation.getHelpText(),
        										 escalation.getOwner(),
        										 appendedText,
        										 cObjPropList });
        
    }

    protected Escalation ARGetEscalation(ARServerUser ctx, String schema,
                                         EscalationCriteria criteria,
                                         Escalation escalation) throws ARException {
        

        // A null criteria sends EscalationCriteria.DEFAULT_CRITERIA. The reply is read into the
        // supplied escalation, or into a new one from the user's registry when none is given.
        Object[] value = callNative(new Object[] { "ARGetEscalation",
        		  ctx,
        		  (criteria == null ? 
        				  EscalationCriteria.DEFAULT_CRITERIA : 
        				  criteria.getPropertiesToRetrieve() ),
        		  schema });
        
        if (escalation == null)
            escalation = ExtendedClassRegistry.newInstance(ctx == null ? null : ctx.getExtendedClassRegistry(), Escalation.class);

        escalation.fromVariant(value, ctx);
        return escalation;
    }

    protected void ARSetEscalation(ARServerUser ctx, Escalation escalation) throws ARException
    {
        Object escTm = ARTypeMgr.getInstance().ObjectToVariant(escalation.getEscalationTm(), ctx);
        Object consFormList[] = {new Integer(1), ARTypeMgr.getInstance().ObjectListToVariant(escalation.getFormList(),ctx)};
        Object cQualifier =ARTypeMgr.getInstance().ObjectToVariant(escalation.getQualifier(),ctx);
        // The set path converts the action lists with the flag true.
        Object cActionList = Action.ConvertActionListToVariant((List) escalation.getActionList(),true, ctx);

        Object cElseActionList = Action.ConvertActionListToVariant((List) escalation.getElseList(),true, ctx);

        String appendedText = escalation.getDiary().getAppendedText();
        Object cObjPropList = ARTypeMgr.getInstance().ObjectToVariant(escalation.getProperties(), ctx);


        // The change flags lead and the new name follows the current name; otherwise the order
        // matches ARCreateEscalation. The reply is not read.
        Object[] rep = callNative(new Object [] { "ARSetEscalation", ctx,
									                new Integer(escalation.getChangeFlags().getPropertiesToRetrieve()),
									                escalation.getName(),
									                escalation.getNewName(),
			        								escTm,
        			        						consFormList,
        			        						(escalation.isEnable() ? 1 : 0), 
        			        						cQualifier,
        			        						cActionList,
        			        						cElseActionList,
        			        						escalation.getHelpText(),
        			        						escalation.getOwner(),
        			        						appendedText,
        			        						cObjPropList } );
    }

    protected List<String> ARGetListEscalation(ARServerUser ctx, String schema, long changeTime,
                                                               ObjectPropertyMap pMap)
                        throws ARException      {
        
        
                    // changeTime is boxed as a Long, and the property map is converted even when
                    // null.
                    Object[] rep = callNative(new Object []{ "ARGetListEscalation",
                            ctx, schema,new Long( changeTime),
                            ARTypeMgr.getInstance().ObjectToVariant(pMap, ctx)
                            });
                       	
	        List value = ARTypeMgr.getInstance().ObjectListFromVariant(String.class, rep[6], ctx);  // 6 is ARGetListEscalation reply result!
        return value;
    }

    protected List<Escalation> ARGetListEscalationObjects(ARServerUser ctx, String schema, long changeTime,
                                                                          EscalationCriteria criteria) throws ARException
    {
        // One list call, then one ARGetEscalation per name into an instance from the user's
        // registry, so N names cost N+1 native calls. A failure on any name aborts the whole list.
        List<String> escNames = ARGetListEscalation(ctx, schema, changeTime, null);

        Iterator<String> iter = escNames.iterator();
        List<Escalation> value = new ArrayList<Escalation>(escNames.size());

        while (iter.hasNext())
        {
            Escalation escalation = ExtendedClassRegistry.newInstance(ctx == null ? null : ctx.getExtendedClassRegistry(), Escalation.class);
            ARGetEscalation(ctx, (String) iter.next(), criteria, escalation);
            value.add(escalation);
        }

        return value;
    }

    protected void ARDeleteEscalation(ARServerUser ctx, String escalation, int option) throws ARException {
        // The reply is not read.
        Object[] rep = callNative(new Object [] { "ARDeleteEscalation", ctx, escalation, option   } );
    }

    protected void ARCreateActiveLink(ARServerUser ctx, ActiveLink alink) throws ARException {
        
        	                    
                    // Active links also send a converted group list. Both the create and the set
                    // path convert the action lists with the flag true.
                    Object consFormList[] = {new Integer(1), ARTypeMgr.getInstance().ObjectListToVariant(alink.getFormList(),ctx)};
                    Object cGroupList = ARTypeMgr.getInstance().ObjectToVariant(alink.getGroupList(),ctx);
                    Object cQualifier =ARTypeMgr.getInstance().ObjectToVariant(alink.getQualifier(),ctx);
                    Object cActionList = Action.ConvertActionListToVariant((List) alink.getActionList(),true, ctx);

                    Object cElseActionList = Action.ConvertActionListToVariant((List) alink.getElseList(),true, ctx);

                    String appendedText = alink.getDiary().getAppendedText();
                    Object cObjPropList = ARTypeMgr.getInstance().ObjectToVariant(alink.getProperties(), ctx);


        // Order, execute mask, control field and focus field are boxed as Integer, and enable is
        // sent as 1 or 0. The two error-handling values come last. The reply is not read.
        Object[] rep = callNative(new Object [] { "ARCreateActiveLink", ctx,
        										  alink.getName(),
        										  new Integer(alink.getOrder()),
        										  consFormList,
        										  cGroupList,
        										  new Integer(alink.getExecuteMask()),
        										  new Integer(alink.getControlField()),
        										  new Integer(alink.getFocusField()),
        										  (alink.isEnable() ? 1 : 0), 
        										  cQualifier,
        										  cActionList,
        										  cElseActionList,
        										  alink.getHelpText(),
        										  alink.getOwner(),
        										  appendedText,
        										  cObjPropList,
        										  alink.getErrorActlinkOptions(),
        										  alink.getErrorActlinkName()});
    }

    protected ActiveLink ARGetActiveLink(ARServerUser ctx, String alink,
                                         ActiveLinkCriteria criteria,
                                         ActiveLink activeLink) 
                            throws ARException {
        // A null criteria sends ActiveLinkCriteria.DEFAULT_CRITERIA. The reply is read into the
        // supplied object, or into a new one from the user's registry when none is given.
        Object[] value = callNative(new Object[] { "ARGetActiveLink",
        		                                 ctx,
        		                                 (criteria == null ? 
        		                                		 ActiveLinkCriteria.DEFAULT_CRITERIA : 
        		                                		 criteria.getPropertiesToRetrieve() ),
        		                                 alink });
        

        if (activeLink == null)
            activeLink = ExtendedClassRegistry.newInstance(ctx == null ? null : ctx.getExtendedClassRegistry(), ActiveLink.class);

        activeLink.fromVariant(value, ctx);
        return activeLink;
    }

    protected void ARSetActiveLink(ARServerUser ctx, ActiveLink alink) throws ARException {
        

                    Object consFormList[] = {new Integer(1), ARTypeMgr.getInstance().ObjectListToVariant(alink.getFormList(),ctx)};
                    Object cGroupList = ARTypeMgr.getInstance().ObjectToVariant(alink.getGroupList(),ctx);
                    Object cQualifier =ARTypeMgr.getInstance().ObjectToVariant(alink.getQualifier(),ctx);
                    Object cActionList = Action.ConvertActionListToVariant((List) alink.getActionList(),true, ctx);

                    Object cElseActionList = Action.ConvertActionListToVariant((List) alink.getElseList(),true, ctx);

                    // Diary text is sent only when the CHANGE_DIARY bit is set in the change
                    // flags; with that bit clear the slot gets null. For example, flags that
                    // include only other bits leave the diary out of the request. The filter and
                    // escalation set paths always send their diary text.
                    String appendedText = ((alink.getChangeFlags().getPropertiesToRetrieve() & 
                    		                ActiveLinkCriteria.CHANGE_DIARY) != 0) ? 
                    				     alink.getDiary().getAppendedText() : null;
                    Object cObjPropList = ARTypeMgr.getInstance().ObjectToVariant(alink.getProperties(), ctx);


                    // The change flags come first, followed by name and new name; the remaining
                    // positions follow ARCreateActiveLink. The reply is not read.
                    Object[] rep = callNative(new Object[] { "ARSetActiveLink",
                        ctx,
                        new Integer(alink.getChangeFlags().getPropertiesToRetrieve()),
                        alink.getName(),
                        alink.getNewName(),
                        new Integer(alink.getOrder()),
                        consFormList,
                        cGroupList,
                        new Integer(alink.getExecuteMask()),
                        new Integer(alink.getControlField()),
                        new Integer(alink.getFocusField()),
                        (alink.isEnable() ? 1 : 0), 
                        cQualifier,
                        cActionList,
                        cElseActionList,
                        alink.getHelpText(),
                        alink.getOwner(),
                        appendedText,
                        cObjPropList,
                        alink.getErrorActlinkOptions(),
                        alink.getErrorActlinkName()});
    }

    protected List<String> ARGetListActiveLink(ARServerUser ctx, String schema, long changeTime,
                                                               ObjectPropertyMap pMap)
                        throws ARException      {
        
        	                    // changeTime is boxed as a Long, and the property map is converted
        	                    // even when null.
        	                    Object[] rep = callNative(new Object []{"ARGetListActiveLink",
                            ctx,
                            schema,
                            new Long(     changeTime  ),
                            ARTypeMgr.getInstance().ObjectToVariant(pMap, ctx)
                  });
        
            
    
            List value = ARTypeMgr.getInstance().ObjectListFromVariant(String.class, rep[6], ctx);  // 6 is ARGetListActiveLink reply

        return value;
    }

    protected List<ActiveLink> ARGetListActiveLinkObjects(ARServerUser ctx, String schema,
                                                             long changeTime,
                                                             ActiveLinkCriteria criteria)
                                                throws ARException {
    	List<ActiveLink> result;
        // Unlike the filter and escalation versions, this fetches all the links in one
        // ARGetMultipleActiveLinks call using the same changeTime, so two native calls in total.
        // An empty name list returns a new empty list after just the one list call.
        List<String> alinkNames = ARGetListActiveLink(ctx, schema, changeTime, null);
        if(alinkNames.size() != 0)
        	result = ARGetMultipleActiveLinks(ctx, changeTime, alinkNames, criteria);
        else
        	result = new ArrayList<ActiveLink>();
        return result;
    }

    protected List<ActiveLink> ARGetMultipleActiveLinks(ARServerUser ctx,
					        						   long changeTime,
					        						   List<String> activeLinkNames,
					        						   ActiveLinkCriteria criteria)
    											throws ARException {
    	// All names travel in one request, and the whole reply goes to buildGMALResponse.
    	Object[] tVariant=callNative(new Object[] { "ARGetMultipleActiveLinks",
    												ctx,
    												new Long(changeTime),
    												ARTypeMgr.getInstance().ObjectToVariant(activeLinkNames, ctx)
    												});
        return ActiveLink.buildGMALResponse(tVariant, ctx);
    }

    protected void ARDeleteActiveLink(ARServerUser ctx, String activeLinkName, int options) throws ARException {
        // The reply is not read.
        Object[] rep = callNative(new Object [] { "ARDeleteActiveLink", ctx, activeLinkName, options   } );
        
    }

    /**
     * Every request array must hold the operation name as a String at index 0 and the ARServerUser
     * at index 1, because both are cast here; a different layout fails with a ClassCastException
     * before eval runs.
     */
    private Object[] callNative(Object args[]) throws ARException {

        // When the library is not loaded, every API method that uses this path throws here, before
        // anything is set on the user.
        if (!nativeLibLoaded) {
        	logger.error("Did not load the native library.");
            throw new ARException(2, 1, "Did not load the native library.");
        }
        ((ARServerUser) args[1]).setCurrentOp((String)args[0]);
        ((ARServerUser) args[1]).setLastStatus(null);
        // The current operation and a cleared last status are set first, so a status list from an
        // earlier call is never left on the user when this reply carries none. eval receives the
        // same array, unchanged.
        Object result[] = (Object[]) eval(args);
        

        // A null reply, or one with fewer than two elements, is returned as it is, with no status
        // recorded and no code checked.
        if (result != null && result.length > 1) {
            ArrayList sl = ARTypeMgr.getInstance().ObjectListFromVariant(StatusInfo.class, (Object[])result[1],
                                                          	(ARServerUser) args[1]);
            ((ARServerUser) args[1]).setLastStatus(sl);
            // Slot 0 holds the code: 0 or 1 returns the reply with the statuses already stored on
            // the user, while 2 or more throws an ARException built from the same status list. For
            // example, a code of 1 still returns normally.
            if (ConversionUtil.getIntValue(result[0]) > 1)
                throw new ARException(sl);
        }

        return result;
    }

    /**
     * Acts only in the MANDATORY load mode and only once per instance. The fetched character set
     * is discarded, a failure is logged at debug level, and the flag is set in either case, so a
     * failed fetch is not retried.
     */
    protected void initializeSCB(ARServerUser ctx) throws ARException
    {
    	// We need to intialize the server charset. 
    	if ((Config.getInstance().getJniLoadMode() == JNI_LOAD_MODE_MANDATORY) && !serverCharSetInitialized) {
    		try {
        		this.ARGetServerCharSet(ctx);
    		}
    		catch (ARException e) {
                logger.debug("called native gscs", e);
    		}
        	serverCharSetInitialized = true;
    	}
    }

    protected View ARGetView(ARServerUser ctx, String form, int id, ViewCriteria criteria) 
    		             throws ARException {
        
        
        // A null criteria sends ViewCriteria.DEFAULT_CRITERIA, and the id is boxed. Unlike most
        // getters, the whole reply, rather than one slot, is handed to ObjectFromVariant.
        Object[] rep = callNative(new Object [] { "ARGetVUI", ctx,
                (criteria == null ? ViewCriteria.DEFAULT_CRITERIA :
                                   criteria.getPropertiesToRetrieve()), form, new Integer(id)   } );
        
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(View.class, rep, ctx);

        return (View) value;
    }

    protected List<Integer> ARGetListView(ARServerUser ctx, String form, long changeTime) throws ARException {
        // A trailing null follows changeTime in the request.
        Object[] rep = callNative(new Object [] { "ARGetListVUI", ctx, form, changeTime, null   } );
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, rep[5], ctx);  // 5 is ARGetListVUI reply result!
        return value;
    }

    protected List<View> ARGetListViewObjects(ARServerUser ctx, String form, long changeTime, ViewCriteria criteria) 
                                          throws ARException {

        // One list call, then one ARGetView per id, so N views cost N+1 native calls. The raw
        // types here are returned as List<View> without a checked conversion.
        List ids = ARGetListView(ctx, form, changeTime);

        Iterator iter = ids.iterator();
        ArrayList value = new ArrayList(ids.size());

        while (iter.hasNext()) {
            value.add(ARGetView(ctx, form, ((Integer) iter.next()).intValue(), criteria));
        }
        return value;
    }

    protected int ARCreateView(ARServerUser ctx, View vui) throws ARException {
        
        // The display properties are converted and the diary text read before the request is
        // built; the new view id comes back as an int from reply slot 4.
        Object cValStruct= ARTypeMgr.getInstance().ObjectToVariant(vui.getDisplayProperties(),ctx);
        String appendedText = vui.getDiary().getAppendedText();
        Object[] rep = callNative(new Object [] { "ARCreateVUI", ctx, vui.getFormName(), new Integer(vui.getVUIId()), vui.getName(),
                                                  vui.getLocale(), new Integer(vui.getVUIType()), cValStruct,
                                                  vui.getHelpText(), vui.getOwner(), appendedText  } );
        
        return ConversionUtil.getIntValue(rep[4]);   // 4 is ARCreateVUI reply result.
    }

    protected void ARSetView(ARServerUser ctx, View vui) throws ARException {
        
        Object cValStruct= ARTypeMgr.getInstance().ObjectToVariant(vui.getDisplayProperties(),ctx);
        String appendedText = vui.getDiary().getAppendedText();
        // The change flags lead as an Integer, and the remaining fields follow in the same order
        // as for create. The reply is not read.
        Object[] rep = callNative(new Object [] { "ARSetVUI", ctx, new Integer(vui.getChangeFlags().getPropertiesToRetrieve()),
                                                  vui.getFormName(), new Integer(vui.getVUIId()), vui.getName(), vui.getLocale(),
                                                  new Integer(vui.getVUIType()), cValStruct, vui.getHelpText(),
                                                  vui.getOwner(), appendedText  } );
        
    }

    protected void ARDeleteView(ARServerUser ctx, String form, int vuiId) throws ARException {
        // The reply is not read.
        Object[] rep = callNative(new Object [] { "ARDeleteVUI", ctx, form, vuiId   } );
    }

    protected List<ContainerListInfo> ARGetListContainer (ARServerUser ctx, long changeTime , int[] containerTypeList, boolean mainSchemaFlag, List<ContainerOwner> ownerList, ObjectPropertyMap pMap ) throws ARException 
    {
  
    	// The owner list goes through ObjectListToVariant, while the type array and the property
    	// map go through ObjectToVariant.
    	Object variantContainerOwnerList = ARTypeMgr.getInstance().ObjectListToVariant(ownerList, ctx);
    	Object variantContainerTypeList  = ARTypeMgr.getInstance().ObjectToVariant(containerTypeList, ctx); 
    	Object variantObjProp            = ARTypeMgr.getInstance().ObjectToVariant(pMap, ctx);
    
        // mainSchemaFlag is sent as 1 or 0. Reply slot 8 is converted into ContainerListInfo
        // objects.
        Object[] rep = callNative(new Object[] { 
				                                 "ARGetListContainer",
				                                 ctx,
				                                 new Long(changeTime),
				                                 variantContainerTypeList,
				                                 mainSchemaFlag ? 1 : 0,
				                                 variantContainerOwnerList,
				                                 variantObjProp
                                               }
                                );

        List value = ARTypeMgr.getInstance().ObjectListFromVariant(ContainerListInfo.class, rep[8], ctx);
        return (value);
    } 
    
    protected List<Container> ARGetListContainerObjects(ARServerUser ctx, long changeTime ,
    		 int[] containerTypeList, boolean mainSchemaFlag, 
    		 List<ContainerOwner> ownerList, ObjectPropertyMap objPropMap, 
    		 ContainerCriteria criteria) throws ARException 
    {
        // Costs one list call plus one ARGetContainer per entry, fetched by the key in each
        // ContainerListInfo. The output keeps list order, and any failure aborts the whole list.
        List<ContainerListInfo> containerLists = ARGetListContainer(
        		ctx, changeTime , containerTypeList, 
        		mainSchemaFlag, ownerList, objPropMap);

        Iterator<ContainerListInfo> iter = containerLists.iterator();
        List<Container> value = new ArrayList<Container>(containerLists.size());
        while (iter.hasNext())
        {
        	ContainerListInfo clilist=(ContainerListInfo)iter.next();
            value.add (ARGetContainer(ctx, clilist.getKey(), criteria));
        }
        return value;
    }
    
    protected List<Container> ARGetMultipleContainerObjects(ARServerUser ctx, long changeTime , 
			   											List<String> containerNameList, boolean mainSchemaFlag, int[] referenceTypeList, 
			   											List<ContainerOwner> ownerList , int[] containerTypeList, 
			   											ContainerCriteria criteria)
			   										throws ARException {

    	
		// One request carries all the names, the boolean flag as 1 or 0, the owner list and the
		// raw type array. The whole reply is handed to buildGMCOResponse.
		Object variantContainerOwnerList = ARTypeMgr.getInstance().ObjectListToVariant(ownerList, ctx);
		Object variantContainerNameList = ARTypeMgr.getInstance().ObjectToVariant(containerNameList, ctx); 

		Object[] tVariant = callNative(new Object[] { "ARGetMultipleContainers",
    													ctx,
    													new Long(changeTime),
    													variantContainerNameList,
    													(mainSchemaFlag ? 1 : 0),
    													variantContainerOwnerList,
    													containerTypeList });
    	// Convert a Variant to List of Containers
    	return Container.buildGMCOResponse(tVariant, ctx);
    }
    
    protected void ARSetContainer( ARServerUser ctx, Container pContainer, boolean isNewName) throws ARException{
		
		// Change flags, name and new name come first; isNewName is sent as a Boolean after the
		// references. The reply is not read.
		Object[] tResult=callNative(new Object[]{"ARSetContainer", 
											ctx, 
											new Integer( pContainer.getChangeFlags().getPropertiesToRetrieve()),
											pContainer.getName(),
											pContainer.getNewName(), 
											ARTypeMgr.getInstance().ObjectToVariant(pContainer.getPermissions(),ctx),
											ARTypeMgr.getInstance().ObjectToVariant(pContainer.getAdminGroupList(),ctx),
											ARTypeMgr.getInstance().ObjectToVariant(pContainer.getContainerOwner(),ctx),
											pContainer.getLabel(),  
											pContainer.getDescription(), 
											new Integer(pContainer.getType()), 
											ARTypeMgr.getInstance().ObjectToVariant(pContainer.getReferences(),ctx),
											Boolean.valueOf(isNewName),
											pContainer.getHelpText(),
											pContainer.getOwner(), 
											pContainer.getDiary().getAppendedText(), 
											ARTypeMgr.getInstance().ObjectToVariant(pContainer.getProperties(), ctx)
       								});
	} 
    
    protected void ARCreateContainer( ARServerUser ctx, Container pContainer, boolean isNewName) throws ARException{
		
		// Same layout as ARSetContainer without the change flags and new name. getDiary() is
		// dereferenced, so the container must carry a diary.
		Object[] tResult=callNative(new Object[]{"ARCreateContainer", 
											 ctx,
											 pContainer.getName(),
											 ARTypeMgr.getInstance().ObjectToVariant(pContainer.getPermissions(),ctx),
											 ARTypeMgr.getInstance().ObjectToVariant(pContainer.getAdminGroupList(),ctx),
											 ARTypeMgr.getInstance().ObjectToVariant(pContainer.getContainerOwner(),ctx),
											 pContainer.getLabel(),  
											 pContainer.getDescription(), 
											 new Integer(pContainer.getType()), 
											 ARTypeMgr.getInstance().ObjectToVariant(pContainer.getReferences(),ctx),
											 Boolean.valueOf(isNewName),
											 pContainer.getHelpText(),
											 pContainer.getOwner(), 
											 pContainer.getDiary().getAppendedText(), 
											 ARTypeMgr.getInstance().ObjectToVariant(pContainer.getProperties(), ctx)
       							}
        );
	}	
    
    protected void ARDeleteContainer( ARServerUser ctx, String cName, int refType) throws ARException{
    	
    	// The reference type is boxed as an Integer; the reply is not read.
    	Object[] tResult=callNative(new Object[]{"ARDeleteContainer",
    										 ctx,
    										 cName,
    										 new Integer(refType)
        		  							});
    }
       
    protected Container ARGetContainer(ARServerUser ctx, String cName,
                 ContainerCriteria criteria) throws ARException {
           
        
        // A null criteria sends ContainerCriteria.DEFAULT_CRITERIA. The whole reply goes to
        // Container.createInstance.
        Object[] value = callNative(new Object[] { "ARGetContainer",
        									  ctx,
        									  (criteria == null ? 
        											  ContainerCriteria.DEFAULT_CRITERIA : 
        											  criteria.getPropertiesToRetrieve()),
        									  cName });        
        
        return Container.createInstance(value, ctx);
    }

    protected Menu ARGetMenu(ARServerUser ctx, String m_name,
                MenuCriteria criteria) throws ARException {                        
        // The operation sent is ARGetCharMenu, so that is the name callNative records on the user.
        // A null criteria sends MenuCriteria.DEFAULT_CRITERIA, and the whole reply goes to
        // Menu.createInstance.
        Object[] value = callNative(new Object[] { "ARGetCharMenu",
        											 ctx,
        											 (criteria == null ? 
        													MenuCriteria.DEFAULT_CRITERIA : 
        													criteria.getPropertiesToRetrieve() ),
        											 m_name });        
        
        
        return Menu.createInstance(value, ctx);
    }
    
    protected List<String> ARGetListMenu(ARServerUser ctx, long changeTime, List<String> menuNameList, List<String> menuAppNameList, ObjectPropertyMap pMap)   throws ARException
    {    	
    	// Both name lists and the property map are converted, and reply slot 7 gives the menu
    	// names.
    	Object[] tVariantResponse = callNative(new Object[] { "ARGetListCharMenu", 
									        				 ctx, 
									        				 new Long(changeTime),
									        				 ARTypeMgr.getInstance().ObjectToVariant(menuNameList, ctx),
									        				 ARTypeMgr.getInstance().ObjectToVariant(menuAppNameList, ctx),
									        				 ARTypeMgr.getInstance().ObjectToVariant(pMap, ctx)     });

		
		List value = ARTypeMgr.getInstance().ObjectListFromVariant(String.class, tVariantResponse[7], ctx);
		return value;    	
    }
    
	protected List<Menu> ARGetListMenuObjects(ARServerUser ctx, long changeTime, List<String> menuNameList, List<String> menuAppNameList, MenuCriteria criteria) throws ARException
	{
		// Lists names with a null property map, then makes one ARGetMenu call per name, so N menus
		// cost N+1 native calls and any failure aborts the whole list.
		List menuList=ARGetListMenu(ctx, changeTime, menuNameList, menuAppNameList, null);
		List value=new ArrayList(menuList.size());
		
		Iterator iter = menuList.iterator();
		while(iter.hasNext())
		{			
			Menu menu = ARGetMenu(ctx, (String)iter.next(), criteria);			
			value.add(menu);
		}
		return value;
	}
	
    protected List<Menu> ARGetListMenuObjects(ARServerUser ctx, long changeTime, List<String> listMenuName, MenuCriteria criteria) throws ARException{
    	throw new ARException(2, 98);
    }
	
	protected void ARCreateMenu(ARServerUser ctx, Menu pMenu) throws ARException {
		
		// The operation name is set on the user before menuDefnToVariant runs, and callNative sets
		// the same name again.
		ctx.setCurrentOp("ARCreateCharMenu");	    	
    	
		// The definition is converted with null entry arguments; ARExpandMenu is the caller that
		// passes real entries here.
		Object cMenuDef = pMenu.menuDefnToVariant(ctx, null, null);		
        Object[] tmp = callNative(new Object[] { "ARCreateCharMenu",
											    ctx, 
											    pMenu.getName(),
											    new Integer(pMenu.getRefreshCode()),
											    cMenuDef,
											    pMenu.getHelpText(),
											    pMenu.getOwner(),
											    pMenu.getDiary().getAppendedText(),
											    ARTypeMgr.getInstance().ObjectToVariant(pMenu.getProperties(), ctx)     
        });
	}
	
    protected void ARSetMenu(ARServerUser ctx, Menu pMenu) throws ARException {
    	
    	// Same ordering as ARCreateMenu: the name is set on the user before the definition is
    	// converted.
    	ctx.setCurrentOp("ARSetCharMenu");
    	
		Object cMenuDef = pMenu.menuDefnToVariant(ctx, null, null);
        // The change flags lead, followed by the name and new name; the reply is not read.
        Object[] tmp = callNative(new Object[] { "ARSetCharMenu",
											    ctx, 
											    new Integer(pMenu.getChangeFlags().getPropertiesToRetrieve()),
											    pMenu.getName(),
											    pMenu.getNewName(),
											    new Integer(pMenu.getRefreshCode()),
											    cMenuDef,											
											    pMenu.getHelpText(),
											    pMenu.getOwner(),
											    pMenu.getDiary().getAppendedText(),
											    ARTypeMgr.getInstance().ObjectToVariant(pMenu.getProperties(), ctx)     
        });
		
	}
	
	protected void ARDeleteMenu(ARServerUser ctx, String name, int mode) throws ARException 
	{
		// The mode is boxed as an Integer; the reply is not read.
		Object[] tVariantResponse = callNative(new Object[] { "ARDeleteCharMenu", 
        													  ctx, 
        													  name,
        													  new Integer(mode)        													  
        });
	}
    
	protected List<MenuItem> ARExpandMenu(ARServerUser ctx, Menu pMenu, Entry entry, Entry storedEntries) throws ARException
	{
		// The definition is converted with the given entry and stored entries, and reply slot 4 is
		// turned into menu items by BuildExpMenuResponse.
		Object cMenuDef = pMenu.menuDefnToVariant(ctx, entry, storedEntries);
	
		Object[] tVariantReply = callNative(new Object[] { "ARExpandCharMenu", 
 			   												 ctx, 
 			   												 cMenuDef        													  
						        });
		return Menu.BuildExpMenuResponse(tVariantReply[4]);
	}
    
    protected int ARCreateSupportFile(ARServerUser ctx, SupportFile sf) throws ARException, IOException {

         // The key's file type, name, field id and file id are sent, followed by the file path;
         // reply slot 6 is returned as an int.
         Object[] rep = callNative(new Object [] { "ARCreateSupportFile", ctx,
                    new Integer(sf.getKey().getFileType()), sf.getKey().getName(),
                    new Integer(sf.getKey().getFieldId()), new Integer(sf.getKey().getFileId()),
                    sf.getFilePath()} );
        return ConversionUtil.getIntValue(rep[6]);
    }

    protected SupportFile ARGetSupportFile(ARServerUser ctx, String schemaName, int fileType,  
                                           int fieldId, int fileId, String path) throws ARException {
        
        // The path is resolved by checkAndFillFilePath before the call, and the same resolved
        // value is both sent and stored on the result.
        String sfPath = SupportFile.checkAndFillFilePath(ctx, fileType, path);
        
        Object[] mReponse = callNative(new Object[] { "ARGetSupportFile", ctx,
                                                 new Integer(fieldId), schemaName, new Integer(fileId),
                                                 new Integer(fileType), sfPath});
                                            	
        
        // create an empty support file and fill it with the contents of the reply.
        SupportFile sf = ExtendedClassRegistry.newInstance(ctx == null ? null : ctx.getExtendedClassRegistry(), SupportFile.class);
        // setFilePath runs after fromVariant, so the returned object holds the resolved path
        // whatever fromVariant may set.
        sf.fromVariant(mReponse, ctx);
        sf.setFilePath(sfPath);

        return sf;
    }

    protected void ARSetSupportFile(ARServerUser ctx, SupportFile sf) throws ARException {

        // Same argument layout as ARCreateSupportFile; the reply is not read.
        Object[] rep = callNative(new Object [] { "ARSetSupportFile", ctx,
                    new Integer(sf.getKey().getFileType()), sf.getKey().getName(),
                    new Integer(sf.getKey().getFieldId()), new Integer(sf.getKey().getFileId()),
                    sf.getFilePath()} );
    }

    protected List<Integer> ARGetListSupportFile(ARServerUser ctx, int storageType, String schemaName,  
                                                               int fieldId, long changedSince) throws ARException {

        // changedSince is boxed as a Long.
        Object[] mReponse = callNative(new Object [] { "ARGetListSupportFile", ctx,
                                                  new Integer(storageType), schemaName, new Integer(fieldId), 
                                                  new Long(     changedSince )});
        
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, mReponse[7], ctx);  // 7 is the list of file ids.
        return value;
    }

    protected List<SupportFile> ARGetListSupportFileObjects(ARServerUser ctx, int storageType, String schemaName,  
                                          int fieldId, long changedSince ) throws ARException {

        // One list call, then one ARGetSupportFile per id, passing storageType as the file type
        // and a null path, so checkAndFillFilePath picks the path for each file. N files cost N+1
        // native calls.
        List ids = ARGetListSupportFile(ctx, storageType, schemaName, fieldId, changedSince);

        Iterator iter = ids.iterator();
        List<SupportFile> value = new ArrayList<SupportFile>(ids.size());

        while (iter.hasNext()) {
            value.add(ARGetSupportFile(ctx, schemaName, storageType, fieldId,
                                        ((Integer) iter.next()).intValue(), null)); 
        }
        return value;
    }

    protected void ARDeleteSupportFile(ARServerUser ctx, SupportFileKey key) throws ARException {

        // The key's four parts are sent; the reply is not read.
        Object[] rep = callNative(new Object [] { "ARDeleteSupportFile", ctx,
                    new Integer(key.getFileType()), key.getName(),
                    new Integer(key.getFieldId()), new Integer(key.getFileId()) } );

    }


    /**
     * Differs from the buffer overload only in the trailing array, which pairs 1 with the file
     * name. The reply is not read.
     */
    protected void ARGetEntryBlob(ARServerUser ctx, String schema, String eid, int fieldId, String fileName) 
                                   throws ARException
    {
            // get the blob written to the given file
            Object [] reply = callNative(new Object [] { "ARGetEntryBLOB", ctx,
                                                         schema, Entry.splitEntryId(eid),
                                                         new Integer(fieldId), new Object[] { new Integer(1), fileName} });
    }
    
    protected byte[] ARGetEntryBlob(ARServerUser ctx, String schema, String eid, int fieldId) throws ARException
    {
        // get the blob returned in a buffer
        Object [] reply = callNative(new Object [] { "ARGetEntryBLOB", ctx,
                                                     schema, Entry.splitEntryId(eid),
                                                     new Integer(fieldId), new Object[] { new Integer(2)} });
        	
        // GetAt is given the index path {6, 1, 1} into the reply, and what it returns is cast to
        // byte[].
        return (byte[])ARTypeMgr.GetAt(reply, new int[]{6, 1, 1});

    }

    protected String ARGetServerCharSet(ARServerUser ctx) throws ARException {
        // Slot 3 is cast straight to String rather than passed through ConversionUtil, so a
        // non-String value there throws ClassCastException.
        Object[] rep = callNative(new Object []{ "ARGetServerCharSet", ctx } );
        return (String)  rep[3];
    }

    protected String ARGetClientCharSet(ARServerUser ctx) throws ARException {
        // Same slot and direct cast as ARGetServerCharSet.
        Object[] rep = callNative(new Object []{ "ARGetClientCharSet", ctx } );
        return (String)  rep[3];
    }

    protected void ARSetImpersonatedUser(ARServerUser ctx, String newUser) throws ARException {
        // The reply is not read.
        Object[] rep = callNative(new Object[] { "ARSetImpersonatedUser", ctx, newUser } );
    }

    protected ServerInfoMap ARGetServerInfo(ARServerUser ctx, int[] requestCodeList) throws ARException {

        // The request codes go as a raw int[], and slot 4 of the reply is converted into a
        // ServerInfoMap.
        Object[] rep = callNative(new Object[] { "ARGetServerInfo", ctx, requestCodeList } );
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(ServerInfoMap.class, rep[4], ctx);   // 4 is ARGetServerInfo reply result!
        return (ServerInfoMap) value;
    }

    protected void ARSetServerInfo(ARServerUser ctx, ServerInfoMap serverInfo) throws ARException {

        // The reply is not read.
        Object variantServerInfo = ARTypeMgr.getInstance().ObjectToVariant(serverInfo,ctx);
        Object[] rep = callNative(new Object[] {"ARSetServerInfo", ctx, variantServerInfo } );
    }
    
    protected ServerInfoMap ARGetServerStatistics(ARServerUser ctx, int[] statTypes) throws ARException {

        Object[] rep = callNative(new Object[] { "ARGetServerStatistics", ctx, statTypes } );
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(ServerInfoMap.class, rep[4], ctx);   // 4 is ARGetServerStatistics reply result!
        return (ServerInfoMap) value;
    }

    protected void ARSetServerPort(ARServerUser ctx, int port, int q) throws ARException {
        // The server name comes from the user, and port and queue are boxed. setProxyProperties
        // calls this only when at least one of them is non-zero.
        Object[] rep = callNative(new Object[] { "ARSetServerPort", ctx, ctx.getServer(), new Integer(port), new Integer(q) } );
    }

    protected String ARExport(ARServerUser ctx, List<StructItemInfo> listStructItem,
            String xmlDoc, int ignoreOverlayAttribute, WorkflowLockInfo objLock) throws ARException {
        // The item list and lock are converted, the other two values go as given, and the exported
        // text is read from reply slot 7.
        Object[] rep = callNative(new Object []{ "ARExport", ctx,
                                           ARTypeMgr.getInstance().ObjectToVariant(listStructItem,ctx),
                                           xmlDoc, ignoreOverlayAttribute, ARTypeMgr.getInstance().ObjectToVariant(objLock,ctx)  } );
        return ConversionUtil.getStringValue(rep[7]);
    }

    protected void ARExport(ARServerUser ctx, List<StructItemInfo> listStructItem,
            String xmlDoc, int ignoreOverlayAttribute, WorkflowLockInfo objLock, 
            String filesPath, boolean flag) throws ARException, IOException {
        
       // Writes the exported text to filesPath with a FileWriter, which replaces any existing
       // content and uses the platform default encoding. A null export writes no file at all.
       String xml = ARExport(ctx,  listStructItem,
                xmlDoc,  ignoreOverlayAttribute,  objLock);
       
       if (xml != null){
           FileWriter fw = new FileWriter(filesPath);
           fw.write(xml);
           fw.flush();
           fw.close();
       }
    }

    protected String ARExportFile(ARServerUser ctx, String strFileName) throws ARException {
        return new String();
    }

    protected void ARImport(ARServerUser ctx, List<StructItemInfo> listStructItem, String xmlDoc, int ignoreOverload)
                                 throws ARException {
        // The reply is not read.
        callNative(new Object[]{
                               "ARImport",
                               ctx,
                               ARTypeMgr.getInstance().ObjectToVariant(listStructItem, ctx),
                               xmlDoc,
                               ignoreOverload
                });
    }
    
    protected String ARGetTextForErrorMessage(ARServerUser ctx, int messageNum) throws ARException {
            // Reply slot 3 holds the message text.
            Object[] rep = callNative(new Object [] { "ARGetTextForErrorMessage", ctx, messageNum  } );
            return (ConversionUtil.getStringValue(rep[3]));
    }
    
    protected List<StatisticsResultInfo> ARGetEntryStatistics(ARServerUser ctx, String schema,
            QualifierInfo qualifierStruct, ArithmeticOrRelationalOperand groupList, 
            int noListColumns, int[] sortFieldList) throws ARException {
        
        // The qualifier and group operand are converted, the column count and sort array go as
        // given, and reply slot 8 is built into results.
        Object[] rep = callNative(new Object [] { "ARGetEntryStatistics", ctx, schema,
                        ARTypeMgr.getInstance().ObjectToVariant(qualifierStruct,ctx),
                        ARTypeMgr.getInstance().ObjectToVariant(groupList,ctx), 
                             noListColumns, 
                             sortFieldList   } );
        List value = StatisticsResultInfo.buildGESResponse((Object[]) rep[8],ctx);

        return value;
    }  

    protected SQLResult ARGetListSQL(ARServerUser ctx, String schemaName, int fieldId, boolean getCount) throws ARException {

         
         // A null placeholder precedes the count flag, which is sent as 1 or 0. Rows come from
         // slot 5 and the count from slot 6; null is passed where ARGetListSQLForActiveLink passes
         // its extra string.
         Object[] rep = callNative(new Object[]{
                           "ARGetListSQL",
                           ctx,
                           schemaName,
                           fieldId,
                           null,
                           getCount ? 1 : 0 
          });
        
        return SQLResult.buildGLSQLResponse((Object[]) rep[5], ConversionUtil.getIntValue(rep[6]), null, ctx);
    }

    protected ProcessResult ARExecuteProcess(ARServerUser ctx, String command, boolean sync) throws ARException {

        // sync is sent as 1 or 0.
        Object[] storedProc = callNative(new Object[]{
                            "ARExecuteProcess",
                            ctx,
                            command,
                            sync ? 1 : 0  });
        return new ProcessResult(ConversionUtil.getIntValue(storedProc[4]),
                  ConversionUtil.getStringValue(storedProc[5])); // 4 return code from call, 5 is output of process.
    }

    protected void ARVerifyUser(ARServerUser ctx) throws ARException {
        // Overwrites the user's admin, sub-admin and custom flags from reply slots 3, 4 and 5,
        // each read through GetAt and ConversionUtil.getBooleanValue.
        Object[] rep = callNative(new Object []{ "ARVerifyUser", ctx   } );
        ctx.setAdminFlag(ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(rep, 3)));
        ctx.setSubAdminFlag(ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(rep, 4)));
        ctx.setCustomFlag(ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(rep, 5)));
    }

    protected List<GroupInfo> ARGetListGroup(ARServerUser ctx, String start, String end) throws ARException {

        // The start and end names bound the list; reply slot 5 holds the groups.
        Object rep[] = callNative(new Object[]{"ARGetListGroup", ctx, start, end});
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(GroupInfo.class, rep[5], ctx);
        
        return value;
    }
    
    protected List<RoleInfo> ARGetListRole(ARServerUser ctx, String start, String end, String groupName) throws ARException {

        // Adds a group name to the start and end bounds; reply slot 6 holds the roles.
        Object rep[] = callNative(new Object[]{"ARGetListRole", ctx, start, end, groupName});
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(RoleInfo.class, rep[6], ctx);

        return value;
    }

    protected List<UserInfo> ARGetListUser(ARServerUser ctx, int licenseType, long changeTime) throws ARException {
        // Reply slot 5 holds the users.
        Object rep[] = callNative(new Object[]{"ARGetListUser", ctx, licenseType, changeTime});
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(UserInfo.class, rep[5], ctx);

        return value;
    }
        
    protected void ARSetSessionConfiguration( ARServerUser ctx, int configId, Value value) throws ARException {

        // The id is boxed and the value converted; the reply is not read. setProxyProperties
        // relies on this for each of its session settings.
        Object[] rep = callNative(new Object[]{"ARSetSessionConfiguration", 
									            ctx, 
									            new Integer(configId), 
									            ARTypeMgr.getInstance().ObjectToVariant(value, ctx)  });
    }

    
    protected Value ARGetSessionConfiguration(ARServerUser ctx, int configId) throws ARException {        
        // Reply slot 4 is converted into a Value.
        Object[] rep = callNative(new Object[]{"ARGetSessionConfiguration", ctx, new Integer(configId)  });
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(Value.class, rep[4], ctx);
        return (Value) value;
    }
    
    protected void ARSetLogging(ARServerUser ctx, LoggingInfo info) throws ARException {
        Object[] tmp;
    	// Makes no native call, and leaves the user's log file pointer untouched, when info is
    	// null or disabled, so this method never turns logging off.
    	if (info != null && info.isEnabled())
    	{
            // Sends type, destination, and a triple of path, the mode string "a" and the user's
            // current log file pointer. The pointer returned in reply slot 3 replaces the stored
            // one.
            tmp = callNative(new Object[] {"ARSetLogging", ctx, new Long(info.getType()), 
            							   new Long(info.getWriteToFileOrStatus()),
            							   new Object[]{ info.getPath(), "a", new Long(ctx.getLogFilePtr())}});
            
            ctx.setLogFilePtr(ARTypeMgr.getInstance().ObjectFromVariant(Integer.class, (Object) tmp[3],ctx).intValue());
    	}
    }

    /**
     * Called by the constructor once the library is loaded; its return value is ignored there.
     */
    private native long ARInitialization() throws ARException;

    /**
     * Called only from releaseARServerUser, after its own loaded and null checks.
     */
    protected native long ARTermination(ARServerUser ctx) throws ARException;

    protected QualifierInfo ARGetQualifier(ARServerUser ctx, String name, 
                                       List<Field> f1, List<Field> f2, int op) throws ARException {
        // Both field lists go through ObjectListToVariant; reply slot 3 is converted into the
        // qualifier.
        Object[] rep = callNative(new Object[] {"ARGetQualifier", ctx, name, 
        		 ARTypeMgr.getInstance().ObjectListToVariant(f1,ctx),  
        		 ARTypeMgr.getInstance().ObjectListToVariant(f2,ctx),op});
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, rep[3], ctx);

        return (QualifierInfo) value;
    }

    protected AssignInfo ARGetAssignment(ARServerUser ctx, 
    									 String incrFieldsList, 
    									 String systemFunct, 
    									 Field desField,
                                           List<Field> f1, 
                                           List<Field> f2, 
                                           String schemaName, 
                                           String separator, 
                                           int x, boolean b1, 
                                           boolean b2,
                                           boolean b3, 
                                           int y) 
    									   throws ARException {
        // The thirteen values are sent in parameter order; desField is passed as is, not
        // converted. Reply slot 3 becomes an AssignInfo.
        Object[] rep = callNative(new Object[] {"ARGetAssignment", ctx, incrFieldsList, systemFunct, desField,  
												ARTypeMgr.getInstance().ObjectListToVariant(f1,ctx),  
												ARTypeMgr.getInstance().ObjectListToVariant(f2,ctx),  
												schemaName, separator, x, b1, b2, b3, y});
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(AssignInfo.class, rep[3], ctx);

        return (AssignInfo) value;
    }

    protected String ARGetAssignmentString(ARServerUser ctx, 
    									   AssignInfo assignInfo, 
    									   Field desField, 
                                             List<Field> fieldList, 
                                             boolean isArrayRefAllowed) 
                            			throws ARException {
          
        // The request order is assignInfo, fieldList, desField, which differs from the parameter
        // order; the native layer reads by position, so this order matters.
        Object[] rep = callNative(new Object[] {"ARGetAssignmentString", 
        		ctx, 
        		ARTypeMgr.getInstance().ObjectToVariant(assignInfo,ctx), 
        		ARTypeMgr.getInstance().ObjectListToVariant(fieldList,ctx),  
        		ARTypeMgr.getInstance().ObjectToVariant(desField,ctx),
				isArrayRefAllowed});
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(String.class, rep[3], ctx);

        return (String) value;
    }

    protected String ARGetQualifierString(ARServerUser ctx, QualifierInfo qualifierInfo, 
                                            List<Field> f1, List<Field> f2, 
                                            int options, boolean isArrayRefAllowed) throws ARException
    {
        // Slot 3 is cast straight to String.
        Object[] rep = callNative(new Object[] {"ARGetQualifierString", ctx, 
								        		ARTypeMgr.getInstance().ObjectToVariant(qualifierInfo, ctx), 
								        		ARTypeMgr.getInstance().ObjectListToVariant(f1,ctx),  
								        		ARTypeMgr.getInstance().ObjectListToVariant(f2,ctx),  
								        		options, 
								        		isArrayRefAllowed});
        return (String) rep[3];
    }

    protected String AREncodeARQualifierStruct(ARServerUser ctx, QualifierInfo qualifierStruct) throws ARException
    {
        // The encoded form comes from slot 4 by direct cast.
        Object[] rep = callNative(new Object[] {"AREncodeARQualifierStruct", ctx,
		        								ARTypeMgr.getInstance().ObjectToVariant(qualifierStruct,ctx)});
        return (String) rep[4];
    }

    protected QualifierInfo ARDecodeARQualifierStruct(ARServerUser ctx, String encodedStruct) throws ARException
    {
        // Slot 4 is converted back into a QualifierInfo.
        Object[] rep = callNative(new Object[] {"ARDecodeARQualifierStruct", ctx, encodedStruct});
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, rep[4], ctx);

        return (QualifierInfo) value;
    }

    protected String AREncodeARAssignStruct(ARServerUser ctx, AssignInfo assignStruct) throws ARException
    {
        // Same slot and cast as AREncodeARQualifierStruct.
        Object[] rep = callNative(new Object[] {"AREncodeARAssignStruct", ctx, 
        		ARTypeMgr.getInstance().ObjectToVariant(assignStruct,ctx)});
        return (String) rep[4];
    }

    protected AssignInfo ARDecodeARAssignStruct(ARServerUser ctx, String encodedStruct) throws ARException
    {
        // Slot 4 is converted back into an AssignInfo.
        Object[] rep = callNative(new Object[] {"ARDecodeARAssignStruct", ctx, encodedStruct});
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(AssignInfo.class, rep[4], ctx);

        return (AssignInfo) value;
    }

    protected void ARRegisterForAlerts(ARServerUser ctx, int socket, int port) throws ARException
    {   
        // Socket and port are boxed; the reply is not read.
        Object[] rep = callNative(new Object[]{"ARRegisterForAlerts", ctx, 
                                             new Integer(socket), new Integer(port)});
    }

    protected void ARDeregisterForAlerts(ARServerUser ctx, int socket) throws ARException
    {
        // The reply is not read.
        Object[] rep = callNative(new Object[]{"ARDeregisterForAlerts", ctx, new Integer(socket)});
    }
    
    protected String ARCreateAlertEvent(ARServerUser ctx, String recipient, String guid,
            							int priority, String hostName, 
            							String location, String source, String message) throws ARException
    {

        // Priority goes as given with the strings around it; reply slot 10 is returned as a
        // string.
        Object[] rep = callNative(new Object[]{"ARCreateAlertEvent", ctx, 
        							recipient, guid, priority, 
        							hostName, location, source, message});
        return ConversionUtil.getStringValue(rep[10]);
    }
    
    protected List<String> ARGetListAlertUser(ARServerUser ctx) throws ARException
    {
        // The user list is in slot 2, earlier than in most replies.
        Object[] rep = callNative(new Object[]{"ARGetListAlertUser", ctx });
        List value = ARTypeMgr.getInstance().ObjectListFromVariant(String.class, rep[2], ctx);
        return value;
    }

    protected int ARGetAlertCount(ARServerUser ctx, QualifierInfo qualification) throws ARException
    {
        // The qualification is converted, and the count is read from slot 4.
        Object[] rep = callNative(new Object[]{"ARGetAlertCount", ctx, 
        		ARTypeMgr.getInstance().ObjectToVariant(qualification, ctx)});
        return ConversionUtil.getIntValue(rep[4]);
    }
    
    protected AlertMessageInfo ARDecodeAlertMessage(ARServerUser ctx, AlertMessageCriteria criteria, Object alertMessage,int messageSize) throws ARException
    {
        // Only the message and its size are sent, and the whole reply, not a single slot, is
        // converted.
        Object[] rep = callNative(new Object[] {"ARDecodeAlertMessage", ctx, alertMessage, messageSize});
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(AlertMessageInfo.class, rep, ctx);
        return (AlertMessageInfo) value;
    }

    protected LocalizedValueInfo ARGetLocalizedValue(ARServerUser ctx, LocalizedValueCriteria criteria, LocalizedRequestInfo localizedInfo) throws ARException {
    	// The whole reply, not a single slot, is converted.
    	Object[] rep = callNative(new Object[]{"ARGetLocalizedValue", ctx, ARTypeMgr.getInstance().ObjectToVariant(localizedInfo, ctx)});
    	Object value = ARTypeMgr.getInstance().ObjectFromVariant(LocalizedValueInfo.class, rep, ctx);
    	return (LocalizedValueInfo) value;
    }

    protected List<LocalizedValueInfo> ARGetMultipleLocalizedValues(ARServerUser ctx, LocalizedValueCriteria criteria, List<LocalizedRequestInfo> localizedInfoList) throws ARException {
    	// The request list travels in one call, and the whole reply goes to buildGMLVResponse.
    	Object[] tVariant = callNative(new Object[]{"ARGetMultipleLocalizedValues", ctx,
    			ARTypeMgr.getInstance().ObjectToVariant(localizedInfoList, ctx)});
    	return LocalizedValueInfo.buildGMLVResponse(tVariant, ctx);
    }
    
    protected SQLResult ARGetListSQLForActiveLink(ARServerUser ctx, String schemaName, int fieldId,
            int maxRetrieve, Timestamp timestamp, Entry keywordList, Entry parameterList, int fetchFlag, boolean getCount) throws ARException {
        String msg = "For future use, not implemented yet! Prefer to use the overload that accepts keyword and parameter values as List<Value>";
        throw new ARException(2, 233, msg);
    }
    
    protected SQLResult ARGetListSQLForActiveLink(ARServerUser ctx, String schemaName, int fieldId,
            int maxRetrieve, Timestamp timestamp, List<Value> keywordValList, List<Value> parameterValList, int fetchFlag, boolean getCount) throws ARException {
        
    	// Each list goes through FieldValueListFromValueList, so an empty or null list is sent as
    	// null.
    	Object kwValList = FieldValueListFromValueList(keywordValList, ctx);
    	Object pValList = FieldValueListFromValueList(parameterValList, ctx);
    	
        // The timestamp is boxed as an Integer and a null placeholder precedes the count flag,
        // sent as 1 or 0. Slots 10, 11 and 12 give the rows, the count and a string for the
        // builder.
        Object[] rep = callNative(new Object[]{
                           "ARGetListSQLForActiveLink",
                           ctx,
                           schemaName,
                           fieldId,
                           maxRetrieve,
                           new Integer(ConversionUtil.getARTimestamp(timestamp)), 
                           kwValList,
                           pValList, 
                           fetchFlag,
                           null,
                           getCount ? 1 : 0 
          });
        
        return SQLResult.buildGLSQLResponse((Object[]) rep[10], ConversionUtil.getIntValue(rep[11]), ConversionUtil.getStringValue(rep[12]), ctx); 
    }
    
    // Builds an array of {index, value variant} pairs, or null for an empty list.
    static Object FieldValueListFromValueList(List<Value> keywordValList, ARServerUser ctx) {
    	// A null list counts as size 0, so it returns null exactly like an empty one.
    	int listSize = (keywordValList != null) ? keywordValList.size() : 0;
    	if (listSize <= 0)
    		return null;
    	Object[] kwValList = new Object[listSize];
    	for (int i=0; i<listSize; i++) {
    		// Each element is the pair {index, converted value}; for example, two values v0 and v1
    		// give {{0, v0'}, {1, v1'}}, with indexes starting at 0.
    		kwValList[i] = new Object[]{i, ARTypeMgr.getInstance().ObjectToVariant(keywordValList.get(i), ctx)};
    	}
		return kwValList;
	}
    
    protected ProcessResult ARExecuteProcessForActiveLink(ARServerUser ctx, String command, int fetchFlag,
            int maxRetrieve, int sync, Timestamp timestamp, Entry keywordList, Entry parameterList, boolean getCount) throws ARException {
        String msg = "For future use, not implemented yet! Prefer to use the overload that accepts keyword and parameter values as List<Value>";
        throw new ARException(2, 233, msg);
    }
    
    protected ProcessResult ARExecuteProcessForActiveLink(ARServerUser ctx, String command, int fetchFlag,
            int maxRetrieve, int sync, Timestamp timestamp, List<Value> keywordValList, List<Value> parameterValList, boolean getCount) throws ARException {
        // Empty or null keyword and parameter lists are sent as null.
        Object kwValList = FieldValueListFromValueList(keywordValList, ctx);
        Object pValList = FieldValueListFromValueList(parameterValList, ctx);
        // sync and the converted timestamp are boxed as Integer; getCount goes as a boolean here,
        // and two trailing nulls end the request.
        Object[] storedProc = callNative(new Object[]{
                            "ARExecuteProcessForActiveLink",
                            ctx,
                            command,
                            fetchFlag,
                            maxRetrieve,
                            new Integer(sync),
                            new Integer(ConversionUtil.getARTimestamp(timestamp)),
                            kwValList,
                            pValList,
                            getCount,
                            null,
                            null
                            });
        return new ProcessResult(ConversionUtil.getIntValue(storedProc[10]),
                ConversionUtil.getStringValue(storedProc[11])); // 10 return code from call, 11 is output of process.
    }
    
    protected List<ExtFieldCandidatesInfo> ARGetMultipleExtFieldCandidates (ARServerUser ctx, Object[] scopeVariant) throws ARException {
        // The caller's scope array is passed through unconverted, and the whole reply goes to the
        // builder.
        Object[] rep = callNative(new Object []{"ARGetMultipleExtFieldCandidates", ctx, scopeVariant});
        List<ExtFieldCandidatesInfo> value = ExtFieldCandidatesInfo.buildGMEFCResponse(rep, ctx);
        return value;
    }
    
    protected List<ExtFormCandidatesInfo> ARGetListExtFormCandidates (ARServerUser ctx, int propType) throws ARException {
        // The operation name sent is ARGetListExtSchemaCandidates; the whole reply goes to the
        // builder.
        Object[] rep = callNative(new Object []{"ARGetListExtSchemaCandidates", ctx, propType});
        List<ExtFormCandidatesInfo> value = ExtFormCandidatesInfo.buildGLESCResponse(rep, ctx);
        return value;
    }
    
    protected String ARGetLocalHostID(ARServerUser ctx) throws ARException {
        Object[] rep = callNative(new Object[] { "ARGetLocalHostID", ctx });
        // Reply slot 3 holds the id.
        return ConversionUtil.getStringValue(rep[3]);
    }
    
    protected List<String> ARGetAllLocalHostIDs(ARServerUser ctx) throws ARException {
        Object[] rep = callNative(new Object[] { "ARGetAllLocalHostIDs", ctx });
        // Reply slot 4 holds the list, one slot later than for the single id.
        List<String> value = ARTypeMgr.getInstance().ObjectListFromVariant(String.class, rep[4], ctx);
        return value;
    }
    protected LicenseValidInfo ARValidateLicense (ARServerUser ctx, String encodedStr) throws ARException {
        Object[] rep = callNative(new Object[] { "ARValidateLicense", ctx, encodedStr });
        // Slot 4 is converted into a LicenseValidInfo.
        Object value = ARTypeMgr.getInstance().ObjectFromVariant(LicenseValidInfo.class, rep[4], ctx);
        return (LicenseValidInfo) value;
    }
    
    protected List<LicenseValidInfo> ARValidateMultipleLicenses (ARServerUser ctx, List<String> licenseList) throws ARException {
        // The whole list travels in one request, and slot 4 gives one result per license.
        Object[] rep = callNative(new Object[] { "ARValidateMultipleLicenses", ctx,
        										 ARTypeMgr.getInstance().ObjectToVariant(licenseList,ctx)});
        List<LicenseValidInfo> value = ARTypeMgr.getInstance().ObjectListFromVariant(LicenseValidInfo.class, rep[4], ctx);
        return value;
    }
    
    protected List<LicenseInfo> ARGetListLicense (ARServerUser ctx, String applicationName) throws ARException {
        // Slot 4 holds the licenses.
        Object[] rep = callNative(new Object[] { "ARGetListLicense", ctx, applicationName });
        List<LicenseInfo> value = ARTypeMgr.getInstance().ObjectListFromVariant(LicenseInfo.class, rep[4], ctx);
        return value;
    }
    
    protected String ARXMLCreateEntry(ARServerUser ctx, String schema, String protocol,
            String encoding, String rootLabel) throws ARException {
        // Slot 7 holds the resulting string.
        Object[] rep = callNative(new Object[] { "ARXMLCreateEntry", ctx, schema, protocol, encoding, rootLabel});
        return ConversionUtil.getStringValue(rep[7]);
    }
    
    protected String ARXMLSetEntry(ARServerUser ctx, String schema, String protocol,
            String encoding, String rootLabel, String rootNamespace, String xmlDocument) throws ARException {
        // Slot 9 holds the resulting string.
        Object[] rep = callNative(new Object[] { "ARXMLSetEntry", ctx, schema, protocol,
                encoding, rootLabel, rootNamespace, xmlDocument});
        return ConversionUtil.getStringValue(rep[9]);
    }
    
    protected String ARXMLGetEntry(ARServerUser ctx, String schema, String protocol,
            String entryId, String rootLabel) throws ARException {
        // Slot 7 holds the entry as a string.
        Object[] rep = callNative(new Object[] { "ARXMLGetEntry", ctx, schema, protocol,
                entryId, rootLabel});
        return ConversionUtil.getStringValue(rep[7]);
    }
    
    protected List<String> ARGetMultipleCurrencyRatioSets(ARServerUser ctx, List<Timestamp> timestampList) throws ARException {
    	// The timestamps go through ObjectListToVariant; slot 4 holds the ratio sets.
    	Object[] rep = callNative(new Object[] { "ARGetMultipleCurrencyRatioSets", ctx,
    			ARTypeMgr.getInstance().ObjectListToVariant(timestampList, ctx)});
    	List<String> value = ARTypeMgr.getInstance().ObjectListFromVariant(String.class, rep[4], ctx);
    	return value;  
    }

    protected List<EntryPointInfo> ARGetMultipleEntryPoints (ARServerUser ctx, long changeTime, List<String> entryPointList, int[] tags, int firstRetrieve, String appTag, boolean getCount) throws ARException {
        // The request order puts appTag before firstRetrieve, unlike the parameter order, and
        // getCount is sent as 1 or 0. The whole reply goes to buildGMEPResponse.
        Object[] rep = callNative(new Object []{ "ARGetMultipleEntryPoints", ctx, changeTime,
        									ARTypeMgr.getInstance().ObjectToVariant(entryPointList,ctx), 
        									tags, 
        									appTag, 
        									firstRetrieve, 
        									getCount ? 1 : 0});
        List<EntryPointInfo> value = EntryPointInfo.buildGMEPResponse(rep,ctx);
        return value;
    }
    
    protected void ARBeginBulkEntryTransaction (ARServerUser ctx) throws ARException {
        // No reply slot is read, so only an exception from callNative signals failure.
        callNative(new Object[] {"ARBeginBulkEntryTransaction", ctx});
    }

    protected List<BulkEntryReturn> AREndBulkEntryTransaction (ARServerUser ctx, int mode) throws ARException {
        // The mode goes as given, and slot 4 gives one BulkEntryReturn per item.
        Object[] rep = callNative(new Object[] {"AREndBulkEntryTransaction", ctx, mode});
        List<BulkEntryReturn> value =  ARTypeMgr.getInstance().ObjectListFromVariant(BulkEntryReturn.class, rep[4], ctx);
        return value;
    }
    
    protected List<String> ARGetListApplicationState (ARServerUser ctx) throws ARException {
        // Slot 3 holds the state names.
        Object[] rep = callNative(new Object[] {"ARGetListApplicationState", ctx});
        List<String> value =  ARTypeMgr.getInstance().ObjectListFromVariant(String.class, rep[3], ctx);
        return value;
    }

    protected String ARGetApplicationState (ARServerUser ctx, String sessionKey) throws ARException {
    	// Slot 4 holds the state string.
    	Object[] rep = callNative(new Object[] {"ARGetApplicationState", ctx, sessionKey});
		return ConversionUtil.getStringValue(rep[4]);
    }

    protected void ARSetApplicationState (ARServerUser ctx, String sessionKey, String sessionData) throws ARException {
    	// The reply is not read.
    	Object[] rep = callNative(new Object[] {"ARSetApplicationState", ctx, sessionKey, sessionData});
    }

    protected void ARSignal(ARServerUser ctx, Map<SignalType, String> signalMap) throws ARException {}

	protected String ARInitApiSourceGuid(ARServerUser ctx) throws ARException {
		// Fetched only while the shared cache is null; once a call stores a non-null value, every
		// later call on any proxy returns it without a native call. A null reply value leaves the
		// cache empty, so the next call asks again.
		if (null == apiSourceGuid) {
			Object[] rep = callNative(new Object[]{"ARInitApiSourceGuid", ctx});
			apiSourceGuid = ConversionUtil.getStringValue(rep[3]);
			logger.info("Api source is identified as: " + apiSourceGuid);
		}
		
		return apiSourceGuid;
	}
	
    protected HashMap<Integer, ObjectOperationTimes> ARGetObjectChangeTimes(ARServerUser ctx) throws ARException
    {
    	throw new ARException(2, 98);
    }

    protected Image ARGetImage(ARServerUser ctx, String name, ImageCriteria criteria) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected void ARSetImage(ARServerUser ctx, Image image) throws ARException {
    	throw new ARException(2, 98);
    }

    protected void ARCreateImage(ARServerUser ctx, Image image) throws ARException {
    	throw new ARException(2, 98);
    }

    protected void ARDeleteImage(ARServerUser ctx, String name, boolean deleteLinkedImage) throws ARException {
    	throw new ARException(2, 98);
    }

    protected List<String> ARGetListImage(ARServerUser ctx, List<String> appNames, long sinceTimestamp, String nameMatcher) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected List<Image> ARGetMultipleImages(ARServerUser ctx, long changeTime, List<String> lstImage, ImageCriteria objectCriteria) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected List<Image> ARGetListImageObjects(ARServerUser ctx, String  nameMatcher,  long changedAfter, ImageCriteria criteria) throws ARException{
    	throw new ARException(2, 98);
    }

    protected String ARBeginClientManagedTransaction(ARServerUser ctx) throws ARException {
    	throw new ARException(2, 98);
    }

    protected void AREndClientManagedTransaction(ARServerUser ctx, int direction) throws ARException {
    	throw new ARException(2, 98);
    }
	
    protected void ARDeleteAlert(ARServerUser ctx, String alertId) throws ARException {
        throw new ARException(2, 98);
    }
    
    protected int[] ARWfdExecute(ARServerUser ctx, int operation) throws ARException {
    	throw new ARException(2, 98);
    }

    protected WfdDebugLocation ARWfdGetDebugLocation(ARServerUser ctx, int locType) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected int ARWfdGetDebugMode(ARServerUser ctx) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected void ARWfdSetDebugMode(ARServerUser ctx, int mode) throws ARException {
    	throw new ARException(2, 98);
    }

    protected List<Entry> ARWfdGetFieldValues(ARServerUser ctx, int locType) throws ARException {
    	throw new ARException(2, 98);
    }

    protected void ARWfdSetFieldValues(ARServerUser ctx, List<Entry> fieldValues) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected QualifierInfo ARWfdGetFilterQual(ARServerUser ctx) throws ARException {
    	throw new ARException(2, 98);
    }

    protected void ARWfdSetQualifierResult(ARServerUser ctx, boolean qualEval) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected Value ARWfdGetKeywordValue(ARServerUser ctx, int keywordId) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected WfdUserContext ARWfdGetUserContext(ARServerUser ctx, int contextType) throws ARException {
    	throw new ARException(2, 98);
    }

    protected void ARWfdSetBreakpoint(ARServerUser ctx, WfdBreakpoint info) throws ARException {
    	throw new ARException(2, 98);
    }

    protected void ARWfdClearBreakpoint(ARServerUser ctx, int key) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected List<WfdBreakpoint> ARWfdListBreakpoints(ARServerUser ctx) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected void ARWfdClearAllBreakpoints(ARServerUser ctx) throws ARException {
    	throw new ARException(2, 98);
    }

    protected void ARWfdTerminateAPI(ARServerUser ctx, int scope) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected void ARRunEscalation(ARServerUser ctx, String escalationName) throws ARException {
    	throw new ARException(2, 98);
    }
    
    protected List<QuerySourceValues> ARGetListEntryWithMultiSchemaFields(ARServerUser ctx, RegularQuery regQuery, int firstRetrieve, int maxRetrieve, boolean getListCount, OutputInteger nMatches) throws ARException {
    	throw new ARException(2, 98);
    }
    
    /**
     * The only native entry point used by callNative; it receives the whole request array and its
     * result is cast to Object[] there.
     */
    protected native Object eval(Object args) throws ARException;

    private static String getArchSuffix()
    {
        // Only two os.arch values, IA64N and IA64W, change the suffix, to _hpia32 and _hpia64; any
        // other value, or a missing property, leaves the suffix empty.
        String arch = System.getProperty("os.arch");
        String suffix = "";
        if ("IA64N".equals(arch))
            suffix="_hpia32";
        else if ("IA64W".equals(arch))
            suffix="_hpia64";
        return suffix;
    }

    protected List<Integer> ARGetCacheEvent(ARServerUser ctx, int[] cacheOpValuesToGetList, int cacheOpFilter, 
			  OutputInteger timeNotify) throws ARException {
    	throw new ARException(2, 98);
    }
}
