package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeHolidays;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeHolidaysService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;

/**
 * Service for holiday sets. Each create, set or delete marks the holiday as locked in the current
 * transaction, and that mark decides how later reads fill the cache.
 */
public class BusinessTimeHolidaysServiceImpl extends EBOServiceImpl<BusinessTimeHolidays> implements BusinessTimeHolidaysService {

	// Object type string used to mark holidays as locked in the current transaction
	private static final String BUSINESS_TIME_HOLIDAY_TYPE_STRING = "Business Time Holidays";
	
	public BusinessTimeHolidaysServiceImpl(EBOCache<BusinessTimeHolidays> cache) {
		super(cache, SystemFormType.BUS_TIME_HOLIDAY);
	}

	/**
	 * Returns the Holiday with the given name
	 */
	@Override
	public BusinessTimeHolidays getHolidayByName(String name) throws ARException {
		// The name is matched against the Tag field registered in EBOInfo.
		return super.get(name);
	}

	@Override
	public String afterCreateEntry(String id, WorkflowExecutorContext execCtx, Entry entry) throws ARException {
		// super runs first, so the lock is recorded under the id it returns.
		String retId = super.afterCreateEntry(id, execCtx, entry);
		
		// Mark the changed holiday object as locked in the current transaction
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, retId, BUSINESS_TIME_HOLIDAY_TYPE_STRING, 0);
		
		return (retId);
	}

	@Override
	public void afterDeleteEntry(WorkflowExecutorContext execCtx, EntryLocator entry) throws ARException {
		// The entry is marked only after the base delete has completed without throwing.
		super.afterDeleteEntry(execCtx, entry);
		
		// Mark the changed holiday object as locked in the current transaction
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(), BUSINESS_TIME_HOLIDAY_TYPE_STRING, 0);
	}

	@Override
	public void afterSetEntry(WorkflowExecutorContext execCtx, Entry oldus, Date timeStamp, Filter.ExecutionEvent exeEvent) throws ARException {
		super.afterSetEntry(execCtx, oldus, timeStamp, exeEvent);
		
		// Mark the changed holiday object as locked in the current transaction
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, oldus.getEntryId(), BUSINESS_TIME_HOLIDAY_TYPE_STRING, 0);
	}

	@Override
	protected void addToCacheForGetOperation(BusinessTimeHolidays businessTimeHolidays) throws ARException {
		// A holiday changed in this transaction is cached within it. Every other holiday is cached
		// through a new transaction.
		if(ThreadLocalStorage.isObjectLockedinCurrentTransaction(businessTimeHolidays.getEntryId(), BUSINESS_TIME_HOLIDAY_TYPE_STRING)) {
			this.addToCache(businessTimeHolidays);
		} else {
			this.addToCacheInNewTransaction(businessTimeHolidays);
		}
	}

}
