/*
 * Supplies currency conversion ratios read from the currency ratios system form and keeps the
 * currency cache in step when entries of that form change. init, after the parent's init, resolves
 * the form name and registers this object as an entry listener on that form; before that the form
 * name is null. loadCurrencySnapshot folds every matching entry, oldest first, into one
 * CurrencySnapshot, while getMultipleCurrencyRatioSets returns one CurrencyMapper per entry,
 * newest first. Timestamps are milliseconds on this side and seconds in the form, converted in
 * both directions. Create and set events invalidate cached data; the other callbacks do nothing.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.cache.CurrencyCache;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class FormCurrencyRepository
        extends AbstractCurrencyRepository {
    private final EntryRepository entryRepository;
    /**
     * Set only by init; null until then.
     */
    private String currencyRatioFormName;
    /**
     * The four reserved fields fetched for each ratio entry: date, source currency, target
     * currency and ratio.
     */
    private final List<Integer> fieldIDs;



    public FormCurrencyRepository(CurrencyCache currencyCache, EntryRepository entryRepository) {
        super(currencyCache);
        this.entryRepository = entryRepository;
        this.fieldIDs = buildRatioFormFieldIDs();
    }

    @Override
    public CurrencySnapshot loadCurrencySnapshot(CallContext context, long timestamp) throws ARException {
        // Defaults to Equal, so only entries dated at exactly the timestamp's second match.
        return loadCurrencySnapshot(context, timestamp, RelationalQualification.OPERATOR.Equal);
    }

    @Override
    public CurrencySnapshot loadCurrencySnapshot(CallContext context, long timestamp, RelationalQualification.OPERATOR operator) throws ARException {
        CurrencySnapshot ret = new CurrencySnapshot(timestamp);

        Qualification qualification = buildSnapshotQualification(timestamp, operator);
        // order by date/time ascending
        List<SortInfo> lSortInfo = new ArrayList<SortInfo>();
        // Ascending date order means updateCurrencyRatio sees entries oldest first, so for a
        // repeated currency pair the newest entry is applied last.
        lSortInfo.add(new SortInfoImpl(ReservedFieldId.CURRENCY_DATE.id(), SortInfo.SortOrder.ASCENDING));
        // Entries are requested from the first one with a very large maximum, so all matches are
        // read in one call.
        List<Entry> entries = entryRepository.getEntries(context, currencyRatioFormName, qualification, fieldIDs, lSortInfo, 0, 999999999, null);

        for (Entry entry : entries) {
            // Each value is read through a field locator built on the entry's own parent form.
            String fromCurrency = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_FROM.id())).getStringValue();
            String toCurrency = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_TO.id())).getStringValue();
            double ratio = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_RATIO.id())).getDoubleValue();
            ret.updateCurrencyRatio(fromCurrency, toCurrency, ratio);
        }
        return ret;
    }

    @Override
    public List<CurrencyMapper> getMultipleCurrencyRatioSets(CallContext context, long timestamp, RelationalQualification.OPERATOR operator) throws ARException {
        List<CurrencyMapper> currencyMappers = null;
        CurrencyMapper currencyMapper = null;
        Map<String, Double> hCurrencyMapper = null;
        Qualification qualification = buildSnapshotQualification(timestamp, operator);
        // order by date/time descending
        List<SortInfo> lSortInfo = new ArrayList<SortInfo>();
        lSortInfo.add(new SortInfoImpl(ReservedFieldId.CURRENCY_DATE.id(), SortInfo.SortOrder.DESCENDING));
        List<Entry> entries = entryRepository.getEntries(context, currencyRatioFormName, qualification, fieldIDs, lSortInfo, 0, 0, null);

        // When there are no entries (null or empty), the result is null rather than an empty list.
        if (entries != null && entries.size() > 0) {
            currencyMappers = new ArrayList<CurrencyMapper>();
            for (Entry entry : entries) {
                String fromCurrency = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_FROM.id())).getStringValue();
                String toCurrency = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_TO.id())).getStringValue();
                double ratio = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_RATIO.id())).getDoubleValue();
                // Each mapper holds a single target currency with its ratio. It is stamped with
                // the requested timestamp, not the entry's own date; for example, a USD to EUR
                // entry at 0.9 becomes a mapper for USD holding only {EUR: 0.9}.
                hCurrencyMapper = new HashMap<String, Double>();
                hCurrencyMapper.put(toCurrency, ratio);
                currencyMapper = new CurrencyMapper(timestamp, fromCurrency, hCurrencyMapper);
                currencyMappers.add(currencyMapper);
            }
            return currencyMappers;
        } else {
            return currencyMappers;
        }
    }

    @Override
    public void init(SortedSet<Long> timestamps) throws ARException {
        // The parent's init runs first; systemFormService, used below, comes from the parent
        // class.
        super.init(timestamps);
        // get ratio form name, falling back to the default name
        currencyRatioFormName = systemFormService.getFormName(SystemFormType.CURRENCY_RATIOS);
        // Falls back to the form type's default name when no name is configured.
        if (currencyRatioFormName == null) {
            currencyRatioFormName = SystemFormType.CURRENCY_RATIOS.getDefaultName();
        }
        // Registration makes this repository's onCreateEntry and onSetEntry run when entries of
        // the ratio form are created or changed.
        systemFormService.registerEntryServiceListener(currencyRatioFormName, this);
    }

    private Qualification buildSnapshotQualification(long timestamp, RelationalQualification.OPERATOR operator) {
        FieldOperand fieldOperand = new FieldOperand(ReservedFieldId.CURRENCY_DATE.id());
        // Milliseconds become seconds by integer division, so 1700000000999 gives 1700000000 and
        // the sub-second part is dropped.
        ValueOperand valueOperand = new ValueOperand(new ValueImpl(timestamp / 1000L));
        Qualification ret = new RelationalQualificationImpl(fieldOperand, operator, valueOperand);
        return ret;
    }

    /**
     * Order is date, source, target, ratio; this is the field list passed to both entry queries.
     */
    private List<Integer> buildRatioFormFieldIDs() {
        List<Integer> ret = new LinkedList<Integer>();
        ret.add(ReservedFieldId.CURRENCY_DATE.id());
        ret.add(ReservedFieldId.CURRENCY_FROM.id());
        ret.add(ReservedFieldId.CURRENCY_TO.id());
        ret.add(ReservedFieldId.CURRENCY_RATIO.id());
        return ret;
    }

    private void updateCurrencyRatio(CallContext context, Entry entry) throws ARException {
        Value timestampValue = entry.get(new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CURRENCY_DATE.id()));
        if (timestampValue != null) {
            // The form's seconds are turned back into milliseconds, so 1700000000 gives
            // 1700000000000, and only the cache entry for that timestamp is invalidated.
            long timestamp = timestampValue.getTimestampValue() * 1000L;
            currencyCache.invalidate(timestamp);
        } else {
            // When the entry carries no date value, the affected timestamp is unknown, so the
            // whole cache is invalidated.
            currencyCache.invalidateAll();
        }
    }

    public void onCreateEntry(CallContext callContext, Form form, Entry entry) throws ARException {
        updateCurrencyRatio(callContext, entry);
    }

    public void onSetEntry(CallContext callContext, Form form, Entry entry, Date date) throws ARException {
        updateCurrencyRatio(callContext, entry);
    }

    public void onDeleteEntry(CallContext callContext, Form form, EntryLocator entryLocator) throws ARException {
    }

    public void onBeforeCreateEntry(CallContext callContext, Form form, Entry entry) throws ARException {
    }

    public void onGetEntry(CallContext callContext, Form form, EntryLocator entryLocator, List<Integer> fieldIds) throws ARException {
    }

    public void onGetEntries(CallContext callContext, Form form, Qualification qualification, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches) throws ARException {
    }

    public void onGetEntries(CallContext callContext, Form form, List<String> entryIds, List<Integer> fieldIds) throws ARException {
    }

    public void onGetAttachment(CallContext callContext, Form form, EntryLocator entryLocator, int fieldId) throws ARException {
    }
}
