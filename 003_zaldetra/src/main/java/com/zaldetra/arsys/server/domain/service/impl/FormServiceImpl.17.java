package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.impl.CriteriaHandlerImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Form and field metadata service. It authorizes and validates reads, and works out which archive,
 * audit, join and table-field definitions a field deletion affects.
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener {

	private final FormRepository repository;
	
	private GroupService groupService;
	
	private final MetadataValidationHandler validationHandler;

	private FormAuthorizationProcessorHelper authorizationHelper;
	
	private final CriteriaHandlerImpl criteriaHandler;
	
	/**
	 * Collects the fields of the related archive and audit shadow forms (also those of overlays)
	 * that are to be deleted along with the given fields.
	 * 
	 * @param context
	 * @param form
	 * @param fieldIds
	 * @param dependencies
	 * @param deleteOptions
	 * @throws ARException 
	 */
	private void getDependentShadowFields(CallContext context, Form form, Set<Integer> fieldIds, Map<FormLocator, Set<Integer>> dependencies, DeleteOptions deleteOptions) throws ARException {
		// A null or empty id set returns without touching the dependency map.
		if (fieldIds == null || fieldIds.size() == 0) {
			return;
		}
		/* Archive Form and archiver case */
		if (form.hasArchiveShadowForm()) {
			getDependentArchiveFields(context, form, fieldIds, dependencies, deleteOptions);
		} else {
			// When the form has no archive shadow form, each of its overlays may still have one.
			// Each overlay is checked with the context switched to that overlay's group. The
			// finally block restores the caller's group even if a lookup throws.
			if (form.isOverlayPropertySet(1)) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					// get form with overlaid object
					Form formWithOverlays = repository.get(form.getId());
					for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						Form overlayForm = (Form)overlayObj;
						if (overlayForm.hasArchiveShadowForm()) {
							getDependentArchiveFields(context, overlayForm, fieldIds, dependencies, deleteOptions);
						}
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}
		}
		/* Audit Form and auditing case */
		if (form.hasRegularAuditShadowForm()) {
			getDependentAuditFields(context, form, fieldIds, dependencies, deleteOptions);
		} else {
			// Same overlay walk as for archive forms, this time for audit shadow forms. The
			// overlay group is restored in finally.
			if (form.isOverlayPropertySet(1)) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					// get form with overlaid object
					Form formWithOverlays = repository.get(form.getId());
					for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						Form overlayForm = (Form)overlayObj;
						if (overlayForm.hasRegularAuditShadowForm()) {
							getDependentAuditFields(context, overlayForm, fieldIds, dependencies, deleteOptions);
						}
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}
		}
	}

	/**
	 * Fills in a map of the dependent archive forms, to be updated as part of the field deletion
	 * @param context
	 * @param form
	 * @param fieldIds
	 * @param dependencies
	 * @param deleteOptions
	 * @throws ARException 
	 */
	private void getDependentArchiveFields(CallContext context, Form form, Set<Integer> fieldIds, Map<FormLocator, Set<Integer>> dependencies, DeleteOptions deleteOptions) throws ARException {
		// The archive destination is resolved within the same overlay group as the source form. A
		// missing archive form adds nothing.
		String archiveFmName = form.getArchiveSourceDef().getArchiveDest();
		Form archive = repository.get(archiveFmName, form.getOverlayGroupId());
		if (archive != null) {
			// check if data is present on archive form and only if it is not present , add it to the list for deletion
			if (!isDataPresent(context, archive, fieldIds)) {
				// The locator carries the overlay group, so the same archive form in different
				// overlay groups is tracked separately.
				FormLocator arciveLocator = new FormLocatorImpl(archive.getName(), archive.getId(), archive.getOverlayGroupId());
				if (dependencies.containsKey(arciveLocator)) {
					Set<Integer> depFieldIds = dependencies.get(arciveLocator);
					depFieldIds.addAll(fieldIds);
				} else {
					dependencies.put(arciveLocator, fieldIds);
				}
			}
		}
	}

	/**
	 * Fills in a map of the dependent audit forms, to be updated as part of the field deletion
	 * @param context
	 * @param form
	 * @param fieldIds
	 * @param dependencies
	 * @param deleteOptions
	 * @throws ARException
	 */
	private void getDependentAuditFields(CallContext context, Form form, Set<Integer> fieldIds, Map<FormLocator, Set<Integer>> dependencies, DeleteOptions deleteOptions) throws ARException {
		String auditFmName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
		Form audit = repository.get(auditFmName, form.getOverlayGroupId());
		if (audit != null) {
			// add the fields for deletion if data is to be deleted or no data is present on the audit form
			if (deleteOptions.dataDelete() || !isDataPresent(context, audit, fieldIds)) {
				FormLocator auditLocator = new FormLocatorImpl(audit.getName(), audit.getId(), audit.getOverlayGroupId());
				if (dependencies.containsKey(auditLocator)) {
					Set<Integer> depFieldIds = dependencies.get(auditLocator);
					depFieldIds.addAll(fieldIds);
				} else {
					// A copy is stored because flag field ids are added to this entry below while
					// fieldIds is being iterated. Storing fieldIds itself would make that loop add
					// to the set it walks over.
					dependencies.put(auditLocator, new LinkedHashSet<Integer>(fieldIds));
				}
				// Add audit _C flag into the list of fields to delete if it exists.
				Set<Integer> depFieldIds = dependencies.get(auditLocator);
				Iterator<Integer> fieldIdIterator = fieldIds.iterator();
				while (fieldIdIterator.hasNext()) {
					int id = fieldIdIterator.next();
					// get "F_$$FIELDID$$_C" field name
					String fieldName = "F_" + id + "_C";
					Field flagField = audit.getField(fieldName);
					if (flagField != null) {
						depFieldIds.add(flagField.getId());
					}
				}
			}
		}
	}

	private void getDependentJoinFormByQual(String formName, Collection<Field> fields ,Set<FormLocator> depJoinFormNames) throws ARException {
		Set<String> joinUpFormNames = new HashSet<String>();
		repository.getJoinUpLinks(formName, joinUpFormNames, true, -2);
		List<String> formNames = new ArrayList<String>(2); // capacity of 2 should be ok.
		for (String joinFormName : joinUpFormNames) {
			JoinForm joinForm = (JoinForm) repository.get(joinFormName, -2);
			Qualification joinQualification =joinForm.getJoinQualification();
			// The member list is reused across join forms, so it is cleared and refilled with
			// member A and member B each time.
			formNames.clear();
			formNames.add(joinForm.getMemberAName());
			formNames.add(joinForm.getMemberBName());

			for (Field field : fields) {
				if (qualificationContainsField(joinQualification, formName, field, formNames)) {
					depJoinFormNames.add(new FormLocatorImpl(joinFormName, joinForm.getOverlayGroupId()));
				}
			}
		}
	}

	private boolean qualificationContainsField(Qualification qualification, String formWithDeletedField, Field fieldBeingDeleted, List<String> formNames) {

		boolean ret = false;
		List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator.getFieldOperands(qualification, formNames, null);
		if (fieldOperands != null) {
			for (QueryFieldLocator fieldLocator : fieldOperands) {
				QuerySourceLocator source = fieldLocator.getQuerySourceLocator();
				// An operand with no source is counted as belonging to the form that loses the
				// field, so an unqualified match also marks the join as dependent.
				if (source == null || source.getName().equals(formWithDeletedField)) {
					if (fieldLocator.getFieldId() == fieldBeingDeleted.getId()) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * For clients with an API version below 8, an attachment field takes the display instance
	 * of its display parent field.
	 */
	private void getDependentAttachmentFieldDisplayProperties(CallContext context, Form form, Field field) {
		// The display parent value is read from the form's default view. Its long value is
		// narrowed to int to look up the parent field.
		if (context.getClientApiVersion() < 8 && field.getDataType().equals(DataType.ATTACHMENT)) {
			FieldDisplayPropertyMap fieldDisplayProps = field.getDisplayInstance();
			if (fieldDisplayProps != null) {
				Value value = fieldDisplayProps.getProperty(form.getDefaultVuiId(), DisplayPropertyName.DISPLAY_PARENT);
				if (value != null) {
					long parentFieldId = value.getLongValue();
					Field parentField = form.getField((int) parentFieldId);
					field.setDisplayInstance(parentField.getDisplayInstance());
				}
			}
		}
	}

    /**
     * @see FormService#getFieldIds(com.zaldetra.arsys.domain.context.CallContext, String, int, int)
     */
    @Override
    public List<Integer> getFieldIds(CallContext context, String formName, int fieldTypeMask, int changedSince) throws ARException {
        // Delegates with display-only fields included and no property filter.
        return getFieldIds(context, formName, fieldTypeMask, changedSince,true,null);
    }

    @Override
    public List<Integer> getFieldIds(CallContext context, String formName, int fieldTypeMask,int changedSince,boolean includeDisplayOnly,ObjectPropertyMap propsToSearch) throws ARException {
        
        authorizationHelper.getFormPreprocess(context, formName);
        validationHandler.validateGetFieldIds(context, formName, fieldTypeMask, changedSince);
        List<Integer> outputList = new ArrayList<>();
        Form form = repository.get(formName);
        Map<Integer, Field> fields = form.getUnmodifiableFields();                
        if(fields != null)
        { 
            Set<Integer> keyset = fields.keySet();
            // Fast path: with no change time, no type mask, display-only fields included and no
            // property filter, every key of the form's field map is returned as is. Any filter
            // sends the full field list to the repository instead.
            if (changedSince == 0 && fieldTypeMask == 0 && includeDisplayOnly && (propsToSearch == null || propsToSearch.isEmpty()))
            {
                outputList.addAll(keyset);
            }
            else
            {   
                List<Field> list = new ArrayList<>(fields.values());
                outputList = getFieldIds(context, form, list, fieldTypeMask, changedSince, includeDisplayOnly, propsToSearch);
            }
        }   
        return outputList;
    }

    /**
     * @see FormService#getFieldIds(com.zaldetra.arsys.domain.context.CallContext, String, int, int)
     */
    public List<Integer> getFieldIds(CallContext context, Form form,List<Field> fieldList, int fieldTypeMask, int changedSince, boolean includeDisplayOnly, ObjectPropertyMap propsToSearch) throws ARException {				
        authorizationHelper.getFieldIdsPreprocess(context, form, fieldList);
        List<Integer> outputList = repository.getFieldIds(form, fieldList, fieldTypeMask, changedSince, includeDisplayOnly, propsToSearch);
        return outputList;
    }

	/**
	 * @see FormService#getField(com.zaldetra.arsys.domain.context.CallContext, String, int)
	 */
	@Override
	public Field getField(CallContext context, String formName, int fieldId) throws ARException {		
		// A null criteria gives the full fetch, including display properties.
		return getField(context, formName, fieldId, null);
	}

	/**
	 * @see FormService#getFieldWithoutArDisplayProperties(CallContext, String, int)
	 */
	@Override
	public Field getFieldWithoutArDisplayProperties(CallContext context, String formName, int fieldId) throws ARException {
		FieldGetCriteria fieldGetCriteria = new FieldGetCriteria();
		fieldGetCriteria.setParameter(FieldGetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
		// Display instances are always excluded. For non-admin users the permission and assigned
		// group lists are also turned off.
		if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) { // non-admin users get neither permissions nor assigned groups
			fieldGetCriteria.setParameter(FieldGetCriteria.ParameterIndex.PERMISSION, false);
			fieldGetCriteria.setParameter(FieldGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
		}
		return getField(context, formName, fieldId, fieldGetCriteria);
	}

	/**
	 * @see FormService#getField(com.zaldetra.arsys.domain.context.CallContext, String, int, FieldGetCriteria)
	 */
	@Override
	public Field getField(CallContext context, String formName, int fieldId, FieldGetCriteria criteria) throws ARException {		
		Form form = null;
		// A criteria that turns off the display instance list selects the lighter form fetch. A
		// null criteria means a full fetch including display properties.
		if (criteria != null && ! criteria.shouldGetDisplayInstanceList()) {
			// no need for display props; use light-weight fetch
			form = repository.getModifiableCopy(formName);			
		} else {
			form = repository.getFormWithDisplayProperties(formName, Collections.singletonList(fieldId));
		}
		// Placeholder forms are rejected before authorization and validation run.
		if (form.getFormType() == Form.FormType.PLACEHOLDER) {
			throw new ARException(2, 303, formName);
		}
		authorizationHelper.getFieldPreprocess(context, form, fieldId);
		validationHandler.validateGetField(context, formName, fieldId);
		Field field = repository.getFieldFullModeAware(form, fieldId);
		if (field != null) {
			// Apply the get criteria to the field
			criteriaHandler.applyGetCriteria(context, field, criteria);
			// Display properties are only fixed up when they were fetched, which is when there is
			// no criteria or the criteria asks for the display instance list.
			if (criteria == null || criteria.shouldGetDisplayInstanceList()) {
				getDependentAttachmentFieldDisplayProperties(context, form, field);
			}
			/* determine if permissions of this field need to be modified to include child groups */
			groupService.getAllDescendantGroupIds(field.getFullPermissions(), field, field.getForm().getStaticGroupProp());
			return field;
		} else {
			throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId));
		}
	}


	/**
	 * @see FormService#getFields(com.zaldetra.arsys.domain.context.CallContext, String, java.util.List)
	 */
	@Override
	public List<Field> getFields(CallContext context, String formName, List<Integer> fieldIds) throws ARException {	
		return getFields(context, formName, fieldIds, null);
	}
    @Override
    public List<Integer> getFieldIdsByNames(CallContext context, String formName, List<String> fieldNames) throws ARException {
        Form form = repository.get(formName);
        authorizationHelper.getFieldsPreprocess(context, form, null);
        List<Integer> outputList = new ArrayList<>();
        Collection<Field> fields = form.getUnmodifiableFields().values();
        for(String fn: fieldNames)
        {
            boolean fieldFound = false;
            for(Field field:fields)
            {
                if(field.getName().equals(fn))
                {
                    outputList.add(field.getId());
                    fieldFound = true;
                    break;
                }
            }
            // Output stays positionally aligned with fieldNames. When two fields share a name, the
            // first one found in the form's field map wins.
            if(!fieldFound) // field id will be 0 for field not found.
            {
                outputList.add(0);
            }
        }
        return outputList;
    }
    @Override
    public List<String> getFieldNamesByIds(CallContext context, String formName, List<Integer> fieldIds) throws ARException {
        Form form = repository.get(formName);
        authorizationHelper.getFieldsPreprocess(context, form, null);
        List<String> outputList = new ArrayList<>();
        Map<Integer,Field> fields = form.getUnmodifiableFields();
        // Each element is unboxed to int, so a null entry in fieldIds throws NullPointerException.
        // Output is aligned by index with fieldIds.
        for(int fieldId : fieldIds)
        {
            Field f = fields.get(fieldId);
            // Unknown field ids get an empty name.
            String fieldName;
            if(f !=null){
                fieldName = f.getName();	
            }
            else {
                fieldName = "";
            }
            outputList.add(fieldName);
        }
        return outputList;
    }

    /**
	 * @see FormService#getFields(com.zaldetra.arsys.domain.context.CallContext, String, java.util.List, FieldGetMultiCriteria)
	 */
	@Override
	public List<Field> getFields(CallContext context, String formName, List<Integer> fieldIds, FieldGetMultiCriteria criteria) throws ARException {
		authorizationHelper.getFormPreprocess(context, formName);
		Form form = null;
		if (criteria != null && !criteria.shouldGetDisplayInstanceListList()) {
			form = repository.getModifiableCopy(formName);
		}
		else {
			form = repository.getFormWithDisplayProperties(formName, fieldIds);
		}
		if (form.getFormType() == Form.FormType.PLACEHOLDER) {
			throw new ARException(2, 303, formName);
		}
		List<Integer> accessibleFieldIds = fieldIds;
		boolean suppressWarning = false;
		if (accessibleFieldIds == null || accessibleFieldIds.isEmpty()) {
		    // All fields are returned. For this case, none of the fields must generate warning if permission is not accessible.
            suppressWarning = true;
            // When no ids are given, every field id is collected into a new list so the filtering
            // below can remove entries. The form's own key set is not touched. In this case the
            // authorization warnings are suppressed.
            accessibleFieldIds = new ArrayList<Integer>(form.getUnmodifiableFields().keySet());
		}
		authorizationHelper.getFieldsPreprocess(context, form, accessibleFieldIds, suppressWarning, !suppressWarning);
		// Zero ids are stripped only in the all-fields case. Zeros in an explicitly requested list
		// are passed on unchanged.
		if (fieldIds == null || fieldIds.isEmpty()) {
		    // After authorization processing, accessible field list must have '0' filtered out from it.
		    for (Iterator<Integer> accessibleFieldIdIterator = accessibleFieldIds.iterator(); accessibleFieldIdIterator.hasNext();) {
		        int fieldId = accessibleFieldIdIterator.next();
		        if (fieldId == 0) {
		            accessibleFieldIdIterator.remove();
		        }
		    }
		}
		List<Field> outputList = repository.getFieldsFullModeAware(form, accessibleFieldIds);
		for (Field field : outputList) {
			criteriaHandler.applyGetMultiCriteria(context, field, criteria);
			if (field != null) {
				if (criteria == null || criteria.shouldGetDisplayInstanceListList()) {
					getDependentAttachmentFieldDisplayProperties(context, form, field);
				}
				/* determine if permissions of this field need to be modified to include child groups */
				groupService.getAllDescendantGroupIds(field.getFullPermissions(), field, field.getForm().getStaticGroupProp());
			}
		}
		return outputList;
	}

	@Override
	public void deleteField(CallContext context, String formName, int fieldId, DeleteOptions deleteOptions) throws ARException {
		authorizationHelper.fieldPreprocess(context, formName);
		// A sorted set so a single-field delete takes the same path as a multi-field delete.
		SortedSet<Integer> ids = new TreeSet<Integer>();
		ids.add(fieldId);
		deleteFields(context, formName, ids, deleteOptions);
	}
	  
    private void deleteInvalidQualifierOnJoinForm(Set<FormLocator> formNames,String changedBy, Date currentTime,CallContext context) throws ARException
    {
        for (FormLocator locator : formNames)
        {
        	String formName = locator.getFormName();
        	Form form = repository.getFormWithDisplayProperties(formName, locator.getOverlayGroup());
            if(form instanceof JoinForm)
                ((JoinForm) form).setJoinQualification(null);
            // Normal changes record who changed the form and when. Imports instead set a
            // changeable attribute holder that keeps the form's current owner.
            if(!context.isImport())
            {
                form.setLastChangedBy(changedBy);
                form.setLastUpdateTime(currentTime);
            }
            if(context.isImport())
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy, form.getOwner());
            // The context is switched to the join form's overlay group only for the update and
            // restored in finally, even if the update fails.
            int bkpOverlayGroup = context.getOverlayGroup();
			try {
				context.setOverlayGroup(locator.getOverlayGroup());
				repository.update(form);
			} finally {
				context.setOverlayGroup(bkpOverlayGroup);
			}
        }
    }
    
    private void deleteInvalidQualifierOnTableField(Form currentForm,Map<FormLocator, Set<Integer>> tbFields,String changedBy,Date currentTime) throws ARException
    {
        boolean formChanged ;
        Set<FormLocator> keyset = tbFields.keySet();
        for (FormLocator formLocator : keyset)
        {
            formChanged = false;
            //The form to be changed can be the one whose field is being deleted 
            //In that case, dont get the form from repository, instead clear the qualifiers on the current form
            if(currentForm.getId() == formLocator.getMetadataDefId())
            {
            	deleteInvalidQualifierOnTableFieldForForm( formLocator , currentForm , tbFields );
            }
            else
            {
            	Form tbForm = repository.getFormWithDisplayProperties(formLocator);
                formChanged = deleteInvalidQualifierOnTableFieldForForm( formLocator , tbForm , tbFields );
                if(formChanged)
                {
                    tbForm.setLastChangedBy(changedBy);
                    tbForm.setLastUpdateTime(currentTime);
                    repository.updateMetadataOnly(tbForm);
                }
            }
        }
    }

	/**
	 * Returns true when at least one listed id is a table field whose qualifier was cleared. Ids
	 * with no field or non-table fields are skipped, and a null or empty id set returns false.
	 */
	private boolean deleteInvalidQualifierOnTableFieldForForm( FormLocator formLocator , Form form , Map<FormLocator, Set<Integer>> tbFields ) throws ARException
	{
		boolean formChanged = false;
		Set<Integer> fieldIds = tbFields.get(formLocator);
        if(fieldIds == null || fieldIds.size()<=0)
            return formChanged;
        Field field;
        for (Integer integer : fieldIds)
        {
            int id = integer;
            field = form.getField(id);
            if(field instanceof TableField)
            {
                ((TableField) field).setQualifier(null);
                formChanged = true;
            }
        }
        return formChanged;
	}
	
	/**
	 * The result is left-nested ORs of "field != empty value". For fields 7, 8 and 9 it is ((7 !=
	 * v OR 8 != v) OR 9 != v). An empty collection yields null.
	 */
	private Qualification buildFieldNotNullQuery(Collection<Field> fields) {
	
		Qualification retQual = null;
		for (Field field : fields) {
				
			ArithmeticOrRelationalOperand fieldOprand = new FieldOperand(field.getId());
			ArithmeticOrRelationalOperand nullVal = new ValueOperand(new ValueImpl());
			RelationalQualificationImpl rel = new RelationalQualificationImpl(fieldOprand, RelationalQualification.OPERATOR.NotEqual, nullVal);
			if (retQual == null) {
				retQual = rel; 
			} else {
				retQual = new BinaryLogicalQualificationImpl(retQual, BinaryLogicalQualification.OPERATOR.Or, rel);
			}
		}
					
		return retQual;
	}
	
}
