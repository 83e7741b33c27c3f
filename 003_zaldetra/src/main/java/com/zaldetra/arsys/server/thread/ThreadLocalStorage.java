/*
 * Keeps per-thread server request state in three layers: a stack of frame maps that initialize
 * pushes and cleanUp pops, a global map that survives those pushes and pops, and a stack of sets
 * recording cache objects locked per cache-transaction level. Frame accessors work on the top
 * frame and do nothing, or return null, false or a default, when no frame exists, so initialize
 * must come before use and be paired with one cleanUp. putCallContext also records the first
 * non-internal context as the origin until the stack empties. Deferred and transaction entries sit
 * in insertion-ordered maps keyed by workflow context items, walked from a given item onward.
 */
package com.zaldetra.arsys.server.thread;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.context.SessionContext;
import com.zaldetra.arsys.domain.context.UserContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.objectversion.ObjectReservedItem;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorCompositeContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItemImplLite;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrarImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.IntermediateCacheObject;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.persistence.ObjectIdOverlayGroupPK;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;

/**
 * Static-only holder; the private constructor prevents instances. Per-thread state lives in the
 * ThreadLocal fields below, except bIgnoreSqlException, which is one plain static shared by every
 * thread.
 */
public final class ThreadLocalStorage {
  private static final Logger LOGGER = PlatformLogFactory.getLogger(ThreadLocalStorage.class);
  /**
   * The tracker, pending-commit, skip, RLS, origin-context and application-container keys address
   * the per-thread global map; the rest address the top frame map. That frame map also holds
   * values under inline string literals and under the RI- prefixed keys built by
   * getRIOperationStr, so a new key must not collide with any of them.
   */
  private static final String STORAGE_KEY_CACHE_TXN_TRACKER = "cacheTransactionTracker";
  private static final String STORAGE_KEY_JMS_TXN_TRACKER = "jmsTransactionTracker";
  private static final String STORAGE_KEY_ENTRY_PENDING_COMMIT = "pendingCommit";
  private static final String STORAGE_KEY_SKIP_OVERLAY_RESTRICTIONS = "skipOverlayRestrictions";
  private static final String STORAGE_KEY_SKIP_ARCHIVE_POLICY_OP = "skipArchivePolicyOp";
  private static final String STORAGE_KEY_ORIGIN_CONTEXT = "apiContext";
  private static final String STORAGE_KEY_CALL_CONTEXT = "callContext";
  /**
   * prevCallContext and prevContext are separate slots: the first is written by setTenantInContext
   * and setPreviousCallContext and read back by resetTenantInContext, the second is written by
   * setCallContext and read back by resetCallContext.
   */
  private static final String STORAGE_KEY_PREV_TENANT_CONTEXT = "prevCallContext";
  private static final String STORAGE_KEY_PREV_CONTEXT = "prevContext";
  private static final String STORAGE_KEY_ENTRY_LISTENER = "entryServiceListener";
  private static final String STORAGE_KEY_ENTRY_BULKENTRY_MODE = "bulkEntryMode";
  private static final String STORAGE_KEY_CONNECTION = "connection";
  private static final String STORAGE_KEY_DEFERREDENTRIES = "deferredEntries";
  private static final String STORAGE_KEY_TEMP_LOBS = "tempLobs";
  private static final String STORAGE_KEY_ORIGINAL_TENANT_ID = "originalTenantId";
  private static final String STORAGE_KEY_APPLICATION_CONTAINER_IDS = "applicationContainerIds";
  private static final String STORAGE_KEY_FORM_DISPLAY = "formDisplayProps";
  private static final String STORAGE_KEY_NORMALIZE_SQLS = "normalizeSQL";
  private static final String STORAGE_KEY_CHANGEABLE_ATTR_HOLDER = "changeableAttrHolder";
  private static final String STORAGE_KEY_DURING_HANDSHAKE_CALL = "duringHandshakeCall";
  private static final String STORAGE_KEY_LICENSE_IMPORT = "licenseImport";
  private static final String STORAGE_KEY_SKIP_CACHE_OP = "skipCache";
  private static final String STORAGE_KEY_TXN_ENTRIES = "apiTrans";
  private static final String STORAGE_KEY_IS_RLS_QUERY = "isRlsQuery";
  private static final String STORAGE_KEY_RLS_QUERY = "rlsQuery";
  private static final String STORAGE_KEY_REPLACE_BEHAVIOR_ON_DIARY_MERGE = "replaceBehaviorOnDiaryMerge";
  private static final String STORAGE_KEY_PROVIDED_DIARY_FIELDS_ON_MERGE = "providedDiaryFieldsOnMerge";
  private static final String STORAGE_KEY_SOURCE_ALIAS_INDEX = "sourceAliasIndex";
  private static final String STORAGE_KEY_TEMP_TABLE_SEQUENCE = "tempTableSequence";

  /**
   * Not thread-local: a change made on one thread is seen by all threads, and nothing in this
   * class resets it.
   */
  private static boolean bIgnoreSqlException = false;

  public static boolean isIgnoreSqlException() {
    return bIgnoreSqlException;
  }

  public static void setIgnoreSqlException(boolean bIgnoreSqlException) {
    ThreadLocalStorage.bIgnoreSqlException = bIgnoreSqlException;
  }

  private ThreadLocalStorage() {
  }

  /**
   * One stack per thread of frame maps. initialize pushes an empty map, cleanUp pops it and
   * getTLSB reads the top, so values put on a nested frame vanish when it is popped and the outer
   * frame's values become visible again. Stack.peek throws on an empty stack, which is why getTLSB
   * checks the size first.
   */
  private static ThreadLocal<Stack<HashMap<String, Object>>> pTLSBStack = new ThreadLocal<Stack<HashMap<String, Object>>>() {
    @Override
    protected Stack<HashMap<String, Object>> initialValue() {
      return new Stack<HashMap<String, Object>>();
    }
  };

  /**
   * Per-thread nesting of cache-transaction levels, each a set of objects locked at that level.
   * ArrayDeque.push adds at the head and peek reads the head, so getCacheTxnLockedObjects sees the
   * innermost level, while iteration runs from innermost to outermost.
   */
  private static ThreadLocal<ArrayDeque<HashSet<IntermediateCacheObject>>> cacheTxnLockedObjectsStack = new ThreadLocal<ArrayDeque<HashSet<IntermediateCacheObject>>>() {
    @Override
    protected ArrayDeque<HashSet<IntermediateCacheObject>> initialValue() {
      return new ArrayDeque<HashSet<IntermediateCacheObject>>();
    }
  };


  /**
   * Per-thread map that frames do not affect: values here survive initialize and cleanUp and stay
   * on the thread until removed explicitly, which suits flags and trackers that span nested calls.
   */
  private static ThreadLocal<Map<String, Object>> globalTLSB = new ThreadLocal<Map<String, Object>>() {
    @Override
    protected Map<String, Object> initialValue() {
      return new HashMap<>();
    }
  };

  /**
   * These three thread locals have no initial value, so their getters return null until the
   * matching initialize method runs with true; running it with false sets the thread's value back
   * to null. LinkedHashMap keeps keys in the order they were first added.
   */
  private static ThreadLocal<Map<String, PreparedStatmentSqlBuilder>> batchSqlBuilderMap = new ThreadLocal<Map<String, PreparedStatmentSqlBuilder>>();
  private static ThreadLocal<Map<EntryRepositoryImpl.Operation, List<Entry>>> batchPostProcessingEntriesMap = new ThreadLocal<Map<EntryRepositoryImpl.Operation, List<Entry>>>();
  private static ThreadLocal<Map<String, Entry>> batchDbEntriesMap = new ThreadLocal<Map<String, Entry>>();

  private static ThreadLocal<Set<String>> formNames = new ThreadLocal<Set<String>>() {
    @Override
    public Set<String> initialValue() {
      return new HashSet<>();
    }
  };

  /**
   * Returns the live per-thread set, created empty on first access; additions by callers stay for
   * the rest of the thread's life because nothing here clears the set.
   */
  public static Set<String> getFormNames() {
    return formNames.get();
  }

  /**
   * true starts a fresh, empty, insertion-ordered map for the thread and discards any earlier one;
   * false clears it to null, after which getBatchSqlBuilderMap returns null.
   */
  public static void initializeBatchSqlBuilderMap(boolean initEmpty) {
    Map<String, PreparedStatmentSqlBuilder> sqlBuilderMap;
    if (initEmpty) {
      sqlBuilderMap = new LinkedHashMap<>();
    } else {
      sqlBuilderMap = null;
    }
    batchSqlBuilderMap.set(sqlBuilderMap);
  }

  /**
   * Same create-or-null rule as initializeBatchSqlBuilderMap, for the map of entries awaiting
   * post-processing per operation.
   */
  public static void initializeBatchPostProcessingEntriesMap(boolean initEmpty) {
    Map<EntryRepositoryImpl.Operation, List<Entry>> postProcessingEntriesMap;
    if (initEmpty) {
      postProcessingEntriesMap = new LinkedHashMap<>();
    } else {
      postProcessingEntriesMap = null;
    }
    batchPostProcessingEntriesMap.set(postProcessingEntriesMap);
  }

  /**
   * Same create-or-null rule, for the map of database entries keyed by string.
   */
  public static void initializeBatchDbEntriesMap(boolean initEmpty) {
    Map<String, Entry> dbEntriesMap;
    if (initEmpty) {
      dbEntriesMap = new LinkedHashMap<>();
    } else {
      dbEntriesMap = null;
    }
    batchDbEntriesMap.set(dbEntriesMap);
  }

  public static Map<String, PreparedStatmentSqlBuilder> getBatchSqlBuilderMap() {
    return batchSqlBuilderMap.get();
  }

  /**
   * Groups entries by operation in arrival order, creating the per-operation LinkedList on first
   * use. The map must already exist through initializeBatchPostProcessingEntriesMap(true); with a
   * null map the lookup throws NullPointerException.
   */
  public static void addBatchPostProcessingEntry(EntryRepositoryImpl.Operation operation, Entry entry) {
    Map<EntryRepositoryImpl.Operation, List<Entry>> batchPostProcessingEntriesMap = getBatchPostProcessingEntriesMap();
    List<Entry> batchPostProcessingEntries = batchPostProcessingEntriesMap.get(operation);
    if (batchPostProcessingEntries == null) {
      batchPostProcessingEntries = new LinkedList<>();
      batchPostProcessingEntriesMap.put(operation, batchPostProcessingEntries);
    }
    batchPostProcessingEntries.add(entry);
  }

  public static Map<EntryRepositoryImpl.Operation, List<Entry>> getBatchPostProcessingEntriesMap() {
    return batchPostProcessingEntriesMap.get();
  }

  public static Map<String, Entry> getBatchDbEntriesMap() {
    return batchDbEntriesMap.get();
  }

  /**
   * Gives the innermost locked-object set, or null when no cache-transaction level exists or when
   * the dataImportMode system property reads true through Boolean.getBoolean; in those cases
   * markobjectAsLockedInTransaction records nothing and clearObjectsInCurrentTrasaction does
   * nothing.
   */
  private static Set<IntermediateCacheObject> getCacheTxnLockedObjects() {
    if (!Boolean.getBoolean("dataImportMode") && cacheTxnLockedObjectsStack.get().size() != 0) {
      return cacheTxnLockedObjectsStack.get().peek();
    }
    return null;
  }

  /**
   * Top frame map, or null when initialize has not run on this thread or every frame has been
   * popped.
   */
  private static Map<String, Object> getTLSB() {
    if (pTLSBStack.get().size() == 0)
      return null;
    return pTLSBStack.get().peek();
  }

  /**
   * cache transaction recursive call tracker
   */
  public static Boolean getCacheTransactionState() {
    // Pops the value pushed by the matching setCacheTransactionState, so calls nest last-in
    // first-out: after set(true) then set(false), the first get returns false and the second true.
    // A get with nothing left logs the imbalance with the current stack trace and returns null, so
    // callers must handle null.
    Map<String, Object> values = globalTLSB.get();
    Stack<Boolean> tracker = (Stack<Boolean>) values.get(STORAGE_KEY_CACHE_TXN_TRACKER);
    if (tracker == null || tracker.size() == 0) {
      LOGGER.error("Unbalanced Cache transaction.");
      LOGGER.error(Arrays.toString(Thread.currentThread().getStackTrace()));
      return null;
    }
    return tracker.pop();
  }

  /**
   * Pushes one state per call, creating the tracker stack lazily in the global map, where it
   * survives frame pushes and pops.
   */
  public static void setCacheTransactionState(boolean started) {
    Map<String, Object> values = globalTLSB.get();
    Stack<Boolean> tracker = (Stack<Boolean>) values.get(STORAGE_KEY_CACHE_TXN_TRACKER);
    if (tracker == null) {
      tracker = new Stack<>();
      values.put(STORAGE_KEY_CACHE_TXN_TRACKER, tracker);
    }
    tracker.push(started);
  }

  /**
   * JMS counterpart of getCacheTransactionState with its own stack: pops the latest pushed state,
   * or logs the imbalance with a stack trace and returns null when nothing is left.
   */
  public static Boolean getJMSTransactionState() {
    Map<String, Object> values = globalTLSB.get();
    Stack<Boolean> tracker = (Stack<Boolean>) values.get(STORAGE_KEY_JMS_TXN_TRACKER);
    if (tracker == null || tracker.size() == 0) {
      LOGGER.error("Unbalanced JMS transaction.");
      LOGGER.error(Arrays.toString(Thread.currentThread().getStackTrace()));
      return null;
    }
    return tracker.pop();
  }

  /**
   * Pushes onto the JMS tracker, created lazily in the global map; each push must be matched by
   * one getJMSTransactionState.
   */
  public static void setJMSTransactionState(boolean started) {
    Map<String, Object> values = globalTLSB.get();
    Stack<Boolean> tracker = (Stack<Boolean>) values.get(STORAGE_KEY_JMS_TXN_TRACKER);
    if (tracker == null) {
      tracker = new Stack<>();
      values.put(STORAGE_KEY_JMS_TXN_TRACKER, tracker);
    }
    tracker.push(started);
  }

  /**
   * Global boolean flags are stored only while true and removed when set to false, so a missing
   * key reads as false here and in the other global boolean getters.
   */
  public static boolean isEntryPendingCommit() {
    Map<String, Object> values = globalTLSB.get();
    Boolean pendingCommit = (Boolean) values.get(STORAGE_KEY_ENTRY_PENDING_COMMIT);
    if (pendingCommit != null && pendingCommit)
      return true;
    return false;
  }

  /**
   * false removes the key instead of storing Boolean.FALSE, so cleared flags leave nothing behind
   * in the global map.
   */
  public static void setEntryPendingCommit(boolean pendingCommit) {
    Map<String, Object> values = globalTLSB.get();
    if (pendingCommit) {
      values.put(STORAGE_KEY_ENTRY_PENDING_COMMIT, pendingCommit);
    } else {
      values.remove(STORAGE_KEY_ENTRY_PENDING_COMMIT);
    }
  }

  /**
   * Reads false when the flag is absent; the flag is global, so it holds across nested frames
   * until set to false.
   */
  public static boolean isSkipOverlayRestrictions() {
    Map<String, Object> values = globalTLSB.get();
    Boolean skipOverlayRestrictions = (Boolean) values.get(STORAGE_KEY_SKIP_OVERLAY_RESTRICTIONS);
    if (skipOverlayRestrictions != null && skipOverlayRestrictions)
      return true;
    return false;
  }

  public static void setSkipOverlayRestrictions(boolean skipOverlayRestrictions) {
    Map<String, Object> values = globalTLSB.get();
    if (skipOverlayRestrictions) {
      values.put(STORAGE_KEY_SKIP_OVERLAY_RESTRICTIONS, skipOverlayRestrictions);
    } else {
      values.remove(STORAGE_KEY_SKIP_OVERLAY_RESTRICTIONS);
    }
  }

  /**
   * Same presence rule as the other global flags: absent means false.
   */
  public static boolean isSkipArchivePolicyOp() {
    Map<String, Object> values = globalTLSB.get();
    Boolean skipArchivePolicyOp = (Boolean) values.get(STORAGE_KEY_SKIP_ARCHIVE_POLICY_OP);
    if (skipArchivePolicyOp != null && skipArchivePolicyOp)
      return true;
    return false;
  }

  public static void setSkipArchivePolicyOp(boolean skipArchivePolicyOp) {
    Map<String, Object> values = globalTLSB.get();
    if (skipArchivePolicyOp) {
      values.put(STORAGE_KEY_SKIP_ARCHIVE_POLICY_OP, skipArchivePolicyOp);
    } else {
      values.remove(STORAGE_KEY_SKIP_ARCHIVE_POLICY_OP);
    }
  }

  /**
   * Returns the stored query or null; setRLSQuery(null) removes the key, so null and never-set
   * look the same. The isRLSQuery flag lives under its own key and is not changed by setting the
   * query.
   */
  public static String getRLSQuery() {
    Map<String, Object> values = globalTLSB.get();
    String rlsQuery = (String) values.get(STORAGE_KEY_RLS_QUERY);
    return rlsQuery;
  }

  public static void setRLSQuery(String rlsQuery) {
    Map<String, Object> values = globalTLSB.get();
    if (rlsQuery != null) {
      values.put(STORAGE_KEY_RLS_QUERY, rlsQuery);
    } else {
      values.remove(STORAGE_KEY_RLS_QUERY);
    }
  }

  public static boolean isRLSQuery() {
    Map<String, Object> values = globalTLSB.get();
    Boolean isRLSQuery = (Boolean) values.get(STORAGE_KEY_IS_RLS_QUERY);
    if (isRLSQuery != null && isRLSQuery)
      return true;
    return false;
  }

  /**
   * true stores the flag, false removes it; the query string stored by setRLSQuery is left
   * untouched.
   */
  public static void setIsRLSQuery(boolean rlsQuery) {
    Map<String, Object> values = globalTLSB.get();
    if (rlsQuery) {
      values.put(STORAGE_KEY_IS_RLS_QUERY, rlsQuery);
    } else {
      values.remove(STORAGE_KEY_IS_RLS_QUERY);
    }
  }


  /**
   * Getter to get the API_Context Object
   */
  public static CallContext getOriginAPIContext() {
    // The origin lives in the global map, so it stays the same across nested frames until cleanUp
    // clears it.
    Map<String, Object> values = globalTLSB.get();
    return (CallContext) values.get(STORAGE_KEY_ORIGIN_CONTEXT);
  }

  /**
   * Setter to set the API_Context Object
   */
  private static void setOriginAPIContext(CallContext context) {
    // Private, so only putCallContext and cleanUp change the origin; null removes the key.
    Map<String, Object> values = globalTLSB.get();
    if (context == null) {
      values.remove(STORAGE_KEY_ORIGIN_CONTEXT);
    } else {
      values.put(STORAGE_KEY_ORIGIN_CONTEXT, context);
    }
  }

  public static CallContext getCallContext() {
    // Reads the innermost frame only: a context put on an outer frame is hidden while a nested
    // frame without one is on top, and null is returned when no frame exists.
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (CallContext) tlsb.get(STORAGE_KEY_CALL_CONTEXT);
    }
    return null;
  }

  public static void putCallContext(CallContext context) {
    // The first context that is not an InternalUserCallContext becomes the origin and stays until
    // cleanUp clears it; later contexts never replace it. The origin is recorded even when no
    // frame exists, although the context itself is then not stored.
    if (getOriginAPIContext() == null && !(context instanceof InternalUserCallContext)) {
      setOriginAPIContext(context);
    }
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put(STORAGE_KEY_CALL_CONTEXT, context);
    }
  }

  /**
   * Stored in the top frame; getOriginalTenantId hands it out only once.
   */
  public static void putOriginalTenantId(String tenantId){
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put(STORAGE_KEY_ORIGINAL_TENANT_ID, tenantId);
    }
  }

  public static String getOriginalTenantId(){
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      // Reading consumes the value: the key is set to null, so a second call returns null until
      // putOriginalTenantId runs again.
      String originaltenantId = (String) tlsb.get(STORAGE_KEY_ORIGINAL_TENANT_ID);
      tlsb.put(STORAGE_KEY_ORIGINAL_TENANT_ID,null);
      return originaltenantId;
    }
    return null;

  }


  public static void initialize() {
    //the schedulerEvent keeps state across threads so save the current state and restore on push/pop
    boolean configFileSchedulerEvent = isConfigFileSchedulerEvent();
    //The configSettingRestrictionApplied Key state across threads on push/pop
    boolean configSettingRestrictictionsApplied = isConfigSettingRestrictionApplied();
    // Both flags are read from the current top frame before the push, because afterwards getTLSB
    // returns the new empty map, whose defaults are false for the scheduler event and true for the
    // restriction flag. Writing them back copies the outer frame's state into the new one; with no
    // earlier frame the defaults themselves go into the first frame.
    pTLSBStack.get().push(new HashMap<String, Object>());
    setConfigFileSchedulerEvent(configFileSchedulerEvent);
    setConfigSettingRestrictionApplied(configSettingRestrictictionsApplied);
  }

  public static void initializeCacheTransactionStack() {
    // Opens a new innermost level of locked objects; each call should be balanced by
    // cleanupCacheTransactionStack, which pops it.
    cacheTxnLockedObjectsStack.get().push(new HashSet<IntermediateCacheObject>());
  }

  /**
   * Store the workflow executor context in the TLSB on top of the stack.
   * 
   * @param context
   */
  public static void putWorkFlowExecutorContext(WorkflowExecutorContext context) {
    // Kept in the top frame under a literal key; getWorkFlowExecutorContext returns null before a
    // frame exists or after the frame is popped.
    Map<String, Object> tlsb = getTLSB();

    if (tlsb != null) {
      tlsb.put("workflowExecContext", context);
    }
  }

  public static WorkflowExecutorContext getWorkFlowExecutorContext() {
    Map<String, Object> tlsb = getTLSB();

    if (tlsb != null) {
      return (WorkflowExecutorContext) tlsb.get("workflowExecContext");
    }
    return null;
  }

  public static UserContext getUserContext() {
    // The same CallContext object is returned under each narrower interface, so getUserContext,
    // getLogContext and getSessionContext all reflect whatever putCallContext last stored in the
    // top frame.
    return getCallContext();
  }

  public static LogContext getLogContext() {
    return getCallContext();
  }

  public static SessionContext getSessionContext() {
    return getCallContext();
  }

  public static DeferredSQL getDeferredDDLSQLs() {
    // Creates the DeferredSQL holder on first access in each frame and returns that same object
    // afterwards, so a nested frame starts with its own empty holder; null when no frame exists.
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      DeferredSQL deferredSQL = (DeferredSQL) tlsb.get("deferredSqls");
      if (deferredSQL == null) {
        deferredSQL = new DeferredSQL();
        tlsb.put("deferredSqls", deferredSQL);
      }
      return deferredSQL;
    }
    return null;
  }

  public static EntryServiceListenerRegistrarImpl getEntryServiceListenerRegistrar() {
    // The stored value is cast to EntryServiceListenerRegistrarImpl, so the object given to
    // putEntryServiceListenerRegistrar must be of that class.
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (EntryServiceListenerRegistrarImpl) tlsb.get(STORAGE_KEY_ENTRY_LISTENER);
    }
    return null;
  }

  public static void putEntryServiceListenerRegistrar(EntryServiceListener entryServiceListenerRegistrar) {
    Map<String, Object> tlsb = getTLSB();
    // Only the first registrar in a frame is kept; later calls on the same frame leave it in
    // place, while a nested frame can hold its own.
    if (tlsb != null && getEntryServiceListenerRegistrar() == null) {
      tlsb.put(STORAGE_KEY_ENTRY_LISTENER, entryServiceListenerRegistrar);
    }
  }

  public static void addDeferredEntriesForListener(EntryRepositoryImpl.Operation op, EntryLocator entryLocator, Set<EntryServiceListener> listenerSet) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      // Two-level map, operation name to entry locator to listener set, created lazily; the inner
      // map keeps locators in insertion order, and a second call for the same locator replaces its
      // listener set rather than merging.
      Map<String, Map<EntryLocator, Set<EntryServiceListener>>> operationToListenerMap = (Map<String, Map<EntryLocator, Set<EntryServiceListener>>>) tlsb.get("deferredEntriesWithListener");
      if (operationToListenerMap == null) {
        operationToListenerMap = new HashMap<String, Map<EntryLocator, Set<EntryServiceListener>>>();
        tlsb.put("deferredEntriesWithListener", operationToListenerMap);
      }

      Map<EntryLocator, Set<EntryServiceListener>> locatorToListenerMap = operationToListenerMap.get(op.getName());
      if (locatorToListenerMap == null) {
        locatorToListenerMap = new LinkedHashMap<EntryLocator, Set<EntryServiceListener>>();
        operationToListenerMap.put(op.getName(), locatorToListenerMap);
      }
      locatorToListenerMap.put(entryLocator, listenerSet);
    }
  }

  public static void removeDeferredEntries(WorkflowExecutorContextItem execContextItem, boolean includeCurrentItem) {
    // Clearing runs first; then, once no deferred context is left, both the deferred map and the
    // listener map are dropped, so listener registrations do not outlive the deferred entries they
    // go with.
    clearDeferredEntries(execContextItem, includeCurrentItem);
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext> allDeferredContexts = (LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>) tlsb.get(STORAGE_KEY_DEFERREDENTRIES);
      if (allDeferredContexts == null || allDeferredContexts.isEmpty()) {
        tlsb.remove(STORAGE_KEY_DEFERREDENTRIES);
        tlsb.remove("deferredEntriesWithListener");
      }
    }
  }

  /**
   * Drops the create, set and delete referential-integrity collections of the top frame; the keys
   * come from getRIOperationStr, so they match those used by the add methods.
   */
  public static void removeEntriesAddedForReferentialIntegrityCheck() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.remove(getRIOperationStr(EntryRepositoryImpl.Operation.CREATE.getName()));
      tlsb.remove(getRIOperationStr(EntryRepositoryImpl.Operation.SET.getName()));
      tlsb.remove(getRIOperationStr(EntryRepositoryImpl.Operation.DELETE.getName()));
    }
  }

  public static Set<EntryServiceListener> getListenersForDeferredEntry(EntryRepositoryImpl.Operation op, EntryLocator entryLocator) {
    // Returns null when any level is missing: no frame, no listener map, nothing for the
    // operation, or nothing for the locator.
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Map<String, Map<EntryLocator, Set<EntryServiceListener>>> operationToListenerMap = (Map<String, Map<EntryLocator, Set<EntryServiceListener>>>) tlsb.get("deferredEntriesWithListener");
      if (operationToListenerMap != null) {
        Map<EntryLocator, Set<EntryServiceListener>> locatorToListenerMap = operationToListenerMap.get(op.getName());
        if (locatorToListenerMap != null) {
          return locatorToListenerMap.get(entryLocator);
        }
      }
    }
    return null;
  }

  public static void removeDeferredCreateAndSetListenersForDeletedEntry(EntryLocator entryLocator, String formName) {
    // Removes the locator from the SET and CREATE listener maps so create and update listeners are
    // not called for an entry being deleted; listeners registered for the delete stay.
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Map<String, Map<EntryLocator, Set<EntryServiceListener>>> operationToListenerMap = (Map<String, Map<EntryLocator, Set<EntryServiceListener>>>) tlsb.get("deferredEntriesWithListener");
      if (operationToListenerMap != null) {
        String operation = EntryRepositoryImpl.Operation.SET.getName();
        Map<EntryLocator, Set<EntryServiceListener>> locatorToListenerMap = operationToListenerMap.get(operation);
        if (locatorToListenerMap != null) {
          locatorToListenerMap.remove(entryLocator);
        }

        operation = EntryRepositoryImpl.Operation.CREATE.getName();
        locatorToListenerMap = operationToListenerMap.get(operation);
        if (locatorToListenerMap != null) {
          locatorToListenerMap.remove(entryLocator);
        }
      }
    }
  }

  public static LinkedHashMap<String, List<DeferredEntry>> getDeferredEntries(WorkflowExecutorContextItem execContextItem, EntryRepositoryImpl.Operation operation, boolean includeCurrentItem) {
    // Merges deferred entries for one operation across a range of contexts in insertion order. The
    // range starts at the first context equal to execContextItem or whose composite replacement
    // equals it, and runs to the end; with includeCurrentItem false the matching context only
    // opens the range. Example with A, B, C stored and execContextItem B: true collects B and C,
    // false only C. An empty map, never null, is returned when nothing matches.
    LinkedHashMap<String, List<DeferredEntry>> allDeferredEntries = new LinkedHashMap<String, List<DeferredEntry>>();
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null && execContextItem != null) {
      LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext> allDeferredContexts = (LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>) tlsb.get(STORAGE_KEY_DEFERREDENTRIES);
      if (allDeferredContexts != null && !allDeferredContexts.isEmpty()) {
        // Walks a shallow copy of the stored map, so the stored map itself is not touched by this
        // read.
        allDeferredContexts = new LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>(allDeferredContexts);
        boolean shouldAdd = false;
        for (FilterExecutorJavaContextItem context : allDeferredContexts.keySet()) {
          // Once shouldAdd is true every later context is taken, whether or not it matches.
          if (shouldAdd || execContextItem.equals(context) || execContextItem.equals(context.getNewCompositeContextItem())) {
            if (shouldAdd || includeCurrentItem) {
              shouldAdd = true;
              DeferredEntriesWithFilterContext value = allDeferredContexts.get(context);
              if (value != null) {
                LinkedHashMap<String, List<DeferredEntry>> deferred = value.getDeferredEntries(operation);
                if (deferred != null) {
                  for (String form : deferred.keySet()) {
                    // Entries from several contexts for the same form are appended to one list,
                    // earlier contexts first.
                    if (!allDeferredEntries.containsKey(form)) {
                      allDeferredEntries.put(form, new ArrayList<DeferredEntry>());
                    }
                    List<DeferredEntry> list = allDeferredEntries.get(form);
                    list.addAll(deferred.get(form));
                  }
                }
              }
            } else {
              shouldAdd = true;
            }
          }
        }
        return allDeferredEntries;
      }
    }
    return allDeferredEntries;
  }

  // links the old context item to its composite replacement so deferred entries are found through either
  public static void relateContextItemForDeferredEntries(FilterExecutorJavaContextItem oldItem, FilterExecutorJavaContextItem newItem) {
    // With either item null both are left unchanged.
    if (oldItem != null && newItem != null) {
      oldItem.setNewCompositeContextItem(newItem);
    }
  }

  public static void addDeferredDeleteEntry(FilterExecutorJavaContextItem context, String formName, EntryLocator locator) {
    Map<String, Object> tlsb = getTLSB();
    // Nothing is recorded when no frame exists or context is null.
    if (tlsb != null && context != null) {
      LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext> allDeferredContexts = (LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>) tlsb.get(STORAGE_KEY_DEFERREDENTRIES);
      // The stored map is replaced by a fresh copy before it is changed, so a map read from the
      // frame earlier keeps its old set of contexts; the per-context holders inside are shared,
      // not copied.
      if (allDeferredContexts == null) {
        allDeferredContexts = new LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>();
        tlsb.put(STORAGE_KEY_DEFERREDENTRIES, allDeferredContexts);
      } else {
        allDeferredContexts = new LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>(allDeferredContexts);
        tlsb.put(STORAGE_KEY_DEFERREDENTRIES, allDeferredContexts);
      }

      // A context gets its holder the first time it defers something and is appended at the end,
      // which fixes its place in the order that the range getters and clearDeferredEntries walk.
      DeferredEntriesWithFilterContext deferred = allDeferredContexts.get(context);
      if (deferred == null) {
        deferred = new DeferredEntriesWithFilterContext();
        allDeferredContexts.put(context, deferred);
      }

      deferred.addDeferredDeleteEntry(formName, locator);

    }
  }

  public static void addDeferredEntry(FilterExecutorJavaContextItem context, EntryRepositoryImpl.Operation operation, String formName, DeferredEntry entry) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null && context != null) {
      LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext> allDeferredContexts = (LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>) tlsb.get(STORAGE_KEY_DEFERREDENTRIES);
      if (allDeferredContexts == null) {
        allDeferredContexts = new LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>();
        tlsb.put(STORAGE_KEY_DEFERREDENTRIES, allDeferredContexts);
      } else {
        allDeferredContexts = new LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>(allDeferredContexts);
        tlsb.put(STORAGE_KEY_DEFERREDENTRIES, allDeferredContexts);
      }

      DeferredEntriesWithFilterContext deferred = allDeferredContexts.get(context);
      if (deferred == null) {
        deferred = new DeferredEntriesWithFilterContext();
        allDeferredContexts.put(context, deferred);
      }

      // Same path as addDeferredDeleteEntry, but the entry is filed under the given operation and
      // form inside the context's holder.
      deferred.addDeferredEntry(operation, formName, entry);
    }
  }

  public static LinkedHashMap<String, List<EntryLocator>> getDeferredDeleteEntries(WorkflowExecutorContextItem execContextItem, boolean includeCurrentItem) {
    Map<String, Object> tlsb = getTLSB();
    LinkedHashMap<String, List<EntryLocator>> allDeferredEntries = new LinkedHashMap<String, List<EntryLocator>>();
    // Same range rule as getDeferredEntries, applied to deleted-entry locators: from the matching
    // context, included only when includeCurrentItem is true, to the end, merged per form in
    // order; an empty map comes back when nothing matches.
    if (tlsb != null && execContextItem != null) {
      LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext> allDeferredContexts = (LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>) tlsb.get(STORAGE_KEY_DEFERREDENTRIES);
      if (allDeferredContexts != null && !allDeferredContexts.isEmpty()) {
        allDeferredContexts = new LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>(allDeferredContexts);
        boolean shouldAdd = false;
        for (FilterExecutorJavaContextItem context : allDeferredContexts.keySet()) {
          if (shouldAdd || execContextItem.equals(context) || execContextItem.equals(context.getNewCompositeContextItem())) {
            if (shouldAdd || includeCurrentItem) {
              shouldAdd = true;
              DeferredEntriesWithFilterContext value = allDeferredContexts.get(context);
              if (value != null) {
                LinkedHashMap<String, List<EntryLocator>> deferred = value.getDeferredDeleteEntries();
                if (deferred != null) {
                  for (String form : deferred.keySet()) {
                    List<EntryLocator> locators = allDeferredEntries.get(form);
                    if (locators == null) {
                      locators = new ArrayList<EntryLocator>();
                      allDeferredEntries.put(form, locators);
                    }

                    locators.addAll(deferred.get(form));
                  }
                }
              }
            } else {
              shouldAdd = true;
            }
          }
        }

        return allDeferredEntries;
      }
    }

    return allDeferredEntries;
  }

  /**
   * Removes the matching context and every context after it, or only those after it when
   * includeCurrentItem is false; earlier contexts stay. Example with A, B, C and item B: true
   * leaves A, false leaves A and B. Nothing happens unless item is itself a key or is a
   * FilterExecutorCompositeContextItemImpl, which can match only through
   * getNewCompositeContextItem.
   */
  public static void clearDeferredEntries(WorkflowExecutorContextItem item, boolean includeCurrentItem) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null && item != null) {
      LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext> allDeferredContexts = (LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>) tlsb.get(STORAGE_KEY_DEFERREDENTRIES);
      if (allDeferredContexts != null && !allDeferredContexts.isEmpty()) {
        allDeferredContexts = new LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>(allDeferredContexts);
        // The copy is stored back before the removals, so they change the frame's map while a map
        // read earlier keeps its entries.
        tlsb.put(STORAGE_KEY_DEFERREDENTRIES, allDeferredContexts);
        if (allDeferredContexts.containsKey(item) || item instanceof FilterExecutorCompositeContextItemImpl) {
          Iterator<FilterExecutorJavaContextItem> iter = allDeferredContexts.keySet().iterator();

          boolean removeAll = false;

          if (iter != null) {
            while (iter.hasNext()) {
              FilterExecutorJavaContextItem context = iter.next();
              if (context != null) {
                // removeAll turns on at the first match; from then on every context is removed,
                // and the matching one itself only when includeCurrentItem is true.
                if (removeAll || context.equals(item) || (context.getNewCompositeContextItem() != null && context.getNewCompositeContextItem().equals(item))) {
                  if (removeAll || includeCurrentItem) {
                    iter.remove();
                    removeAll = true;
                  } else {
                    removeAll = true;
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Registers an empty holder so the context takes its place in the order before it defers
   * anything; an existing holder and its position are left alone.
   */
  public static void initializeDeferredEntriesForContext(FilterExecutorJavaContextItem item) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null && item != null) {
      LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext> allDeferredContexts = (LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>) tlsb.get(STORAGE_KEY_DEFERREDENTRIES);
      if (allDeferredContexts == null) {
        allDeferredContexts = new LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>();
        tlsb.put(STORAGE_KEY_DEFERREDENTRIES, allDeferredContexts);
      } else {
        allDeferredContexts = new LinkedHashMap<FilterExecutorJavaContextItem, DeferredEntriesWithFilterContext>(allDeferredContexts);
        tlsb.put(STORAGE_KEY_DEFERREDENTRIES, allDeferredContexts);
      }

      if (!allDeferredContexts.containsKey(item)) {
        allDeferredContexts.put(item, new DeferredEntriesWithFilterContext());
      }
    }
  }

  public static void initializeTransactionEntriesForContext(WorkflowExecutorContextItem item) {
    // Items are converted through WorkflowExecutorContextItemImplLite.getLiteObject here and in
    // addTransactionEntry, getTransactionEntries and clearTransactionEntries, so keys stored and
    // looked up always go through the same conversion. An existing set is kept, so the item's
    // position in the ordered map does not change.
    item = WorkflowExecutorContextItemImplLite.getLiteObject(item);
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null && item != null) {
      Map<WorkflowExecutorContextItem, Set<EntryLocator>> workflowContextItemToEntriesMap = (Map<WorkflowExecutorContextItem, Set<EntryLocator>>) tlsb.get(STORAGE_KEY_TXN_ENTRIES);
      if (workflowContextItemToEntriesMap == null) {
        workflowContextItemToEntriesMap = new LinkedHashMap<WorkflowExecutorContextItem, Set<EntryLocator>>();
        tlsb.put(STORAGE_KEY_TXN_ENTRIES, workflowContextItemToEntriesMap);
      }

      Set<EntryLocator> entriesList = workflowContextItemToEntriesMap.get(item);
      if (entriesList == null) {
        entriesList = new HashSet<EntryLocator>();
        workflowContextItemToEntriesMap.put(item, entriesList);
      }
    }
  }

  /**
   * Per frame; a nested frame reads null until it puts its own mode.
   */
  public static void putBulkEntryMode(BulkEntryMode bulkEntryMode) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put(STORAGE_KEY_ENTRY_BULKENTRY_MODE, bulkEntryMode);
    }
  }

  public static BulkEntryMode getBulkEntryMode() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (BulkEntryMode) tlsb.get(STORAGE_KEY_ENTRY_BULKENTRY_MODE);
    }
    return null;
  }

  /**
   * Reads false when unset or when no frame exists.
   */
  public static boolean isDebuggableAPICallThread() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Boolean debuggableAPICall = (Boolean) tlsb.get("debuggableAPICall");
      if (debuggableAPICall != null) {
        return debuggableAPICall;
      }
    }
    return false;
  }

  public static void setDebuggableAPICallThread(boolean debuggableAPICall) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("debuggableAPICall", debuggableAPICall);
    }
  }

  /**
   * Only a reference is kept in the top frame; nothing here opens or closes the connection, and it
   * is out of reach once its frame is popped.
   */
  public static void setConnection(Connection cn) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put(STORAGE_KEY_CONNECTION, cn);
    }
  }

  public static Connection getConnection() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (Connection) tlsb.get(STORAGE_KEY_CONNECTION);
    }
    return null;
  }

  /**
   * Held in the top frame under a literal key; nothing here closes the statement.
   */
  public static void setFieldDispPropUpdateStmt(PreparedStatement stmt) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("fieldDispPropUpdateStmt", stmt);
    }
  }

  public static PreparedStatement getFieldDispPropUpdateStmt() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (PreparedStatement) tlsb.get("fieldDispPropUpdateStmt");
    }
    return null;
  }

  /**
   * Same frame-scoped holding as the field display statement, under its own key.
   */
  public static void setVuiDispPropUpdateStmt(PreparedStatement stmt) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("vuiDispPropUpdateStmt", stmt);
    }
  }

  public static PreparedStatement getVuiDispPropUpdateStmt() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (PreparedStatement) tlsb.get("vuiDispPropUpdateStmt");
    }
    return null;
  }

  /**
   * There is no method to clear this flag; it lasts until its frame is popped.
   */
  public static void setClientTransaction() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("isClient", true);
    }
  }

  public static boolean isClientTransaction() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Boolean isClient = (Boolean) tlsb.get("isClient");
      if (isClient != null) {
        return isClient;
      }
    }
    return false;
  }

  /**
   * Unlike the client flag, this one can be removed with clearFieldIdRangeRemoved.
   */
  public static void setFieldIdRangeRemoved() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("isFieldIdRangeRemoved", true);
    }
  }

  public static boolean isFieldIdRangeRemoved() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Boolean fieldIdRangeRemoved = (Boolean) tlsb.get("isFieldIdRangeRemoved");
      if (fieldIdRangeRemoved != null) {
        return fieldIdRangeRemoved;
      }
    }
    return false;
  }

  public static void clearFieldIdRangeRemoved() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.remove("isFieldIdRangeRemoved");
    }
  }

  /**
   * Records a locator under the converted workflow item, creating the ordered map and the item's
   * set on first use; the HashSet keeps a locator once when it is added twice, by EntryLocator's
   * equality.
   */
  public static void addTransactionEntry(WorkflowExecutorContextItem workflowExecutorContextItem, EntryLocator entryId) {
    workflowExecutorContextItem = WorkflowExecutorContextItemImplLite.getLiteObject(workflowExecutorContextItem);
    Map<String, Object> tlsb = getTLSB();
    if (workflowExecutorContextItem != null && tlsb != null) {
      Map<WorkflowExecutorContextItem, Set<EntryLocator>> workflowContextItemToEntriesMap = (Map<WorkflowExecutorContextItem, Set<EntryLocator>>) tlsb.get(STORAGE_KEY_TXN_ENTRIES);
      if (workflowContextItemToEntriesMap == null) {
        workflowContextItemToEntriesMap = new LinkedHashMap<WorkflowExecutorContextItem, Set<EntryLocator>>();
        tlsb.put(STORAGE_KEY_TXN_ENTRIES, workflowContextItemToEntriesMap);
      }

      Set<EntryLocator> entriesList = workflowContextItemToEntriesMap.get(workflowExecutorContextItem);
      if (entriesList == null) {
        entriesList = new HashSet<EntryLocator>();
        workflowContextItemToEntriesMap.put(workflowExecutorContextItem, entriesList);
      }

      entriesList.add(entryId);
    }
  }

  /**
   * Collects locators from the matching item and every item recorded after it, grouped by the form
   * name of each locator's form locator. Returns null, not an empty map, when the item or frame is
   * missing or nothing is recorded; an item that is not a key gives an empty map. Example: X then
   * Y recorded and execContextItem X yields the entries of both.
   */
  public static Map<String, Set<EntryLocator>> getTransactionEntries(WorkflowExecutorContextItem execContextItem) {
    execContextItem = WorkflowExecutorContextItemImplLite.getLiteObject(execContextItem);
    Map<String, Object> tlsb = getTLSB();
    if (execContextItem != null && tlsb != null) {
      Map<WorkflowExecutorContextItem, Set<EntryLocator>> workflowContextItemToEntriesMap = (Map<WorkflowExecutorContextItem, Set<EntryLocator>>) tlsb.get(STORAGE_KEY_TXN_ENTRIES);
      if (workflowContextItemToEntriesMap == null || workflowContextItemToEntriesMap.isEmpty()) {
        return null;
      }

      boolean shouldAdd = false;
      Map<String, Set<EntryLocator>> formToEntriesMap = new HashMap<String, Set<EntryLocator>>();

      for (WorkflowExecutorContextItem context : workflowContextItemToEntriesMap.keySet()) {
        if (!(shouldAdd || execContextItem.equals(context))) {
          continue;
        }
        shouldAdd = true;
        Set<EntryLocator> entriesList = workflowContextItemToEntriesMap.get(context);
        if (entriesList != null) {
          for (EntryLocator entry : entriesList) {
            String formName = entry.getFormLocator().getFormName();

            Set<EntryLocator> entries = formToEntriesMap.get(formName);
            if (entries == null) {
              entries = new HashSet<EntryLocator>();
              formToEntriesMap.put(formName, entries);
            }
            entries.add(entry);
          }
        }

      }

      return formToEntriesMap;
    } else
      return null;
  }

  /**
   * Returns the earliest-registered item, the first key of the insertion-ordered map, or null when
   * none is recorded.
   */
  public static WorkflowExecutorContextItem getTopWorkflowContextItem() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb == null) {
      return null;
    }
    Map<WorkflowExecutorContextItem, Set<EntryLocator>> workflowContextItemToEntriesMap = (Map<WorkflowExecutorContextItem, Set<EntryLocator>>) tlsb.get(STORAGE_KEY_TXN_ENTRIES);
    if (workflowContextItemToEntriesMap == null || workflowContextItemToEntriesMap.isEmpty()) {
      return null;
    }

    Iterator iterator = (workflowContextItemToEntriesMap.keySet()).iterator();
    if (iterator.hasNext()) {
      WorkflowExecutorContextItem context = (WorkflowExecutorContextItem) iterator.next();
      return context;
    }
    return null;
  }

  /**
   * Removes every recorded item of the top frame.
   */
  public static void clearTransactionEntries() {
    clearTransactionEntries(null, true);
  }

  /**
   * Removes the given item and every item recorded after it; earlier ones remain.
   */
  public static void clearTransactionEntries(WorkflowExecutorContextItem execContextItem) {
    clearTransactionEntries(execContextItem, false);
  }

  private static void clearTransactionEntries(WorkflowExecutorContextItem execContextItem, boolean clearAll) {
    Map<String, Object> tlsb = getTLSB();
    if ((clearAll || execContextItem != null) && (tlsb != null)) {
      execContextItem = WorkflowExecutorContextItemImplLite.getLiteObject(execContextItem);
      Map<WorkflowExecutorContextItem, Set<EntryLocator>> workflowContextItemToEntriesMap = (Map<WorkflowExecutorContextItem, Set<EntryLocator>>) tlsb.get(STORAGE_KEY_TXN_ENTRIES);
      // Without clearAll nothing happens unless the converted item is a key.
      if (workflowContextItemToEntriesMap == null || workflowContextItemToEntriesMap.isEmpty() || !(clearAll || workflowContextItemToEntriesMap.containsKey(execContextItem))) {
        return;
      }

      Iterator<WorkflowExecutorContextItem> contextIter = workflowContextItemToEntriesMap.keySet().iterator();
      if (contextIter == null) {
        return;
      }
      // With clearAll removal starts from the first key; otherwise it starts at the item equal to
      // execContextItem and runs to the end. Example with X, Y, Z and item Y: only X remains.
      boolean shouldClear = clearAll;
      while (contextIter.hasNext()) {
        WorkflowExecutorContextItem context = contextIter.next();
        if ((shouldClear || execContextItem.equals(context))) {
          shouldClear = true;
          contextIter.remove();
        }
      }
    }

  }

  /**
   * Pops the innermost frame and everything stored in it; popping an empty stack is skipped. With
   * no frames left the origin context is cleared, so the next non-internal putCallContext records
   * a new one.
   */
  public static void cleanUp() {
    if (pTLSBStack.get().size() != 0) {
      pTLSBStack.get().pop();
    }
    if (pTLSBStack.get().size() == 0) {
      setOriginAPIContext(null);
    } else if (pTLSBStack.get().size() == 1) { // the remaining context is run by escalation as the escalation user: drop the origin context
      HashMap<String, Object> tlsb = pTLSBStack.get().peek();
      CallContext context = (CallContext) tlsb.get(STORAGE_KEY_CALL_CONTEXT);
      if (context != null) {
        if (context.isRunByEscalation()) {
          // Both checks must hold; an escalation run under another user name keeps the origin.
          if (InternalUsers.ESCALATION_USER.getName().equals(context.getUser())) {
            setOriginAPIContext(null);
          }
        }
      }
    }
  }

  /**
   * Pops the innermost locked-object level with its set; does nothing when no level exists.
   */
  public static void cleanupCacheTransactionStack() {
    if (cacheTxnLockedObjectsStack.get().size() != 0) {
      cacheTxnLockedObjectsStack.get().pop();
    }
  }

  public static void executeListenersForPostEntryProcessing(WorkflowExecutorContext context, boolean includeCurrentItem) throws ARException {
    // Does nothing without a registrar in the top frame; otherwise hands the workflow context to
    // the registrar with BulkEntryMode.RELEASE.
    EntryServiceListenerRegistrarImpl registrar = getEntryServiceListenerRegistrar();
    if (registrar != null) {
      registrar.callListenersForPostEntryProcessing(BulkEntryMode.RELEASE, context, includeCurrentItem);
    }
  }

  public static void initialize(CallContext callContext) {
    // Keeps trace details continuous across nested calls: when the current context has a core id
    // and the new one differs in core id or counter, the new context is changed in place to take
    // the current core id and counter, and the difference is logged at debug level. callContext
    // must be non-null whenever such a current context exists. A new frame is then pushed and the
    // context stored in it.
    CallContext orgCallContext = getCallContext();
    if (orgCallContext != null && orgCallContext.getCoreId() != null
        && (!orgCallContext.getCoreId().equals(callContext.getCoreId()) || orgCallContext.getCounter() != callContext.getCounter())) {
      String message = String.format(
          "Context object already present in TLS with different TraceId details. OrgTraceId-%s:%s, NewTraceId-%s:%s, OrgUser-%s, NewUser-%s, Thread-%s",
          orgCallContext.getCoreId(), orgCallContext.getCounter(), callContext.getCoreId(), callContext.getCounter(), orgCallContext.getUser(), callContext.getUser(),
          Thread.currentThread().getName());
      LOGGER.debug(message);
      callContext.setCoreId(orgCallContext.getCoreId());
      callContext.setCounter(orgCallContext.getCounter());
    }
    initialize();
    putCallContext(callContext);
  }

  public static void markobjectAsLockedInTransaction(int objectId, String objectName, String objectType, int overlayGroup) {
    // Builds a lookup record with only id, name, type and overlay group set; it is kept only when
    // a cache-transaction level exists and data import mode is off.
    IntermediateCacheObject intermediateCacheObject = new IntermediateCacheObject(null, null, objectId, objectName, objectType);
    intermediateCacheObject.setOverlayGroup(overlayGroup);
    Set<IntermediateCacheObject> cacheTxnLockedObjects = getCacheTxnLockedObjects();
    if (cacheTxnLockedObjects != null) {
      cacheTxnLockedObjects.add(intermediateCacheObject);
    }
  }

  public static boolean isObjectLockedinCurrentTransaction(int objectId, String objectType) {
    // Searches every nested level, innermost first, not just the current one, matching on object
    // id and type; objectType must be non-null because equals is called on it.
    for (Set<IntermediateCacheObject> lockedObjectList : cacheTxnLockedObjectsStack.get()) {
      for (IntermediateCacheObject cachedObject : lockedObjectList) {
        if (objectId == cachedObject.getObjectId() && objectType.equals(cachedObject.getObjectType())) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isObjectLockedinCurrentTransaction(String name, String objectType) {
    // Name-based variant: matches name and type with Objects.equals, so null equals null, and
    // skips null sets or objects.
    for (Set<IntermediateCacheObject> lockedObjectList : cacheTxnLockedObjectsStack.get()) {
      if (lockedObjectList == null)
        continue;
      for (IntermediateCacheObject cachedObject : lockedObjectList) {
        if (cachedObject != null && Objects.equals(name, cachedObject.getObjectName()) && Objects.equals(objectType, cachedObject.getObjectType())) {
          return true;
        }
      }
    }
    return false;
  }

  public static void clearObjectsInCurrentTrasaction() {
    // Empties only the innermost level; outer levels keep their locked objects.
    Set<IntermediateCacheObject> cacheTxnLockedObjects = getCacheTxnLockedObjects();
    if (cacheTxnLockedObjects != null) {
      cacheTxnLockedObjects.clear();
    }
  }

  /**
   * Appends to a per-key list in the top frame, so one key can collect several infos in order;
   * removeConfigurationInfo hands back and drops the whole list.
   */
  public static void addConfigurationInfo(int key, ConfigurationInfo configInfo) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Map<Integer, List<ConfigurationInfo>> infoMap = (Map<Integer, List<ConfigurationInfo>>) tlsb.get("configurationInfos");
      if (infoMap == null) {
        infoMap = new HashMap<Integer, List<ConfigurationInfo>>();
        tlsb.put("configurationInfos", infoMap);
      }
      List<ConfigurationInfo> configInfoList = infoMap.get(key);
      if (configInfoList == null) {
        configInfoList = new ArrayList<ConfigurationInfo>();
        infoMap.put(key, configInfoList);
      }
      configInfoList.add(configInfo);
    }
  }

  /**
   * Returns null when there is no frame, no map or nothing for the key.
   */
  public static List<ConfigurationInfo> removeConfigurationInfo(int key) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Map<Integer, List<ConfigurationInfo>> infoMap = (Map<Integer, List<ConfigurationInfo>>) tlsb.get("configurationInfos");
      if (infoMap != null) {
        return infoMap.remove(key);
      }
    }
    return null;
  }

  /**
   * Adds one component id to the set for the key; a repeated id is stored once in the HashSet.
   */
  public static void addChangedConfigComponent(int key, String componentGuid) {
    Map<Integer, Set<String>> componentMap = initChangedConfigComponents();
    if (componentMap != null) {
      Set<String> components = componentMap.get(key);
      if (components == null) {
        components = new HashSet<String>();
        componentMap.put(key, components);
      }
      components.add(componentGuid);
    }
  }

  /**
   * When the key is new the caller's set itself is stored, so later additions for that key also
   * change the caller's set; otherwise its contents are copied into the existing set.
   */
  public static void addChangedConfigComponents(int key, Set<String> componentGuids) {
    Map<Integer, Set<String>> componentMap = initChangedConfigComponents();
    if (componentMap != null) {
      Set<String> components = componentMap.get(key);
      if (components == null) {
        componentMap.put(key, componentGuids);
      } else {
        components.addAll(componentGuids);
      }
    }
  }

  /**
   * Lazily creates the frame's component map; returns null when no frame exists, which makes both
   * add methods do nothing.
   */
  private static Map<Integer, Set<String>> initChangedConfigComponents() {
    Map<Integer, Set<String>> componentMap = null;
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      componentMap = (Map<Integer, Set<String>>) tlsb.get("changedConfigComponents");
      if (componentMap == null) {
        componentMap = new HashMap<Integer, Set<String>>();
        tlsb.put("changedConfigComponents", componentMap);
      }
    }
    return componentMap;
  }

  /**
   * Lazily creates the map of forms with display properties, keyed by ObjectIdOverlayGroupPK built
   * from the form id and the overlay group id as a string; the getter and remover build the key
   * the same way, which is how they find the stored form.
   */
  private static Map<ObjectIdOverlayGroupPK, Form> initFormWithDisplayProperties() {
    Map<ObjectIdOverlayGroupPK, Form> componentMap = null;
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      componentMap = (Map<ObjectIdOverlayGroupPK, Form>) tlsb.get(STORAGE_KEY_FORM_DISPLAY);
      if (componentMap == null) {
        componentMap = new HashMap<ObjectIdOverlayGroupPK, Form>();
        tlsb.put(STORAGE_KEY_FORM_DISPLAY, componentMap);
      }
    }
    return componentMap;

  }

  /**
   * Returns null, not false, when unset, because setNormalizeSQL removes the key for false and
   * null.
   */
  public static Boolean getNormalizeSQL() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (Boolean) tlsb.get(STORAGE_KEY_NORMALIZE_SQLS);
    }
    return null;
  }

  public static void setNormalizeSQL(Boolean normalize) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (normalize != null && normalize) {
        tlsb.put(STORAGE_KEY_NORMALIZE_SQLS, normalize);
      } else {
        tlsb.remove(STORAGE_KEY_NORMALIZE_SQLS);
      }
    }
  }

  /**
   * putChangeableAttrHolder(null) and removeChangeableAttrHolder have the same effect, so null
   * here means not set.
   */
  public static ChangeableAttributeHolder getChangeableAttrHolder() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (ChangeableAttributeHolder) tlsb.get(STORAGE_KEY_CHANGEABLE_ATTR_HOLDER);
    }
    return null;
  }

  public static void putChangeableAttrHolder(ChangeableAttributeHolder attributeHolder) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (attributeHolder != null) {
        tlsb.put(STORAGE_KEY_CHANGEABLE_ATTR_HOLDER, attributeHolder);
      } else {
        tlsb.remove(STORAGE_KEY_CHANGEABLE_ATTR_HOLDER);
      }
    }
  }

  public static void removeChangeableAttrHolder() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.remove(STORAGE_KEY_CHANGEABLE_ATTR_HOLDER);
    }
  }

  /**
   * Returns null, not false, when unset, because the setter removes the key for false and null.
   */
  public static Boolean getDuringHandshakeCall() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (Boolean) tlsb.get(STORAGE_KEY_DURING_HANDSHAKE_CALL);
    }
    return null;
  }

  public static void setDuringHandshakeCall(Boolean duringHandshakeCall) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (duringHandshakeCall != null && duringHandshakeCall) {
        tlsb.put(STORAGE_KEY_DURING_HANDSHAKE_CALL, duringHandshakeCall);
      } else {
        tlsb.remove(STORAGE_KEY_DURING_HANDSHAKE_CALL);
      }
    }
  }

  /**
   * Keeps the latest entry per entry id in the top frame; a second call for the same id replaces
   * the first, and nothing is kept without a frame.
   */
  public static void addChangedCurrencyRatio(String entryId, Entry entry) {
    Map<String, Entry> currencyRatioMap = initChangedCurrencyRatios();
    if (currencyRatioMap != null) {
      currencyRatioMap.put(entryId, entry);
    }
  }

  public static void addFormWithDisplayProperties(Form inputForm) {
    Map<ObjectIdOverlayGroupPK, Form> formWithDisplayProps = initFormWithDisplayProperties();
    if (formWithDisplayProps != null) {
      // Adding another form with the same id and overlay group pair replaces the stored one.
      ObjectIdOverlayGroupPK formWithOverlayIdKey = new ObjectIdOverlayGroupPK(inputForm.getId(), String.valueOf(inputForm.getOverlayGroupId()));
      formWithDisplayProps.put(formWithOverlayIdKey, inputForm);
    }
  }

  private static Map<String, Entry> initChangedCurrencyRatios() {
    Map<String, Entry> currencyRatioMap = null;
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      currencyRatioMap = (Map<String, Entry>) tlsb.get("changedCurrencyRatios");
      if (currencyRatioMap == null) {
        currencyRatioMap = new HashMap<String, Entry>();
        tlsb.put("changedCurrencyRatios", currencyRatioMap);
      }
    }
    return currencyRatioMap;
  }

  /**
   * Returns null when there is no frame, no map, or no entry under that id.
   */
  public static Entry getChangedCurrencyRatio(String entryId) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Map<String, Entry> currencyRatioMap = (Map<String, Entry>) tlsb.get("changedCurrencyRatios");
      if (currencyRatioMap != null) {
        return currencyRatioMap.get(entryId);
      }
    }
    return null;
  }

  /**
   * Get the Form Object from TLSB
   * 
   * @param formInfo
   * @return the Form Object stored into TLSB
   */
  public static Form getFormWithDisplayProperties(FormInfo formInfo) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Map<ObjectIdOverlayGroupPK, Form> formWithDisplayPropMap = (Map<ObjectIdOverlayGroupPK, Form>) tlsb.get(STORAGE_KEY_FORM_DISPLAY);
      if (formWithDisplayPropMap != null) {
        // The key is rebuilt from the FormInfo's id and overlay group id, so it finds a form
        // stored with the same pair.
        return formWithDisplayPropMap.get(new ObjectIdOverlayGroupPK(formInfo.getId(), String.valueOf(formInfo.getOverlayGroupId())));
      }
    }
    return null;
  }

  /**
   * remove Form Object from TLSB based on the form id and overlay group; a null formInfo removes all
   * 
   * @param formInfo
   */
  public static void removeFormWithDisplayProperties(FormInfo formInfo) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Map<ObjectIdOverlayGroupPK, Form> formWithDisplayPropMap = (Map<ObjectIdOverlayGroupPK, Form>) tlsb.get(STORAGE_KEY_FORM_DISPLAY);
      if (formWithDisplayPropMap != null) {
        if (formInfo == null) {
          formWithDisplayPropMap.clear();
        } else {
          formWithDisplayPropMap.remove(new ObjectIdOverlayGroupPK(formInfo.getId(), String.valueOf(formInfo.getOverlayGroupId())));
        }
      }
    }
  }

  /**
   * Returns and drops the component set for the key; null when none was recorded.
   */
  public static Set<String> removeChangedConfigComponent(int key) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Map<Integer, Set<String>> componentMap = (Map<Integer, Set<String>>) tlsb.get("changedConfigComponents");
      if (componentMap != null) {
        return componentMap.remove(key);
      }
    }
    return null;
  }

  /**
   * With initIfNull false a missing map yields null instead of being created; with true a new
   * empty map is stored and returned. Either way null comes back when no frame exists.
   */
  public static Map<String, ObjectReservedItem> getObjectReservedItems(boolean initIfNull) {
    Map<String, ObjectReservedItem> objectReservedItems = null;
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      objectReservedItems = (Map<String, ObjectReservedItem>) tlsb.get("objectReservedItems");
      if (objectReservedItems == null && initIfNull) {
        objectReservedItems = new HashMap<String, ObjectReservedItem>();
        tlsb.put("objectReservedItems", objectReservedItems);
      }
    }
    return objectReservedItems;
  }

  /**
   * Stored per frame as given, null included.
   */
  public static void putJoinVendorGuid(String joinVendorGuid) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("joinVendorGuid", joinVendorGuid);
    }
  }

  public static String getJoinVendorGuid() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (String) tlsb.get("joinVendorGuid");
    }
    return null;
  }

  /**
   * isFirstCall is unboxed, so it must not be null; false removes the key, and
   * isFirstGetCallForVendorJoin tests only whether the key is present.
   */
  public static void setFirstGetCallForVendorJoin(Boolean isFirstCall) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (isFirstCall) {
        tlsb.put("firstGetCallForJoinVendor", Boolean.TRUE);
      } else {
        tlsb.remove("firstGetCallForJoinVendor");
      }
    }
  }

  public static boolean isFirstGetCallForVendorJoin() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null && tlsb.get("firstGetCallForJoinVendor") != null) {
      return true;
    }
    return false;
  }

  /**
   * Same presence rule as the vendor-join flag: true stores Boolean.TRUE, false removes it, and
   * null cannot be passed.
   */
  public static void setFirstRollbackCallForDelete(Boolean isRollbackCall) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (isRollbackCall) {
        tlsb.put("firstRollbackCallForDelete", Boolean.TRUE);
      } else {
        tlsb.remove("firstRollbackCallForDelete");
      }
    }
  }

  public static boolean isFirstRollbackCallForDelete() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null && tlsb.get("firstRollbackCallForDelete") != null) {
      return true;
    }
    return false;
  }

  /**
   * Frame-scoped; the value stays until replaced or until the frame is popped.
   */
  public static void setMigratingManagedConfiguration(ManagedConfigurations managedConfig) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("migratingManagedConfiguration", managedConfig);
    }
  }

  public static ManagedConfigurations getMigratingManagedConfiguration() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (ManagedConfigurations) tlsb.get("migratingManagedConfiguration");
    }
    return null;
  }

  /**
   * Counts deadlock retries within the top frame: the first call stores and returns 1, the next 2,
   * and so on, while a new frame starts again from 1. Returns 0 when no frame exists.
   */
  public static int incrementAndGetDeadlockRetryCount() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Integer currentCount = (Integer) tlsb.get("deadlockRetryCount");
      if (currentCount == null) {
        currentCount = 0;
      }
      tlsb.put("deadlockRetryCount", ++currentCount);
      return currentCount;
    }
    return 0;
  }

  /**
   * Returns null when unset or when no frame exists; the setter removes the key for null.
   */
  public static Date getNextEscalationFireTime() {
    Map<String, Object> tlsb = getTLSB();
    Date result = null;

    if (tlsb != null) {
      result = (Date) tlsb.get("nextEscalationFireTime");
    }
    return result;
  }

  public static void setNextEscalationFireTime(Date nextEscalationFireTime) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (nextEscalationFireTime != null) {
        tlsb.put("nextEscalationFireTime", nextEscalationFireTime);
      } else {
        tlsb.remove("nextEscalationFireTime");
      }
    }
  }

  /**
   * Defaults to 1 when unset or when no frame exists.
   */
  public static int getExistingEscalationPoolNumber() {
    Map<String, Object> tlsb = getTLSB();
    int result = 1;

    if (tlsb != null) {
      Object existingPoolNumber = tlsb.get("existingEscalationPoolNumber");
      if (existingPoolNumber != null) {
        result = (Integer) existingPoolNumber;
      }
    }
    return result;
  }

  public static void setExistingEscalationPoolNumber(int existingEscalationPoolNumber) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("existingEscalationPoolNumber", existingEscalationPoolNumber);
    }
  }

  /**
   * Defaults to false; initialize copies the outer frame's value into each new frame.
   */
  public static boolean isConfigFileSchedulerEvent() {
    Map<String, Object> tlsb = getTLSB();
    boolean result = false;

    if (tlsb != null) {
      Object configFileSchedulerEvent = tlsb.get("configFileSchedulerEvent");
      if (configFileSchedulerEvent != null) {
        result = (Boolean) configFileSchedulerEvent;
      }
    }
    return result;
  }

  public static void setConfigFileSchedulerEvent(boolean configFileSchedulerEvent) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("configFileSchedulerEvent", configFileSchedulerEvent);
    }
  }

  /**
   * Defaults to true, unlike the scheduler flag, so a frame where it was never set reports true;
   * initialize copies the outer value forward.
   */
  public static boolean isConfigSettingRestrictionApplied() {
    Map<String, Object> tlsb = getTLSB();
    boolean result = true;

    if (tlsb != null) {
      Object configFileSchedulerEvent = tlsb.get("configSettingRestrictionApplied");
      if (configFileSchedulerEvent != null) {
        result = (Boolean) configFileSchedulerEvent;
      }
    }
    return result;
  }

  public static void setConfigSettingRestrictionApplied(boolean configSettingRestrictionApplied) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("configSettingRestrictionApplied", configSettingRestrictionApplied);
    }
  }

  /**
   * Returns null when unset or when no frame exists; the setter stores the value as given, null
   * included.
   */
  public static String getApiBeforeLogLine() {
    Map<String, Object> tlsb = getTLSB();
    String result = null;

    if (tlsb != null) {
      Object apiBeforeLogLine = tlsb.get("apiBeforeLogLine");
      if (apiBeforeLogLine != null) {
        result = (String) apiBeforeLogLine;
      }
    }
    return result;
  }

  public static void setApiBeforeLogLine(String apiBeforeLogLine) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("apiBeforeLogLine", apiBeforeLogLine);
    }
  }

  /**
   * Same frame-scoped read as the before-log line, under its own key.
   */
  public static String getApiAfterLogLine() {
    Map<String, Object> tlsb = getTLSB();
    String result = null;

    if (tlsb != null) {
      Object apiAfterLogLine = tlsb.get("apiAfterLogLine");
      if (apiAfterLogLine != null) {
        result = (String) apiAfterLogLine;
      }
    }
    return result;
  }

  public static void setApiAfterLogLine(String apiAfterLogLine) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put("apiAfterLogLine", apiAfterLogLine);
    }
  }

  /**
   * Returns the form-to-entries map under the operation's RI key, or null. Under the DELETE key
   * the lists hold EntryLocator objects written by addDeletedEntryForReferentialIntegrityCheck, so
   * getDeletedEntriesFoReferentialIntegrityCheck is the matching reader for deletes.
   */
  public static LinkedHashMap<String, List<Entry>> getEntriesFoReferentialIntegrityCheck(EntryRepositoryImpl.Operation operation) {
    String key = getRIOperationStr(operation.getName());
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (LinkedHashMap<String, List<Entry>>) tlsb.get(key);
    }
    return null;
  }

  /**
   * Appends the locator to the form's list under the DELETE RI key, keeping forms in first-seen
   * order.
   */
  public static void addDeletedEntryForReferentialIntegrityCheck(String formName, EntryLocator locator) {
    String key = getRIOperationStr(EntryRepositoryImpl.Operation.DELETE.getName());
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      LinkedHashMap<String, List<EntryLocator>> formToLocatorMap = (LinkedHashMap<String, List<EntryLocator>>) tlsb.get(key);
      if (formToLocatorMap == null) {
        formToLocatorMap = new LinkedHashMap<String, List<EntryLocator>>();
        tlsb.put(key, formToLocatorMap);
      }

      List<EntryLocator> entriesLocator = formToLocatorMap.get(formName);
      if (entriesLocator == null) {
        entriesLocator = new ArrayList<EntryLocator>();
        formToLocatorMap.put(formName, entriesLocator);
      }
      entriesLocator.add(locator);
    }
  }

  /**
   * Appends the entry to the form's list under the RI key of the operation; the same entry added
   * twice appears twice.
   */
  public static void addEntryForReferentialIntegrityCheck(EntryRepositoryImpl.Operation operation, String formName, Entry entry) {
    Map<String, Object> tlsb = getTLSB();
    String key = getRIOperationStr(operation.getName());

    if (tlsb != null) {
      LinkedHashMap<String, List<Entry>> formToEntriesMap = (LinkedHashMap<String, List<Entry>>) tlsb.get(key);
      if (formToEntriesMap == null) {
        formToEntriesMap = new LinkedHashMap<String, List<Entry>>();
        tlsb.put(key, formToEntriesMap);
      }

      List<Entry> entriesList = formToEntriesMap.get(formName);
      if (entriesList == null) {
        entriesList = new ArrayList<Entry>();
        formToEntriesMap.put(formName, entriesList);
      }
      entriesList.add(entry);
    }
  }

  public static LinkedHashMap<String, List<EntryLocator>> getDeletedEntriesFoReferentialIntegrityCheck() {
    String key = getRIOperationStr(EntryRepositoryImpl.Operation.DELETE.getName());
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (LinkedHashMap<String, List<EntryLocator>>) tlsb.get(key);
    }
    return null;
  }

  /**
   * Prefixes the operation name with RI-, so the name x gives the key RI-x in the frame map.
   */
  public static String getRIOperationStr(String operationStr) {
    return new StringBuilder("RI-").append(operationStr).toString();
  }

  /**
   * Store the current call context as the previous one and put a clone of it (or, if there is none, an internal admin context) in its place.
   * 
   * @param callContext
   */
  public static void setTenantInContext(CallContext callContext) {
    // Saves the current context under the previous-tenant key and puts a clone in its place, so
    // the saved object and the working object are different instances; resetTenantInContext puts
    // the saved one back. Without a current context an internal admin context for
    // InternalUsers.ARSERVER is used, and if cloning throws, the warning is logged and null is put
    // as the frame's context.
    CallContext orgCallContext = getCallContext();
    setPreviousCallContext(orgCallContext);
    CallContext currCallContext = null;
    if (orgCallContext != null) {
      try {
        currCallContext = (CallContext) orgCallContext.clone();
      } catch (CloneNotSupportedException e) {
        LOGGER.warn("Could not clone CallContext", e);
      }
    } else {
      // Set the default to be internal user context
      currCallContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }
    putCallContext(currCallContext);
  }

  /**
   * Set the provided call context as the previous call context (before impersonation etc.)
   * 
   * @param callContext
   */
  public static void setCloneAsPreviousCallContext(CallContext callContext) {
    // A null context leaves the previous-tenant slot as it was; a clone failure is logged and also
    // leaves the slot unchanged.
    if (callContext != null) {
      try {
        CallContext origCallContext = (CallContext) callContext.clone();
        setPreviousCallContext(origCallContext);
      } catch (CloneNotSupportedException e) {
        LOGGER.warn("Could not clone CallContext", e);
      }
    }
  }

  /**
   * Set the previous call context object from where tenant information can be restored in TLS.
   * 
   * @param callContext
   */
  public static void setPreviousCallContext(CallContext callContext) {
    // One slot per frame: each call overwrites the earlier value, so only the latest is available
    // to resetTenantInContext.
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put(STORAGE_KEY_PREV_TENANT_CONTEXT, callContext);
    }
  }

  /**
   * Get the previous call context object from where tenant information can be extracted an put in TLS.
   */
  public static CallContext getPreviousCallContext() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (CallContext) tlsb.get(STORAGE_KEY_PREV_TENANT_CONTEXT);
    }
    return null;
  }

  /**
   * Set the provided call context as the new call context (for impersonation etc.) but at the same time store the existing context as the previous context so it can be
   * restored later.
   * 
   * @param callContext
   */
  public static void setCallContext(CallContext callContext) {
    // The previous slot holds one context, so nested calls overwrite it: with A current,
    // setCallContext(B) then setCallContext(C) leaves B saved, and resetCallContext restores B,
    // not A. The new context goes through putCallContext, so it can become the origin when none is
    // recorded.
    CallContext orgCallContext = getCallContext();
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.put(STORAGE_KEY_PREV_CONTEXT, orgCallContext);
    }

    putCallContext(callContext);
  }

  /**
   * Reset the Tenant information in the context after request has been processed.
   */
  public static void resetTenantInContext() {
    resetCallContext(STORAGE_KEY_PREV_TENANT_CONTEXT);
  }

  /**
   * Restore the call context that was stored by setCallContext.
   */
  public static void resetCallContext() {
    resetCallContext(STORAGE_KEY_PREV_CONTEXT);
  }

  /**
   * Puts back whatever is saved under the key, null included when nothing was saved, which leaves
   * the frame without a call context; the saved slot itself is not cleared.
   */
  private static void resetCallContext(String key) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      CallContext orgCallContext = (CallContext) tlsb.get(key);
      putCallContext(orgCallContext);
    }
  }

  /**
   * Returns the live list, or null when no LOB was added in this frame.
   */
  @SuppressWarnings("unchecked")
  public static List<Object> getTemporaryLobList() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      return (List<Object>) tlsb.get(STORAGE_KEY_TEMP_LOBS);
    }
    return null;
  }

  public static void removeTemporaryLobList() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.remove(STORAGE_KEY_TEMP_LOBS);
    }
  }

  /**
   * The list is created on the first add in each frame and keeps LOBs in order of addition until
   * removeTemporaryLobList drops the whole list.
   */
  @SuppressWarnings("unchecked")
  public static void addTemporaryLob(Object lob) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      List<Object> lobList = (List<Object>) tlsb.get(STORAGE_KEY_TEMP_LOBS);
      if (lobList != null) {
        lobList.add(lob);
      } else {
        lobList = new LinkedList<Object>();
        lobList.add(lob);
        tlsb.put(STORAGE_KEY_TEMP_LOBS, lobList);
      }
    }
  }

  /**
   * Kept in the global map, so the ids survive nested frames and stay on the thread until
   * removeApplicationContainerIds.
   */
  @SuppressWarnings("unchecked")
  public static List<Integer> getApplicationContainerIds() {
    Map<String, Object> values = globalTLSB.get();
    if (values != null) {
      return (List<Integer>) values.get(STORAGE_KEY_APPLICATION_CONTAINER_IDS);
    }
    return null;
  }

  public static void putApplicationContainerIds(List<Integer> applicationIds) {
    Map<String, Object> values = globalTLSB.get();
    if (values != null) {
      values.put(STORAGE_KEY_APPLICATION_CONTAINER_IDS, applicationIds);
    }
  }

  public static void removeApplicationContainerIds() {
    Map<String, Object> values = globalTLSB.get();
    if (values != null) {
      values.remove(STORAGE_KEY_APPLICATION_CONTAINER_IDS);
    }
  }

  @SuppressWarnings("unchecked")
  public static Integer nextTempTableSequence(String tableName) {
    // Hands out per-name sequence numbers within the top frame: the first call for a name returns
    // 0 and each later call one more, so three calls give 0, 1, 2; after putTempTableSequence the
    // next call gives 1. A name stored with a null value also continues at 1. Returns -1 when no
    // frame exists.
    Map<String, Object> tlsb = getTLSB();
    Map<String, Integer> resultMap = null;
    if (tlsb != null) {
      resultMap = (Map<String, Integer>) tlsb.get(STORAGE_KEY_TEMP_TABLE_SEQUENCE);
      if (resultMap == null) {
        resultMap = new LinkedHashMap<String, Integer>();
      }
      Integer currentTableSequence = null;
      if (resultMap.containsKey(tableName)) {
        currentTableSequence = resultMap.get(tableName);
        if (currentTableSequence == null) {
          currentTableSequence = 0;
        }
        currentTableSequence = currentTableSequence + 1;
      } else {
        currentTableSequence = 0;
      }
      resultMap.put(tableName, currentTableSequence);
      // The map is stored back every time, which also saves it on the first call when it was just
      // created.
      tlsb.put(STORAGE_KEY_TEMP_TABLE_SEQUENCE, resultMap);
      return resultMap.get(tableName);
    }
    return -1;
  }

  @SuppressWarnings("unchecked")
  public static Integer putTempTableSequence(String tableName) {
    Map<String, Object> tlsb = getTLSB();
    Map<String, Integer> resultMap = null;
    if (tlsb != null) {
      resultMap = (Map<String, Integer>) tlsb.get(STORAGE_KEY_TEMP_TABLE_SEQUENCE);
      if (resultMap == null) {
        resultMap = new LinkedHashMap<String, Integer>();
      }
      Integer currentTableSequence = 0;
      resultMap.put(tableName, currentTableSequence);
      tlsb.put(STORAGE_KEY_TEMP_TABLE_SEQUENCE, resultMap);
      return resultMap.get(tableName);
    }
    return -1;
  }

  @SuppressWarnings("unchecked")
  public static boolean isTempTableNameInUse(String tableName) {
    Map<String, Object> tlsb = getTLSB();
    Map<String, Integer> resultMap = null;
    if (tlsb != null) {
      resultMap = (Map<String, Integer>) tlsb.get(STORAGE_KEY_TEMP_TABLE_SEQUENCE);
      if (resultMap != null) {
        return resultMap.containsKey(tableName);
      }
    }
    return false;
  }

  public static void resetTempTableSequence() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      tlsb.remove(STORAGE_KEY_TEMP_TABLE_SEQUENCE);
    }
  }

  /**
   * An absent key, or no frame, reads as false; the setter removes the key for false or null.
   */
  public static Boolean isLicenseImport() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Object isLicImport = tlsb.get(STORAGE_KEY_LICENSE_IMPORT);
      return isLicImport != null ? (Boolean) isLicImport : false;
    }
    return false;
  }

  public static void setLicenseImport(Boolean isLicenseImport) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (isLicenseImport != null && isLicenseImport) {
        tlsb.put(STORAGE_KEY_LICENSE_IMPORT, isLicenseImport);
      } else {
        tlsb.remove(STORAGE_KEY_LICENSE_IMPORT);
      }
    }
  }

  /**
   * Same rule as the license flag: absent or no frame reads as false, and the setter stores only
   * true.
   */
  public static Boolean shouldSkipCacheOp() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Object skip = tlsb.get(STORAGE_KEY_SKIP_CACHE_OP);
      return skip != null ? (Boolean) skip : false;
    }
    return false;
  }

  public static void setSkipCacheOp(Boolean skipCache) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (skipCache != null && skipCache) {
        tlsb.put(STORAGE_KEY_SKIP_CACHE_OP, skipCache);
      } else {
        tlsb.remove(STORAGE_KEY_SKIP_CACHE_OP);
      }
    }
  }

  /**
   * Same presence rule: false when absent or without a frame; the setter removes the key for false
   * or null.
   */
  public static Boolean isReplaceBehaviorOnDiaryMerge() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Object isReplaceBehaviorOnDiaryMerge = tlsb.get(STORAGE_KEY_REPLACE_BEHAVIOR_ON_DIARY_MERGE);
      return isReplaceBehaviorOnDiaryMerge != null ? (Boolean) isReplaceBehaviorOnDiaryMerge : false;
    }
    return false;
  }

  public static void setReplaceBehaviorOnDiaryMerge(Boolean isReplaceBehaviorOnDiaryMerge) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (isReplaceBehaviorOnDiaryMerge != null && isReplaceBehaviorOnDiaryMerge) {
        tlsb.put(STORAGE_KEY_REPLACE_BEHAVIOR_ON_DIARY_MERGE, isReplaceBehaviorOnDiaryMerge);
      } else {
        tlsb.remove(STORAGE_KEY_REPLACE_BEHAVIOR_ON_DIARY_MERGE);
      }
    }
  }

  /**
   * Returns the stored list itself or null; the setter removes the key for null.
   */
  public static List<Integer> getProvidedDiaryFieldsOnMerge() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Object providedDiaryFieldsOnMerge = tlsb.get(STORAGE_KEY_PROVIDED_DIARY_FIELDS_ON_MERGE);
      return (List<Integer>) providedDiaryFieldsOnMerge;
    }
    return null;
  }

  public static void setProvidedDiaryFieldsOnMerge(List<Integer> providedDiaryFieldsOnMerge) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (providedDiaryFieldsOnMerge != null) {
        tlsb.put(STORAGE_KEY_PROVIDED_DIARY_FIELDS_ON_MERGE, providedDiaryFieldsOnMerge);
      } else {
        tlsb.remove(STORAGE_KEY_PROVIDED_DIARY_FIELDS_ON_MERGE);
      }
    }
  }

  /**
   * Returns the stored Value or null; setSourceAliasIndex(null) removes the key, so null and
   * never-set look the same.
   */
  public static Value getSourceAliasIndex() {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      Object sourceAliasIndex = tlsb.get(STORAGE_KEY_SOURCE_ALIAS_INDEX);
      return (Value) sourceAliasIndex;
    }
    return null;
  }

  public static void setSourceAliasIndex(Value sourceAliasIndex) {
    Map<String, Object> tlsb = getTLSB();
    if (tlsb != null) {
      if (sourceAliasIndex != null) {
        tlsb.put(STORAGE_KEY_SOURCE_ALIAS_INDEX, sourceAliasIndex);
      } else {
        tlsb.remove(STORAGE_KEY_SOURCE_ALIAS_INDEX);
      }
    }
  }
}
