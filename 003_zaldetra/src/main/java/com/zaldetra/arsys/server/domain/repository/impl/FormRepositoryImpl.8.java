package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.IndexInfoImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.server.cache.impl.ehcache.FormCacheImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.collections.MapUtils;
import org.springframework.transaction.annotation.Propagation;

public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> implements FormRepository
{
	protected FormDataTableBuilderFactory tableBuilderFactory;
	
	/**
	 * NONE follows every inheritance link. Workflow follows only links that inherit workflow, and
	 * Association follows only links that inherit associations.
	 */
	public enum InheritanceFilter
	{
		NONE(0), Workflow(1), Association(2);
		
		InheritanceFilter(Integer val)
		{
			value = val;
		}

		public Integer operation()
		{
			return value;
		}
		private Integer value;
	}
	
	/**
	 * Deletes the indexes of the form, ignoring failures on single indexes.
	 * 
	 * @param form
	 */
	private FormDataTableBuilder deleteFormIndexes(final Form form)
	{
		List<IndexInfo> indexList = form.getIndexInfos();
		FormDataTableBuilder tableBuilder = null;
		
		if(indexList != null)
		{
			tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
			
			for(IndexInfo index : indexList)
			{
					// A failure on one index does not stop the others from being deleted.
					try {
						tableBuilder.deleteIndex(form,index);
					} catch (ARException e) {
						//do nothing
					}
			}
		}
		return tableBuilder;		
	}
	
	@Override
	public Map<MetadataDefLocator, List<Integer>> getDataTableIdsFromMasterCopy() throws ARException
	{
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;

		return formDAOManager.getDataTableIdsFromMasterCopy();
	}
	
	@Override
	public void updateMessageCatalog(int schemaId, String formName, int oldFieldId, int newFieldId, String modifiedBy, Date currentTime) throws ARException
	{
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;

		formDAOManager.updateMessageCatalogForChangeId(schemaId, formName, oldFieldId, newFieldId, modifiedBy, currentTime);
	}
		
	@Override
	public void getFieldInheritanceAllSourceForms(String formName, Set<String> sourceForms) throws ARException
	{
		getFieldInheritanceAllSourceForms(formName, sourceForms, FormRepositoryImpl.InheritanceFilter.NONE);
	}

	@Override
	public void getFieldInheritanceAllSourceFormsInheritingWorkflow(String formName, Set<String> sourceForms) throws ARException
	{
		getFieldInheritanceAllSourceForms(formName, sourceForms, InheritanceFilter.Workflow);
	}
	
	@Override
	public void getFieldInheritanceAllSourceFormsInheritingWorkflow(Form form, Set<String> sourceForms) throws ARException
	{
		getFieldInheritanceAllSourceForms(form, sourceForms, InheritanceFilter.Workflow);
	}
	
	private void getFieldInheritanceAllSourceForms(String formName, Set<String> sourceForms, InheritanceFilter sourceFormFilter) throws ARException
	{
		Form form = get(formName);
		getFieldInheritanceAllSourceForms(form, sourceForms, sourceFormFilter);
	}
	
	private void getFieldInheritanceAllSourceForms(Form form, Set<String> sourceForms, InheritanceFilter sourceFormFilter) throws ARException
	{
		
		// terminate immediately for forms other than regular and display-only
		if (!(form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY))
		{
			return;
		}
		Map<String,FieldInheritanceInfo> sourceFormsAtCurrentLevel = form.getFieldInheritanceSourceForms();
		if (sourceFormsAtCurrentLevel == null || sourceFormsAtCurrentLevel.isEmpty())
		{
			return;
		}
		for(Map.Entry<String, FieldInheritanceInfo> sourceFormInfo: sourceFormsAtCurrentLevel.entrySet())
		{
			// The filter is checked on every link of the chain. A source excluded here also
			// excludes its own sources, because the walk does not continue past it.
			if (sourceFormFilter == InheritanceFilter.Workflow && !sourceFormInfo.getValue().isInheritingWorkflow())
			{
				continue;
			}
			else if (sourceFormFilter == InheritanceFilter.Association && !sourceFormInfo.getValue().isInheritingAssociations())
			{
				continue;
			}
			
			// Results go into the caller's set, so one set can collect the union of several walks.
			sourceForms.add(sourceFormInfo.getKey());
			getFieldInheritanceAllSourceForms(sourceFormInfo.getKey(), sourceForms, sourceFormFilter);
		}
	}

	 @Override
	 @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	 public void getFieldInheritanceAllInheritorFormsInheritingWorkflow(String formName, Set<String> inheritorFormNames) throws ARException
	 {
		 // Only inheritors in the current user's overlay group or in groups of its family tree are
		 // visible to the walk.
		 int[] overlays = getOverlayGroupsFamilyTree(getCurrentUserOverlayGroup());
		 List<Integer> visibleOverlayGroups = Arrays.stream( overlays).boxed().collect(Collectors.toList());
		 getFieldInheritanceAllInheritorForms(visibleOverlayGroups, formName, inheritorFormNames, InheritanceFilter.Workflow);
	 }
	 
	 @Override
	 @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	 public void getFieldInheritanceAllInheritorFormsInheritingAssociations(String formName, Set<String> inheritorFormNames) throws ARException
	 {
		 int[] overlays = getOverlayGroupsFamilyTree(getCurrentUserOverlayGroup());
		 List<Integer> visibleOverlayGroups = Arrays.stream( overlays).boxed().collect(Collectors.toList());
		 getFieldInheritanceAllInheritorForms(visibleOverlayGroups, formName, inheritorFormNames, InheritanceFilter.Association);
	 }
	 
	@Override
	public void getFieldInheritanceAllInheritorForms(String formName, Set<String> inheritorFormNames) throws ARException
	{
		int[] overlays = getOverlayGroupsFamilyTree(getCurrentUserOverlayGroup());
		List<Integer> visibleOverlayGroups = Arrays.stream( overlays).boxed().collect(Collectors.toList());
		getFieldInheritanceAllInheritorForms(visibleOverlayGroups, formName, inheritorFormNames, InheritanceFilter.NONE);
	}

	@Override
	public List<Operand> getFieldInheritanceAllInheritorForms(Form form, Map<String, Integer> inheritorForms, List<Operand> uuidOperandList) throws ARException
	{
		int[] overlays = getOverlayGroupsFamilyTree(form.getOverlayGroupId());
		List<Integer> visibleOverlayGroups = Arrays.stream( overlays).boxed().collect(Collectors.toList());
		getFieldInheritanceAllInheritorForms(visibleOverlayGroups, form.getName(), inheritorForms, InheritanceFilter.NONE);
		// The starting form is added after the walk so that its own GUID is collected together
		// with those of its inheritors.
		inheritorForms.put(form.getName(), form.getOverlayGroupId());
		for(Map.Entry<String, Integer> inheritorFormName : inheritorForms.entrySet())
		{
			CallContext context = ThreadLocalStorage.getCallContext();
			int origOverlayGroup = context.getOverlayGroup();
			try{
					// Each form is fetched under its own overlay group so the GUID comes from the
					// matching overlay. The original group is restored in finally.
					context.setOverlayGroup(inheritorFormName.getValue());
					ThreadLocalStorage.initialize(context);
					Form inheritorForm = get(inheritorFormName.getKey(), inheritorFormName.getValue());
					uuidOperandList.add(new StringOperand(inheritorForm.getGuid()));
			} finally 
			{
					context.setOverlayGroup(origOverlayGroup);
					ThreadLocalStorage.cleanUp();
			}
		}
		// This is the caller's list with the GUID operands appended, not a new list.
		return uuidOperandList;
	}

	void getFieldInheritanceAllInheritorForms(List<Integer> visibleOverlayGroups, String formName, Map<String, Integer> inheritorForms, InheritanceFilter filter) throws ARException
	{
		Form form = get(formName);		
		// terminate immediately for forms other than regular and display-only
		if (!(form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY))
		{
			return ;
		}
		// The cast to FormImpl is needed because only the implementation exposes the inheritor map
		// keyed by FormLocator, which carries each inheritor's overlay group.
		Map<FormLocator,FieldInheritanceInfo> inheritorFormsAtCurrentLevel = ((FormImpl)form).getFieldInheritorForms();
		if (inheritorFormsAtCurrentLevel == null || inheritorFormsAtCurrentLevel.isEmpty())
		{
			return;
		}
		
		for(Map.Entry<FormLocator, FieldInheritanceInfo> inheritorInfo: inheritorFormsAtCurrentLevel.entrySet())
		{
			FormLocator inheritorFormLocator = inheritorInfo.getKey();
			// An inheritor is recorded and descended into only if its overlay group is visible and
			// its link passes the filter. A link that fails the filter also hides every form
			// beyond it, even if those deeper links would pass.
			if (visibleOverlayGroups.contains(inheritorFormLocator.getOverlayGroup()) &&
			   (filter != InheritanceFilter.Workflow || inheritorInfo.getValue().isInheritingWorkflow()) &&
			   (filter != InheritanceFilter.Association || inheritorInfo.getValue().isInheritingAssociations()))
			{
				// Each inheritor maps to the overlay group it was found in. A name reached twice
				// keeps the group seen last.
				inheritorForms.put(inheritorFormLocator.getFormName(), inheritorFormLocator.getOverlayGroup());
				CallContext context = ThreadLocalStorage.getCallContext();
				int origOverlayGroup = context.getOverlayGroup();
				try{
						// Switch the thread's call context to the inheritor's overlay group before
						// recursing, so get(formName) at the next level resolves the inheritor in
						// that group. The finally block restores the caller's group even if the
						// lookup throws.
						context.setOverlayGroup(inheritorFormLocator.getOverlayGroup());
						ThreadLocalStorage.initialize(context);
						getFieldInheritanceAllInheritorForms(visibleOverlayGroups, inheritorFormLocator.getFormName(), inheritorForms, filter);
				} finally {
						context.setOverlayGroup(origOverlayGroup);
						ThreadLocalStorage.cleanUp();
				}
			}
		}
}
	void getFieldInheritanceAllInheritorForms(List<Integer> visibleOverlayGroups, String formName, Set<String> inheritorForms, InheritanceFilter filter) throws ARException
	{
		Form form = get(formName);		
		// terminate immediately for forms other than regular and display-only
		if (!(form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY))
		{
			return ;
		}
		Map<FormLocator,FieldInheritanceInfo> inheritorFormsAtCurrentLevel = ((FormImpl)form).getFieldInheritorForms();
		if (inheritorFormsAtCurrentLevel == null || inheritorFormsAtCurrentLevel.isEmpty())
		{
			return;
		}
		
		for(Map.Entry<FormLocator, FieldInheritanceInfo> inheritorInfo: inheritorFormsAtCurrentLevel.entrySet())
		{
			FormLocator inheritorFormLocator = inheritorInfo.getKey();
			if (visibleOverlayGroups.contains(inheritorFormLocator.getOverlayGroup()) &&
			   (filter != InheritanceFilter.Workflow || inheritorInfo.getValue().isInheritingWorkflow()) &&
			   (filter != InheritanceFilter.Association || inheritorInfo.getValue().isInheritingAssociations()))
			{
				// Unlike the map variant, this one does not switch the call context's overlay
				// group before recursing, so get(formName) uses whatever group is current.
				inheritorForms.add(inheritorFormLocator.getFormName());
				getFieldInheritanceAllInheritorForms(visibleOverlayGroups, inheritorFormLocator.getFormName(), inheritorForms, filter);
			}
			 
		}
	}
	
	@Override
	public void updateFlashboardForChangeId(String formName, int oldFieldId, int newFieldId) throws ARException
	{

		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		formDAOManager.updateFlashboardForChangeId(formName, oldFieldId, newFieldId);
	}

	/*
	 * This function will check if the form is at least one of the forms in the hierarchy of shared forms
	 */
	@Override
	public boolean isPartOfSharedDataFormHierarchy(Form form) throws ARException {
		boolean isDataShared = form.isDataShared();
		if (isDataShared)
		{
			return true;
		}
		
		Set<String> sourceFormNames = form.getSourceFormNames();
		
		if (sourceFormNames != null)
		{
			for (String sourceFormName : sourceFormNames)
			{
				// This is a depth-first search over source forms that stops at the first form that
				// shares data.
				Form sourceForm = get(sourceFormName);
				if (isPartOfSharedDataFormHierarchy(sourceForm))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public void cacheFormInfo(String formName) throws ARException
	{
		int id = daoManager.getIdByName(formName);
		// The result is discarded, because the call is made only to load the form info into the
		// cache.
		getInfo(id);
	}

	@Override
	public void addFormAsNotifierListeningForReference(int formId, String reference) throws ARException {
		((FormCacheImpl)cache).addFormAsNotifierListeningForReference(formId, reference);
	}

	@Override
	public Set<String> getFormNotifierReferences(int formId) throws ARException {
		return ((FormCacheImpl)cache).getFormNotifierReferences(formId);
	}

	@Override
	public void removeFormAsNotifierListeningForReference(int formId, String reference) throws ARException {
		((FormCacheImpl)cache).removeFormAsNotifierListeningForReference(formId, reference);
	}

    @Override
    public Set<String> getFormsContainingApplicationNameField(final CallContext context) {
	    Set<String> formNames = new HashSet<>();

	    try {
		    // The given context is bound to the thread so that cache reads see it. It is always
		    // cleared in finally, even if the lookup throws.
		    ThreadLocalStorage.initialize(context);

		    Collection<FormInfo> formInfos = getAllCached();

		    if (formInfos != null) {
				formInfos.forEach(formInfo -> {
					// Entries that are not FormImpl, and forms marked SaaS-admin-only, are never
					// reported.
					if(formInfo instanceof FormImpl && !((FormImpl) formInfo).isSaaSAdminOnly()) {
						FormImpl form = (FormImpl) formInfo;
						// Rx definitions are hidden from DevStudio and ARMigrator clients.
						// Otherwise a form counts if the base definition or one of its overlays
						// has the application name field.
						if(!(form.isRxDefinition() && context.getClientType() != null && (context.getClientType().equals(PredefinedClientType.DevStudio) || context.getClientType().equals(PredefinedClientType.ARMigrator))) &&
								(form.isAppNameFieldPresent() || isAppNameFieldPresentForTenant(context, form.getOverlayObjects()))){
							formNames.add(form.getName());
						}
					}
				});
		    }
	    } finally {
		    ThreadLocalStorage.cleanUp();
	    }

	    return formNames;
    }

    private boolean isAppNameFieldPresentForTenant(final CallContext context, final Map<Integer, MetadataInfo> overlayObjects) {
	    if(MapUtils.isEmpty(overlayObjects)) {
		    return false;
	    }

	    for (final Integer overlayGroup : overlayObjects.keySet()) {
		    // The integer key is turned into its decimal string and checked as a GUID. Overlays
		    // whose group does not exist are ignored.
		    if (overlayGroupService.isExistByGUID(String.valueOf(overlayGroup))) {
			    FormInfo formInfo = (FormInfo) overlayObjects.get(overlayGroup);

			    if (formInfo instanceof FormImpl) {
				    FormImpl form = (FormImpl) formInfo;

				    if (form.isAppNameFieldPresent()) {
					    return true;
				    }
			    }
		    }
	    }

	    return false;
    }

	@Override
	public void getFieldInheritanceAllSourceFormsSharingAssociations(String formName, Set<String> sourceForms) throws ARException
	{
		getFieldInheritanceAllSourceForms(formName, sourceForms, InheritanceFilter.Association);
	}

	@Override
	public boolean isClobField(Field field)
	{
		return ((FormDAOManager) daoManager).isClobField(field);
	}

	@Override
	public void updateNextFieldId(int nextFieldId, String schemaName, long templateId) throws ARException
	{
		((FormDAOManager) daoManager).updateNextFieldId(nextFieldId, schemaName, templateId);
	}

	@Override
	public void updateNextFieldId(List<String> formIdList, int nextFieldId, String schemaName, long templateId) throws ARException
	{
		((FormDAOManager) daoManager).updateNextFieldId(formIdList, nextFieldId, schemaName, templateId);
	}

    @Override
    public void setInCache(Form form) throws ARException {
		super.addToCache(form, false, false);
    }

	public static boolean isPasswordField(Field field) {
		// Both the encrypted-string field id and the reserved password field ids count as password
		// fields.
		if (field.getId() == ReservedFieldId.ENCRYPTED_STRING.id() || ReservedFieldId.isReservedPasswordFieldId(field.getId())) {
			return true;
		}
		return false;
	}
	
	private List<Field> getExcessFields(Form existingForm, Form newForm) throws ARException {
		List<Field> deletedFields = new ArrayList<>();
		// Excess fields are those in the existing form whose id is missing from the new form. Only
		// data fields without the DISPLAY option are returned.
		for (Map.Entry<Integer, Field> mapEntry : existingForm.getUnmodifiableFields().entrySet()) {
			int existingId = mapEntry.getKey();
			if (!newForm.containsField(existingId)) {
				Field existingField = mapEntry.getValue();
				if (existingField instanceof DataField && existingField.getFieldOption() != Field.FieldOption.DISPLAY) {
					deletedFields.add(existingField);
				}
			}
		}
		return deletedFields;
	}
	
	@Override
	public void buildFormView(RegularForm form) throws ARException
	{
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
		tableBuilder.buildFormView(form);
	}
	
	@Override
	public void recreateUserFriendlyView(Form form) throws ARException
	{
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
		tableBuilder.recreateUserFriendlyView(form);
	}

    /**
     * Add a unique index for the provided fieldid to the index infos of the form.
     *
     * @param form
     * @param fieldId
     */
   @Override
   public void addUniqueIndexForField(Form form, int fieldId)
	{
	  // The index is skipped only when the form both inherits fields and shares data. If either
	  // one is false, processing continues.
	  if (!form.isInheritingFieldsFromOtherForms() || !form.isDataShared())
	   {
		  if (!(form instanceof RegularForm))
		  {
			  return;
		  }
		   List<IndexInfo> updatedIndexInfos = null;
		   IndexInfo fieldIdIndexInfo = null;
		   updatedIndexInfos =  form.getIndexInfos();
		   // A form with no index list gets a new list. That list is set back on the form only
		   // when an index is actually added.
		   if (updatedIndexInfos == null) {
			   updatedIndexInfos = new ArrayList<IndexInfo>();
		   }
		   // check if index already exist on the field
		   boolean indexExists = checkIfIndexExistsOnForm(form, fieldId);
		   if (!indexExists) {
			   fieldIdIndexInfo = createNewFieldIndexInfo(form, fieldId);
			   updatedIndexInfos.add(fieldIdIndexInfo);
			   form.setIndexInfos(updatedIndexInfos);
		   }
	   }
	}

   @Override
   public void removeInvalidIndexes(Form form)
	{
	       SQLHelper.DatabaseType databaseType = tableBuilderFactory.getSqlHelper().getDatabaseType();
        // On PostgreSQL and SQL Server the indexes are left untouched.
        if ((databaseType == SQLHelper.DatabaseType.PostgreSQL || databaseType == SQLHelper.DatabaseType.SQLServer))
        {
			return;
		}
	        List<IndexInfo> indexInfos = form.getIndexInfos();
       if (indexInfos != null)
      	{
				Iterator<IndexInfo> indexIter = indexInfos.iterator();
				while (indexIter.hasNext())
				{
					IndexInfo indexInfo = indexIter.next();
					List<Integer> indexFields = indexInfo.getIndexFields();
					if (indexFields != null)
					{
						// This is expected to strip invalid ids from indexFields in place. The
						// emptiness check below relies on that.
						removeInvalidFieldsForIndex(form, indexFields);
						
						if (indexFields.isEmpty())
						{
										// No valid field is left in the index.
										// So remove the index altogether.
										indexIter.remove();
						}
					}
				}
       }
	}

   private IndexInfo createNewFieldIndexInfo(Form form, int fieldId) {
      IndexInfo fieldIdIndexInfo = new IndexInfoImpl();
      fieldIdIndexInfo.setUnique(true);
      List<Integer> indexFieldIds = new ArrayList<Integer>();
      indexFieldIds.add(fieldId);
      fieldIdIndexInfo.setIndexFields(indexFieldIds);
      // The name is derived from the finished index info, so the unique flag and field list must
      // already be set before this call.
      String indexName = form.getUniqueIndexName(fieldIdIndexInfo);
      fieldIdIndexInfo.setIndexName(indexName);
      return fieldIdIndexInfo;
   }

   @Override
   public boolean checkIfIndexExistsOnForm(Form form, int fieldId) {
      List<IndexInfo> indexInfos = form.getIndexInfos();
      if(indexInfos == null || indexInfos.isEmpty()) {
         return false;
      }

      for (IndexInfo indexInfo : indexInfos) {
         if(!indexInfo.getIndexFields().isEmpty() && indexInfo.getIndexFields().contains(fieldId)) {
            return true;
         }
      }
      return false;
   }
   
   @Override
   public boolean checkIfUniqueIndexExistsOnForm(Form form, int fieldId) {
      List<IndexInfo> indexInfos = form.getFullIndexInfos();
      if(indexInfos == null || indexInfos.isEmpty()) {
         return false;
      }

      for (IndexInfo indexInfo : indexInfos) {
         // Only a unique index on exactly this one field counts. For example, a unique index on
         // fields 536870913 and 8 does not count for 8. This method reads the full index infos
         // rather than getIndexInfos.
         if(!indexInfo.getIndexFields().isEmpty() && indexInfo.getIndexFields().size() == 1 && indexInfo.getIndexFields().contains(fieldId) && indexInfo.isUnique()) {
            return true;
         }
      }
      return false;
   }

}
