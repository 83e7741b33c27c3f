package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class FormServiceImpl implements FormService, ConfigurationChangeListener
{
	
	private final FormRepository repository;
	
	private ContainerService containerService;
	
	private AssociationService associationService;


	/**
	 * Adds core fields to a form if such fields do not exist.
	 *
	 * @param form the form
	 */
	void updateFormWithFieldsAndVui( Form form, String changedBy, Date currentTime ) {

		Map<Integer, Field> fields = form.getUnmodifiableFields();
		Map<Integer, Vui> vuis = form.getUnmodifiableVuis();

		// A form with no fields and no views only gets the core fields. None of the upgrade steps
		// below run for it.
		if ( ( vuis == null || vuis.size() == 0 ) && ( fields == null || fields.size() == 0 ) ) {
			form.addCoreFields( changedBy, currentTime );
			return;
		}
		
		if ( fields != null ) {
			Collection<Field> fs = fields.values();
			
			if ( fs != null ) {
				for ( Field field : fs ) {
					updateLastChangedInfo( field, changedBy, currentTime );
				}
			}
		}

		if ( vuis != null ) {
			Collection<Vui> vs = vuis.values();
			
			if ( vs != null ) {
				for ( Vui vui : vs) {
					updateLastChangedInfo( vui, changedBy, currentTime );
				}
			}
		}

		Form.FormType formType = form.getFormType();

		// A missing Schema UUID field is added only to regular forms that are root shared data
		// forms.
		if ( Form.FormType.REGULAR.equals(formType) && ( fields == null || !fields.containsKey(ReservedFieldId.SCHEMA_UUID.id()) )) {
			// upgrade any pre-existing forms that do not have SchemaUUID field
			if( form.isRootSharedDataForm() ) {
				((RegularForm) form).addSchemaUUIDField( changedBy, currentTime );
			}
		}

		if ( Form.FormType.REGULAR.equals(formType) || Form.FormType.JOIN.equals(formType) || 
			 Form.FormType.VIEW.equals(formType) || Form.FormType.VENDOR == formType ) {
			// With a null field map this goes to the else branch and adds the field with the
			// Record Id core defaults.
			if ( fields != null && fields.containsKey( ReservedFieldId.RECORD_ID.id() )) {
				Field field = fields.get( ReservedFieldId.RECORD_ID.id() );
				((FormImpl) form).checkAndModifyRecordIdFieldLength( field );
			} else {
				Collection<PermissionItem<FieldPermissionLevel>> permissions = CoreField.RECORD_ID.permission();
				((FormImpl) form).addAppGuidCoreField( changedBy, currentTime, permissions );
			}
		}

		if( ( Form.FormType.REGULAR.equals(formType) ) || ( Form.FormType.JOIN.equals(formType) ) ) {
			// A null field map skips this. The audit record id field is added only when the audit
			// modify date field exists and the audit record id field does not.
			if ( fields != null && !fields.containsKey( ReservedFieldId.AUDIT_RECORD_ID_FIELD.id() ) ) {
				if ( fields.containsKey( ReservedFieldId.AUDIT_MOD_DATE.id() ) ) {
					((FormImpl) form).addOriginalRecordIdFieldToAuditForm( changedBy, currentTime );
				}
			}
		}

		if ( ( Form.FormType.REGULAR.equals(form.getFormType()) ) && fields != null && !fields.containsKey( ReservedFieldId.CORE_NOTIFIER_LISTENING.id() )) {
			// Default permissions, used when the form has no field with id 1.
			Collection<PermissionItem<FieldPermissionLevel>> permissions = CoreField.NOTIFIER_LISTENING.permission();
			// take the permissions of the Request Id field (id 1) when present
			Field requestId = fields.get(1);
			if ( requestId != null ) {
				permissions = requestId.getPermissions();
			}
			((RegularForm) form).addCoreNotifierListeningField( changedBy, currentTime, permissions );
		}
	}


	/**
	 * @param defEntry the definition entry
	 * @param changedBy who changed it
	 * @param currentTime when changed
	 */
	private static void updateLastChangedInfo( MetadataDef defEntry, String changedBy, Date currentTime ) {
		defEntry.setLastChangedBy( changedBy );
		defEntry.setLastUpdateTime( currentTime );

		// Diary entries are expanded with the same user and time as the entry itself.
		DiaryListValue diary = defEntry.getDiary();
		if ( diary != null ) {
			((DiaryListValueImpl) diary).expandDiaryListValue( changedBy, currentTime );
		}
	}


	/**
	 * Retarget all references to a form after a rename.
	 * Does not retarget external references (e.g., in push fields).
	 *
	 * @param context server context
	 * @param form	form renamed
	 * @param changedBy user performing the rename
	 * @param currentTime time of the rename
	 * @throws ARException if an error occurs
	 */
	private void retargetForm(CallContext context, Form form, String changedBy, Date currentTime) throws ARException {

		String origName = form.getName();
		String newName = form.getNewName();

		// update the shadow form so that it points to the modified schema
		for ( int o : repository.getObjectOverlayGroups(form.getId()) ) {
			Form shadowForm = repository.get(form.getId(), o);
			updateShadowFormRef(shadowForm, newName, changedBy, currentTime);
		}

		// find dependent joins (only up, schemas down have no dependence)
		Set<String> depForms = new LinkedHashSet<>();
		// The linked set keeps the discovery order and holds each dependent join only once.
		repository.getJoinUpLinks(origName, depForms, false, -2);
		for ( String f : depForms ) {
			// update the join in each of its overlay groups
			int formId = repository.getIdByName(f);
			// A join is rewritten in every overlay group it exists in, not only the caller's
			// group.
			for ( int oid : repository.getObjectOverlayGroups(formId) ) {
				JoinForm joinForm = (JoinForm)repository.getFormWithDisplayProperties(f,oid);

				// Both members are checked separately, so a join of the renamed form with itself
				// gets both names updated.
				if ( joinForm.getMemberAName().equals(origName) )
					joinForm.setMemberAName(newName);
				
				if ( joinForm.getMemberBName().equals(origName) )
					joinForm.setMemberBName(newName);
				
				joinForm.setLastChangedBy(changedBy);
				joinForm.setLastUpdateTime(currentTime);
				repository.updateMetadataOnly(joinForm);
			}
		}

		List<TableField> tableFields = repository.getDependentTableFieldIds(form);
		Form currTableFieldForm = null;
		// Consecutive table fields with the same form id share one loaded form, which is saved
		// once when the form id changes and once more after the loop. This works only if the list
		// keeps each form's entries adjacent. Otherwise the same form is loaded and saved several
		// times.
		for (TableField t : tableFields) {
			if ((currTableFieldForm == null) || (t.getFormId() != currTableFieldForm.getId())) {
				// Save and retrieve
				if (currTableFieldForm != null) {
					currTableFieldForm.setLastChangedBy(changedBy);
					currTableFieldForm.setLastUpdateTime(currentTime);
					repository.updateMetadataOnly(currTableFieldForm);
				}
				currTableFieldForm = repository.get(t.getFormId(), t.getOverlayGroupId());
			}
			Field currTableField = currTableFieldForm.getField(t.getId());
			// Entries whose field on the loaded form is no longer a table field are skipped, but
			// the form is still saved.
			if (currTableField instanceof TableField) {
				((TableField)currTableField).setFormName(newName);
			}
		}
		// Saves the last batch, which the in-loop save never reaches.
		if (currTableFieldForm != null) {
			currTableFieldForm.setLastChangedBy(changedBy);
			currTableFieldForm.setLastUpdateTime(currentTime);
			repository.updateMetadataOnly(currTableFieldForm);
		}
		
		// update container references to the form
		containerService.updateInternalReferenceName(context, form);

		// update dependent workflows
		updateDependentWorkflowRef(context, origName, newName);

		// update dependent associations
		updateDependentAssociations(context, origName, newName);
		
		updateDependentSourceAndInheritorForms(context, form);
	}

	void updateDependentSourceAndInheritorForms(CallContext context, Form form) throws ARException {
		if (((FormImpl)form).isFieldInheritedByOtherForms()) {
			// The cascade moves the context to each child's overlay group. The finally block
			// restores the caller's group even when invalidation throws.
			int originalOverlayGroup = context.getOverlayGroup();
			try {
				invalidateInheritorFormCascaded(context, form);
			} finally {
				// revert back to original overlay group context after forms are invalidated from cache.
				context.setOverlayGroup(originalOverlayGroup);
			}
		}

		if (form.isInheritingFieldsFromOtherForms()) {
			// A form that takes fields from source forms also invalidates those sources in the
			// cache.
			repository.invalidateFormInCache( form.getSourceFormNames() );
		}
	}

	private void invalidateInheritorFormCascaded(CallContext context, Form form) throws ARException {
		for (FormLocator childLocator : ((FormImpl) form).getInheritorForms()) {
			// Depth-first over the inheritance tree. Each child is invalidated even when its
			// lookup returns null, but the walk stops descending there.
			FormImpl childForm = (FormImpl) repository.get(childLocator, true);
			context.setOverlayGroup(childLocator.getOverlayGroup());
			repository.invalidateInCache(childLocator.getFormName());
			if (childForm != null && childForm.getInheritorForms() != null && !childForm.getInheritorForms().isEmpty()) {
				invalidateInheritorFormCascaded(context, childForm);
			}
		}
	}
	private void updateDependentAssociations(CallContext context, String origName, String newName) throws ARException {
			associationService.handleFormRename(context, origName, newName);
	}
	private void cleanupAssociations(CallContext context, String formName) throws ARException {
		associationService.handleFormDeletion(context, formName);
	}
	private void cleanupAssociations(CallContext context, String formName, Set<Integer> fieldIds, boolean forceDelete) throws ARException {
		associationService.handleFieldDeletion(context, formName, fieldIds);
	}

	private FormSetCriteria modifySetCriteriaForOverlay(Form existingForm, Form newForm,
			FormSetCriteria criteria) throws ARException {
		GranularOverlayType existingOtherOverlayType = existingForm.getOtherGranularOverlayType();
		GranularOverlayType newOtherOverlayType = null;
		Value newExtendMask = null;
		Value newInheritMask = null;
		ObjectPropertyMap restrictOverlayPropMap = new ObjectPropertyMap();
		if (criteria.shouldSetPropertyList()) {
			PropertyMap newPropMap = newForm.getProperties();
			newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
			newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
			ObjectPropertyMap.OVERLAY_RESTRICTION_PROPS.forEach((propName) -> {
				Value restrictOverlayPropValue = newPropMap.getProperty(propName);
				if (restrictOverlayPropValue != null) {
					restrictOverlayPropMap.put(propName, restrictOverlayPropValue);
				}
			});

			if (newExtendMask != null && newInheritMask != null) {
				newOtherOverlayType = MetadataDefImpl.getOtherGranularOverlayType(newExtendMask.getLongValue(),
						newInheritMask.getLongValue());
			}
		}
		// A missing extend or inherit mask leaves the new type null, which is treated the same as
		// INHERITED.
		if ((newOtherOverlayType == GranularOverlayType.INHERITED || newOtherOverlayType == null)
				&& existingOtherOverlayType == GranularOverlayType.INHERITED) {
			FormSetCriteria newCriteria = new FormSetCriteria();
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.FIELDS, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.VUIS, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_FIELDS, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_VUIS, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.AUDIT_INFO, true);

			// For properties treatment is a bit different
			if (criteria.shouldSetPropertyList()) {
				newCriteria.setParameter(FormSetCriteria.ParameterIndex.PROPERTY_LIST, true);
				// Starts from the existing form's properties, so only the masks and restriction
				// properties are taken from the new form.
				ObjectPropertyMap propMap = new ObjectPropertyMap(existingForm.getProperties());
				if (newExtendMask != null) {
					propMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, newExtendMask);
				}
				if (newInheritMask != null) {
					propMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, newInheritMask);
				}

				if (restrictOverlayPropMap != null && !restrictOverlayPropMap.isEmpty()) {
					propMap.putAll(restrictOverlayPropMap);
				}

				// Full-text non-cumulative properties come only from the new form. Stale values
				// carried over from the existing form are dropped first.
				propMap.keySet().removeAll(ObjectPropertyMap.FTS_NON_CUMULATIVE_PROPS);
				propMap.putAll(newForm.getFTSNonCumulativeProperties());
				newForm.setProperties(propMap);
				newForm.setServerManagedProperties(existingForm.getServerManagedProperties());
			}
			// Only the flags the caller asked for and that are also in this structural list
			// survive. For example, a caller asking for FIELDS and NEWNAME keeps only FIELDS.
			long newCriteriaMask = newCriteria.getParametersAsMask() & criteria.getParametersAsMask();
			criteria = new FormSetCriteria(newCriteriaMask);
		} else if (newOtherOverlayType == GranularOverlayType.INHERITED
				&& existingOtherOverlayType == GranularOverlayType.OVERWRITTEN) {
			FormSetCriteria overlaySetCriteria = new FormSetCriteria();
			overlaySetCriteria.setAllParameters();
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.FIELDS, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.VUIS, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_FIELDS, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_VUIS, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.NEWNAME, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.NEXT_FIELD_ID, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.FORM_TYPE, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO, false);

			// Remove "diary" property so new entries will not be added
			newForm.setDiary(null);

			// keep the server managed properties of the existing form
			newForm.setServerManagedProperties(existingForm.getServerManagedProperties());

			// Get the parent overlay copy and modify it
			Form modifiableParentCopy = repository.getModifiableCopy(existingForm.getId(),
					existingForm.getParentOverlayGroupId());
			// Non-structural changes go onto the parent overlay's copy. Fields, views,
			// permissions, indexes, name, type and inheritance stay as the parent has them.
			newForm.modifyDef(modifiableParentCopy, overlaySetCriteria);
			// This is a union, so everything the caller asked for stays set, plus every flag
			// already applied to the parent copy.
			long newCriteriaMask = (overlaySetCriteria.getParametersAsMask() | criteria.getParametersAsMask());
			criteria = new FormSetCriteria(newCriteriaMask);
		}
		return criteria;
	}

	SortedSet<Integer> getDeleteFieldIds(Form existingForm, Form newForm) {
		// Do not delete the fields of the archive shadow or audit shadow
		if (existingForm.isArchiveShadowForm() || existingForm.isRegularAuditShadowForm()) {
			// Null here means nothing is deleted, which differs from an empty set.
			return null;
		}

		Map<Integer, Field> fields = newForm.getUnmodifiableFields();
		Map<Integer, Field> oldFields = ((FormImpl) existingForm).getLocalFields();
		Set<Integer> newFieldIds = fields.keySet();
		Set<Integer> oldFieldIds = oldFields.keySet();
		// Ids held locally by the existing form but absent from the new one, in ascending order.
		// For example, old {1, 2, 5} and new {1, 2} gives {5}.
		SortedSet<Integer> deleteCandidate = new TreeSet<>(oldFieldIds);
		deleteCandidate.removeAll(newFieldIds);
		Form.FormType formType = existingForm.getFormType();

		// Keep the Status History field when the Status core field is being deleted
		if ( deleteCandidate.contains(ReservedFieldId.CORE_STATUS.id()) ) {
			deleteCandidate.remove(ReservedFieldId.CORE_STATUS_HISTORY.id());
		}

		// Never delete the Record Id core field,
		// Never delete the Notifier Listening core field for regular forms
		// Never delete the Schema UUID for regular forms
		if ( Form.FormType.REGULAR.equals(formType)) {
			deleteCandidate.remove(ReservedFieldId.RECORD_ID.id());
			deleteCandidate.remove(ReservedFieldId.SCHEMA_UUID.id());
			deleteCandidate.remove(ReservedFieldId.CORE_NOTIFIER_LISTENING.id());
		} else if ( Form.FormType.JOIN.equals(formType) || Form.FormType.VIEW.equals(formType) || Form.FormType.VENDOR.equals(formType)) {
			// Never delete the Record Id core field for Join, View or Vendor forms
			deleteCandidate.remove(ReservedFieldId.RECORD_ID.id());
		}
		// never delete source schemaName fields
		Iterator<Integer> fieldItr = deleteCandidate.iterator();
		while (fieldItr.hasNext()) {
			int deleteFieldId = fieldItr.next();
			Field f = existingForm.getField(deleteFieldId);
			// Fields that carry a source schema name are never deleted, whatever their id.
			if (f.getSourceSchemaName() != null) {
				fieldItr.remove();
			}
		}

		// Without this overlay property, candidates are returned without the join-mapping filter.
		if (!existingForm.isOverlayPropertySet(2)) {
			return deleteCandidate;
		}

		if (existingForm.isArchiveShadowForm() || existingForm.isRegularAuditShadowForm()) {
			return null;
		}

		if (existingForm.getFormType() != Form.FormType.JOIN) {
			return deleteCandidate;
		}

		// keep join-mapped fields other than Request Id
		Iterator<Integer> itr = deleteCandidate.iterator();
		while (itr.hasNext()) {
			int deleteFieldId = itr.next();
			Field f = existingForm.getField(deleteFieldId);
			// Request Id and fields without a join mapping stay as candidates.
			if (deleteFieldId == CoreField.REQUEST_ID.id() || !(f.getFieldMap() instanceof JoinFieldMapping)) {
				continue;
			}
			itr.remove();
		}
		return deleteCandidate;
	}

	/**
	 * Ids of the existing form's local views that the new form lacks. The set is empty when none
	 * are missing.
	 */
	private Set<Integer> getExcessViewsToRemove(Form existingForm, Form newForm) {
		Set<Integer> excessVuis = new HashSet<>();
		Set<Integer> existingVuis = ((FormImpl) existingForm).getLocalVuis().keySet();
		Set<Integer> newVuis = newForm.getUnmodifiableVuis().keySet();
		for (int existingVui : existingVuis) {
			if (!newVuis.contains(existingVui)) {
				excessVuis.add(existingVui);
			}
		}
		return excessVuis;
	}

	@Override
	public void setForm(CallContext context, Form newForm, FormSetCriteria criteria) throws ARException {
		// Uses the boolean overload, which builds the default delete options and keeps
		// overwriteIfModified true.
		setForm(context, newForm, criteria, false);
	}

	@Override
	public void setForm(CallContext context, Form newForm, FormSetCriteria criteria,
			DeleteOptions deleteExcessFieldOptions) throws ARException {
		// Not an overlaid-form call, and an already modified form is overwritten.
		setForm(context, newForm, criteria, deleteExcessFieldOptions, false, true);
	}

	@Override
	public void setForm(CallContext context, Form newForm, FormSetCriteria criteria,
			DeleteOptions deleteExcessFieldOptions, boolean overwriteIfModified) throws ARException {
		setForm(context, newForm, criteria, deleteExcessFieldOptions, false, overwriteIfModified);
	}

	@Override
	public void setForm(CallContext context, Form newForm, FormSetCriteria criteria,
			boolean isSetCallFromOverlaidForm) throws ARException {
		// Default delete options used by every overload that takes none.
		DeleteOptions deleteExcessFieldOptions = new DeleteOptions( 15 );
		setForm(context, newForm, criteria, deleteExcessFieldOptions, isSetCallFromOverlaidForm, true);
	}
}
