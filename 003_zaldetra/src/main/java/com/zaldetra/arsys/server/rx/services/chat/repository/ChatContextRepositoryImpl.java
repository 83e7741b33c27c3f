/*
 * Keeps the chat contexts of cognitive-service chats in two places: a shared cache that holds the
 * live context of each chat id, and records of the "Cognitive Service Chat Context" form that
 * store each session with an active or closed status. init must run first, because it builds the
 * cache and fills it with every active record, and the other methods read the cache field it sets.
 * Writes update the cache first and then the matching active record. Reads try the cache and fall
 * back to querying records by chat id, session id, bundle id, status or modified date. A record's
 * id is the chat session id, which links a cached context to its row.
 */
package com.zaldetra.arsys.server.rx.services.chat.repository;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContextCache;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatTranscript;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.tenant.DefaultTenantService;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.ChatContextCacheImpl;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implements ChatContextRepository on top of ArRepository; the cache is held per instance, while
 * the two field-id lists below are static and shared by all instances.
 */
public class ChatContextRepositoryImpl extends ArRepository implements ChatContextRepository {
  /**
   * Name of Cognitive Service Chat Context form
   */
  private static final String COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME =
    "Cognitive Service Chat Context";

  /**
   * Multiplier converting the idle timeout from seconds to milliseconds.
   */
  private static final long TIME_IN_MILLIS_MULTIPLIER = 1000L;

  /**
   * AR Field ids cache for the Cognitive Service Chat Context form.
   */
  private static List<Integer> cognitiveServiceChatContextFieldIds = new ArrayList<Integer>();
  static {
    // Field ids read whenever a whole context is rebuilt from a record; buildChatContextFromEntry
    // reads every one of these except status, and getLatestModifiedChatContextIfClosed needs
    // status.
    cognitiveServiceChatContextFieldIds.add(Integer.valueOf(ReservedFieldId.RECORD_ID.id()));
    cognitiveServiceChatContextFieldIds.add(Integer.valueOf(
      ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_CHAT_ID.id()));
    cognitiveServiceChatContextFieldIds.add(Integer.valueOf(
      ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_TRANSCRIPT.id()));
    cognitiveServiceChatContextFieldIds.add(Integer.valueOf(
      ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_NUMBER_OF_RESPONSES.id()));
    cognitiveServiceChatContextFieldIds.add(Integer.valueOf(
      ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_VARIABLES.id()));
    cognitiveServiceChatContextFieldIds.add(Integer.valueOf(
      ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_BUNDLE_ID.id()));
    cognitiveServiceChatContextFieldIds.add(Integer.valueOf(
      ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_ROUTED_FROM.id()));
    cognitiveServiceChatContextFieldIds.add(Integer.valueOf(
      ReservedFieldId.CORE_STATUS.id()));
  }
  /**
   * AR Field ids fetched to check whether a chat session is active.
   */
  private static List<Integer> chatSessionActiveFieldIds = new ArrayList<Integer>();
  static {
    // When checking whether a cached session's record is still active, only the status column is
    // fetched.
    chatSessionActiveFieldIds.add(Integer.valueOf(ReservedFieldId.CORE_STATUS.id()));
  }

  /**
   * Entry repository.
   */
  private EntryRepository entryRepository;

  /**
   * DefaultTenantService.
   */
  protected DefaultTenantService rxDefaultTenantService;

  /**
   * Setter for the entry repository.
   *
   * @param entryRepository the entry repository to set
   */
  public void setEntryRepository(final EntryRepository entryRepository) {
    this.entryRepository = entryRepository;
  }

  /**
   * Sets the default tenant service.
   *
   * @param rxDefaultTenantService the RX default tenant service to set
   */
  public void setRxDefaultTenantService(DefaultTenantService rxDefaultTenantService) {
    this.rxDefaultTenantService = rxDefaultTenantService;
  }

  /**
   * Cognitive Service Chat Context Cache.
   */
  private ChatContextCache cache;

  @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class)
  @Override
  public void init() {
    // Delegates with the current call context; the cache field stays null until this runs, so
    // every cache access in this class depends on init having been called.
    initForTenant(ContextUtils.getContext());
  }

  @Override
  public void setChatContext(final ChatContext chatContext) {
    // The cache is written before the record is looked up; the lookup considers only ACTIVE rows,
    // so a CLOSED row with the same chat id is never overwritten, and a new row is created
    // instead.
    addChatContextInNewTransaction(chatContext);

    Entry existingChatContextEntry = getActiveChatContextEntryByChatId(chatContext.getChatId());
    // Creates a row when none is active, and otherwise overwrites the variables, response count,
    // both transcripts and the routed-from field of the existing row.
    persistChatContextOnChatEvent(chatContext, existingChatContextEntry);
  }

  @Override
  public void clearContext(final String chatId) {
    // The context leaves the cache first; the matching active row, if any, is then marked CLOSED,
    // and when there is no active row only the cache changes.
    removeChatContextInNewTransaction(chatId);

    Entry existingChatContextEntry = getActiveChatContextEntryByChatId(chatId);
    persistChatContextOnClear(existingChatContextEntry);
  }

  @Override
  public boolean isChatContextIdle(String chatId) {
    // The configured timeout is in seconds, and multiplying by 1000L gives milliseconds; the int
    // is widened to long before the product, so large values do not overflow. With 1800 seconds
    // and now at 10,000,000 ms, a context last modified at 8,000,000 ms is idle, because 8,000,000
    // < 8,200,000.
    long chatSessionIdleTimeoutInMillis = getChatSessionIdleTimeout(ContextUtils.getContext())
    * TIME_IN_MILLIS_MULTIPLIER;
    // getChatContext never returns null: on a cache miss or an inactive row it builds and caches a
    // fresh context, and this comparison then uses that fresh context's last-modified time.
    if (this.getChatContext(chatId).getLastModified().getTime()
      < (new Date().getTime()) - chatSessionIdleTimeoutInMillis) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int getChatUserIdleTime() {
    return getChatUserIdleTimeout(ContextUtils.getContext());
  }

  @Override
  public ChatContext getChatContext(final String chatId) {
    // There are three outcomes. A cached context whose row is still active, or has no row yet, is
    // returned as is. A cache miss yields a new context with a new session id. A cached context
    // whose row is no longer ACTIVE is evicted and replaced, so a chat id used again after closing
    // starts a new session.
    ChatContext chatContext = getCache().getChatContext(chatId);

    if (chatContext == null) {
      chatContext = buildNewChatContext(chatId);
    } else if (chatContext != null && !isChatSessionActive(chatContext)) {
      // The stale context is evicted before a replacement with a new session id is built and
      // cached under the same chat id.
      removeChatContextInNewTransaction(chatId);
      chatContext = buildNewChatContext(chatId);
    }

    return chatContext;
  }

  private boolean isChatSessionActive(ChatContext chatContext) {
    // Defaults to true, so a context that has no record yet counts as active; one example is a
    // context just built by getChatContext and not yet saved by setChatContext.
    boolean chatSessionActive = true;
    Qualification chatSessionIdQual =
        buildQualificationForGetChatContextByChatSessionId(chatContext.getChatSessionId());

    Entry entry = null;
    try {
      // Looks up the row whose record id equals the session id, fetching at most one row and only
      // the status column.
      List<Entry> entryList = entryRepository.getEntries(
          ContextUtils.getContext(),
          COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
          chatSessionIdQual,
          chatSessionActiveFieldIds,
          null,
          0,
          1,
          null
          );
      if (entryList != null && !entryList.isEmpty()) {
        entry = entryList.get(0);
        // Any status other than ACTIVE, not only CLOSED, marks the session inactive.
        if (entry.get(ReservedFieldId.CORE_STATUS.id()).getIntValue() != ChatContext.ContextStatus.ACTIVE.getValue()) {
          chatSessionActive = false;
        }
      }
    } catch (ARException e) {
      // ARException is wrapped in the unchecked RxFrameworkException, as in every repository call
      // in this class.
      throw new RxFrameworkException(e);
    }
    return chatSessionActive;
  }

  @Override
  public ChatContext getChatContext(final String chatId, final Date fromTimeStamp) {
    // Unlike the single-argument overload, this never creates a context; it returns null when the
    // chat id is not cached and has no row modified at or after fromTimeStamp.
    ChatContext chatContext = getCache().getChatContext(chatId);

    if (chatContext == null) {
      // The qualification filters on chat id and modified date only, so the returned row may have
      // any status; sorting by modified date descending makes the first row the most recently
      // modified match.
      Entry latestClosedChatContextEntry = getClosedChatContextEntry(ContextUtils.getContext(), chatId, fromTimeStamp);
      if (latestClosedChatContextEntry != null) {
        chatContext = buildChatContextFromEntry(latestClosedChatContextEntry);
      }
    }

    return chatContext;
  }

  /**
   * Returns the chat context from the cache or, if it is not cached,
   * builds it from the latest modified chat context record in the AR DB.
   */
  @Override
  public ChatContext getLatestModifiedChatContext(final String chatId) {
    // A cached context wins; otherwise the most recently modified row for the chat id, of any
    // status, is rebuilt, and null means no row exists.
    ChatContext chatContext = getCache().getChatContext(chatId);

    if (chatContext == null) {
      Entry latestClosedChatContextEntry = getLatestModifiedChatContextEntry(ContextUtils.getContext(), chatId);
      if (latestClosedChatContextEntry != null) {
        chatContext = buildChatContextFromEntry(latestClosedChatContextEntry);
      }
    }
    return chatContext;
  }

  @Override
  public ChatContext getLatestModifiedChatContextIfClosed(final String chatId) {
    // A cached context means the chat is live, so null is returned even though rows may exist. A
    // context is rebuilt only when the newest row's status equals CLOSED; a newest row with any
    // other status also yields null.
    ChatContext chatContext = null;
    chatContext = getCache().getChatContext(chatId);
    if (chatContext != null) { // This means there is an active chat context entry in the cache.
      return null;
    }

    //Chat context is not found in the cache.
    //Fetch the latest modified record from AR.
    Entry latestModifiedChatContextEntry = getLatestModifiedChatContextEntry(ContextUtils.getContext(), chatId);
    if (latestModifiedChatContextEntry != null
        && latestModifiedChatContextEntry.get(ReservedFieldId.CORE_STATUS.id()).getIntValue()
        == ChatContext.ContextStatus.CLOSED.getValue()) {
      chatContext = buildChatContextFromEntry(latestModifiedChatContextEntry);
    }
    return chatContext;
  }

  /**
   * Removes the active chat contexts of the given bundle from the cache and closes their records.
   *
   * @param callcontext the call context
   * @param bundleId the id of the undeployed bundle
   */
  @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class)
  @Transactional(readOnly = false)
  public void removeChatContextsOnBundleUndeploy(final CallContext callcontext, final String bundleId) {
    /**
     * Let's update all records with status 'active' to 'closed'
     */
    List<Entry> entryList = null;
    try {
      // Only record id, chat id and status are fetched, because the loop needs just the chat id to
      // evict each context.
      List<Integer> fieldIds = new ArrayList<Integer>();
      fieldIds.add(Integer.valueOf(ReservedFieldId.RECORD_ID.id()));
      fieldIds.add(Integer.valueOf(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_CHAT_ID.id()));
      fieldIds.add(Integer.valueOf(ReservedFieldId.CORE_STATUS.id()));

      // Matches rows whose bundle id equals bundleId and whose status is ACTIVE.
      Qualification qual = buildQualificationForGetActiveChatContextByBundleId(bundleId);
      entryList = entryRepository.getEntries(
        ContextUtils.getContext(), COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME, qual, fieldIds,
        null, 0, -1, null);
        // Every matching chat is evicted from the cache before any row is closed.
        for (Entry entry : entryList) {
          String chatId = entry.get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_CHAT_ID.id()).getStringValue();
          removeChatContextInNewTransaction(chatId);
        }
        // The map holds one entry, the status field set to CLOSED; its locator carries only the
        // field id, unlike those in buildNewChatContextEntry, which also name the form.
        Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
        fieldValues.put(new FieldLocatorImpl(ReservedFieldId.CORE_STATUS.id()),
            new ValueImpl(ChatContext.ContextStatus.CLOSED.getValue()));

        // setEntries is given the same qualification as the read, so it closes the rows matching
        // the bundle id and ACTIVE status at the moment of this call.
        entryRepository.setEntries(ContextUtils.getContext(),
            COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME, qual, fieldValues);

    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }

  }

  /**
   * Initialize the chat context cache and load the active chat contexts
   */
  void initForTenant(CallContext callContext) {
    // Each call creates a new cache under the "/ChatContext/" node of the server group cache and
    // replaces the instance held in the field; getChatIdFromEntry parses keys with this same
    // prefix, so the two strings must change together.
    ARCacheManager aRCacheManager = ARCacheManager.getInstance();
    String nodeFqn = "/ChatContext/";
    cache = new ChatContextCacheImpl(aRCacheManager.getServerGroupCache(),
        nodeFqn, true);

    // Preloads every ACTIVE row, so that contexts of sessions with active rows are served from the
    // cache.
    loadCacheWithActiveChatContexts(callContext);
  }

  private ChatContextCache getCache() {
    return cache;
  }


  private void persistChatContextOnChatEvent(final ChatContext chatContext, final Entry existingEntry) {

    try {
      // With no active row for the chat id, a full row is built and created, and the context's
      // session id becomes the new row's record id.
      if (existingEntry == null) {
        CallContext context = ContextUtils.getContext();
        // The call context is wrapped in a WorkflowExecutorContext for createEntry, and the true
        // flag is passed through as given.
        WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
        entryRepository.createEntry(
            workflowContext, context, buildNewChatContextEntry(chatContext), true);
      } else {
        // The existing entry object is changed in place and then written back.
        updateChatContextEntryOnChatEvent(chatContext, existingEntry);
        updateChatContextEntryNow(existingEntry);
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }

  }

  private void updateChatContextEntryNow(final Entry existingEntry)
  throws ARException {
    // setEntryNow receives a null time and the true flag; the fields changed on existingEntry are
    // what it writes.
    Date currentTime = null;
    entryRepository.setEntryNow(
        ContextUtils.getContext(), existingEntry, currentTime,
        true);
  }

  private void persistChatContextOnClear(final Entry existingEntry) {

    try {
      // A null entry means there is no active row to close, so nothing is written and no error is
      // raised.
      if (existingEntry != null) {
        updateChatContextEntryOnClear(existingEntry);
        updateChatContextEntryNow(existingEntry);
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }


  private void loadCacheWithActiveChatContexts(CallContext callContext) {
    List<Entry> activeChatContextEntries =
        getActiveChatContextEntries(callContext);
    ChatContext chatContext;

    // A null result is tolerated and leaves the cache unfilled; each context is added with the
    // true flag, unlike addChatContextInNewTransaction, which uses the one-argument add.
    if (activeChatContextEntries != null) {
      for (Entry chatContextEntry : activeChatContextEntries) {
        chatContext = buildChatContextFromEntry(chatContextEntry);
        cache.addChatContext(chatContext, true);
      }
    }
  }

  private ChatContext buildChatContextFromEntry(final Entry chatContextEntry) {

    // The record id becomes the session id, the reverse of buildNewChatContextEntry, which writes
    // the session id into the record id.
    String chatId = chatContextEntry
        .get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_CHAT_ID.id()).getStringValue();
    String chatSessionId = chatContextEntry
        .get(ReservedFieldId.RECORD_ID.id()).getStringValue();
    String bundleId = chatContextEntry
        .get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_BUNDLE_ID.id()).getStringValue();
    int numberOfResponses = chatContextEntry
        .get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_NUMBER_OF_RESPONSES.id()).getIntValue();
    String contextVariablesJson = chatContextEntry
        .get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_VARIABLES.id()).getStringValue();
    String transcriptJson = chatContextEntry
        .get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_TRANSCRIPT.id()).getStringValue();
    String routedFromJson = chatContextEntry
        .get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_ROUTED_FROM.id()).getStringValue();

    ChatContext chatContext = new ChatContext(chatSessionId, chatId, bundleId);

    chatContext.setNumberOfResponses(numberOfResponses);

    // Empty or null JSON leaves the variables as the constructor set them.
    if (!StringUtils.isEmpty(contextVariablesJson)) {
      @SuppressWarnings("unchecked")
      Map<String, Object> contextVariables = ObjectUtils.deserializeJsonString(contextVariablesJson, Map.class);

      chatContext.setContextVariables(contextVariables);
    }

    if (!StringUtils.isEmpty(transcriptJson)) {
      // The transcript is stored as a JSON list of objects with the keys userName, text and
      // timeStamp. Each non-null element is added to both the transcript and the formatted
      // transcript; null elements are skipped.
      @SuppressWarnings("unchecked")
      List<LinkedHashMap<String, Object>> textjsonList = ObjectUtils.deserializeJsonString(transcriptJson, List.class);

      for (LinkedHashMap<String, Object> textJson: textjsonList) {
        if (textJson != null) {
          ChatText chatText = new ChatText(
                  (String)textJson.get("userName"),
                  (String)textJson.get("text"),
                  (Long)textJson.get("timeStamp"));

          chatContext.addTranscriptText(chatText);
          chatContext.addFormattedTranscriptText(chatText);
        }
      }
    }

    // Only non-empty routed-from JSON replaces the context's route list.
    if (StringUtils.isNotEmpty(routedFromJson)) {
      @SuppressWarnings("unchecked")
      List<ChatContext.ChatbotRouteEntry> routedFromList = ObjectUtils.deserializeJsonString(routedFromJson, List.class);

      chatContext.setRoutedFrom(routedFromList);
    }
    return chatContext;
  }

  private Entry updateChatContextEntryOnChatEvent(final ChatContext chatContext, final Entry existingEntry) {

    // Writes the fields that change during a chat; chat id, bundle id, record id and status keep
    // the values they were created with.
    Value value = new ValueImpl(ObjectUtils.serializeJsonString(chatContext.getContextVariables()));

    existingEntry.put(
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_VARIABLES.id(),
        value
        );

    value = new ValueImpl(chatContext.getNumberOfResponses());

    existingEntry.put(
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_NUMBER_OF_RESPONSES.id(),
        value
        );

    value = new ValueImpl(ObjectUtils.serializeJsonString(chatContext.getTranscript()));

    existingEntry.put(
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_TRANSCRIPT.id(),
        value
        );

    // The formatted transcript is written on every event, although it is not in
    // cognitiveServiceChatContextFieldIds and buildChatContextFromEntry does not read it back.
    value = new ValueImpl(chatContext.getConcatenatedFormattedTranscript());

    existingEntry.put(
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_FORMATTED_TRANSCRIPT.id(),
        value
        );
    value = new ValueImpl(ObjectUtils.serializeJsonString(chatContext.getRoutedFrom()));

    existingEntry.put(
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_ROUTED_FROM.id(),
        value
        );

    return existingEntry;
  }

  private Entry updateChatContextEntryOnClear(final Entry existingEntry) {

    // Only the status changes; the transcript and variables keep their last saved values.
    Value value = new ValueImpl(ChatContext.ContextStatus.CLOSED.getValue());
    existingEntry.put(
        ReservedFieldId.CORE_STATUS.id(),
        value
        );

    return existingEntry;
  }

  private Entry buildNewChatContextEntry(final ChatContext chatContext) {

    // Every locator in this map names the form explicitly together with the field id.
    Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();

    FieldLocator fieldLocator = new FieldLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_CHAT_ID.id());
    Value value = new ValueImpl(chatContext.getChatId());
    fieldValues.put(fieldLocator, value);

    fieldLocator = new FieldLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_BUNDLE_ID.id());
    value = new ValueImpl(chatContext.getBundleId());
    // A context without a bundle id cannot be saved: the exception is thrown before the map is
    // filled further, so no row is created.
    if (StringUtils.isEmpty(chatContext.getBundleId())) {
      throw new RxFrameworkException(12178, new Object[]{});
    }
    fieldValues.put(fieldLocator, value);

    fieldLocator = new FieldLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_VARIABLES.id());
    value = new ValueImpl(ObjectUtils.serializeJsonString(chatContext.getContextVariables()));
    fieldValues.put(fieldLocator, value);

    fieldLocator = new FieldLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_NUMBER_OF_RESPONSES.id());
    value = new ValueImpl(chatContext.getNumberOfResponses());
    fieldValues.put(fieldLocator, value);

    fieldLocator = new FieldLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_TRANSCRIPT.id());
    value = new ValueImpl(ObjectUtils.serializeJsonString(chatContext.getTranscript()));
    fieldValues.put(fieldLocator, value);

    fieldLocator = new FieldLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_FORMATTED_TRANSCRIPT.id());
    value = new ValueImpl(chatContext.getConcatenatedFormattedTranscript());
    fieldValues.put(fieldLocator, value);

    fieldLocator = new FieldLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
    // The short description takes the chat id only when it is shorter than 254 characters. A
    // 253-character id is copied, while a 254-character one leaves the field an empty string; the
    // full chat id is still stored in its own field.
    value = new ValueImpl(chatContext.getChatId().length() < 254 ? chatContext.getChatId() : "");
    fieldValues.put(fieldLocator, value);


    fieldLocator = new FieldLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        ReservedFieldId.RECORD_ID.id());
    // The session id is supplied as the record id, so
    // buildQualificationForGetChatContextByChatSessionId can later find the row.
    value = new ValueImpl(chatContext.getChatSessionId());
    fieldValues.put(fieldLocator, value);

    fieldLocator = new FieldLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_ROUTED_FROM.id());
    value = new ValueImpl(ObjectUtils.serializeJsonString(chatContext.getRoutedFrom()));
    fieldValues.put(fieldLocator, value);

    // The entry locator gives the form name and a null entry id.
    EntryLocator entryLocator = new EntryLocatorImpl(COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        null);

    return new EntryImpl(entryLocator, fieldValues);
  }

  private Entry getActiveChatContextEntryByChatId(final String chatId) {
    Entry entry = null;
    // Filters on chat id equality and ACTIVE status and takes the first match without any sort; if
    // several active rows shared a chat id, nothing here decides which one is returned.
    Qualification qual = buildQualificationForGetActiveChatContextByChatId(chatId);

    try {
      List<Entry> entryList = entryRepository.getEntries(
        ContextUtils.getContext(), COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME, qual, 
        cognitiveServiceChatContextFieldIds, null, 0, 1, null);
      if (entryList != null && !entryList.isEmpty()) {
        entry = entryList.get(0);
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
    return entry;
  }

  private List<Entry> getActiveChatContextEntries(final CallContext context) {

    // Returns every ACTIVE row with the full field list, or whatever getEntries returns if that is
    // null.
    Qualification qual = buildQualificationForGetActiveChatContexts();

    List<Entry> entryList = null;
    CallContext callContext = ContextUtils.getContext();
    try {
      entryList = entryRepository.getEntries(
          callContext, COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME, qual,
          cognitiveServiceChatContextFieldIds, null, 0, -1, null);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }

    return entryList;
  }

  private Entry getClosedChatContextEntry(final CallContext context, final String chatId, final Date fromTimeStamp) {
    Entry entry = null;

    Qualification qual = buildQualificationForGetClosedChatContextByChatId(chatId, fromTimeStamp);
    // Sorting by modified date descending makes the first element the newest match.
    List<SortInfo> sortInfo = new ArrayList<SortInfo>();
    sortInfo.add(new SortInfoImpl(ReservedFieldId.CORE_MODIFIED_DATE.id(), SortInfo.SortOrder.DESCENDING));

    try {
      List<Entry> entryList = entryRepository.getEntries(
          ContextUtils.getContext(), COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
          qual, cognitiveServiceChatContextFieldIds, sortInfo, 0, -1, null);
      if (entryList != null && !entryList.isEmpty()) {
        entry = entryList.get(0);
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
    return entry;
  }

  private Entry getLatestModifiedChatContextEntry(final CallContext context, final String chatId) {
    Entry entry = null;
    // Works like getClosedChatContextEntry but without the date bound, so rows of any status and
    // age for the chat id qualify.
    Qualification qual = buildQualificationForGetChatContextByChatId(chatId);
    List<SortInfo> sortInfo = new ArrayList<SortInfo>();
    sortInfo.add(new SortInfoImpl(ReservedFieldId.CORE_MODIFIED_DATE.id(), SortInfo.SortOrder.DESCENDING));
    try {
      List<Entry> entryList = entryRepository.getEntries(
        ContextUtils.getContext(), COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
        qual, cognitiveServiceChatContextFieldIds, sortInfo, 0, -1, null);
      if (entryList != null && !entryList.isEmpty()) {
        entry = entryList.get(0);
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }

    return entry;
  }

  // chat id qual
  private RelationalQualification buildQualificationForGetChatContextByChatId(final String chatId) {

    // Tests the chat id field for equality; the chat-id queries in this class build on it.
    return buildRelationalQualification(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_CHAT_ID.id(), chatId);
  }

  private RelationalQualification buildQualificationForGetChatContextByChatSessionId(final String chatSessionId) {

    return buildRelationalQualification(ReservedFieldId.RECORD_ID.id(), chatSessionId);
  }

  /**
   * Uses greater-than-or-equal, so a row modified exactly at fromTimeStamp is included.
   */
  private RelationalQualification buildQualificationForModifedDate(final Date fromTimeStamp) {

    ArithmeticOrRelationalOperand rightOperand  = new ValueOperand(new ValueImpl(fromTimeStamp));
    FieldOperand leftOperand = new FieldOperand(ReservedFieldId.CORE_MODIFIED_DATE.id());

    return new RelationalQualificationImpl(
        leftOperand, RelationalQualification.OPERATOR.GreaterThanOrEqual, rightOperand);
  }

  // closed context qual
  private Qualification buildQualificationForGetClosedChatContextByChatId(final String chatId, final Date fromTimeStamp) {

    RelationalQualification chatIdQual = buildQualificationForGetChatContextByChatId(chatId);

    RelationalQualification modifedDateQualification = buildQualificationForModifedDate(fromTimeStamp);

    // Joins chat id equality and the modified-date bound with And.
    return new BinaryLogicalQualificationImpl(chatIdQual,
        BinaryLogicalQualification.OPERATOR.And, modifedDateQualification);

  }

  // active context qual
  private Qualification buildQualificationForGetActiveChatContextByChatId(final String chatId) {

    RelationalQualification chatIdQual = buildQualificationForGetChatContextByChatId(chatId);

    RelationalQualification statusQual = buildQualificationForGetActiveChatContexts();

    return new BinaryLogicalQualificationImpl(chatIdQual,
                                              BinaryLogicalQualification.OPERATOR.And,
                                              statusQual);
  }

  // active context qual
  private RelationalQualification buildQualificationForGetActiveChatContexts() {

    // Uses the int overload, because status is compared with the numeric value of
    // ContextStatus.ACTIVE.
    RelationalQualification statusQual = buildRelationalQualification(ReservedFieldId.CORE_STATUS.id(),
        ChatContext.ContextStatus.ACTIVE.getValue());

    return statusQual;
  }
  /**
   * Bundle undeploy related qualifications.
   */
  private Qualification buildQualificationForGetActiveChatContextByBundleId(final String bundleId) {

    // Joins bundle id equality with the ACTIVE status test.
    RelationalQualification chatIdQual = buildQualificationForGetChatContextsByBundleId(bundleId);

    RelationalQualification statusQual = buildQualificationForGetActiveChatContexts();

    return new BinaryLogicalQualificationImpl(chatIdQual,
                                              BinaryLogicalQualification.OPERATOR.And,
                                              statusQual);
  }
  private RelationalQualification buildQualificationForGetChatContextsByBundleId(final String bundleId) {

    RelationalQualification statusQual = buildRelationalQualification(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_BUNDLE_ID.id(),
        bundleId);

    return statusQual;
  }
  /**
   * Both overloads build field == value; they differ only in whether the value is a string or an
   * int.
   */
  private RelationalQualification buildRelationalQualification(final int fieldId, final String param) {
    ArithmeticOrRelationalOperand rightOperand  = new ValueOperand(new ValueImpl(param));
    FieldOperand leftOperand = new FieldOperand(fieldId);

    RelationalQualification bundleRelationalQualification =
        new RelationalQualificationImpl(leftOperand,
        RelationalQualification.OPERATOR.Equal,
        rightOperand);

    return bundleRelationalQualification;
  }

  private RelationalQualification buildRelationalQualification(final int fieldId, final int param) {
    ArithmeticOrRelationalOperand rightOperand  = new ValueOperand(new ValueImpl(param));
    FieldOperand leftOperand = new FieldOperand(fieldId);

    RelationalQualification bundleRelationalQualification =
        new RelationalQualificationImpl(leftOperand,
        RelationalQualification.OPERATOR.Equal,
        rightOperand);

    return bundleRelationalQualification;
  }

  /**
   * Returns configured Chat Session Idle Timeout value.
   *
   * @param context the call context
   * @return int the chat session idle timeout in seconds
   */
  private int getChatSessionIdleTimeout(final CallContext context) {
    try {
      // Reads the timeout from CognitiveServiceConfiguration on every call, so a changed setting
      // takes effect on the next check.
      CognitiveServiceConfiguration cognitiveServiceConfiguration =
          arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
      int chatSessionIdleTimeout = cognitiveServiceConfiguration.getChatSessionIdleTimeout();

      return chatSessionIdleTimeout;
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    }
  }

  /**
   * Returns configured Chat User Idle Timeout value.
   *
   * @param context the call context
   * @return int the chat user idle timeout in seconds
   */
  private int getChatUserIdleTimeout(final CallContext context) {
    try {
      CognitiveServiceConfiguration cognitiveServiceConfiguration =
          arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
      int chatUserIdleTimeout = cognitiveServiceConfiguration.getChatUserIdleTimeout();

      return chatUserIdleTimeout;
    } catch (ARException arException) {
      throw new RxFrameworkException(arException);
    }
  }

  /**
   * Fetches the list of active agent sessions.
   */
  @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class)
  @Override
  public List<String> getActiveAgentSessions() {
    // Active agent sessions are found only in the cache: a chat qualifies when its cached context
    // has a live agent context that is not closed and has a non-null sid.
    List<String> entries = new ArrayList<String>();
    Collection<String> activeChats = this.cache.getAllActiveChatContexts();
    if (activeChats != null) {
      for (String chatEntry : activeChats) {
        String chatId = getChatIdFromEntry(chatEntry);
        // A chat removed between listing and lookup returns null here and is skipped.
        ChatContext chatContext = this.cache.getChatContext(chatId);
        if (chatContext != null && chatContext.getLiveAgentContext() != null
            && !chatContext.getLiveAgentContext().isSessionClosed()
            && chatContext.getLiveAgentContext().getSid() != null) {
          entries.add(chatId);
        }
      }
    }
    return entries;
  }

  private String getChatIdFromEntry(String chatEntry) {
    // Strings without the prefix are returned unchanged. For "/ChatContext/abc", split yields ""
    // and "abc", so "abc" is returned. For "/ChatContext/" alone, split leaves no elements, the
    // length check fails and the input is returned.
    String chatId = chatEntry;

    if (chatEntry.matches("/ChatContext/.*")) {
      // This seems to be an node address in the cache. The address is of format /ChatContext/NodeFQN
      // Parse the address to extract the FQN of the node which is the chat Id.
      String[] substrList = chatEntry.split("/ChatContext/");
      if (substrList.length > 1) {
        chatId = substrList[1];
      }
    }

    return chatId;
  }

  @Override
  public ChatContext getChatContextBySessionId(String sessionId) {
    // Scans every cached chat in turn and returns the first context whose session id equals
    // sessionId ignoring case; records are never consulted.
    Collection<String> activeChats = this.cache.getAllActiveChatContexts();
    if (activeChats != null) {
      for (String chatEntry : activeChats) {
        String chatId = getChatIdFromEntry(chatEntry);
        ChatContext chatContext = this.cache.getChatContext(chatId);
        if (chatContext != null && chatContext.getChatSessionId().equalsIgnoreCase(sessionId)) {
          return chatContext;
        }
      }
    }
    return null;  // Indicates no relevant chat context was found;
  }


  /**
   * Creates new Chat Context and adds it to the cache.
   *
   * @param chatId id of chat
   * @return chatContext new Chat Context
   */
  private ChatContext buildNewChatContext(final String chatId) {
    String rxBndleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
    String guid = CommonUuid32Generator.generate32ByteGuiD(null);

    ChatContext chatContext = new ChatContext(guid, chatId, rxBndleId);

    addChatContextInNewTransaction(chatContext);

    return chatContext;
  }

  @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
  private void addChatContextInNewTransaction(final ChatContext chatContext) {
    cache.addChatContext(chatContext);
  }

  @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
  private void removeChatContextInNewTransaction(final String chatId) {
    cache.removeChatContext(chatId);
  }

  @Override
  public boolean isChatContextExists(String chatId) {
    // True only when the cache holds the context and an ACTIVE row exists; a context built by
    // getChatContext but not yet saved by setChatContext gives false.
    ChatContext chatContext = getCache().getChatContext(chatId);

    if (chatContext != null && getActiveChatContextEntryByChatId(chatId) != null) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public Date getChatContextCreateDate(String chatSessionId) {
    Date createDate = null;
    // Looks up by record id, which holds the session id, and reads only the create date; null
    // means no row was found.
    Qualification qual = buildQualificationForGetChatContextByChatSessionId(chatSessionId);

    try {
     List<Entry> entryList = entryRepository.getEntries(
         ContextUtils.getContext(),
         COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
         qual,
         List.of(Integer.valueOf(ReservedFieldId.CORE_CREATE_DATE.id())),
         null,
         0,
         1,
         null
       );
     if (entryList != null && !entryList.isEmpty()) {
       Entry entry = entryList.get(0);
       // The raw value is cast to Date.
       createDate = (Date) entry.get(ReservedFieldId.CORE_CREATE_DATE.id()).getValue();
     }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }

    return createDate;
  }

  /**
   * Gets chat transcript of all chat contexts with a given chat id.
   * This would get all chat sessions (closed and active) associated with a given chat id.
   */
  @Override
  public List<ChatTranscript> getAllChatContextsMailTranscript(String chatId) {

    // At most 50 sessions are read, newest created first, so older sessions beyond that count are
    // left out.
    final int MAX_CHAT_SESSIONS_TO_FETCH = 50;
    List<ChatTranscript> chatTranscripts = null;
    Qualification qual = buildQualificationForGetChatContextByChatId(chatId);
    List<SortInfo> sortInfo = new ArrayList<SortInfo>();
    sortInfo.add(new SortInfoImpl(ReservedFieldId.CORE_CREATE_DATE.id(), SortInfo.SortOrder.DESCENDING));

    try {
     List<Entry> entryList = entryRepository.getEntries(
         ContextUtils.getContext(),
         COGNITIVE_SERVICE_CHAT_CONTEXT_RECORD_DEFINITION_NAME,
         qual,
         Arrays.asList(new Integer[] {
             Integer.valueOf(ReservedFieldId.RECORD_ID.id()),
             ReservedFieldId.CORE_CREATE_DATE.id(),
             Integer.valueOf(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_FORMATTED_TRANSCRIPT.id()),
             Integer.valueOf(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_TRANSCRIPT.id()),
             Integer.valueOf(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_VARIABLES.id())
           }),
         sortInfo,
         0,
         MAX_CHAT_SESSIONS_TO_FETCH,
         null
       );
     // Returns null when no row matches, but an empty list when rows exist and every one of them
     // is skipped below.
     if (entryList != null && !entryList.isEmpty()) {
         chatTranscripts = new ArrayList<ChatTranscript>();
         for (Entry chatContextEntry : entryList) {
           //Determine the range of timestamps and do qnd sort
           String transcriptJson = (String) chatContextEntry
               .get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_TRANSCRIPT.id()).getValue();
           SortedSet<Long> sortedTimeStampSet = new TreeSet<Long>();
           // Sessions with an empty transcript string or an empty JSON list are skipped.
           if (StringUtils.isEmpty(transcriptJson)) {
             continue;
           }
           @SuppressWarnings("unchecked")
          List<LinkedHashMap<String, Object>> textJsonDialogues =
               ObjectUtils.deserializeJsonString(transcriptJson, List.class);
           if (textJsonDialogues.isEmpty()) {
            continue;
          }

           // The TreeSet orders the timestamps and drops duplicates, so first and last give the
           // earliest and latest; for timestamps 300, 100 and 200, the transcript spans 100 to
           // 300.
           textJsonDialogues.stream().forEach(textJson -> sortedTimeStampSet.add((Long) textJson.get("timeStamp")));
           //Fetch the email attempted status and the mail transcript
           String contextVariablesJson = chatContextEntry
               .get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_VARIABLES.id()).getStringValue();
           @SuppressWarnings("unchecked")
           Map<String, Object> contextVariables = ObjectUtils.deserializeJsonString(contextVariablesJson, Map.class);
           // The email status comes from the chatTranscriptStatus variable, and the session and
           // global email flags come from two further context variables.
           String chatTranscriptStatus = MapUtils.getString(contextVariables, "chatTranscriptStatus");
           String formattedTranscript = (String) chatContextEntry
               .get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_CONTEXT_FORMATTED_TRANSCRIPT.id()).getValue();
           // The transcript object carries the stored formatted transcript, not the JSON
           // transcript.
           ChatTranscript chatTranscript = new ChatTranscript(chatId, formattedTranscript,
               new Date(sortedTimeStampSet.first().longValue()), new Date(sortedTimeStampSet.last().longValue()));
           chatTranscript.setEmailAttemptedStatus(chatTranscriptStatus);
           chatTranscript.setChatTranscriptFlagSession((Boolean) contextVariables.get("bmcSessionEmailChat"));
           chatTranscript.setChatTranscriptFlagGlobal((Boolean) contextVariables.get("emailChat"));
           chatTranscripts.add(chatTranscript);

         }
    }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
   return chatTranscripts;
  }
}
