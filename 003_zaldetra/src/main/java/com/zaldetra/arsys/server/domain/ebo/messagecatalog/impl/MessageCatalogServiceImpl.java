/*
 * Serves localized message-catalog entries through an entry cache and keeps that cache consistent
 * as catalog entries are created, modified or deleted. getMessage wraps its lookup in a closure
 * run inside ARTransactionalManager's cache-only transaction. The lookup keys the cache by request
 * name, message type, internal ID and locale, and on a miss caches a placeholder under that key.
 * The before-create/set/delete hooks evict cached messages built from the entry's fields, and the
 * after-create/set hooks bump the last-update time of a related active link or menu. Evictions and
 * creates mark the entry as locked in the thread's transaction, which later decides which
 * transaction caches it.
 */
package com.zaldetra.arsys.server.domain.ebo.messagecatalog.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.locale.impl.LocalizedRequestImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.messagecatalog.CatalogMessage;
import com.zaldetra.arsys.server.domain.ebo.messagecatalog.MessageCatalogEntrySelector;
import com.zaldetra.arsys.server.domain.ebo.messagecatalog.MessageCatalogService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

public class MessageCatalogServiceImpl extends EBOServiceImpl<CatalogMessage> implements MessageCatalogService {

    /**
     * Set through setActiveLinkRepository and read only by updateTimeStamp for active-link
     * messages, so it must be set before such an entry is created or modified.
     */
    private ActiveLinkRepository activeLinkRepository;
    private MenuRepository menuRepository;
    /**
     * Type name given to ThreadLocalStorage both when marking an entry locked and when checking
     * the lock, so the two calls match on the same string.
     */
    private static final String MESSAGE_CATALOG_TYPE_STRING = "MESSAGECATALOG";
    /**
     * Built once in the static block and combined per call with the receiver and arguments in
     * getMessage; its parameter type and name lists follow getMessage's declared order.
     */
    private static JoinPoint.StaticPart getMessageStaticPart;

    static {
        Factory factory = new Factory("MessageCatalogServiceImpl.java", MessageCatalogServiceImpl.class);
        getMessageStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getMessage",
                "com.zaldetra.arsys.server.domain.ebo.messagecatalog.impl.MessageCatalogServiceImpl",
                "com.zaldetra.arsys.domain.locale.LocalizationInfo:com.zaldetra.arsys.domain.locale.LocalizedRequest:com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:boolean:com.zaldetra.arsys.domain.value.Value:java.util.Date",
                "localeInfo:localizedRequest:callContext:qual:sortInfo:useLocale:value:timestamp",
                "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.server.domain.ebo.messagecatalog.CatalogMessage"),
                76);
    }

    /**
     * Binds the base service to the given cache and to the MESSAGE_CATALOG system form type.
     */
    public MessageCatalogServiceImpl(EBOCache<CatalogMessage> cache) {
        super(cache, SystemFormType.MESSAGE_CATALOG);
    }

    public void setActiveLinkRepository(ActiveLinkRepository activeLinkRepository) {
        this.activeLinkRepository = activeLinkRepository;
    }

    public void setMenuRepository(MenuRepository menuRepository) {
        this.menuRepository = menuRepository;
    }

    /**
     * Packs the arguments twice: once into the join point, and once into the closure state with
     * this first and the join point last, matching the indices GetMessageClosure.run reads.
     * useLocale is boxed to fit an Object array. The result may be null, since getMessageBody
     * returns null on a cache miss.
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
    public CatalogMessage getMessage(LocalizationInfo localeInfo, LocalizedRequest localizedRequest, CallContext callContext, Qualification qual, List<SortInfo> sortInfo, boolean useLocale, Value value, Date timestamp) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(getMessageStaticPart, this, this, new Object[] {localeInfo, localizedRequest,
                    callContext, qual, sortInfo, Conversions.booleanObject(useLocale), value, timestamp});
            // The lookup itself runs inside the cache-only transaction managed by ARTransactionalManager.
            return (CatalogMessage) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new GetMessageClosure(new Object[] {this, localeInfo, localizedRequest, callContext, qual, sortInfo,
                            Conversions.booleanObject(useLocale), value, timestamp, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            // Throws the caught object itself, so ARException and runtime exceptions reach the
            // caller unwrapped.
            throw rethrow(t);
        }
    }

    /**
     * Looks up the message through the base get with a selector carrying locale, value and
     * timestamp, keyed without a view ID because null is passed. For example, name "Msg", a type
     * whose intValue is 2, internal ID 10 and locale en_US give key "Msg210en_US".
     */
    static CatalogMessage getMessageBody(MessageCatalogServiceImpl ajc_this, LocalizationInfo localeInfo, LocalizedRequest localizedRequest, CallContext callContext, Qualification qual, List<SortInfo> sortInfo, boolean useLocale, Value value, Date timestamp, JoinPoint thisJoinPoint) {
        try {
            MessageCatalogEntrySelector mces = new MessageCatalogEntrySelector();
            mces.setLocaleInfo(localeInfo);
            mces.setValue(value);
            mces.setTimestamp(timestamp);
            String key = ajc_this.createKey(localizedRequest, localeInfo, null);
            CatalogMessage msg = ajc_this.get(callContext, key, qual, sortInfo, useLocale, mces);
            // On a miss, a placeholder with the key as its entry ID is cached, but the caller
            // still receives null rather than the placeholder.
            if (null == msg) {
                CatalogMessage cachedMsg = new CatalogMessageImpl();
                cachedMsg.setEntryId(key);
                cachedMsg.setMessageIdentifier(localizedRequest.getName());
                cachedMsg.setMessageType(localizedRequest.getMessageType().intValue());
                cachedMsg.setFieldIdorMsgNum(localizedRequest.getInternalID());
                // With no locale, the placeholder gets no locale either, just as createKey then
                // omits it from the key.
                if (null != localeInfo && null != localeInfo.getLocale())
                    cachedMsg.setLocale(localeInfo.getLocale().toString());
                ajc_this.addToCacheForGetOperation(cachedMsg);
            }
            return msg;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String afterCreateEntry(String returnValue, WorkflowExecutorContext wee, Entry newEntry) throws ARException {
        // Marking the new entry as locked makes addToCacheForGetOperation cache it inside this
        // transaction. The timestamp uses the current clock.
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, newEntry.getEntryId(), MESSAGE_CATALOG_TYPE_STRING, 0);
        updateTimeStamp(newEntry, new Date());
        return returnValue;
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext wre, Entry newEntry, Date returnValue, Filter.ExecutionEvent event) throws ARException {
        super.afterSetEntry(wre, newEntry, returnValue, event);
        // Uses the call context's last operation time rather than the current clock, unlike
        // afterCreateEntry.
        updateTimeStamp(newEntry, wre.getCallContext().getLastOperationTime());
    }

    @Override
    public void beforeCreateEntry(WorkflowExecutorContext wre, Entry newEntry) throws ARException {
        super.beforeCreateEntry(wre, newEntry);
        // A new entry has no locator yet, so the entry being created supplies the key fields
        // itself.
        removeCacheEntry(wre, null, newEntry);
    }

    @Override
    public void beforeSetEntry(WorkflowExecutorContext wre, Entry newEntry, Date returnValue, Filter.ExecutionEvent event) throws ARException {
        super.beforeSetEntry(wre, newEntry, returnValue, event);
        // Fields come from the cached copy found by the locator's entry ID, so keys built from the
        // values before the change are evicted. A null entry skips eviction.
        if (newEntry != null)
            removeCacheEntry(wre, newEntry.getLocator(), null);
    }

    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext wre, EntryLocator entrylocator) throws ARException {
        super.beforeDeleteEntry(wre, entrylocator);
        // Evicts using the cached copy of the entry about to be deleted, found by its locator.
        removeCacheEntry(wre, entrylocator, null);
    }

    private void removeCacheEntry(WorkflowExecutorContext wre, EntryLocator entrylocator, Entry newEntry) throws ARException {

        // Returns silently when no entry is available. Missing fields fall back to a null
        // identifier, type -1, ID 0 and no locale.
        Entry currentEntry = entrylocator != null ? getFromCacheByEntryId(entrylocator.getEntryId()) : newEntry;
        if (currentEntry == null)
            return;

        Value tmpValue = currentEntry.get(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        String messageIdentifier = tmpValue != null ? tmpValue.getStringValue() : null;

        tmpValue = currentEntry.get(ReservedFieldId.MESSAGE_CAT_MSG_TYPE.id());
        int msgType = tmpValue != null ? tmpValue.getIntValue() : -1;

        tmpValue = currentEntry.get(ReservedFieldId.MESSAGE_CAT_FLD_ID_OR_MSG_NUM.id());
        int msgIdOrFieldId = tmpValue != null && tmpValue.getValue() != null ? tmpValue.getIntValue() : 0;

        tmpValue = currentEntry.get(ReservedFieldId.MESSAGE_CAT_LOCALE.id());
        String locale = tmpValue != null && tmpValue.getValue() != null ? tmpValue.getStringValue() : null;


        // This field's string value, when present, is appended last to the key.
        tmpValue = currentEntry.get(301600301);
        String pvFormViewId = tmpValue != null && tmpValue.getValue() != null ? tmpValue.getStringValue() : null;


        // An unrecognized type code, including the -1 used for a missing type, stops eviction
        // here.
        LocalizedRequest.MessageType messageType = LocalizedRequest.MessageType.getEnum(msgType);
        if(messageType == null)
            return;

        LocalizedRequest localizedRequest = new LocalizedRequestImpl(messageIdentifier, messageType,msgIdOrFieldId);

        LocalizationInfo loc = new LocalizationInfo();
        if (locale != null)
            loc.setLocale(new Locale(locale));

        // Two keys are evicted: one with the entry's own locale (or none), and one with the
        // workflow context's locale. For example, name "Msg", type 2, ID 10, entry locale fr and
        // context en_US evict "Msg210fr" and "Msg210en_US".
        String key = createKey(localizedRequest, loc,pvFormViewId);
        removeFromCacheByName(key);
        loc.setLocale(wre.getLocalizationInfo().getLocale());
        key = createKey(localizedRequest, loc,pvFormViewId);
        removeFromCacheByName(key);
    }


    /**
     * Only active-link and menu message types cause an update. The message identifier is used as
     * the name for fetching a modifiable copy. An ARException from any step is caught and
     * discarded, so it does not fail the surrounding create or set.
     */
    private void updateTimeStamp(Entry e, Date timeStamp) {
        try {
            CatalogMessage cmsg = getCatalogMessageFromEntry(e);
            if (cmsg != null) {
                Integer msgType = cmsg.getMessageType();
                String tempId = cmsg.getMessageIdentifier();
                if (msgType == LocalizedRequest.MessageType.ActlinkMessage.intValue()) {
                    ActiveLink alLock = activeLinkRepository.getModifiableCopy(tempId);
                    alLock.setLastUpdateTime(timeStamp);
                    activeLinkRepository.update(alLock);
                } else if (msgType == LocalizedRequest.MessageType.ListMenuDefn.intValue()) {
                    Menu menulock = menuRepository.getModifiableCopy(tempId);
                    menulock.setLastUpdateTime(timeStamp);
                    menuRepository.update(menulock);
                }
            }

        } catch (ARException e1) {
        }
    }

    /**
     * Reads the message through the base class by the entry's ID; a null entry gives null.
     */
    private CatalogMessage getCatalogMessageFromEntry(Entry e) throws ARException {
        return e != null ? super.getByEntryId(e.getEntryId()) : null;
    }

    /**
     * Appends the parts with no separators: name, type code, internal ID, then the locale and view
     * ID when each is non-null. For example, name "A", type 1, ID 0, no locale and view "V" give
     * "A10V".
     */
    private String createKey(LocalizedRequest localizedRequest, LocalizationInfo localeInfo, String pvFormViewId) {
        StringBuilder key = new StringBuilder();
        key.append(localizedRequest.getName());
        key.append(localizedRequest.getMessageType().intValue());
        key.append(localizedRequest.getInternalID());
        if (localeInfo != null && localeInfo.getLocale() != null)
            key.append(localeInfo.getLocale());
        if(pvFormViewId != null)
            key.append(pvFormViewId);
        return key.toString();
    }


    /**
     * Returns without caching when the thread flags cache operations as skipped. The lock mark set
     * by afterCreateEntry or removeFromCacheByEntryId decides which transaction caches the
     * message.
     */
    @Override
    protected void addToCacheForGetOperation(CatalogMessage t) throws ARException {
        if (ThreadLocalStorage.shouldSkipCacheOp())
            return;
        if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(t.getEntryId(), MESSAGE_CATALOG_TYPE_STRING)) {
            // object is locked in this transaction, so cache it within the same transaction
            super.addToCache(t);
        } else {
            // otherwise cache it in a separate transaction
            super.addToCacheInNewTransaction(t);
        }

    }

    @Override
    protected void removeFromCacheByEntryId(String entryId) throws ARException {
        // After eviction, the entry is marked locked, so a later get in this transaction caches
        // the reloaded message within the transaction rather than in a new one.
        super.removeFromCacheByEntryId(entryId);
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, entryId, MESSAGE_CATALOG_TYPE_STRING, 0);
    }

    @Override
    protected void removeFromCacheByEntryId(String entryId, boolean addToPreCommitList) throws ARException {
        // Same marking as the single-argument overload; addToPreCommitList is passed through to
        // the base class unchanged.
        super.removeFromCacheByEntryId(entryId, addToPreCommitList);
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, entryId, MESSAGE_CATALOG_TYPE_STRING, 0);
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown without a throws clause for checked
     * types. The RuntimeException return type lets callers write "throw rethrow(t)", although the
     * method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
