/*
 * Serves Feature records stored in the feature service system form, building on the generic
 * entry-backed-object service and its cache. After each create, update or delete, the affected
 * entry id is passed with the "feature_string" tag to
 * ThreadLocalStorage.markobjectAsLockedInTransaction, so each of the three after-write hooks
 * records the entry in thread-local state. A read by id swaps the thread's call context for an
 * internal one, queries through the base class with an equality qualification on the feature id
 * field, and restores the context in a finally block.
 */
package com.zaldetra.arsys.server.domain.ebo.feature.impl;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.feature.Feature;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.feature.ArFeatureService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;

import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ArFeatureServiceImpl extends EBOServiceImpl<Feature> implements ArFeatureService {
	
	private static final CommonLogger LOGGER = new CommonLogger(ArFeatureServiceImpl.class);
	/**
	 * Type tag passed with each entry id to ThreadLocalStorage, shared by the three after-write
	 * hooks.
	 */
	private static final String FEATURE_STRING = "feature_string";

	public ArFeatureServiceImpl(EBOCache<Feature> cache) {
		// Binds the base service to the given cache and to the feature service system form.
		super(cache, SystemFormType.FEATURE_SERVICE);		
	}
	
	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		// Overridden only so the base initialisation runs inside a read-only transaction that
		// rolls back on ARException.
		super.init();
	}
	
	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {		
		// The base hook returns the new entry id, which is recorded below and then passed back
		// unchanged.
		String entryId = super.afterCreateEntry(resp, context, entry);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, entryId, FEATURE_STRING, 0);
		return entryId;
	}
	
	@Override
	public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
		super.afterDeleteEntry(context, locator);
		ThreadLocalStorage.markobjectAsLockedInTransaction(0, locator.getEntryId(), FEATURE_STRING, 0);
	}
	
	@Override
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date entryStamp, Filter.ExecutionEvent origEvent) throws ARException {
	    super.afterSetEntry(context, entry, entryStamp, origEvent);
	    ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(), FEATURE_STRING, 0); 
	}
	
	@Override
	@CacheOnlyTransactional(readOnly = true, isolation=Isolation.DEFAULT,rollbackFor=Exception.class)
	public Feature getFeatureById(String featureId,CallContext context) throws ARException{
		Feature result = null;
		try{
			// The lookup runs as the internal AR server user, whatever the caller's context is.
			CallContext adminContext= new InternalUserCallContext(InternalUsers.ARSERVER);
			
			//Set the admin context
			ContextUtils.setCallContext(adminContext);
			ThreadLocalStorage.setCallContext(adminContext);
			// A null id skips the query, so the method returns null without error; the contexts
			// are still reset by the finally block.
			if(featureId != null){
				try {			
					result = super.get(featureId,buildEnabledFeatureQualification(featureId));
				} catch (ARException arex) {
					// Any ARException from the lookup is replaced by one with codes 2 and 302 and
					// text such as "<form name>, id=F1".
					throw new ARException(2,302,
							this.getEboFormName()+", id="+featureId);
				}
			}
			
		}finally{
			/*reset the admin context*/		
			ContextUtils.resetCallContext();
			// Both context holders are cleared whether the lookup returns or throws, so the
			// internal identity does not remain on the thread after this call.
			ThreadLocalStorage.resetCallContext();
		}
		return result;
	}
	
	/**
	 * Create Qualification matching the feature service id field against featureId
	 * @param featureId
	 * @return Qualification
	 */
	private Qualification buildEnabledFeatureQualification(String featureId){
		FieldOperand leftOperand = new FieldOperand(ReservedFieldId.FEATURE_SERVICE_ID.id());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(featureId));
		// Matches only on equality of the feature service id field, e.g. FEATURE_SERVICE_ID =
		// "F1"; no other condition is added.
		Qualification qualification = new RelationalQualificationImpl(leftOperand,RelationalQualification.OPERATOR.Equal, rightOperand);	
		return qualification;
	}
}
