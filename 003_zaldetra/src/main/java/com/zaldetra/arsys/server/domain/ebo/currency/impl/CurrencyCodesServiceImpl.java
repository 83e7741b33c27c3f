/*
 * Keeps an in-memory map from entry ID to currency code for the active entries of the currency
 * codes system form, alongside the base class's entity caching. init fills the map from one query,
 * and the after-create, after-set and after-delete hooks keep it in step with later entry changes.
 * getServerCurrencyCodes exposes the codes in map order. The map is null until init runs, so
 * neither the hooks nor getServerCurrencyCodes may be used before it.
 */
package com.zaldetra.arsys.server.domain.ebo.currency.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.currency.CurrencyCodes;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyCodesService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CurrencyCodesServiceImpl extends EBOServiceImpl<CurrencyCodes> implements
    CurrencyCodesService {
  
  private static boolean firstTimegetAllUsers;
  
  /**
   * Maps entry ID to code and keeps insertion order, so values start out in the ascending order of
   * field 1521 used by the init query.
   */
  private Map<String, String> serverCurrencyCodes;
  
  public CurrencyCodesServiceImpl(EBOCache<CurrencyCodes> cache) {
    super(cache, SystemFormType.CURRENCY_CODES);
  }
  
  /**
   * Base initialisation runs first, then the map is built from scratch; the method runs in a
   * read-only transaction, joining any open one, and rolls back on ARException.
   */
  @Override
  @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
  public void init() throws ARException {
    super.init();
    
    List<Entry> currencyCodeEntries = getActiveCurrencyCodeEntries();
    // Sized at 1.25 times the entry count to limit rehashing: 8 entries request capacity 10, which
    // HashMap rounds up to a table of 16 that holds 12 before it grows.
    serverCurrencyCodes = new LinkedHashMap<String, String>((int)(currencyCodeEntries.size()*1.25));
    
    for (Entry entry : currencyCodeEntries) {
      addCurrencyCodeToLocalCache(entry);
    }
  }
  
  /**
   * Reads the form as an internal admin context and keeps entries whose field 1525 equals 0. It
   * returns the form type's identifying fields, sorted ascending by field 1521, from offset 0 with
   * a 999999999 row cap, so in effect every match comes back.
   */
  private List<Entry> getActiveCurrencyCodeEntries() throws ARException {
    CallContext callContext =
        AccessControlServiceImpl.createInternalAdminUser(InternalUsers.INIT_USER, 10);
    
    String currencyCodesForm =
        systemFormService.getFormName(SystemFormType.CURRENCY_CODES, true);
    List<Integer> fieldIDs =
        new ArrayList<Integer>(SystemFormType.CURRENCY_CODES
            .getIdentifyingFields());
    
    SortInfo sortInfo =
        new SortInfoImpl(1521,
            SortInfo.SortOrder.ASCENDING);
    List<SortInfo> sort = new ArrayList<SortInfo>(1);
    sort.add(sortInfo);
    
    // load only the active currency codes
    Qualification qualActive =
        new RelationalQualificationImpl(new FieldOperand(1525),
            RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(0)));
    return entryService.getEntries(callContext, currencyCodesForm, qualActive, fieldIDs, sort,
            0, 999999999, null);
  }
  
  /**
   * Entries without a currency code value are skipped, so no null code is stored; a put for an ID
   * already present replaces the code but keeps its position.
   */
  private void addCurrencyCodeToLocalCache(Entry entry) {
    Value val = entry.get(ReservedFieldId.CURRENCY_CODE.id());
    if (val != null) {
      serverCurrencyCodes.put(entry.getEntryId(), val.getStringValue());
    }
  }
  
  /**
   * Removes the entry from the map and adds it back only if it is still active, reading its
   * current code from the form.
   */
  private void refreshCurrencyCodeInLocalCache(String entryId) throws ARException {
    // The query runs before the removal, so if it throws, the map keeps the old code; every call
    // costs a full read of the active entries.
    List<Entry> activeEntries = getActiveCurrencyCodeEntries();
    serverCurrencyCodes.remove(entryId);
    for (Entry active : activeEntries) {
      if (entryId.equals(active.getEntryId())) {
        addCurrencyCodeToLocalCache(active);
      }
    }
  }
  
  private void removeCurrencyCodeFromLocalCache(EntryLocator locator) {
    serverCurrencyCodes.remove(locator.getEntryId());
  }
  
  /**
   * Adds the created entry's code from the values it carries, then returns whatever the base hook
   * returns.
   */
  @Override
  public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry)
      throws ARException {
    addCurrencyCodeToLocalCache(entry);
    return super.afterCreateEntry(resp, context, entry);
  }
  
  /**
   * When an update carries both fields, the status branch wins and the code comes from the
   * re-read, not from the update.
   */
  @Override
  public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date time,
      Filter.ExecutionEvent origEvent) throws ARException {
    // Only updates that carry the currency code or the status touch the map. Removing and
    // re-adding the entry moves it to the end of the returned order.
    if(entry.contains(1525)){
      refreshCurrencyCodeInLocalCache(entry.getEntryId());
    } else if(entry.contains(ReservedFieldId.CURRENCY_CODE.id())){
      removeCurrencyCodeFromLocalCache(entry.getLocator());
      addCurrencyCodeToLocalCache(entry);
    }
    super.afterSetEntry(context, entry, time, origEvent);
  }
  
  @Override
  public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator entryLocator)
      throws ARException {
    removeCurrencyCodeFromLocalCache(entryLocator);
    super.afterDeleteEntry(context, entryLocator);
  }
  
  @Override
  protected void addToCache(CurrencyCodes ebo) throws ARException {
    super.addToCache(ebo);
  }
  
  /* (non-Javadoc)
   * @see com.zaldetra.arsys.server.domain.ebo.currency.CurrencyCodesService#getServerCurrencyCodes()
   */
  @Override
  public Collection<String> getServerCurrencyCodes() {
    // Returns a live view of the map's values, not a copy, so later hook calls change what callers
    // see.
    return serverCurrencyCodes.values();
  }
}
