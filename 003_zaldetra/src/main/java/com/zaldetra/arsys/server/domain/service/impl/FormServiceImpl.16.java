package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

public class FormServiceImpl implements FormService, ConfigurationChangeListener {
	private final FormRepository repository;
	private EntryRepository entryRepository;
	private final FormServiceListener formServiceListenerRegistrar;

	/**
	 * Does nothing when fields is null or empty. The archive shadow form is updated before the
	 * audit shadow form. The audit path calls back into this method for the audit form's own
	 * archive, so a chain of audit and archive forms is handled one level at a time.
	 */
	private void updateShadowFields(Form form, Map<Integer, Field> fields, Map<Integer, Field> newFieldsWithDispProp,
			Map<Integer, FieldSetCriteria> setCriteria, String changedBy, Date currentTime) throws ARException {
		boolean shadowFormChanged;
		if ((fields != null) && !fields.isEmpty()) {
			if (form.hasArchiveShadowForm()) {
				String archiveFormName = form.getArchiveSourceDef().getArchiveDest();
				Form archiveForm = this.repository.getFormWithDisplayProperties(archiveFormName);
				// When this form is itself an audit shadow form, any of its fields missing from
				// the archive form are added by name first. This lets the update below find them.
				if (form.isAuditShadowForm()) {
					Map<Integer, Field> auditFormFields = form.getUnmodifiableFields();

					for (Map.Entry<Integer, Field> mapEntry : auditFormFields.entrySet()) {
						if (archiveForm.getField(mapEntry.getValue().getName()) == null) {
							archiveForm.addField(mapEntry.getValue(), new RegularFieldMappingImpl());
						}
					}

				}

				shadowFormChanged = updateArchiveShadowFields(archiveForm, fields, newFieldsWithDispProp, setCriteria,
						changedBy, currentTime);
				if (shadowFormChanged) {
					// Exactly one of these two branches runs. A normal call stamps last-changed
					// user and time, and an import stores a changeable attribute holder instead.
					if (!ThreadLocalStorage.getCallContext().isImport()) {
						archiveForm.setLastChangedBy(changedBy);
						archiveForm.setLastUpdateTime(currentTime);
					}
					if (ThreadLocalStorage.getCallContext().isImport()) {
						MetadataServiceHelper.createAndSetChangeableAttributeHolder(archiveForm, currentTime, changedBy,
								archiveForm.getOwner());
					}

					// The update is scoped to every requested field id, not only the ids that
					// actually changed.
					this.repository.update(archiveForm, fields.keySet(), true, true, false);
					if (this.formServiceListenerRegistrar != null) {
						FormSetCriteria formSetCriteria = new FormSetCriteria();
						formSetCriteria.resetAllParameters();
						this.formServiceListenerRegistrar.afterSetForm(ThreadLocalStorage.getCallContext(), archiveForm,
								formSetCriteria);
					}
				}
			}

			if (form.hasAuditShadowForm()) {
				updateShadowFieldsForAudit(form, fields, newFieldsWithDispProp, setCriteria, changedBy, currentTime);
			}
		}
	}

	private void updateShadowFieldsForAudit(Form form, Map<Integer, Field> fields,
			Map<Integer, Field> newFieldsWithDispProp, Map<Integer, FieldSetCriteria> setCriteria, String changedBy,
			Date currentTime) throws ARException {
		boolean shadowFormChanged = false;
		Map<Integer, Field> fieldsforArch = null;
		Map<Integer, Field> newFieldsForArch = null;
		Map<Integer, FieldSetCriteria> setCriteriaForArch = null;

		String formName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
		Form auditForm = this.repository.getFormWithDisplayProperties(formName);
		// Without a regular audit shadow form, only dynamic access fields are synced, and only
		// their max length. The length only grows, when the source field is longer than the
		// shadow. These fields are cast to CharacterField.
		if (!form.hasRegularAuditShadowForm()) {
			if (auditForm instanceof JoinForm) {
				this.repository.setJoinFormWithBaseFormInfo((JoinForm) auditForm);
			}

			fieldsforArch = new TreeMap<>();
			newFieldsForArch = new TreeMap<>();
			setCriteriaForArch = new TreeMap<>();

			for (Field field : fields.values()) {
				if (ReservedFieldId.isDynamicAccessField(field.getId())) {
					CharacterField shadowField = (CharacterField) auditForm.getField(field.getId());
					if ((shadowField != null)
							&& (shadowField.getMaxLength() < ((CharacterField) field).getMaxLength())) {
						// The clone must be taken before setMaxLength below, so the archive pass
						// receives the old state in fieldsforArch. It receives the new state in
						// newFieldsForArch, which holds the mutated shadow field itself.
						try {
							Field fld = (Field) shadowField.clone();
							fieldsforArch.put(fld.getId(), fld);
						} catch (CloneNotSupportedException e) {
							// without a copy the old field state is simply not passed on
						}

						newFieldsForArch.put(shadowField.getId(), shadowField);
						FieldSetCriteria criteria = new FieldSetCriteria();
						// Only the LIMIT parameter is marked, so the archive pass changes only the
						// length.
						criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);
						setCriteriaForArch.put(shadowField.getId(), criteria);
						shadowField.setMaxLength(((CharacterField) field).getMaxLength());
						shadowFormChanged = true;
					}
				}
			}
		} else {
			shadowFormChanged = updateAuditShadowFields(auditForm, fields, newFieldsWithDispProp, setCriteria,
					changedBy, currentTime);
			// With a regular audit shadow form, the archive of the audit form receives the
			// caller's maps unchanged.
			fieldsforArch = fields;
			newFieldsForArch = newFieldsWithDispProp;
			setCriteriaForArch = setCriteria;
		}

		if (shadowFormChanged) {
			if (!ThreadLocalStorage.getCallContext().isImport()) {
				auditForm.setLastChangedBy(changedBy);
				auditForm.setLastUpdateTime(currentTime);
			}
			if (ThreadLocalStorage.getCallContext().isImport()) {
				MetadataServiceHelper.createAndSetChangeableAttributeHolder(auditForm, currentTime, changedBy,
						auditForm.getOwner());
			}

			this.repository.update(auditForm, fields.keySet(), true, true, false);
			if (this.formServiceListenerRegistrar != null) {
				FormSetCriteria formSetCriteria = new FormSetCriteria();
				formSetCriteria.resetAllParameters();
				this.formServiceListenerRegistrar.afterSetForm(ThreadLocalStorage.getCallContext(), auditForm,
						formSetCriteria);
			}
		}

		// Runs even when the audit form did not change. If the maps built above stayed empty,
		// updateShadowFields returns at once.
		if (auditForm.hasArchiveShadowForm())
			updateShadowFields(auditForm, fieldsforArch, newFieldsForArch, setCriteriaForArch, changedBy, currentTime);
	}

	private boolean updateArchiveShadowFields(Form archiveForm, Map<Integer, Field> fields,
			Map<Integer, Field> newFieldsWithDispProp, Map<Integer, FieldSetCriteria> setCriterias, String changedBy,
			Date currentTime) throws ARException {
		boolean shadowFormChanged = false;

		if ((setCriterias != null) && (setCriterias.keySet() != null)) {
			// Ids without a source field or without criteria are skipped. The new field may be
			// null when newFieldsWithDispProp has no entry for the id.
			for (int fieldId : setCriterias.keySet()) {
				FieldSetCriteria setCriteria = setCriterias.get(fieldId);
				Field field = fields.get(fieldId);
				if ((field != null) && (setCriteria != null)) {
					boolean changed = updateShadowField(archiveForm, ShadowForm.Type.ARCHIVE, field,
							newFieldsWithDispProp.get(fieldId), setCriteria, changedBy, currentTime);
					// The flag stays true once set. The update call must still run for every
					// field, so it must not be folded into a short-circuit expression.
					if (!shadowFormChanged) {
						shadowFormChanged = changed;
					}
				}
			}
		}

		return shadowFormChanged;
	}

	private boolean updateAuditShadowFields(Form auditForm, Map<Integer, Field> fields,
			Map<Integer, Field> newFieldsWithDispProp, Map<Integer, FieldSetCriteria> setCriterias, String changedBy,
			Date currentTime) throws ARException {
		boolean shadowFormChanged = false;

		// A join audit form needs its base form info loaded before its shadow fields can be
		// changed.
		if ((auditForm instanceof JoinForm)) {
			this.repository.setJoinFormWithBaseFormInfo((JoinForm) auditForm);
		}

		if ((setCriterias != null) && (setCriterias.keySet() != null)) {
			for (int fieldId : setCriterias.keySet()) {
				FieldSetCriteria setCriteria = setCriterias.get(fieldId);
				Field field = fields.get(fieldId);
				if ((field != null) && (setCriteria != null)) {
					boolean changed = updateShadowField(auditForm, ShadowForm.Type.AUDIT, field,
							newFieldsWithDispProp.get(fieldId), setCriteria, changedBy, currentTime);
					if (!shadowFormChanged) {
						shadowFormChanged = changed;
					}
				}
			}
		}

		return shadowFormChanged;
	}

	/**
	 * Applies only to rx definitions. Every dynamic access field on such a form gets max length 0.
	 */
	private void updateMaxLengthForDynamicFields(Form form) {
		if (form.isRxDefinition()) {
			Collection<Field> fields = form.getUnmodifiableFields().values();
			for (Field field : fields)
				if (ReservedFieldId.isDynamicAccessField(field.getId())) {
					((CharacterField) field).setMaxLength(0);
				}

		}
	}

	private void addShadowFields(CallContext context, Form form, Collection<Field> fields, String changedBy,
			Date currentTime) throws ARException {
		// Does nothing for a null or empty collection. When the form has no archive form but
		// overlay property 1 is set, each overlay is handled under its own overlay group.
		if ((fields != null) && !fields.isEmpty()) {
			if (form.hasArchiveShadowForm())
				addArchiveFields(form, fields, changedBy, currentTime);
			else if (form.isOverlayPropertySet(1)) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					Form formWithOverlays = this.repository.get(form.getId());
					for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						Form overlayForm = (Form) overlayObj;
						if (overlayForm.hasArchiveShadowForm())
							addArchiveFields(overlayForm, fields, changedBy, currentTime);
					}
				} finally {
					// The caller's overlay group is restored even when adding fields throws.
					context.setOverlayGroup(originalOverlayGroup);
				}
			}

			if (form.hasRegularAuditShadowForm()) {
				String formName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
				// This fetch only checks that the audit form exists. addAuditFields loads it again
				// with display properties.
				Form auditForm = this.repository.get(formName, true);
				if (auditForm != null) {
					addAuditFields(context, form, fields, changedBy, currentTime);
				}
			} else if (form.isOverlayPropertySet(1)) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					Form formWithOverlays = this.repository.get(form.getId());
					for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						Form overlayForm = (Form) overlayObj;
						if (overlayForm.hasRegularAuditShadowForm())
							addAuditFields(context, overlayForm, fields, changedBy, currentTime);
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}
		}
	}

	private void addArchiveFields(Form form, Collection<Field> fields, String changedBy, Date currentTime)
			throws ARException {
		String formName = form.getArchiveSourceDef().getArchiveDest();
		Form archiveForm = this.repository.getFormWithDisplayProperties(formName);
		addArchiveShadowFields(archiveForm, fields, changedBy, currentTime);
		archiveForm.setLastChangedBy(changedBy);
		archiveForm.setLastUpdateTime(currentTime);
		this.repository.update(archiveForm);
		if (this.formServiceListenerRegistrar != null) {
			FormSetCriteria formSetCriteria = new FormSetCriteria();
			formSetCriteria.resetAllParameters();
			// Listeners are told that only the field list changed.
			formSetCriteria.setParameter(FormSetCriteria.ParameterIndex.FIELDS, true);
			this.formServiceListenerRegistrar.afterSetForm(ThreadLocalStorage.getCallContext(), archiveForm,
					formSetCriteria);
		}
	}

	private void addAuditFields(CallContext context, Form form, Collection<Field> fields, String changedBy,
			Date currentTime) throws ARException {
		String formName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
		Form auditForm = this.repository.getFormWithDisplayProperties(formName);

		addAuditShadowFields(auditForm, fields, changedBy, currentTime);
		auditForm.setLastChangedBy(changedBy);
		auditForm.setLastUpdateTime(currentTime);
		this.repository.update(auditForm);
		// Recurses with the audit form as the main form, so its archive form receives the same
		// fields. No listener is notified on this path.
		if (auditForm.hasArchiveShadowForm())
			addShadowFields(context, auditForm, fields, changedBy, currentTime);
	}

	private boolean isArchiveForm(Form candidate, Form mainForm) throws ARException {
		boolean yesOrNo = false;
		// Searches overlays recursively without stopping at the first match. Unlike
		// isArchiveFormOfAuditForm, it does not switch the overlay group.
		if ((mainForm.hasArchiveShadowForm()) && (mainForm.getArchiveSourceDef().getArchiveDest()
				.equals(candidate.getName()))) {
			yesOrNo = true;
		} else if (mainForm.isOverlayPropertySet(1)) {
			for (MetadataInfo overlayObj : ((Form) this.repository.get(mainForm.getMetadataDefLocator()))
					.getOverlayObjects().values()) {
				if (isArchiveForm(candidate, (Form) overlayObj)) {
					yesOrNo = true;
				}
			}
		}
		return yesOrNo;
	}

	protected boolean isArchiveFormOfAuditForm(Form candidate, Form mainForm) throws ARException {
		boolean yesOrNo = false;
		if (mainForm.hasRegularAuditShadowForm()) {
			String formName = ((MainFormAuditInfo) mainForm.getAuditInfo()).getAuditDest();
			Form auditForm = this.repository.getFormWithDisplayProperties(formName);
			if ((auditForm.hasArchiveShadowForm()) && (auditForm.getArchiveSourceDef().getArchiveDest()
					.equals(candidate.getName()))) {
				yesOrNo = true;
			}
		} else if (mainForm.isOverlayPropertySet(1)) {
			CallContext context = ThreadLocalStorage.getCallContext();
			// Without a call context the overlay search is skipped and the result is false.
			if (context != null) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					for (MetadataInfo overlayObj : ((Form) this.repository.get(mainForm.getMetadataDefLocator()))
							.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						if (isArchiveFormOfAuditForm(candidate, (Form) overlayObj)) {
							yesOrNo = true;
						}
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}

		}

		return yesOrNo;
	}

	private boolean isAuditForm(Form candidate, Form mainForm) throws ARException {
		boolean yesOrNo = false;
		if ((mainForm.hasRegularAuditShadowForm()) && (((MainFormAuditInfo) mainForm.getAuditInfo()).getAuditDest()
				.equals(candidate.getName()))) {
			yesOrNo = true;
		} else if (mainForm.isOverlayPropertySet(1)) {
			for (MetadataInfo overlayObj : ((Form) this.repository.get(mainForm.getMetadataDefLocator()))
					.getOverlayObjects().values()) {
				if (isAuditForm(candidate, (Form) overlayObj)) {
					yesOrNo = true;
				}
			}
		}
		return yesOrNo;
	}

	private void addArchiveShadowFields(Form archiveForm, Collection<Field> fields, String changedBy, Date currentTime)
			throws ARException {
		for (Field field : fields)
			try {
				archiveForm.addShadowField(field, ShadowForm.Type.ARCHIVE, changedBy, currentTime, 0);
			} catch (ARException e) {
				handleFieldDoesNotExistError(field, e);
			}
	}

	private void addAuditShadowFields(Form auditForm, Collection<Field> fields, String changedBy, Date currentTime)
			throws ARException {
		if ((auditForm instanceof JoinForm)) {
			this.repository.setJoinFormWithBaseFormInfo((JoinForm) auditForm);
		}
		for (Field field : fields)
			try {
				auditForm.addShadowField(field, ShadowForm.Type.AUDIT, changedBy, currentTime, 0);
			} catch (ARException e) {
				handleFieldDoesNotExistError(field, e);
			}
	}

	private void handleFieldDoesNotExistError(Field field, ARException e) throws ARException {
		CallContext callContext = ThreadLocalStorage.getCallContext();
		SortedSet<StatusInfo> statusMsgs = e.getLastStatus();
		// Rethrows when there is no call context or the exception carries no status.
		if ((callContext == null) || (statusMsgs == null) || (statusMsgs.isEmpty())) {
			throw e;
		}
		StatusInfo firstStatusInfo = statusMsgs.first();
		// Only message 314 as the first status is recorded. Its type is changed to 1, and message
		// 8991 naming the field is appended, before the whole set is added to the call context.
		// With any other first message, the method returns without rethrowing or recording
		// anything.
		if (firstStatusInfo.getMessageNum() == 314) {
			firstStatusInfo.setMessageType(1);
			statusMsgs.add(new StatusInfo(1, 8991, field.getName()));

			callContext.addMessages(statusMsgs);
		}
	}

	@Override
	public void getDependentJoinFields(Form form, CallContext context, Collection<Field> fields,
			Map<FormLocator, Set<Integer>> dependencies, boolean useOverlayGroup) throws ARException {
		// A null overlay group means the lookup does not filter by overlay group.
		Integer overlayGroup = useOverlayGroup ? Integer.valueOf(context.getOverlayGroup()) : null;
		for (Field field : fields)
			getDependentJoinFields(form, field.getFormId(), field, dependencies, overlayGroup, false);
	}

	private void getDependentJoinFields(Form form, int formId, Field field,
			Map<FormLocator, Set<Integer>> dependencies, Integer overlayGroup, boolean recursive) throws ARException {
		if ((field instanceof DataField)) {
			Map<FormLocator, Set<Integer>> joinFields = (Map) this.repository
					.getDependentJoinFieldIds(form.getName(), field.getFormId(), Arrays.asList(new Integer[] { Integer.valueOf(field.getId()) }),
							overlayGroup)
					.get(Integer.valueOf(field.getId()));
			if (joinFields == null) {
				joinFields = new LinkedHashMap<>();
			}
			Set<FormLocator> keyset = joinFields.keySet();
			// Always false from the public entry point, so nested join dependencies are followed
			// only on recursive calls.
			if (recursive) {
				for (FormLocator formLocator : keyset) {
					Form depForm = this.repository.get(formLocator);
					Set<Integer> dependentFields = joinFields.get(formLocator);
					for (int fid : dependentFields) {
						getDependentJoinFields(form, depForm.getId(), depForm.getField(fid), dependencies, overlayGroup,
								true);
					}
				}
			}
			// Merges into the caller's map. A new key stores the repository's own set, so later
			// merges add to that same set object.
			for (FormLocator formLocator : keyset)
				if (dependencies.containsKey(formLocator)) {
					Set<Integer> fieldIds = dependencies.get(formLocator);
					fieldIds.addAll(joinFields.get(formLocator));
				} else {
					dependencies.put(formLocator, joinFields.get(formLocator));
				}
		}
	}

	private void getDependentTableFieldsByQual(Form form, Collection<Field> fields,
			Map<FormLocator, Set<Integer>> dependencies) throws ARException {
		List<TableField> tableFields = this.repository.getDependentTableFieldIds(form);
		if (tableFields == null)
			return;
		// Reused for each table field. It holds the name looked up by form id and overlay group,
		// then the table field's recorded form name.
		List<String> formNames = new ArrayList<>(2);
		for (TableField tableField : tableFields) {
			Qualification tableQual = tableField.getQualifier();
			formNames.clear();
			formNames.add(this.repository.getNameById(tableField.getFormId(), tableField.getOverlayGroupId()));

			formNames.add(tableField.getFormName());

			for (Field field : fields) {
				if (qualificationContainsField(tableQual, form.getName(), field, formNames)) {
					int tableFieldId = tableField.getId();
					FormLocator depFormLocator = new FormLocatorImpl(tableField.getFormId(),
							tableField.getOverlayGroupId());
					// Each table field id is added at most once per dependent form, even when
					// several fields match its qualification.
					if (!dependencies.containsKey(depFormLocator)) {
						Set<Integer> retSet = new HashSet<>(1);
						retSet.add(Integer.valueOf(tableFieldId));
						dependencies.put(depFormLocator, retSet);
					} else {
						dependencies.get(depFormLocator).add(Integer.valueOf(tableFieldId));
					}
				}
			}
		}
	}

	private boolean isDataPresent(CallContext context, Form form, Set<Integer> fieldIds) throws ARException {
		boolean dataPresent = false;
		// A null form, null ids or no ids means no data.
		if ((form == null) || (fieldIds == null) || (fieldIds.isEmpty()))
			return false;
		Set<Field> fields = new LinkedHashSet<>();
		// Ids missing from the form are ignored.
		for (int fieldId : fieldIds) {
			Field field = form.getField(fieldId);
			if (field != null) {
				fields.add(field);
			}
		}
		Qualification qual = buildFieldNotNullQuery(fields);
		List<Entry> entry = this.entryRepository.getEntries(context, form.getName(), qual,
				Collections.singletonList(Integer.valueOf(1)), null, 0, 1, null);
		if ((entry != null) && (!entry.isEmpty())) {
			// When an entry is found, error message 66 of type 1 is removed from the context.
			context.removeErrorMessage(1, 66);
			dataPresent = true;
		}
		return dataPresent;
	}
}
