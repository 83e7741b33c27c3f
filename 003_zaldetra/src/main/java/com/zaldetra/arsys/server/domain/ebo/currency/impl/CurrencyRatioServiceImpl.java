package com.zaldetra.arsys.server.domain.ebo.currency.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.currency.CurrencyRatio;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.cache.CurrencyCache;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOMessageData;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyRatioService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.impl.CurrencySnapshot;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the {@link CurrencyRatioService} interface
 */
public class CurrencyRatioServiceImpl extends EBOServiceImpl<CurrencyRatio> implements CurrencyRatioService {
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CurrencyRatioServiceImpl.class);

	private final CurrencyCache currencyCache;
	
	private String currencyRatioFormName;
	private final List<Integer> fieldIDs;
	private final Qualification qualificationAlwaysTrue;
	private boolean dataImportMode;
	
	private static String currencyRatiosTypeString = "CURRENCYRATIOS";

	/**
	 * Creates a new CurrencyRatio service instance
	 * @param cache The currency ratio cache (not used by this implementation)
	 * @param currencyCache The Currency cache
	 */
	public CurrencyRatioServiceImpl(EBOCache<CurrencyRatio> cache, CurrencyCache currencyCache) {
		// The passed cache is not handed to the superclass; snapshots live in currencyCache.
		super(null, SystemFormType.CURRENCY_RATIOS);
		this.currencyCache = currencyCache;
		this.fieldIDs = buildRatioFormFieldIDs();
		this.qualificationAlwaysTrue = buildAlwaysTrueQualification();
        // True only when the system property "dataImportMode" is set to "true", ignoring case.
        this.dataImportMode = Boolean.getBoolean("dataImportMode");

	}

	@Override
	public void create(CurrencyRatio obj) throws ARException {
		super.create(obj);;
	}

	@Override
	public void set(CurrencyRatio obj) throws ARException {
		super.set(obj);;
	}
	
	@Override
	protected void addToCache(CurrencyRatio obj) throws ARException {
		super.addToCache(obj);;
	}
	/**
	 * updates currency ratio for a given timestamp.
	 * 
	 * @param from from currency code
	 * @param to to currency code
	 * @param ratio from from currency to to currency.
	 * @param timestamp
	 * @throws ARException
	 */
	public void updateCurrencyRatio(String from, String to, double ratio, long timestamp) throws ARException {
		CurrencySnapshot snapShot = null;
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(new StringBuilder("updating currency ratio from ").append(from).append(" to ").append(to).append(" by ratio ").append(ratio).append(" for time: ").append(new Date(timestamp)).toString());
		}
		// A snapshot missing for this exact timestamp is created and cached. Its timestamp is not
		// added to the defined-timestamp set here.
		snapShot = currencyCache.get(timestamp);
		if (snapShot == null) {
			snapShot = new CurrencySnapshot(timestamp);
            currencyCache.set(snapShot);
        }
		snapShot.updateCurrencyRatio(from, to, ratio);
    }
	
	/**
	 * The method retrieve the time stamp set using db API to populate the cache.
	 */
	public void initCurrencyTimestamps() throws ARException{
		
		CallContext callCtxt = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.INIT_USER);
		// A copy is made so the list owned by the form type is not touched.
		List<Integer> localFieldIDs = new ArrayList<>(SystemFormType.CURRENCY_RATIOS.getIdentifyingFields());
		String currencyRatioForm = systemFormService.getFormName(SystemFormType.CURRENCY_RATIOS, true);
		SortedSet<Long> timestamps = new TreeSet<Long>();
		long timestamp;
		// The always-true qualification fetches every row, but only the identifying fields are
		// read.
		List<Entry> entries = entryService.getEntries(callCtxt, currencyRatioForm, qualificationAlwaysTrue, localFieldIDs, null, 0, 999999999, null);
		// An entry without a currency date adds 0 to the set. The TreeSet removes duplicate dates
		// and keeps them in ascending order.
		for (Entry e: entries){
			timestamp = getTimestampFromEntry(e);
			timestamps.add(timestamp);
		}
		currencyCache.setTimestamps(timestamps);
	}

	@Override
	@Transactional(readOnly=true, rollbackFor= ARException.class, propagation= Propagation.REQUIRED)
	public void init() throws ARException {
		super.init();
		// If no configured name is found, the default form name is used. Timestamps are loaded
		// after the name is resolved.
		currencyRatioFormName = systemFormService.getFormName(SystemFormType.CURRENCY_RATIOS);
        if (currencyRatioFormName == null) {
        	currencyRatioFormName = SystemFormType.CURRENCY_RATIOS.getDefaultName();
        }
		initCurrencyTimestamps();
	}

	@Override
	public List<List<CurrencyMapper>> getCurrencyRatioSets(
			CallContext callContext, List<Date> timeStamps) throws ARException {
		List<List<CurrencyMapper>> currencyMappers = null;
		
		// A null list gives a null result. Null dates and dates that fail are skipped, so the
		// result can be shorter than the input and its positions need not match it.
		if(timeStamps != null){
			currencyMappers = new ArrayList<List<CurrencyMapper>>();
			for (Date timeStamp : timeStamps) {
				try {
					if (timeStamp == null) {
						LOGGER.error("Ignoring to fetch CurrencyMapper for null timeStamp");
						continue;
					}
					CurrencySnapshot snapShot = findSnapshot(callContext, timeStamp.getTime(),
							RelationalQualification.OPERATOR.LessThanOrEqual);
					if (snapShot != null) {
						Map<String, CurrencyMapper> mappers = snapShot.getCurrencyMappers();
                        if (mappers != null) {
                        	currencyMappers.add(new ArrayList<CurrencyMapper>(mappers.values()));
                        }
                    }
				} catch (ARException e) {
					LOGGER.error(
							new StringBuilder(
									"Could not fetch CurrencyMapper for timeStamp:")
									.append(timeStamp.getTime()).toString(), e);
					// A failure for one date is reported in the call context, and the remaining
					// dates are still processed.
					callContext.addMessages(e.getLastStatus());
				}
			}
		}
		return currencyMappers;
		
	}
	
	public List<CurrencyMapper> getMultipleCurrencyRatioSets(
			CallContext callContext, long timeStamp,
			OPERATOR operator) throws ARException {
		List<CurrencyMapper> currencyMappers = null;
		CurrencyMapper currencyMapper = null;
		Map<String,Double> hCurrencyMapper=null;
        Qualification qualification = buildSnapshotQualification(timeStamp, operator);
        List<SortInfo> lSortInfo = new ArrayList<>();
        // Newest currency date first.
        lSortInfo.add(new SortInfoImpl(ReservedFieldId.CURRENCY_DATE.id(), SortInfo.SortOrder.DESCENDING));
		List<Entry> entries = entryRepository.getEntries(callContext, currencyRatioFormName, qualification, fieldIDs, lSortInfo, 0, 999999999, null);
		// With no matching entries the method returns null, not an empty list.
		if (entries != null && entries.size() >0 ) {
			currencyMappers = new ArrayList<>();
			for (Entry entry : entries) {
				String clFrom = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_FROM.id())).getStringValue();
				String clTo = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_TO.id())).getStringValue();
				double ratio = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_RATIO.id())).getDoubleValue();
				hCurrencyMapper = new HashMap<String,Double>();
				hCurrencyMapper.put(clTo, ratio);
				// Each entry becomes its own mapper holding a single target currency. Every mapper
				// carries the queried timestamp, not the entry's own date.
				currencyMapper = new CurrencyMapper(timeStamp, clFrom, hCurrencyMapper);
				currencyMappers.add(currencyMapper);
			}
		}
		return currencyMappers;
	}
	
	private Qualification buildAlwaysTrueQualification() {
		// Comparing the constant 1 with itself matches every entry, so no field condition applies.
		ValueOperand valueOperand = new ValueOperand(new ValueImpl(1));
		Qualification ret = new RelationalQualificationImpl(valueOperand, OPERATOR.Equal, valueOperand);
		return ret;
	}

	/**
	 * returns the retrieved entry unchanged.
	 */
	@Override
	public Entry afterGetEntry(Entry resp, WorkflowExecutorContext callCtx, EntryLocator locator, List<Integer> fieldIds) throws ARException {
		return resp;
	}
	
	/**
	 * after a currency ratio was created, the cache gets updated directly in data import mode, otherwise the change is signalled
	 * to this server and broadcast to all other servers.
	 */
	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext callCtx, Entry entry) throws ARException {
		// A create carries no locator and no previous entry.
		CurrencyRatioMessageData messageData = new CurrencyRatioMessageData(Filter.ExecutionEvent.CREATE, entry, null);
        // In data import mode the cache is updated in this server only. Otherwise the change goes
        // through messaging to this server and to all others.
        if (dataImportMode) {
            performCacheOperation(MessagingSignalType.INTERNAL_CURRENCY_RATIO_CREATE, messageData);
        } else {
            SignalMessageData signalMessageData = new SignalMessageData(messageData, MessagingSignalType.INTERNAL_CURRENCY_RATIO_CREATE);
            sendMessageToCurrentServer(signalMessageData);
    		broadcastMessageToOtherServer(signalMessageData);
        }
		return resp;
	}
	
	/**
	 * here the original entry which is going to be deleted is retrieved and stored in the thread local storage in order to use it in the afterDelete phase.
	 */
	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext callCtx, EntryLocator locator) throws ARException {
		super.beforeDeleteEntry(callCtx, locator);
		List<Integer> fieldIds = new ArrayList<>(2);
		fieldIds.add(CoreField.REQUEST_ID.id());
		fieldIds.add(1501); 
		Entry entry = entryRepository.getEntry(callCtx.getCallContext(), locator, fieldIds);
		// Data import mode keeps the entry in the batch map, which afterDeleteEntry removes it
		// from. Otherwise it goes to the changed currency ratio storage, keyed by entry id.
		if (dataImportMode) {
        	ThreadLocalStorage.getBatchDbEntriesMap().put(entry.getEntryId(), entry);
        } else {
        	ThreadLocalStorage.addChangedCurrencyRatio(entry.getEntryId(), entry);
        }
	}

	/**
	 * after deletion the cache gets updated directly in data import mode, otherwise the deletion is signalled to this server
	 * and broadcast to all other servers.
	 */
	@Override
	public void afterDeleteEntry(WorkflowExecutorContext callCtxt, EntryLocator locator) throws ARException {
		Entry currencyRatio;
		if (dataImportMode) {
			// This must match the storage used in beforeDeleteEntry. The stored entry supplies the
			// date that is removed from the cache.
			currencyRatio = ThreadLocalStorage.getBatchDbEntriesMap().remove(locator.getEntryId());
		} else {
			// The stored entry is read here, not removed.
			currencyRatio = ThreadLocalStorage.getChangedCurrencyRatio(locator.getEntryId());
		}
		CurrencyRatioMessageData messageData = new CurrencyRatioMessageData(Filter.ExecutionEvent.DELETE, currencyRatio, locator);
		if(dataImportMode) {
			performCacheOperation(MessagingSignalType.INTERNAL_CURRENCY_RATIO_DELETE, messageData);
		} else {
			SignalMessageData signalMessageData = new SignalMessageData(messageData, MessagingSignalType.INTERNAL_CURRENCY_RATIO_DELETE);
			sendMessageToCurrentServer(signalMessageData);
			broadcastMessageToOtherServer(signalMessageData);
		}
	}

	/**
	 * here the original entry will be retrieved from DB and stored in the thread local storage to be later used as previous entry during afterSet phase.
	 */
	@Override
	public void beforeSetEntry(WorkflowExecutorContext callCtx, Entry entry, Date newStatusHistoryTimestamp,
			com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent origEvent) throws ARException {
		super.beforeSetEntry(callCtx, entry, newStatusHistoryTimestamp, origEvent);
		List<Integer> fieldIds = new ArrayList<>(2);
		fieldIds.add(CoreField.REQUEST_ID.id());
		fieldIds.add(1501);
		// The stored copy is the row as it was before the change. afterSetEntry needs its date to
		// find the old timestamp.
		Entry dbEntry = entryRepository.getEntry(callCtx.getCallContext(), entry.getLocator(), fieldIds);
		if (dataImportMode) {
        	ThreadLocalStorage.getBatchDbEntriesMap().put(entry.getEntryId(), dbEntry);
        } else {
        	ThreadLocalStorage.addChangedCurrencyRatio(entry.getEntryId(), dbEntry);
        }
	}

	/**
	 * afterSet passes the changed entry together with the previous DB entry to the cache operation, directly in data import mode,
	 * otherwise by signalling this server and broadcasting to all other servers.
	 */
	@Override
	public void afterSetEntry(WorkflowExecutorContext callCtx, Entry entry, Date newStatusHistoryTimestamp, Filter.ExecutionEvent origEvent) throws ARException {
		Entry previousCurrencyRatio;
		
		if (dataImportMode) {
			// This must match the storage used in beforeSetEntry. A missing entry yields a null
			// previous entry.
			previousCurrencyRatio = ThreadLocalStorage.getBatchDbEntriesMap().remove(entry.getEntryId());
		}else {
			previousCurrencyRatio = ThreadLocalStorage.getChangedCurrencyRatio(entry.getEntryId());
		}
		
		// The new state goes in as the entry and the stored row as the previous entry, so MODIFY
		// can compare both dates.
		CurrencyRatioMessageData messageData = new CurrencyRatioMessageData(Filter.ExecutionEvent.SET, entry, null);
		messageData.setPreviousEntry(previousCurrencyRatio);
		if (dataImportMode) {
            performCacheOperation(MessagingSignalType.INTERNAL_CURRENCY_RATIO_MODIFY, messageData);
        } else {
            SignalMessageData signalMessageData = new SignalMessageData(messageData, MessagingSignalType.INTERNAL_CURRENCY_RATIO_MODIFY);
            sendMessageToCurrentServer(signalMessageData);
            broadcastMessageToOtherServer(signalMessageData);
        }
	}
	/**
	 * this method gets called in order to execute the cache operation according to the MessageSignalType.
	 */

	@Override
	@Transactional(readOnly=false, propagation= Propagation.REQUIRES_NEW)
	public void performCacheOperation(MessagingSignalType messagingSignalType, Object object) throws ARException {
		// Objects of any other type are ignored. The method runs in its own new transaction.
		if (object instanceof CurrencyRatioMessageData) {
			CurrencyRatioMessageData messageData = (CurrencyRatioMessageData) object;
			Entry entry = messageData.getEntry();
			Entry previousEntry = messageData.getPreviousEntry();
			long timestamp = 0;
			long oldTimestamp = 0;
			
			
			switch (messagingSignalType) {
			// A create invalidates cached snapshots on or after its timestamp and registers it.
			case INTERNAL_CURRENCY_RATIO_CREATE:
				if (entry != null) {
					timestamp = getTimestampFromEntry(entry);
					// 0 means the entry had no currency date, so nothing is registered.
					if (timestamp > 0) {
						invalidateOnAndAfter(timestamp);
						currencyCache.addTimestamp(timestamp);
					}
				}
				break;
			case INTERNAL_CURRENCY_RATIO_MODIFY:
				long newTimestamp = getTimestampFromEntry(entry);
				oldTimestamp = getTimestampFromEntry(previousEntry);
				// Invalidation starts at the earlier of the old and new timestamps. If previousEntry is null, oldTimestamp
				// is 0 and every defined timestamp is invalidated.
				invalidateOnAndAfter(newTimestamp > 0 ? Math.min(oldTimestamp, newTimestamp) : oldTimestamp);
				// An unchanged or missing new date keeps the timestamp set as it is; only the
				// cached snapshots were invalidated.
				if (newTimestamp > 0 && newTimestamp != oldTimestamp) { // timestamp has changed: remove current timestamp, add new one
					currencyCache.deleteTimestamp(oldTimestamp);
					currencyCache.addTimestamp(newTimestamp);
				}
				break;
			case INTERNAL_CURRENCY_RATIO_DELETE:
				timestamp = 0;
				timestamp = getTimestampFromEntry(entry);
				if (timestamp > 0) {
					invalidateOnAndAfter(timestamp);
					currencyCache.deleteTimestamp(timestamp);
				}
			default:
				break;
			}
		}
	}
	/**
	 * the method will invalidate all defined timestamps on or after the given one.
	 * 
	 * @param timestamp the earliest timestamp to be invalidated
	 */
	public void invalidateOnAndAfter(long timestamp) throws ARException {
		try {
			SortedSet<Long> definedTimestamps = currencyCache.getTimestamps();
			if (definedTimestamps != null) {
				for (Long definedTimestamp : definedTimestamps) {
					if (definedTimestamp >= timestamp) {
						currencyCache.invalidate(definedTimestamp);
						// Marking the timestamp as locked lets addToCacheForGetOperation write a
						// reloaded snapshot straight into the cache within this same transaction.
						ThreadLocalStorage.markobjectAsLockedInTransaction(0,Long.toString(definedTimestamp), currencyRatiosTypeString, 0);
					}
				}
			}
		} catch (Exception e) {
			// Every failure, checked or not, is rethrown as an ARException with the original stack
			// trace.
			ARException exception = new ARException(2, 8790,	e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}
	
	/**
	 * the timestamp of passed currency ratio entry will be calculated and multiplied by 1000 in order to set it to millisecond.
	 *
	 * @param entry to be used in order to get timestamp.
	 * @return timestamp in form of milliseconds
	 */
	private long getTimestampFromEntry(Entry entry) {
		if (entry != null) {
			if (entry.get(ReservedFieldId.CURRENCY_DATE.id()) != null) {
				// For example, 86400 seconds becomes 86400000 milliseconds. The method returns 0
				// for a null entry or a missing date, and callers treat 0 as "no timestamp".
				return entry.get(ReservedFieldId.CURRENCY_DATE.id()).getTimestampValue() * 1000;// stored in seconds, converted to milliseconds
			}
		}
		return 0;
	}

	/**
	 * currency conversion takes place here.
	 * 
	 * @param fromCurrency to be used as originating currency.
	 * @param toCurrency currency to convert into.
	 * @param fromValue value to be converted.
	 * @param timeStamp timestamp for which the exchange rate should be used.
	 * @return value converted into toCurrency.
	 * @throws ARException
	 */
	@Override
	public Double convertCurrency(String fromCurrency, String toCurrency,
			double fromValue, long timeStamp) throws ARException {
		// Conversion runs as the internal server admin, whatever the caller is.
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        CurrencySnapshot snapShot = findSnapshot(callContext, timeStamp, RelationalQualification.OPERATOR.LessThanOrEqual);
        // The snapshot is never null here, because findSnapshot either finds one in the cache or
        // loads one.
        return snapShot.convertCurrency(fromCurrency, toCurrency, fromValue);
	}
	/**
	 * the method will find the appropriate snapshot in the cache, using the latest defined timestamp not after the given one.
	 * if the snapshot is not cached, it is loaded from the DB and added to the cache.
	 * @param callContext
	 * @param timestamp
	 * @param operator
	 * @return CurrencySnapshot used to extract the exchange rate.
	 * @throws ARException
	 */
	private CurrencySnapshot findSnapshot(CallContext callContext, long timestamp,OPERATOR operator) throws ARException{
		CurrencySnapshot snapShot = null;
		SortedSet<Long> definedTimestamps = null;
		definedTimestamps = currencyCache.getTimestamps();
		long lastTimeStamp = 0;
		long queriedTimestamp;
		if (definedTimestamps != null && definedTimestamps.size() > 0) {
			lastTimeStamp = definedTimestamps.last();
			// A query at or after the newest defined timestamp uses that newest one. With {1000,
			// 5000, 9000}, a query for 9500 resolves to 9000.
			if (timestamp >= lastTimeStamp) {
				queriedTimestamp = lastTimeStamp;
			} else {
				// headSet excludes its upper bound, so adding 1 keeps an exact match. With defined
				// timestamps {1000, 5000, 9000}, a query for 5000 gives headSet(5001) = {1000,
				// 5000} and picks 5000. A query for 7000 also picks 5000.
				definedTimestamps = definedTimestamps.headSet(timestamp + 1); // Incrementing timestamp by 1 to include exact timestamp in cache set
	            if (definedTimestamps.size() > 0) {
	            	queriedTimestamp = definedTimestamps.last();
	            } else {
	            	// No defined timestamp is at or before the query (e.g. 500 against {1000,
	            	// 5000}), so the cache is looked up under the query time itself.
	            	queriedTimestamp = timestamp;
	            }
			}
		}else {
			queriedTimestamp = timestamp;
		}
		snapShot = currencyCache.get(queriedTimestamp);
		if (snapShot == null) {
			// The snapshot is loaded and cached under the requested timestamp, not under
			// queriedTimestamp. The result is never null, because loadSnapshot always returns a
			// snapshot.
			snapShot = loadSnapshot(callContext, timestamp, operator);
			addToCacheForGetOperation(snapShot);
		}
		return snapShot;
	}
	/**
	 * the method will add the newly created snapshot to the cache. depending on whether the timestamp is already locked in the current transaction -
	 * the snapshot will either be stored directly into the cache (without a separated transaction being created as that already exists) or it will be -
	 * added to the cache through a new cache only transaction.
	 * @param snapshot
	 * @throws ARException
	 */
	private void addToCacheForGetOperation(CurrencySnapshot snapshot) throws ARException {
		// True for timestamps that invalidateOnAndAfter marked earlier in this transaction.
		if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(Long.toString(snapshot.getTimestamp()), currencyRatiosTypeString)) {
			currencyCache.set(snapshot);
			currencyCache.addTimestamp(snapshot.getTimestamp());
		} else {
			addToCacheInNewTransaction(snapshot);
		}
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void addToCacheInNewTransaction(CurrencySnapshot snapshot) throws ARException {
		currencyCache.set(snapshot);
		currencyCache.addTimestamp(snapshot.getTimestamp());
	}
	/**
	 * this method will create the relevant qualification which will be used afterwards to extract the necessary data for calculating the snapshot.
	 * @param timestamp
	 * @param operator
	 * @return CurrencySnapshot value created
	 * @throws ARException
	 */
	private CurrencySnapshot loadSnapshot(CallContext callContext, long timestamp, OPERATOR operator) throws ARException {
		CurrencySnapshot ret = new CurrencySnapshot(timestamp);
        Qualification qualification = buildSnapshotQualification(timestamp, operator);
        List<SortInfo> lSortInfo = new ArrayList<>();
        // Entries are applied oldest first, so for a repeated currency pair the latest date is
        // applied last.
        lSortInfo.add(new SortInfoImpl(ReservedFieldId.CURRENCY_DATE.id(), SortInfo.SortOrder.ASCENDING));
        List<Entry> entries = entryRepository.getEntries(callContext, currencyRatioFormName, qualification, fieldIDs, lSortInfo, 0, 999999999, null);
        if (entries != null) {
            for (Entry entry : entries) {
                String clFrom = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_FROM.id())).getStringValue();
                String clTo = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_TO.id())).getStringValue();
                double ratio = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_RATIO.id())).getDoubleValue();
                ret.updateCurrencyRatio(clFrom, clTo, ratio);
            }
        }
        return ret;
	}

	private List<Integer> buildRatioFormFieldIDs() {
        // This order of fields is the field list requested for every ratio query in this class.
        List<Integer> ret = new LinkedList<>();
        ret.add(ReservedFieldId.CURRENCY_DATE.id());
        ret.add(ReservedFieldId.CURRENCY_FROM.id());
        ret.add(ReservedFieldId.CURRENCY_TO.id());
        ret.add(ReservedFieldId.CURRENCY_RATIO.id());
        return ret;
    }
	
	private Qualification buildSnapshotQualification(long timestamp, OPERATOR operator) {
		FieldOperand field = new FieldOperand(ReservedFieldId.CURRENCY_DATE.id());
		// Integer division truncates, so 86400999 ms becomes 86400 s. Any query time within the
		// same second matches the same dates.
		ValueOperand value = new ValueOperand(new ValueImpl(timestamp/1000)); // currency date is stored in seconds
		Qualification ret = new RelationalQualificationImpl(field, operator, value);
        return ret;
    }
	/**
	 * Message payload for currency ratio changes. previousEntry is set only for modifications and
	 * stays null for create and delete.
	 */
	public static class CurrencyRatioMessageData extends EBOMessageData {
		
		private static final long serialVersionUID = -7585113424540623933L;
		private Entry previousEntry;
		
		public CurrencyRatioMessageData(Filter.ExecutionEvent executionEvent, Entry entry, EntryLocator locator) {
            super(executionEvent, entry, locator);
        }
		
		public Entry getPreviousEntry() {
			return previousEntry;
		}
		public void setPreviousEntry(Entry previousEntry) {
			this.previousEntry = previousEntry;
		}

		@Override
		public String toString() {
			return new StringBuilder("CurrencyRatioMessageData [previousEntry=")
						.append(previousEntry)
						.append(", super.toString()=")
						.append(super.toString())
						.append("]").toString();
		}
		
	}
}
