/*
 * Connects form lifecycle events to the object version service, so that schema changes are checked
 * against reservations and written to the modification log. Each before-hook first calls
 * verifyRippleObjectReservation for the form and then saves a snapshot of the form as a DIRECT
 * action. Each after-hook adds the form to the modification list as an INDIRECT action. Creating
 * or deleting fields also updates the data reservation manager's eligible forms, but only when
 * object reservations are enabled. The listener receives no events until listen(true) registers
 * it.
 */
package com.zaldetra.arsys.server.domain.objectversion.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.DataReservationManager;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no mutable state of its own, so one instance can serve every form it is registered for;
 * all recording goes through the injected services.
 */
public class ObjectVersionFormListenerImpl implements FormServiceListener
{

	/**
	 * Target of every hook: it checks reservations, saves snapshots and keeps the modification
	 * list.
	 */
	private final ObjectVersionService objectVersionService;

	/**
	 * May be null; listen then does nothing, so the listener is never registered.
	 */
	private final FormServiceListenerRegistrar formServiceListenerRegistrar;

	/**
	 * Used only when objectVersionService reports that object reservations are enabled, to add or
	 * remove form names and field ids as eligible.
	 */
	private final DataReservationManager dataReservationManager;

	/**
	 * Action type for every after-hook entry; before-hooks pass ActionType.DIRECT explicitly
	 * instead.
	 */
	private final ActionType actionType;

	/**
	 * Creates the listener; {@link #listen(boolean)} registers it.
	 * 
	 * @param objectVersionService
	 * @param formServiceListenerRegistrar
	 * @param aDataReservationManager
	 */
	public ObjectVersionFormListenerImpl(final ObjectVersionService objectVersionService, final FormServiceListenerRegistrar formServiceListenerRegistrar,
	        final DataReservationManager aDataReservationManager)
	{
		this.objectVersionService = objectVersionService;
		this.formServiceListenerRegistrar = formServiceListenerRegistrar;
		this.dataReservationManager = aDataReservationManager;
		// Fixed at INDIRECT, because after-hooks record the effect of an operation whose DIRECT
		// snapshot the matching before-hook already saved.
		this.actionType = ActionType.INDIRECT;
	}

	/**
	 * listen(true) subscribes this instance and listen(false) removes it; either call is a no-op
	 * when no registrar was supplied.
	 */
	public void listen(final boolean doEnable)
	{
		if (formServiceListenerRegistrar != null)
		{
			if (doEnable)
			{
				// Passes "*" as the first argument, so the subscription is not tied to one named
				// form.
				formServiceListenerRegistrar.registerListener("*", this);
			}
			else
			{
				// Unregisters by instance, so it removes this object whatever key it was
				// registered under.
				formServiceListenerRegistrar.unregisterListener(this);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterCreateForm(com.zaldetra.arsys.domain.context.CallContext,
	 * com.zaldetra.arsys.domain.form.Form)
	 */
	@Override
	public void afterCreateForm(final CallContext context, final Form object) throws ARException
	{
		// The two trailing nulls are the optional arguments of addObjectToModificationList, left
		// unset for every form entry in this class.
		objectVersionService.addObjectToModificationList(object, object.getName(), StructItemInfo.Type.SCHEMA, ModificationType.CREATE, actionType, null, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterCreateFields(com.zaldetra.arsys.domain.context.CallContext,
	 * com.zaldetra.arsys.domain.form.Form, java.util.List)
	 */
	@Override
	public void afterCreateFields(final CallContext context, final Form form, final List<Integer> ids) throws ARException
	{
		// Adding fields changes the form's schema, so the form is logged as MODIFY rather than the
		// fields as CREATE.
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
		// if the feature is enabled
		if (objectVersionService.isObjectReservationsEnabled())
		{
			// The ids of the new fields go with the form name, so the manager can decide whether
			// the form becomes eligible.
			dataReservationManager.checkAndAddFormNameToEligibleForms(form.getName(), ids);
		}
	}

	/**
	 * A new view changes the form's schema, so the form is logged as MODIFY.
	 */
	@Override
	public void afterCreateVui(final CallContext context, final Form form, final Vui object) throws ARException
	{
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

	@Override
	public void beforeCreateVui(final CallContext context, final Form form, final Vui object) throws ARException
	{
		// Unlike the other before-hooks, this one makes no reservation check and saves no
		// snapshot; it only adds a MODIFY entry.
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

	@Override
	public void afterSetField(final CallContext context, final Form form, final Field updatedField, final FieldSetCriteria criteria) throws ARException
	{
		// Single-field and multi-field updates both reduce to one MODIFY entry for the owning
		// form.
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

	@Override
	public void afterSetFields(final CallContext context, final Form form, final Map<Integer, Field> newFields, final Map<Integer, FieldSetCriteria> updatedFields)
			throws ARException
	{
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

	@Override
	public void afterSetForm(final CallContext context, final Form form, final FormSetCriteria criteria) throws ARException
	{
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

	@Override
	public void beforeSetVui(final CallContext context, final Form form, final Vui object) throws ARException
	{
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

	@Override
	public void afterSetVui(final CallContext context, final Form form, final Vui object, final VuiSetCriteria criteria) throws ARException
	{
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterDeleteFields(com.zaldetra.arsys.domain.context.CallContext,
	 * java.lang.String, java.util.Set)
	 */
	@Override
	public void afterDeleteFields(final CallContext context, final String formName, final Set<Field> deletedFields) throws ARException
	{
		// Deleted fields are grouped by their owning Form, so each form is logged only once; for
		// example, three deleted fields of one form give one MODIFY entry and an id list of three.
		final Set<Form> forms = new HashSet<Form>();
		// Sized to the number of deleted fields, since each field adds exactly one id.
		final List<Integer> ids = new ArrayList<Integer>(deletedFields.size());
		for (final Field field : deletedFields)
		{
			forms.add(field.getForm());
			ids.add(Integer.valueOf(field.getId()));
		}
		for (final Form delForm : forms)
		{
			// Logs each distinct owning form; the formName argument is not used for these entries.
			objectVersionService.addObjectToModificationList(delForm, delForm.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null,
			        null);
		}
		// if the feature is enabled
		if (objectVersionService.isObjectReservationsEnabled())
		{
			// Removal is keyed by the formName argument and all collected ids, not by the forms
			// taken from the fields.
			dataReservationManager.checkAndRemoveFormNameFromEligibleForms(formName, ids);
		}
	}

	@Override
	public void afterDeleteVui(final CallContext context, final Form form, final Vui deletedVui) throws ARException
	{
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

	@Override
	public void afterDeleteForm(final CallContext context, final Form form) throws ARException
	{
		// The form is logged as DELETE before any reservation cleanup.
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.DELETE, actionType, null, null);
		// remove the form from the list
		if (objectVersionService.isObjectReservationsEnabled())
		{
			// Drops the form's registration with the data reservation manager, so a deleted form
			// is no longer tracked.
			dataReservationManager.deRegisterListener(form.getName());
		}
		// Runs whether or not reservations are enabled, so any reservation held on the deleted
		// form is released.
		objectVersionService.releaseObjectReservation(context, form);
	}

	@Override
	public void beforeCreateFields(final CallContext context, final String formName, final List<Field> fields, final List<FieldMapping> limitOrSchemaMappings,
	        final boolean[] createFieldInBundleResults) throws ARException
	{
		// Only the name is known at this point, so null is passed for the object; if the check
		// throws ARException, the method stops before any snapshot is taken.
		objectVersionService.verifyRippleObjectReservation(null, formName, StructItemInfo.Type.SCHEMA.value(), true, null);

		// capture existing form before the operation and save it.
		final Form existingForm = objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
		final StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		objectVersionService.saveExistingObjectForOML(existingForm, structItemInfo, null, ModificationType.MODIFY, ActionType.DIRECT);
	}

	@Override
	public void beforeCreateForm(final CallContext context, final Form form) throws ARException
	{
		// The form being created is passed in with CREATE, so the check can take into account that
		// the form does not exist yet.
		objectVersionService.verifyRippleObjectReservation(form, form.getName(), StructItemInfo.Type.SCHEMA.value(), true, ModificationType.CREATE);

		// save the new form for OML
		final StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
		// The new form itself is saved as the CREATE snapshot, because no earlier state exists.
		objectVersionService.saveExistingObjectForOML(form, structItemInfo, null, ModificationType.CREATE, ActionType.DIRECT);
	}

	@Override
	public void beforeDeleteFields(final CallContext context, final Form form, final Set<Integer> fieldIds, final int fieldOption) throws ARException
	{
		// The form object is already supplied, so no repository lookup is needed before the
		// snapshot.
		objectVersionService.verifyRippleObjectReservation(form, form.getName(), StructItemInfo.Type.SCHEMA.value(), true, null);

		// save the form for OML
		final StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
		objectVersionService.saveExistingObjectForOML(form, structItemInfo, null, ModificationType.MODIFY, ActionType.DIRECT);
	}

	@Override
	public void beforeDeleteForm(final CallContext context, final String name, final int deletedFieldOption) throws ARException
	{
		// Only the name is given, so the check runs with a null object and the DELETE type.
		objectVersionService.verifyRippleObjectReservation(null, name, StructItemInfo.Type.SCHEMA.value(), true, ModificationType.DELETE);

		// capture existing form before the operation and save it
		final StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), name);
		// Passes a null form; the StructItemInfo built from the name alone identifies the form to
		// be deleted.
		objectVersionService.saveExistingObjectForOML(null, structItemInfo, null, ModificationType.DELETE, ActionType.DIRECT);
	}

	@Override
	public void beforeSetField(final CallContext context, final String formName, final Field updatedField, final FieldSetCriteria criteria) throws ARException
	{
		// Same order as beforeCreateFields: check the reservation, then load and save the form
		// before the field is changed.
		objectVersionService.verifyRippleObjectReservation(null, formName, StructItemInfo.Type.SCHEMA.value(), true, null);

		// capture existing form before the operation and save it.
		final Form existingForm = objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
		final StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		objectVersionService.saveExistingObjectForOML(existingForm, structItemInfo, null, ModificationType.MODIFY, ActionType.DIRECT);
	}

	@Override
	public void beforeSetFields(final CallContext context, final String formName, final Map<Integer, Field> newFields,
	        final Map<Integer, FieldSetCriteria> fieldSetCriteriaByFieldId) throws ARException
	{
		// Covers a batch field update, but still makes one check and saves one snapshot for the
		// whole form.
		objectVersionService.verifyRippleObjectReservation(null, formName, StructItemInfo.Type.SCHEMA.value(), true, null);

		// capture existing form before the operation and save it.
		final Form existingForm = objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
		final StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
		objectVersionService.saveExistingObjectForOML(existingForm, structItemInfo, null, ModificationType.MODIFY, ActionType.DIRECT);
	}

	@Override
	public void beforeSetForm(final CallContext context, final Form form, final FormSetCriteria formSetCriteria, final Set<Integer> fieldToAdd,
	        final Set<Integer> fieldToRemove, final Map<Integer, FieldSetCriteria> fieldSetCriteria) throws ARException
	{
		// The supplied form and MODIFY are passed, so the check sees the requested change.
		objectVersionService.verifyRippleObjectReservation(form, form.getName(), StructItemInfo.Type.SCHEMA.value(), true, ModificationType.MODIFY);

		// save the new form for OML
		final StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
		objectVersionService.saveExistingObjectForOML(form, structItemInfo, null, ModificationType.MODIFY, ActionType.DIRECT);
	}

	@Override
	public void beforeFieldIdChange(final CallContext context, final Form form, final int oldFieldId, final int newFieldId) throws ARException
	{
		// Changing a field id changes the schema, so the form is checked and saved like any other
		// MODIFY.
		objectVersionService.verifyRippleObjectReservation(form, form.getName(), StructItemInfo.Type.SCHEMA.value(), true, ModificationType.MODIFY);

		// save the form for OML
		final StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
		objectVersionService.saveExistingObjectForOML(form, structItemInfo, null, ModificationType.MODIFY, ActionType.DIRECT);
	}

	@Override
	public void afterFieldIdChange(final CallContext context, final Form form, final int oldFieldId, final int newFieldId) throws ARException
	{
		// Pairs with beforeFieldIdChange; the old and new ids are not recorded.
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

	@Override
	public void beforeVuiIdChange(final CallContext context, final Form form, final int oldVuiId, final int newVuiId) throws ARException
	{
		// View id changes get the same check and MODIFY snapshot as field id changes.
		objectVersionService.verifyRippleObjectReservation(form, form.getName(), StructItemInfo.Type.SCHEMA.value(), true, ModificationType.MODIFY);

		// save the form for OML
		final StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
		objectVersionService.saveExistingObjectForOML(form, structItemInfo, null, ModificationType.MODIFY, ActionType.DIRECT);
	}

	@Override
	public void afterVuiIdChange(final CallContext context, final Form form, final int oldVuiId, final int newVuiId) throws ARException
	{
		// Pairs with beforeVuiIdChange and logs the form as MODIFY once the id has changed.
		objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, actionType, null, null);
	}

}
