package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.OverlayPropertyAware;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> implements FormRepository {
	
	protected FormDataTableBuilderFactory tableBuilderFactory;
	
	private AssociationRepository associationRepository;
	
	public enum FormOperation {
		CREATE ( 0 ),
		UPDATE( 1 );
		
		private Integer value;
		
		FormOperation(Integer val) {
			this.value = val;
		}
		
		public Integer operation() {
			return this.value;
		}
	}
	
	private void updateFormCache(FormInfo rootObject) throws ARException {
		// The root form and every overlay are marked locked in the current transaction before the
		// cache entry is replaced. Each overlay's filter cache is cleared too, so no flavor keeps
		// stale filter lists.
		markObjectAsLockedinCurrentTransaction(rootObject.getId(), rootObject.getName(), this.getTypeString(), rootObject
				.getOverlayGroupId());
		if (rootObject.getOverlayObjects() != null) {
			for (MetadataInfo overlayObject : rootObject.getOverlayObjects().values()) {
				((FormImpl) overlayObject).clearFilterCache();
				markObjectAsLockedinCurrentTransaction(overlayObject.getId(), overlayObject.getName(), this
						.getTypeString(), overlayObject.getOverlayGroupId());
			}
		}
		this.cache.set(rootObject, false);
	}
	
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	protected void addToCacheInTransaction(List<Form> forms) throws ARException {
		super.addToCacheInTransaction(forms);
	}
	
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private List<Form> getFormsWithoutFilterscripts(List<Integer> subset) throws ARException {
		List<Form> forms = ((FormDAOManager) daoManager).getFormsWithoutFilterscripts(subset, STARTUP_LOGGER, autoEnabledTempFields);
		for (Form form : forms) {
			form.fixRLSFieldIdOrderProperty(form.getOrderedRLSFieldIds());
		}
		return forms;
	}
	
	private void removeTransientInfo(Form form) {
		if (form instanceof JoinForm) {
			((JoinForm) form).setMemberA(null);
			((JoinForm) form).setMemberB(null);
			((JoinForm) form).setMemberACount(0);
			((JoinForm) form).setMemberBCount(0);
			((JoinForm) form).setVendorSources(null);
		}
	}
	
	/**
	 * Returns either the stored form itself or a clone taken before any change, so a caller
	 * holding the clone keeps the join member data that is stripped below. The clone is never the
	 * object that is persisted.
	 */
	private Form performOperation(final Form form, FormOperation operation, boolean returnClonedCopy) throws ARException {
		Form formToReturn;
		if (returnClonedCopy) {
			try {
				// The clone must be taken before removeTransientInfo runs, or the returned copy
				// loses its join members and vendor sources as well.
				formToReturn = (Form) form.clone();
			} catch (CloneNotSupportedException e) {
				throw new ARException(2, 8790, e.toString());
			}
		} else {
			formToReturn = form;
		}
		// Remove the joinform related ephemeral information
		removeTransientInfo(form);
		form.fixRLSFieldIdOrderProperty(form.getOrderedRLSFieldIds());
		
		if(operation == FormOperation.CREATE) {
			super.create(form);
		} else if (operation == FormOperation.UPDATE) {
			super.update(form);
			// Only the stored object picks up the timestamp, last-changed-by and owner set during
			// the update, so they are copied back to the returned object. When no clone was made
			// this copies the form onto itself.
			updateTimestampLastChangedByAndOwnerProperty(formToReturn, form);
			// A non-empty new name means a rename, which can change the SQL view names; the
			// returned object needs those as well.
			if (StringUtils.isNotEmpty(form.getNewName())) {
				formToReturn.setSQLViewName(form.getSQLViewName());
				formToReturn.setSQLSHViewName(form.getSQLSHViewName());
			}
		}
		clearDisplayPropertiesIfConfigured(form);
		((FormImpl) form).setVuiWithDispProps(false);
		// The id is known only after create, so a clone taken beforehand has to be given it here.
		if (returnClonedCopy && operation == FormOperation.CREATE) {
			formToReturn.setId(form.getId());
		}
		return formToReturn;
	}
	
	private void updateTimestampLastChangedByAndOwnerProperty(Form formToReturn, Form sformHavingAllProperties) throws ARException {
		formToReturn.setLastChangedBy(sformHavingAllProperties.getLastChangedBy());
		formToReturn.setLastUpdateTime(sformHavingAllProperties.getLastUpdateTime());
		formToReturn.setOwner(sformHavingAllProperties.getOwner());
	}
	
	@Override
	public Form get(int id, int overlayGroupId) throws ARException {
		// Waiting for preload is only attempted while preload runs. Any failure, timeout or
		// interrupt falls through to the normal load below, so this method never fails because of
		// the wait.
		if (preloadInProgress) {
			// waiting for the preload is best effort; any failure falls back to a normal load
			try {
				CountDownLatch lock = addObjectToClientRequestList(id);
				if (lock != null) {
					STARTUP_LOGGER.info("Waiting for preload threads to complete loading form: " + id);
					try {
						if (!lock.await(60, TimeUnit.SECONDS)) {
							STARTUP_LOGGER.warn(null, "Wait for preload thread timedout.  Loading form from DB: " + id);
						} else {
							STARTUP_LOGGER.info("Received signal indicating preload completed for form: " + id);
						}
					} catch (InterruptedException e) {
						STARTUP_LOGGER.warn(null, "Wait for preload thread interrupted.  Loading form from DB: " + id);
					}
				}
			} catch (Throwable e) {
			}
		}
		Form form = super.get(id, overlayGroupId);
		updateNextIdBlockInfoMap(form);

		// Marks the id as loaded so preload threads can skip it.
		if (preloadInProgress) {
			super.addObjectToDoneList(id);
		}

		return form;
	}

	@Override
	protected List<Form> getObjectsNoCopy(long changedSince, Set<Integer> ids, int overlayGroupId) throws ARException {
		if (preloadInProgress) {
			CountDownLatch lock = addObjectsToClientRequestList(ids);
			if (lock != null) {
				try {
					STARTUP_LOGGER.info("Waiting for preload threads to complete loading "+ids.toString());
					// Bulk loads wait up to 100 seconds, compared with 60 for a single form.
					// Afterwards the load continues whether or not the signal came.
					if (!lock.await(100, TimeUnit.SECONDS)) {
						STARTUP_LOGGER.warn(null, "Wait for preload thread timedout.  Loading forms from DB: " + ids.toString());
					} else {
						STARTUP_LOGGER.info("Received signal indicating preload completed for "+ids.toString());
					}
				} catch (InterruptedException e) {
					STARTUP_LOGGER.warn(null, "Wait for preload thread interrupted.  Loading forms from DB: " + ids.toString());
				}
			}
		}
		List<Form> forms = super.getObjectsNoCopy(changedSince, ids, overlayGroupId);
		if (preloadInProgress) {
			super.addObjectsToDoneList(ids);
		}
		return forms;
	}
	
	@Override
	public void recreateFormView(Form form) throws ARException {
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
		try {
			tableBuilder.recreateFormSQLView(form);
		} catch (ARException ex) {
			CallContext context = ThreadLocalStorage.getCallContext();
			returnError(context, ex);
		}
	}
	
	@Override
	public void normalizeAndRecreateFormUserFriendlyAndSHView(Form modifiableForm, CallContext context) throws ARException {
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(modifiableForm);
		try {
			//drop currently created views
			tableBuilder.dropFormViewAndSHSQLView(modifiableForm);
			
			//normalize viewnames
			normalizeSQLViewNames(modifiableForm, tableBuilder);
			
			//create views with newViewName
			tableBuilder.createFormViewAndSHSQLView(modifiableForm);
		} catch (ARException ex) {
			returnError(context, ex);
		}
	}
	
	@Override
	public List<FormLocator> getFormLocators(Set<String> formNames, int overlayGroup) throws ARException {
		List <FormLocator> formLocators = new ArrayList<FormLocator>();
		for (String formName : formNames) {
			FormInfo formInfo = this.getInfo(formName, overlayGroup);
			formLocators.add(getFormLocator(formInfo, overlayGroup));
			// -2 requests every overlay flavor, so each overlay object of the form gets its own
			// locator after the base one.
			if (overlayGroup == -2) { //Get all flavors
				Map<Integer, MetadataInfo> overlayObjectMap =formInfo.getOverlayObjects();
				if(overlayObjectMap != null){
					Collection<MetadataInfo> overlayObjects = overlayObjectMap.values();
					for (MetadataInfo overlayObject :overlayObjects) {
						formLocators.add(getFormLocator(overlayObject, overlayGroup));
					}
				}
			}
		}
		return formLocators;
		
	}
	
	private FormLocator getFormLocator(MetadataInfo formInfo, int overlayGroup) {
		FormLocator formLocator = null;
		// A fully loaded form already has a locator; info-only objects get one built from name, id
		// and overlay group.
		if(formInfo instanceof Form) {
			formLocator = ((Form) formInfo).getMetadataDefLocator();
		} else {
			formLocator = new FormLocatorImpl(formInfo.getName(), formInfo.getId(), formInfo.getOverlayGroupId());
		}
		if (overlayGroup == -2) { //Get all flavors
			((OverlayPropertyAware)formLocator).setOverlayProperty(formInfo.getOverlayProperty());
		}

		return formLocator;
	}
	
	@Override
	public void invalidateFilterCacheForForm(Collection<String> formList) throws ARException {
		for (String formName : formList) {
			FormInfo rootObject = getFromCache((this.getIdByName(formName)));
			if (rootObject == null || !(rootObject instanceof MetadataDef))
				return;
			((FormImpl) rootObject).clearFilterCache();
			updateFormCache(rootObject);
		}
	}
	
    

	@Override
	public void invalidateFilterCacheForForm(int overlayGroup, Collection<String> formList, int filterId,
		Collection<Filter.ExecutionEvent> eventsToInvalidate, Collection<Filter.ExecutionEvent> newEvents) throws ARException {
		for (String formName : formList) {
			FormInfo rootObject = getFromCache(this.getIdByName(formName));
			if (!(rootObject instanceof MetadataDef))
				return;

			boolean isFormCacheUpdated = false;
			if (eventsToInvalidate != null && !eventsToInvalidate.isEmpty()) {
				for (Filter.ExecutionEvent event : eventsToInvalidate) {
					LinkedHashSet<Integer> filterIds = ((FormImpl) rootObject).getFromFilterCache(overlayGroup, event);
					// Removes this filter from the events it no longer handles. A null set means
					// the event was never cached for this overlay group, so there is nothing to
					// remove.
					if (filterIds != null && filterIds.contains(filterId)) {
						filterIds.remove(filterId);
						isFormCacheUpdated = true;
					}
				}
			}

			if (newEvents != null && !newEvents.isEmpty()) {
				for (Filter.ExecutionEvent event : newEvents) {
					LinkedHashSet<Integer> filterIds = ((FormImpl) rootObject).getFromFilterCache(overlayGroup, event);
					// Creates the cached set on first use. LinkedHashSet keeps filters in
					// insertion order, and adding an id already present leaves the order
					// unchanged.
					if (filterIds == null) {
						filterIds = new LinkedHashSet<Integer>();
						((FormImpl) rootObject).addToFilterCache(overlayGroup, event, filterIds);
					}
					filterIds.add(filterId);
					isFormCacheUpdated = true;
				}
			}

			// The form is republished to the cache only when a set changed, which avoids locking
			// it when nothing happened.
			if (isFormCacheUpdated) {
				updateFormCache(rootObject);
			}
		}
	}

	@Override
	public void updateVuis(Form form, List<Integer> vuiIds, Date currentTime, String changedBy,
			List<Integer> updatedFieldIds) throws ARException {
		removeTransientInfo(form);
		addToCache(form, false);
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		boolean isImportContext = isImportContext();
		
		// Form and field modification times are stored in whole seconds; 1700000000123 ms becomes
		// 1700000000. During an import they are not written.
		if (!isImportContext) {
			formDAOManager.updateLastModifiedTimeAndUser(form.getId(), form.getOverlayGroupId(), changedBy, currentTime
					.getTime() / 1000);
		}
		
		for (Integer vuiId : vuiIds) {
			formDAOManager.updateVui(form, vuiId);
		}

		if (updatedFieldIds != null) {
			for (Integer fieldId : updatedFieldIds) {
				if (!isImportContext) {
					formDAOManager.updateLastModifiedTimeAndUserForField(form.getId(), form.getField(fieldId)
							.getOverlayGroupId(), fieldId, changedBy, currentTime.getTime() / 1000);
				}
			}
		}
		clearDisplayPropertiesIfConfigured(form);
		((FormImpl) form).setVuiWithDispProps(false);
	}

	private boolean isImportContext() {
		CallContext callContext = ThreadLocalStorage.getCallContext();
		if (callContext != null) {
			return  callContext.isImport();
		}
		return false;
	}
	
	private void normalizeSQLViewNames(Form form, FormDataTableBuilder tableBuilder) throws ARException {
		normalizeSQLUserFriendlyViewNames(form, tableBuilder);
		normalizeSQLSHViewNames(form, tableBuilder);
		
	}
	
	private void normalizeSQLUserFriendlyViewNames(Form form, FormDataTableBuilder tableBuilder) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		String viewName = tableBuilder.normalizeViewName(form.getSQLViewName());
		String formId = Integer.toString(form.getId()).trim();
		int formIdsize = formId.trim().length();
		// On a clash, the last N characters are replaced by the form id, where N is the number of
		// digits in the id. For example, "MyView" with id 42 becomes "MyVi42". If the name is not
		// longer than the id, the id is appended instead: "AB" with id 1234 becomes "AB1234".
		if (formDAOManager.isDuplicateSQLViewName(false, viewName, formId)) {
			int nExtraCharsToDelete = viewName.length()>formIdsize  ? formIdsize:0;
			viewName = viewName.substring(0, viewName.length()-nExtraCharsToDelete ) + formId;
		}
		form.setSQLViewName(viewName);
	}
	
	private void normalizeSQLSHViewNames(Form form, FormDataTableBuilder tableBuilder) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		String shViewName = tableBuilder.normalizeViewName(form.getSQLSHViewName());
		String formId = Integer.toString(form.getId()).trim();
		int formIdsize = formId.trim().length();
		if (formDAOManager.isDuplicateSQLViewName(true, shViewName, formId)) {
			int nExtraCharsToDelete = shViewName.length()>formIdsize  ? formIdsize:0;
			shViewName = shViewName.substring(0, shViewName.length()-nExtraCharsToDelete ) + formId;
		}
		form.setSQLSHViewName(shViewName);
	}
	
    /**
     * Same user modified timestamp across all overlay objects
     * @param form
     * @throws ARException
     */
	public void updateTimestampOfAllOverlayForms(Form form) throws ARException {
		// Runs only when overlay property 1 is set. Each remaining overlay group gets the base
		// form's time and user, in the cache and in the database, in seconds.
		if (!form.isOverlayPropertySet(1))
			return;
		int formId = form.getId();
		int[] overlayGroups = getObjectOverlayGroups(formId);
		for (int i = 1; i < overlayGroups.length; i++) { // skips the first overlay group
			Form overlayForm = getModifiableCopy(formId, overlayGroups[i]);
			overlayForm.setLastUpdateTime(form.getLastUpdateTime());
			overlayForm.setLastChangedBy(form.getLastChangedBy());
			super.addToCache(overlayForm, false);
			FormDAOManager formDAOManager = (FormDAOManager) daoManager;
			formDAOManager.updateLastModifiedTimeAndUser(overlayForm.getId(), overlayForm.getOverlayGroupId(),
					overlayForm.getLastChangedBy(), overlayForm.getLastUpdateTime().getTime() / 1000);
		}
	}

	/**
	 * @param formName object name
	 * @param archiveDownLinkSet collects the forms that the archive job must follow for archive down links
	 * @throws ARException
	 */
	@Override
	public void getArchiveDownLinks( String formName, Set<String> archiveDownLinkSet) throws ARException {
		Form form = get(formName);
		
		if(form.getFormType() == Form.FormType.JOIN) {
			return;
		}
		getArchiveDownLinks(formName, form.getFullAssociationsToFollowForArchive(), archiveDownLinkSet);
	}

	void getArchiveDownLinks( String formName, AssociationsToFollow assocsToFollow, Set<String> archiveDownLinkSet ) throws ARException
	{
		// The visited set stops cycles between associations; each form is expanded only once.
		if(archiveDownLinkSet.contains(formName)) {
			return;
		}
		
		archiveDownLinkSet.add(formName);
		
		List<Association> associations = associationRepository.calculateAssociationsToFollow(
				getIdByName(formName), assocsToFollow);
		
		for(Association assoc : associations) {
			// An association is followed only when it is enabled, valid, has this form as primary,
			// and is not many-to-many. Join forms are neither followed nor expanded.
			if(assoc == null || 
					!assoc.isEnabled() ||
					!assoc.isValid() ||
					!assoc.getPrimaryForm().equals(formName) ||
					assoc.getCardinality() == AssociationCardinality.MANY_TO_MANY)
			{
				continue;
			}
			Form secondaryForm = get(assoc.getSecondaryForm());
			if(secondaryForm.getFormType() == Form.FormType.JOIN) {
				continue;
			}
			if(assoc.getAssociationType() == AssociationType.INDIRECT) {
				// For indirect associations the linking form is collected too, but it is not
				// traversed.
				archiveDownLinkSet.add(((IndirectAssociation)assoc).getAssociationForm());
			}
			getArchiveDownLinks(assoc.getSecondaryForm(), getChildAssociationToFollow(secondaryForm.getFullAssociationsToFollowForArchive(), assocsToFollow), archiveDownLinkSet);
			
		}
	}
	
	/**
	 * @param formName object name
	 * @param archiveDownLink collects association names that are not followed, with the reason
	 * @throws ARException
	 */
	@Override
	public void getAssociationNotFollowedArchiveDownLinks( String formName, Map<String,String> archiveDownLink) throws ARException {
		Form form = get(formName);
		if(form.getFormType() == Form.FormType.JOIN) {
			return;
		}
		Set<String> formsToFollowAssociation=new HashSet<String>();
		getAssociationNotFollowedArchiveDownLinks(formName, form.getFullAssociationsToFollowForArchive(), archiveDownLink,formsToFollowAssociation);
	}

	public void getAssociationNotFollowedArchiveDownLinks( String formName, AssociationsToFollow assocsToFollow, Map<String,String> archiveDownLink , Set<String> formsToFollowAssociation) throws ARException
	{
		if(formsToFollowAssociation.contains(formName)) {
			return;
		}
		formsToFollowAssociation.add(formName);
		
		List<Association> associations = associationRepository.calculateAssociationsToFollow(
				getIdByName(formName), assocsToFollow);
		
		for(Association assoc : associations) {
			// Unlike the follow pass, every association is recursed into here, including rejected
			// ones. Only the first failing reason is recorded for each association name. A null
			// association is not skipped.
			Form secondaryForm = get(assoc.getSecondaryForm());
			if(secondaryForm.getFormType() == Form.FormType.JOIN) {
				continue;
			}
			if(!assoc.isEnabled()){
				archiveDownLink.put(assoc.getName(),"it is disabled");
			}
			else if(!assoc.isValid()){
				archiveDownLink.put(assoc.getName(),"it is invalid");
			}
			else if(!assoc.getPrimaryForm().equals(formName)){
				archiveDownLink.put(assoc.getName(),"parent form is not a primary form in this association");
			}
			else if(assoc.getCardinality() == AssociationCardinality.MANY_TO_MANY) {
				archiveDownLink.put(assoc.getName(),"many to many associations are not followed for archiving");
			}
			getAssociationNotFollowedArchiveDownLinks(assoc.getSecondaryForm(), getChildAssociationToFollow(secondaryForm.getFullAssociationsToFollowForArchive(), assocsToFollow), archiveDownLink,formsToFollowAssociation);
		}
	}
	
	private AssociationsToFollow getChildAssociationToFollow(AssociationsToFollow childAssoc, AssociationsToFollow parentAssocToFollow)
	{
		// A child whose selection type is NONE inherits the parent's associations to follow.
		if(childAssoc.getSelectionType() != AssociationSelectionType.NONE) {
			return childAssoc;
		}
		else {
			return parentAssocToFollow;
		}
	}

	public void setAssociationRepository(AssociationRepository associationRepository) {
		this.associationRepository = associationRepository;
	}
	
	@Override
	public void deleteOverlayIndexesAndRecreateParentIndexes(Form form) throws ARException{
		// Overlay indexes are removed first. The parent's indexes are then dropped and rebuilt
		// from its own index infos; if no builder comes back, nothing is recreated.
		deleteFormIndexes(form);
		if(form instanceof FormImpl){
			Form parentForm = (Form) ((FormImpl)form).getParentDef();
			FormDataTableBuilder parentFormTableBuilder = deleteFormIndexes(parentForm);
			if(parentFormTableBuilder != null){
				parentFormTableBuilder.createIndex(parentForm, parentForm.getIndexInfos());
			}
		}
	}
	
	
}
