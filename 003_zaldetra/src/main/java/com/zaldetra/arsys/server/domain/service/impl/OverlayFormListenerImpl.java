/*
 * Reacts to form-service events by carrying changes made to base forms, fields and VUIs into their
 * copies in other overlay groups. It also creates overlays of dependent join forms, join fields,
 * VUIs and inheritor forms when a change requires them. The listener registers itself when
 * constructed, and most before-hooks are empty. The after-hooks read overlays through the form
 * repository, compute a reduced set-criteria bitmask per overlay, and write back either through
 * the form service or with metadata-only updates. Several methods temporarily switch the overlay
 * group on the shared CallContext and restore the caller's group in a finally block, so nested
 * service calls run in the target group.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.VuiImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.VuiLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.FormRepositoryImpl;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Listener whose hooks run around form, field and VUI operations; the work is done in
 * beforeSetField, beforeSetFields and the after-hooks, while the other hooks have empty bodies.
 */
public class OverlayFormListenerImpl implements FormServiceListener {

	/**
	 * Source of forms in a given overlay group, of all overlays of a field or VUI, and of
	 * metadata-only updates; timestamp refreshes cast it to FormRepositoryImpl, so another
	 * implementation would fail those casts.
	 */
	private final FormRepository formRepository;
	/**
	 * Applies the computed changes inside an overlay group (setField, setFields, setForm, setVui,
	 * changeFieldId, changeVuiId) while the CallContext points at that group.
	 */
	private final FormService formService;
	/**
	 * Creates form, field and VUI overlays; the numeric arguments passed to it are kept exactly as
	 * given at each call.
	 */
	private final OverlayService overlayService;

	private static final Logger LOGGER = PlatformLogFactory
			.getLogger(OverlayFormListenerImpl.class);

	public OverlayFormListenerImpl(final FormRepository formRepository,
			final FormService formService,
			final OverlayService overlayService,
			final FormServiceListenerRegistrar registrar) {
		this.formRepository = formRepository;
		this.formService = formService;
		this.overlayService = overlayService;

		// Registration under the key "*" happens last, after all fields are assigned, so the
		// registrar only receives a fully initialized listener.
		registrar.registerListener("*", this);
	}

	/**
	 * Empty; overlays for newly created forms are handled after creation in afterCreateForm.
	 */
	public void beforeCreateForm(CallContext callContext, Form form)
			throws ARException {
	}

	public void beforeSetForm(CallContext callContext, Form form,
			FormSetCriteria formSetCriteria, Set<Integer> fieldsToAdd,
			Set<Integer> fieldsToDelete,
			Map<Integer, FieldSetCriteria> fieldSetCriteria) {
	}

	/**
	 * Empty; the base copy of a deleted overlay form is stamped afterwards in afterDeleteForm.
	 */
	public void beforeDeleteForm(CallContext callContext, String formName,
			int scope) throws ARException {
	}

	public void beforeCreateFields(CallContext callContext, String formName,
			List<Field> fields, List<FieldMapping> mappings,
			boolean[] ifReservedIDsFromRangeIsOK) throws ARException {
	}

	/**
	 * Reads the stored form by name and the stored field with the incoming field's id; that field
	 * is expected to exist, since its overlay property is read straight away. The incoming
	 * newField is used only for its id and is passed through to the join handling.
	 */
	public void beforeSetField(CallContext callContext, String formName,
			Field newField, FieldSetCriteria fieldSetCriteria)
			throws ARException {
		Form baseForm = formRepository.get(formName);
		Field baseField = baseForm.getField(newField.getId());

		// only overlaid fields are handled
		if (!baseField.isOverlayPropertySet(2)) {
			return;
		}

		// Dependent join forms, join fields and VUIs are overlaid in the caller's group before the
		// field is overlaid on forms that inherit it.
		createOverlayOfDependentJoinFieldsAndVuis(callContext, baseForm,
				baseField.getId(), baseField, newField, fieldSetCriteria);

		overlayService.createOverlayForFieldOnInheritorForms(callContext,
				formName, newField.getId());
	}

	/**
	 * For one field, walks each join form that the repository reports as depending on it and makes
	 * sure the join form and its dependent join fields have copies in the caller's overlay group,
	 * then lets checkAndCreateVuisOverlay handle the join form's VUIs. An ARException whose first
	 * status message number is 303 skips just that join form; any other ARException ends the walk
	 * and propagates. The caller's overlay group is read once and never changed here.
	 */
	private void createOverlayOfDependentJoinFieldsAndVuis(
			CallContext callContext, Form baseForm, int baseFieldId,
			Field baseField, Field newField, FieldSetCriteria fieldSetCriteria)
			throws ARException {
		int baseFormId = baseForm.getId();
		int userOverlayGroupId = callContext.getOverlayGroup();

		// The repository is asked about a single base field, so the result is keyed by that id;
		// the value maps each dependent join form's locator to the ids of its fields that depend
		// on the base field. The raw Map cast adapts the returned type to that shape.
		Map<FormLocator, Set<Integer>> joinFormMap = (Map) formRepository
				.getDependentJoinFieldIds(baseForm.getName(), baseFormId,
						Arrays.asList(baseFieldId), null).get(baseFieldId);

		// No entry means no dependent join forms; an empty map makes the loop below do nothing.
		if (joinFormMap == null) {
			joinFormMap = new LinkedHashMap<FormLocator, Set<Integer>>();
		}

		Set<FormLocator> joinFormNames = joinFormMap.keySet();
		for (FormLocator jfLocator : joinFormNames) {

			try {
				// get the join form in the user's overlay group
				Form jForm = formRepository.get(jfLocator.getFormName(),
						userOverlayGroupId);

				// if join form is not overlay, create overlay
				if ((jForm.getFormType() == Form.FormType.JOIN)
						&& (jForm.getOverlayGroupId() != userOverlayGroupId)) {

					// Runs only for join-type forms returned from a group other than the caller's.
					// jForm is not re-read afterwards, so in that case every join field checked
					// below still reports the other group and is queued for an overlay.
					overlayService.createFormOverlay(callContext, jfLocator,
							0L, 29L, false);

				}

				// if join/into field is not overlay, create overlays
				Set<Integer> fieldsSet = joinFormMap.get(jfLocator);
				// Locators of join fields that still lack a copy in the caller's group, gathered
				// so all of them are overlaid in a single service call.
				List<FieldLocator> joinFieldsForOverlayCreation = new ArrayList<FieldLocator>();
				List<Field> jFields = new ArrayList<Field>();
				for (Integer jFieldId : fieldsSet) {
					// Request ID and Status History join fields are left out, as in
					// createOverlayOfJoinField.
					if ((jFieldId == CoreField.REQUEST_ID.id())
							|| (jFieldId == CoreField.STATUS_HISTORY.id())) {
						continue;
					}
					Field jField = jForm
							.getField(jFieldId);

					jFields.add(jField);
					// A field whose group differs from the caller's has no overlay there yet.
					// Example: caller in group 5, join field reported with group 0, so its locator
					// is queued.
					if (jField.getOverlayGroupId() != userOverlayGroupId) {
						FieldLocator joinField = new FieldLocatorImpl(
								jfLocator, jFieldId);
						joinFieldsForOverlayCreation.add(joinField);
					}
				}
				// Skips the service call when every dependent join field already has an overlay in
				// the caller's group.
				if (joinFieldsForOverlayCreation.size() > 0) {
					overlayService
							.createFieldsOverlay(callContext,
									joinFieldsForOverlayCreation, 0L,
									9L);
				}
				// VUIs are checked for each dependent join form, even when no field overlays were
				// created above.
				checkAndCreateVuisOverlay(baseField, fieldSetCriteria,
						baseForm, jfLocator.getFormName(), callContext);
			} catch (ARException e) {
				// Message 303 in the first status entry moves on to the next join form; anything
				// else aborts the remaining join forms and reaches the caller.
				if (e.getLastStatus().first().getMessageNum() == 303)
					continue;
				else
					throw e;
			}
		}
	}

	/**
	 * For a selection base field whose field limit is being set, makes each VUI of the join form
	 * that shows the field carry the field's id in its overlay changed-field list. VUIs without an
	 * overlay are overlaid first and then edited like existing overlays that lack the id. Nothing
	 * happens for other field kinds, for non-join forms, or when fsc is null or does not set the
	 * field limit.
	 */
	protected void checkAndCreateVuisOverlay(Field baseField,
			FieldSetCriteria fsc, Form baseForm, String joinFormName,
			CallContext callContext) throws ARException {
		// Read by name with display properties, since the VUI checks below look at per-field
		// display properties.
		Form joinForm = formRepository.getFormWithDisplayProperties(joinFormName);
		if ((baseField != null) && (baseField instanceof SelectionField)) {
			if (joinForm != null
					&& joinForm.getFormType() == Form.FormType.JOIN) {
				if (fsc != null
						&& fsc.shouldSetFieldLimit()) {
					// Locator built from the group of the join form as read above; the new VUI
					// overlays are addressed through it.
					FormLocator joinFormLocator = new FormLocatorImpl(
							joinForm.getName(), joinForm.getOverlayGroupId());

					// Filled by getJoinFieldVuisToCreateAndModify: VUIs needing a new overlay,
					// existing overlay VUIs to edit, and the ids of the former.
					List<Vui> vuisToCreate = new ArrayList<Vui>();
					List<Vui> vuisToModify = new ArrayList<Vui>();
					List<Integer> vuisToCreateOverlayIds = new ArrayList<Integer>();
					getJoinFieldVuisToCreateAndModify(joinForm,
							baseField.getId(), vuisToCreate, vuisToModify,
							vuisToCreateOverlayIds);

					// create vui(s) overlay
					if (!vuisToCreate.isEmpty()) {
						// One locator per VUI needing an overlay, all on the same join form.
						List<VuiLocator> vuiLocatorImpls = new ArrayList<VuiLocator>();
						Iterator<Vui> vuiIterator = vuisToCreate.iterator();
						while (vuiIterator.hasNext()) {
							Vui vui = vuiIterator.next();
							VuiLocator viewLocator = new VuiLocatorImpl(
									joinFormLocator, vui.getId());
							vuiLocatorImpls.add(viewLocator);
						}

						if (!vuiLocatorImpls.isEmpty()) {
							// All missing VUI overlays are created in one call, in the caller's
							// current group.
							overlayService.createVuisOverlay(callContext,
									vuiLocatorImpls);

							// refresh join form
							joinForm = formRepository.get(joinForm.getName(),
									callContext.getOverlayGroup());

							Collection<Vui> joinVuis = joinForm.getVuis();

							// Only VUIs overlaid in this call are added, since existing overlays
							// were already sorted into vuisToModify. Example: VUIs 1 and 2 show
							// the field; VUI 1 is an overlay whose list lacks the field and was
							// queued earlier, VUI 2 had no overlay, so after creation only VUI 2
							// is added here.
							for (Vui joinVui : joinVuis) {
								if (joinVui
										.isOverlayPropertySet(2)
										&& vuisToCreateOverlayIds
												.contains(joinVui.getId())) {
									vuisToModify.add(joinVui);
								}
							}
						}
					}

					if (!vuisToModify.isEmpty()) {
						// Each VUI is written separately through setVui on the join form.
						for (Iterator<Vui> it = vuisToModify.iterator(); it
								.hasNext();) {
							Vui vui = it.next();
							// Works on a copy so the property edits do not change the instance
							// held by joinForm; if cloning throws, the original instance is edited
							// instead.
							try {
								vui = ((Vui) vui.clone());
							} catch (CloneNotSupportedException e1) {
							}
							ObjectPropertyMap existingObjectPropertyMap = vui
									.getProperties();
							// A VUI without a property map gets a new one so the changed-field
							// list has somewhere to be stored.
							if (existingObjectPropertyMap == null) {
								existingObjectPropertyMap = new ObjectPropertyMap();
								vui.setProperties(existingObjectPropertyMap);
							}

							// The base field id is added at most once, so repeated changes of the
							// same field do not grow the list.
							List<Integer> existingFieldIds = vui
									.getVuiOverlayChangedFieldList();
							if (!existingFieldIds.contains(baseField.getId())) {
								existingFieldIds.add(baseField.getId());
							}

							// The updated id list is encoded by
							// VuiImpl.buildVuiOverlayChangedFieldList and stored as the
							// VUI_OVERLAY_CHANGED_FIELD_LIST object property.
							Value v = new ValueImpl(
									VuiImpl.buildVuiOverlayChangedFieldList(existingFieldIds));
							existingObjectPropertyMap.setProperty(
									ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST,
									v);

							// Only the property list and the display property list are flagged, so
							// setVui writes just those parts of the VUI.
							VuiSetCriteria setCriteria = new VuiSetCriteria();

							setCriteria
									.setParameter(
											VuiSetCriteria.ParameterIndex.PROPERTY_LIST,
											true);
							setCriteria
									.setParameter(
											VuiSetCriteria.ParameterIndex.DISPLAY_PROPERTY_LIST,
											true);

							// Runs in the caller's overlay group, which has not been switched in
							// this method.
							formService.setVui(callContext, joinForm.getName(),
									vui, setCriteria);
						}
					}
				}
			}
		}
	}

	/**
	 * Sorts the join form's VUIs by how they relate to baseFieldId; a VUI is considered only if it
	 * has display properties for the field. With overlay property 2 and a non-null changed-field
	 * list lacking the field, it goes to vuisToModify; with neither property 4 nor 2, it goes to
	 * vuisToCreate and its id is recorded. A VUI with property 4 but not 2, or whose list already
	 * holds the field, is left alone. A null VUI collection leaves all three lists untouched.
	 */
	private void getJoinFieldVuisToCreateAndModify(Form joinForm, int baseFieldId,
			List<Vui> vuisToCreate, List<Vui> vuisToModify,
			List<Integer> vuiToCreateOverlayIds) throws ARException {
		Collection<Vui> joinVuis = joinForm.getVuis();

		if (joinVuis != null) {
			for (Vui joinVui : joinVuis) {

				// check if the baseField is part of this vui
				DisplayProperty[] fieldDispProp = joinVui
						.getDisplayPropertyForField(baseFieldId);

				// if there are display properties, the join/into field is on
				// this screen
				if (fieldDispProp != null && fieldDispProp.length != 0) {

					if (joinVui
							.isOverlayPropertySet(4)
							|| joinVui
									.isOverlayPropertySet(2)) {
						if (joinVui
								.isOverlayPropertySet(2)) {
							List<Integer> fieldIdsListForOverlay = joinVui
									.getVuiOverlayChangedFieldList();
							if ((fieldIdsListForOverlay != null)
									&& !fieldIdsListForOverlay
											.contains(baseFieldId)) {
								vuisToModify.add(joinVui);
							}
						}

					} else {
						vuisToCreate.add(joinVui);
						// These ids are matched later against the refreshed VUIs, which are
						// different instances from the ones stored in vuisToCreate.
						vuiToCreateOverlayIds.add(new Integer(joinVui.getId()));
					}
				}
			}
		}
	}

	/**
	 * Batch form of beforeSetField: each incoming field is matched by id against the stored form,
	 * and fields missing there or without overlay property 2 are skipped. A field's criteria may
	 * be null, in which case the VUI step of the join handling does nothing for it.
	 */
	public void beforeSetFields(CallContext callContext, String formName,
			Map<Integer, Field> newFields,
			Map<Integer, FieldSetCriteria> criterias) throws ARException {
		Form baseForm = formRepository.get(formName);

		// Fields are handled in the map's iteration order; an exception on one field stops the
		// rest.
		Iterator<Field> iterator = newFields.values().iterator();
		while (iterator.hasNext()) {
			Field newField = iterator.next();
			Field baseField = baseForm.getField(newField.getId());
			if ((baseField != null)
					&& (baseField
							.isOverlayPropertySet(2))) {
				createOverlayOfDependentJoinFieldsAndVuis(callContext,
						baseForm, baseField.getId(), baseField, newField,
						criterias.get(newField.getId()));

				overlayService.createOverlayForFieldOnInheritorForms(
						callContext, formName, newField.getId());
			}
		}
	}

	/**
	 * Empty; timestamp effects of deletions are handled in afterDeleteFields.
	 */
	public void beforeDeleteFields(CallContext callContext, Form form,
			Set<Integer> fieldIds, int scope) throws ARException {
	}

	/**
	 * Handles two cases after a form is created. For a join form, each field mapped through a
	 * JoinFieldMapping gets join form and join field overlays in the groups where its member-form
	 * source field has overlays. For a form inheriting fields, the inheritor is overlaid where a
	 * source form has qualifying overlays, and inheritance info is then pushed to the inheritor's
	 * overlays.
	 */
	public void afterCreateForm(CallContext callContext, Form form)
			throws ARException {
		if (form.getFormType() == Form.FormType.JOIN) {
			// All fields are checked; only those whose mapping is a JoinFieldMapping are handled.
			Collection<Field> fields = form.getUnmodifiableFields().values();
			for (Field field : fields) {
				if(field.getFieldMap() instanceof JoinFieldMapping)
				{
					createOverlayOfJoinField(callContext, field, (JoinForm)form);				
				}
			}
		}
		
		/*
		 * Case: A regular or join form is being created such that it will
		 * inherit fields from another form. Step1. If the form from which the
		 * fields are being inherited has overlays containing overlays of
		 * fields inherited by the inheritor form, the inheritor form is
		 * overlaid in those overlay groups. Step2. If step 1 took place, the
		 * inheritance info is propagated to the overlays of the form.
		 */
		if (form.isInheritingFieldsFromOtherForms()) {
			// Create overlay of any source form which contains overlays of
			// fields from other forms that are inherited by inheritor form

			boolean overlayCreated = createOverlayIfSourceFormHasOverlay(
					callContext, form);

			// If we create an overlay, then we have to refresh the form
			// we were asked to create and enforce the new inheritance
			if (overlayCreated) {
				// The form object passed in was read before the overlays just created existed, so
				// a modifiable copy is read again by its metadata locator before propagation.
				form = formRepository.getModifiableCopy(form
						.getMetadataDefLocator());

				// calculate mask to enforce inheritance info
				FormSetCriteria setCriteria = new FormSetCriteria();
				// Only the inheritance-info flag is requested; both branches of the form mask
				// calculation allow INHERITANCE_INFO, so each overlay group after the base
				// receives a setForm carrying exactly that flag.
				setCriteria
						.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO,
								true);
				// propagateChangesToOverlays does nothing unless the re-read form has overlay
				// property 1.
				propagateChangesToOverlays(callContext, form, setCriteria,
						new Date());
			}
		}
	}

	/**
	 * After a form is modified: re-checks inheritor overlays when inheritance info changed, then,
	 * for forms with overlay property 1, pushes the allowed form attributes to the overlays and,
	 * if VUIs were part of the change, the allowed VUI attributes as well.
	 */
	public void afterSetForm(CallContext callContext, Form form,
			FormSetCriteria setCriteria) throws ARException {
		// Case: Inheritance info has been modified
		if (setCriteria.shouldSetInheritanceInfo()
				&& form.isInheritingFieldsFromOtherForms()) {

			boolean overlayCreated = createOverlayIfSourceFormHasOverlay(
					callContext, form);

			// If we create an overlay, then we have to refresh the form
			// we were asked to create and enforce the new inheritance
			if (overlayCreated) {
				// Re-read so the propagation below starts from the repository's current copy
				// rather than the caller's instance.
				form = formRepository.getModifiableCopy(form
						.getMetadataDefLocator());
			}
		}

		// If the modification didn't originate in a baseform, we don't need to
		// propagate changes
		if (!form.isOverlayPropertySet(1)) {
			return;
		}

		// Used as the update time of overlays renamed during propagation; VUI propagation below
		// takes its own timestamp.
		Date currentTime = new Date();

		propagateChangesToOverlays(callContext, form, setCriteria, currentTime);

		if (setCriteria.shouldSetVuis()) {
			// Overlay forms keyed by overlay group and shared across all VUIs, so each overlay
			// form is loaded once and written once after every VUI has been applied to it.
			Map<Integer, Form> formsToUpdate = new HashMap<Integer, Form>();
			// Only VUIs held locally by this form are propagated; the cast requires a FormImpl.
			Collection<Vui> vuisToChange = ((FormImpl) form).getLocalVuis()
					.values();

			// The set-all criteria is narrowed inside propagateChangesToVui to name, locale, VUI
			// type and display property list.
			VuiSetCriteria vuiSetCriteria = VuiSetCriteria.CRITERIA_SET_ALL;

			for (Vui vui : vuisToChange) {
				propagateChangesToVui(callContext, form, vui, vuiSetCriteria,
						formsToUpdate);
			}

			for (Form overlayForm : formsToUpdate.values()) {
				// One metadata-only write per overlay group that received VUI changes.
				formRepository.updateMetadataOnly(overlayForm);
			}

		}
	}

	/**
	 * For each form the inheritor inherits from, looks at each overlay group where that source
	 * form has an overlay, apart from the inheritor's own group. In such a group, if the inheritor
	 * has no copy yet and the source's overlay holds a field that counts for inheritance, an
	 * overlay of the inheritor is created there. The CallContext is switched to the group for each
	 * check and reset in finally. Returns true if at least one overlay was created.
	 */
	private boolean createOverlayIfSourceFormHasOverlay(
			CallContext callContext, Form inheritorForm) throws ARException {
		boolean overlayCreated = false;
		// Saved so every group switch below can be undone, even when a repository or service call
		// throws.
		int originalOverlayGroup = callContext.getOverlayGroup();

		/*
		 * For each source form, if it has an overlay in another overlay group
		 * which contains an overlay of any field which is inherited by the
		 * inheritor form, also create an overlay of the inheritor form in
		 * that overlay group.
		 */
		for (Map.Entry<String, FieldInheritanceInfo> inheritedForm : inheritorForm
				.getFieldInheritanceSourceForms().entrySet()) {
			String inheritedFormName = inheritedForm.getKey();

			// The source is read without a group argument; its overlay object map lists the groups
			// that hold overlays of it.
			Form sourceForm = formRepository.get(inheritedFormName);

			// A source form without overlays cannot require inheritor overlays.
			if (sourceForm.getOverlayObjects() == null)
				continue;

			// for all the overlays of the source form
			for (Integer overlayGroup : sourceForm.getOverlayObjects()
					.keySet()) {
				// The group the inheritor already lives in is skipped.
				if (overlayGroup != inheritorForm.getOverlayGroupId()) {
					try {
						callContext.setOverlayGroup(overlayGroup);
						// Read while the context points at the overlay group being checked.
						Form ofSourceForm = formRepository
								.get(inheritedFormName);

						// The group id on the returned copy tells whether the inheritor already
						// has an overlay in this group; a mismatch means it does not.
						Form ofInheritorForm = formRepository
								.get(inheritorForm.getName(),
										callContext.getOverlayGroup());

						/*
						 * If the inheritor form has no overlay in this group
						 * and the source form overlay contains an overlay of
						 * a field which is inherited by the inheritor form,
						 * create an overlay of the inheritor
						 */
						if ((ofInheritorForm.getOverlayGroupId() != callContext
								.getOverlayGroup())
								&& sourceFormHasOverlayOfAFieldThaInheritorFormHasInherited(
										inheritorForm, ofSourceForm)) {
							// Created from the locator of the copy just read; the overlay is
							// re-read right after so its inheritance info can be cleared.
							overlayService.createFormOverlay(callContext,
									ofInheritorForm.getMetadataDefLocator(),
									0L, 29L, false);

							// change the reference of the form to the newly
							// created overlay of the inheritor
							ofInheritorForm = formRepository
									.get(inheritorForm.getName(),
											callContext.getOverlayGroup());

							// clear the inheritance info of the new overlay
							ofInheritorForm
							.getFieldInheritanceSourceForms()
							.clear();

							// Stays true once set, even if later groups need nothing.
							overlayCreated = true;
						}
					} finally {
						// Restored after each group, so the next iteration and the caller start
						// from the original group.
						callContext.setOverlayGroup(originalOverlayGroup);
					}
				}
			}
		}
		return overlayCreated;
	}

	/**
	 * Returns true at the first local field of the source overlay that counts: a reserved core
	 * field counts when the source is the inheritor's core-field source form, and any field counts
	 * when it is inheritable. Null or empty local fields give false.
	 */
	private boolean sourceFormHasOverlayOfAFieldThaInheritorFormHasInherited(
			Form inheritorForm, Form sourceForm) {
		Map<Integer, Field> fields = ((FormImpl) sourceForm).getLocalFields();

		if ((fields == null) || fields.isEmpty()) {
			return false;
		} else {
			for (int fieldId : fields.keySet()) {
				if (CoreField.isReservedCoreFieldId(fieldId)) {
					/*
					 * An overlay of a core field only counts if this source
					 * form is the core field source of the inheritor
					 */
					if (sourceForm.getName()
							.equals(inheritorForm
									.getCoreFieldInheritanceSourceForm())) {
						return true;
					}
				}
				// Also reached by core fields that did not match the core-field source above, so
				// they can still count through isInheritable; the cast requires FieldImpl.
				FieldImpl f = (FieldImpl) sourceForm.getField(fieldId);
				if (f.isInheritable()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * After an overlay form is deleted, marks its base copy as changed by setting the update time
	 * and the calling user and saving metadata only; forms without overlay property 2 are ignored.
	 */
	public void afterDeleteForm(CallContext callContext, Form form)
			throws ARException {
		// If the form is not an overlay, we don't need to do anything
		if (!form.isOverlayPropertySet(2)) {
			return;
		}

		// Find the form's base form
		Form baseForm = formRepository.getFormWithDisplayProperties(form.getId(), form
				.getParentOverlayGroupId().intValue());
		// The base copy is read by form id in the deleted overlay's parent overlay group, with
		// display properties, before being stamped.
		Date currentTime = new Date();

		baseForm.setLastUpdateTime(currentTime); // latest mod time
		baseForm.setLastChangedBy(callContext.getUser());

		formRepository.updateMetadataOnly(baseForm);
	}

	/*
	 * If the member field that a join field maps to has overlays, create
	 * overlays of the join form and the join field in those overlay groups.
	 */
	private void createOverlayOfJoinField(CallContext callContext, Field jf, JoinForm form) throws ARException {
		int jfId = jf.getId();
		if ((jfId == CoreField.REQUEST_ID.id())
				|| (jfId == CoreField.STATUS_HISTORY.id())) {
			// Request id and status history are not overlaid here
			return;
		}

		// The caller's group is both the group named in the join form locator and the group
		// restored after each overlay group below.
		int currentOverlay = callContext.getOverlayGroup();
		JoinFieldMapping jm = (JoinFieldMapping) jf.getFieldMap();
		String jfFormName = form.getName();
		FormLocator joinFormLocator = new FormLocatorImpl(jfFormName, currentOverlay);

		// PRIMARY mappings read member A, others member B; if the join form does not hold the
		// member form, it is read by name in the join form's group.
		Form baseForm = (jm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? form
				.getMemberA() : form.getMemberB();

		if (baseForm == null) {
			String sourceFormName = jm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY ? form
					.getMemberAName() : form.getMemberBName();
			baseForm = formRepository.get(sourceFormName, form.getOverlayGroupId());
		}
		// Field id on the member form that this join field maps to.
		int sourceFieldId = jm.getFieldId();
		// The mapped field is expected to exist on the member form, since its overlay property is
		// read straight away.
		Field sourceField = baseForm.getField(sourceFieldId);

		// If source field is not a base field, we don't need to create
		// overlays of the join field
		if (!sourceField.isOverlayPropertySet(1))
			return;

		// The repository's list starts with the base field, which is removed; each remaining entry
		// is an overlay of the source field and supplies one target group.
		List<Field> sourceFieldOverlays = formRepository.getFieldOfAllOverlays(baseForm,
				sourceFieldId, false);
		sourceFieldOverlays.remove(0); // remove base field

		for (Field sourceFieldOverlay : sourceFieldOverlays) {
			try {
				int overlayGroup = sourceFieldOverlay.getOverlayGroupId();
				// The context is switched so the overlay service acts in the source overlay's
				// group; finally restores the caller's group after each entry.
				callContext.setOverlayGroup(overlayGroup);
				Form ofJoinForm = formRepository
						.get(jfFormName, overlayGroup);
				// A copy from another group means the join form has no overlay there yet.
				// ofJoinForm is not re-read after creation, so its join field still reports the
				// other group and a field overlay is created as well.
				if (ofJoinForm.getOverlayGroupId() != overlayGroup) {
					overlayService.createFormOverlay(callContext,
							joinFormLocator, 0L,
							29L, false);
				}
				// The join field is expected to exist on the copy read above.
				Field ofJoinField = ofJoinForm.getField(jfId);

				if (ofJoinField.getOverlayGroupId() != overlayGroup) {
					// Single-field batch addressed through the locator built with the caller's
					// group.
					List<FieldLocator> fields = new ArrayList<FieldLocator>();
					FieldLocator fieldLocator = new FieldLocatorImpl(
							joinFormLocator, jfId);
					fields.add(fieldLocator);

					overlayService.createFieldsOverlay(callContext, fields,
							0L, 9L);
				}
			} finally {
				callContext.setOverlayGroup(currentOverlay);
			}
		}
	}

	/**
	 * After fields are created: on a join form, new join-mapped fields get overlays as in
	 * afterCreateForm. On a form with overlay property 1, each new column field causes each
	 * overlay of its table field to have its column count reset and its form's table field
	 * references fixed, then saved with a metadata-only update.
	 */
	public void afterCreateFields(CallContext callContext, Form form,
			List<Integer> newFieldIds) throws ARException {

		/* If new fields are join fields, it is required to 
		 * create overlay of all dependent join forms if either of join form's member is an overlay */
		if (form.getFormType() == Form.FormType.JOIN) {
			// This step runs for any join form, whether or not it has overlay property 1.
			for (Integer newFieldId : newFieldIds) {
				// Ids that do not resolve to a field are skipped.
				Field newField = form.getField(newFieldId);
				if (newField != null && newField.getFieldMap() instanceof JoinFieldMapping) {
					createOverlayOfJoinField(callContext, newField, (JoinForm)form);
				}
			}
		}

		// if the form is not a base form, we don't need to do anything
		if (!form.isOverlayPropertySet(1)) {
			return;
		}

		for (Integer newFieldId : newFieldIds) {
			Field newField = form.getField(newFieldId);

			if ((newField != null) && (newField instanceof ColumnField)) {
				ColumnField newColField = (ColumnField) newField;
				// The owning table field's id selects which overlays need their column references
				// reset.
				int tableFieldId = newColField.getTableFieldId();

				List<Field> tableFields = formRepository.getFieldOfAllOverlays(form,
						tableFieldId, false);
				// The first entry is the base table field and is removed, so only overlay copies
				// are reset.
				tableFields.remove(0); // remove base field

				for (Field tField : tableFields) {
					Form tableForm = tField.getForm();
					TableField tableField = (TableField) tField;

					// Example: table field 100 has overlays in groups 1 and 2, so a new column of
					// it leads to two resets and two metadata updates.
					tableField.setColumnCount(0);
					tableForm.fixTableFieldReferences(true);
					formRepository.updateMetadataOnly(tableForm);
				}
			}
		}
	}

	/**
	 * Computes the flags of a base field change that may reach one overlay field by building a
	 * mask of attributes the overlay still takes from the base and ANDing it with the requested
	 * mask. An inherited overlay field (source schema name set) can receive only PERMISSION or
	 * AUDIT_OPTION, each when its form does not inherit it from that source and the granular type
	 * is INHERITED. Other fields follow the permission and "other" granular types. Null or empty
	 * criteria give 0.
	 */
	private long calculateOverlaySetCriteriaMask(Field ovlField,
			FieldSetCriteria fsc) {
		long mask = 0;
		// Returning 0 makes the callers skip this overlay.
		if (fsc == null || fsc.isEmpty()) {
			return 0;
		}

		long orignMask = fsc.getParametersAsMask();

		FieldSetCriteria ftsField = new FieldSetCriteria();
		GranularOverlayType gPermType = ovlField.getPermissionGranularOverlayType();
		GranularOverlayType gOtherType = ovlField.getOtherGranularOverlayType();
		// The original "other" type is kept because a join-mapped field gets gOtherType forced to
		// INHERITED below, and the FTS_PROPS exclusion depends on what it was before.
		GranularOverlayType originalGranularOtherType = gOtherType;
		if (ovlField.getSourceSchemaName() != null) // this field is inherited
		{
			String sourceFormName = ovlField.getSourceSchemaName();
			// Inheritance info of the overlay field's form for its source form; the form is
			// expected to hold info for that source, since it is read straight away.
			FieldInheritanceInfo ii = ovlField.getForm()
					.getFieldInheritanceInfo(sourceFormName);

			if (!ii.isInheritingPermissions()) {
				if (gPermType
						== GranularOverlayType.INHERITED) {
					ftsField.setParameter(
							FieldSetCriteria.ParameterIndex.PERMISSION, true);
				}
			}

			if (!ii.isInheritingFieldAuditOptions()) {
				if (gOtherType 
						== GranularOverlayType.INHERITED) {
					ftsField.setParameter(
							FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
				}
			}
		} 
		else // this field is base field
		{			
			boolean joinFieldMapping = false;
			
			if(ovlField.getFieldMap() instanceof JoinFieldMapping)
			{
				joinFieldMapping = true;
				// Join-mapped fields other than Request ID take every inheritable attribute,
				// whatever their stored "other" type.
				if(ovlField.getId() != CoreField.REQUEST_ID.id())
				{
					gOtherType = GranularOverlayType.INHERITED;
				}
			}
			
			if (gOtherType == GranularOverlayType.INHERITED) 
			{
				// INHERITED case: start from all flags and drop only the display instance list.
				ftsField = new FieldSetCriteria();
				ftsField		
						.setAllParameters();
				ftsField
						.setParameter(
								FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST,
								false);

				// A join field that was only forced to INHERITED keeps its own FTS properties.
				if(originalGranularOtherType != GranularOverlayType.INHERITED && joinFieldMapping)
				{
					ftsField.setParameter(FieldSetCriteria.ParameterIndex.FTS_PROPS, false);	
				}
													
				// An overwritten permission type removes PERMISSION from the allowed set.
				if (gPermType == GranularOverlayType.OVERWRITTEN) {
					ftsField
							.setParameter(
									FieldSetCriteria.ParameterIndex.PERMISSION,
									false);

				}
			}
			else
			{
				/*
				 * Propagate only the attributes that the overlay has not
				 * overwritten
				 */
				ftsField = new FieldSetCriteria();
								
				// Field map, audit option, non-cumulative FTS properties, encryption at rest,
				// display-associated field id and hashed persistence pass only when the "other"
				// type is not OVERWRITTEN.
				if(gOtherType != GranularOverlayType.OVERWRITTEN)
				{
					ftsField.setParameter(
							FieldSetCriteria.ParameterIndex.FIELD_MAP,
							true);					
					ftsField
							.setParameter(
									FieldSetCriteria.ParameterIndex.AUDIT_OPTION,
									true);
					
					ftsField
							.setParameter(
									FieldSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS,
									true);
					ftsField
					.setParameter(
							FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST,
							true);
					ftsField
					.setParameter(
							FieldSetCriteria.ParameterIndex.FIELD_DISPLAY_ASSOCIATED_FIELD_ID,
							true);
					ftsField
					.setParameter(
							FieldSetCriteria.ParameterIndex.PERSIST_DATA_HASHED,
							true);
				}										
				// PERMISSION follows the permission granular type independently of the "other"
				// type.
				if (gPermType != GranularOverlayType.OVERWRITTEN) {
					ftsField
							.setParameter(
									FieldSetCriteria.ParameterIndex.PERMISSION,
									true);
				}

				// A rename is passed on whenever requested, regardless of granular types.
				if (fsc.shouldSetNewName()) {
					ftsField.setParameter(
							FieldSetCriteria.ParameterIndex.NEWNAME, true);
				}
			}
		}
		// Example: base field, not join-mapped, "other" and permission types both OVERWRITTEN,
		// request has NEWNAME and PERMISSION: the allowed set is just NEWNAME, so the result is
		// NEWNAME.
		long setMask = ftsField.getParametersAsMask();

		mask = setMask & orignMask; // bits set only on both masks are set

		return mask;
	}

    /**
	 * This method is to check whether join field updates are required to propagate to the join form overlay.
	 * This will check whether join form field has mapping information and if so
	 * then finds the source field in the associated member form in the overlay group of the field. If the source
	 * field belongs to another overlay group, the changes are propagated to the join form overlay.
     * @throws ARException
     */
    private boolean shouldPropagateChangesToJoinOverlay(JoinForm jForm, Field ovlField) throws ARException
    {
        boolean result = true;//by default: propagate all changes for simple fields

        FieldMapping fm = ovlField.getFieldMap();
        //Check if field has mapping. i.e is it a join field
        if (fm != null && fm.getMappingType() == FieldMapping.MappingType.JOIN) {
            //by default: do not propagate any changes from fields as there is not
            //corresponding mapping.
            result = false;

            // Request ID propagates without looking at the member forms.
            if(ovlField.getId() == CoreField.REQUEST_ID.id())
            {
                result = true;
            }
            else
            {
                // PRIMARY mappings look in member A, others in member B; both are read in the
                // overlay field's own group.
                JoinFieldMapping.JoinMapIndex joinIndex = ((JoinFieldMapping)fm).getIndex();
                Form memberForm = null;

                if (joinIndex == JoinFieldMapping.JoinMapIndex.PRIMARY) {
                    memberForm = formRepository.get(jForm.getMemberAName(),
                                 ovlField.getOverlayGroupId());                  
                }
                else
                {
                    memberForm = formRepository.get(jForm.getMemberBName(),
                                 ovlField.getOverlayGroupId());                  
                }
                Field sourceField = memberForm.getField(((JoinFieldMapping)fm).getFieldId());                
                if (sourceField != null) {
                    if (sourceField.getOverlayGroupId() != ovlField.getOverlayGroupId()) {
                        result = true;
                    }
                }
                else
                {
                    //Illegal join form field mapping - raise an error
                    String err =
                            String.format("Field %d on Form %s has invalid mapping information", 
                                           ovlField.getId(), jForm.getName());                   
                    // A mapping whose member field is missing is reported as an error rather than
                    // treated as no propagation.
                    throw new ARException(2, 270, err);
                }
            }
        }
        return result;
    }

	/**
	 * After a field is modified: for forms with overlay property 1, other than archive and audit
	 * shadow forms, the timestamps of all overlay forms are refreshed. If the field itself has
	 * overlay property 1, its overlay copies receive the allowed subset of the change through
	 * formService.setField, run in each overlay's group with thread-local storage initialized for
	 * that call.
	 */
	public void afterSetField(CallContext callContext, Form form, Field field,
			FieldSetCriteria setCriteria) throws ARException {
		// Update timestamp of all overlays of the base form
		if (form.isOverlayPropertySet(1)) {
			// Archive and audit shadow forms are not propagated
		    if (form.isArchiveShadowForm() || form.isRegularAuditShadowForm()) {
                return; 
            } 
			((FormRepositoryImpl)formRepository).updateTimestampOfAllOverlayForms(form);
		}
		
		
		// Fields without overlay property 1 stop here, after the timestamp refresh.
		if(!field.isOverlayPropertySet(1)) {
			return;
		}
		
		// Shadow forms also stop here in the case where only the field, not the form, passed the
		// check above.
		if (form.isArchiveShadowForm() || form.isRegularAuditShadowForm()) {
            return; 
        } 
		
		
		//Propagate field change to its overlays
		boolean isJoinForm = (form.getFormType() == Form.FormType.JOIN);

		// The base field id selects the overlay copies; the first returned entry is the base field
		// itself and is removed.
		int baseFieldId = field.getId();

		List<Field> overlayFields = formRepository.getFieldOfAllOverlays(form,
				baseFieldId, false);
		overlayFields.remove(0);

		// Saved for the per-overlay restores below and the outer finally.
		int originalOverlayId = callContext.getOverlayGroup();
		try {

			for (Field overlayField : overlayFields) {
				Field clonedField = null;
				// for table fields, reset the column references of the
				// overlay form
				Form overlayForm = overlayField.getForm();
				// Table fields have their column references reset on the overlay before the mask
				// is checked, so this happens even when nothing else propagates.
				if ((overlayField instanceof TableField)) {
					TableField tField = (TableField) overlayField;
					// invalidate any stale references
					tField.setColumnCount(0);
					overlayForm.fixTableFieldReferences(true);
					formRepository.updateMetadataOnly(overlayForm);
				}

				// Example: request has FIELD_MAP and PERMISSION; overlay field not inherited, not
				// join-mapped, "other" type INHERITED, permission OVERWRITTEN: the mask holds
				// FIELD_MAP only.
				long mask = calculateOverlaySetCriteriaMask(overlayField,
						setCriteria);
				if (mask != 0) {
					FieldSetCriteria fsc = new FieldSetCriteria(mask);
					int overlayGroupId = overlayField.getOverlayGroupId();

					// permission changes are not propagated to overlays
					if (fsc.shouldSetPermission()) {
						fsc.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
					}

					// On join forms, shouldPropagateChangesToJoinOverlay decides from the overlay
					// field and its own form whether the full mask applies.
					if (isJoinForm) {
						// If the changes should not propagate to the join
						// overlay, only the non-cumulative full text
						// properties are set
						if(shouldPropagateChangesToJoinOverlay((JoinForm)overlayField.getForm(), overlayField))
						{
							// Don't do anything
						}else {
							// When propagation is blocked, only a requested non-cumulative FTS
							// change gets through, on its own; otherwise this overlay is skipped.
							if(fsc.shouldSetNonCumulativeFTSProps()) {
								fsc = new FieldSetCriteria();
								fsc.setParameter(
										FieldSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS,
										true);
							}else {
								continue;
							}	
						}
					}

					try {
						// The nested setField runs in the overlay's group, with thread-local
						// storage set up from the switched context and cleaned up afterwards.
						callContext.setOverlayGroup(overlayGroupId);
						ThreadLocalStorage.initialize(callContext);
						// A fresh clone of the base field per overlay, so each setField call
						// receives its own instance.
						clonedField = (Field) field.clone();
						formService.setField(callContext, overlayForm.getName(),
								clonedField, fsc);
					} finally {
						callContext.setOverlayGroup(originalOverlayId);
						ThreadLocalStorage.cleanUp();
					}
				}
			}
		} catch (CloneNotSupportedException e) {
		} finally {
			// Restores the caller's group also when a clone fails or an ARException leaves the
			// loop.
			callContext.setOverlayGroup(originalOverlayId);
		}

	}

	/**
	 * Batch form of afterSetField: after refreshing overlay timestamps, each overlay group of a
	 * form with overlay property 1 receives, in one setFields call, the base fields whose allowed
	 * change for that group is nonzero. Shadow forms and forms without overlay property 1 stop
	 * before propagation.
	 */
	public void afterSetFields(CallContext callContext, Form form,
			Map<Integer, Field> fields,
			Map<Integer, FieldSetCriteria> setCriterias) throws ARException {

        // Update timestamp of all overlays of the base form
		if (form.isOverlayPropertySet(1)) {
			// Archive and audit shadow forms are not propagated
		    if (form.isArchiveShadowForm() || form.isRegularAuditShadowForm()) {
                return; 
            } 
			((FormRepositoryImpl)formRepository).updateTimestampOfAllOverlayForms(form);
		}
        

		if (!form.isOverlayPropertySet(1)) {
			return;	}
        
		if (form.isArchiveShadowForm() || form.isRegularAuditShadowForm()) {
	            return; 
	    } 

		int originOverlayGroup = callContext.getOverlayGroup();
		int formId = form.getId();

		// Each overlay is read by form id and group, so the loop does not depend on the context's
		// group, which stays switched across iterations until the finally.
		int[] overlayGroups = formRepository.getObjectOverlayGroups(formId);

		try {
			for (int i = 1; i < overlayGroups.length; i++) // if zero then it
															// is base form, so
															// we start from
															// one
			{
				// Overlay copy in this group; its local fields decide what can be propagated.
				Form baseForm = formRepository.get(formId, overlayGroups[i]);
				Map<Integer, Field> fieldsToSet = new HashMap<Integer, Field>();
				Map<Integer, FieldSetCriteria> fscs = new HashMap<Integer, FieldSetCriteria>();
				getFieldsToPropagate(baseForm,fields,setCriterias,fieldsToSet,fscs);
				if(fieldsToSet.size() > 0)
				{
					// setFields
					callContext.setOverlayGroup(overlayGroups[i]);
					// Called with the base form's name while the context points at the overlay
					// group.
					formService.setFields(callContext, form.getName(),
					fieldsToSet, fscs);
				}
			}
		}catch(CloneNotSupportedException e)
		{
		}finally {
			// The caller's group is restored once after the loop, including when an exception
			// stops it.
			callContext.setOverlayGroup(originOverlayGroup);
		}		
	}

	/**
	 * Fills fieldsToSet and fscs, keyed by field id, with clones of the changed base fields and
	 * the reduced criteria for one overlay form. A field is considered only if it has criteria, a
	 * new definition with overlay property 1, and a local copy with overlay property 2 on the
	 * overlay. Null local fields leave the outputs empty.
	 */
	private void getFieldsToPropagate(Form overlayForm,
			Map<Integer, Field> fields,
			Map<Integer, FieldSetCriteria> setCriterias,
			Map<Integer, Field> fieldsToSet,
			Map<Integer, FieldSetCriteria> fscs) throws ARException, CloneNotSupportedException
	{
		Map<Integer, Field> fieldsToModify = ((FormImpl) overlayForm)
				.getLocalFields();

		if (fieldsToModify == null) {
			return;
		}
		
		boolean isJoinForm = (overlayForm.getFormType() == Form.FormType.JOIN);

		// Driven by the criteria map, so fields without criteria are ignored even if present in
		// fields.
		Iterator<Integer> fieldIdIter = setCriterias.keySet().iterator();
		while (fieldIdIter.hasNext()) {
			int curFieldId = fieldIdIter.next().intValue();
			Field newBaseField = fields.get(curFieldId);
			FieldSetCriteria fsc = setCriterias.get(curFieldId);

			if ((fsc == null) || (newBaseField == null)
					|| (!newBaseField.isOverlayPropertySet(1))) {
				continue;
			}

			Field ovlField = fieldsToModify.get(curFieldId);

			if ((ovlField != null)
					&& (ovlField
							.isOverlayPropertySet(2))) {

				// A zero mask drops the field for this overlay.
				long mask = calculateOverlaySetCriteriaMask(ovlField, fsc);
				if (mask == 0) {
					continue;
				}

				FieldSetCriteria newFsc = new FieldSetCriteria(mask);

				// permission changes are not propagated to overlays
				if (newFsc.shouldSetPermission()) {
					newFsc.setParameter(
							FieldSetCriteria.ParameterIndex.PERMISSION, false);
				}
				// Differs from afterSetField, whose restricted join case sends only the
				// non-cumulative FTS flag.
				if(isJoinForm)
				{
					// If the changes should not propagate to the join
					// overlay, only the non-cumulative full text properties
					// and the field mapping are set
					if(shouldPropagateChangesToJoinOverlay((JoinForm)	ovlField.getForm(), ovlField))
					{
						// Cloned so the overlay call receives its own instance of the base field.
						fieldsToSet.put(curFieldId, (Field) newBaseField.clone());
						fscs.put(curFieldId, newFsc);
					}
					else {
						if(newFsc.shouldSetNonCumulativeFTSProps())
						{
							newFsc = new FieldSetCriteria();
							newFsc.setParameter(FieldSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS, true);
							newFsc.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, true);
							fieldsToSet.put(curFieldId, (Field) newBaseField.clone());
							fscs.put(curFieldId, newFsc);
						}else {
							continue;
						}
					}
				}
				else {
					fieldsToSet.put(curFieldId, (Field) newBaseField.clone());
					fscs.put(curFieldId, newFsc);
				}				
			}
		}

	}

	/**
	 * After fields are deleted from a form with overlay property 1 (read in the caller's group),
	 * refreshes the timestamps of all overlay forms once if any deleted field had overlay property
	 * 0. Null or empty sets do nothing.
	 */
	public void afterDeleteFields(CallContext callContext, String formName,
			Set<Field> fields) throws ARException {
		if ((fields == null) || (fields.isEmpty())) {
			return;
		}

		Form form = formRepository.get(formName, callContext.getOverlayGroup());
		// if the form is not a base form, we don't need to do anything
		if (!form.isOverlayPropertySet(1)) {
			return;
		}

		// Update the overlay timestamps if any deleted field has overlay
		// property 0 set
		boolean baseDeleted = false;
		// Stops at the first matching field, since one refresh covers all of them.
		for(Field field : fields) {
			if(field.isOverlayPropertySet(0)) {
				baseDeleted = true;
				break;
			}
		}

		if (baseDeleted) {
			((FormRepositoryImpl)formRepository).updateTimestampOfAllOverlayForms(form);
		}
	}

	/**
	 * Empty; new VUIs are not pushed to overlays by this listener.
	 */
	public void afterCreateVui(CallContext callContext, Form form, Vui vui)
			throws ARException {
	}
	
	/**
	 * Limits a VUI change to name, locale, VUI type and display property list by ANDing that
	 * allowed mask with the requested one. Example: a request with PROPERTY_LIST and LOCALE yields
	 * LOCALE only; one with PROPERTY_LIST alone yields 0, and nothing propagates.
	 */
	private long calculateOverlaySetCriteriaMask(VuiSetCriteria vsc)
	{
		
		long mask = 0;
		
		long orignMask = vsc.getParametersAsMask();
		
		VuiSetCriteria ftsVuis = new VuiSetCriteria();		

		
		/*
		 *	Metadata changes that should be propagated to overlays 
		 *  1. Vui Name
		 *  2. Vui Locale
		 *  3. Vui Type
		 *  4. Display Properties
		 */

		
		ftsVuis.setParameter(VuiSetCriteria.ParameterIndex.NEWNAME, true);		
		ftsVuis.setParameter(VuiSetCriteria.ParameterIndex.LOCALE, true);
		ftsVuis.setParameter(VuiSetCriteria.ParameterIndex.VUI_TYPE, true);
		ftsVuis.setParameter(VuiSetCriteria.ParameterIndex.DISPLAY_PROPERTY_LIST, true);
		
		long setMask = ftsVuis.getParametersAsMask();	
		
		mask = setMask & orignMask; //bits set only on both masks are set
		
		return mask;
	}


	/**
	 * Applies one VUI change to the overlays, then saves each touched overlay form once with a
	 * metadata-only update.
	 */
	public void afterSetVui(CallContext callContext, Form form, Vui vui, VuiSetCriteria setCriteria)
			throws ARException {
		Map<Integer, Form> formsToUpdate = new HashMap<Integer, Form>();
		propagateChangesToVui(callContext, form, vui, setCriteria, formsToUpdate);
				
		//Update form's cache of overlays
		for(Form overlayForm : formsToUpdate.values())
		{
			formRepository.updateMetadataOnly(overlayForm);
		}
		
	}
	/**
	 * Copies the allowed attributes of a changed VUI with overlay property 1 into its copy in each
	 * overlay group, caching each overlay form in formsToUpdate by group for the caller to save.
	 * For a VUI without property 1, only one with property 0 on a form with property 1 triggers an
	 * overlay timestamp refresh.
	 */
	private void propagateChangesToVui(CallContext callContext, Form form, Vui vui, VuiSetCriteria setCriteria,Map<Integer, Form> formsToUpdate)
			throws ARException {
		if (!vui.isOverlayPropertySet(1)) {

			if (vui.isOverlayPropertySet(0)) {
				if(form.isOverlayPropertySet(1)) {
					((FormRepositoryImpl)formRepository).updateTimestampOfAllOverlayForms(form);
				}
			}
			return;
		}
		
		long mask = calculateOverlaySetCriteriaMask(setCriteria);
		if (mask == 0) {
			return;
		}
		
		int formId = form.getId();
		int vuiId = vui.getId();
		
		// The base VUI's label, wrapped once and applied to overlays when the display instance
		// list is set.
		Value newLabel = new ValueImpl(vui.getLabel());
		Date currentTime = new Date();
		String changedBy = callContext.getUser();
		
		// The first entry is the base VUI and is removed.
		List<Vui> overlayVuis = formRepository.getVuiOfAllOverlays(form, vuiId, false);
		overlayVuis.remove(0);
				
		for (Vui ov : overlayVuis) {
			VuiSetCriteria newVsc = new VuiSetCriteria(mask);
			int overlayGroupId = ov.getOverlayGroupId();
			// Reuses a form already loaded for this group by an earlier VUI, so all VUI edits for
			// one group land on the same instance.
			Form overlayForm = formsToUpdate.get(overlayGroupId);
			if(overlayForm == null) {
				// The display-properties variant is loaded when display instances change;
				// otherwise a modifiable copy is loaded.
				if(newVsc.shouldSetDisplayInstanceList())
				{
					overlayForm = formRepository.getFormWithDisplayProperties(formId, overlayGroupId);
				} else {
					overlayForm = formRepository.getModifiableCopy(formId, overlayGroupId);
				}
				formsToUpdate.put(overlayGroupId, overlayForm);
			}
			Vui vuiToChange = overlayForm.getVui(vuiId);
	
			// Checks the caller's criteria, not the masked one.
			if( setCriteria.shouldSetDisplayInstanceList())
			{
				/* only the label of the display properties is propagated */
				newVsc.setParameter(VuiSetCriteria.ParameterIndex.DISPLAY_PROPERTY_LIST, false);
				
				DisplayPropertyUtil.setProperty(vuiToChange.getDisplayProperties(),
							DisplayPropertyName.LABEL, newLabel);
	
			}

			// copy over masked attributes from vui to vuiToChange 
			vuiToChange.modifyDef(vui, newVsc);
			// Change last changed by and last updateTime field
			// for vui and also
			// for form
			if (vuiToChange.getLastUpdateTime() == null) {
				// During import, existing update time and user are kept and only missing ones are
				// filled; outside import all four values are overwritten below.
				vuiToChange.setLastUpdateTime(currentTime);
			}
			if (vuiToChange.getLastChangedBy() == null) {
				vuiToChange.setLastChangedBy(changedBy);
			}

			if (overlayForm.getLastUpdateTime() == null) {
				overlayForm.setLastUpdateTime(currentTime);
			}
			if (overlayForm.getLastChangedBy() == null) {
				overlayForm.setLastChangedBy(changedBy);
			}
			if( !callContext.isImport())
			{			
				vuiToChange.setLastChangedBy(changedBy);
				vuiToChange.setLastUpdateTime(currentTime);
				
				overlayForm.setLastChangedBy(changedBy);
				overlayForm.setLastUpdateTime(currentTime);
			}			
		}
	}

	/**
	 * Refreshes overlay timestamps when a VUI with overlay property 0 is deleted from a form with
	 * overlay property 1.
	 */
	public void afterDeleteVui(CallContext callContext, Form form, Vui deletedVui)
		throws ARException {
		if (form.isOverlayPropertySet(1) && deletedVui.isOverlayPropertySet(0)) {
			((FormRepositoryImpl)formRepository).updateTimestampOfAllOverlayForms(form);
		}
		
	}

    /**
     * Form-level counterpart. When the overlay's "other" type is INHERITED, every flag except
     * fields, VUIs and the two delete-excess flags may pass, minus group lists, index list or
     * associations where those granular types are OVERWRITTEN. Otherwise a fixed set passes, with
     * group lists, index list and associations added where not OVERWRITTEN. The result is ANDed
     * with the request; null or empty criteria give 0.
     */
    private long calculateOverlaySetCriteriaMask(FormSetCriteria fsc, Form overlayForm) {
        
        if (fsc == null || fsc.isEmpty() ) {
            return 0;
        }        
        long mask = 0;

        long orignMask = fsc.getParametersAsMask();       
        
        FormSetCriteria ftsField = null;
        
        GranularOverlayType gPermType = overlayForm.getPermissionGranularOverlayType();
        GranularOverlayType gIndexType = overlayForm.getIndexGranularOverlayType();
        
        GranularOverlayType gOtherType = overlayForm.getOtherGranularOverlayType();
        GranularOverlayType gArchiveAssocType = overlayForm.getAssociationListGranularOverlayType();
                
        //Metadata that should be propagated to overlays, except fields and vuis
        if(gOtherType
                == GranularOverlayType.INHERITED)
        {
            ftsField = new FormSetCriteria();
            ftsField.setAllParameters();
            ftsField.setParameter(FormSetCriteria.ParameterIndex.FIELDS, false);
            ftsField.setParameter(FormSetCriteria.ParameterIndex.VUIS, false);
            ftsField.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_FIELDS, false);
            ftsField.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_VUIS, false);
            
            if (gPermType == GranularOverlayType.OVERWRITTEN){
                ftsField.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, false);
                ftsField.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false); 
            }
            
            if (gIndexType == GranularOverlayType.OVERWRITTEN){
                ftsField.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, false);                     
            }
            if (gArchiveAssocType == GranularOverlayType.OVERWRITTEN){
                ftsField.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, false);         
            }
        }else
        {
            ftsField = new FormSetCriteria();
            ftsField.setParameter(FormSetCriteria.ParameterIndex.NEWNAME, true);
            ftsField.setParameter(FormSetCriteria.ParameterIndex.FORM_TYPE, true);
            ftsField.setParameter(FormSetCriteria.ParameterIndex.NEXT_FIELD_ID, true);            
            ftsField.setParameter(FormSetCriteria.ParameterIndex.AUDIT_INFO, true);
            ftsField.setParameter(FormSetCriteria.ParameterIndex.ARCHIVE_INFO, true);
            ftsField.setParameter(FormSetCriteria.ParameterIndex.FTS_NONCUMU_PROPS, true);
            ftsField.setParameter(FormSetCriteria.ParameterIndex.VERSION, true);
            ftsField.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO, true);
            if (gPermType != GranularOverlayType.OVERWRITTEN){
                ftsField.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, true);
                ftsField.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, true); 
            }
            
            if (gIndexType != GranularOverlayType.OVERWRITTEN){
                ftsField.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, true);                     
            }
            if (gArchiveAssocType != GranularOverlayType.OVERWRITTEN){
                ftsField.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, true);         
            }
        }
        long setMask = ftsField.getParametersAsMask();

        // Example: request has NEWNAME and GROUP_LIST; overlay "other" type OVERWRITTEN,
        // permission INHERITED: both flags are in the fixed set, so both remain.
        mask = setMask & orignMask; //bits set only on both masks are set

        return mask;
    }

    /**
     * Pushes a base form change into each overlay group. A rename is applied directly to the
     * overlay with a metadata-only update, and other allowed attributes go through
     * formService.setForm on a clone of the base form, with the context switched to the overlay
     * group. Fields named in the change are narrowed per overlay by getFieldsToPropagate. The
     * caller's group is restored in finally.
     */
    private void propagateChangesToOverlays(CallContext cc, Form origForm, FormSetCriteria setCriteria,Date currentTime) throws ARException {

        if (setCriteria == null) {
            //No changes to propagate.
            return;
        }
        if (!origForm.isOverlayPropertySet(1)) {
            //Only changes of a base form are propagated to overlays.
            return;
        }

        int originOverlayGroup = cc.getOverlayGroup();         
        try {
            int formId = origForm.getId();
            // Index 0 is skipped by the loop below; each later entry names one overlay group.
            int[] overlayGroups = formRepository.getObjectOverlayGroups(formId);
            for (int i = 1; i < overlayGroups.length; i++)// if zero then it is
                                                          // base form, so we
                                                          // start from one
            {
                
                
                // The overlay's own granular types decide its mask.
                Form overlay = formRepository.get(formId, overlayGroups[i]);
                long newCriteriaMask = calculateOverlaySetCriteriaMask(setCriteria, overlay);
                if (newCriteriaMask != 0) {

                    FormSetCriteria newFormSetCriteria = new FormSetCriteria(newCriteriaMask);
                    boolean shouldSetName = false;

                    if (newFormSetCriteria.shouldSetNewName()) {
                        shouldSetName = true;
                        // Rename the overlay directly and turn off the new name flag.
                        newFormSetCriteria.setParameter(FormSetCriteria.ParameterIndex.NEWNAME, false);
                        // The renamed overlay gets the base form's new name and data form name,
                        // the shared timestamp and the calling user.
                        Form formToRename = formRepository.getFormWithDisplayProperties(formId,overlayGroups[i]);
                        formToRename.setLastUpdateTime(currentTime);
                        formToRename.setLastChangedBy(cc.getUser());
                        formToRename.setName(origForm.getNewName());
                        ((FormImpl)formToRename).setDataFormName(origForm.getDataFormName());
                        formRepository.updateMetadataOnly(formToRename);
                    }

                    // There still may be changes to other Form properties
                    if (!newFormSetCriteria.isEmpty()) {
                        
                        // Group, admin group and index lists are removed before setForm even when
                        // the mask allowed them.
                        if(newFormSetCriteria.shouldSetAdminGroupList())
                        {
                            newFormSetCriteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);   
                        }
                        if(newFormSetCriteria.shouldSetGroupList())
                        {
                            newFormSetCriteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, false); 
                        }
                        if(newFormSetCriteria.shouldSetIndexList())
                        {
                            newFormSetCriteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, false);
                        }
                        
                        // The clone, not origForm, is handed to setForm and has its name and local
                        // fields adjusted below.
                        Form clone = origForm.clone(false);
                        if (shouldSetName) {
                            // With a rename, the clone carries the new name so it matches the
                            // overlay just renamed.
                            clone.setName(clone.getNewName());
                        }
                        // Field changes are not passed to overlays of archive or audit shadow
                        // forms.
                        if (setCriteria.shouldSetFields()
                            && !origForm.isArchiveShadowForm()
                            && !origForm.isRegularAuditShadowForm())
                        {
                            Map<Integer, Field> fields = ((FormImpl)origForm).getLocalFields();
                            Map<Integer, FieldSetCriteria> criterias = setCriteria.getFieldSetCriteria();
                            
                            Map<Integer, Field> fieldsToSet = new HashMap<Integer, Field>();
                            Map<Integer, FieldSetCriteria> fscs = new HashMap<Integer, FieldSetCriteria>();
                            getFieldsToPropagate(overlay, fields, criterias, fieldsToSet, fscs);
                            if (fieldsToSet.size() > 0) {
                                // The clone's local fields are replaced by just the fields to
                                // propagate, so setForm sees only those.
                                Map<Integer, Field> cloneFields =((FormImpl)clone).getLocalFields(); 
                                cloneFields.clear();
                                cloneFields.putAll(fieldsToSet);
                                newFormSetCriteria.setParameter(FormSetCriteria.ParameterIndex.FIELDS, true);  
                                //Do not delete the other fields of the overlay.
                                newFormSetCriteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_FIELDS, false);
                                newFormSetCriteria.setFieldSetCriteria(fscs);
                            }
                        }

                        // The context stays on this group until the next iteration or the finally.
                        cc.setOverlayGroup(overlayGroups[i]);
                        formService.setForm(cc, clone, newFormSetCriteria, true);
                    }
                }
            }
        }catch(CloneNotSupportedException e)
        {
            
        }finally {
            cc.setOverlayGroup(originOverlayGroup);
        }                
    }
    
	/**
	 * When a field id changes on a form with overlay property 1, calls changeFieldId in each group
	 * listed in the form's overlay object map, with the context switched to that group and
	 * restored afterwards. A form without overlay objects does nothing.
	 */
	public void afterFieldIdChange(CallContext context, Form form, int originalFieldId, int newFieldId) throws ARException {
		if (!form.isOverlayPropertySet(1)) {
			return;
		}
		// Re-read by id and group to obtain the overlay object map.
		Form cacheFormWithOverlays = formRepository.get(form.getId(), form.getOverlayGroupId());																					
		Map<Integer, MetadataInfo> overlays = cacheFormWithOverlays.getOverlayObjects();

		if (overlays != null) {
			int originalOverlayGroup = context.getOverlayGroup();

			try {
				// change the field id in every overlay of the form
				for (Integer overlayGroup : overlays.keySet()) {
					context.setOverlayGroup(overlayGroup);
					formService.changeFieldId(context, form.getName(),
							originalFieldId, newFieldId, true);
				}
			} finally {
				context.setOverlayGroup(originalOverlayGroup);
			}

		}
	}


	/**
	 * Empty; id changes reach overlays afterwards through afterFieldIdChange.
	 */
	public void beforeFieldIdChange(CallContext context, Form form,
			int originalFieldId, int newFieldId) throws ARException {
	}


	public void beforeVuiIdChange(CallContext context, Form form,
			int vuiId, int newVuiId) throws ARException {
	}


	/**
	 * VUI counterpart of afterFieldIdChange, calling changeVuiId in each overlay group with the
	 * same switch-and-restore of the context.
	 */
	public void afterVuiIdChange(CallContext context, Form form, int originalVuiId,
			int newVuiId) throws ARException {
		if (!form.isOverlayPropertySet(1)) {
			return;
		}
		Form cacheFormWithOverlays = formRepository.get(form.getId(), form.getOverlayGroupId());																					
		Map<Integer, MetadataInfo> overlays = cacheFormWithOverlays.getOverlayObjects();

		if (overlays != null) {
			int originalOverlayGroup = context.getOverlayGroup();

			try {
				// change the vui id in every overlay of the form
				for (Integer overlayGroup : overlays.keySet()) {
					context.setOverlayGroup(overlayGroup);
					formService.changeVuiId(context, form.getName(),
							originalVuiId, newVuiId, true);
				}
			} finally {
				context.setOverlayGroup(originalOverlayGroup);
			}

		}
	}
}
