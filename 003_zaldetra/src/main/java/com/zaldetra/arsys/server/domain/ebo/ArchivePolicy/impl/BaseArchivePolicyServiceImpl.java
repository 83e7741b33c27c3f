/*
 * Keeps archive policy entries in step with the archive definitions held on forms, and guards the
 * policy form through workflow hooks. Sync methods load stored policies into the cache, then read
 * archive definitions per overlay group from FormRepository and create, update or delete one
 * policy per original form name. Updates go through set, which merges a partial policy;
 * beforeSetEntry loads dbEntry for verifySetEntry, and afterSetEntry merges the change into the
 * cache. beforeDeleteEntry records the deleted policy's form name, which afterDeleteEntry uses to
 * recreate a policy from a still eligible definition, then clears.
 */
package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicy;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicyService;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Subclasses adjust behaviour through the empty or default hooks afterArchivePolicyGet,
 * isOverwrite, setExtraFields, getReplicatedFlag and doExtraHandlingAfterDelete.
 */
public abstract class BaseArchivePolicyServiceImpl extends EBOServiceImpl<ArchivePolicy> implements ArchivePolicyService  {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(BaseArchivePolicyServiceImpl.class);
	
	protected final FormRepository formRepository;
	
	//Just to cache the dbEntry for check the difference before set the entry
	protected Entry dbEntry;

	/**
	 * Set in beforeDeleteEntry and reset to null in afterDeleteEntry's finally block. As a plain
	 * instance field it links the two hooks, so they must run in that order for one delete before
	 * another delete starts on this instance.
	 */
	protected String formNameOfPolicyToDelete;

	// join point description of postInit used by the transaction aspects
	private static JoinPoint.StaticPart postInitStaticPart;

	static {
		// The static join point must exist before any postInit call builds a join point from it.
		initStaticParts();
	}
	
	public BaseArchivePolicyServiceImpl(
			EBOCache<ArchivePolicy> cache,
			SystemFormType systemFormType, 
			FormRepository formRepository) {
		super(cache, systemFormType);
		this.formRepository = formRepository;
	}

	/**
	 * Runs the empty post-init body inside the server and Spring transaction aspects.
	 */
	@Override
	@Transactional(
			readOnly=false, 
			rollbackFor=ARException.class, 
			propagation=Propagation.REQUIRED)
	public void postInit() throws ARException {
		try {
			// Builds the runtime join point for this call from the static part made in
			// initStaticParts.
			JoinPoint point = Factory.makeJP(postInitStaticPart, this, this);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[2];
			state[0] = this;
			state[1] = point;
			// The ARTransactionalManager advice runs first and calls the advice closure. That
			// closure runs postInitAdvice, which enters Spring's transaction aspect with the body
			// closure, so the empty body runs inside both transaction layers.
			manager.manageTransaction(((AroundClosure) new BaseArchivePolicyServiceImplPostInitAdviceClosure(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			// Any Throwable, checked or not, is rethrown as it is, with no wrapping.
			throw rethrow(undeclared);
		}
	}

	// postInit has no work of its own
	static final void postInitBody(BaseArchivePolicyServiceImpl service, JoinPoint point) {
	}

	static final void postInitAdvice(BaseArchivePolicyServiceImpl service, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] state = new Object[2];
		state[0] = service;
		state[1] = point;
		// Spring's transaction around advice gets the service, the body closure and the static
		// part, and runs postInitBody inside a transaction.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BaseArchivePolicyServiceImplPostInitBodyClosure(state), postInitStaticPart);
	}

	private static void initStaticParts() {
		// The static part describes postInit as a method-execution join point with its owning
		// class, checked exception and void return.
		Factory factory = new Factory("BaseArchivePolicyServiceImpl.java", BaseArchivePolicyServiceImpl.class);
		postInitStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "postInit",
				"com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl.BaseArchivePolicyServiceImpl", "", "",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 60);
	}

	// throws any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generics are erased, so this cast does nothing at run time and the original throwable
		// leaves unchanged; the RuntimeException return type only lets callers write throw
		// rethrow(...).
		throw (T) thrown;
	}

	protected void readExistingArchivePoliciesToCache() throws ARException {
		// Each policy from getObjects(0L) is cached first and then passed to afterArchivePolicyGet
		// with overlay group 0.
		List<ArchivePolicy> policies = super.getObjects(0L);
		for (ArchivePolicy p : policies) {
			addToCacheForGetOperation(p);
			afterArchivePolicyGet(p, 0);
		}
	}
	
	/**
	 * Same as the no-argument version, but the hook receives the caller's tenant overlay group
	 * instead of 0.
	 */
	protected void readExistingArchivePoliciesToCache(CallContext context, int tenantOverlayGroup) throws ARException {
		List<ArchivePolicy> policies = super.getObjects(0L);
		for (ArchivePolicy p : policies) {
			addToCacheForGetOperation(p);
			afterArchivePolicyGet(p, tenantOverlayGroup );
		}
		
	}
	
	/**
	 * Override this method in order to do any changes in fields of newly cached ArchivePolicy.
	 * @param newArchivePolicy
	 * @param overlayGroupId
	 * @throws ARException
	 */
	protected void afterArchivePolicyGet(ArchivePolicy newArchivePolicy, int overlayGroupId) throws ARException {
		
	}
	
	public void syncAllArchivePoliciesData() throws ARException {				
		
		// Stored policies are loaded before the sync loops call isExist on form names.
		readExistingArchivePoliciesToCache();
		
		Set<String> archDefsToBeDeleted = new HashSet<String>();
		// original form archive definitions first, then overlaid ones, so the overlay decides
		synchArchivePoliciesFromDb(0, archDefsToBeDeleted);		
		// The group 1 pass can undo group 0's choice. A form eligible in group 0 but ineligible in
		// group 1 is added back and deleted. A form ineligible in group 0 but eligible in group 1
		// is removed from the set and kept.
		synchArchivePoliciesFromDb(1, archDefsToBeDeleted);	
		
		// Deletes wait until both passes have finished, so a later pass can still cancel them.
		for(String archDefToBeDeleted : archDefsToBeDeleted) {
			delete(archDefToBeDeleted);
		}
	}
	
	/**
	 * Unlike the no-argument sync, this runs one pass for the tenant's overlay group and deletes
	 * ineligible policies at once, through the context-taking delete.
	 */
	protected void syncAllArchivePoliciesData(CallContext context, int tenantOverlayGroup) throws ARException {
		
		readExistingArchivePoliciesToCache(context, tenantOverlayGroup);
		
		Set<ArchiveSourceDef> allArchiveDefinitions = formRepository.getArchiveSourcesOnlyForOverlayGroup(tenantOverlayGroup);
		for(ArchiveSourceDef archDef : allArchiveDefinitions) {
			String origFormName = getOriginalFormName(archDef.getName());
			if(isEligibleAsArchivePolicy(origFormName, archDef)) {
				if(!isExist(origFormName)) {
					createNewPolicy(origFormName, archDef, true);
				} else {
					if(isOverwrite(origFormName)) {
						updateExistingPolicy(origFormName, archDef);
					} else {
						updateExistingPolicy(origFormName, archDef);
						
					}
				}
			} else {
				if (isExist(origFormName)) {
					delete(context, origFormName);
				}
			}
		}
		
		
	}
	
	private void synchArchivePoliciesFromDb(int overlayGroup, Set<String> archDefsToBeDeleted) throws ARException {
		
		Set<ArchiveSourceDef> allArchiveDefinitions = formRepository.getArchiveSourcesOnlyForOverlayGroup(overlayGroup);
		for(ArchiveSourceDef archDef : allArchiveDefinitions) {
			String origFormName = getOriginalFormName(archDef.getName());
			if(isEligibleAsArchivePolicy(origFormName, archDef)) {
				// An eligible definition cancels any deletion an earlier pass queued for the same
				// form.
				archDefsToBeDeleted.remove(origFormName);
				if(!isExist(origFormName)) {
					createNewPolicy(origFormName, archDef, true);
				} else {
					updateExistingPolicy(origFormName, archDef);
				}
			} else {
				if (isExist(origFormName)) {
					// Only forms that already have a policy are queued; an ineligible definition
					// without a policy is ignored.
					archDefsToBeDeleted.add(origFormName);
				}
			}
		}
		
	}
	
	
	/**
	 * Override this function to return true if it is necessary for policy over write.
	 * @return
	 */
	protected boolean isOverwrite(String formName) {
		return false;
	}
	
	protected String getOriginalFormName(String formName) {
		
		// The name is cut at the first "__o". For example, "Task__o2" becomes "Task", and a name
		// without it is returned unchanged.
		int index = formName.indexOf("__o");
		return  index == -1 ? formName : formName.substring(0, index);
	}
	
	
	protected void createNewPolicy(String formName, ArchiveSourceDef archiveDef, boolean setExtraFields) throws ARException {
		
		ArchivePolicy archivePolicy = new ArchivePolicyImpl();
		copyArchiveDefinitionToArchivePolicy(formName, archiveDef, archivePolicy, setExtraFields);
		
		// The creator is set after the copy, so every policy made here names the internal server
		// user as creator.
		archivePolicy.setCreator(InternalUsers.ARSERVER.getName());

		create(archivePolicy);
		
	}
	 
	protected void updateExistingPolicy(String formName, ArchiveSourceDef archiveDef) throws ARException {

		ArchivePolicy existingPolicy = get(formName);
		// The partial policy holds only the existing entry's locator plus the copied definition
		// fields. set merges it with MergeType.DupMerge.
		ArchivePolicy partialPolicy = new ArchivePolicyImpl();
		partialPolicy.setEntryLocator(existingPolicy.getLocator());			
		copyArchiveDefinitionToArchivePolicy(formName, archiveDef, partialPolicy, true);
		
		set(partialPolicy);
	}

	/**
	 * Override this method to do additional population of the archive policy.
	 *
	 * @param archivePolicy
	 */
	protected void setExtraFields(ArchivePolicy archivePolicy) {
	}

	protected Integer getReplicatedFlag() {
		// A null default still reaches setIsReplicated in copyArchiveDefinitionToArchivePolicy.
		return null;
		
	}
	private void copyArchiveDefinitionToArchivePolicy(String formName, ArchiveSourceDef archiveDefinition, ArchivePolicy archivePolicy, boolean setExtraFields) throws ARException {
		// With a null policy or definition nothing is copied, and the caller goes on with whatever
		// the policy already holds.
		if (archivePolicy == null || archiveDefinition == null) {
			return;
		}
		
		archivePolicy.setFormName(formName);
		
		
		String archiveDest = archiveDefinition.getArchiveDest();
		// A null destination leaves the archive form name field unset on the policy instead of
		// writing null into it.
		if(archiveDest != null) {
			archivePolicy.setArchiveFormName(archiveDefinition.getArchiveDest());
		}
		// The enabled flag is stored as the integer 1 or 0.
		if(archiveDefinition.isArchiveEnabled()) {
			archivePolicy.setEnableDef(1);
		} else {
			archivePolicy.setEnableDef(0);
		}

		
		archivePolicy.setIsReplicated(getReplicatedFlag());

		// The definition's age in days fills the default age field, not the explicit one.
		archivePolicy.setEntriesModifiedBeforeDef(archiveDefinition.getAgeQualifierInDays());
		
		archivePolicy.setPolicyDescription(archiveDefinition.getDescription());

		
		// afterDeleteEntry passes false, so a policy restored after a delete skips setExtraFields.
		if(setExtraFields) {
			setExtraFields(archivePolicy);
		}
	}
	
	@Override
	public ArchivePolicy get(String origFormName) throws ARException {
		return super.get(origFormName);
	}
	
	@Override
	public ArchivePolicy getNoCopy(String origFormName) throws ARException {
		return super.getNoCopy(origFormName);
	}	
	
	/**
	 * Refreshes the archive policy after the archive definition of a form changes.
	 * @param formName
	 * @param archiveDef
	 * @return true if an archive policy was deleted
	 * @throws ARException
	 */
	@Override
	public boolean refreshArchivePolicyOnArchiveDefChange(String formName, ArchiveSourceDef archiveDef) throws ARException {
		
		// delete returns the deleted entry's id, so a non-null id means a policy was removed and
		// true is returned.
		if(archiveDef == null) {
			String entryId = delete(formName);
			if(entryId != null) {
				return true;
			}
			return false;
		}
		
		if(isEligibleAsArchivePolicy(formName, archiveDef)) {
			if(!isArchiveDefExists(formName)) {
				createNewPolicy(formName, archiveDef, true);
			} else {
				ArchivePolicy existingPolicy = get(formName);
				String existingArchiveFormName = existingPolicy.getArchiveFormName();
				String newArchiveFormName = archiveDef.getArchiveDest();
				boolean updatePolicy = true;
				// Updates only when the archive form name is unchanged. Existing null with new "A"
				// deletes; both null updates; "A" to "A" updates; "A" to "B" or to null deletes.
				if(existingArchiveFormName == null) {
					if(newArchiveFormName != null) {
						updatePolicy = false;
					}
				} else {
					updatePolicy = existingArchiveFormName.equals(newArchiveFormName);
				}
				
				if(updatePolicy) {
					updateExistingPolicy(formName, archiveDef);
					
				} else {
					//the archive form changed, so the existing policy is removed
					delete(formName);
				}
			}
			
		} else { 
			if(isArchiveDefExists(formName)) {
				String entryId = null;
				// An existing policy for an ineligible definition is deleted only when
				// shouldDeletePolicy agrees; otherwise it is kept and false is returned.
				if (shouldDeletePolicy(archiveDef, formName)) {
					entryId = delete(formName);
				}
				if(entryId != null) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private boolean shouldDeletePolicy(ArchiveSourceDef archiveDef, String formName) throws ARException {
		// Looks up the form in overlay group 1. With no such form, or no archive definition on it,
		// the policy is deleted. Otherwise it is deleted when the overlay definition is disabled
		// or the given definition is not to appear in archive policies.
		Form overlayForm = formRepository.get(formName, 1);
		if (overlayForm == null || overlayForm.getArchiveSourceDef() == null) {
			return true;
		}
		
		ArchiveSourceDef overlayArchiveDef = overlayForm.getArchiveSourceDef();
		return !overlayArchiveDef.isArchiveEnabled() || !archiveDef.isAppearInArchivePolicy();
	}
	
	@Override
	public void refreshArchivePolicyOnFormRename(String formOldName, String formNewName, String archiveOldName, String archiveNewName, ArchiveSourceDef archiveDef) throws ARException {
		
		ArchivePolicy oldArchivePolicy = get(formOldName);
		if (oldArchivePolicy == null) {
			// With no policy under the old form name there is nothing to rename.
			return;
		}
		ArchivePolicy newArchivePolicy = new ArchivePolicyImpl();
		// The new policy reuses the old entry id and locator, so set merges the new form and
		// archive names onto the same entry.
		newArchivePolicy.setEntryId(oldArchivePolicy.getEntryId());
		newArchivePolicy.setEntryLocator(oldArchivePolicy.getLocator());
		newArchivePolicy.setArchiveFormName(archiveNewName);			
		newArchivePolicy.setFormName(formNewName);
		
		set(newArchivePolicy);
	}

	/**
	 * Rejects create operations on the archive policy form that do not come from internal users.
	 */
	@Override
	public void beforeCreateEntry(WorkflowExecutorContext context, 
			Entry entry) throws ARException {
		// we can accept create operation done by internal users but not for any other external users
		if(!(context.getCallContext() instanceof InternalUserCallContext)) {
			// Only calls with an InternalUserCallContext may create; any other caller gets error
			// 9936.
			throw new ARException(2, 9936, "Can not create new archive policy.");
		}
	}
	
	@Override
	public void set(ArchivePolicy partialPolicy) throws ARException {
		MergeEntryOptions options = new MergeEntryOptions();
		// Patterns are ignored, required fields are still checked, and the merge uses
		// MergeType.DupMerge.
		options.setIgnorePatterns(true);
		options.setMergeType(MergeType.DupMerge);
		options.setIgnoreRequired(false);
		
		WorkflowExecutorContext filterContext = createWorkflowExecutorContext();
		
		String entryId = entryService.mergeEntry(filterContext, partialPolicy, options, null);
		
		// The id returned by mergeEntry is stored back on the partial policy for the caller to
		// read.
		partialPolicy.setEntryId(entryId);
	
	}
	
	
	protected void mergeWithExistingAndCache(Entry partialEntry) throws ARException {
		// With no cache there is nothing to update. Otherwise the cached policy is found by entry
		// id and its id-to-name mapping is removed. putAll then overwrites the fields present in
		// the partial entry, and addToCache stores the merged policy.
		if(cache != null) {
			String entryId = partialEntry.getEntryId();
			
			ArchivePolicy existingPolicy = getByEntryId(entryId);
			cache.removeEntryIdToNameMapping(entryId);

			existingPolicy.putAll(partialEntry);	
			addToCache(existingPolicy);
		}
	}
	
	protected void verifySetEntry(CallContext callContext, Entry newEntry) throws ARException {
		// Internal callers skip the check, and without a loaded dbEntry nothing is compared. For
		// other callers the archive form name (352) and form name (8) may be left out or resent
		// unchanged; any differing new value throws error 9937.
		if(!(callContext instanceof InternalUserCallContext)) {
			if (dbEntry != null) {
				List<Integer> fieldIds = new ArrayList<Integer>();
				fieldIds.add(352);
				fieldIds.add(8);
				for (int fieldId : fieldIds) {
					Value oldValue = dbEntry.get(fieldId);
					Value newValue = newEntry.get(fieldId);
					if (newValue == null || newValue.equals(oldValue)) {
						continue;
					} else {
					    throw new ARException(2, 9937, "Can not set information field in archive policy ; field id : " +fieldId);
					}
				}
			}
		}
	}
	
	@Override
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
			throws ARException {
		// dbEntry must be loaded here, before verifySetEntry, because that method compares against
		// it.
		dbEntry = entryRepository.getEntry(context.getCallContext(), entry.getLocator(), null);
		
		verifySetEntry(context.getCallContext(), entry);
	}
	
	@Override
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent executionEvent) throws ARException {
		// After a successful set, the cache is brought in line with the changed fields.
		mergeWithExistingAndCache(entry);
	}
	
	//we want to create new policy for archive definition with same name when user delete old policy
	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator entryLocator) throws ARException {
		try {
			// The form name must be read before the entry is removed. A failed lookup leaves the
			// field null, so afterDeleteEntry restores nothing.
			ArchivePolicy policyBeingDeleted = getByEntryId(entryLocator.getEntryId());
			if(policyBeingDeleted != null) {
				formNameOfPolicyToDelete = policyBeingDeleted.getFormName();
			}
		} catch(ARException ex) {
			formNameOfPolicyToDelete = null;
			LOGGER.debug("Entry does not exist in archive policy form", ex);
		}
		
	}
	
	@Override
	public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator entryLocator) throws ARException {
		try {
			// The superclass cleanup runs first. Then, if the form still exists and its definition
			// is eligible, a fresh policy is created and doExtraHandlingAfterDelete runs with the
			// context's overlay group.
			super.afterDeleteEntry(context, entryLocator);
			if(formNameOfPolicyToDelete != null) {
				if(formRepository.isExist(formNameOfPolicyToDelete)) {
					Form formPolicyToDelete = formRepository.get(formNameOfPolicyToDelete);
					ArchiveSourceDef archiveDef = formPolicyToDelete.getArchiveSourceDef();
					if(archiveDef != null &&  isEligibleAsArchivePolicy(formNameOfPolicyToDelete, archiveDef)) {
						createNewPolicy(formNameOfPolicyToDelete, archiveDef, false);
						doExtraHandlingAfterDelete(archiveDef, context.getOverlayGroup());
					}
				}
			}
		} catch(ARException ex) {
			LOGGER.error("Error while restoring archive definition as archive policy is deleted", ex);
			throw ex;
		} finally {
			// Cleared even on failure, so a stale form name cannot reach a later delete.
			formNameOfPolicyToDelete = null;
		}
	}
	
	/**
	 * Override this method to perform something after creating archive policy from archive definition
	 * in case of deleting existing archive policy and restoring policy from archive definition
	 * @param archiveDef
	 * @param overlayGroup
	 * @throws ARException
	 */
	protected void doExtraHandlingAfterDelete(ArchiveSourceDef archiveDef, int overlayGroup) throws ARException {
		
	}
	

	@Override
	public boolean isEligibleAsArchivePolicy(String formName, ArchiveSourceDef archiveDef) {
		
		boolean eligible = true;
		// Eligible only if archiving is enabled, the form is not a join form and the definition is
		// set to appear in archive policies. A disabled definition, or one on a join form, is
		// never eligible.
		if(archiveDef.isArchiveEnabled() && !isJoinForm(formName)) {
			if(!archiveDef.isAppearInArchivePolicy()) {
				eligible = false;
			}
		} else {
			eligible = false;
		}
		return eligible;
	}
	
	boolean isJoinForm(String formName) {
		Form form = null;
		try {
			// A form that cannot be read yields false here.
			form =  formRepository.get(formName);
		} catch (ARException e) {
			//a form that cannot be read is not treated as a join form
		}
		if( form != null && form.getFormType() == Form.FormType.JOIN) {
			return true;
		}
		
		return false;
	}
	
	
	@Override
	public Set<String> getAllMainFormNames() {
		// Names come from the cache, not from the database.
		return getAllCachedNames();
	}
	
	private boolean isArchiveDefExists(String formName) {
		boolean exists = false;
		try {
			// Any ARException from get is taken as no policy.
			ArchivePolicy archivePolicy = this.get(formName);
			if (archivePolicy != null) {
				exists = true;
			}
		} catch(ARException ex) {
			//a policy that cannot be read counts as not existing
		}
		return exists;
	}
}
