/*
 * Keeps the supported system locales cache with every locale in lower case, so lookups ignore
 * case. init loads all records and lowercases them before caching them. afterCreateEntry
 * lowercases the incoming locale value before the base handling runs, and afterSetEntry merges an
 * updated entry into the cached object and lowercases it again. isSystemLocale lowercases its
 * argument, so for example EN_us and en_US both look up en_us.
 */
package com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.SupportedSystemLocale;
import com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.SupportedSystemLocaleService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class SupportedSystemLocaleServiceImpl extends EBOServiceImpl<SupportedSystemLocale> implements SupportedSystemLocaleService {

	private static final Logger LOGGER = PlatformLogFactory.getLogger( SupportedSystemLocaleServiceImpl.class );

	public SupportedSystemLocaleServiceImpl(EBOCache<SupportedSystemLocale> cache) {
		super(cache, SystemFormType.SUPPORTED_SYSTEM_LOCALES);
	}

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		super.init();
		// Each returned record is lowercased and re-added, so its cache key matches the lowercased
		// argument that isSystemLocale queries with.
		List<SupportedSystemLocale> supportedSystemLocales = super.getObjects(null);
		for (SupportedSystemLocale supportedSystemLocale : supportedSystemLocales) {
			supportedSystemLocale.setLocale(supportedSystemLocale.getLocale().toLowerCase());
			addToCache(supportedSystemLocale);
		}
	}

	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
		Map<FieldLocator, Value> fieldValueByFieldLocator = entry.getFieldValues();

		// Builds the locator for the reserved locale field on the supported system locales form,
		// the key under which the entry's value map holds the locale.
		FieldLocator localeFieldLocator = new FieldLocatorImpl(SystemFormType.SUPPORTED_SYSTEM_LOCALES.getDefaultName(),
				ReservedFieldId.SUPPORTED_SYSTEM_LOCALES_LOCALE_ID.id());
		Value localeValue = fieldValueByFieldLocator.get(localeFieldLocator);

		// Replaces the locale in the entry's field map before super.afterCreateEntry runs, so a
		// value of fr_FR reaches the base handling as fr_fr.
		Value lowerCaseLocaleValue = new ValueImpl(localeValue.getStringValue().toLowerCase());
		fieldValueByFieldLocator.put(localeFieldLocator, lowerCaseLocaleValue);

		super.afterCreateEntry(resp, context, entry);
		return resp;
	}

	@Override
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
		super.afterSetEntry(context, entry, timestamp, origEvent);
		// Fetches the cached object by entry id only after the base handling has run.
		SupportedSystemLocale supportedSystemLocale = super.getNoCopyByEntryId(context.getCallContext(), entry.getEntryId());
		supportedSystemLocale.putAll(entry);
		// Lowercasing must follow putAll, which copies the entry's values onto the object and can
		// bring back the locale in the case it was saved with.
		supportedSystemLocale.setLocale(supportedSystemLocale.getLocale().toLowerCase());

		// Re-adding stores the merged, lowercased object, so later isSystemLocale calls see the
		// update.
		super.addToCache(supportedSystemLocale);
	}

	@Override
	public boolean isSystemLocale(CallContext context, final String locale) throws ARException {
		// The argument is lower-cased to match the cached locales, which are lower case.
		return super.isExist(locale == null ? null : locale.toLowerCase());
	}
}
