/*
 * Caches business-time workday entries and tracks which ones the current thread's transaction has
 * changed. After each create, set or delete, the base service's work runs first. The affected
 * entry ID is then marked as locked in the current thread's transaction under the type label
 * below. When a read later loads an object into the cache, that mark decides whether it is added
 * within the current transaction or through the base service's new-transaction path.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeWorkdays;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeWorkdaysService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;

public class BusinessTimeWorkdaysServiceImpl extends EBOServiceImpl<BusinessTimeWorkdays> implements
		BusinessTimeWorkdaysService {
	/**
	 * The same label is used both to mark and to test locks, so any change must stay identical in
	 * all four uses.
	 */
	private static final String BUSINESS_TIME_WORKDAYS_TYPE_STRING = "Business Time Workdays";

	public BusinessTimeWorkdaysServiceImpl(EBOCache<BusinessTimeWorkdays> cache) {
		super(cache, SystemFormType.BUS_TIME_WORKDAY);
	}

	@Override
	public BusinessTimeWorkdays getWorkdayByName(String name) throws ARException{
		// Looks up the cached-or-loaded workday by its name key, using the base service's name
		// lookup.
		return super.get(name);
	}

	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException{
		String entryId = super.afterCreateEntry(resp, context, entry);

		// The marking needs the entry ID that the base create returns, so it cannot run before the
		// base call.
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, entryId, BUSINESS_TIME_WORKDAYS_TYPE_STRING, 0);

		return entryId;
	}

	@Override
	public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException{
		super.afterDeleteEntry(context, locator);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, locator.getEntryId(), BUSINESS_TIME_WORKDAYS_TYPE_STRING, 0);
	}

	@Override
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry,	Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
		super.afterSetEntry(context, entry, timestamp, origEvent);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(), BUSINESS_TIME_WORKDAYS_TYPE_STRING, 0);
	}

	@Override
	protected void addToCacheForGetOperation(BusinessTimeWorkdays in) throws ARException {
		// Entries changed in this transaction are cached within it; any other entry takes the
		// new-transaction path instead.
		if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(in.getEntryId(), BUSINESS_TIME_WORKDAYS_TYPE_STRING)) {
			addToCache(in);
		} else {
			addToCacheInNewTransaction(in);
		}
	}
}
